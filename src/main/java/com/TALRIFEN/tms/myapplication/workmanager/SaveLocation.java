/*
 * A WorkManager job that saves the device's last known location against the ride id stored in app
 * preferences. doWork hands the lookup to the main thread and reports success at once. The
 * location request, permission check and database insert then happen later, on their own.
 */
package com.TALRIFEN.tms.myapplication.workmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.DataLayer;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SaveLocation extends Worker {

    /**
     * These fields are filled in on every run inside updateLocation, not in the constructor.
     */
    String  ride_id;
    DataLayer dataLayer;
    private FusedLocationProviderClient fusedLocationClient;
    public SaveLocation(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // doWork runs on a background thread. The lookup is posted to the main thread executor, so
        // the location listener is registered from the main thread.
        ContextCompat.getMainExecutor(getApplicationContext()).execute(new Runnable() {
            @Override
            public void run() {
                updateLocation();
            }
        });



        // This returns before the posted task has run, so WorkManager records success even if
        // permission is missing or no location is found.
        return Result.success();
    }

    private void updateLocation() {
        ride_id = AppPreference.getInstance(getApplicationContext()).getString("ride_id");

        System.out.println("Data:- "+ride_id+"---");

        dataLayer = new DataLayer(getApplicationContext());
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        // Either fine or coarse permission is enough. The method stops only when both are denied.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // no location permission, nothing to record
            return;
        }
        // getLastLocation returns a cached fix and does not request a new one. It can complete
        // with null, for example when no fix has been taken yet.
        fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // no last known location available
                if (!task.isSuccessful() || task.getResult() == null) {
                    return;
                }

                // Concatenating with "" turns each double into its Double.toString text, so a
                // latitude of 12.5 is stored as "12.5".
                dataLayer.InsertLocation(ride_id,""+task.getResult().getLatitude(),""+task.getResult().getLongitude());

            }
        });
    }
}
