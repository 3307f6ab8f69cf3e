/*
 * Stand-in for the Android Support Library's android.support.v7.app.AppCompatActivity, which no
 * registry here serves. It holds only what the app's screens call: a plain Activity whose
 * setSupportActionBar hands the toolbar to the platform's Activity.setActionBar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Extends plain Activity, unlike the library's class, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
