/*
 * Collects the closing details of a transit mixer job, takes as many as three camera photos and
 * posts everything to the server in one form request. Opening the screen stores page 7 in the
 * pageno preferences, clears IMAGE_PREFERENCE and reads the job id from JOBID. Each photo saved in
 * onActivityResult gets its path, name, date and time stored in IMAGE_PREFERENCE, in a slot chosen
 * by counter. Upload reads those entries back through imagePath, encodes the files as stamped
 * Base64 JPEGs and sends them with the field values. The pumping end time picker also fills the
 * hour count and pumping speed from a start time kept in the TIME preferences, and a reply of
 * "Success" opens TransitMixerSix.
 */
package com.zalrotec.rdc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The form state lives in fields that the click listeners, the camera result and the upload all
 * read and write, so a value set in one callback is what a later callback sees.
 */
public class TransitMixer_four extends AppCompatActivity {
    /**
     * Pumping end time in epoch milliseconds, as last set by timePicker; if parsing fails, the
     * earlier value stays in place (0 on first use) and is used in the subtraction.
     */
    long endTimeMillis;
    TextView next;
    Toolbar toolbar;
    /**
     * Request code passed with the camera intent and matched in onActivityResult, so only that
     * result is handled.
     */
    static final int CAMERA_REQUEST = 100;
    EditText quantity_pumped_txt, no_of_hours_txt, peises_txt, wastage_txt, pumping_speed_txt;
    ImageView openCamera, imageView1, imageView2, imageView3;
    RadioButton yes, no;
    TextView pump_left_site_txt, peises, dismantling_cleaning_time_txt, p3, pl, pl2, pl4, pl5, pl7, pl6, wastage, unit, take_photo;
    RadioGroup yn;
    TextView pumping_end_time_txt, toolbar_title;
    /**
     * img1 to img3 hold the Base64 text built in Upload; path0 to path2, imagename1 to imagename3,
     * cap_date1 to cap_date3 and time1 to time3 are read back by imagePath, with path0 paired with
     * imagename1; imagename, formattedDate and formattedTime hold the latest capture before it is
     * stored.
     */
    String img1, img2, img3, path0, path1, path2, formattedDate, formattedTime, imagename, imagename1, imagename2, imagename3, time1, time2, time3, cap_date1, cap_date2, cap_date3, jobid;
    /**
     * sharedPreferences is the IMAGE_PREFERENCE store for photo entries; job_id is the JOBID store
     * that supplies the job id sent with the request.
     */
    SharedPreferences sharedPreferences, job_id;
    SharedPreferences.Editor ed;
    /**
     * Trimmed copies of the form values, filled in Upload just before the request so getParams can
     * read them when Volley builds the body.
     */
    String quantity_pumped, pumping_end_time, no_of_hours, dismantling_cleaning_time, no_of_pieces, wastage_at_site, pump_left_site, pumping_speed;
    /**
     * counter is the number of photos stored; it picks the next preference slot and how many photo
     * sets are sent. addViewCounter is the number of camera button presses and picks which preview
     * to reveal.
     */
    int addViewCounter = 0, counter = 0;
    Typeface century;
    File destination;
    /**
     * value is sent as pavers_produced and follows the yes/no radio group, starting at "yes"
     * before any choice is made.
     */
    String time, URL = Config.BASE_URL + "transit_mixer_new_details.php", value = "yes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_mixer_four);
        findId();
        // The page number is written with commit, which saves synchronously before the rest of the
        // screen is set up.
        SharedPreferences pageno = getSharedPreferences("pageno", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pageno.edit();
        edit.putInt("page", 7);
        edit.commit();
        // Clearing IMAGE_PREFERENCE on every create means imagePath only finds photos taken on
        // this screen since it opened; commit applies the clear.
        sharedPreferences = getSharedPreferences("IMAGE_PREFERENCE", Context.MODE_PRIVATE);
        ed = sharedPreferences.edit().clear();
        ed.commit();
        job_id=getSharedPreferences("JOBID", Context.MODE_PRIVATE);
        // Null when no job id was stored; the value is read only when the request parameters are
        // built.
        jobid=job_id.getString("jobid",null);
        // The toolbar is looked up here, not in findId, and must be found before it is passed to
        // setSupportActionBar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title.setText("TRANSIT MIXER DETAILS");
        setSupportActionBar(toolbar);
        pumping_end_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker();
            }
        });
        dismantling_cleaning_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker1();
            }
        });
        pump_left_site_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker2();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next requires quantity, end time, hours, dismantling time, wastage and left-site
                // time to be non-empty; the pieces and speed fields are not checked. It then
                // requires at least one stored photo before Upload runs.
                if (quantity_pumped_txt.getText().length() > 0 && pumping_end_time_txt.getText().length() > 0 && no_of_hours_txt.getText().length() > 0 && dismantling_cleaning_time_txt.getText().length() > 0 && wastage_txt.getText().length() > 0 && pump_left_site_txt.getText().length() > 0) {
                    if (counter <= 0) {
                        dialog("Please take photo.");
                    } else {
                        Upload();
                    }
                } else {
                    dialog("Please fill all the fields.");
                }
            }
        });
        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera starts only while fewer than three photos are stored, that is while
                // counter is 0, 1 or 2.
                if (counter <= 2) {
                    captureImage();
                }
                // The preview to reveal is chosen by press count and shown right away, before any
                // photo arrives; from the fourth press on, no new preview is shown, but
                // addViewCounter still rises.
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
        yn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing yes makes the pieces field editable and choosing no turns it off; the
                // string in value is what gets sent, not the radio buttons' state.
                switch (checkedId) {
                    case R.id.yes:
                        value = "yes";
                        peises_txt.setEnabled(true);
                        peises_txt.setFocusable(true);
                        peises_txt.setClickable(true);
                        peises_txt.setFocusableInTouchMode(true);
                        break;
                    case R.id.no:
                        value = "no";
                        peises_txt.setEnabled(false);
                        peises_txt.setFocusable(false);
                        peises_txt.setFocusableInTouchMode(false);
                        break;
                }
            }
        });
    }


    //function for dialog
    private void dialog(String value) {
        // Shows the message in a one-button Error dialog. show does not block, so each caller
        // keeps running or returns right after the call.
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


    //function for extracting imagepath
    public void imagePath() {
        // Each lookup falls back to the field's current value, so a slot that was never written
        // keeps whatever the field held, which is null on a fresh screen.
        sharedPreferences = getSharedPreferences("IMAGE_PREFERENCE", Context.MODE_PRIVATE);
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


    //function for find viewid
    private void findId() {
        // findViewById needs the layout set by setContentView first; loadingFonts runs at the end
        // because settingFonts uses every view found here.
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        pumping_end_time_txt = (TextView) findViewById(R.id.tl_txt1);
        dismantling_cleaning_time_txt = (TextView) findViewById(R.id.tl_txt41);
        pump_left_site_txt = (TextView) findViewById(R.id.tl_txt5);
        next = (TextView) findViewById(R.id.next);
        pl = (TextView) findViewById(R.id.pl);
        pl2 = (TextView) findViewById(R.id.pl2);
        p3 = (TextView) findViewById(R.id.p3);
        pl4 = (TextView) findViewById(R.id.pl4);
        pl5 = (TextView) findViewById(R.id.pl5);
        peises = (TextView) findViewById(R.id.peises);
        wastage = (TextView) findViewById(R.id.wastage);
        unit = (TextView) findViewById(R.id.unit);
        take_photo = (TextView) findViewById(R.id.take_photo);
        pl6 = (TextView) findViewById(R.id.pl6);
        pl7 = (TextView) findViewById(R.id.pl7);
        quantity_pumped_txt = (EditText) findViewById(R.id.tl_txt);
        no_of_hours_txt = (EditText) findViewById(R.id.tl_txt2);
        peises_txt = (EditText) findViewById(R.id.peises_txt);
        wastage_txt = (EditText) findViewById(R.id.wastage_txt);
        pumping_speed_txt = (EditText) findViewById(R.id.tl_txt7);
        yes = (RadioButton) findViewById(R.id.yes);
        no = (RadioButton) findViewById(R.id.no);
        openCamera = (ImageView) findViewById(R.id.openc);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        yn = (RadioGroup) findViewById(R.id.choose);
        loadingFonts();
    }


    //function for loading fonts
    private void loadingFonts() {
        // The font file is read from the app assets each time the screen is created and then
        // applied to the form views.
        century = Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        settingFonts();
    }


    //function for setting fonts
    private void settingFonts() {
        // Relies on every view found in findId; a view missing from the layout would leave a null
        // field and throw here.
        toolbar_title.setTypeface(century);
        pumping_end_time_txt.setTypeface(century);
        dismantling_cleaning_time_txt.setTypeface(century);
        pump_left_site_txt.setTypeface(century);
        next.setTypeface(century);
        quantity_pumped_txt.setTypeface(century);
        no_of_hours_txt.setTypeface(century);
        peises_txt.setTypeface(century);
        wastage_txt.setTypeface(century);
        pl.setTypeface(century);
        pl2.setTypeface(century);
        p3.setTypeface(century);
        pl4.setTypeface(century);
        pl5.setTypeface(century);
        peises.setTypeface(century);
        wastage.setTypeface(century);
        unit.setTypeface(century);
        pumping_speed_txt.setTypeface(century);
        take_photo.setTypeface(century);
        pl6.setTypeface(century);
        pl7.setTypeface(century);
        yes.setTypeface(century);
        no.setTypeface(century);
    }


    //function for back pressing
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen and only shows the
        // message.
        dialog("You can't go back.");
    }


    //function for timepicker
    public void timePicker() {
        // Opens a 24-hour picker set to the current time. Picking a time writes it unpadded (9 and
        // 5 give "9:5"), builds today's date with that hour and minute, subtracts the start time
        // saved in TIME, and fills the hours and speed fields.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                pumping_end_time_txt.setText(selectedHour + ":" + selectedMinute);
                SharedPreferences time_preference = getSharedPreferences("TIME", MODE_PRIVATE);
                // If no start time was saved, the default 0 is subtracted, so the difference is
                // the full epoch time of the picked moment.
                long startTime = time_preference.getLong("milliseconds", 0);
                String input;
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate = df.format(c.getTime());
                // With hour 9 and minute 5 the string ends in "-9-5"; the HH-mm pattern still
                // parses one-digit parts because the number fields are not fixed-width when
                // parsing.
                input = formattedDate + "-" + selectedHour + "-" + selectedMinute;
                try {
                    Date date = new SimpleDateFormat("dd-MM-yyyy-HH-mm").parse(input);
                    endTimeMillis = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A picked time at or before the saved start, on today's date, gives a total of
                // zero or less. Only the Time Error toast is shown, and hours and speed keep their
                // old text.
                long totalTime = endTimeMillis - startTime;
                if (totalTime > 0) {
                    // Whole hours, then the minutes left over: 9,000,000 ms is 2 hours and 150
                    // minutes, 150 minus 120 leaves 30, shown as "2:30". Minutes are not padded,
                    // so 2 h 5 min shows "2:5".
                    no_of_hours_txt.setText(TimeUnit.MILLISECONDS.toHours(totalTime) + ":"
                            + (TimeUnit.MILLISECONDS.toMinutes(totalTime) - TimeUnit.HOURS.toMinutes(TimeUnit
                            .MILLISECONDS.toHours(totalTime))));
                    // Hours with their fraction for the speed: 9,000,000 / 3,600,000 gives 2.5.
                    float time = (float) totalTime / TimeUnit.HOURS.toMillis(1);
                    // The quantity field is parsed here when the time is picked. If it is still
                    // empty or not a number, the user is asked for it and the speed is not set.
                    Float quantity;
                    try {
                        quantity = Float.parseFloat(quantity_pumped_txt.getText().toString());
                    } catch (NumberFormatException e) {
                        dialog("Please fill the quantity pumped.");
                        return;
                    }
                    if(time!=0){
                        // Quantity over the hours with their fractions: 95.5 over 2h30 gives
                        // 95.5 / 2.5, shown as "38.2".
                        float res = quantity / time;
                        pumping_speed_txt.setText(Float.toString(res));
                    }else{
                        pumping_speed_txt.setText("0");
                    }
                } else {
                    Toast.makeText(TransitMixer_four.this, "Time Error", Toast.LENGTH_LONG).show();
                }

            }
        }, hour, minute, true);//Yes 24 hour time

        mTimePicker.setTitle("Select Time");

        mTimePicker.show();

    }

    //function for timepicker
    public void timePicker1() {
        // Fills the dismantling and cleaning time with a zero-padded 24-hour value through pad, so
        // 9 and 5 give "09:05"; nothing else is derived from this pick.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                dismantling_cleaning_time_txt.setText(pad(selectedHour) + ":" + pad(selectedMinute));
            }
        }, hour, minute, true);//Yes 24 hour time

        mTimePicker.setTitle("Select Time");

        mTimePicker.show();

    }

    //function for timepicker
    public void timePicker2() {
        // Works like timePicker1 but writes the time the pump left the site, padded the same way.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                pump_left_site_txt.setText(pad(selectedHour) + ":" + pad(selectedMinute));
            }
        }, hour, minute, true);//Yes 24 hour time

        mTimePicker.setTitle("Select Time");

        mTimePicker.show();

    }


    //function for stamping time and date on an image and encoding it as base64
    public String getStringImage(Bitmap bmp, String time, String date) {
        // Returns null if anything in the block throws, including a null bitmap from a file that
        // could not be decoded; Upload checks for that null.
        String encodedImage = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int srcWidth = bmp.getWidth();
            int srcHeight = bmp.getHeight();
            // Both sides are doubled, so 160 by 120 becomes 320 by 240, and the stamp is drawn on
            // the scaled copy.
            int dstWidth = (int) (srcWidth * 2.0f);
            int dstHeight = (int) (srcHeight * 2.0f);
            bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
            Canvas cs = new Canvas(bmp);
            Paint tPaint = new Paint();
            tPaint.setTextSize(35);
            tPaint.setColor(Color.GRAY);
            tPaint.setStyle(Paint.Style.FILL);
            // measureText gives the width of "yY", which is used here as a vertical offset: the
            // text baseline sits that many pixels plus 15 below the top edge, 20 pixels in from
            // the left.
            float height = tPaint.measureText("yY");
            cs.drawText(time + "\n" + date, 20f, height + 15f, tPaint);
            // JPEG at quality 100, then Base64 with the DEFAULT flag, which breaks the encoded
            // text into lines.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] imageBytes = baos.toByteArray();

            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    // Saves the captured photo and stores its path, name, date and time
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture for CAMERA_REQUEST is handled; a cancelled capture leaves
        // counter and the stored slots unchanged.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // With no output location given, the camera returns its bitmap in the "data" extra; it
            // is doubled in size the same way as in getStringImage and then saved.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int srcWidth = thumbnail.getWidth();
            int srcHeight = thumbnail.getHeight();
            int dstWidth = (int) (srcWidth * 2.0f);
            int dstHeight = (int) (srcHeight * 2.0f);
            thumbnail = Bitmap.createScaledBitmap(thumbnail, dstWidth, dstHeight, true);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // The name stored for the server; the file on disk gets its own millisecond name on
            // the next line.
            imagename = System.currentTimeMillis() + ".jpg";
            // The file is written to the external storage root. If writing fails, the user is told
            // and the photo is neither stored nor counted.
            destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            FileOutputStream fo;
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
            // The date and time taken now are stored with the slot and later drawn onto the image
            // before upload.
            getDate();
            getTime();
            sharedPreferences = getSharedPreferences("IMAGE_PREFERENCE", Context.MODE_PRIVATE);
            ed = sharedPreferences.edit();
            // counter picks the slot: 0 fills path0, imagename1, date1, time1 and imageView1; 1
            // fills the second set; 2 fills the third. The increment below moves the next photo to
            // the next slot and tells Upload how many photos to send.
            switch (counter) {

                case 0:
                    imageView1.setImageBitmap(thumbnail);
                    ed.putString("path0", destination + "");
                    ed.putString("imagename1", imagename);
                    ed.putString("date1", formattedDate);
                    ed.putString("time1", formattedTime);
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
            counter++;
            // commit writes synchronously, so a later imagePath call in Upload reads these
            // entries.
            ed.commit();

        }
    }

    //function for getting date
    private void getDate() {
        // Today's date as dd-MM-yyyy: the 5th day of the 3rd month gives "05-03-" followed by the
        // four-digit year.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        formattedDate = df.format(c.getTime());

    }


    //function for getting time
    private void getTime() {
        Calendar c = Calendar.getInstance();
        // A 12-hour time with its AM/PM marker, as in "02:05 PM". This is the time stamp sent and
        // drawn on the photo.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        formattedTime = df.format(c.getTime());
    }


    //function to capture image
    private void captureImage() {
        // No output extra is added, so the camera app returns a bitmap in the result's data extra,
        // which onActivityResult reads.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }


    //function  for padding
    public String pad(int input) {
        // Adds one leading zero below 10: 7 gives "07", 0 gives "00" and 12 stays "12".
        String str = input >= 10 ? Integer.toString(input) : "0" + Integer
                .toString(input);
        return str;
    }

    //function for uploading data with images

    private void Upload() {
        // Reloads the stored entries, encodes all three paths, copies the fields, then posts with
        // Volley; the progress dialog stays up until a reply or an error comes back.
        imagePath();
        img1 = getStringImage(BitmapFactory.decodeFile(path0), time1, cap_date1);
        img2 = getStringImage(BitmapFactory.decodeFile(path1), time2, cap_date2);
        img3 = getStringImage(BitmapFactory.decodeFile(path2), time3, cap_date3);
        // A photo to be sent that can't be read any more is not sent: the photos are taken again.
        if (img1 == null || counter > 1 && img2 == null || counter > 2 && img3 == null) {
            // With counter at 2, only img1 and img2 must be set and img3 is ignored. Resetting
            // counter sends the next capture to slot one again, and Next asks for a photo once
            // more.
            counter = 0;
            dialog("Photo could not be read. Please take photo.");
            return;
        }

        // The values are copied into fields here because getParams runs later, when Volley builds
        // the request body, and reads these fields rather than the views.
        quantity_pumped = quantity_pumped_txt.getText().toString().trim();
        pumping_end_time = pumping_end_time_txt.getText().toString().trim();
        no_of_hours = no_of_hours_txt.getText().toString().trim();
        no_of_pieces = peises_txt.getText().toString().trim();
        dismantling_cleaning_time = dismantling_cleaning_time_txt.getText().toString().trim();
        wastage_at_site = wastage_txt.getText().toString().trim();
        pump_left_site = pump_left_site_txt.getText().toString().trim();
        pumping_speed = pumping_speed_txt.getText().toString().trim();
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Uploading Please wait...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply other than exactly "Success" only closes the progress dialog, leaving
                // the user on this screen with no message.
                if (response.equals("Success")) {
                    Intent i = new Intent(TransitMixer_four.this, TransitMixerSix.class);
                    startActivity(i);
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are shown as the VolleyError text; the form and stored
                // photos stay as they were, so Next can be pressed again.
                Toast.makeText(TransitMixer_four.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The photo sets follow counter: with 1 only photo1 with its name, date and time
                // is sent, with 2 the first two sets, with 3 all three. Next ensures counter is at
                // least 1.
                Map<String, String> params = new HashMap<String, String>();
                params.put("quantity_pumped", quantity_pumped);
                // jobid comes from the JOBID preferences and is null if no job id was stored; Volley
                // then fails the request and the error is shown.
                params.put("job_id", jobid);
                params.put("pumping_end_time", pumping_end_time);
                params.put("no_of_hours", no_of_hours);
                params.put("dismantling_cleaning_time", dismantling_cleaning_time);
                params.put("pavers_produced", value);
                params.put("no_of_pieces", no_of_pieces);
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
                params.put("wastage_at_site", wastage_at_site);
                params.put("pump_left_site", pump_left_site);
                params.put("pumping_speed", pumping_speed);
                return params;
            }
        };
        // Timeout of 50,000 ms with one retry and a backoff multiplier of 1.0, so the retry's
        // timeout grows to 100,000 ms (50,000 plus 50,000 × 1.0).
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // The request goes through the app's shared AppController instance under the tag
        // transit_mixer_new_details.
        AppController.getInstance().addToRequestQueue(stringRequest, "transit_mixer_new_details");
    }
}
