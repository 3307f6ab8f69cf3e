/*
 * Drives each step's screen under Robolectric against an in-process web service that is started
 * once for the class and stopped after it. A test fills the fields, presses the step's button,
 * waits until the progress dialog closes, and then checks the screen started next and the newest
 * record kept for its job. Before each test, a fresh job id is issued and stored where the screens
 * read it, so one test's records do not mix with another's. Photo steps go through takePhoto and
 * retakeLostPhotos, which answer the camera request, then make a save fail and a saved file vanish
 * before the real post.
 */
package com.zalrotec.rdc;

import static com.zalrotec.rdc.Screens.alertMessage;
import static com.zalrotec.rdc.Screens.nextScreen;
import static com.zalrotec.rdc.Screens.pickTime;
import static com.zalrotec.rdc.Screens.waitForReply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotec.rdc.utils.Config;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import webservice.WebService;

/**
 * Each step of a job posted through the app's own screens to the web service stand-in. Photos are
 * real bitmaps, saved and read back as the device would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest {
    static WebService service;
    /**
     * The application context opens the same preference files as the screens built below, so
     * values written here are the ones they read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String jobId;

    @BeforeClass
    public static void startService() throws IOException {
        service = Screens.startService();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void issueJob() {
        // A new id per test keeps each test's records apart; issueJob gives null unless the user
        // list lets ravi pick PL01.
        jobId = service.issueJob("ravi", "PL01");
        // Stored under JOBID/jobid so that the screens post with this id and lastRecord can find
        // their records.
        context.getSharedPreferences("JOBID", 0).edit().putString("jobid", jobId).commit();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The click must come first: it opens the picker that pickTime then answers as the latest
     * dialog.
     */
    private static void pick(Activity screen, int id, int hour, int minute) {
        screen.findViewById(id).performClick();
        pickTime(hour, minute);
    }

    /**
     * Taps the camera button and answers the camera with its "data" thumbnail.
     */
    private static void takePhoto(Activity screen, int cameraButton) {
        screen.findViewById(cameraButton).performClick();
        // Pops the camera request that the click started; its intent also carries the request code
        // that receiveResult needs.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Native graphics mode gives a real 160 by 120 bitmap, so the screen can compress and save
        // actual pixels.
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.BLUE);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
    }

    /**
     * A photo that can't be saved, or that is gone from storage before the upload, is not sent:
     * the screen says so and the photo is taken again.
     */
    private static void retakeLostPhotos(Activity screen, int cameraButton, int next) {
        File storage = Environment.getExternalStorageDirectory();
        // A subdirectory that does not exist, so the screen's save fails.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "missing").toPath());
        takePhoto(screen, cameraButton);
        assertEquals("Photo could not be saved.", alertMessage());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        takePhoto(screen, cameraButton);
        // Deleting the file saved under path0 makes the next upload find it gone; assertTrue also
        // proves that the save did write it.
        assertTrue(new File(screen.getSharedPreferences("IMAGE_PREFERENCE", 0).getString("path0", null)).delete());
        screen.findViewById(next).performClick();
        assertEquals("Photo could not be read. Please take photo.", alertMessage());
        // This third photo stays on disk and is the one the caller's post sends.
        takePhoto(screen, cameraButton);
    }

    private Map<String, String> lastRecord(String call) {
        List<Map<String, String>> records = service.records(jobId);
        // The last record is the newest; an empty list makes get(-1) throw, which fails the test
        // before the call check.
        Map<String, String> last = records.get(records.size() - 1);
        assertEquals(call, last.get("call"));
        return last;
    }

    /**
     * An expected value of null asserts that no screen was started, as after a refused login.
     */
    private static void nextAfterReply(Activity screen, int button, Class<?> expected) {
        screen.findViewById(button).performClick();
        waitForReply();
        assertEquals(expected, nextScreen(screen));
    }

    @Test
    public void loginLetsTheRightPasswordIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.username, "ravi");
        // This test expects the padded, upper-case entry to log in, while the lower-case one
        // below, with another last digit, is refused.
        type(main, R.id.password, " PUMP@123 ");
        nextAfterReply(main, R.id.login, PlantDetails.class);
        assertEquals("ravi", context.getSharedPreferences("USERNAME", 0).getString("login_username", null));

        MainActivity wrong = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(wrong, R.id.username, "ravi");
        type(wrong, R.id.password, "pump@124");
        nextAfterReply(wrong, R.id.login, null);
    }

    @Test
    public void plantDetailsGetAJobIdAndPost() {
        // Both the stored login and Config are set; ResumeTest covers the case where only the
        // stored one is there.
        context.getSharedPreferences("USERNAME", 0).edit().putString("login_username", "ravi").commit();
        Config.USERNAME = "ravi";
        PlantDetails screen = Robolectric.buildActivity(PlantDetails.class).setup().get();
        screen.findViewById(R.id.pd_txt).performClick();
        waitForReply();
        AlertDialog plants = ShadowAlertDialog.getLatestAlertDialog();
        // The plant list for ravi comes from the server's user list; item 1, clicked next, is
        // PL02.
        assertArrayEquals(new CharSequence[]{"PL01", "PL02"}, shadowOf(plants).getItems());
        shadowOf(plants).clickOnItem(1);
        waitForReply();
        jobId = text(screen, R.id.jobid_txt);
        // issueJob builds ids as plant, a dash and a counter, so only the prefix is fixed.
        assertTrue(jobId, jobId.startsWith("PL02-"));
        assertEquals(jobId, context.getSharedPreferences("JOBID", 0).getString("jobid", null));

        type(screen, R.id.cn_txt, "Acme Builders");
        type(screen, R.id.pn_txt, "Tower A");
        type(screen, R.id.pump_no_txt, "P7");
        screen.findViewById(R.id.next).performClick();
        // The address is still empty, so the screen refuses to post and no record is kept.
        assertEquals("Please fill all the fields.", alertMessage());
        type(screen, R.id.add_txt, "Ring Road");
        nextAfterReply(screen, R.id.next, SchedActualDetail.class);
        Map<String, String> record = lastRecord("plant_details.php");
        assertEquals("PL02", record.get("location"));
        // Typed as "Ring Road" but kept in lower case, so the screen lower-cases the address
        // before posting.
        assertEquals("ring road", record.get("address"));
        assertEquals(text(screen, R.id.date_txt), record.get("date"));
    }

    @Test
    public void scheduledDetailsPostWithTheirPhoto() {
        SchedActualDetail screen = Robolectric.buildActivity(SchedActualDetail.class).setup().get();
        pick(screen, R.id.spdt_txt, 8, 5);
        pick(screen, R.id.timePicker, 9, 30);
        pick(screen, R.id.timePicker2, 10, 15);
        assertEquals("08:05", text(screen, R.id.spdt_txt));
        type(screen, R.id.qo_txt, "45");
        type(screen, R.id.operator_name_txt, "Mohan");
        type(screen, R.id.job_type_txt, "Slab");
        screen.findViewById(R.id.next).performClick();
        // All fields are filled, but no photo has been taken yet.
        assertEquals("Please take photo.", alertMessage());

        retakeLostPhotos(screen, R.id.timePicker_txt, R.id.next);
        ImageView slot = screen.findViewById(R.id.imageView1);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getDrawable() instanceof BitmapDrawable);
        nextAfterReply(screen, R.id.next, ActualDetails.class);
        Map<String, String> record = lastRecord("schedule_actual_details.php");
        assertEquals("09:30", record.get("pump_left_time"));
        assertEquals("10:15", record.get("pump_reached_time"));
        // The server replaces a decoded photo with its byte count and refuses empty ones, so a
        // value here means it decoded to a non-empty image.
        assertNotNull(record.get("photo1"));
        assertNotNull(record.get("name1"));
    }

    @Test
    public void actualDetailsPostAndStoreTheActualPumpTime() {
        ActualDetails screen = Robolectric.buildActivity(ActualDetails.class).setup().get();
        // Start 11:00, end 14:45 and actual pump time 11:10.
        pick(screen, R.id.pl_txt, 11, 0);
        pick(screen, R.id.pl_txt_rnd, 14, 45);
        pick(screen, R.id.ap_txt, 11, 10);
        // TIME keeps hour 11 and a start time in milliseconds, which TransitMixer_four reads to
        // work out the pumping hours (see ScreensTest).
        assertEquals(11, context.getSharedPreferences("TIME", 0).getInt("hour1", 0));
        assertTrue(context.getSharedPreferences("TIME", 0).getLong("milliseconds", 0) > 0);
        type(screen, R.id.tl_txt, "60");
        type(screen, R.id.spdt_txt, "4");
        nextAfterReply(screen, R.id.next, TransitMixer.class);
        Map<String, String> record = lastRecord("actual_details.php");
        assertEquals("14:45", record.get("pump_end_time"));
        assertEquals("11:10", record.get("actual_pump"));
        assertEquals("60", record.get("length_of_pipeline"));
    }

    @Test
    public void transitMixerDetailsPostAndLeadToTheNextMixer() {
        // Built the way TransitMixer's tap builds it, with tm1 set to 1.
        Intent first = new Intent(context, TransitMixer_three.class).putExtra("tm1", 1);
        TransitMixer_three screen = Robolectric.buildActivity(TransitMixer_three.class, first).setup().get();
        type(screen, R.id.tm_no_txt, "KA-01-7788");
        type(screen, R.id.qty_txt, "7");
        screen.findViewById(R.id.spinner).performClick();
        // Item 4 of the grade list is M25.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("M25", text(screen, R.id.spinner));
        type(screen, R.id.xyz, "Pump mix");
        pick(screen, R.id.sr_txt, 9, 0);
        pick(screen, R.id.sl_txt, 9, 40);
        pick(screen, R.id.pl_txt, 8, 20);
        type(screen, R.id.xyz1, "Good");
        nextAfterReply(screen, R.id.update, TransitMixer_Two.class);
        Map<String, String> record = lastRecord("transit_mixer_details.php");
        assertEquals("1", record.get("tm_id"));
        assertEquals("M25", record.get("grade"));
        assertEquals("09:00", record.get("site_reached_time"));

        TransitMixer_Two next = Robolectric.buildActivity(TransitMixer_Two.class).setup().get();
        // Opening mixer 1 stored tm as 2, which the next summary shows.
        assertEquals("TM 2", text(next, R.id.tm_count));
    }

    @Test
    public void pumpingSummaryPostsWithItsPhoto() {
        TransitMixer_four screen = Robolectric.buildActivity(TransitMixer_four.class).setup().get();
        type(screen, R.id.tl_txt, "40");
        // tl_txt is filled first: picking the end time with no quantity only raises an alert.
        pick(screen, R.id.tl_txt1, 23, 59);
        pick(screen, R.id.tl_txt41, 23, 59);
        pick(screen, R.id.tl_txt5, 23, 59);
        // Typed over whatever the end time filled in, so the posted hours are fixed at 2:00.
        type(screen, R.id.tl_txt2, "2:00");
        type(screen, R.id.wastage_txt, "0.5");
        // With no pavers, pavers_produced is posted as "no" and the pieces field is disabled.
        screen.findViewById(R.id.no).performClick();
        retakeLostPhotos(screen, R.id.openc, R.id.next);
        nextAfterReply(screen, R.id.next, TransitMixerSix.class);
        Map<String, String> record = lastRecord("transit_mixer_new_details.php");
        assertEquals("no", record.get("pavers_produced"));
        assertEquals("0.5", record.get("wastage_at_site"));
        assertNotNull(record.get("photo1"));
    }
}
