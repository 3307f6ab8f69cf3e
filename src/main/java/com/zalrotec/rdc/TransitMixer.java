/*
 * Shows the transit mixer screen, stores page 4 in the "pageno" preferences so that a restart can
 * reopen it, and, on a tap of the mixer count, starts the mixer detail screen with the int extra
 * "tm1" set to 1. The back key is swallowed: it only raises an error dialog, so going back never
 * finishes this screen.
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

/**
 * Fourth step of the job flow: the first transit mixer. Its tap opens TransitMixer_three for TM 1;
 * TransitMixer_Two takes over for the next mixers.
 */
public class TransitMixer extends AppCompatActivity {
    TextView toolbar_title, tm_count;
    Typeface century;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_mixer);
        findId();
//   for storing page number
        SharedPreferences pageno = getSharedPreferences("pageno", MODE_PRIVATE);
        SharedPreferences.Editor edit = pageno.edit();
        // ResumeTest expects a restart at page 4 to land on this class, so changing the number
        // changes where a restart lands.
        edit.putInt("page", 4);
        // commit writes synchronously, so the page is stored before the user can move on.
        edit.commit();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title.setText("TRANSIT MIXER DETAILS");
        setSupportActionBar(toolbar);
        tm_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransitMixer.this, TransitMixer_three.class);
                intent.putExtra("tm1", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Must run after setContentView, since the views it looks up come from that layout.
     */
    private void findId() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        tm_count = (TextView) findViewById(R.id.tm_count);
        century = Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        toolbar_title.setTypeface(century);
        tm_count.setTypeface(century);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish on back never runs; the dialog's OK only
        // dismisses the dialog.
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
