package com.zalrotec.rdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zalrotec.rdc.utils.Config;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import webservice.WebService;

/**
 * What the tests do on the screens as a person would: read the dialog shown, answer the time
 * picker opened, wait for a reply of the web service.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Starts the web service stand-in on a free port and points the app at it.
     */
    static WebService startService() throws IOException {
        // Port 0 lets the system pick a free port; port() then returns the one bound.
        WebService service = new WebService(0);
        // BASE_URL is static and app-wide, so every later post in the run goes here.
        Config.BASE_URL = "http://localhost:" + service.port() + "/";
        return service;
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Sets the time picker that was opened last to hour:minute and presses its OK.
     */
    static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Pressing OK runs the screen's time listener with the time just set.
        picker.updateTime(hour, minute);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The screen that was started next, taken off the list of started screens.
     */
    static Class<?> nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent, so a second call gives the screen after it,
        // or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each post shows a progress dialog until its reply has come: waits for that.
     */
    static void waitForReply() {
        // Call this right after the tap that posts, while the latest dialog is still that post's
        // progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /**
     * Volley answers on its own threads and delivers on the main looper: runs the main looper
     * until the condition holds, for ten seconds at the most.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the web service in time");
            }
            // Runs the replies queued on the main looper; the sleep gives Volley's threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
