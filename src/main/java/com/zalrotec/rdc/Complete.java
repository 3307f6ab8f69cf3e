/*
 * Final screen of the job flow. It records page 9 in "pageno", then offers two choices. EXIT wipes
 * the session preferences and brings up the home screen; a new transaction wipes the same
 * preferences and opens the login screen. Clearing "pageno" is what stops MainActivity from
 * routing back here on the next launch.
 */
package com.zalrotec.rdc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Complete extends AppCompatActivity {
    TextView success, next, new_transaction;
    ImageView arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        SharedPreferences pageno = getSharedPreferences("pageno", MODE_PRIVATE);
        SharedPreferences.Editor edit = pageno.edit();
        // Page 9 makes MainActivity reopen this screen if the app restarts before either button is
        // pressed.
        edit.putInt("page", 9);
        edit.commit();
        success = (TextView) findViewById(R.id.uploaded);
        new_transaction = (TextView) findViewById(R.id.new_transaction);
        next = (TextView) findViewById(R.id.next);
        arrow = (ImageView) findViewById(R.id.next_arrow);
        next.setText("EXIT");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears the image, page, time and username preferences, committing each one
                // before the home intent starts.
                SharedPreferences sp1 = getSharedPreferences("IMAGE_PREFERENCE", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp1.edit().clear();
                editor1.commit();

                SharedPreferences sp2 = Complete.this.getSharedPreferences("pageno", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sp2.edit().clear();
                editor2.commit();

                SharedPreferences sp3 = getSharedPreferences("TIME", MODE_PRIVATE);
                SharedPreferences.Editor editor3 = sp3.edit().clear();
                editor3.commit();

                SharedPreferences sp4 = getSharedPreferences("USERNAME", MODE_PRIVATE);
                SharedPreferences.Editor editor4 = sp4.edit().clear();
                editor4.commit();

                // ACTION_MAIN with CATEGORY_HOME brings up the device launcher rather than any
                // screen of this app.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        new_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences sp1 = getSharedPreferences("IMAGE_PREFERENCE", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp1.edit().clear();
                editor1.commit();

                SharedPreferences sp2 = Complete.this.getSharedPreferences("pageno", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sp2.edit().clear();
                editor2.commit();

                SharedPreferences sp3 = getSharedPreferences("TIME", MODE_PRIVATE);
                SharedPreferences.Editor editor3 = sp3.edit().clear();
                editor3.commit();

                SharedPreferences sp4 = getSharedPreferences("USERNAME", MODE_PRIVATE);
                SharedPreferences.Editor editor4 = sp4.edit().clear();
                editor4.commit();

                // With pageno cleared, MainActivity reads page 0, matches no routing case and
                // shows the login form.
                Intent intent = new Intent(Complete.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Back is refused on the last step; the dialog only informs the user and is closed with OK.
     */
    public void onBackPressed() {
        AlertDialog alertDialog = new AlertDialog.Builder(Complete.this).create();
        alertDialog.setTitle("Error"); //Set Alert dialog title here
        alertDialog.setMessage("You can't go back."); //Message here

        // Set Neutral button that dismisses the dialog
        alertDialog.setButton(Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Show Alert Dialog
        alertDialog.show();
    }
}
