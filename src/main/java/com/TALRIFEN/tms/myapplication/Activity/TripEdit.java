/*
 * Loads a saved trip request from app preferences into an edit form, lets the user change its
 * fields and its three lists of sub-rows, and posts the whole form back as JSON. onCreate parses
 * the stored JSON and fills the views. It copies the trip details, travel tickets and
 * accommodations into three local SQLite tables through DataLayer, which serve as scratch storage
 * while editing. Each list is shown by an inner RecyclerView adapter whose edit control loads a
 * row back into the entry fields and sets an id field (id1, ticketId or accoRowId), so the
 * matching add button updates that row instead of inserting a new one. Radio-button listeners copy
 * choices into String fields that the submit request reads. Submitting checks the text fields,
 * builds the body from the views and the three tables, and on success clears the tables and opens
 * the profile page.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.AddModel;
import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.DataLayer;
import com.TALRIFEN.tms.myapplication.Profile_page;
import com.TALRIFEN.tms.myapplication.R;
import com.TALRIFEN.tms.myapplication.model.AccomodationModel;
import com.TALRIFEN.tms.myapplication.model.TravelTicketModel;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShowToast, showpDialog and hidepDialog are not declared in this class and are inherited through
 * BaseActivity.
 */
public class TripEdit extends BaseActivity {
    /**
     * These views are bound in initView. Some fields refer to the same view because they look up
     * the same id: eddroppickupdlocation and edPickupLocation share one view, and edDropLocation
     * and edddroplocation share another.
     */
    EditText edCoTraver,edTravelAuth,edApprovedBy,edCityCountryt,edPickupLocation,edDropLocation,edPreference,edotherPreference,edcity,eddroppickupdlocation,edddroplocation,edrequirementortraveladvance,edsponsorby,edremark,edage,edProjectName,edscopeofwork;
    TextView tvTravelstartDate,tvDepartureTime,tv_dlocation,tv_plocation,tvddropDate,tvddropTime,tvpttime,tvPdate,tvPdtime,tvPddate,tvFromdate,tvTodate,tvCheckoutdate,tvCheckouttime,tvCheckinDate,tvCheckintime,tvEndDate,tvStartDate,tvDate;
    Button btnSubmit,btnpickAddmore,btntripBooking,btnAddmore,btnTbhistory,btnAcooAddmore;
    Spinner spinPreferedTime,spinCategory,spinMode,spinModeoftravel;
    /**
     * Today's date, refreshed on each date-picker tap and used only as the picker's starting
     * position. It is never read back from the date already shown in the field.
     */
    int mYear,mMonth,mDayOfMonth;
    RecyclerView rcyList,rcylistItem,rcyAcclistitemm;
    Button btnAddMode,btnNext;
    DatePickerDialog datePickerDialog,datePickerDialog1,datePickerDialog2;
    Calendar calendar;
    DataLayer dataLayer;
    /**
     * rdSelf and rddropBookingBySelf bind the same view, as do rdAdmin and rddropBookingByAdmin.
     * rbOther is never bound, so it stays null.
     */
    RadioButton rdSelf,rddropBookingBySelf,rddropBookingByAdmin,rdAdmin,rbMale,rbFemale,rbOther,Accopickupyes,Accopickupno,accobookingbyadmin,accobookingbyself,rdTTSelf,rdTTAdmin,rdFarerefund,rdFareNonRefund,rdPendingYes,rdPendingNo;
    /**
     * tripId comes from data.id in the stored JSON and forms part of the edit request path.
     * AccoPickup and AccoBookingBy hold the accommodation radio choices used by the next
     * accommodation save.
     */
    String tripId="",AccoPickup="",AccoBookingBy="",AccoId="";
    RequestQueue requestQueue;
    /**
     * response holds the raw JSON text read from the "tripEdit" preference in onCreate.
     */
    String response="",DropBookingBy="";
    String PendingTear="";
    String access_token;
    /**
     * Selected_Staff_Cat starts as the server's staff_category and is replaced by any spinner pick
     * past position 0. S_Gender is set only while loading and is sent as it is.
     */
    String Selected_Staff_Cat ="",S_Gender ="";
    /**
     * The entry order of both lists matters, because an entry's index is used as the spinner
     * position when a stored value is selected. Index 0 is the "Select" placeholder in each list.
     */
    ArrayList<String> staff_list = new ArrayList<>();
    ArrayList<String> travel_mode_list = new ArrayList<>();
    /**
     * Edit markers for the three lists. An empty string means the next add tap inserts a row; a
     * row id means it updates that row. Each marker is reset to "" after its save.
     */
    String id1="",ticketId="",accoRowId="";
    /**
     * Values written by radio listeners. travelBookingBy is stored with each ticket row, while
     * Booking1, ReFund and Pending_TER are sent as DropBookingBy, FareRefun and PendingTear. Each
     * stays "" until a radio in its group is checked.
     */
    String travelBookingBy="",Booking1="",ReFund="",Pending_TER="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_edit);
        getSupportActionBar().hide();
        // The lists are filled before initView and the JSON load, so the later lookups in the
        // spinner loop and in getData find their indices.
        staff_list.add("Select");
        staff_list.add("Employee");
        staff_list.add("Consultant");
        staff_list.add("Other");
        travel_mode_list.add("Select");
        travel_mode_list.add("Train");
        travel_mode_list.add("Flight");
        travel_mode_list.add("Taxi");
        travel_mode_list.add("Bus");
        // initView has to run before the JSON load. It binds every view used below and registers
        // the radio listeners, so the setChecked calls made while loading also fill ReFund,
        // Pending_TER, Booking1, AccoPickup and AccoBookingBy.
        initView();
        //add accomodation
        accobookingbyself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    AccoBookingBy="Self";
                }
            }
        });

        accobookingbyadmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    AccoBookingBy="Admin";
                }
            }
        });

        Accopickupno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    AccoPickup="No";
                }
            }
        });
        Accopickupyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    AccoPickup="Yes";
                }
            }
        });


        // trip detail first model


        dataLayer = new DataLayer(getApplicationContext());
        // Clearing the three scratch tables first keeps rows from an earlier edit out of the lists
        // and out of the submitted body.
        dataLayer.DeleteDataFromTable("BookHis");
        dataLayer.DeleteDataFromTable("OtherDetail_one");
        dataLayer.DeleteDataFromTable("Accomodation");

        // If the stored text is empty or not JSON, the constructor below throws and the outer
        // catch skips all loading, which leaves the form blank apart from the lists rebuilt later.
        response = AppPreference.getInstance(this).getString("tripEdit");
        Log.e("eeeeeeeee",response);

       try{
           JSONObject object=new JSONObject(response);
           // A getString call on a missing key throws and jumps to the outer catch, so every field
           // after it and the three lists stay unloaded. Only the three radio groups below have
           // their own try blocks.
           JSONObject tripedit=object.getJSONObject("data");

           tripId=tripedit.getString("id");

           try {
               String FareRefun = tripedit.getString("FareRefun");
               // Any value other than "Refundable", including "", checks Non-Refundable, and the
               // checked button's listener then sets ReFund. If the key is absent, neither button
               // is checked and ReFund stays "".
               if (FareRefun.equals("Refundable")){

                   rdFarerefund.setChecked(true);
               }
               else {
                   rdFareNonRefund.setChecked(true);
               }
           }catch (JSONException e){
               e.printStackTrace();
           }

           try {
               // This local variable shadows the PendingTear field. The value reaches the request
               // through rdPendingYes or rdPendingNo setting Pending_TER.
               String PendingTear = tripedit.getString("PendingTear");
               if (PendingTear.equals("Yes")){

                   rdPendingYes.setChecked(true);
               }
               else {
                   rdPendingNo.setChecked(true);
               }
           }catch (JSONException e){
               e.printStackTrace();
           }

           try {
               String DropBookingBy = tripedit.getString("DropBookingBy");
               // Only "Admin" checks rdAdmin; every other value checks rdSelf. Their listeners set
               // Booking1, which is sent as DropBookingBy.
               if (DropBookingBy.equals("Admin")){

                   rdAdmin.setChecked(true);
               }
               else {
                   rdSelf.setChecked(true);
               }
           }catch (JSONException e){
               e.printStackTrace();
           }


           String project_name=tripedit.getString("project_name");
           edProjectName.setText(project_name);

           String scope_of_work=tripedit.getString("scope_of_work");
           edscopeofwork.setText(scope_of_work);

           String staff_category=tripedit.getString("staff_category");
           // The value is kept here because the matching spinner index is searched only after this
           // block ends.
           Selected_Staff_Cat=staff_category;

           String age=tripedit.getString("age");
           edage.setText(age);


           String gender=tripedit.getString("gender");
           // Any gender that is neither "Male" nor "Other", including an empty string, is treated
           // as Female.
           if (gender.equals("Male")){
               rbMale.setChecked(true);
               S_Gender="Male";
           }
           else if(gender.equals("Other")){
               // The layout has no Other button, so the value is kept without checking one.
               if (rbOther != null) rbOther.setChecked(true);
               S_Gender="Other";
           }
           else {
               rbFemale.setChecked(true);
               S_Gender="Female";
           }

           String start_date=tripedit.getString("start_date");
           tvStartDate.setText(start_date);


           String end_date=tripedit.getString("end_date");
           tvEndDate.setText(end_date);

           // The picker opens on today's date and writes the date as year-month-day with no zero
           // padding. monthOfYear is zero-based, so month index 2 with day 5 is written as the
           // year followed by "-3-5".
           tvStartDate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // calender class's instance and get current date , month and year from calender
                   calendar = Calendar.getInstance();
                   mYear = calendar.get(Calendar.YEAR); // current year
                   mMonth = calendar.get(Calendar.MONTH); // current month
                   mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                   // date picker dialog
                   datePickerDialog = new DatePickerDialog(TripEdit.this,
                           (view, year, monthOfYear, dayOfMonth) -> {
                               // set day of month , month and year value in the edit text
                               tvStartDate.setText(year + "-"
                                       + (monthOfYear + 1) + "-" + dayOfMonth);

                           }, mYear, mMonth, mDayOfMonth);
                   datePickerDialog.show();
               }
           });


           // Works the same way as the start-date picker, but writes into tvEndDate through
           // datePickerDialog1.
           tvEndDate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // calender class's instance and get current date , month and year from calender
                   calendar = Calendar.getInstance();
                   mYear = calendar.get(Calendar.YEAR); // current year
                   mMonth = calendar.get(Calendar.MONTH); // current month
                   mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                   // date picker dialog
                   datePickerDialog1 = new DatePickerDialog(TripEdit.this,
                           (view, year, monthOfYear, dayOfMonth) -> {
                               // set day of month , month and year value in the edit text
                               tvEndDate.setText(year + "-"
                                       + (monthOfYear + 1) + "-" + dayOfMonth);

                           }, mYear, mMonth, mDayOfMonth);
                   datePickerDialog1.show();
               }
           });

           String co_travel=tripedit.getString("co_travel");
           edCoTraver.setText(co_travel);

           String travel_authorisation=tripedit.getString("travel_authorisation");
           edTravelAuth.setText(travel_authorisation);

           String travel_date=tripedit.getString("travel_date");
           tvDate.setText(travel_date);

           // Uses datePickerDialog2, which the pickup, drop, ticket and check-in/out pickers below
           // also reuse. Each tap builds a new dialog, so the shared field only holds the latest
           // one.
           tvDate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // calender class's instance and get current date , month and year from calender
                   calendar = Calendar.getInstance();
                   mYear = calendar.get(Calendar.YEAR); // current year
                   mMonth = calendar.get(Calendar.MONTH); // current month
                   mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                   // date picker dialog
                   datePickerDialog2 = new DatePickerDialog(TripEdit.this,
                           (view, year, monthOfYear, dayOfMonth) -> {
                               // set day of month , month and year value in the edit text
                               tvDate.setText(year + "-"
                                       + (monthOfYear + 1) + "-" + dayOfMonth);


                           }, mYear, mMonth, mDayOfMonth);
                   datePickerDialog2.show();
               }
           });


           String approved_by=tripedit.getString("approved_by");
           edApprovedBy.setText(approved_by);

           //trip deatails second model

           String pickup_location=tripedit.getString("pickup_location");
           // The pickup location goes to eddroppickupdlocation and is sent back as pickupLocation.
           // pick_location below fills tv_plocation and is sent as pickLocation.
           eddroppickupdlocation.setText(pickup_location);

           String drop_location=tripedit.getString("drop_location");
           edDropLocation.setText(drop_location);

           String pickup_date=tripedit.getString("pickup_date");
           tvPddate.setText(pickup_date);


           tvPddate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // calender class's instance and get current date , month and year from calender
                   calendar = Calendar.getInstance();
                   mYear = calendar.get(Calendar.YEAR); // current year
                   mMonth = calendar.get(Calendar.MONTH); // current month
                   mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                   // date picker dialog
                   datePickerDialog2 = new DatePickerDialog(TripEdit.this,
                           (view, year, monthOfYear, dayOfMonth) -> {
                               // set day of month , month and year value in the edit text
                               tvPddate.setText(year + "-"
                                       + (monthOfYear + 1) + "-" + dayOfMonth);


                           }, mYear, mMonth, mDayOfMonth);
                   datePickerDialog2.show();
               }
           });

           String pickup_time=tripedit.getString("pickup_time");
           // Converts the stored 24-hour time for display: "14:30" parsed with "H:mm" becomes
           // "02:30 PM". The click listener is attached inside this try, so if the time does not
           // parse, tvPdtime gets no picker.
           try {
               SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
               Date dateObj = sdf.parse(pickup_time);
               System.out.println(dateObj);

               String finalTime = new SimpleDateFormat("hh:mm aa").format(dateObj);
               // Upper-casing covers locales that print the am/pm marker in lower case, so the
               // text ends in the " AM" or " PM" that datetime recognises.
               String Time = finalTime.replace("am", "AM").replace("pm","PM");

               tvPdtime.setText(Time);


               tvPdtime.setOnClickListener(new View.OnClickListener() {
                   @SuppressLint("DefaultLocale")
                   @Override
                   public void onClick(View view) {
                       Calendar mcurrentTime = Calendar.getInstance();
                       int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                       final int minute = mcurrentTime.get(Calendar.MINUTE);
                       final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                       TimePickerDialog mTimePicker;
                       // The dialog shows a 24-hour clock, but the result is written in 12-hour
                       // form. Hour 0 becomes 12 AM, 12 stays 12 PM, and hours 13 to 23 drop by
                       // 12, so 18:05 becomes "06:05 PM".
                       mTimePicker = new TimePickerDialog(TripEdit.this, new TimePickerDialog.OnTimeSetListener() {
                           @Override
                           public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                               String AM_PM;
                               if (selectedHour >= 0 && selectedHour < 12) {
                                   if (selectedHour == 0) selectedHour = 12;
                                   AM_PM = "AM";
                               } else {
                                   if (selectedHour > 12) selectedHour = selectedHour - 12;
                                   AM_PM = "PM";
                               }
                               tvPdtime.setText(String.format("%02d", selectedHour)+":"+ String.format("%02d", selectedMinute)+" "+AM_PM);
                           }
                       }, hour, minute, true);
                       mTimePicker.setTitle("Select Time");
                       mTimePicker.show();
                   }
               });
           } catch (ParseException e) {
               e.printStackTrace();
           }

           String pick_location=tripedit.getString("pick_location");
           tv_plocation.setText(pick_location);


           String drop_date=tripedit.getString("drop_date");
           tvddropDate.setText(drop_date);

           tvddropDate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // calender class's instance and get current date , month and year from calender
                   calendar = Calendar.getInstance();
                   mYear = calendar.get(Calendar.YEAR); // current year
                   mMonth = calendar.get(Calendar.MONTH); // current month
                   mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                   // date picker dialog
                   datePickerDialog2 = new DatePickerDialog(TripEdit.this,
                           (view, year, monthOfYear, dayOfMonth) -> {
                               // set day of month , month and year value in the edit text
                               tvddropDate.setText(year + "-"
                                       + (monthOfYear + 1) + "-" + dayOfMonth);


                           }, mYear, mMonth, mDayOfMonth);
                   datePickerDialog2.show();
               }
           });


           String drop_time=tripedit.getString("drop_time");
           // Uses the same conversion as pickup_time. A drop_time that fails "H:mm" leaves
           // tvddropTime empty and without a picker.
           try {
               SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
               Date dateObj = sdf.parse(drop_time);
               System.out.println(dateObj);

               String finalTime = new SimpleDateFormat("hh:mm aa").format(dateObj);
               String Time = finalTime.replace("am", "AM").replace("pm","PM");

               tvddropTime.setText(Time);


               tvddropTime.setOnClickListener(new View.OnClickListener() {
                   @SuppressLint("DefaultLocale")
                   @Override
                   public void onClick(View view) {
                       Calendar mcurrentTime = Calendar.getInstance();
                       int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                       final int minute = mcurrentTime.get(Calendar.MINUTE);
                       final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                       TimePickerDialog mTimePicker;
                       mTimePicker = new TimePickerDialog(TripEdit.this, new TimePickerDialog.OnTimeSetListener() {
                           @Override
                           public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                               String AM_PM;
                               if (selectedHour >= 0 && selectedHour < 12) {
                                   if (selectedHour == 0) selectedHour = 12;
                                   AM_PM = "AM";
                               } else {
                                   if (selectedHour > 12) selectedHour = selectedHour - 12;
                                   AM_PM = "PM";
                               }
                               tvddropTime.setText(String.format("%02d", selectedHour)+":"+ String.format("%02d", selectedMinute)+" "+AM_PM);
                           }
                       }, hour, minute, true);
                       mTimePicker.setTitle("Select Time");
                       mTimePicker.show();
                   }
               });
           } catch (ParseException e) {
               e.printStackTrace();
           }

           String dLocation=tripedit.getString("dLocation");
           tv_dlocation.setText(dLocation);

           // optString returns "" for a missing key instead of throwing, so this field alone
           // cannot abort the load.
           String requirement_of_travel_advance = tripedit.optString("requirement_of_travel_advance");
           edrequirementortraveladvance.setText(requirement_of_travel_advance);


           String sponsor_by=tripedit.getString("sponsor_by");
           edsponsorby.setText(sponsor_by);


           String remark=tripedit.getString("remark");
           edremark.setText(remark);

           String status=tripedit.getString("status");


           //accomodation
           JSONArray accomodationsArray=tripedit.getJSONArray("accomodations");

           // Each server accommodation becomes a new local row. The server id is not passed to the
           // insert, so the rows are told apart by the table's own id column, which
           // getAccomodationData reads and the edit icons use.
           for(int i=0;i<accomodationsArray.length();i++){
               JSONObject accomodations=accomodationsArray.getJSONObject(i);


               String id1=accomodations.getString("id");


               String checkoutdate=accomodations.getString("checkoutdate");
               String checkouttime=accomodations.getString("checkouttime");
               String checkindate=accomodations.getString("checkindate");
               String checkintime=accomodations.getString("checkintime");
               String city=accomodations.getString("city");
               String preference=accomodations.getString("preference");
               String pickupdrop=accomodations.getString("pickupdrop");
               String bookingby=accomodations.getString("bookingby");

               dataLayer.InsertAccomodation(checkoutdate,checkouttime,checkindate,checkintime,city,preference,pickupdrop,bookingby);


               }
           // The list is rendered once, after the loop, so all inserted rows appear together.
           getAccomodationData();

           //insert trip detail
           JSONArray detailsArray=tripedit.getJSONArray("details");

           for(int i=0;i<detailsArray.length();i++){
               JSONObject details=detailsArray.getJSONObject(i);


               String id2=details.getString("id");

               String tstartdate=details.getString("tstartdate");
               String city1=details.getString("city");
               String departuretime=details.getString("departuretime");
               // Departure times are stored as received. They are converted to AM/PM form only
               // when SelectTripDetail builds the request.
               dataLayer.InsertBookhis(tstartdate,city1,departuretime);
           }

           getTripDetail();


           //insert other DETAIL
           JSONArray ticketsArray=tripedit.getJSONArray("tickets");

           for(int i=0;i<ticketsArray.length();i++){
               JSONObject tickets=ticketsArray.getJSONObject(i);



               String PreferedDate=tickets.getString("prefered_date");
               String PreferedTime=tickets.getString("PreferedTime");
               // Ticket times are converted before insert, so the stored PreferedTime is already
               // in "hh:mm AM" form and getTravelTicketDetail sends it without converting it
               // again. A time that does not parse is stored as "".
               String time=datetime(PreferedTime);
               String modeoftravel=tickets.getString("ModeOfTravel");
               String fromdate=tickets.getString("FromDate");
               String todate=tickets.getString("toDate");
               String preference=tickets.getString("Preference");
               String bookingby=tickets.getString("BookingBy");
               dataLayer.InsertOtherDetailOne(PreferedDate,time,modeoftravel,fromdate,todate,preference,bookingby);
           }
           getOtherDetailData();



       } catch (JSONException e) {
           e.printStackTrace();
       }



        // Position 0 is the "Select" placeholder and is ignored, so choosing it keeps the previous
        // category.
        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position > 0){
                    String item = (String)adapterView.getItemAtPosition(position);

                    Selected_Staff_Cat = item;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The index in staff_list is used as the spinner position, so the spinner's entries need
        // the same order. With no match, the spinner keeps its current position.
        for(int i=0; staff_list.size() > i ;i++){
            if (staff_list.get(i).equals(Selected_Staff_Cat)){
                spinCategory.setSelection(i);
            }
        }


        // Builds the trip-detail list from BookHis again, so it is shown even when the load
        // stopped before its own getTripDetail call.
        getTripDetail();


        // AccoId is overwritten with tripId on submit. getBillDetail then builds and posts the
        // request for tripId.
        btnSubmit.setOnClickListener(v -> {

            AccoId=tripId;
            getBillDetail(AccoId);
        });

        tvPdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR); // current year
                mMonth = calendar.get(Calendar.MONTH); // current month
                mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog2 = new DatePickerDialog(TripEdit.this,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // set day of month , month and year value in the edit text
                            tvPdate.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);


                        }, mYear, mMonth, mDayOfMonth);
                datePickerDialog2.show();
            }
        });



        // Ticket time picker. It writes the same 12-hour form, which datetime later returns
        // unchanged because the text ends in " AM" or " PM".
        tvpttime.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(TripEdit.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String AM_PM;
                        if (selectedHour >= 0 && selectedHour < 12) {
                            if (selectedHour == 0) selectedHour = 12;
                            AM_PM = "AM";
                        } else {
                            if (selectedHour > 12) selectedHour = selectedHour - 12;
                            AM_PM = "PM";
                        }
                        tvpttime.setText(String.format("%02d", selectedHour)+":"+ String.format("%02d", selectedMinute)+" "+AM_PM);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        tvFromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR); // current year
                mMonth = calendar.get(Calendar.MONTH); // current month
                mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog2 = new DatePickerDialog(TripEdit.this,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // set day of month , month and year value in the edit text
                            tvFromdate.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);

                        }, mYear, mMonth, mDayOfMonth);
                datePickerDialog2.show();
            }
        });

        tvTodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR); // current year
                mMonth = calendar.get(Calendar.MONTH); // current month
                mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog2 = new DatePickerDialog(TripEdit.this,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // set day of month , month and year value in the edit text
                            tvTodate.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);

                        }, mYear, mMonth, mDayOfMonth);
                datePickerDialog2.show();
            }
        });

        tvTravelstartDate.setOnClickListener(v -> {
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR); // current year
            mMonth = calendar.get(Calendar.MONTH); // current month
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
            // date picker dialog
            datePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
                // set day of month , month and year value in the edit text
                tvTravelstartDate.setText(year + "-"
                        + (monthOfYear + 1) + "-" + dayOfMonth);
            }, mYear, mMonth, mDayOfMonth);
            datePickerDialog.show();
        });

        // Unlike the other time pickers, this one starts from Calendar.HOUR, the 0 to 11 hour, in
        // a 12-hour dialog. onTimeSet still receives an hour from 0 to 23 and converts it the same
        // way as the others.
        tvDepartureTime.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(TripEdit.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String AM_PM;
                        if (selectedHour >= 0 && selectedHour < 12) {
                            if (selectedHour == 0) selectedHour = 12;
                            AM_PM = "AM";
                        } else {
                            if (selectedHour > 12) selectedHour = selectedHour - 12;
                            AM_PM = "PM";
                        }
                        tvDepartureTime.setText(String.format("%02d", selectedHour)+":"+ String.format("%02d", selectedMinute)+" "+AM_PM);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // Check-out date picker for the accommodation entry fields. The check-out time, check-in
        // date and check-in time pickers below follow the same patterns as those above.
        tvCheckoutdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR); // current year
                mMonth = calendar.get(Calendar.MONTH); // current month
                mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog2 = new DatePickerDialog(TripEdit.this,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // set day of month , month and year value in the edit text
                            tvCheckoutdate.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);


                        }, mYear, mMonth, mDayOfMonth);
                datePickerDialog2.show();
            }
        });

        tvCheckouttime.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(TripEdit.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String AM_PM;
                        if (selectedHour >= 0 && selectedHour < 12) {
                            if (selectedHour == 0) selectedHour = 12;
                            AM_PM = "AM";
                        } else {
                            if (selectedHour > 12) selectedHour = selectedHour - 12;
                            AM_PM = "PM";
                        }
                        tvCheckouttime.setText(String.format("%02d", selectedHour)+":"+ String.format("%02d", selectedMinute)+" "+AM_PM);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        tvCheckinDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR); // current year
                mMonth = calendar.get(Calendar.MONTH); // current month
                mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog2 = new DatePickerDialog(TripEdit.this,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // set day of month , month and year value in the edit text
                            tvCheckinDate.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);

                        }, mYear, mMonth, mDayOfMonth);
                datePickerDialog2.show();
            }
        });

        tvCheckintime.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                final SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(TripEdit.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String AM_PM;
                        if (selectedHour >= 0 && selectedHour < 12) {
                            if (selectedHour == 0) selectedHour = 12;
                            AM_PM = "AM";
                        } else {
                            if (selectedHour > 12) selectedHour = selectedHour - 12;
                            AM_PM = "PM";
                        }
                        tvCheckintime.setText(String.format("%02d", selectedHour)+":"+ String.format("%02d", selectedMinute)+" "+AM_PM);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });



        }

    /**
     * Reads every OtherDetail_one row into TravelTicketModel objects and installs a fresh
     * TicketDetail adapter. Callers refresh the list by calling this after any insert or update.
     */
    private void getOtherDetailData(){
        ArrayList<TravelTicketModel> itemList =new ArrayList<>();
        itemList.clear();

        SQLiteDatabase db = dataLayer.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM OtherDetail_one",null);

        if (cursor.moveToFirst()) {
            do {

                String id=cursor.getString(cursor.getColumnIndex("id"));
                String date=cursor.getString(cursor.getColumnIndex("PreferedDate"));
                String time=cursor.getString(cursor.getColumnIndex("PreferedTime"));
                String modeoftravel=cursor.getString(cursor.getColumnIndex("ModeOfTravel"));
                String fromdate=cursor.getString(cursor.getColumnIndex("FromDate"));
                String todate=cursor.getString(cursor.getColumnIndex("toDate"));
                String preference=cursor.getString(cursor.getColumnIndex("Prefered"));
                String bookingby=cursor.getString(cursor.getColumnIndex("BookingBy"));


                // Argument order is id, date, time, from, to, mode, preference, booking. The
                // preference column is named "Prefered".
                TravelTicketModel model = new TravelTicketModel(id,date,time,fromdate,todate,modeoftravel,preference,bookingby);
                itemList.add(model);

            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();


        // A new adapter replaces the old one on each call, so the list always reflects the table
        // as read just now.
        TicketDetail historyDetl2 = new TicketDetail(this, itemList);
        rcylistItem.setLayoutManager(new LinearLayoutManager(this));
        rcylistItem.setItemAnimator(new DefaultItemAnimator());
        rcylistItem.setAdapter(historyDetl2);
    }

    /**
     * This loads one ticket row into the entry fields for editing. ticketId has already been set by
     * the caller, so the next "add more" tap updates that row instead of inserting a new one.
     */
    private void getData(String id){

        // The id is bound as a query argument rather than joined into the SQL text.
        SQLiteDatabase db = dataLayer.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM OtherDetail_one where id=?",new String[]{id});

        if (cursor.moveToFirst()) {
            do {
                // Shows the row id as a toast, once for each matching row.
                Toast.makeText(getApplicationContext(),id,Toast.LENGTH_SHORT).show();

                String date=cursor.getString(cursor.getColumnIndex("PreferedDate"));
                String time=cursor.getString(cursor.getColumnIndex("PreferedTime"));
                // Normalises the time. An "H:mm" value becomes "hh:mm AM", an already converted
                // value passes through, and an unparsable one becomes "", which makes the parse
                // below throw and leaves tvpttime as it was.
                String time1=datetime(time);
                String modeoftravel=cursor.getString(cursor.getColumnIndex("ModeOfTravel"));
                // The travel mode text is matched against travel_mode_list to find its spinner
                // position. An unknown mode leaves the spinner where it is.
                for(int i=0; travel_mode_list.size() > i; i++){
                    if (travel_mode_list.get(i).equals(modeoftravel)){
                        spinModeoftravel.setSelection(i);
                    }
                }
                String fromdate=cursor.getString(cursor.getColumnIndex("FromDate"));
                String todate=cursor.getString(cursor.getColumnIndex("toDate"));
                String preference=cursor.getString(cursor.getColumnIndex("Prefered"));
                String bookingby=cursor.getString(cursor.getColumnIndex("BookingBy"));


                tvPdate.setText(date);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    Date dateObj = sdf.parse(time1);
                    System.out.println(dateObj);

                    String finalTime = new SimpleDateFormat("hh:mm aa").format(dateObj);
                    String Time = finalTime.replace("am", "AM").replace("pm","PM");

                    tvpttime.setText(Time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                edPreference.setText(preference);
                tvFromdate.setText(fromdate);
                tvTodate.setText(todate);


                // Anything other than "Admin" checks Self. The radio listeners then set
                // travelBookingBy for the next save.
                if (bookingby.equals("Admin")){
                    rdTTAdmin.setChecked(true);
                }
                else {
                    rdTTSelf.setChecked(true);
                }



            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();



    }


    /**
     * Runs after a successful post. The scratch tables are cleared so a later screen starts empty,
     * and finish() removes this activity so Back does not return to the submitted form.
     */
    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidepDialog();

                Toast.makeText(TripEdit.this,"success",Toast.LENGTH_SHORT).show();
                Log.e("eeeeeeeee","success  "+response);
                dataLayer.DeleteDataFromTable("BookHis");
                dataLayer.DeleteDataFromTable("OtherDetail_one");
                dataLayer.DeleteDataFromTable("OtherDetail_one");
                dataLayer.DeleteDataFromTable("Accomodation");

                startActivity(new Intent(TripEdit.this, Profile_page.class));
                finish();
            }
        };
    }

    /**
     * All view text is read here, when submit is tapped, into locals that getBody captures. The id
     * argument only carries the value set by the submit handler.
     */
    public void getBillDetail(String id){

        // The queue is created on the first submit and reused on later taps.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        String pickLocation = tv_plocation.getText().toString();
        String dropLocation = tv_dlocation.getText().toString();
        String dropDate = tvddropDate.getText().toString();
        String dropTime = tvddropTime.getText().toString();
        String pickupLocation = eddroppickupdlocation.getText().toString();
        String dropupLocation = edDropLocation.getText().toString();
        String pickupDate = tvPddate.getText().toString();
        String pickupTime = tvPdtime.getText().toString();
        String travel_date=tvDate.getText().toString();
        String RequirementOfTravelAdvance=edrequirementortraveladvance.getText().toString();
        String sponsorBy=edsponsorby.getText().toString();
        String remark=edremark.getText().toString();
        String scope_of_work=edscopeofwork.getText().toString();
        String pro_name=edProjectName.getText().toString();
        String age=edage.getText().toString();
        String sdate=tvStartDate.getText().toString();
        String edate=tvEndDate.getText().toString();
        String co_travel=edCoTraver.getText().toString();
        String TravelAuthorisation=edTravelAuth.getText().toString();
        String tbApprovedby=edApprovedBy.getText().toString();



        // The checks run in order and stop at the first empty field, whose toast is shown. The
        // request is built only when every check passes.
        if (pickLocation.equals("")){
            ShowToast("enter pickup location");
        }
        else if (dropDate.equals("")){
            ShowToast("enter drop date");
        }
        else if (dropTime.equals("")){
            ShowToast("enter drop time");
        }
        else if (RequirementOfTravelAdvance.equals("")){
            ShowToast("enter Requirement of travel detail");
        }
        else if (sponsorBy.equals("")){
            ShowToast("enter sponsorBy");
        }
        else if (remark.equals("")){
            ShowToast("enter remark");
        }

        else if (scope_of_work.equals("")){
            ShowToast("enter Scope");
        }
        else if (pro_name.equals("")){
            ShowToast("enter Project name");
        }
        else if (age.equals("")){
            ShowToast("enter age");
        }
        else if (sdate.equals("")){
            ShowToast("enter start date");
        }
        else if (edate.equals("")){
            ShowToast("enter end date");
        }
        else if (co_travel.equals("")){
            ShowToast("enter Co Travel");
        }
        else if (TravelAuthorisation.equals("")){
            ShowToast("enter TravelAuthorisation");
        }
        else if (tbApprovedby.equals("")){
            ShowToast("enter Approved By");
        }
        else if (travel_date.equals("")){
            ShowToast("enter Travel Date");
        }
        else if (co_travel.equals("")){
            ShowToast("enter Co Travel");
        }
        else if (co_travel.equals("")){
            ShowToast("enter Co Travel");
        }

        else {

            // showpDialog is matched by hidepDialog in both the success listener and the error
            // listener.
            showpDialog();
            // The token is read on each submit, so a token stored after this screen opened is
            // still used.
            access_token = AppPreference.getInstance(this).getString("token");
            System.out.println("https://travel-portal.example/api/travel/" + tripId + "/edit");


            // A POST to the edit path for tripId; the two factory methods supply the result
            // handlers.
            StringRequest myReq = new StringRequest(Request.Method.POST,"https://travel-portal.example/api/travel/" + tripId + "/edit",
                    createMyReqSuccessListener(),
                    createMyReqErrorListener()) {

                // Volley calls getBody when it sends the request, so the three SQLite tables are
                // read at that time, after the checks. If a JSONException occurs, the keys already
                // added stay in the object and the partial body is still sent.
                @Override
                public byte[] getBody() {

                    JSONObject json = new JSONObject();

                    try {

                        json.put("ProjectName",pro_name);
                        json.put("ScopeOfWork", scope_of_work);
                        json.put("staffCategory", Selected_Staff_Cat);
                        json.put("age",age);
                        json.put("gender",S_Gender);
                        json.put("startDate",sdate);
                        json.put("EndDate",edate);
                        json.put("Cotravel",co_travel);
                        json.put("TravelAuthorisation",TravelAuthorisation);
                        json.put("TravelDate",travel_date);
                        json.put("ApprovedBy",tbApprovedby);
                        // Each nested array is rebuilt from its scratch table, so text typed into
                        // a section's entry fields but not saved with its add button is not
                        // included.
                        json.put("tripDetail",SelectTripDetail());





                        json.put("pickupLocation",pickupLocation);
                        json.put("dropLocation", dropupLocation);
                        json.put("pickupDate", pickupDate);
                        json.put("pickupTime",pickupTime);
                        // These three values come from radio listeners and are "" if no button in
                        // their group was ever checked.
                        json.put("FareRefun",ReFund);
                        json.put("PendingTear",Pending_TER);
                        json.put("DropBookingBy",Booking1);

                        json.put("travelTicket",getTravelTicketDetail());
                        json.put("AccomodationDetail", getAccomodationDetail());

                        json.put("pickLocation", pickLocation);
                        json.put("dLocation",dropLocation);
                        json.put("dropDate",dropDate);
                        json.put("dropTime",dropTime);
                        json.put("RequirementOfTravelAdvance",RequirementOfTravelAdvance);
                        json.put("sponsorBy",sponsorBy);
                        json.put("remark",remark);
                        System.out.println("===data===" + json);


                    } catch (org.json.JSONException e) {
                        System.out.println("===data===Exception" + json);
                    }
                    // getBytes with no charset uses the platform default, which is UTF-8 on
                    // Android.
                    return json.toString().getBytes();
                }

                // The headers declare JSON for both the request and the reply, and carry the
                // stored token as a Bearer credential.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Content-Type", "application/json");

                    params.put("Authorization", "Bearer " + access_token);
                    return params;
                }

            };

            // Each attempt may wait 50000 ms, i.e. 50 seconds, before Volley reports a timeout; a
            // failed attempt is not retried.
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
                public void retry(com.android.volley.VolleyError volleyError) throws com.android.volley.VolleyError {
                    throw volleyError;
                }
            });
            // The request runs asynchronously; control returns to the UI at once while the dialog
            // stays up until a listener hides it.
            requestQueue.add(myReq);
        }
    }

    /**
     * Serialises every BookHis row. Each departure time goes through datetime, so "14:30" is sent
     * as "02:30 PM" and a picker value such as "06:05 PM" is sent unchanged.
     */
    public JSONArray SelectTripDetail() throws JSONException {

        JSONArray jArray = new JSONArray();

        SQLiteDatabase db = dataLayer.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM BookHis", null);

        if (cursor.moveToFirst()) {
            do {
                JSONObject jsnobject = new JSONObject();

                String startDate = cursor.getString(cursor.getColumnIndex("TStartDate"));
                String city = cursor.getString(cursor.getColumnIndex("City"));
                String time = cursor.getString(cursor.getColumnIndex("Departuretime"));
                String currentDateTimeString = datetime(time);

                jsnobject.put("TStartDate", startDate);
                jsnobject.put("City", city);
                jsnobject.put("Departuretime", currentDateTimeString);

                jArray.put(jsnobject);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        System.out.println("===data===SelectTripDetail" + jArray);
        return jArray;
    }

    /**
     * On failure only the dialog is hidden. The tables and the form keep their contents, so the
     * user can tap submit again.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("===data===volley error" + error.getLocalizedMessage());
                Log.e("eeeeeeeee","error  "+error.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidepDialog();
                    }
                });

            }
        };
    }

    /**
     * Sends each ticket row. PreferedTime is sent as stored, and it is already in AM/PM form
     * because both the load and the picker produce that form. The row id is not included in the
     * JSON.
     */
    private JSONArray getTravelTicketDetail() throws JSONException {

        SQLiteDatabase db = dataLayer.getReadableDatabase();
        JSONArray jArray = new JSONArray();

        Cursor cursor=db.rawQuery("SELECT * FROM OtherDetail_one",null);

        if (cursor.moveToFirst()) {
            do {
                JSONObject jsnobject=new JSONObject();
                String id=cursor.getString(cursor.getColumnIndex("id"));
                String date=cursor.getString(cursor.getColumnIndex("PreferedDate"));
                String time=cursor.getString(cursor.getColumnIndex("PreferedTime"));
                String modeoftravel=cursor.getString(cursor.getColumnIndex("ModeOfTravel"));
                String fromdate=cursor.getString(cursor.getColumnIndex("FromDate"));
                String todate=cursor.getString(cursor.getColumnIndex("toDate"));
                String preference=cursor.getString(cursor.getColumnIndex("Prefered"));
                String bookingby=cursor.getString(cursor.getColumnIndex("BookingBy"));

                jsnobject.put("PreferedDate",date);
                jsnobject.put("PreferedTime", time);
                jsnobject.put("ModeOfTravel",modeoftravel);
                jsnobject.put("FromDate",fromdate);
                jsnobject.put("toDate",todate);
                jsnobject.put("Preference",preference);
                jsnobject.put("BookingBy",bookingby);
                jArray.put(jsnobject);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return jArray;
    }


    /**
     * Both times go through datetime, so server-loaded "H:mm" values and picker "hh:mm AM" values
     * are sent in the same form.
     */
    private JSONArray getAccomodationDetail() throws JSONException {
        SQLiteDatabase db = dataLayer.getReadableDatabase();
        JSONArray jArray = new JSONArray();

        Cursor cursor=db.rawQuery("SELECT * FROM Accomodation",null);

        if (cursor.moveToFirst()) {
            do {
                JSONObject jsnobject=new JSONObject();
                String checkoutdate=cursor.getString(cursor.getColumnIndex("CheckOutDate"));
                String checkouttime=cursor.getString(cursor.getColumnIndex("CheckOutTime"));
                String currentDateTimeString = datetime(checkouttime);
                String checkindate=cursor.getString(cursor.getColumnIndex("CheckInDate"));
                String checkintime=cursor.getString(cursor.getColumnIndex("CheckInTime"));
                String checkintime1 = datetime(checkintime);
                String city=cursor.getString(cursor.getColumnIndex("City"));
                String preference=cursor.getString(cursor.getColumnIndex("Preference"));
                String pickdrop=cursor.getString(cursor.getColumnIndex("PickupDrop"));
                String bankby=cursor.getString(cursor.getColumnIndex("BookingBy"));

                jsnobject.put("CheckOutDate",checkoutdate);
                jsnobject.put("CheckOutTime", currentDateTimeString);
                jsnobject.put("CheckInDate",checkindate);
                jsnobject.put("CheckInTime",checkintime1);
                jsnobject.put("City",city);
                jsnobject.put("Preference",preference);
                jsnobject.put("PickupDrop",pickdrop);
                jsnobject.put("BookingBy",bankby);
                jArray.put(jsnobject);

            } while (cursor.moveToNext());



        }
        cursor.close();
        db.close();
        return jArray;
    }

    /**
     * Loads one accommodation row into the entry fields. The matching list adapter sets accoRowId
     * first, so "add more" then updates this row.
     */
    private  void getAccomodationData(String id){


        // Loads only the row with this id; the loop body runs once for each match.
        SQLiteDatabase db = dataLayer.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM Accomodation where id=?",new String[]{id});

        if (cursor.moveToFirst()) {
            do {



                String checkoutdate=cursor.getString(cursor.getColumnIndex("CheckOutDate"));
                String checkouttime=cursor.getString(cursor.getColumnIndex("CheckOutTime"));
                String currentDateTimeString= datetime(checkouttime);
                String checkindate=cursor.getString(cursor.getColumnIndex("CheckInDate"));
                String checkintime=cursor.getString(cursor.getColumnIndex("CheckInTime"));
                String checkintime1 = datetime(checkintime);
                String city=cursor.getString(cursor.getColumnIndex("City"));
                String preference=cursor.getString(cursor.getColumnIndex("Preference"));
                String pickdrop=cursor.getString(cursor.getColumnIndex("PickupDrop"));
                String bankby=cursor.getString(cursor.getColumnIndex("BookingBy"));

                tvCheckoutdate.setText(checkoutdate);
                try {
                    // The check-out time was already converted by datetime. It is parsed as
                    // "hh:mm aa" and formatted once more before it is shown.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    Date dateObj = sdf.parse(currentDateTimeString);
                    System.out.println(dateObj);

                    String finalTime = new SimpleDateFormat("hh:mm aa").format(dateObj);
                    String Time = finalTime.replace("am", "AM").replace("pm","PM");

                    tvCheckouttime.setText(Time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The check-in time is shown exactly as datetime returned it, without the extra
                // parse done for the check-out time.
                tvCheckinDate.setText(checkindate);

                tvCheckintime.setText(checkintime1);

                edcity.setText(city);

                edotherPreference.setText(preference);

                // Only "Self" and "Yes" select those buttons; anything else, including "", selects
                // Admin and No. Checking a button fires its listener, so AccoBookingBy and
                // AccoPickup match the loaded row.
                if (bankby.equals("Self")){
                    accobookingbyself.setChecked(true);
                }
                else {
                    accobookingbyadmin.setChecked(true);
                }
                if (pickdrop.equals("Yes")){
                    Accopickupyes.setChecked(true);
                }
                else {
                    Accopickupno.setChecked(true);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

    }


    /**
     * Rebuilds the accommodation list. Times are converted through datetime before they go into
     * the model, so the list shows them in AM/PM form.
     */
    private void getAccomodationData(){
        ArrayList<AccomodationModel> itemList =new ArrayList<>();
        itemList.clear();

        SQLiteDatabase db = dataLayer.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM Accomodation",null);

        if (cursor.moveToFirst()) {
            do {

                String id=cursor.getString(cursor.getColumnIndex("id"));
                String checkoutdate=cursor.getString(cursor.getColumnIndex("CheckOutDate"));
                String checkouttime=cursor.getString(cursor.getColumnIndex("CheckOutTime"));
                String currentDateTimeString= datetime(checkouttime);
                String checkindate=cursor.getString(cursor.getColumnIndex("CheckInDate"));
                String checkintime=cursor.getString(cursor.getColumnIndex("CheckInTime"));
                String checkintime1 = datetime(checkintime);
                String city=cursor.getString(cursor.getColumnIndex("City"));
                String preference=cursor.getString(cursor.getColumnIndex("Preference"));
                String pickdrop=cursor.getString(cursor.getColumnIndex("PickupDrop"));
                String bankby=cursor.getString(cursor.getColumnIndex("BookingBy"));

                // Argument order is id, check-out date, check-out time, check-in date, check-in
                // time, city, preference, pickup and booking.
                AccomodationModel model2 = new AccomodationModel(id,checkoutdate,currentDateTimeString,checkindate,checkintime1,city,preference,pickdrop,bankby);
                itemList.add(model2);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();


        HistoryDetailj historyDetail2 = new HistoryDetailj(this, itemList);
        rcyAcclistitemm.setLayoutManager(new LinearLayoutManager(this));
        rcyAcclistitemm.setItemAnimator(new DefaultItemAnimator());
        rcyAcclistitemm.setAdapter(historyDetail2);
    }


    /**
     * Adapter over a snapshot list. A refresh replaces it with a new adapter instead of notifying
     * it of changes.
     */
    public class HistoryDetailj extends RecyclerView.Adapter<HistoryDetailj.MyViewHolder> {
        Context context;
        ArrayList<AccomodationModel> MyList;

        public HistoryDetailj(Context context, ArrayList<AccomodationModel> MyList) {

            this.context=context;
            this.MyList=MyList;

        }

        @Override
        public HistoryDetailj.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_accomodation, parent, false);

            return new HistoryDetailj.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryDetailj.MyViewHolder holder, int position) {
            // Check-in values fill the first two text views and check-out values the next two,
            // matching the ids bound in MyViewHolder.
            holder.txt1.setText(MyList.get(position).getAccoCheckInDate());
            holder.txt2.setText(MyList.get(position).getAccoCheckInTime());
            holder.txt3.setText(MyList.get(position).getAccoCheckoutDate());
            holder.txt4.setText(MyList.get(position).getAccoCheckoutTime());
            holder.txt5.setText(MyList.get(position).getAccoCity());
            holder.txt6.setText(MyList.get(position).getAccopreference());
            holder.txt7.setText(MyList.get(position).getAccoPickup());
            holder.txt8.setText(MyList.get(position).getAccoBookingBy());


            holder.btnedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting accoRowId switches btnAcooAddmore from inserting a new row to
                    // updating this row. accoRowId is cleared again after that save.
                    AccoId=MyList.get(position).getId();
                    accoRowId=MyList.get(position).getId();
                    getAccomodationData(AccoId);

                }
            });

        }

        @Override
        public int getItemCount() {
            return MyList.size();
        }

        /**
         * Holds the edit icon and eight text views, found once for each inflated row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView btnedit;
            public TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8;
            public MyViewHolder(View itemView) {
                super(itemView);
                btnedit=itemView.findViewById(R.id.edit);
                txt1=itemView.findViewById(R.id.checkindate);
                txt2=itemView.findViewById(R.id.checkintime);
                txt3=itemView.findViewById(R.id.checkoutdate);
                txt4=itemView.findViewById(R.id.checkouttime);
                txt5=itemView.findViewById(R.id.city);
                txt6=itemView.findViewById(R.id.preference);
                txt7=itemView.findViewById(R.id.pickup);
                txt8=itemView.findViewById(R.id.bookingby);

            }
        }
    }

    /**
     * Builds the trip-detail list from BookHis. Times are shown as stored, so server rows show
     * their original "H:mm" text while rows added through the picker show AM/PM.
     */
    private void getTripDetail(){

        ArrayList<AddModel> item =new ArrayList<>();
        item.clear();

        SQLiteDatabase db = dataLayer.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM BookHis", null);
        if (cursor.moveToFirst()) {

            do {
                String startDate = cursor.getString(cursor.getColumnIndex("TStartDate"));
                String country = cursor.getString(cursor.getColumnIndex("City"));
                String stime = cursor.getString(cursor.getColumnIndex("Departuretime"));
                String id = cursor.getString(cursor.getColumnIndex("id"));


                AddModel model = new AddModel(id,startDate, country, stime);
                item.add(model);

            } while (cursor.moveToNext());


        }
        cursor.close();
        db.close();
        HistoryDetail historyDetail2 = new HistoryDetail(this, item);
        rcyList.setLayoutManager(new LinearLayoutManager(this));
        rcyList.setItemAnimator(new DefaultItemAnimator());
        rcyList.setAdapter(historyDetail2);
    }

    /**
     * Adapter for the trip-detail rows. Each row has two clickable views that do the same thing.
     */
    public class HistoryDetail extends RecyclerView.Adapter<HistoryDetail.MyViewHolder> {
        Context context;
        ArrayList<AddModel> MyList;

        public HistoryDetail(Context context, ArrayList<AddModel> MyList) {

            this.context=context;
            this.MyList=MyList;

        }

        @Override
        public HistoryDetail.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trip_data, parent, false);

            return new HistoryDetail.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryDetail.MyViewHolder holder, int position) {
            holder.txt1.setText(MyList.get(position).getTStartDate());
            holder.txt2.setText(MyList.get(position).getCity());
            holder.txt3.setText(MyList.get(position).getDeparturetime());


            // Copies the row into the entry fields and sets id1, so the next addMore tap updates
            // this row.
            holder.btnedit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    tvTravelstartDate.setText(MyList.get(position).getTStartDate());
                    edCityCountryt.setText(MyList.get(position).getCity());
                    tvDepartureTime.setText(MyList.get(position).getDeparturetime());
                    id1=MyList.get(position).getId();

                }
            });

            // Same action as the row layout's click, reached through the edit icon.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvTravelstartDate.setText(MyList.get(position).getTStartDate());
                    edCityCountryt.setText(MyList.get(position).getCity());
                    tvDepartureTime.setText(MyList.get(position).getDeparturetime());
                    id1=MyList.get(position).getId();
                }
            });

        }

        @Override
        public int getItemCount() {
            return MyList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt1,txt2,txt3;
            LinearLayout btnedit;
            ImageView edit;
            public MyViewHolder(View itemView) {
                super(itemView);
                btnedit=itemView.findViewById(R.id.btnedit);
                txt1=itemView.findViewById(R.id.txt1);
                txt2=itemView.findViewById(R.id.txt2);
                txt3=itemView.findViewById(R.id.txt3);
                edit=itemView.findViewById(R.id.edit);
            }
        }
    }



    /**
     * Binds the views and registers the add-button and radio listeners. It has to run before the
     * JSON load in onCreate uses these views.
     */
    private void initView(){
        System.out.println("In init view of edit");
        edCoTraver=findViewById(R.id.cotraveller);
        edTravelAuth=findViewById(R.id.travelAuthorisation);
        edApprovedBy=findViewById(R.id.approvedby);
        tvDate=findViewById(R.id.ddate);
        tvStartDate=findViewById(R.id.startdate);
        tvEndDate=findViewById(R.id.enddate);
        edscopeofwork=findViewById(R.id.scopeofwork);
        edProjectName=findViewById(R.id.projectName);
        edage=findViewById(R.id.age);
        spinCategory=findViewById(R.id.ecategory);
        rbMale=findViewById(R.id.male);
        rbFemale=findViewById(R.id.female);
        btnSubmit=findViewById(R.id.btnSubmit);
        btnTbhistory=findViewById(R.id.tbhistory);
        edCityCountryt=findViewById(R.id.citycountry);
        tvTravelstartDate=findViewById(R.id.tistartdate);
        tvDepartureTime=findViewById(R.id.tideparttime);
        btnAddMode=findViewById(R.id.addMore);
        // Saves the trip-detail entry fields into BookHis, inserting or updating depending on id1,
        // then clears the fields and redraws the list.
        btnAddMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String tstartdate=tvTravelstartDate.getText().toString();
                String citycountry=edCityCountryt.getText().toString();
                String DeparTime=tvDepartureTime.getText().toString();


                if (tstartdate.equals("")){
                    ShowToast("Select start date");
                }
                else if (citycountry.equals("")){
                    ShowToast("Please enter city/country ");
                }
                else if (DeparTime.equals("")){
                    ShowToast("enter departure time ");
                }

                else {
                    // id1 decides between insert and update of a trip detail row; tickets and
                    // accommodations keep their own ids (ticketId, accoRowId).
                    if (id1.equals("")){
                        dataLayer.InsertBookhis(tstartdate,citycountry,DeparTime);
                        tvTravelstartDate.setText("");
                        edCityCountryt.setText("");
                        tvDepartureTime.setText("");
                    }
                    else {
                       dataLayer.UpdateBookhis(id1,tstartdate,citycountry,DeparTime);
                        tvTravelstartDate.setText("");
                        edCityCountryt.setText("");
                        tvDepartureTime.setText("");
                    }


                    // Resetting id1 here ends edit mode whether the row was inserted or updated.
                    id1="";
                    getTripDetail();
                }

            }
        });


        btnpickAddmore=findViewById(R.id.btnpickAddmore);
        // Saves the ticket entry fields into OtherDetail_one, inserting when ticketId is "" and
        // updating that row otherwise. travelBookingBy is not cleared afterwards, so the next
        // ticket starts with the last chosen booking value.
        btnpickAddmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String PreferedDate=tvPdate.getText().toString();
                String PreferedTime=tvpttime.getText().toString();
                String modeoftravel=spinModeoftravel.getSelectedItem().toString();
                String fromdate=tvFromdate.getText().toString();
                String todate=tvTodate.getText().toString();
                String preference=edPreference.getText().toString();

                if (PreferedDate.equals("")){
                    ShowToast("enter prefered date");
                }
                else if (PreferedTime.equals("")){
                    ShowToast("enter prefered time");
                }
                else if (modeoftravel.equals("")){
                    ShowToast("enter mode of travel");
                }
                else if (fromdate.equals("")){
                    ShowToast("select from date");
                }
                else if (todate.equals("")){
                    ShowToast("select to date");
                }
                else if (preference.equals("")){
                    ShowToast("enter preference");
                }
                else if (travelBookingBy.equals("")){
                    ShowToast("enter travel booking by");
                }
                else {
                    if (ticketId.equals("")){
                        dataLayer.InsertOtherDetailOne(PreferedDate,PreferedTime,modeoftravel,fromdate,todate,preference,travelBookingBy);
                    }
                    else {
                        dataLayer.UpdateOther(PreferedDate,PreferedTime,modeoftravel,fromdate,todate,preference,travelBookingBy,ticketId);
                    }
                    tvPdate.setText("");
                    tvpttime.setText("");
                    // Position 0 is the "Select" entry, which returns the spinner to its
                    // placeholder.
                    spinModeoftravel.setSelection(0);
                    tvFromdate.setText("");
                    tvTodate.setText("");
                    edPreference.setText("");
                    ticketId="";
                    getOtherDetailData();
                }

            }
        });
        btntripBooking=findViewById(R.id.btntripbooking);



        rcyList=findViewById(R.id.list);
        rcylistItem=findViewById(R.id.listItem);
        edPickupLocation=findViewById(R.id.pickuplocation);
        edDropLocation=findViewById(R.id.droplocation);
        edPreference=findViewById(R.id.preference);
        tvPddate=findViewById(R.id.pddate);
        tvPdtime=findViewById(R.id.pdtime);
        tvPdate=findViewById(R.id.pdate);
        tvFromdate=findViewById(R.id.fromdate);
        tvTodate=findViewById(R.id.todate);
        rdSelf=findViewById(R.id.self);
        // Drop booking choice. Booking1 is sent as DropBookingBy.
        rdSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Booking1="Self";
                }
            }
        });
        rdAdmin=findViewById(R.id.admin);
        rdAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Booking1="Admin";
                }
            }
        });
        rdTTSelf=findViewById(R.id.ttself);
        rdTTAdmin=findViewById(R.id.ttadmin);
        tvpttime=findViewById(R.id.pttime);
        spinModeoftravel=findViewById(R.id.modeoftravel);
        btnAddmore=findViewById(R.id.btnAddmore);
        btnAcooAddmore=findViewById(R.id.btnAcooAddmore);
        // Accommodation save. It checks the six text fields, then inserts or updates depending on
        // accoRowId. AccoPickup and AccoBookingBy keep their last values, because the radios are
        // not reset after a save.
        btnAcooAddmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String AccoCheckoutDate=tvCheckoutdate.getText().toString();
                String AccoCheckoutTime=tvCheckouttime.getText().toString();
                String AccoCheckInDate=tvCheckinDate.getText().toString();
                String AccoCheckInTime=tvCheckintime.getText().toString();
                String AccoCity=edcity.getText().toString();
                String Accopreference=edotherPreference.getText().toString();



                if (AccoCheckoutDate.equals("")){
                    ShowToast("select Accomodation check out date");
                }
                else if (AccoCheckoutTime.equals("")){
                    ShowToast("select Accomodation check out time");
                }
                else if (AccoCheckInDate.equals("")){
                    ShowToast("select Accomodation check in date");
                }
                else if (AccoCheckInTime.equals("")){
                    ShowToast("select Accomodation check in time");
                }
                else if (AccoCity.equals("")){
                    ShowToast("enter accomation city");
                }
                else if (Accopreference.equals("")){
                    ShowToast("enter preference");
                }

                else {
                    if (accoRowId.equals("")){
                        dataLayer.InsertAccomodation(AccoCheckoutDate,AccoCheckoutTime,AccoCheckInDate,AccoCheckInTime,AccoCity,Accopreference,AccoPickup,AccoBookingBy);
                    }

                    else {
                        dataLayer.UpdateAccomodation(accoRowId,AccoCheckoutDate,AccoCheckoutTime,AccoCheckInDate,AccoCheckInTime,AccoCity,Accopreference,AccoPickup,AccoBookingBy);

                    }

                    // Cleared before the refresh, so the next save inserts unless another row is
                    // picked for editing.
                    accoRowId="";

                    tvCheckoutdate.setText("");
                    tvCheckouttime.setText("");
                    tvCheckinDate.setText("");
                    tvCheckintime.setText("");
                    edcity.setText("");
                    edotherPreference.setText("");
                    getAccomodationData();
                }
            }
        });
        // These views are bound after btnAcooAddmore's listener is set. That works because the
        // listener reads them only when the button is tapped.
        rcyAcclistitemm=findViewById(R.id.acclistitemm);
        tvCheckinDate=findViewById(R.id.accoCheckdate);
        tvCheckouttime=findViewById(R.id.accocheckouttime);
        tvCheckoutdate=findViewById(R.id.accocheckoutdate);
        tvCheckintime=findViewById(R.id.accochecktime);
        edotherPreference=findViewById(R.id.accoPreference);
        edcity=findViewById(R.id.accocity);
        Accopickupyes=findViewById(R.id.accoPickupyes);
        Accopickupno=findViewById(R.id.accoPickupno);
        accobookingbyself=findViewById(R.id.accoself);
        accobookingbyadmin=findViewById(R.id.accoadmin);
        // These use the same ids as edPickupLocation and edDropLocation above, so they name the
        // same views.
        eddroppickupdlocation=findViewById(R.id.pickuplocation);
        edddroplocation=findViewById(R.id.droplocation);
        tv_dlocation=findViewById(R.id.dlocation);
        tv_plocation=findViewById(R.id.plocation);
        edrequirementortraveladvance=findViewById(R.id.requirementortraveladvance);
        edsponsorby=findViewById(R.id.sponsorby);
        edremark=findViewById(R.id.remark);
        // Same ids as rdSelf and rdAdmin.
        rddropBookingBySelf=findViewById(R.id.self);
        rddropBookingByAdmin=findViewById(R.id.admin);
        rdFarerefund=findViewById(R.id.refundable);
        rdFareNonRefund=findViewById(R.id.nonrefundable);
        rdPendingYes=findViewById(R.id.pendingtearyes);
        rdPendingNo=findViewById(R.id.pendingtearno);

        tvddropDate=findViewById(R.id.date);
        tvddropTime=findViewById(R.id.time);

        // These listeners are registered before onCreate checks the radios from the loaded JSON,
        // so ReFund and Pending_TER pick up the server values.
        rdFarerefund.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ReFund="Refundable";
                }
            }
        });

        rdFareNonRefund.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ReFund="Non-Refundable";
                }
            }
        });

        rdPendingYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Pending_TER="Yes";
                }
            }
        });


        rdPendingNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Pending_TER="No";
                }
            }
        });

        // Ticket booking choice, read by btnpickAddmore and set again by getData when a row is
        // loaded.
        rdTTSelf.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                travelBookingBy="Self";
            }
        });

        rdTTAdmin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                travelBookingBy="Admin";
            }
        });

        // add accomodation
        Accopickupyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    AccoPickup="Yes";
                }
            }
        });

        Accopickupno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    AccoPickup="No";
                }
            }
        });

        accobookingbyself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    AccoBookingBy="Self";
                }
            }
        });

        accobookingbyadmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    AccoBookingBy="Admin";
                }
            }
        });

    }

    /**
     * Converts a 24-hour "H:mm" string to "hh:mm AM/PM", e.g. "9:05" becomes "09:05 AM"; text
     * already in that form, as the pickers write it, is returned as it is. When parsing fails, ""
     * is returned instead of an exception.
     */
    public String datetime(String date){
        // Values that already end in " AM" or " PM" return early, so converting an output again
        // gives the same text; for example, "02:30 PM" stays "02:30 PM".
        if (date.endsWith(" AM") || date.endsWith(" PM")) return date;

        String currentDateTimeString ="";
        
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            Date dateObj = sdf.parse(date);
            System.out.println(dateObj);

            // Midnight and noon map as "0:15" to "12:15 AM" and "12:00" to "12:00 PM".
            currentDateTimeString = new SimpleDateFormat("hh:mm aa").format(dateObj);
            currentDateTimeString = currentDateTimeString.replace("am", "AM").replace("pm","PM");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return currentDateTimeString;
    }

    /**
     * Ticket list adapter. The From and To columns come from getFrom and getTo.
     */
    public class TicketDetail extends RecyclerView.Adapter<TicketDetail.MyViewHolder> {
        Context context;
        ArrayList<TravelTicketModel> MyList;

        public TicketDetail(Context context, ArrayList<TravelTicketModel> MyList) {

            this.context=context;
            this.MyList=MyList;



        }

        @Override
        public TicketDetail.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_other_detail, parent, false);

            return new TicketDetail.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TicketDetail.MyViewHolder holder, int position) {
            // Text views follow the layout ids bound in MyViewHolder: date, time, mode,
            // preference, from, to and booking.
            holder.txt1.setText(MyList.get(position).getPreferedDate());
            holder.txt2.setText(MyList.get(position).getPreferedTime());
            holder.txt3.setText(MyList.get(position).getModeOfTravel());
            holder.txt4.setText(MyList.get(position).getPreference());
            holder.txt5.setText(MyList.get(position).getFrom());
            holder.txt6.setText(MyList.get(position).getTo());
            holder.txt7.setText(MyList.get(position).getBookingBy());

            holder.btnedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tripid=MyList.get(position).getId();
                    // ticketId is set before getData so the following btnpickAddmore tap updates
                    // this row.
                    ticketId=MyList.get(position).getId();
                    System.out.println("===tripid==="+tripid);
                    getData(tripid);
                }
            });

        }

        @Override
        public int getItemCount() {
            return MyList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7;
            ImageView btnedit;
            public MyViewHolder(View itemView) {
                super(itemView);
                btnedit=itemView.findViewById(R.id.edit);
                txt1=itemView.findViewById(R.id.pdate);
                txt2=itemView.findViewById(R.id.ptime);
                txt3=itemView.findViewById(R.id.modeoftravel);
                txt4=itemView.findViewById(R.id.preference);
                txt5=itemView.findViewById(R.id.from);
                txt6=itemView.findViewById(R.id.to);
                txt7=itemView.findViewById(R.id.bookingby);

            }
        }
    }
}
