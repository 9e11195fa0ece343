/*
 * Gathers travel-ticket requests and pickup details across one screen. Each "add more" press
 * validates the ticket fields, inserts one row into the OtherDetail_one table through dataLayer,
 * and reloads every row into the RecyclerView. A row's edit icon calls getData(id), which copies
 * that row back into the form. "Next" validates the pickup fields, stores them in AppPreference
 * and serialises all stored ticket rows into JSON under "travelTicket". It then opens
 * OtherDetail_two and closes this screen. The radio listeners set the booking-by strings that
 * validation reads.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.R;
import com.TALRIFEN.tms.myapplication.model.TravelTicketModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherDetail extends BaseActivity {
    RecyclerView rcylistItem;
    EditText edPickupLocation, edDropLocation,edPreference;
    TextView tvPddate, tvPdtime,tvPdate,tvFromdate,tvTodate;
    RadioButton rdSelf,rdAdmin,rdTTSelf,rdTTAdmin;
    /**
     * Both stay "" until a matching radio button is checked; "add more" refuses to insert while
     * travelBookingBy is still empty.
     */
    String pickupBookingBy="", travelBookingBy="";
    Spinner spinPreferedTime, spinModeoftravel;
    Button btnAddmore, btnNext;
    ArrayList<TravelTicketModel> itemList;
    DatePickerDialog datePickerDialog;
    ImageView back;
    Calendar calendar;
    /**
     * Shared by all three date pickers; each click resets them to today so the dialog opens on the
     * current date.
     */
    int mYear, mMonth, mDayOfMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_detail);
        getSupportActionBar().hide();

        initView();

        tvFromdate.setOnClickListener(v -> {
            calendar =Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


            // The month is zero-based in Calendar, hence the +1; parts are not zero-padded, so
            // month index 2 and day 5 give "-3-5" at the end.
            datePickerDialog = new DatePickerDialog(OtherDetail.this, (datePicker, year, month, day) -> tvFromdate.setText(year + "-" + (month + 1) +"-"+day), mYear, mMonth, mDayOfMonth);
            datePickerDialog.show();


        });

        tvTodate.setOnClickListener(v -> {
            calendar =Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


            datePickerDialog = new DatePickerDialog(OtherDetail.this, (datePicker, year, month, day) -> tvTodate.setText(year + "-" + (month + 1) +"-"+day), mYear, mMonth, mDayOfMonth);
            datePickerDialog.show();
        });
        back.setOnClickListener(v -> {
            finish();
        });


        tvPddate.setOnClickListener(v -> {
            calendar =Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


            datePickerDialog = new DatePickerDialog(OtherDetail.this, (datePicker, year, month, day) -> tvPddate.setText(year + "-" + (month + 1) +"-"+day), mYear, mMonth, mDayOfMonth);
            datePickerDialog.show();
        });

        tvPdtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

                TimePickerDialog mTimePicker;
                // The dialog is opened in 24-hour mode; the listener below converts the picked
                // hour to a 12-hour label.
                mTimePicker = new TimePickerDialog(OtherDetail.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {


                        String AM_PM;
                        // The hour is converted for display: 0:07 becomes "12:07 AM", 12:30 stays
                        // "12:30 PM", and 15:05 becomes "03:05 PM".
                        if(selectedHour < 12) {
                            AM_PM = "AM";
                            if (selectedHour == 0) {
                                selectedHour = 12;
                            }
                        } else {
                            AM_PM = "PM";
                            if (selectedHour > 12) {
                                selectedHour = selectedHour-12;
                            }
                        }

                        tvPdtime.setText(String.format("%02d", selectedHour)+":"+String.format("%02d", selectedMinute)+ " " +  AM_PM);

                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });


        tvPdate.setOnClickListener(v -> {
            calendar =Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


            datePickerDialog = new DatePickerDialog(OtherDetail.this, (datePicker, year, month, day) -> tvPdate.setText(year + "-" + (month + 1) +"-"+day), mYear, mMonth, mDayOfMonth);
            datePickerDialog.show();
        });

        btnAddmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PreferedDate = tvPdate.getText().toString();
                String PreferedTime = tvPdtime.getText().toString();
                // The mode of travel comes from the spinner selection, not from typed text.
                String modeoftravel=spinModeoftravel.getSelectedItem().toString();
                String fromdate=tvFromdate.getText().toString();
                String todate=tvTodate.getText().toString();
                String preference=edPreference.getText().toString();

                // Only the first empty field is reported. The checks compare raw text without
                // trimming, so a field holding only spaces passes.
                if (PreferedDate.equals("")) {
                    ShowToast("enter prefered date");

                } else if (PreferedTime.equals("")) {
                    ShowToast("enter prefered time");

                } else if (modeoftravel.equals("")) {
                    ShowToast("enter mode of travel");

                }
                else if (fromdate.equals("")) {
                    ShowToast("select from date");

                }
                else if (todate.equals("")) {
                    ShowToast("select to date");

                }
                else if (preference.equals("")) {
                    ShowToast("enter preference");

                }
                else if (travelBookingBy.equals("")) {
                    ShowToast("enter travel booking by");

                }

                else {

                    // The row is inserted first and then the whole table is re-read, so the list
                    // shows the new entry. The form fields keep their values.
                    dataLayer.InsertOtherDetailOne(PreferedDate, PreferedTime, modeoftravel, fromdate, todate,preference, travelBookingBy);
                    getData();
                }
            }
        });
        btnNext.setOnClickListener(v -> {
            String pickuplocation=edPickupLocation.getText().toString();
            String droplocation=edDropLocation.getText().toString();
            String pddate=tvPddate.getText().toString();
            String pdTime=tvPdtime.getText().toString();

            if (pickuplocation.equals("")) {
                ShowToast("enter pick up location");

            } else if (droplocation.equals("")) {
                ShowToast("enter drop location");

            } else if (pddate.equals("")) {
                ShowToast("select pickup date");

            }
            else if (pdTime.equals("")) {
                ShowToast("select pickup time");

            }
             else {

                AppPreference.getInstance(OtherDetail.this).setString("pickupLocation", pickuplocation);
                AppPreference.getInstance(OtherDetail.this).setString("dropLocation", droplocation);
                AppPreference.getInstance(OtherDetail.this).setString("pickupDate", pddate);
                AppPreference.getInstance(OtherDetail.this).setString("pickupTime", pdTime);
                 // getDetail can throw JSONException. In that case the four pickup values are
                 // already saved, but the screen neither moves on nor closes.
                 try {

                     AppPreference.getInstance(OtherDetail.this).setString("travelTicket",getDetail() );
                     Intent intent=new Intent(OtherDetail.this, OtherDetail_two.class);
                     startActivity(intent);
                     // Finishing removes this screen from the back stack, so returning from
                     // OtherDetail_two does not come back here.
                     finish();
                 }
                 catch (JSONException e){
                     e.printStackTrace();
                 }

            }
        });

        rdSelf.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                pickupBookingBy = "Self";
            }
        });

        rdAdmin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                pickupBookingBy = "Admin";
            }
        });

        rdTTSelf.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                travelBookingBy = "Self";
            }
        });

        rdTTAdmin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                travelBookingBy = "Admin";
            }
        });

    }

    /**
     * Reads every row of OtherDetail_one and turns each into a JSON object. The Prefered column is
     * written under the key "Preference", and the id column is read but not put into the object.
     * An empty table yields "[]".
     */
    private String getDetail() throws JSONException{
        SQLiteDatabase sqLiteDatabase=dataLayer.getReadableDatabase();
        JSONObject jsonObject;

      JSONArray jsonArray=new JSONArray();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM OtherDetail_one", null);
        if (cursor.moveToFirst()) {
            do {
                 jsonObject= new JSONObject();

                String id = cursor.getString(cursor.getColumnIndex("id"));
                String PreferedDate = cursor.getString(cursor.getColumnIndex("PreferedDate"));
                String PreferedTime = cursor.getString(cursor.getColumnIndex("PreferedTime"));
                String ModeOfTravel = cursor.getString(cursor.getColumnIndex("ModeOfTravel"));
                String FromDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                String toDate = cursor.getString(cursor.getColumnIndex("toDate"));
                String Prefered = cursor.getString(cursor.getColumnIndex("Prefered"));
                String BookingBy = cursor.getString(cursor.getColumnIndex("BookingBy"));

                jsonObject.put("PreferedDate",PreferedDate);
                jsonObject.put("PreferedTime",PreferedTime);
                jsonObject.put("ModeOfTravel",ModeOfTravel);
                jsonObject.put("FromDate",FromDate);
                jsonObject.put("toDate",toDate);
                jsonObject.put("Preference",Prefered);
                jsonObject.put("BookingBy",BookingBy);
                 jsonArray.put(jsonObject);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closes the database obtained from dataLayer as soon as the JSON has been built.
        sqLiteDatabase.close();
        return jsonArray.toString();

    }


    /**
     * Rebuilds itemList from the table on each call and attaches a new adapter, so the list always
     * mirrors the stored rows.
     */
    private void getData() {

        itemList.clear();

        SQLiteDatabase sqLiteDatabase=dataLayer.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM OtherDetail_one", null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String PreferedDate = cursor.getString(cursor.getColumnIndex("PreferedDate"));
                String PreferedTime = cursor.getString(cursor.getColumnIndex("PreferedTime"));
                String ModeOfTravel = cursor.getString(cursor.getColumnIndex("ModeOfTravel"));
                String FromDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                String toDate = cursor.getString(cursor.getColumnIndex("toDate"));
                String Prefered = cursor.getString(cursor.getColumnIndex("Prefered"));
                String BookingBy = cursor.getString(cursor.getColumnIndex("BookingBy"));

                // The constructor takes from and to dates before the mode of travel, an order that
                // differs from the column reads above.
                itemList.add(new TravelTicketModel(id, PreferedDate,PreferedTime,FromDate,toDate,ModeOfTravel,Prefered,BookingBy));
            } while (cursor.moveToNext());


            cursor.close();
            sqLiteDatabase.close();
        }
        HistoryDetail historyDetail = new HistoryDetail(OtherDetail.this, itemList);
        rcylistItem.setLayoutManager(new LinearLayoutManager(OtherDetail.this));
        rcylistItem.setItemAnimator(new DefaultItemAnimator());
        rcylistItem.setAdapter(historyDetail);
    }

    /**
     * Loads one stored row by id into the form's date, time, preference and booking fields. The
     * mode of travel is read here but is not applied to the spinner.
     */
    private void getData(String id) {
        SQLiteDatabase sqLiteDatabase=dataLayer.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM OtherDetail_one where id=?", new String[]{id});
        if (cursor.moveToFirst()) {
            do {

                String PreferedDate = cursor.getString(cursor.getColumnIndex("PreferedDate"));
                String PreferedTime = cursor.getString(cursor.getColumnIndex("PreferedTime"));
                String ModeOfTravel = cursor.getString(cursor.getColumnIndex("ModeOfTravel"));
                String FromDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                String toDate = cursor.getString(cursor.getColumnIndex("toDate"));
                String Prefered = cursor.getString(cursor.getColumnIndex("Prefered"));
                String BookingBy = cursor.getString(cursor.getColumnIndex("BookingBy"));

                tvPdate.setText(PreferedDate);
                tvPdtime.setText(PreferedTime);
                edPreference.setText(Prefered);
                tvFromdate.setText(FromDate);
                tvTodate.setText(toDate);

                // Any value other than "Admin" checks the Self radio. That radio's listener then
                // updates travelBookingBy to match.
                if (BookingBy.equals("Admin")) {
                    rdTTAdmin.setChecked(true);
                } else
                    rdTTSelf.setChecked(true);
            } while (cursor.moveToNext());
            cursor.close();
            sqLiteDatabase.close();
        }
    }



    private void initView() {

        itemList = new ArrayList<>();
        rcylistItem = findViewById(R.id.listItem);
        edPickupLocation = findViewById(R.id.pickuplocation);
        edDropLocation =  findViewById(R.id.droplocation);

        edPreference =  findViewById(R.id.preference);
        tvPddate =  findViewById(R.id.pddate);
        tvPdtime =  findViewById(R.id.pdtime);
        tvPdate =  findViewById(R.id.pdate);
        tvFromdate =  findViewById(R.id.fromdate);
        tvTodate =  findViewById(R.id.todate);
        rdSelf = findViewById(R.id.self);
        rdAdmin = findViewById(R.id.admin);
        rdTTSelf = findViewById(R.id.ttself);
        rdTTAdmin = findViewById(R.id.ttadmin);
        spinPreferedTime = findViewById(R.id.spinPreferedTime);
        spinModeoftravel = findViewById(R.id.modeoftravel);
        btnAddmore = findViewById(R.id.btnAddmore);
        btnNext = findViewById(R.id.btnNext);
        back = findViewById(R.id.back);
    }

    /**
     * Shares the same list object as itemList, which getData refills before creating each adapter.
     */
    public class HistoryDetail extends RecyclerView.Adapter<HistoryDetail.MyViewHolder> {

        ArrayList<TravelTicketModel> MyList;
        Context context;


        public HistoryDetail(Context context, ArrayList<TravelTicketModel> MyList) {
            this.context = context;

            this.MyList = MyList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt1, txt2, txt3,txt4,txt5,txt6,txt7;
            ImageView btnedit;

            public MyViewHolder(View view) {
                super(view);
                btnedit = view.findViewById(R.id.edit);
                txt1 = view.findViewById(R.id.pdate);
                txt2 = view.findViewById(R.id.ptime);
                txt3 = view.findViewById(R.id.modeoftravel);
                txt4 = view.findViewById(R.id.preference);
                txt5 = view.findViewById(R.id.from);
                txt6 = view.findViewById(R.id.to);
                txt7 = view.findViewById(R.id.bookingby);


            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_other_detail, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.txt1.setText(MyList.get(position).getPreferedDate());
            holder.txt2.setText(MyList.get(position).getPreferedTime());
            holder.txt3.setText(MyList.get(position).getModeOfTravel());
            holder.txt4.setText(MyList.get(position).getPreference());
            holder.txt5.setText(MyList.get(position).getFrom());
            holder.txt6.setText(MyList.get(position).getTo());
            holder.txt7.setText(MyList.get(position).getBookingBy());


            // Each row's edit icon loads that row's stored values back into the form, using the id
            // from the model at the bound position.
            holder.btnedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = MyList.get(position).getId();
                    getData(id);
                }
            });

        }

        @Override
        public int getItemCount() {
            return MyList.size();
        }
    }

}
