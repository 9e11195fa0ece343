/*
 * Starts a ride by collecting a start reading, remarks and a camera photo, then recording them
 * through DataLayer.InsertStartRide. The photo path runs Select_Picture (permission check, file
 * creation, camera launch) to onActivityResult, which reads the file back by the static
 * picturePath and leaves a Base64 PNG in img for sendData to send. Starting a ride also enqueues a
 * periodic location job tagged "LocationJob" and, after a five-second wait, opens Out_Profile.
 * Cancel stops that job, clears the stored ride_id and returns to Profile_page. The ride id, ride
 * type and vendor are read once from AppPreference in onCreate.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.DataLayer;
import com.TALRIFEN.tms.myapplication.Out_Profile;
import com.TALRIFEN.tms.myapplication.Profile_page;
import com.TALRIFEN.tms.myapplication.R;
import com.TALRIFEN.tms.myapplication.workmanager.SaveLocation;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class Otp_page extends BaseActivity{
    Button startride, cancel;
    CircleImageView profile_image;
    /**
     * Static, so the path set in createImageFile before the camera launches is still there for
     * onActivityResult even if this activity instance is recreated while the camera app runs, as
     * long as the process lives.
     */
    private static String picturePath;
    EditText iremark, s_reading;
    TextView imname;
    Button select;
    Calendar c;
    DataLayer dataLayer1;
    SimpleDateFormat dateformat;
    String datetime;
    String access_token, vendor;
    RequestQueue requestQueue;
    /**
     * img stays null until a capture succeeds in onActivityResult; sendData passes it to
     * InsertStartRide as it stands.
     */
    String img, ride_id, ridetype;
    /**
     * Request codes let onActivityResult and onRequestPermissionsResult tell these results apart
     * from others.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Built once in onCreate but enqueued only when sendData actually starts a ride.
     */
    WorkRequest workRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_page);
        getSupportActionBar().hide();
        SharedPreferences sharedPreferences = getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        access_token = sharedPreferences.getString("token", "");
        ride_id = AppPreference.getInstance(Otp_page.this).getString("ride_id");
        ridetype = AppPreference.getInstance(Otp_page.this).getString("rideType");
        vendor = AppPreference.getInstance(Otp_page.this).getString("vendor");

        // Fifteen minutes is the shortest interval WorkManager accepts for periodic work; the tag
        // is what the cancel button here and OutAttandence_travel use to stop it.
        workRequest = new PeriodicWorkRequest.Builder(SaveLocation.class, 15, TimeUnit.MINUTES).addTag("LocationJob")
                .build();
        requestQueue = Volley.newRequestQueue(this);

        // Uses request code 1, which onRequestPermissionsResult does not handle, so that result
        // goes only to the superclass.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
        dataLayer1 = new DataLayer(getApplicationContext());

        startride = findViewById(R.id.startride);
        cancel = findViewById(R.id.cancelride);
        profile_image = findViewById(R.id.profile_image);
        iremark = findViewById(R.id.iremark);
        s_reading = findViewById(R.id.reading);
        imname = findViewById(R.id.iname);

        select = findViewById(R.id.select);
        startride.setOnClickListener(v -> sendData());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the location job and clears ride_id to an empty string before leaving, so
                // no ride is marked as active.
                WorkManager.getInstance().cancelAllWorkByTag("LocationJob");
                AppPreference.getInstance(Otp_page.this).setString("ride_id","");
                Intent i1 = new Intent(Otp_page.this, Profile_page.class);
                startActivity(i1);
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Picture();
            }
        });
    }

    /**
     * Without camera permission this only requests it; onRequestPermissionsResult calls back here
     * once it is granted. If no camera app resolves, or createImageFile throws, the camera is not
     * launched and the user sees no message.
     */
    private void Select_Picture() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);

        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ignored) {
                }
                if (photoFile != null)
                    picturePath = photoFile.getAbsolutePath();
                if (photoFile != null) {
                    //noinspection ConstantConditions
                    Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()),
                            "com.TALRIFEN.tms.myapplication.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }

    }

    /**
     * Creates a file named JPEG_<yyyyMMdd_HHmmss>_ followed by random digits from createTempFile
     * and a .PNG suffix, in the app's external Pictures directory, and records its path in
     * picturePath.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        //noinspection ConstantConditions
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName, /* prefix */
                ".PNG", /* suffix */
                storageDir/* directory */);
        picturePath = image.getAbsolutePath();
        System.out.println("Cameraimage: path" + picturePath);
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // grantResults is empty when the request is interrupted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Select_Picture();
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Sends the user to the home screen instead of finishing, so this activity stays on its task
     * and back never returns to the previous screen.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks run in order: reading, remarks, image, then GPS. The first failure shows its toast
     * and stops. The reading is saved under "s_reading" before any check runs, so a rejected
     * attempt still overwrites it.
     */
    public void sendData() {
        System.out.println("send data otp: "+ride_id);
        String s_reading1 = s_reading.getText().toString();
        String iremark1 = iremark.getText().toString();
        // This timestamp comes from getDateTime and goes to InsertStartRide. The separately
        // formatted datetime below is stored only under "time".
        String ime = getDateTime();
        AppPreference.getInstance(Otp_page.this).setString("s_reading", s_reading1);
        if (s_reading1.equals("") || s_reading1.equals(null)) {
            Toast.makeText(Otp_page.this, "Enter in reading...", Toast.LENGTH_LONG).show();
        } else if (iremark1.equals("") || iremark1.equals(null)) {
            Toast.makeText(Otp_page.this, "Enter Remarks...", Toast.LENGTH_LONG).show();
        } else if (profile_image.getDrawable() == null) {
            Toast.makeText(Otp_page.this, "Select in reading image...", Toast.LENGTH_LONG).show();

        } else {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            try {
                // An exception from the provider query is swallowed, leaving gps_enabled false, so
                // it is treated as GPS being off.
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
            }
            if (!gps_enabled) {
                Toast.makeText(Otp_page.this, "Please enabled location first", Toast.LENGTH_SHORT).show();
            } else {
                final ProgressDialog progressDialog = new ProgressDialog(Otp_page.this);
                progressDialog.setMessage("Loading");
                progressDialog.setCancelable(false);
                progressDialog.show();
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                c = Calendar.getInstance();
                // Gives a value such as 2024-03-05 14:07:09 once formatted, which is then stored
                // under "time".
                dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                datetime = dateformat.format(c.getTime());
                System.out.println("send data time: "+datetime);
                AppPreference.getInstance(Otp_page.this).setString("time", datetime);
                dataLayer1.InsertStartRide(ride_id, iremark1, s_reading1, img, ime,ridetype,"0",vendor);
                // The periodic location job starts only with the ride itself.
                WorkManager.getInstance(this).enqueue(workRequest);
                Log.e("data", getDateTime());
                // A 5000 ms timer with an empty onTick works as a plain five-second delay. The
                // non-cancelable dialog stays up until onFinish dismisses it, sets "travel" to
                // "no" and opens Out_Profile.
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(Otp_page.this, Out_Profile.class);
                        AppPreference.getInstance(Otp_page.this).setString("travel", "no");
                        startActivity(intent);
                    }
                }.start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful capture under REQUEST_IMAGE_CAPTURE is handled; a cancelled camera
        // leaves img and the image view as they were.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            try {
                File f = new File(picturePath);
                //noinspection ConstantConditions
                Uri uri = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()),
                        "com.TALRIFEN.tms.myapplication.provider", f);
                System.out.println("Cameraimage: " + uri);
                // Scales the full photo to exactly 400x460 without filtering, so the aspect ratio
                // is not kept. The PNG quality of 100 has no effect, since PNG is lossless.
                Bitmap bmp = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), 400, 460, false);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                profile_image.setImageBitmap(bmp);
                byte[] byteArray = stream.toByteArray();
                // Base64.DEFAULT inserts line breaks into the output. Any failure above is only
                // printed, which leaves img at its previous value.
                img = Base64.encodeToString(byteArray, Base64.DEFAULT);
                System.out.println("Cameraimage: picture "+img);
            } catch (Exception e) {
                System.out.println("Cameraimage: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }
}
