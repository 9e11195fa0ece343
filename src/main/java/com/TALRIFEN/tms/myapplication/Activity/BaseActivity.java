package com.TALRIFEN.tms.myapplication.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.TALRIFEN.tms.myapplication.DataLayer;
import com.TALRIFEN.tms.myapplication.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Common base of the screens: the local store, a progress dialog, toasts, the location permission
 * and the time stamps that ride rows and ride ids are made from.
 */
public class BaseActivity extends AppCompatActivity {
    public DataLayer dataLayer;
    public LocationManager locationManager;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so a subclass must call super.onCreate before it touches dataLayer.
        dataLayer = new DataLayer(this);
    }

    public void showpDialog() {
        // Each call makes a new dialog, and hidepDialog closes only the latest one. Call
        // hidepDialog only after showpDialog, because pDialog is null until then.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Data Loading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    public void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public void ShowToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for fine location when it is not granted yet; returns whether it already is.
     */
    public boolean checkLocationPermission1() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.MY_PERMISSIONS_REQUEST_LOCATION);
            // False means the request has only been sent. The user's answer comes back to the
            // activity under MainActivity.MY_PERMISSIONS_REQUEST_LOCATION.
            return false;
        }
        return true;
    }

    /** Now as yyyy-MM-dd HH:mm:ss, the form ride times are stored and parsed in. */
    public String getDateTime() {
        // HH is 24-hour, so half past nine at night reads as 2026-12-21 21:30:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    /** Now as yyyyMMddHHmmss, the tail of a new ride id. */
    public String getDateTime1() {
        // Same instant without separators, e.g. 20261221213000. It has one-second resolution, so
        // two ids made within the same second share this tail.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
    }
}
