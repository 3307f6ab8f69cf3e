/*
 * Collects the scheduled and actual pump details of one job, plus up to three camera photos, and
 * posts them all to the server. onCreate wires the views and records page 2. Time pickers fill
 * three time fields. Each camera tap starts a capture, and onActivityResult saves the result to
 * external storage and records it in the IMAGE_PREFERENCE store under slot keys chosen by counter.
 * On Next, Upload reads those keys back through imagePath, re-encodes each photo with a text stamp
 * via getStringImage and sends a form POST whose photo fields depend on counter.
 */
package com.zalrotec.rdc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrotec.rdc.utils.AppController;
import com.zalrotec.rdc.utils.Config;
import com.zalrotec.rdc.utils.RangeTimePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SchedActualDetail extends AppCompatActivity {
    TextView pump_left_time_txt, pump_reached_time_txt, next, pump_start_time, qo, date, pump_no, operator_name,
            job_type, toolbar_title, image, cap_time;
    EditText pump_start_time_txt, qo_txt, operator_name_txt, job_type_txt;
    Typeface century;
    ImageView camera_open, imageView1, imageView2, imageView3;
    /**
     * Latest camera bitmap, replaced by its doubled copy in onActivityResult.
     */
    Bitmap thumbnail;
    String time, formattedDate, formattedTime;
    /**
     * addViewCounter counts camera button taps, while counter counts photos actually saved from
     * the camera. They drift apart when a capture is cancelled or tapped past three. Upload keys
     * off counter.
     */
    int addViewCounter = 0, counter = 0;
    /**
     * sharedPreferences is reassigned to the IMAGE_PREFERENCE store by several methods; job_id
     * holds the JOBID store.
     */
    SharedPreferences sharedPreferences, job_id;
    SharedPreferences.Editor ed;
    /**
     * Slot values loaded by imagePath: path0 to path2 pair with imagename1 to 3, cap_date1 to 3
     * and time1 to 3, so path index n matches suffix n+1 in the other names.
     */
    String path0, path1, path2;
    String imagename3, imagename2, imagename1;
    String cap_date1, cap_date2, cap_date3;
    String cap_time1, cap_time2, cap_time3;
    String time1, time2, time3;
    String imagename;
    File destination;
    /**
     * jobtype must be set before getStringImage runs, because it is drawn onto each photo.
     */
    String jobtype, jobid;
    String start_time, quo_order, left_time, reached_time, opt_name;
    String img1, img2, img3;
     /**
      * Endpoint for the form POST built in Upload.
      */
     String URL = Config.BASE_URL + "schedule_actual_details.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sched_actual_detail);
        findId();
        cap_time=new TextView(this);

        //   for storing page number
        SharedPreferences pageno = getSharedPreferences("pageno", MODE_PRIVATE);
        SharedPreferences.Editor edit = pageno.edit();
        // Writes 2 under "page"; TransitMixer_Two writes 5 to the same key.
        edit.putInt("page", 2);
        edit.commit();
        // image preference clear
        sharedPreferences = getSharedPreferences("IMAGE_PREFERENCE", MODE_PRIVATE);
        // Clearing at start matters because imagePath keeps the field value only when a key is
        // missing, so leftover keys from an earlier visit would otherwise be read as this visit's
        // photos.
        ed = sharedPreferences.edit().clear();
        ed.commit();
        // for getting job id
        job_id = getSharedPreferences("JOBID", MODE_PRIVATE);
        // May be null if no job id was stored. Volley then fails the request and the error is
        // shown.
        jobid = job_id.getString("jobid", null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title.setText("SCH'D & ACTUAL DETAILS");
        setSupportActionBar(toolbar);

        // Each of the three time fields opens its own picker, which writes the chosen time back
        // into that field.
        pump_left_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker();
            }
        });

        pump_reached_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker2();
            }
        });
        pump_start_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker3();
            }
        });
        camera_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A capture starts only while fewer than three photos are saved, but the slot view
                // for this tap is revealed either way.
                if (counter <= 2) {
                    captureImage();
                }
                if (addViewCounter == 0) {
                    imageView1.setVisibility(View.VISIBLE);
                }
                if (addViewCounter == 1) {
                    imageView2.setVisibility(View.VISIBLE);
                }
                if (addViewCounter == 2) {
                    imageView3.setVisibility(View.VISIBLE);
                }
                addViewCounter++;
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six fields must be non-empty. Length is checked before trimming, so a field
                // holding only spaces passes here and is then sent as an empty string.
                if (pump_start_time_txt.getText().length() > 0 && qo_txt.getText().length() > 0 && pump_left_time_txt.getText().length() > 0 && pump_reached_time_txt.getText().length() > 0 && operator_name_txt.getText().length() > 0 && job_type_txt.getText().length() > 0) {
                    // At least one saved photo is needed before uploading.
                    if(counter<=0)dialog("Please take photo.");
                        else Upload();
                } else {
                    dialog("Please fill all details.");
                }
            }
        });
    }

    /**
     * Reloads every slot key from IMAGE_PREFERENCE into the fields, keeping the current field
     * value as the default when a key is absent. For example, with one photo taken, path1 and
     * path2 stay null.
     */
    public void imagePath() {
        sharedPreferences = getSharedPreferences("IMAGE_PREFERENCE", MODE_PRIVATE);
        ed = sharedPreferences.edit();
        path0 = sharedPreferences.getString("path0", path0);
        path1 = sharedPreferences.getString("path1", path1);
        path2 = sharedPreferences.getString("path2", path2);

        imagename1 = sharedPreferences.getString("imagename1", imagename1);
        imagename2 = sharedPreferences.getString("imagename2", imagename2);
        imagename3 = sharedPreferences.getString("imagename3", imagename3);

        cap_date1 = sharedPreferences.getString("date1", cap_date1);
        cap_date2 = sharedPreferences.getString("date2", cap_date2);
        cap_date3 = sharedPreferences.getString("date3", cap_date3);
        time1 = sharedPreferences.getString("time1", time1);
        time2 = sharedPreferences.getString("time2", time2);
        time3 = sharedPreferences.getString("time3", time3);

    }

    /**
     * Binds every view field, then applies the font. This must run before onCreate touches
     * toolbar_title or adds listeners, or those calls hit null fields.
     */
    private void findId() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        pump_left_time_txt = (TextView) findViewById(R.id.timePicker);
        pump_reached_time_txt = (TextView) findViewById(R.id.timePicker2);
        camera_open = (ImageView) findViewById(R.id.timePicker_txt);
        next = (TextView) findViewById(R.id.next);
        pump_start_time = (TextView) findViewById(R.id.spdt);
        qo = (TextView) findViewById(R.id.qo);
        date = (TextView) findViewById(R.id.date);
        pump_no = (TextView) findViewById(R.id.pump_no);
        operator_name = (TextView) findViewById(R.id.operator_name);
        job_type = (TextView) findViewById(R.id.job_type);
        image = (TextView) findViewById(R.id.image);

        pump_start_time_txt = (EditText) findViewById(R.id.spdt_txt);
        qo_txt = (EditText) findViewById(R.id.qo_txt);
        operator_name_txt = (EditText) findViewById(R.id.operator_name_txt);
        job_type_txt = (EditText) findViewById(R.id.job_type_txt);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        loadingFonts();
    }

    /**
     * Loads the font from assets and applies it at once; settingFonts depends on century being set
     * first.
     */
    private void loadingFonts() {
        century = Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        settingFonts();
    }

    private void settingFonts() {
        toolbar_title.setTypeface(century);
        next.setTypeface(century);
        pump_reached_time_txt.setTypeface(century);
        pump_left_time_txt.setTypeface(century);

        pump_start_time.setTypeface(century);
        qo.setTypeface(century);
        date.setTypeface(century);
        pump_no.setTypeface(century);
        operator_name.setTypeface(century);
        job_type.setTypeface(century);
        image.setTypeface(century);

        pump_start_time_txt.setTypeface(century);
        qo_txt.setTypeface(century);
        operator_name_txt.setTypeface(century);
        job_type_txt.setTypeface(century);
    }

    /**
     * Replaces the default back action with an error dialog, so the back key does not finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        dialog("You can't go back.");
    }

    /**
     * Shows a dialog titled "Error" with the given message and a single OK button that only
     * dismisses it.
     */
    private void dialog(String value) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only camera results for CAMERA_REQUEST that succeeded are handled. A cancelled
        // capture leaves counter unchanged.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            getDate();
            getTime();
            // With ACTION_IMAGE_CAPTURE and no output location, the result holds a small bitmap in
            // the "data" extra.
            thumbnail = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            int srcWidth = thumbnail.getWidth();
            int srcHeight = thumbnail.getHeight();
            // Doubles both sides, so a 160x120 capture becomes 320x240 before being written as a
            // quality-100 JPEG.
            int dstWidth = (int) (srcWidth * 2.0f);
            int dstHeight = (int) (srcHeight * 2.0f);
            thumbnail = Bitmap.createScaledBitmap(thumbnail, dstWidth, dstHeight, true);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            imagename = System.currentTimeMillis() + ".jpg";
            // The photo goes to the root of external storage as a timestamped .jpg; Upload later
            // decodes it from this absolute path.
            destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            FileOutputStream fo;
            // If writing fails, the user is told and the photo is neither stored nor counted.
            try {
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                dialog("Photo could not be saved.");
                return;
            }
            sharedPreferences = getSharedPreferences("IMAGE_PREFERENCE", MODE_PRIVATE);
            ed = sharedPreferences.edit();
            // counter picks the slot. 0 fills imageView1 and the path0, imagename1, date1 and
            // time1 keys, and 1 and 2 fill the next two sets.
            switch (counter) {
                case 0:
                    imageView1.setImageBitmap(thumbnail);
                    ed.putString("path0", destination + "");
                    ed.putString("imagename1", imagename);
                    ed.putString("date1", formattedDate);
                    ed.putString("time1",formattedTime);

                    break;
                case 1:
                    imageView2.setImageBitmap(thumbnail);
                    ed.putString("path1", destination + "");
                    ed.putString("imagename2", imagename);
                    ed.putString("date2", formattedDate);
                    ed.putString("time2", formattedTime);

                    break;
                case 2:
                    imageView3.setImageBitmap(thumbnail);
                    ed.putString("path2", destination + "");
                    ed.putString("imagename3", imagename);
                    ed.putString("date3", formattedDate);
                    ed.putString("time3", formattedTime);
                    break;
            }
            // counter rises only after the file is written; the Next check and Upload read it as
            // the number of photos to send.
            counter++;
            ed.commit();
        }
    }

    private void getDate() {
        Calendar c = Calendar.getInstance();
        // Day-month-year separated by dashes, with a two-digit day and month and a four-digit
        // year; stored as the photo's date and drawn onto it.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        formattedDate = df.format(c.getTime());
    }

    private void getTime() {
        Calendar c = Calendar.getInstance();
        // A 12-hour time with its AM/PM marker, e.g. "02:05 PM".
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        formattedTime = df.format(c.getTime());
    }

    /**
     * Presets the picker to the current hour and minute and writes the chosen time zero-padded,
     * e.g. 9 and 5 give "09:05".
     */
    public void timePicker() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        RangeTimePickerDialog mTimePicker = new RangeTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                pump_left_time_txt.setText(pad(selectedHour) + ":" + pad(selectedMinute));
            }

        }, hour, minute, true);// 24 hour time

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Same as timePicker, but fills the pump reached time field.
     */
    public void timePicker2() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        RangeTimePickerDialog mTimePicker = new RangeTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                pump_reached_time_txt.setText(pad(selectedHour) + ":" + pad(selectedMinute));
            }

        }, hour, minute, true);// 24 hour time

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Same as timePicker, but fills the pump start time field.
     */
    public void timePicker3() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        RangeTimePickerDialog mTimePicker = new RangeTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                pump_start_time_txt.setText(pad(selectedHour) + ":" + pad(selectedMinute));
            }

        }, hour, minute, true);// 24 hour time

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * The result comes back to onActivityResult tagged with CAMERA_REQUEST.
     */
    private void captureImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);

    }

    /**
     * Request code that onActivityResult matches to pick out camera results.
     */
    static final int CAMERA_REQUEST = 100;


    /**
     * Left-pads single digits with a zero: 7 gives "07", 0 gives "00", and 12 stays "12".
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
     * Doubles the bitmap again, stamps the time and date near the top left and jobtype lower down
     * in gray, then returns the JPEG as Base64. A file saved at 320x240 is sent at 640x480. A null
     * bitmap throws at getWidth inside the try, so the method returns null, and Upload relies on
     * that to detect unreadable photos.
     */
    public String getStringImage(Bitmap bmp, String time, String date) {
        String encodedImage = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int srcWidth = bmp.getWidth();
            int srcHeight = bmp.getHeight();
            int dstWidth = (int) (srcWidth * 2.0f);
            int dstHeight = (int) (srcHeight * 2.0f);
            bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
            Canvas cs = new Canvas(bmp);
            Paint tPaint = new Paint();
            tPaint.setTextSize(35);
            tPaint.setColor(Color.GRAY);
            tPaint.setStyle(Paint.Style.FILL);
            // The width of "yY" at text size 35 serves as the vertical offset for the first stamp.
            float height = tPaint.measureText("yY");
            cs.drawText(time + "\n" + date, 20, height + 15f, tPaint);
            cs.drawText(jobtype,120,height+350f,tPaint);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            // DEFAULT wraps the Base64 output with line breaks.
            encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    private void Upload() {
        // Loads the slot keys that onActivityResult saved, so the photo paths are taken from the
        // store.
        imagePath();
        start_time = pump_start_time_txt.getText().toString().trim();
        quo_order = qo_txt.getText().toString().trim();
        left_time = pump_left_time_txt.getText().toString().trim();
        reached_time = pump_reached_time_txt.getText().toString().trim();
        opt_name = operator_name_txt.getText().toString().trim();
        // jobtype is read before the photos are encoded because getStringImage draws it.
        jobtype = job_type_txt.getText().toString().trim();
        // All three slots are encoded even when fewer photos exist, and an empty slot yields null.
        img1 = getStringImage(BitmapFactory.decodeFile(path0), time1, cap_date1);
        img2 = getStringImage(BitmapFactory.decodeFile(path1), time2, cap_date2);
        img3 = getStringImage(BitmapFactory.decodeFile(path2), time3, cap_date3);
        // A photo to be sent that can't be read any more is not sent: the photos are taken again.
        if (img1 == null || counter > 1 && img2 == null || counter > 2 && img3 == null) {
            // Resetting counter makes the Next check demand a new photo, and new captures then
            // fill the slots again starting from the first.
            counter = 0;
            dialog("Photo could not be read. Please take photo.");
            return;
        }

         // Shown until a reply or an error arrives; both listeners dismiss it.
         final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Uploading Please wait...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "Success" moves on to ActualDetails. Any other reply just
                // closes the progress dialog and stays here.
                if (response.equals("Success")) {
                    Intent i = new Intent(SchedActualDetail.this, ActualDetails.class);
                    startActivity(i);
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error is shown as the error's text, and the screen stays
                // open for another try.
                Toast.makeText(SchedActualDetail.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pump_start_time", start_time);
                params.put("job_id", jobid);
                params.put("quantity", quo_order);
                params.put("pump_left_time", left_time);
                params.put("pump_reached_time", reached_time);
                params.put("operator_name", opt_name);
                params.put("type_of_job", jobtype);

                if (counter == 1) {
                    params.put("photo1", img1);
                    params.put("name1", imagename1);
                    params.put("date1", cap_date1);
                    params.put("time1", time1);
                }
                if (counter == 2) {
                    params.put("photo1", img1);
                    params.put("name1", imagename1);
                    params.put("date1", cap_date1);
                    params.put("time1", time1);

                    params.put("photo2", img2);
                    params.put("name2", imagename2);
                    params.put("date2", cap_date2);
                    params.put("time2", time2);
                }
                if (counter == 3) {
                    params.put("photo1", img1);
                    params.put("name1", imagename1);
                    params.put("date1", cap_date1);
                    params.put("time1", time1);

                    params.put("photo2", img2);
                    params.put("name2", imagename2);
                    params.put("date2", cap_date2);
                    params.put("time2", time2);

                    params.put("photo3", img3);
                    params.put("name3", imagename3);
                    params.put("date3", cap_date3);
                    params.put("time3", time3);
                }
                return params;
            }
        };
        // 50000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Queued through the app's shared controller under the tag "schedule_actual_details".
        AppController.getInstance().addToRequestQueue(stringRequest, "schedule_actual_details");
    }
}
