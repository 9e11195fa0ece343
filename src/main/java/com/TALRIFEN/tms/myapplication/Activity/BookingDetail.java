/*
 * Lets the user book a cab with a vendor from their district by picking a date, a time and a
 * vendor and entering an address, then posts the booking to the server. onCreate reads the stored
 * token, district and approval values, fills the vendor spinner from the local Vendor table and
 * wires the pickers and submit button. The pickers write their text into sDate and sTime, the
 * spinner keeps vendorId current, and saveDataOnServer sends these with the address. A success
 * status opens RideBooking and closes this screen.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.DataLayer;
import com.TALRIFEN.tms.myapplication.R;
import com.TALRIFEN.tms.myapplication.VenderModel;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetail extends BaseActivity {

    ImageView btnBack;
    EditText edAddress;
    TextView sDate, sTime;
    Button btnSubmit;
    DatePickerDialog datePickerDialog;
    /**
     * Hour and minute the time picker opens at: the current time at first, then the last time the
     * user picked.
     */
    int hour, min;
    Spinner selectSpinner;
    /**
     * vendorList holds the vendor models and vendorList1 their names in the same order, so a
     * spinner position indexes both lists alike.
     */
    ArrayList<VenderModel> vendorList;
    ArrayList<String> vendorList1;
    DataLayer dataLayer;
    /**
     * Id of the chosen vendor, sent as the vendor parameter; stays empty if no vendor matches the
     * district.
     */
    String vendorId = "", vendor = "";
    RequestQueue requestQueue;
    Calendar calendar;
    int mYear;
    int mMonth;
    int mDayOfMonth;
    /**
     * Values read from AppPreference in onCreate: approval date and approver for the request body,
     * the bearer token for the header, and the district used to filter vendors.
     */
    String Adate, Aby, access_token, distric;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        getSupportActionBar().hide();
        // Must run before getVendor, which needs the dataLayer and spinner that initView creates.
        initView();
        vendorList = new ArrayList<>();
        vendorList1 = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        // Read before getVendor because its district filter compares against distric.
        Adate = AppPreference.getInstance(BookingDetail.this).getString("Adate");
        Aby = AppPreference.getInstance(BookingDetail.this).getString("ABy");
        access_token = AppPreference.getInstance(BookingDetail.this).getString("token");
        distric = AppPreference.getInstance(BookingDetail.this).getString("distric");

        getVendor();
        // Get Current Time
        final Calendar mcurrentTime = Calendar.getInstance();
        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        min = mcurrentTime.get(Calendar.MINUTE);


        btnBack.setOnClickListener(view -> {
            finish();
        });

        sDate.setOnClickListener(view -> {
            // Get Current Date
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear counts from zero, so monthOfYear 2 with dayOfMonth 7 gives text
                    // ending in "-3-7"; parts are not zero-padded.
                    sDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }, mYear, mMonth, mDayOfMonth);
            datePickerDialog.show();
        });

        btnSubmit.setOnClickListener(view -> {
            String datee = sDate.getText().toString();
            String timee = sTime.getText().toString();
            String add = edAddress.getText().toString();

            // Checks run in order, so only the first missing field is reported; nothing is sent
            // until date, time and address are all non-empty.
            if (datee.isEmpty()) {
                ShowToast("Please select date");
            } else if (timee.isEmpty()) {
                ShowToast("Please select time");
            } else if (add.isEmpty()) {
                ShowToast("Please enter address");
            } else {
                saveDataOnServer(datee, timee, add);
            }
        });

        sTime.setOnClickListener(view -> {
            showTime(hour, min);
        });

        selectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> i, View view, int position, long id) {
                // Position indexes vendorList directly, relying on the spinner adapter being built
                // from vendorList1 in the same order.
                vendorId = vendorList.get(position).getId();
                vendor = vendorList.get(position).getName();
                // Stores the ride type and vendor name in preferences for later screens to read.
                AppPreference.getInstance(BookingDetail.this).setString("rideType", "Vendor");
                AppPreference.getInstance(BookingDetail.this).setString("vendor", vendor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> i) {

            }
        });

    }


    //Show Time
    public void showTime(int hours, int minte) {
        TimePickerDialog mTimePicker;
        // The last argument false sets a 12-hour clock in the dialog, while the listener still
        // gets a 24-hour selectedHour.
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Not zero-padded: hour 9 and minute 5 give "9:5".
                sTime.setText(selectedHour + ":" + selectedMinute);
                hour = selectedHour;
                min = selectedMinute;
            }
        }, hours, minte, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    private void saveDataOnServer(String datee, String timee, String add) {

        // The progress dialog is hidden in both the response and error listeners, so it closes
        // whatever the outcome.
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.HTTP + Url.BOOKINGDETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hidepDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only a status exactly equal to this text counts as success; any other status
                    // just leaves the form as it is after the dialog closes.
                    if (status.equals("success! Booking created success")) {
                        Toast.makeText(BookingDetail.this, status, Toast.LENGTH_SHORT).show();
                        sDate.setText("");
                        sTime.setText("");
                        // Clears the picked date and time, opens RideBooking and finishes this
                        // activity so Back does not return to the form.
                        Intent i = new Intent(BookingDetail.this, RideBooking.class);
                        startActivity(i);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, error -> {
            // A network or server error only closes the progress dialog; no message is shown.
            hidepDialog();
        }) {
            @Override
            public Map<String, String> getParams() {
                // Form body built when Volley sends the request, so it uses vendorId as it stands
                // at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("date", datee);
                params.put("time", timee);
                params.put("vendor", vendorId);
                params.put("address", add);
                params.put("approved_date", Adate);
                params.put("approved_by", Aby);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The stored token is sent as a Bearer credential, and the server is asked for a
                // JSON reply.
                params.put("Authorization", "Bearer " + access_token);
                params.put("Accept", "application/json");
                return params;
            }
        };
        // Allows 20000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void ShowToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        btnBack = findViewById(R.id.back);
        edAddress = findViewById(R.id.Address);
        selectSpinner = findViewById(R.id.select);
        sDate = findViewById(R.id.sdate);
        sTime = findViewById(R.id.stime);
        btnSubmit = findViewById(R.id.btnSubmit);
        dataLayer = new DataLayer(getApplicationContext());

    }

    public void getVendor() {
        // Both lists are cleared together so they stay the same length and order.
        vendorList1.clear();
        vendorList.clear();
        SQLiteDatabase database = dataLayer.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM Vendor", null);
        String name, id, dis;
        // An empty Vendor table shows the same message as when no row matches the district.
        if (cursor.getCount() == 0) {

            Toast.makeText(this, "No vendor in your district. You can't book a cab ride", Toast.LENGTH_LONG).show();

        } else {
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    id = cursor.getString(cursor.getColumnIndex("id"));
                    dis = cursor.getString(cursor.getColumnIndex("district"));

                    // Keeps only vendors whose district equals the stored one, ignoring case.
                    if (distric.equalsIgnoreCase(dis)) {
                        vendorList.add(new VenderModel(id, name, dis));
                        vendorList1.add(name);
                    }
                } while (cursor.moveToNext());
            }

            // Every row may be filtered out, so the list is checked again before building the
            // adapter.
            if (vendorList.size() == 0) {
                Toast.makeText(this, "No vendor in your district. You can't book a cab ride", Toast.LENGTH_LONG).show();
            } else {
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vendorList1);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                selectSpinner.setAdapter(dataAdapter);
                // Starts vendorId at the first vendor so it matches the item the spinner shows
                // first.
                vendorId = vendorList.get(0).getId();
            }
        }
        cursor.close();
        // Closes the cursor and the helper once the rows are copied into the lists, which are all
        // the screen uses afterwards.
        dataLayer.close();

    }
}
