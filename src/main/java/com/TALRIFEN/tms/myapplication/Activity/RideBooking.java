/*
 * First step of a ride booking: the user picks a date and types an approver, and both are saved to
 * AppPreference as "Adate" and "ABy" before BookingDetail opens and this screen finishes. Other
 * buttons open BookingHistory or just close the screen. The token and district are read from
 * preferences at start.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;

public class RideBooking extends AppCompatActivity {
    RequestQueue requestQueue;
    EditText approvedBy;
    String distric, access_token;
    TextView selectdate;
    int mYear, mMonth, mDayOfMonth;
    Button btnNext,bookhistory;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    ImageView btnBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_booking);
        getSupportActionBar().hide();
        access_token = AppPreference.getInstance(RideBooking.this).getString("token");
        distric = AppPreference.getInstance(RideBooking.this).getString("distric");
        initView();
        requestQueue = Volley.newRequestQueue(this);

        // Only the date and the approver are validated, and only for being non-empty.
        btnNext.setOnClickListener(view -> {
            String datee = selectdate.getText().toString();
            String approved = approvedBy.getText().toString();
            // Both checks must pass before anything is stored.
            if (datee.isEmpty()) {
                ShowToast("Please select date");

            } else if (approved.isEmpty()) {
                ShowToast("Please enter approved by");

            } else {
                AppPreference.getInstance(RideBooking.this).setString("Adate", datee);
                AppPreference.getInstance(RideBooking.this).setString("ABy", approved);
                startActivity(new Intent(RideBooking.this, BookingDetail.class));
                // Finishing here means pressing back from BookingDetail does not come back to this
                // form.
                finish();
            }
        });

        bookhistory.setOnClickListener(view -> startActivity(new Intent(RideBooking.this, BookingHistory.class)));
        selectdate.setOnClickListener(v -> {

            // The picker always opens at today's date, not at the last date picked.
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // DatePicker months are zero-based, hence the +1, and nothing is zero-padded:
            // monthOfYear 2 and day 5 become "<year>-3-5".
            datePickerDialog = new DatePickerDialog(RideBooking.this,
                    (view, year, monthOfYear, dayOfMonth) -> selectdate.setText(year + "-"
                            + (monthOfYear + 1) + "-" + dayOfMonth), mYear, mMonth, mDayOfMonth);
            datePickerDialog.show();
        });
        btnBack.setOnClickListener(view -> finish());
    }

    private void ShowToast(String message) {
        Toast.makeText(RideBooking.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run before the listeners in onCreate are set, since they use these fields.
     */
    private void initView() {
     btnBack=findViewById(R.id.back);
     bookhistory=findViewById(R.id.bookhistory);
     selectdate=findViewById(R.id.selectdate);
     approvedBy=findViewById(R.id.approvedby);
     btnNext=findViewById(R.id.btnNext);


    }
}
