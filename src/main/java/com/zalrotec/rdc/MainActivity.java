/*
 * Login screen that also serves as the resume point of the job flow. On creation it reads the last
 * page number saved in "pageno" and, for values 1 to 9, starts the matching step screen. Page 0,
 * the value after Complete clears the file, shows the login form. Login posts the username and
 * password to login_app.php. When the reply contains "Success", it saves the username to Config
 * and to the "USERNAME" preferences and opens PlantDetails.
 */
package com.zalrotec.rdc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrotec.rdc.utils.AppController;
import com.zalrotec.rdc.utils.Config;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /**
     * Relative path; Upload prefixes Config.BASE_URL when it builds the request.
     */
    String LOGIN_URL = "login_app.php";
    TextView login, footer_txt;
    EditText username, password;
    Intent i;
    String user, psw;
    ProgressDialog pDialog;
    Typeface century;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pageno = MainActivity.this.getSharedPreferences("pageno", MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, which matches no case and leaves the login form
        // showing.
        int PAGE_NO = pageno.getInt("page", 0);
        switch (PAGE_NO) {
            case 1:
                // Each routing case for pages 1 to 8 calls finish, removing the login screen from
                // the back stack.
                i = new Intent(MainActivity.this, PlantDetails.class);
                startActivity(i);
                finish();
                break;
            case 2:
                i = new Intent(MainActivity.this, SchedActualDetail.class);
                startActivity(i);
                finish();
                break;
            case 3:
                i = new Intent(MainActivity.this, ActualDetails.class);
                startActivity(i);
                finish();
                break;
            case 4:
                i = new Intent(MainActivity.this, TransitMixer.class);
                startActivity(i);
                finish();
                break;
            case 5:
                i = new Intent(MainActivity.this, TransitMixer_Two.class);
                startActivity(i);
                finish();
                break;
            case 6:
                i = new Intent(MainActivity.this, TransitMixer_three.class);
                // TransitMixer_three stored the next mixer number in "tm"; the open one is one less.
                i.putExtra("tm1", pageno.getInt("tm", 2) - 1);
                startActivity(i);
                finish();
                break;
            case 7:
                i = new Intent(MainActivity.this, TransitMixer_four.class);
                startActivity(i);
                finish();
                break;
            case 8:
                i = new Intent(MainActivity.this, TransitMixerSix.class);
                startActivity(i);
                finish();
                break;
            case 9:
                i = new Intent(MainActivity.this, Complete.class);
                startActivity(i);
                break;
        }
        setContentView(R.layout.activity_main);
        findId();
        loadingFonts();
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty as typed; a value of only spaces passes this
                // check.
                if (username.getText().length() > 0 && password.getText().length() > 0) {
                    Upload();
                } else {
                    dialog();
                    username.requestFocus();
                    password.requestFocus();
                    username.setError("Please fill Username.");
                    password.setError("Please fill Passsword.");

                }
            }
        });
    }

    /**
     * Alert for empty login fields, with one OK button that only dismisses it.
     */
    private void dialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Alert"); //Set Alert dialog title here
        alertDialog.setMessage("Please fill all the fields."); //Message here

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

    private void findId() {
        login = (TextView) findViewById(R.id.login);
        footer_txt = (TextView) findViewById(R.id.footer_txt);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
    }

    private void loadingFonts() {
        //Initialize Fonts
        century = Typeface.createFromAsset(getAssets(),
                "fonts/century.ttf");
        settingFonts();
    }

    private void settingFonts() {
        login.setTypeface(century);
        footer_txt.setTypeface(century);
        username.setTypeface(century);
        password.setTypeface(century);
    }

    /**
     * Back sends the user to the launcher, finishes this activity and then ends the whole process
     * with System.exit.
     */
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }


    /**
     * Captures the credentials into fields that getParams reads later, shows a progress dialog and
     * queues a form POST tagged "login". Only the password is trimmed and lower-cased; the
     * username is sent as typed.
     */
    private void Upload() {
        user = username.getText().toString();
        psw = password.getText().toString().trim().toLowerCase();

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Logging Please wait...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.BASE_URL + LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Uses contains, not equals, so any reply body that includes "Success"
                        // anywhere counts as a successful login.
                        if (response.contains("Success")) {


                            // The username is kept both in the static Config.USERNAME for this
                            // process and in the USERNAME preferences, which Complete clears at
                            // the end of a job.
                            Config.USERNAME = user;
                            SharedPreferences sharedPreferences = getSharedPreferences("USERNAME", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("login_username", user);

                            editor.commit();

                            Intent i = new Intent(MainActivity.this, PlantDetails.class);
                            startActivity(i);
                        }


                        pDialog.dismiss();


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Every Volley failure shows the same generic message, and the user stays
                        // on the form to retry.
                        Toast.makeText(MainActivity.this, "Server Error occurred.", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                // username and pwd are the form field names sent in the POST body.
                params.put("username", user);
                params.put("pwd", psw);


                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(stringRequest, "login");


    }


}
