/*
 * Android screen that collects plant details for a job and posts them to the server. On start it
 * fills in today's date, stores page 1 in the "pageno" preferences and reads the saved login
 * username. Tapping the plant field posts the username to plant_location.php and shows the
 * returned location codes in a pick list. Picking one posts it to job_id.php, and the raw reply
 * becomes the job id: it is shown, kept in Config.JOB_ID and saved under "JOBID". The next arrow
 * or text checks the fields and posts the form, with Config.JOB_ID, to plant_details.php; a
 * "Success" reply opens SchedActualDetail.
 */
package com.zalrotec.rdc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrotec.rdc.utils.AppController;
import com.zalrotec.rdc.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlantDetails extends AppCompatActivity {

    TextView jobid;
    TextView jobid_txt;
    TextView pd;
    TextView pd_txt;
    TextView date;
    TextView date_txt;
    TextView cn;
    EditText cn_txt;
    EditText pn_txt;
    TextView pump_no;
    TextView add;
    EditText add_txt;
    TextView next;
    TextView toolbar_title;
    EditText pump_no_txt;
    ImageView next_arrow;
    /**
     * Built once when the activity is created, from Config.BASE_URL as it stands at that moment.
     */
    String UPLOAD_URL = Config.BASE_URL+"plant_details.php";
    /**
     * Snapshots of the form taken in Upload, which the request's getParams reads when Volley
     * builds the body.
     */
    String cn_txt_str, pn_txt_str, add_txt_str, date_txt_str, job_id_str, pump_no_txt_str;
    Typeface century;
    /**
     * Shared by loadSpinnerData and sendSpinnerData; Upload uses its own local dialog instead.
     */
    ProgressDialog pDialog;
    JSONArray jsonArray;
    /**
     * Location codes from the last plant lookup; dialog item positions map straight onto this
     * list's indexes.
     */
    ArrayList<String> data = new ArrayList<>();
    String username, location_str;
    TextView proname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_details);
        // Must run before getDate and loadingFonts, which call methods on the views it looks up.
        findId();
        getDate();
        SharedPreferences pageno;
        // Marks this screen as page 1; commit writes synchronously before the screen goes on.
        pageno = getSharedPreferences("pageno", MODE_PRIVATE);
        SharedPreferences.Editor edit= pageno.edit();
        edit.putInt("page", 1);
        edit.commit();
        // Null if no login username was ever saved under this key, and then that null is what both
        // lookups send.
        username = getSharedPreferences("USERNAME", Context.MODE_PRIVATE).getString("login_username", null);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title.setText("PLANT DETAILS");
        loadingFonts();
        next_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_footer();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_footer();
            }
        });
        pd_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volley delivers the response later on the main thread, so the clear below runs
                // first and the response fills an empty list; without it, codes from earlier taps
                // would pile up.
                loadSpinnerData();
                data.clear();
            }
        });
    }

    private void next_footer() {
        // The date is filled in on start, so in practice the check comes down to the picked plant,
        // address, pump number and project name; customer name is not checked.
        if (location_str != null && date_txt.getText().length() > 0 && add_txt.getText().length() > 0 && pump_no_txt.getText().length() > 0 && pn_txt.getText().length() > 0) {
            Upload();
        } else {
            dialog("Please fill all the fields.");
        }
    }

    private void findId() {
        jobid = (TextView) findViewById(R.id.job_id);
        jobid_txt= (TextView) findViewById(R.id.jobid_txt);
        pd = (TextView) findViewById(R.id.pd);
        pd_txt = (TextView) findViewById(R.id.pd_txt);
        date = (TextView) findViewById(R.id.date);
        date_txt = (TextView) findViewById(R.id.date_txt);
        cn = (TextView) findViewById(R.id.cn);
        next_arrow = (ImageView) findViewById(R.id.next_arrow);
        cn_txt = (EditText) findViewById(R.id.cn_txt);
        pump_no = (TextView) findViewById(R.id.pump_no);
        pn_txt = (EditText) findViewById(R.id.pn_txt);
        add = (TextView) findViewById(R.id.add);
        proname = (TextView) findViewById(R.id.pn);
        add_txt = (EditText) findViewById(R.id.add_txt);
        next = (TextView) findViewById(R.id.next);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        pump_no_txt = (EditText) findViewById(R.id.pump_no_txt);
    }

    @Override
    public void onBackPressed() {
        // Back is blocked on this screen; the user only gets an error dialog.
        dialog("You can't go back.");
    }

    private void dialog(String value) {
        // Every message from this helper is titled "Error", even plain prompts.
        AlertDialog alertDialog = new AlertDialog.Builder(PlantDetails.this).create();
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

    private void getDate() {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time =&gt; "+c.getTime());
        // Day and month two digits, year four, joined by dashes, in the device's default time
        // zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        date_txt.setText(formattedDate);
    }

    private void loadingFonts() {
        // The typeface must be loaded before settingFonts applies it to every label and field.
        century=Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        settingFonts();
    }

    private void settingFonts() {
        jobid.setTypeface(century);
        jobid_txt.setTypeface(century);
        pd.setTypeface(century);
        add_txt.setTypeface(century);
        date.setTypeface(century);
        date_txt.setTypeface(century);
        cn.setTypeface(century);
        cn_txt.setTypeface(century);
        pump_no.setTypeface(century);
        proname.setTypeface(century);
        pn_txt.setTypeface(century);
        add.setTypeface(century);
        next.setTypeface(century);
        toolbar_title.setTypeface(century);
        pump_no_txt.setTypeface(century);
    }

    private void Upload() {
        date_txt_str = date_txt.getText().toString();
        // Trimmed and lowercased, so "  Main Road " is sent as "main road"; the date is sent as
        // shown.
        cn_txt_str = cn_txt.getText().toString().trim().toLowerCase();
        add_txt_str = add_txt.getText().toString().trim().toLowerCase();
        pump_no_txt_str = pump_no_txt.getText().toString().trim().toLowerCase();
        pn_txt_str = pn_txt.getText().toString().trim().toLowerCase();
        // A local dialog, so each upload's callbacks close their own dialog and not the lookup
        // one.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Uploading Please wait...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the exact text "Success" moves on; any other reply just closes the
                        // dialog with no message.
                        if (response.equals("Success")) {
                            Intent i = new Intent(PlantDetails.this,SchedActualDetail.class);
                            startActivity(i);
                        }
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors show Volley's error text and leave the user on
                        // this screen.
                        Toast.makeText(PlantDetails.this, error.toString(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("date", date_txt_str);
                params.put("location", location_str);
                // The job id is whatever Config.JOB_ID holds when the body is built, which this
                // screen sets only after a plant is picked.
                params.put("job_id", Config.JOB_ID);
                params.put("project_name", pn_txt_str);
                params.put("customer_name", cn_txt_str);
                params.put("address", add_txt_str);
                params.put("pump_no", pump_no_txt_str);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "plant_details");
    }

    public void loadSpinnerData() {
        // Replaces the field each time; if an earlier lookup is still pending, its callback closes
        // the newest dialog rather than its own.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.BASE_URL + "plant_location.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    // Expects an object with a "loc" array whose items each carry "fldloccode",
                    // for example {"loc":[{"fldloccode":"A1"}]} gives the one item "A1".
                    JSONObject jObj = new JSONObject(response);
                    jsonArray = jObj.getJSONArray("loc");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        // Inserting at i works because the list starts empty and i grows by one
                        // each step.
                        data.add(i, c.getString("fldloccode"));
                    }
                } catch (JSONException | NullPointerException je) {
                    Toast.makeText(PlantDetails.this, je.toString(), Toast.LENGTH_LONG).show();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(PlantDetails.this);
                builder.setTitle("Select Plant Details");
                // Taken once, so the list shown stays fixed while the dialog is open.
                final String[] arr =
                        data.toArray(new String[data.size()]);
                builder.setItems(arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // location_str is only set by picking a plant here; next_footer asks for
                        // all the fields until one is picked.
                        location_str = data.get(which);
                        pd_txt.setText(data.get(which));
                        // Picking a plant at once starts the job id lookup for it.
                        sendSpinnerData(data.get(which));
                    }
                });
                builder.show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup only closes the dialog; no list or message appears.
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "plant_location");

    }

    /**
     * Asks the server for the job id of the picked location and stores the raw reply.
     */
    public void sendSpinnerData(final String location) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.BASE_URL+"job_id.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                // The body is used as the job id as is, with no check of its form.
                jobid_txt.setText(response);
                // Upload's getParams reads this value later, so it has to be set before the user
                // presses next.
                Config.JOB_ID = response;
                // Saved under the "JOBID" preferences with the key "jobid".
                SharedPreferences preferences = getSharedPreferences("JOBID", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("jobid", response);
                editor.commit();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                // The username read from the "USERNAME" preferences, as loadSpinnerData sends it,
                // so that a job id still comes after a restart, when Config.USERNAME is unset.
                params.put("username", username);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}
