/*
 * Ends a ride: once the three required text fields are filled and GPS is on, it records the end
 * through DataLayer.InsertEndRide and asks for the last known location. It then cancels the
 * "LocationJob" work, clears ride_id and opens Profile_page. The image sent is always the bundled
 * notavail drawable encoded as a Base64 PNG, and ride_id is read once in onCreate.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.DataLayer;
import com.TALRIFEN.tms.myapplication.Profile_page;
import com.TALRIFEN.tms.myapplication.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;

public class OutAttandence_travel extends BaseActivity {
    EditText Address, pvisit, Remark,oremark;
    Button Submit;
    RequestQueue requestQueue;
    String access_token;
    DataLayer dataLayer1;
    /**
     * Rebuilt from the notavail drawable on every sendData call, so it never holds a photo.
     */
    String img;
    private FusedLocationProviderClient fusedLocationClient;
    String ride_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_attandence_travel);
        getSupportActionBar().hide();
        oremark = findViewById(R.id.oremark);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        Address = findViewById(R.id.address);
        pvisit = findViewById(R.id.pvisit);
        Remark = findViewById(R.id.Remark);
        dataLayer1 = new DataLayer(getApplicationContext());
        // The token here comes from AppPreference, while Otp_page reads it from the "Mypref"
        // shared preferences.
        access_token = AppPreference.getInstance(OutAttandence_travel.this).getString("token");
        ride_id = AppPreference.getInstance(OutAttandence_travel.this).getString("ride_id");
        requestQueue = Volley.newRequestQueue(this);
        Submit = findViewById(R.id.submit);
        Submit.setOnClickListener(v -> sendData());
    }

    /**
     * Shows the home screen and then moves the task back; moveTaskToBack(false) has effect only
     * when this activity is the root of its task.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        this.moveTaskToBack(false);

    }

    /**
     * The drawable is decoded and encoded on every tap, before any check. The required fields are
     * checked in order: ride start (pvisit), ride end (address), then places visited (oremark).
     * Remark may be empty.
     */
    public void sendData() {
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.notavail);
        @SuppressLint({"NewApi", "LocalSuppress"}) ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] imageBytes = stream.toByteArray();
        img = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        String oremark1 = oremark.getText().toString();
        String address = Address.getText().toString();
        String Rema = Remark.getText().toString();
        String visit = pvisit.getText().toString();


        if (visit.isEmpty()) {
            Toast.makeText(OutAttandence_travel.this, "Enter Ride started from.", Toast.LENGTH_LONG).show();
        } else if (address.isEmpty()) {
            Toast.makeText(OutAttandence_travel.this, "Enter Ride closed at.", Toast.LENGTH_LONG).show();
        }
        else if (oremark1.isEmpty()) {
            Toast.makeText(OutAttandence_travel.this, "Enter All places visited and purpose of visit.", Toast.LENGTH_LONG).show();
        } else {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
            }
            if (!gps_enabled) {
                Toast.makeText(OutAttandence_travel.this, "Please enabled location first", Toast.LENGTH_SHORT).show();

            } else {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // The location request runs asynchronously, so InsertEndRide below runs before any
                // location is stored. The callback uses the ride_id field captured in onCreate,
                // not the preference cleared below.
                updateLocation();
                dataLayer1.InsertEndRide(visit, ride_id, img, oremark1, "000", getDateTime(), address, "0",Rema);
                // Without fine location permission it is requested again; the location job is
                // cancelled either way, since ride_id is cleared and the ride has ended.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
                WorkManager.getInstance().cancelAllWorkByTag("LocationJob");
                Intent intent = new Intent(OutAttandence_travel.this, Profile_page.class);
                // Clearing ride_id marks that no ride is active, in the same way the cancel button
                // in Otp_page does.
                AppPreference.getInstance(OutAttandence_travel.this).setString("ride_id", "");
                startActivity(intent);
            }
        }
    }

    /**
     * Returns silently when neither fine nor coarse location is granted. Otherwise it stores the
     * last known fix through the dataLayer field inherited from BaseActivity, not this class's
     * dataLayer1.
     */
    private void updateLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can yield null when no fix is cached, and then nothing
                        // is stored.
                        if (location != null) {

                            dataLayer.InsertLocation(ride_id, "" + location.getLatitude(), "" + location.getLongitude());
                        }
                    }
                });
    }
}
