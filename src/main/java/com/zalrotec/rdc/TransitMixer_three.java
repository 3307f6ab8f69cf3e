/*
 * Collects one transit mixer's delivery record on a form and posts it as form fields to the
 * transit_mixer_details.php script under Config.BASE_URL. On a reply of exactly "Success" it opens
 * TransitMixer_Two. onCreate shows the mixer number from the "tm1" extra, then saves page 6 and
 * that number plus one in the "pageno" preferences. It also reads the job id from the "JOBID"
 * preferences. Tapping the grade field or its arrow opens a grade list, and each time field opens
 * a 24-hour picker. The update button checks that every field has text, then Upload copies the
 * values into fields that getParams reads when Volley builds the request body.
 */
package com.zalrotec.rdc;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrotec.rdc.utils.AppController;
import com.zalrotec.rdc.utils.Config;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TransitMixer_three extends AppCompatActivity {
    EditText quality_txt, grade_description_txt;
    TextView spinner;
    ImageView grade_downArrow;
    TextView grade,sr,sl,pl,qty,quality;
    TextView tm_id,tm_no,toolbar_title, update, next;
    EditText sr_txt,sl_txt,pl_txt, qty_txt,tm_no_txt;
    Typeface century;
    String spinner_data, gettm_id, getquality;
    SharedPreferences job_id;
    String jobid;

    Toolbar toolbar;
    /**
     * Holds the "tm1" extra, then one more than it once onCreate has shown the number.
     */
    int tm = 0;
    String tm_number, TRANSIT_MIXER_DETAILS_URL = Config.BASE_URL +  "transit_mixer_details.php";
    /**
     * Snapshots taken in Upload. getParams reads these fields rather than the views, so they must
     * be set before the request is queued.
     */
    String quantity, site_reached_time, site_left_time, plant_left_time;

    String grade_description;

    /**
     * Grade choices shown by showDialog. The chosen entry's text, for example "M25", is sent as
     * the "grade" parameter.
     */
    String[] spinnerValues = {"Other","M7.5", "M10", "M20", "M25", "M30", "M35", "M40", "M45", "M50", "M55", "M60"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_mixer_three);
        // Must run before anything touches the views, because it assigns them and applies the
        // font. toolbar_title below would otherwise still be null.
        findId();

        // Bundle.getInt returns 0 when the "tm1" key is absent, so the screen would then show 0.
        tm = getIntent().getExtras().getInt("tm1");
        tm_id.setText(tm + "");
        // The increment happens after display. With tm1 = 2 the screen shows 2 and the preferences
        // store 3.
        tm++;

        SharedPreferences pageno = getSharedPreferences("pageno", MODE_PRIVATE);
        SharedPreferences.Editor edit = pageno.edit();
        edit.putInt("page", 6);
        edit.putInt("tm", tm);
        // commit writes the preferences synchronously, so the page marker and count are saved
        // before the rest of setup runs.
        edit.commit();

        job_id = getSharedPreferences("JOBID", MODE_PRIVATE);
        // This is null when no job id was saved earlier. Volley then fails the request and the
        // error is shown.
        jobid = job_id.getString("jobid", null);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title.setText("TRANSIT MIXER DETAILS");
        setSupportActionBar(toolbar);

        spinner = (TextView) findViewById(R.id.spinner);

        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        grade_downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // The three time fields each open their own picker. The pickers differ only in which field
        // they fill.
        sr_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker();
            }
        });
        sl_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker1();
            }
        });
        pl_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker2();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listed field must be non-empty before an upload.
                // Whitespace-only text counts as filled, because length is taken before any trim.
                if (tm_id.getText().length() > 0 && tm_no_txt.getText().length() > 0 && qty_txt.getText().length() > 0 && sr_txt.getText().length() > 0 &&  sl_txt.getText().length() > 0 && pl_txt.getText().length() > 0  && quality_txt.getText().length() > 0 && grade_description_txt.getText().length() > 0 && spinner.getText().length() > 0)
                {
                    Upload();

                }else{
                    dialog("Please fill all the fields.");

                }
            }
        });


    }

    /**
     * Binds each view by id. The grade description and quality edits are bound to the ids xyz and
     * xyz1. Loading the font comes last, so the typeface is applied only after every view is
     * assigned.
     */
    private void findId() {

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        tm_id = (TextView) findViewById(R.id.tm_id);
        update = (TextView) findViewById(R.id.update);
        tm_no_txt = (EditText) findViewById(R.id.tm_no_txt);
        tm_no = (TextView) findViewById(R.id.tm_no);
        qty = (TextView) findViewById(R.id.qty);
        qty_txt = (EditText) findViewById(R.id.qty_txt);
        grade = (TextView) findViewById(R.id.grade);
        grade_description_txt = (EditText) findViewById(R.id.xyz);
        sr_txt = (EditText) findViewById(R.id.sr_txt);
        sl_txt = (EditText) findViewById(R.id.sl_txt);
        pl_txt = (EditText) findViewById(R.id.pl_txt);
        quality_txt = (EditText) findViewById(R.id.xyz1);
        spinner = (TextView) findViewById(R.id.spinner);
        sl = (TextView) findViewById(R.id.sl);
        pl = (TextView) findViewById(R.id.pl);
        quality = (TextView) findViewById(R.id.quality);
        grade_downArrow = (ImageView) findViewById(R.id.grade_downArrow);
        sr = (TextView) findViewById(R.id.sr);


        loadingFonts();


    }

    /**
     * Reads the typeface from the app's assets each time the screen is created, then applies it to
     * the labels and inputs.
     */
    private void loadingFonts() {
        century = Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        settingFonts();
    }

    private void settingFonts() {
        toolbar_title.setTypeface(century);
        tm_no_txt.setTypeface(century);
        tm_no.setTypeface(century);
        qty.setTypeface(century);
        qty_txt.setTypeface(century);
        grade.setTypeface(century);
        grade_description_txt.setTypeface(century);
        sr.setTypeface(century);
        sr_txt.setTypeface(century);
        sl_txt.setTypeface(century);
        pl_txt.setTypeface(century);
        quality_txt.setTypeface(century);
        sl.setTypeface(century);
        pl.setTypeface(century);
        quality.setTypeface(century);
        spinner.setTypeface(century);

    }


    /**
     * Presets the picker to the current hour and minute in 24-hour form and writes the choice into
     * the site reached field. For example, 7:05 becomes "07:05".
     */
    public void timePicker() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                sr_txt.setText(pad(selectedHour) + ":" + pad(selectedMinute));

            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Same as timePicker but fills the site left field, which Upload sends as site_left_time.
     */
    public void timePicker1() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                sl_txt.setText(pad(selectedHour) + ":" + pad(selectedMinute));
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Same as timePicker but fills the plant left field, which Upload sends as plant_left_time.
     */
    public void timePicker2() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                pl_txt.setText(pad(selectedHour) + ":" + pad(selectedMinute));

            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Values below 10 get one leading zero, so picker hours and minutes are always two digits. For
     * example, 5 gives "05" and 14 stays "14".
     */
    public String pad(int input) {
        String str;
        if (input >= 10) {
            str = Integer.toString(input);
        } else {
            str = "0" + Integer.toString(input);
        }
        return str;
    }


    /**
     * Replaces the default back action, so the back key never finishes this screen and only shows
     * the error dialog.
     */
    @Override
    public void onBackPressed() {
        dialog("You can't go back.");
    }

    /**
     * The which argument is the tapped row's index into spinnerValues, so tapping the third row
     * sets "M10". Closing the list without a choice leaves the text unchanged.
     */
    public void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Grade");
        builder.setItems(spinnerValues, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                spinner.setText(spinnerValues[which]);

            }
        });
        builder.show();
    }

    /**
     * Every message shown this way is titled "Error", and its single OK button just dismisses it.
     */
    private void dialog(String value) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                TransitMixer_three.this).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(value);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Site left, plant left and quality are trimmed and lower-cased, so a quality of " Good " is
     * sent as "good". Mixer id, mixer number, quantity, site reached and grade are sent as they
     * appear.
     */
    private void Upload() {
        gettm_id = tm_id.getText().toString();
        tm_number = tm_no_txt.getText().toString();
        quantity = qty_txt.getText().toString();
        site_reached_time = sr_txt.getText().toString();
        site_left_time = sl_txt.getText().toString().trim().toLowerCase();
        plant_left_time = pl_txt.getText().toString().trim().toLowerCase();
        getquality = quality_txt.getText().toString().trim().toLowerCase();
        grade_description = grade_description_txt.getText().toString().trim();
        spinner_data = spinner.getText().toString();

        // The progress dialog is closed on both the success and the error path. It is never closed
        // if neither callback runs.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Uploading Please wait...");
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, TRANSIT_MIXER_DETAILS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                // The screen advances only on an exact "Success" body, which is case-sensitive and
                // untrimmed. Any other reply just closes the progress dialog, shows no message, and
                // leaves the user on this screen.
                if (response.equals("Success")) {
                    // Starts TransitMixer_Two with no extras and without finishing this activity.
                    Intent i = new Intent(TransitMixer_three.this, TransitMixer_Two.class);
                    startActivity(i);
                }
                pDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error's toString in a long toast. The form keeps its values, so update
                // can be pressed again.
                Toast.makeText(TransitMixer_three.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            // Volley calls this when it builds the POST body, after Upload has filled the fields,
            // and each map entry becomes one form field. job_id is the value read from preferences
            // in onCreate.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("tm_id", gettm_id);
                params.put("tm_number", tm_number);
                params.put("job_id", jobid);
                params.put("quantity", quantity);
                params.put("grade",spinner_data);
                params.put("grade_description", grade_description);
                params.put("site_reached_time", site_reached_time);
                params.put("site_left_time", site_left_time);
                params.put("plant_left_time", plant_left_time);
                params.put("quality", getquality);

                return params;
            }
        };
        // Volley delivers both callbacks on the main thread, which is why they can dismiss the
        // dialog and start an activity directly.
        AppController.getInstance().addToRequestQueue(stringRequest, "transit_mixer_details");
    }


}
