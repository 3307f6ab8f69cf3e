/*
 * Checks that a restart reopens the step stored in "pageno": restartAt writes the page, starts
 * MainActivity and then builds the screen it launched from that very intent, so any extras reach
 * it. Job state kept in preferences decides the mixer number shown and the user behind a new job
 * id.
 */
package com.zalrotec.rdc;

import static com.zalrotec.rdc.Screens.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalrotec.rdc.utils.Config;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    static WebService service;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startService() throws IOException {
        service = Screens.startService();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    /**
     * Restarts the app with the page stored, and opens the screen that it reopens.
     */
    private Activity restartAt(int page) {
        context.getSharedPreferences("pageno", 0).edit().putInt("page", page).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // classOf turns the intent's component into a class; asSubclass fails the test if that
        // class is not an Activity.
        return Robolectric.buildActivity(Screens.classOf(next).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void eachStoredPageReopensItsScreen() {
        // Index page minus 1 gives the screen that the page reopens, for pages 1 to 9.
        Class<?>[] screens = {PlantDetails.class, SchedActualDetail.class, ActualDetails.class,
                TransitMixer.class, TransitMixer_Two.class, TransitMixer_three.class,
                TransitMixer_four.class, TransitMixerSix.class, Complete.class};
        for (int page = 1; page <= 9; page++) {
            Activity screen = restartAt(page);
            assertEquals("page " + page, screens[page - 1], screen.getClass());
            // The reopened screen must stay open rather than finish itself at once.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void mixerDetailsReopenAtTheMixerThatWasOpen() {
        // A stored tm of 3 means mixer 2 was open, since opening mixer n stores n + 1 (see
        // ScreensTest).
        context.getSharedPreferences("pageno", 0).edit().putInt("tm", 3).commit();
        Activity screen = restartAt(6);
        assertEquals("2", ((TextView) screen.findViewById(R.id.tm_id)).getText().toString());
    }

    @Test
    public void plantDetailsReopenedGetAJobIdForTheStoredUser() {
        // With Config.USERNAME cleared, the screen has only the stored login to go on, as after a
        // process restart.
        Config.USERNAME = null;
        context.getSharedPreferences("USERNAME", 0).edit().putString("login_username", "suresh").commit();
        Activity screen = restartAt(1);
        screen.findViewById(R.id.pd_txt).performClick();
        waitForReply();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForReply();
        String jobId = ((TextView) screen.findViewById(R.id.jobid_txt)).getText().toString();
        // suresh's first plant in the user list is PL03, so the id must start with it.
        assertTrue(jobId, jobId.startsWith("PL03-"));
    }
}
