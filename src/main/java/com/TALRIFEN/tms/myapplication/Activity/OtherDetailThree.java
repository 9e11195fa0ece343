/*
 * Collects the final page of a travel request and submits the whole request in one POST. The
 * request body combines three sources: values earlier screens saved in AppPreference, rows from
 * the BookHis, OtherDetail_one and Accomodation tables read through dataLayer, and this screen's
 * fields and radio choices. Radio listeners store their choices in string fields, and the date and
 * time labels are filled by pickers. Submitting validates the text fields first, then queues a
 * Volley request whose JSON body is built only when Volley sends it. On success the three tables
 * are emptied and Profile_page replaces this screen; on error everything stays so the user can
 * submit again.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.Profile_page;
import com.TALRIFEN.tms.myapplication.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherDetailThree extends BaseActivity {
    EditText edpickuplocation, edrequirementortraveladvance, edsponsorby, edremark, eddroplocation;
    TextView tvDate, tvTime;
    /**
     * Read once in onCreate and sent as the Bearer token with every submit from this screen.
     */
    String access_token;
    /**
     * Created on the first submit and reused for later submits from the same screen.
     */
    RequestQueue requestQueue;
    RadioButton rdBookingBySelf, rdBookingByAdmin, rdFarerefund, rdFareNonRefund, rdPendingYes, rdPendingNo;
    /**
     * These three hold the last checked radio choice and stay empty if the user never picks one;
     * submit sends them as they are.
     */
    String FareRefun = "";
    String DropBookingBy = "";
    String PendingTear = "";
    Button btnSubmit;
    /**
     * mYear, mMonth and mDayOfMonth are refreshed from today's date on every tap, so the picker
     * always opens on the current day.
     */
    DatePickerDialog datePickerDialoge1;
    Calendar calendar;
    int mYear, mMonth, mDayOfMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_detail_three);
        getSupportActionBar().hide();
        // A token saved later while this screen is open is not picked up until the activity is
        // created again.
        access_token = AppPreference.getInstance(this).getString("token");
        // Must run before the listeners below, because each listener is attached to a view that
        // initView looks up.
        initView();

        // Each listener writes its string only when its button becomes checked and ignores
        // unchecking, so each field holds the value of the last button checked in its pair.
        rdFarerefund.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
            FareRefun = "Refundable";
            }
        });
        rdFareNonRefund.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
            FareRefun = "Non-Refundable";
            }
        });
        rdPendingYes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                PendingTear = "Yes";
            }
        });
        rdPendingNo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                PendingTear = "No";
            }
        });
        rdBookingBySelf.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
            DropBookingBy = "Self";
            }
        });
        rdBookingByAdmin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DropBookingBy = "Admin";
            }

        });
        tvDate.setOnClickListener(v -> {
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // DatePicker months are zero-based, so one is added and nothing is padded: the fifth
            // day of the third month gives monthOfYear 2 and text ending in "-3-5".
            datePickerDialoge1 = new DatePickerDialog(OtherDetailThree.this,
                    (view, year, monthOfYear, dayOfMonth) -> tvDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth), mYear, mMonth, mDayOfMonth);
            datePickerDialoge1.show();
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens at the current hour and minute, and the false argument shows it
                // in 12-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(OtherDetailThree.this, new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Converts the 24-hour result to 12-hour text: hour 0 becomes "12:05 AM"
                        // for minute 5, 1 to 11 stay AM, 12 stays "12:30 PM", and 13 to 23 lose
                        // twelve, so 13:07 becomes "01:07 PM".
                        String M="";
                        if(selectedHour>=0 && selectedHour <12) {
                            if (selectedHour == 0) {
                                selectedHour = 12;
                            }
                            M="AM";
                        }
                        else {
                            if (selectedHour > 12) {
                                selectedHour=selectedHour-12;
                            }
                            M="PM";
                        }
                        // %02d pads both parts to two digits, so hour 9 and minute 4 read "09:04".
                        tvTime.setText(String.format("%02d",selectedHour)
                                + ":"
                                + String.format("%02d",
                                selectedMinute)
                                + " "
                                + M);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        btnSubmit.setOnClickListener(v -> {
            getBillDetail();
        });
    }

    /**
     * Turns every BookHis row into an object with TStartDate, City and Departuretime, in cursor
     * order. When the table is empty, moveToFirst is false and an empty array is returned. The
     * cursor and the database are closed before returning.
     */
    public JSONArray SelectTripDetail() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        SQLiteDatabase db = dataLayer.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM BookHis", null);
        if (cursor.moveToFirst()) {
            do {
                JSONObject jsonObject = new JSONObject();
                String TStartDate = cursor.getString(cursor.getColumnIndex("TStartDate"));
                String City = cursor.getString(cursor.getColumnIndex("City"));
                String Departuretime = cursor.getString(cursor.getColumnIndex("Departuretime"));

                // Stored times in "H:mm" form are rewritten to "hh:mm AM/PM". A value datetime
                // cannot parse comes back as an empty string and is sent empty.
                Departuretime = datetime(Departuretime);
                jsonObject.put("TStartDate",TStartDate);
                jsonObject.put("City",City);
                jsonObject.put("Departuretime",Departuretime);
                jsonArray.put(jsonObject);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return jsonArray;
    }
    /**
     * Checks the fields in a fixed order and shows a toast for only the first empty one; the
     * request is queued only when all six checked fields have text. The drop location is the one
     * text field that may be sent empty.
     */
    public void getBillDetail(){
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        String pickLocation = edpickuplocation.getText().toString();
        String dropLocation = eddroplocation.getText().toString();
        String dropDate = tvDate.getText().toString();
        String dropTime = tvTime.getText().toString();
        String RequirementOfTravelAdvance = edrequirementortraveladvance.getText().toString();
        String sponsorBy = edsponsorby.getText().toString();
        String remark = edremark.getText().toString();
        // equals("") only rejects truly empty text, so a field holding just spaces passes.
        if (pickLocation.equals("")) {
            ShowToast("enter pickup location");
        } else if(dropDate.equals("")){
            ShowToast("enter drop date");
        }else if(dropTime.equals("")){
            ShowToast("enter drop time");
        }else if(RequirementOfTravelAdvance.equals("")){
            ShowToast("enter Requirement of travel detail");
        }else if(sponsorBy.equals("")){
            ShowToast("enter sponsorBy");
        }else if(remark.equals("")){
            ShowToast("enter remark");
        }else{
            // The progress dialog shown here is hidden again by both the success listener and the
            // error listener.
            showpDialog();
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    "https://travel-api.example/api/travel/store",
                    createMyReqSuccessListener(),
                    createMyReqErrorListener()) {

                @Override
                public byte[] getBody() {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ProjectName", AppPreference.getInstance(OtherDetailThree.this).getString("PName"));
                        jsonObject.put("ScopeOfWork", AppPreference.getInstance(OtherDetailThree.this).getString("Scope"));
                        jsonObject.put("staffCategory", AppPreference.getInstance(OtherDetailThree.this).getString("ecat"));
                        jsonObject.put("age", AppPreference.getInstance(OtherDetailThree.this).getString("age"));
                        jsonObject.put("gender", AppPreference.getInstance(OtherDetailThree.this).getString("Gender"));
                        jsonObject.put("startDate", AppPreference.getInstance(OtherDetailThree.this).getString("tbstartDate"));
                        jsonObject.put("EndDate", AppPreference.getInstance(OtherDetailThree.this).getString("tbendDate"));
                        jsonObject.put("Cotravel", AppPreference.getInstance(OtherDetailThree.this).getString("tbcotraveler"));
                        jsonObject.put("TravelAuthorisation", AppPreference.getInstance(OtherDetailThree.this).getString("tbtravelauth"));
                        jsonObject.put("TravelDate", AppPreference.getInstance(OtherDetailThree.this).getString("tbDate"));
                        jsonObject.put("ApprovedBy", AppPreference.getInstance(OtherDetailThree.this).getString("tbApprovedby"));
                        // The three arrays come from tables that earlier screens filled; the
                        // success listener empties those same tables.
                        jsonObject.put("tripDetail", SelectTripDetail());
                        // These pickup and drop values come from preferences saved by an earlier
                        // screen. This screen's own entries go under the different keys
                        // pickLocation, dLocation, dropDate and dropTime further down.
                        jsonObject.put("pickupLocation", AppPreference.getInstance(OtherDetailThree.this).getString("pickupLocation"));
                        jsonObject.put("dropLocation", AppPreference.getInstance(OtherDetailThree.this).getString("dropLocation"));
                        jsonObject.put("pickupDate", AppPreference.getInstance(OtherDetailThree.this).getString("pickupDate"));
                        jsonObject.put("pickupTime", AppPreference.getInstance(OtherDetailThree.this).getString("pickupTime"));
                        // These may be empty strings when the matching radio pair was never
                        // touched.
                        jsonObject.put("FareRefun",FareRefun);
                        jsonObject.put("PendingTear",PendingTear);
                        jsonObject.put("DropBookingBy",DropBookingBy);
                        jsonObject.put("travelTicket", getTravelTicketDetail());
                        jsonObject.put("AccomodationDetail", getAccomodationDetail());
                        jsonObject.put("pickLocation", pickLocation);
                        jsonObject.put("dLocation", dropLocation);
                        jsonObject.put("dropDate", dropDate);
                        jsonObject.put("dropTime", dropTime);
                        jsonObject.put("RequirementOfTravelAdvance", RequirementOfTravelAdvance);
                        jsonObject.put("sponsorBy", sponsorBy);
                        jsonObject.put("remark", remark);
                        System.out.println("===data===" + jsonObject);
                    } catch (JSONException e) {
                        System.out.println("===data===Exception" + jsonObject);
                    }

                    // On Android the default charset of getBytes is UTF-8, which matches the JSON
                    // content type sent in the headers.
                    return jsonObject.toString().getBytes();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Content-Type", "application/json");
                    // Uses the token captured in onCreate; an empty token still produces a header
                    // reading "Bearer ".
                    params.put("Authorization", "Bearer " + access_token);

                    return params;
                }
            };
            // Each attempt is given 50 seconds before it times out, and a failed attempt is not
            // retried: the error goes to the error listener.
            myReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            // Requests added to the queue run in the background; the outcome arrives in one of the
            // two listeners below.
            requestQueue.add(myReq);
        }
    }

    private Response.Listener<String> createMyReqSuccessListener() {
        // Volley calls this for 2xx responses. The response text is only logged and never parsed,
        // so any such status counts as success.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidepDialog();
                Toast.makeText(OtherDetailThree.this, "success", Toast.LENGTH_SHORT).show();
                Log.e("eeeeeeeee", "response   " + response);
                // The tables are emptied before leaving, so the next request starts with no
                // leftover trips, tickets or stays.
                dataLayer.DeleteDataFromTable("BookHis");
                dataLayer.DeleteDataFromTable("OtherDetail_one");
                dataLayer.DeleteDataFromTable("Accomodation");
                // finish() removes this screen, so pressing back on Profile_page does not return
                // to the submitted form.
                startActivity(new Intent(OtherDetailThree.this,Profile_page.class));
                finish();
            }
        };
    }

    /**
     * Errors hide the dialog and are shown. The tables are kept and the screen stays open, so the
     * user can submit again.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("===data===volley error" + error.getLocalizedMessage());
                Log.e("eeeeeeeee", "erroe    " + error.toString());
                hidepDialog();
                // The same message is shown for every kind of failure, whether a timeout, an auth
                // error or a server error.
                ShowToast("Server Slow Down");
            }
        };
    }
    /**
     * Builds one object per OtherDetail_one row in cursor order and returns an empty array when
     * the table has no rows. The Prefered column is sent under the key "Preference".
     */
    private JSONArray getTravelTicketDetail() throws JSONException {
        SQLiteDatabase db = dataLayer.getReadableDatabase();
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = db.rawQuery("SELECT * FROM OtherDetail_one", null);

        if (cursor.moveToFirst()) {
            do {
                JSONObject jsonObject = new JSONObject();
                String PreferedDate = cursor.getString(cursor.getColumnIndex("PreferedDate"));
                String PreferedTime = cursor.getString(cursor.getColumnIndex("PreferedTime"));
                String ModeOfTravel = cursor.getString(cursor.getColumnIndex("ModeOfTravel"));
                String FromDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                String toDate = cursor.getString(cursor.getColumnIndex("toDate"));
                String Prefered = cursor.getString(cursor.getColumnIndex("Prefered"));
                String BookingBy = cursor.getString(cursor.getColumnIndex("BookingBy"));

                jsonObject.put("PreferedDate", PreferedDate);
                jsonObject.put("PreferedTime", PreferedTime);
                jsonObject.put("ModeOfTravel", ModeOfTravel);
                jsonObject.put("FromDate", FromDate);
                jsonObject.put("toDate", toDate);
                jsonObject.put("Preference", Prefered);
                jsonObject.put("BookingBy", BookingBy);
                jsonArray.put(jsonObject);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return jsonArray;
    }

    /**
     * Builds one object per Accomodation row with check-in and check-out dates and times, city,
     * preference, pickup/drop and booking-by. An empty table gives an empty array, and the cursor
     * and database are closed before returning.
     */
    private JSONArray getAccomodationDetail() throws JSONException {
        SQLiteDatabase db = dataLayer.getReadableDatabase();
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = db.rawQuery("SELECT * FROM Accomodation", null);

        if (cursor.moveToFirst()) {
            do {
                JSONObject jsonObject = new JSONObject();
                String CheckOutDate = cursor.getString(cursor.getColumnIndex("CheckOutDate"));
                String CheckOutTime = cursor.getString(cursor.getColumnIndex("CheckOutTime"));
                String CheckInDate = cursor.getString(cursor.getColumnIndex("CheckInDate"));
                String CheckInTime = cursor.getString(cursor.getColumnIndex("CheckInTime"));
                String City = cursor.getString(cursor.getColumnIndex("City"));
                String Preference = cursor.getString(cursor.getColumnIndex("Preference"));
                String PickupDrop = cursor.getString(cursor.getColumnIndex("PickupDrop"));
                String BookingBy = cursor.getString(cursor.getColumnIndex("BookingBy"));

                jsonObject.put("CheckOutDate", CheckOutDate);
                jsonObject.put("CheckOutTime", CheckOutTime);
                jsonObject.put("CheckInDate", CheckInDate);
                jsonObject.put("CheckInTime", CheckInTime);
                jsonObject.put("City", City);
                jsonObject.put("Preference", Preference);
                jsonObject.put("PickupDrop", PickupDrop);
                jsonObject.put("BookingBy", BookingBy);
                jsonArray.put(jsonObject);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return jsonArray;
    }

    /**
     * Binds every view this screen uses. The back arrow only finishes the activity, so table rows
     * and saved preferences stay for the previous screen.
     */
    private void initView() {
        edpickuplocation = findViewById(R.id.pickuplocation);
        eddroplocation = findViewById(R.id.droplocation);
        edrequirementortraveladvance = findViewById(R.id.requirementortraveladvance);
        edsponsorby = findViewById(R.id.sponsorby);
        edremark = findViewById(R.id.remark);
        rdBookingBySelf = findViewById(R.id.self);
        rdBookingByAdmin = findViewById(R.id.admin);
        rdFarerefund = findViewById(R.id.refundable);
        rdFareNonRefund = findViewById(R.id.nonrefundable);
        rdPendingYes = findViewById(R.id.pendingtearyes);
        rdPendingNo = findViewById(R.id.pendingtearno);
        tvDate = findViewById(R.id.date);
        tvTime = findViewById(R.id.time);
        ImageView back = findViewById(R.id.back);
        btnSubmit = findViewById(R.id.btnSubmit);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public String datetime(String date) {
        // TripDetail's picker already writes "hh:mm AM/PM"; such text is sent as it is.
        if (date.endsWith(" AM") || date.endsWith(" PM")) return date;
        // SimpleDateFormat uses the device's default locale, so the parsing and formatting below
        // depend on it.
        SimpleDateFormat sdf;
        String timeString="";
        try {
            //H->24 h
            sdf = new SimpleDateFormat("H:mm");
            // parse reads from the start of the text and ignores anything left over, so "14:30"
            // and "14:30:00" both give 14:30.
            Date strDate = sdf.parse(date);
            System.out.println(strDate);
            //hh->12h
            timeString = new SimpleDateFormat("hh:mm aa").format(strDate);
            // Some locales write the marker in lower case; these replacements make it upper case
            // to match the picker's text.
            timeString = timeString.replace("am", "AM");
            timeString = timeString.replace("pm", "PM");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays empty when parsing fails, so the caller sends an empty Departuretime instead of
        // aborting the whole body.
        return timeString;
    }
}
