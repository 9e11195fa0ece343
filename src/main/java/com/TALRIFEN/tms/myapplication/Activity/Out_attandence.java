/*
 * Records the end of a ride from this screen. A camera photo is written to a file, scaled,
 * PNG-encoded and kept in img as Base64, and the user types the out reading, remarks and closing
 * place. Submit takes one of two paths. When the stored bookingId is non-empty it posts the
 * booking start, then the booking completion, then runs sendData; otherwise it runs sendData
 * directly. sendData validates the inputs, needs GPS on, writes the end-ride row through
 * DataLayer, stops the work tagged "LocationJob", clears the stored ride_id and opens
 * Profile_page.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.work.WorkManager;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.DataLayer;
import com.TALRIFEN.tms.myapplication.Profile_page;
import com.TALRIFEN.tms.myapplication.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Out_attandence extends BaseActivity {
    Button select_pic, Submit;
    /**
     * Filled from AppPreference once in onCreate, so later preference changes are not seen by this
     * instance; bookingId picks the submit path and s_reading is the start reading the out reading
     * is checked against.
     */
    String s_reading, ride_id, visit, bookingId, access_token;
    Bitmap bmp;
    /**
     * Base64 text of the last captured photo, null until onActivityResult succeeds once; it is
     * passed as-is to InsertEndRide.
     */
    String img;
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    EditText oread, oremark, Address, Remar;
    DataLayer dataLayer1;
    RequestQueue requestQueue;
    CircleImageView profile_image;
    /**
     * The request code the camera is started with and the only one onActivityResult acts on.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Written by createImageFile before the camera opens and read back in onActivityResult to load
     * the full image; being static it is not tied to one instance of the activity.
     */
    private static String picturePath;
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_attandence);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(Out_attandence.this);
        getSupportActionBar().hide();
        select_pic = findViewById(R.id.select);
        Submit = findViewById(R.id.submit);
        oread = findViewById(R.id.oreading);
        oremark = findViewById(R.id.oremark);

        Address = findViewById(R.id.address);
        Remar = findViewById(R.id.Remark);
        dataLayer1 = new DataLayer(getApplicationContext());
        profile_image = findViewById(R.id.profile_image);
        // These keys are read here only.
        visit = AppPreference.getInstance(Out_attandence.this).getString("visit");
        access_token = AppPreference.getInstance(Out_attandence.this).getString("token");
        s_reading = AppPreference.getInstance(Out_attandence.this).getString("s_reading");
        ride_id = AppPreference.getInstance(Out_attandence.this).getString("ride_id");
        bookingId = AppPreference.getInstance(Out_attandence.this).getString("bookingId");
        requestQueue = Volley.newRequestQueue(Out_attandence.this);

        // Without camera permission a click only asks for it, and the permission callback clicks
        // again. With it, the camera gets a fresh file to write into.
        select_pic.setOnClickListener(v -> {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);

            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no app can handle the capture intent, the click does nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File imageFile = null;

                    try {

                        // An IOException is swallowed and imageFile stays null, so the camera is
                        // not launched at all.
                        imageFile = createImageFile();

                    } catch (IOException ex) {
                    }

                    if (imageFile != null) {

                        // Same value createImageFile has just stored.
                        picturePath = imageFile.getAbsolutePath();
                    }

                    if (imageFile != null) {
                        // The authority string must match the FileProvider the app declares, or
                        // getUriForFile throws; the same authority is used again in
                        // onActivityResult.
                        Uri imageUri = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "com.TALRIFEN.tms.myapplication.provider", imageFile);
                        // With EXTRA_OUTPUT the camera writes the full image to this file, so the
                        // result is read from picturePath rather than from the returned intent.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
        });

        Submit.setOnClickListener(v -> {

            // An empty bookingId means there is no booking to close on the server, so only the
            // local save runs.
            if (!bookingId.equals("")) {
                sendDataOnServer(bookingId);

            } else {
                sendData();
            }

        });
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The "JPEG_" prefix and the ".PNG" suffix below are only parts of the file name; the
        // content is whatever the camera app writes.
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a unique run of digits between prefix and suffix, so two shots taken
        // in the same second still get different files in the app's own pictures directory.
        File image = File.createTempFile(imageFileName, ".PNG", storageDir);
        picturePath = image.getAbsolutePath();
        System.out.println("Cameraimage: path" + picturePath);

        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // grantResults is empty when the permission request was cancelled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                // The select button now finds the permission granted and opens the camera with
                // the image file and REQUEST_IMAGE_CAPTURE that onActivityResult handles.
                select_pic.performClick();
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Step 1 of 3: posts the booking start. sendSecondData runs only when the status equals the
     * exact literal below. Any other status or a network error hides the progress dialog and is
     * shown to the user.
     */
    private void sendDataOnServer(String bookingId) {
        showpDialog();
        // Form-encoded POST carrying only booking_id, authorised with the bearer token read in
        // onCreate.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Url.HTTP+"api/cab/start",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String message = obj.getString("status");
                            // Exact, case-sensitive comparison: any other wording, even a success,
                            // stops the chain and toasts the status text. The dialog stays open
                            // while the second request runs.
                            if (message.equals("success! Booking completed success")) {
                                sendSecondData(bookingId);

                            } else {
                                hidepDialog();
                                Toast.makeText(Out_attandence.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            hidepDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                Toast.makeText(Out_attandence.this, "Server Slow Down", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("booking_id", bookingId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + access_token);
                params.put("Accept", "application/json");
                return params;
            }
        };

        // 20-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Step 2 of 3: posts the booking completion, then calls sendData on the same exact status
     * string. The dialog is hidden on any response and on a network error; another status or the
     * error is shown to the user.
     */
    private void sendSecondData(String bookingId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Url.HTTP+"api/cab/complete",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing, so the dialog closes even if the body is not
                            // JSON; sendData then runs without a dialog.
                            hidepDialog();
                            JSONObject obj = new JSONObject(response);
                            String message = obj.getString("status");
                            if (message.equals("success! Booking completed success")) {
                                // sendData can still stop on its own checks, leaving the server
                                // booking completed but no local end-ride row.
                                sendData();

                            } else {
                                Toast.makeText(Out_attandence.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                Toast.makeText(Out_attandence.this, "Server Slow Down", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("booking_id", bookingId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + access_token);
                params.put("Accept", "application/json");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen and moves this task behind, instead of finishing,
        // so the activity and the typed values stay as they are.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        moveTaskToBack(false);
    }

    public void sendData() {
        String oread1 = oread.getText().toString();
        String oremark1 = oremark.getText().toString();
        String address = Address.getText().toString();
        String rema = Remar.getText().toString();

        // Only an empty reading is stopped here.
        if (oread1.equals("") || oread1.equals(null)) {
            Toast.makeText(Out_attandence.this, "Enter Out reading...", Toast.LENGTH_LONG).show();
        } else {
            // Readings are compared numerically. With a start of 1200.5, an out reading of 1199 is
            // rejected, while 1200.5 or more passes, because only a strictly smaller value fails.
            double sread = Double.parseDouble(s_reading);
            double eread = Double.parseDouble(oread1);
            if(eread<sread){
                Toast.makeText(Out_attandence.this, "Invalid your Out reading...", Toast.LENGTH_LONG).show();
            }
            else if (profile_image.getDrawable() == null) {

                Toast.makeText(Out_attandence.this, "Select Out reading image...", Toast.LENGTH_LONG).show();
            } else if (address.isEmpty()) {
                Toast.makeText(Out_attandence.this, "Enter Ride closed at.", Toast.LENGTH_LONG).show();
            } else if (oremark1.isEmpty()) {
                Toast.makeText(Out_attandence.this, "Enter All places visited and purpose of visit.", Toast.LENGTH_LONG).show();
            } else {
                boolean gpsStatus = false;
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Any exception leaves gpsStatus false, which is treated as GPS being off.
                try {
                    gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }catch(Exception ex){}

                if (!gpsStatus) {
                    Toast.makeText(Out_attandence.this, "Please enabled location first", Toast.LENGTH_SHORT).show();
                } else {
                    // The location lookup is asynchronous and is not awaited, so the end-ride row
                    // is written first and the location row may come later or not at all.
                    updateLocation();
                    dataLayer1.InsertEndRide(visit, ride_id, img, oremark1, oread1, getDateTime(), address, "0",rema);
                    WorkManager.getInstance().cancelAllWorkByTag("LocationJob");

                    Intent profileIntent = new Intent(Out_attandence.this, Profile_page.class);
                    // Only the stored preference is cleared; the ride_id field keeps its value,
                    // which the pending location callback still uses.
                    AppPreference.getInstance(Out_attandence.this).setString("ride_id", "");
                    startActivity(profileIntent);
                }
            }
        }
    }

    private void updateLocation() {
        // Returns silently when neither fine nor coarse location is granted, so no location row is
        // written.
        if (ActivityCompat.checkSelfPermission(Out_attandence.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Out_attandence.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // getLastLocation returns the cached fix rather than a new reading, and the listener is
        // tied to this activity's lifecycle.
        fusedLocationClient.getLastLocation().addOnSuccessListener(Out_attandence.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    // Coordinates are stored as decimal strings against the ride_id held by this
                    // instance.
                    dataLayer.InsertLocation(ride_id, location.getLatitude() + "", location.getLongitude() + "");

                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or another request code changes nothing, so an earlier photo and img
        // stay in place.
        if (requestCode == REQUEST_IMAGE_CAPTURE)
            if (resultCode == RESULT_OK) {

                try {
                    // Relies on picturePath set before the camera opened; the camera has written
                    // the full image into this file.
                    File f = new File(picturePath);
                    Uri contentUri1 = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "com.TALRIFEN.tms.myapplication.provider", f);

                    System.out.println("Cameraimage: " + contentUri1);

                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri1);
                    // Scaled to a fixed 400x460 without filtering and without keeping the aspect
                    // ratio; a 3000x4000 photo ends up squeezed into 400x460.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, 400, 460, false);
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 is ignored. The Base64 below uses
                    // DEFAULT, which inserts line breaks.
                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
                    // Setting the bitmap also makes profile_image non-empty, which is the photo
                    // check in sendData.
                    profile_image.setImageBitmap(resizedBitmap);
                    byte[] b = bs.toByteArray();
                    // Each successful capture replaces img.
                    img = Base64.encodeToString(b, Base64.DEFAULT);
                    System.out.println("Cameraimage: picture " + img);
                } catch (Exception e1) {
                    System.out.println("Cameraimage: " + e1.getLocalizedMessage());
                    e1.printStackTrace();
                }

            }
    }

    /**
     * Returns true only when a running service whose class name equals LocationServices' class
     * name is in the foreground; a null ActivityManager or no match gives false.
     */
    public boolean isLocationServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (LocationServices.class.getName().equals(runningService.service.getClassName())) {
                    if (runningService.foreground) {
                        return true;
                    }

                }

            }
            return false;
        }
        return false;
    }

}
