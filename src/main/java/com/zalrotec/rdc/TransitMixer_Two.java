/*
 * Shows the transit mixer screen for the mixer number stored under "tm" in the "pageno"
 * preferences, defaulting to 1, and records page 5 there. Next opens TransitMixer_four, tm1 opens
 * TransitMixer_three with that number as the "tm1" extra, and the back key only shows an error
 * dialog.
 */
package com.zalrotec.rdc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class TransitMixer_Two extends AppCompatActivity {
    TextView toolbar_title, next, tm_count;
    Typeface century;
    int tmValue = 1;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_mixer__two);
        findId();
//   for storing page number
        SharedPreferences pageno = getSharedPreferences("pageno", MODE_PRIVATE);
        SharedPreferences.Editor edit = pageno.edit();
        edit.putInt("page", 5);
        // Read before the commit; the pending edit only changes "page", so this still returns the
        // stored "tm".
        tmValue = pageno.getInt("tm", 1);
        edit.commit();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title.setText("TRANSIT MIXER DETAILS");
        setSupportActionBar(toolbar);
        // A stored tm of 3 shows "TM 3".
        tm_count.setText("TM " + tmValue);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransitMixer_Two.this, TransitMixer_four.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the three views, then applies the font; tm_count keeps its default typeface.
     */
    private void findId() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        next = (TextView) findViewById(R.id.next);
        tm_count = (TextView) findViewById(R.id.tm_count);
        loadingFonts();
    }

    private void loadingFonts() {
        century = Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        settingFonts();
    }

    private void settingFonts() {
        toolbar_title.setTypeface(century);
        next.setTypeface(century);

    }

    /**
     * Sends the current tmValue along, so TransitMixer_three receives the number shown in
     * tm_count.
     */
    public void tm1(View v) {
        Intent intent = new Intent(this, TransitMixer_three.class);
        intent.putExtra("tm1", tmValue);
        startActivity(intent);
    }

    /**
     * Overrides back without calling super, so this screen stays open and an error dialog appears
     * instead.
     */
    @Override
    public void onBackPressed() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage("You can't go back.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}
