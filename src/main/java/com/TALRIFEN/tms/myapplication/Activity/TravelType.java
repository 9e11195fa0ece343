/*
 * Lets the user choose how they travel: public transport, own vehicle or a vendor. Tapping one of
 * the three rows stores the choice under the "rideType" preference and shows either Start Ride or
 * Next. Start Ride, available only for public transport, queues the periodic SaveLocation work. It
 * then stores a start time and a ride_id, writes register and start-ride rows through dataLayer,
 * and opens Out_Profile. Next leads to MakeAttendence, and for a vendor ride the vendor must be
 * picked from those stored locally for the user's district. Whenever the network comes back, the
 * local Vendor table is refreshed from the server.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.MainActivity;
import com.TALRIFEN.tms.myapplication.Out_Profile;
import com.TALRIFEN.tms.myapplication.Profile_page;
import com.TALRIFEN.tms.myapplication.R;
import com.TALRIFEN.tms.myapplication.receiver.NetworkChangeReceiver;
import com.TALRIFEN.tms.myapplication.workmanager.SaveLocation;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelType extends BaseActivity implements NetworkChangeReceiver.NetworkStateReceiverListener {
    /**
     * Stays empty until a row is tapped; Next and Start Ride are hidden until then, so a click
     * handler always sees one of the three mode names.
     */
    String rideName = "";
    /**
     * Never reassigned in this class (the vendor_id in getVendor(String) is a local that shadows
     * it), so every start-ride row gets this text.
     */
    String vendor_id = "Not available";
    LinearLayout rd2, rd3, rd4,lhide;
    ImageView img2, img3, img4,home;
    Button btnNext, btnStartride;
    Spinner vendor;
    ArrayList<String> vendorList;
    RequestQueue requestQueue;
    /**
     * img holds the Base64 placeholder image, distric the user's district used to filter vendors,
     * and access_token the bearer token for the vendor request.
     */
    String img,distric,access_token;

    WorkRequest workRequest;
    private FusedLocationProviderClient fusedLocationClient;
    private NetworkChangeReceiver mNetworkReceiver;
    Calendar c;
    String datetime;
    SimpleDateFormat dateformat;
    String ride_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_type);
        // The result is ignored here; this only asks for permission early, and each button checks
        // again before acting.
        checkLocationPermission12();
        mNetworkReceiver = new NetworkChangeReceiver();
        mNetworkReceiver.addListener(this);
        // Built once but enqueued only when Start Ride is tapped; fifteen minutes is the shortest
        // period WorkManager allows for periodic work.
        workRequest = new PeriodicWorkRequest.Builder(SaveLocation.class, 15, TimeUnit.MINUTES).addTag("LocationJob").build();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Paired with unregisterReceiver in onDestroy; connectivity changes reach networkAvailable
        // and networkUnavailable through the listener added above.
        this.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both values are read once per screen creation; getVendor() needs distric, and the server
        // vendor request needs the token.
        access_token = AppPreference.getInstance(TravelType.this).getString("token");
        distric = AppPreference.getInstance(TravelType.this).getString("distric");
        getSupportActionBar().hide();
        rd2 = findViewById(R.id.rd2);
        rd3 = findViewById(R.id.rd3);
        vendor = findViewById(R.id.vendor);
        rd4 = findViewById(R.id.rd4);
        lhide = findViewById(R.id.lhide);
        home = findViewById(R.id.home);
        vendorList = new ArrayList<String>();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        btnNext = findViewById(R.id.next);
        btnStartride = findViewById(R.id.startRide);
        home.setOnClickListener(v -> {
            startActivity(new Intent(this, Profile_page.class));
        });


        // Everything starts hidden; each row handler then shows exactly one of the two action
        // buttons, and shows the vendor spinner area only for Vendor.
        btnNext.setVisibility(View.GONE);
        btnStartride.setVisibility(View.GONE);
        lhide.setVisibility(View.GONE);
        // Public transport needs no vendor or further details, so it offers Start Ride instead of
        // Next; the red dot marks the chosen row and the other two go gray.
        rd2.setOnClickListener(v -> {
            lhide.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            btnStartride.setVisibility(View.VISIBLE);
            rideName = "Public Transport";
            AppPreference.getInstance(TravelType.this).setString("rideType", rideName);
            setImage("@drawable/reddot", img2);
            setImage("@drawable/graydot", img3);
            setImage("@drawable/graydot", img4);
        });
        rd3.setOnClickListener(v -> {
            lhide.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnStartride.setVisibility(View.GONE);
            setImage("@drawable/graydot", img2);
            rideName = "Own Vehical";
            AppPreference.getInstance(TravelType.this).setString("rideType", rideName);
            setImage("@drawable/reddot", img3);
            setImage("@drawable/graydot", img4);
        });
        // Only this mode shows lhide, the area holding the vendor spinner.
        rd4.setOnClickListener(v -> {
            lhide.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            btnStartride.setVisibility(View.GONE);
            rideName = "Vendor";
            AppPreference.getInstance(TravelType.this).setString("rideType",rideName);
            setImage("@drawable/graydot", img2);
            setImage("@drawable/graydot", img3);
            setImage("@drawable/reddot", img4);
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A vendor ride has three gates in order: GPS provider on, a vendor selected and
                // fine location granted; each failure shows a toast and goes no further.
                if (rideName.equals("Vendor")) {
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = false;
                    try {
                        // Any exception from the provider check leaves gps_enabled false, so the
                        // user gets the same "enable location" message.
                        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ignored) {
                    }
                    if (!gps_enabled) {
                        Toast.makeText(TravelType.this, "Please enabled location first", Toast.LENGTH_SHORT).show();
                    } else {
                        if (vendor.getSelectedItem() == null) {
                            // No vendor of the user's district is stored, so none can be chosen.
                            Toast.makeText(TravelType.this, "No vendor in your district", Toast.LENGTH_SHORT).show();
                        } else if (checkLocationPermission12()) {
                            String vendor1 = vendor.getSelectedItem().toString();
                            Intent i = new Intent(TravelType.this, MakeAttendence.class);
                            // rideType is written again although the row tap already stored it, so
                            // the preference matches the value used for this navigation.
                            AppPreference.getInstance(TravelType.this).setString("rideType", rideName);
                            AppPreference.getInstance(TravelType.this).setString("vendor", vendor1);
                            startActivity(i);
                        } else {
                            Toast.makeText(TravelType.this, "Please enabled location first", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = false;
                    try {
                        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ignored) {
                    }
                    if (!gps_enabled) {
                        Toast.makeText(TravelType.this, "Please enabled location first", Toast.LENGTH_SHORT).show();
                    } else {
                        if (checkLocationPermission12()) {
                            Intent i = new Intent(TravelType.this, MakeAttendence.class);
                            AppPreference.getInstance(TravelType.this).setString("rideType", rideName);
                            // Writing "not available" replaces any vendor left in preferences from
                            // an earlier vendor ride.
                            AppPreference.getInstance(TravelType.this).setString("vendor", "not available");
                            startActivity(i);
                        } else {
                            Toast.makeText(TravelType.this, "Please enabled location first", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        btnStartride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = false;
                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ignored) {
                }
                if (!gps_enabled) {
                    Toast.makeText(TravelType.this, "Please enabled location first", Toast.LENGTH_SHORT).show();
                } else {
                    if (checkLocationPermission12()) {
                        // Location saving starts before the ride rows are written, and it needs
                        // the same GPS and permission checks as Next.
                        WorkManager.getInstance(TravelType.this).enqueue(workRequest);
                        c = Calendar.getInstance();

                        dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The start time uses the pattern above with a 24-hour clock and is kept
                        // under "time".
                        datetime = dateformat.format(c.getTime());
                        AppPreference.getInstance(TravelType.this).setString("time", datetime);
                        // Six random digits followed by getDateTime1()'s text; with a random 4271
                        // the id starts with "004271".
                        ride_id = getRandomNumberString() + getDateTime1();
                        AppPreference.getInstance(TravelType.this).setString("ride_id", ride_id);
                        // Must run after ride_id is assigned, because getAttandence and sendData
                        // read the field rather than a parameter.
                        getAttandence(datetime);
                    } else {
                        Toast.makeText(TravelType.this, "Please enabled location first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        getVendor();
    }
    /**
     * Returns true only if fine location is already granted. Otherwise it requests it, with the
     * same request on both rationale branches, and returns false. The answer arrives later, so the
     * current tap ends with a toast and the user must tap again.
     */
    public boolean checkLocationPermission12() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MainActivity.MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MainActivity.MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }

    }

    public void getVendor() {

        // Every vendor row is read, but only names whose district equals distric ignoring case are
        // kept; for example, "north" matches "NORTH".
        Cursor cursor = dataLayer.getReadableDatabase().rawQuery("SELECT * FROM Vendor", null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String district = cursor.getString(cursor.getColumnIndex("district"));
                if (distric.equalsIgnoreCase(district)){
                    vendorList.add(name);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataLayer.close();
        // An empty list gives an empty spinner whose getSelectedItem() is null, which the Next
        // handler reports as no vendor in the district.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vendorList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This method runs only from onCreate, so vendors fetched later by getVendor(String)
        // appear the next time this screen is created.
        vendor.setAdapter(dataAdapter);
    }

    /**
     * Supplies the random prefix of ride_id.
     */
    public static String getRandomNumberString() {
        // It will generate 6 digit random Number.
        // from 0 to 999998
        Random rnd = new Random();
        int number = rnd.nextInt(999999);

        // this will pad the number to 6 characters.
        return String.format("%06d", number);
    }

    /**
     * Encodes the bundled placeholder drawable as a full-quality JPEG in Base64 and stores it with
     * the start-ride row. It then sets "travel" to "yes" and opens Out_Profile.
     */
    public void sendData(String ride_id, String time) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.notavail);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        img = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        // The row takes rideName and the field vendor_id at the time of the call, along with
        // getDateTime() for its time value.
        dataLayer.InsertStartRide(ride_id, "no", "0", img, getDateTime(), rideName, "0",vendor_id);
        Intent i = new Intent(TravelType.this, Out_Profile.class);
        AppPreference.getInstance(TravelType.this).setString("travel", "yes");
        startActivity(i);
    }

    public void getAttandence(String time) {
        // Stores fixed public-transport values with the current ride_id and token, and must come
        // before sendData, which opens the next screen.
        dataLayer.InsertRegister("","not", "Public Transport", "1234567890", ride_id, "Public Transport", access_token, "0", "notVendor", "", "");
        sendData(ride_id, time);
    }

    public void setImage(String uri, ImageView img) {
        int imageResource = getResources().getIdentifier(uri, null, getPackageName());
        Drawable res = getResources().getDrawable(imageResource);
        img.setImageDrawable(res);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is removed before unregistering, so no callback reaches this destroyed
        // activity.
        mNetworkReceiver.removeListener(this);
       unregisterReceiver(mNetworkReceiver);
    }

    @Override
    public void networkAvailable() {
        // Uses the stored token to refresh the local Vendor table.
        getVendor(access_token);
    }

    @Override
    public void networkUnavailable() {

    }

    public void getVendor(String token) {
        // The local vendor rows are replaced only by a reply with status "ok"; a failed request
        // keeps them.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP + Url.VENDOR, response -> {
            try {
                // The reply is expected to carry a "status" string and a "message" array of
                // objects with vendor_id, vendor_name and district.
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                Log.i("status1 :  ", status);
                // Rows are replaced only when status is "ok"; any other status keeps the table.
                if (status.equals("ok")) {
                    // Old rows are deleted before the new ones are inserted; a JSONException part
                    // way through stops the loop, leaving only the rows inserted so far.
                    dataLayer.DeleteDataFromTable("Vendor");
                    JSONArray jsonArray = jsonObject.getJSONArray("message");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String vendor_id = jsonObject1.getString("vendor_id");
                        String vendor_name = jsonObject1.getString("vendor_name");
                        String district = jsonObject1.getString("district");
                        dataLayer.InsertVendor(vendor_name, vendor_id, district);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Every Volley error, timeout or HTTP failure alike, shows this single message.
            Toast.makeText(TravelType.this, "Server Slow Down", Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The request is authorised with the token as a Bearer header and asks for a JSON
                // reply.
                params.put("Authorization", "Bearer " + token);
                params.put("Accept", "application/json");

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

}
