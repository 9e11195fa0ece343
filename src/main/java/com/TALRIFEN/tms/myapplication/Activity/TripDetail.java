/*
 * Collects one or more trip legs, each a start date, a city or country and a departure time, into
 * the local BookHis table. The tripId field, shared with the list adapter, decides whether Add
 * Mode inserts a new row or updates the row being edited. Tapping a row's edit control copies that
 * row into the form and sets tripId. Each save reloads the list through getData. Trip Booking
 * continues only when BookHis has rows; it saves every row as JSON text under the "tripDetail"
 * preference and opens OtherDetail.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.AddModel;
import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripDetail extends BaseActivity {

    ImageView btnBack;
    Button btnAddMode;
    TextView tvTravelstartDate,tvDepartureTime;
    EditText edCityCountryt;
    Button btntripBooking;

    Calendar calendar;
    DatePickerDialog datePickerDialog;
    int mYear, mMonth, mDayOfMonth;
    RecyclerView rcyList;
    ArrayList<AddModel> tripList;
    /**
     * An empty string means the next save inserts a row; otherwise it holds the id of the row
     * loaded into the form for editing.
     */
    String tripId = "";

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        getSupportActionBar().hide();
        initView();
        tripList = new ArrayList<>();
        btnBack.setOnClickListener(v -> {
            finish();
        });
        btnAddMode.setOnClickListener(v -> {
            // All three fields are required and are checked in the order date, city, time; only
            // the first empty one is reported.
            String tstartdate = tvTravelstartDate.getText().toString();
            String citycountry = edCityCountryt.getText().toString();
            String DeparTime = tvDepartureTime.getText().toString();
            if (tstartdate.equals("")) {
                ShowToast("Select start date");
            } else if (citycountry.equals("")) {
                ShowToast("Please enter city/country ");
            } else if (DeparTime.equals("")) {
                ShowToast("enter departure time ");
            } else {
                // Both branches clear the form; the update branch also resets tripId, so the next
                // save inserts unless another row is picked for editing.
                if (tripId.equals("")) {
                    dataLayer.InsertBookhis(tstartdate, citycountry, DeparTime);
                    tvTravelstartDate.setText("");
                    edCityCountryt.setText("");
                    tvDepartureTime.setText("");
                } else {
                    dataLayer.UpdateBookhis(tripId, tstartdate, citycountry, DeparTime);
                    tripId="";
                    tvTravelstartDate.setText("");
                    edCityCountryt.setText("");
                    tvDepartureTime.setText("");
                }
                // The list is built only here, so rows already in BookHis show up once the first
                // entry of this visit is saved.
                getData();
            }
        });
        btntripBooking.setOnClickListener(v -> {
            // With no saved rows the tap does nothing and shows no message.
            if (checkDataOnLocal()) {
                try {
                    // If building the JSON throws, the stack trace is printed, the preference
                    // keeps its old value, and the screen still moves on.
                    AppPreference.getInstance(TripDetail.this).setString("tripDetail",SelectDetail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(TripDetail.this,OtherDetail.class));
                // Finishing removes this screen, so going back from OtherDetail skips it.
                finish();
            }
        });
        tvTravelstartDate.setOnClickListener(v -> {
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                // The picker opens on today's date. The month is zero-based, hence the +1, and
                // nothing is zero-padded: month index 2 with day 5 gives a text ending "-3-5".
                tvTravelstartDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }, mYear, mMonth, mDayOfMonth);
            datePickerDialog.show();
        });
        tvDepartureTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(TripDetail.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String AM_PM;
                        // The hour is converted to 12-hour time: 0 shows as 12 AM, 12 stays 12 PM,
                        // and 13 becomes 01 PM.
                        if (selectedHour >= 0 && selectedHour < 12) {
                            if (selectedHour == 0) selectedHour = 12;
                            AM_PM = "AM";
                        } else {
                            if (selectedHour > 12) {
                                selectedHour = selectedHour - 12;
                            }
                            AM_PM = "PM";
                        }

                        // Both parts are padded to two digits; picking 9:05 in the morning shows
                        // "09:05 AM", and 21:30 shows "09:30 PM".
                        tvDepartureTime.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute) + " " + AM_PM);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
    }

    /**
     * Returns true when BookHis has at least one row.
     */
    private boolean checkDataOnLocal() {
        boolean iscount;
        SQLiteDatabase sqLiteDatabase = dataLayer.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM BookHis", null);
        if (cursor.getCount() == 0) {
            iscount = false;
        } else {
            iscount = true;
        }
        cursor.close();
        return iscount;
    }


    /**
     * Builds the JSON array text of every BookHis row; the id is not included.
     */
    private String SelectDetail() throws JSONException {
        SQLiteDatabase sqLiteDatabase = dataLayer.getReadableDatabase();
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM BookHis", null);
        if (cursor.moveToFirst()) {
            do {
                JSONObject jsonObject = new JSONObject();
                // The JSON keys match the column names; an empty table gives "[]".
                jsonObject.put("TStartDate", cursor.getString(cursor.getColumnIndex("TStartDate")));
                jsonObject.put("City", cursor.getString(cursor.getColumnIndex("City")));
                jsonObject.put("Departuretime", cursor.getString(cursor.getColumnIndex("Departuretime")));
                jsonArray.put(jsonObject);
            } while (cursor.moveToNext());
            cursor.close();
            sqLiteDatabase.close();
        }
        return jsonArray.toString();
    }

    private void getData() {
        // The list is cleared first so reloads don't duplicate rows; the id is read too, so the
        // edit control knows which row to update.
        tripList.clear();
        SQLiteDatabase sqLiteDatabase = dataLayer.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM BookHis", null);
        if (cursor.moveToFirst()) {
            do {
                String TStartDate = cursor.getString(cursor.getColumnIndex("TStartDate"));
                String City = cursor.getString(cursor.getColumnIndex("City"));
                String Departuretime = cursor.getString(cursor.getColumnIndex("Departuretime"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                tripList.add(new AddModel(id, TStartDate, City, Departuretime));
            } while (cursor.moveToNext());
            cursor.close();
            sqLiteDatabase.close();
        }
        // A fresh adapter, layout manager and animator are set on every reload rather than
        // notifying the old adapter.
        HistoryDetail historyDetail = new HistoryDetail(TripDetail.this, tripList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TripDetail.this);
        rcyList.setLayoutManager(layoutManager);
        rcyList.setItemAnimator(new DefaultItemAnimator());
        rcyList.setAdapter(historyDetail);
    }

    private void initView() {
        edCityCountryt = findViewById(R.id.citycountry);
        tvTravelstartDate = findViewById(R.id.tistartdate);
        tvDepartureTime  = findViewById(R.id.tideparttime);
        btnAddMode = findViewById(R.id.addMore);
        btntripBooking = findViewById(R.id.btntripbooking);
        btnBack = findViewById(R.id.back);
        rcyList = findViewById(R.id.list);
    }

    /**
     * Binds each AddModel to a row showing date, city and departure time. Because it is an inner
     * class, its edit control writes straight into the activity's form fields and tripId.
     */
    public class HistoryDetail extends RecyclerView.Adapter<HistoryDetail.MyViewHolder> {
        Context context;
        ArrayList<AddModel> MyList;

        public HistoryDetail(Context context, ArrayList<AddModel> MyList) {
            this.context = context;
            this.MyList = MyList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt1, txt2, txt3;
            LinearLayout btnedit;

            public MyViewHolder(View view) {
                super(view);

                btnedit = view.findViewById(R.id.btnedit);
                txt1 = view.findViewById(R.id.txt1);
                txt2 = view.findViewById(R.id.txt2);
                txt3 = view.findViewById(R.id.txt3);

            }
        }

        @Override
        public HistoryDetail.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trip_data, parent, false);
            return new MyViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.txt1.setText(MyList.get(position).getTStartDate());
            holder.txt2.setText(MyList.get(position).getCity());
            holder.txt3.setText(MyList.get(position).getDeparturetime());
            holder.btnedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copying the values back into the form lets Add Mode save them as an update
                    // to this row's id.
                    tvTravelstartDate.setText(MyList.get(position).getTStartDate());
                    edCityCountryt.setText(MyList.get(position).getCity());
                    tvDepartureTime.setText(MyList.get(position).getDeparturetime());
                    tripId = MyList.get(position).getId();
                }
            });

        }

        @Override
        public int getItemCount() {
            // MyList is the activity's tripList, so the count follows the latest getData().
            return MyList.size();
        }
    }

}
