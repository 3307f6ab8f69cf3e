/*
 * Collects the pumping details for the current job and posts them, with the stored job id, to
 * actual_details.php through the shared Volley queue. The three times come from 24-hour time
 * pickers; the pipeline length and the bend count are typed in. On creation the screen records
 * page 3 in the "pageno" preferences, which MainActivity reads to reopen this screen after a
 * restart. Next checks that all five values are present before Upload runs, and only an exact
 * "Success" reply opens TransitMixer. Picking the actual pump time also saves that time, and its
 * epoch milliseconds for today, in the "TIME" preferences.
 */
package com.zalrotec.rdc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrotec.rdc.utils.AppController;
import com.zalrotec.rdc.utils.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActualDetails extends AppCompatActivity {
    TextView pl, ap, tl, no_of_bends, pl_end;
    TextView pump_start_time_txt;
    TextView pump_end_time_txt, actual_pump_txt, next;
    Toolbar toolbar;

    /**
     * Full endpoint, built once from Config.BASE_URL when the activity is created.
     */
    String ACTUALDETAILS_URL = Config.BASE_URL + "actual_details.php";
    /**
     * Form values captured by the Next click and again by Upload; getParams reads them when Volley
     * builds the request body.
     */
    String time1, time2, time3, total_lenght, bends;
    Typeface century;
    TextView toolbar_title;
    EditText tl_txt, no_of_bends_txt;
    SharedPreferences job_id;
    String jobid;
    /**
     * Epoch milliseconds of today at the picked actual pump time, set by timePicker2 and written
     * to the TIME preferences.
     */
    long milliseconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actual_details);
        // findId must run right after setContentView: it binds every view field and applies the
        // font, and every later line in onCreate uses those fields.
        findId();

        SharedPreferences pageno = getSharedPreferences("pageno", MODE_PRIVATE);
        SharedPreferences.Editor edit = pageno.edit();
        // Page 3 makes MainActivity's switch route straight back here on the next launch; commit
        // writes synchronously, so the value is stored before the user can leave.
        edit.putInt("page", 3);
        edit.commit();
        job_id = getSharedPreferences("JOBID", MODE_PRIVATE);
        // Null when no job id was stored; Volley then fails the request and the error is shown.
        jobid = job_id.getString("jobid", null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title.setText("ACTUAL DETAILS");
        setSupportActionBar(toolbar);

        // Each time field is a TextView that is filled only through its picker dialog.
        pump_start_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker();
            }
        });
        pump_end_time_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timePicker1();
            }
        });
        actual_pump_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timePicker2();
            }
        });
        // Next only validates and calls Upload; moving to the next screen happens in the Upload
        // response callback.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time1 = pump_start_time_txt.getText().toString();
                time2 = pump_end_time_txt.getText().toString();
                time3 = actual_pump_txt.getText().toString();
                // Length and bends are trimmed and lower-cased, so input of only spaces counts as
                // empty in the check below.
                total_lenght = tl_txt.getText().toString().trim().toLowerCase();
                bends = no_of_bends_txt.getText().toString().trim().toLowerCase();

                // All five fields must be non-empty, length and bends once trimmed, before
                // uploading. The picker texts are empty until a time is chosen, so this also
                // forces every picker to be used.
                if (pump_start_time_txt.getText().length() > 0 && pump_end_time_txt.getText().length() > 0 && actual_pump_txt.getText().length() > 0 && total_lenght.length() > 0 && bends.length() > 0) {
                    Upload();
                } else {
                    dialog("Please fill all details.");
                }
            }
        });
    }


    /**
     * Binds the view fields to their layout ids, then chains into loadingFonts and settingFonts,
     * so the font is applied as soon as the views exist.
     */
    private void findId() {

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        pump_start_time_txt = (TextView) findViewById(R.id.pl_txt);
        pump_end_time_txt = (TextView) findViewById(R.id.pl_txt_rnd);
        actual_pump_txt = (TextView) findViewById(R.id.ap_txt);
        next = (TextView) findViewById(R.id.next);

        pl = (TextView) findViewById(R.id.pl);
        pl_end = (TextView) findViewById(R.id.pl_end);
        tl = (TextView) findViewById(R.id.tl);
        no_of_bends = (TextView) findViewById(R.id.spdt);
        ap = (TextView) findViewById(R.id.ap);
        tl_txt = (EditText) findViewById(R.id.tl_txt);
        no_of_bends_txt = (EditText) findViewById(R.id.spdt_txt);
        loadingFonts();
    }


    private void loadingFonts() {
        //Initialize Fonts
        century = Typeface.createFromAsset(getAssets(),
                "fonts/century.ttf");
        // settingFonts needs century to be loaded, which is why it is called from here.
        settingFonts();
    }

    private void settingFonts() {
        toolbar_title.setTypeface(century);
        pump_end_time_txt.setTypeface(century);
        pump_start_time_txt.setTypeface(century);
        actual_pump_txt.setTypeface(century);
        next.setTypeface(century);
        pl.setTypeface(century);
        pl_end.setTypeface(century);
        tl.setTypeface(century);
        no_of_bends.setTypeface(century);
        ap.setTypeface(century);
        tl_txt.setTypeface(century);
        no_of_bends_txt.setTypeface(century);
    }


    /**
     * Opens a 24-hour picker preset to the current time and writes the choice into the pump start
     * field as zero-padded HH:mm; for example, 9 and 5 become "09:05".
     */
    public void timePicker() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(ActualDetails.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour,
                                  int selectedMinute) {
                pump_start_time_txt.setText(pad(selectedHour) + ":"
                        + pad(selectedMinute));
            }
        }, hour, minute, true);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Works like timePicker but fills the pump end field.
     */
    public void timePicker1() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(ActualDetails.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour,
                                  int selectedMinute) {
                pump_end_time_txt.setText(pad(selectedHour) + ":"
                        + pad(selectedMinute));
            }
        }, hour, minute, true);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Fills the actual pump field like the other pickers, then also stores the picked time for
     * later screens.
     */
    public void timePicker2() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(ActualDetails.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour,
                                  int selectedMinute) {
                actual_pump_txt.setText(pad(selectedHour) + ":"
                        + pad(selectedMinute));

                dateSetter();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                // Get the date today using Calendar object.
                String formattedDate = df.format(c.getTime());

                // Today's date combined with the picked 24-hour time
                String input = formattedDate + "-" + selectedHour + "-" + selectedMinute;
                // HH-mm also accepts the unpadded numbers in input: picking 9:05 gives today's
                // date followed by "-9-5", which parses to 09:05 today in the device time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HH-mm");
                Date date1 = null;
                try {
                    date1 = sdf.parse(input);
                    milliseconds = date1.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // hour1, minute1 and milliseconds stay stored until Complete clears the TIME file
                // at the end of the flow.
                SharedPreferences time_preference = getSharedPreferences("TIME", MODE_PRIVATE);
                SharedPreferences.Editor edit = time_preference.edit();
                edit.putInt("hour1", selectedHour);
                edit.putInt("minute1", selectedMinute);
                edit.putLong("milliseconds", milliseconds);

                edit.commit();
            }
        }, hour, minute, true);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    public void dateSetter() {
    }


    /**
     * Back is blocked on this step; the user only sees the error dialog and stays on this screen.
     */
    public void onBackPressed() {


        dialog("You can't go back.");
    }

    /**
     * Shared popup titled "Error" with a single OK button that only dismisses it.
     */
    private void dialog(String value) {
        AlertDialog alertDialog = new AlertDialog.Builder(ActualDetails.this).create();
        alertDialog.setTitle("Error"); //Set Alert dialog title here
        alertDialog.setMessage(value); //Message here

        // Set Neutral button that dismisses the dialog
        alertDialog.setButton(Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Zero-pads to two digits: 7 gives "07" and 12 gives "12". The pickers supply 0 to 23 and 0 to
     * 59, so no other case arises from this class.
     */
    public String pad(int input) {

        return input >= 10 ? Integer.toString(input) : "0" + Integer.toString(input);
    }

    /**
     * Re-reads all form fields, shows a progress dialog and queues a form-encoded POST tagged
     * "actual_details". Both the success and the error callbacks dismiss the dialog.
     */
    private void Upload() {

        time1 = pump_start_time_txt.getText().toString();
        time2 = pump_end_time_txt.getText().toString();
        time3 = actual_pump_txt.getText().toString();
        total_lenght = tl_txt.getText().toString().trim().toLowerCase();
        bends = no_of_bends_txt.getText().toString().trim().toLowerCase();

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Uploading Please wait...");
        pDialog.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, ACTUALDETAILS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Only an exact "Success" body moves on to TransitMixer. Any other body
                        // just closes the progress dialog and stays on this screen.
                        if (response.equals("Success")) {


                            Intent i = new Intent(ActualDetails.this, TransitMixer.class);
                            startActivity(i);
                        }


                        pDialog.dismiss();


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP failure is shown as the raw VolleyError text, and
                        // the user stays on this screen to retry with Next.
                        Toast.makeText(ActualDetails.this, error.toString(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                // The keys must match what actual_details.php reads; job_id comes from the JOBID
                // preferences loaded in onCreate.
                params.put("pump_start_time", time1);
                params.put("pump_end_time", time2);
                params.put("job_id", jobid);
                params.put("length_of_pipeline", total_lenght);
                params.put("no_of_bends", bends);
                params.put("actual_pump", time3);


                return params;
            }

        };

        // Queues the request on the app-wide queue held by AppController; Volley delivers the
        // response callbacks later on the main thread.
        AppController.getInstance().addToRequestQueue(stringRequest, "actual_details");


    }


}
