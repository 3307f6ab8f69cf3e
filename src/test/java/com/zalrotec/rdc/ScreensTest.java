/*
 * Exercises screen behaviour that needs no reply from the web service: validation alerts, mixer
 * numbering, pumping time arithmetic, the pavers switch, clearing of job state at the end, and the
 * blocked back key. Each test builds activities through Robolectric, drives views with
 * performClick and the Screens helpers, and reads back views, dialogs, toasts, started intents and
 * the shared preference files.
 */
package com.zalrotec.rdc;

import static com.zalrotec.rdc.Screens.alertMessage;
import static com.zalrotec.rdc.Screens.nextScreen;
import static com.zalrotec.rdc.Screens.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginWithAnEmptyFieldAsksForAllFieldsAndPostsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.username)).setText("ravi");
        // Only the username is filled, so login must stop at the alert.
        main.findViewById(R.id.login).performClick();
        assertEquals("Please fill all the fields.", alertMessage());
        // No intent was started; with no post, there is no reply to wait for.
        assertNull(nextScreen(main));
    }

    @Test
    public void mixersAreCountedFromTheFirstOn() {
        TransitMixer first = Robolectric.buildActivity(TransitMixer.class).setup().get();
        first.findViewById(R.id.tm_count).performClick();
        Intent toDetails = shadowOf(first).getNextStartedActivity();
        assertEquals(TransitMixer_three.class.getName(), toDetails.getComponent().getClassName());
        // TransitMixer starts counting at mixer 1.
        assertEquals(1, toDetails.getIntExtra("tm1", 0));

        TransitMixer_three details = Robolectric.buildActivity(TransitMixer_three.class, toDetails).setup().get();
        assertEquals("1", ((TextView) details.findViewById(R.id.tm_id)).getText().toString());
        // Opening mixer 1 stores 2 under tm, the number of the next mixer.
        assertEquals(2, context.getSharedPreferences("pageno", 0).getInt("tm", 0));

        TransitMixer_Two summary = Robolectric.buildActivity(TransitMixer_Two.class).setup().get();
        TextView tmCount = summary.findViewById(R.id.tm_count);
        // The summary reads that stored count for its label and for the tm1 it passes on.
        assertEquals("TM 2", tmCount.getText().toString());
        tmCount.performClick();
        Intent toNextDetails = shadowOf(summary).getNextStartedActivity();
        assertEquals(TransitMixer_three.class.getName(), toNextDetails.getComponent().getClassName());
        assertEquals(2, toNextDetails.getIntExtra("tm1", 0));
        summary.findViewById(R.id.next).performClick();
        // NEXT leaves the mixer loop for the pumping summary.
        assertEquals(TransitMixer_four.class, nextScreen(summary));
    }

    @Test
    public void pumpingEndTimeGivesHoursAndSpeed() {
        // Today at 10:00:00.000, stored in TIME as the pumping start that the summary reads.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        context.getSharedPreferences("TIME", 0).edit().putLong("milliseconds", start.getTimeInMillis()).commit();
        TransitMixer_four summary = Robolectric.buildActivity(TransitMixer_four.class).setup().get();
        summary.findViewById(R.id.tl_txt1).performClick();
        pickTime(12, 30);
        // Picking an end time before the quantity is typed only raises this alert.
        assertEquals("Please fill the quantity pumped.", alertMessage());
        ((EditText) summary.findViewById(R.id.tl_txt)).setText("100");

        summary.findViewById(R.id.tl_txt1).performClick();
        pickTime(12, 30);
        // 10:00 to 12:30 gives 2 h 30 min, shown as 2:30.
        assertEquals("2:30", ((TextView) summary.findViewById(R.id.tl_txt2)).getText().toString());
        // Speed is quantity over hours: 100 / 2.5 = 40.0.
        assertEquals("40.0", ((TextView) summary.findViewById(R.id.tl_txt7)).getText().toString());

        summary.findViewById(R.id.tl_txt1).performClick();
        pickTime(9, 0);
        // An end before the 10:00 start gives a toast instead of figures.
        assertEquals("Time Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPaversLocksThePiecesField() {
        TransitMixer_four summary = Robolectric.buildActivity(TransitMixer_four.class).setup().get();
        // peises_txt is the pieces field; it starts enabled.
        EditText pieces = summary.findViewById(R.id.peises_txt);
        assertTrue(pieces.isEnabled());
        summary.findViewById(R.id.no).performClick();
        // Picking no pavers disables it, so no piece count can be typed.
        assertFalse(pieces.isEnabled());
    }

    @Test
    public void lastStepsEndTheJobAndClearItsState() {
        TransitMixerSix six = Robolectric.buildActivity(TransitMixerSix.class).setup().get();
        six.findViewById(R.id.next).performClick();
        assertEquals(Complete.class, nextScreen(six));

        // Both Complete buttons must clear the job state; the outer loop presses each in turn on a
        // fresh screen.
        for (int button : new int[]{R.id.next, R.id.new_transaction}) {
            for (String file : new String[]{"IMAGE_PREFERENCE", "pageno", "TIME", "USERNAME"}) {
                // A key is put in each file so that an empty file afterwards proves it was
                // cleared.
                context.getSharedPreferences(file, 0).edit().putString("left", "over").commit();
            }
            Complete complete = Robolectric.buildActivity(Complete.class).setup().get();
            // The next button is labelled EXIT.
            assertEquals("EXIT", ((TextView) complete.findViewById(R.id.next)).getText().toString());
            complete.findViewById(button).performClick();
            for (String file : new String[]{"IMAGE_PREFERENCE", "pageno", "TIME", "USERNAME"}) {
                assertTrue(file, context.getSharedPreferences(file, 0).getAll().isEmpty());
            }
            Intent next = shadowOf(complete).getNextStartedActivity();
            // Only the new transaction button is checked for a restart at MainActivity; what EXIT
            // starts is not checked.
            if (button == R.id.new_transaction) {
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void flowScreensDoNotGoBack() {
        ActualDetails screen = Robolectric.buildActivity(ActualDetails.class).setup().get();
        // Calling onBackPressed directly takes the same path as the back key.
        screen.onBackPressed();
        assertEquals("You can't go back.", alertMessage());
        // The screen stays open under the dialog.
        assertFalse(screen.isFinishing());
    }
}
