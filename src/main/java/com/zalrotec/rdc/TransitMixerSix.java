/*
 * Shows the last transit mixer screen, stores page 8 in the "pageno" preferences for a restart,
 * and starts Complete when NEXT is tapped. Its back key, like the first mixer screen's, only shows
 * an error dialog and leaves the screen open.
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
 * Eighth step of the job flow, after the pumping summary. NEXT opens Complete.
 */
public class TransitMixerSix extends AppCompatActivity {
    TextView toolbar_title, next;
    Typeface century;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_mixer_six);
        findId();
//   for storing page number
        SharedPreferences pageno = getSharedPreferences("pageno", MODE_PRIVATE);
        SharedPreferences.Editor edit = pageno.edit();
        // ResumeTest maps page 8 to this class, so changing the number changes where a restart
        // lands.
        edit.putInt("page", 8);
        edit.commit();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title.setText("TRANSIT MIXER DETAILS");
        setSupportActionBar(toolbar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed; Complete starts from a plain intent, which is what the
                // tests build too.
                Intent intent = new Intent(TransitMixerSix.this, Complete.class);
                startActivity(intent);
            }
        });
    }

    private void findId() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // next is the clickable label wired in onCreate, so findId must run before the listener is
        // set.
        next = (TextView) findViewById(R.id.next);
        century = Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        toolbar_title.setTypeface(century);
        next.setTypeface(century);
    }

    @Override
    public void onBackPressed() {
        // onBackPressed is overridden without super, so the activity is not finished; the dialog's
        // OK only dismisses the dialog itself.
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
