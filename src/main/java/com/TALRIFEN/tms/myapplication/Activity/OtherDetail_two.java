/*
 * Collects accommodation entries (check-in and check-out date and time, city, preference, pickup
 * choice and who books) from a form, stores each one through dataLayer in the Accomodation table,
 * and lists the stored rows in a RecyclerView. The radio listeners keep the chosen pickup and
 * booking values in two string fields, while the date and time pickers write formatted text
 * straight into the TextViews that the Add more handler later reads back. Add more validates the
 * form, inserts a row, then calls getData() to rebuild the list, and each row's edit icon calls
 * getData(id) to copy that row back into the form. Next serializes every stored row to a JSON
 * array string, saves it in AppPreference under "AccomodationDetail" and moves on to
 * OtherDetailThree.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.R;
import com.TALRIFEN.tms.myapplication.model.AccomodationModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherDetail_two extends BaseActivity {

    Button btnNext, btnAddmore;
    RecyclerView rcyList;
    ArrayList<AccomodationModel> itemList;
    TextView tvCheckinDate, tvCheckintime, tvCheckoutdate, tvCheckouttime;
    EditText edPreference, edcity;

    /**
     * Hold the most recently checked pickup and booking choices. They start empty and change only
     * when a radio button becomes checked, so an entry added without touching those buttons passes
     * empty strings to InsertAccomodation.
     */
    String AccoPickup = "", AccoBookingBy = "";

    RadioButton pickupyes;

    RadioButton pickupno;

    RadioButton accobookingbyself;

    RadioButton accobookingbyadmin;


    /**
     * Each dialog is recreated on every tap of its date field, and the calendar and date ints are
     * scratch values refilled with today's date on each tap to seed that dialog.
     */
    DatePickerDialog datePickerDialoge1, datePickerDialoge2;
    Calendar calendar;
    int mYear, mMonth, mDayOfMonth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_detail_two);

        getSupportActionBar().hide();
        // initView must run before any listener is attached below, because every listener is set
        // on a view that initView looks up.
        initView();

        // Each of these listeners acts only when isChecked is true and ignores unchecking, so each
        // field holds whichever of its two buttons was checked most recently.
        pickupyes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AccoPickup = "Yes";
            }
        });

        pickupno.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AccoPickup = "No";
            }
        });


        accobookingbyself.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AccoBookingBy = "Self";
            }
        });

        accobookingbyadmin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AccoBookingBy = "Admin";
            }
        });

        // Opens a date picker that starts on today. Calendar months are zero-based, so the
        // callback adds one: month index 2 and day 5 give text ending in "-3-5", with no zero
        // padding.
        tvCheckinDate.setOnClickListener((v) -> {
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            datePickerDialoge1 = new DatePickerDialog(OtherDetail_two.this, (datePicker, year, month, day) -> {
                tvCheckinDate.setText(year + "-" + (month + 1) + "-" + day);
            }, mYear, mMonth, mDayOfMonth);
            datePickerDialoge1.show();
        });

        // The dialog starts at the current hour and minute, and the final false argument asks for
        // a 12-hour picker rather than a 24-hour one.
        tvCheckintime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(OtherDetail_two.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String AM_PM;
                        // Converts the 24-hour value for display, e.g. 13:05 becomes "01:05 PM",
                        // 12:10 "12:10 PM", 0:20 "12:20 AM" and 9:30 "09:30 AM". The stored text
                        // is this formatted string, not the raw hour.
                        if (selectedHour < 0 || selectedHour >= 12) {
                            if (selectedHour > 12) selectedHour -= 12;
                            AM_PM = "PM";
                        } else {
                            if (selectedHour == 0) selectedHour = 12;
                            AM_PM = "AM";
                        }

                        tvCheckintime.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute) + " " + AM_PM);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // Works like the check-in date picker but fills the check-out date field.
        tvCheckoutdate.setOnClickListener((v) -> {
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            datePickerDialoge2 = new DatePickerDialog(OtherDetail_two.this, (datePicker, year, month, day) -> {
                tvCheckoutdate.setText(year + "-" + (month + 1) + "-" + day);
            }, mYear, mMonth, mDayOfMonth);
            datePickerDialoge2.show();
        });

        tvCheckouttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(OtherDetail_two.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String AM_PM;
                        // Uses the same 12-hour conversion as the check-in time handler, writing
                        // the result into the check-out time field.
                        if (selectedHour < 0 || selectedHour >= 12) {
                            if (selectedHour > 12) selectedHour -= 12;
                            AM_PM = "PM";
                        } else {
                            if (selectedHour == 0) selectedHour = 12;
                            AM_PM = "AM";
                        }

                        tvCheckouttime.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute) + " " + AM_PM);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        btnAddmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The date and time fields hold whatever their pickers last wrote, or empty text
                // if they were never picked.
                String AccoCheckoutDate = tvCheckoutdate.getText().toString();
                String AccoCheckoutTime = tvCheckouttime.getText().toString();
                String AccoCheckInDate = tvCheckinDate.getText().toString();
                String AccoCheckInTime = tvCheckintime.getText().toString();
                String AccoCity = edcity.getText().toString();
                String Accopreference = edPreference.getText().toString();


                // Checks run in this order and stop at the first empty field, so each tap shows at
                // most one toast. The pickup and booking choices are not checked.
                if (AccoCheckoutDate.equals("")) {
                    ShowToast("select Accomodation check out date");
                } else if (AccoCheckoutTime.equals("")) {
                    ShowToast("select Accomodation check out time");
                } else if (AccoCheckInDate.equals("")) {
                    ShowToast("select Accomodation check in date");
                } else if (AccoCheckInTime.equals("")) {
                    ShowToast("select Accomodation check in time");
                } else if (AccoCity.equals("")) {
                    ShowToast("enter accomation city");
                } else if (Accopreference.equals("")) {
                    ShowToast("enter preference");
                } else {
                    // dataLayer and ShowToast are inherited members. After the insert, getData()
                    // rereads the whole table, so the list shows every stored entry including this
                    // one. The form fields keep their values.
                    dataLayer.InsertAccomodation(AccoCheckoutDate, AccoCheckoutTime, AccoCheckInDate,
                            AccoCheckInTime, AccoCity, Accopreference, AccoPickup, AccoBookingBy);
                    getData();
                }

            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getDetail() runs first, so if it throws a JSONException, nothing is saved,
                    // startActivity and finish() are skipped, and the user stays on this screen.
                    AppPreference.getInstance(OtherDetail_two.this).setString("AccomodationDetail", getDetail());
                    startActivity(new Intent(OtherDetail_two.this, OtherDetailThree.class));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Builds a JSON array with one object per Accomodation row, copying eight columns under keys
     * that match the column names. The id column is left out, and an empty table gives "[]".
     */
    private String getDetail() throws JSONException {
        SQLiteDatabase sqLiteDatabase = dataLayer.getReadableDatabase();

        String query = "SELECT * FROM Accomodation";

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject ;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                jsonObject = new JSONObject();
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
        sqLiteDatabase.close();
        return jsonArray.toString();
    }

    /**
     * Rebuilds itemList from the full Accomodation table and then installs a new adapter, layout
     * manager and item animator on every call, rather than notifying the existing adapter.
     */
    private void getData() {
        // Clearing first keeps repeated calls from appending the same rows again.
        itemList.clear();
        SQLiteDatabase sqLiteDatabase = dataLayer.getReadableDatabase();

        String query = "SELECT * FROM Accomodation";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String CheckOutDate = cursor.getString(cursor.getColumnIndex("CheckOutDate"));
                String CheckOutTime = cursor.getString(cursor.getColumnIndex("CheckOutTime"));
                String CheckInDate = cursor.getString(cursor.getColumnIndex("CheckInDate"));
                String CheckInTime = cursor.getString(cursor.getColumnIndex("CheckInTime"));
                String City = cursor.getString(cursor.getColumnIndex("City"));
                String Preference = cursor.getString(cursor.getColumnIndex("Preference"));
                String PickupDrop = cursor.getString(cursor.getColumnIndex("PickupDrop"));
                String BookingBy = cursor.getString(cursor.getColumnIndex("BookingBy"));


                // The argument order is id, check-out date and time, check-in date and time, city,
                // preference, pickup, then booking, and the adapter reads the values back through
                // the model's getters.
                AccomodationModel model = new AccomodationModel(id, CheckOutDate, CheckOutTime, CheckInDate, CheckInTime, City, Preference, PickupDrop, BookingBy);
                itemList.add(model);

            } while (cursor.moveToNext());

            cursor.close();
            sqLiteDatabase.close();
        }
        // The adapter is given itemList itself, so it shows the rows just loaded.
        HistoryDetail historyDetail = new HistoryDetail(OtherDetail_two.this, itemList);
        rcyList.setLayoutManager(new LinearLayoutManager(this));
        rcyList.setItemAnimator(new DefaultItemAnimator());
        rcyList.setAdapter(historyDetail);
    }

    /**
     * Loads the row with the given id through a bound query parameter and copies its dates, times,
     * city and preference into the form. The pickup and booking radio buttons are not changed, and
     * if no row matches, the form stays as it is.
     */
    private void getData(String id) {

        SQLiteDatabase sqLiteDatabase = dataLayer.getReadableDatabase();

        String query = "SELECT * FROM Accomodation where id=?";

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{id});
        if (cursor.moveToFirst()) {
            do {
                String CheckOutDate = cursor.getString(cursor.getColumnIndex("CheckOutDate"));
                String CheckOutTime = cursor.getString(cursor.getColumnIndex("CheckOutTime"));
                String CheckInDate = cursor.getString(cursor.getColumnIndex("CheckInDate"));
                String CheckInTime = cursor.getString(cursor.getColumnIndex("CheckInTime"));
                String City = cursor.getString(cursor.getColumnIndex("City"));
                String Preference = cursor.getString(cursor.getColumnIndex("Preference"));


                tvCheckoutdate.setText(CheckOutDate);
                tvCheckouttime.setText(CheckOutTime);
                tvCheckinDate.setText(CheckInDate);
                tvCheckintime.setText(CheckInTime);
                edcity.setText(City);
                edPreference.setText(Preference);

            } while (cursor.moveToNext());

            cursor.close();
            sqLiteDatabase.close();
        }

    }

    /**
     * Looks up every view this screen uses and creates the empty itemList that getData() fills and
     * the adapter shares.
     */
    private void initView() {

        itemList = new ArrayList<>();
        btnNext = findViewById(R.id.btnNext);
        btnAddmore = findViewById(R.id.btnAddmore);

        rcyList = findViewById(R.id.listitemm);

        tvCheckinDate = findViewById(R.id.accoCheckdate);
        tvCheckouttime = findViewById(R.id.accocheckouttime);
        tvCheckoutdate = findViewById(R.id.accocheckoutdate);
        tvCheckintime = findViewById(R.id.accochecktime);
        edPreference = findViewById(R.id.accoPreference);
        edcity = findViewById(R.id.accocity);

        pickupyes = findViewById(R.id.accoPickupyes);
        pickupno = findViewById(R.id.accoPickupno);

        accobookingbyself = findViewById(R.id.accoself);
        accobookingbyadmin = findViewById(R.id.accoadmin);

    }

    /**
     * Adapter over the list it is given. It is an inner class rather than a static one, so the
     * edit click can call the activity's getData(id).
     */
    public class HistoryDetail extends RecyclerView.Adapter<HistoryDetail.MyViewHolder> {

        ArrayList<AccomodationModel> MyList;
        Context context;

        public HistoryDetail(Context context, ArrayList<AccomodationModel> MyList) {
            this.context = context;
            this.MyList = MyList;
        }

        @Override
        public HistoryDetail.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_accomodation, viewGroup, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final HistoryDetail.MyViewHolder myViewHolder, final int i) {


            myViewHolder.txt1.setText(MyList.get(i).getAccoCheckInDate());
            myViewHolder.txt2.setText(MyList.get(i).getAccoCheckInTime());
            myViewHolder.txt3.setText(MyList.get(i).getAccoCheckoutDate());
            myViewHolder.txt4.setText(MyList.get(i).getAccoCheckoutTime());
            myViewHolder.txt5.setText(MyList.get(i).getAccoCity());
            myViewHolder.txt6.setText(MyList.get(i).getAccopreference());
            myViewHolder.txt7.setText(MyList.get(i).getAccoPickup());
            myViewHolder.txt8.setText(MyList.get(i).getAccoBookingBy());

            // At click time the captured position i is used to look up that row's id, which
            // getData(id) uses to load the row back into the form above the list.
            myViewHolder.btnedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = MyList.get(i).getId();
                    getData(id);
                }
            });

        }


        @Override
        public int getItemCount() {

            return MyList.size();
        }

        /**
         * Holds the row's eight text views and its edit icon, found once here so that binding does
         * not repeat the lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txt1, txt2, txt3, txt4,txt5,txt6,txt7,txt8;
            ImageView btnedit;

            public MyViewHolder(View view) {
                super(view);

                btnedit=view.findViewById(R.id.edit);
                txt1 = view.findViewById(R.id.checkindate);
                txt2 = view.findViewById(R.id.checkintime);
                txt3 = view.findViewById(R.id.checkoutdate);
                txt4 = view.findViewById(R.id.checkouttime);
                txt5 = view.findViewById(R.id.city);
                txt6 = view.findViewById(R.id.preference);
                txt7 = view.findViewById(R.id.pickup);
                txt8 = view.findViewById(R.id.bookingby);

            }
        }
    }
}
