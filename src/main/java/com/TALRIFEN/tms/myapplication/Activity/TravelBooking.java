/*
 * Collects a travel booking form: project, scope, employee category, gender, age, start and end
 * dates, co-traveller, travel authorisation, a date and an approver. Submit checks the fields in a
 * fixed order and toasts only the first one that is missing. When all are filled it writes the
 * eleven values to AppPreference, opens TripDetail and finishes this screen. Gender comes from
 * radio-button listeners, and each of the three date fields opens its own picker preset to today.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.R;

import java.util.Calendar;

public class TravelBooking extends BaseActivity {
    Calendar calendar;
    DatePickerDialog datePickerDialog, datePickerDialog1, datePickerDialog2;
    /**
     * Shared by the three date pickers and overwritten with today's date each time one opens.
     */
    int mYear, mMonth, mDayOfMonth;

    EditText edCoTraver, edTravelAuth, edApprovedBy, edProjectName, edscopeofwork, edage;
    RadioButton rbMale, rbFemale, rbOther;
    TextView tvStartDate, tvEndDate, tvDate;
    Button btnSubmit, btnTbhistory;
    ImageView back;
    Spinner spinCategory, spinMode;
    /**
     * Empty until a gender radio button is checked; the submit check treats empty as no choice.
     */
    String Gender = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_booking);
        getSupportActionBar().hide();
        initView();
        btnSubmit.setOnClickListener(view -> {
            String pName = edProjectName.getText().toString();
            String scope = edscopeofwork.getText().toString();
            // The spinner item whose text is exactly "Select" counts as no category chosen.
            String category = spinCategory.getSelectedItem().toString();
            String age = edage.getText().toString();
            String startDate = tvStartDate.getText().toString();
            String endDate = tvEndDate.getText().toString();
            String coTravler = edCoTraver.getText().toString();
            String TravlerAuth = edTravelAuth.getText().toString();
            String datee = tvDate.getText().toString();
            String ApproveBy = edApprovedBy.getText().toString();
            // The order of these checks fixes which message the user sees first; each field only
            // has to be non-empty, so any age text or any pair of dates is accepted.
            if (pName.equals("")) {
                ShowToast("Enter Project Name");
            } else if (scope.equals("")) {
                ShowToast("Enter Scope of Work");
            } else if (category.equals("Select")) {
                ShowToast("Select Employee Category");

            } else if (Gender.equals("")) {
                ShowToast("Select Gender ");

            } else if (age.equals("")) {
                ShowToast("Enter Age");

            } else if (startDate.equals("")) {
                ShowToast("Select Start date");

            } else if (endDate.equals("")) {
                ShowToast("Select end date");

            } else if (coTravler.equals("")) {
                ShowToast("enter co-travler");

            } else if (TravlerAuth.equals("")) {
                ShowToast("enter Traval authorization");

            } else if (datee.equals("")) {
                ShowToast("Select date");

            } else if (ApproveBy.equals("")) {
                ShowToast("enter approved by");

            } else {
                // Eleven keys are written here in one go, and only after every check above has
                // passed, so none is saved while the form is incomplete.
                AppPreference.getInstance(TravelBooking.this).setString("PName", pName);
                AppPreference.getInstance(TravelBooking.this).setString("Scope", scope);
                AppPreference.getInstance(TravelBooking.this).setString("ecat", category);
                AppPreference.getInstance(TravelBooking.this).setString("age", age);
                AppPreference.getInstance(TravelBooking.this).setString("Gender", Gender);
                AppPreference.getInstance(TravelBooking.this).setString("tbstartDate", startDate);
                AppPreference.getInstance(TravelBooking.this).setString("tbendDate", endDate);
                AppPreference.getInstance(TravelBooking.this).setString("tbcotraveler", coTravler);
                AppPreference.getInstance(TravelBooking.this).setString("tbtravelauth", TravlerAuth);
                AppPreference.getInstance(TravelBooking.this).setString("tbDate", datee);
                AppPreference.getInstance(TravelBooking.this).setString("tbApprovedby", ApproveBy);
                startActivity(new Intent(TravelBooking.this, TripDetail.class));
                // Finishing removes this form from the back stack, so back from TripDetail skips
                // it.
                finish();
            }
        });
        btnTbhistory.setOnClickListener(v -> startActivity(new Intent(TravelBooking.this, TravelBookingHistory.class)));
        back.setOnClickListener(v -> finish());

        // Each listener sets Gender only when its button becomes checked, and nothing clears it,
        // so Gender holds the last checked button's value.
        rbMale.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Gender = "Male";
            }
        });
        rbFemale.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Gender = "Female";
            }
        });
        // The listener for "Other" is attached only when rbOther is non-null.
        if (rbOther != null) {
            rbOther.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    Gender = "Other";
                }
            });
        }
        // Dates are stored as unpadded "year-month-day" text with the zero-based month shifted by
        // one, e.g. monthOfYear 0 and day 9 give "<year>-1-9".
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(TravelBooking.this,
                        (view, year, monthOfYear, dayOfMonth) -> tvStartDate.setText(year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth), mYear, mMonth, mDayOfMonth);
                datePickerDialog.show();
            }
        });
        // Same picker as the start date, writing into the end-date field.
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog1 = new DatePickerDialog(TravelBooking.this,
                        (view, year, monthOfYear, dayOfMonth) -> tvEndDate.setText(year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth), mYear, mMonth, mDayOfMonth);
                datePickerDialog1.show();
            }
        });
        // Same picker again for the separate date field that is stored as "tbDate".
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog2 = new DatePickerDialog(TravelBooking.this,
                        (view, year, monthOfYear, dayOfMonth) -> tvDate.setText(year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth), mYear, mMonth, mDayOfMonth);
                datePickerDialog2.show();
            }
        });

    }

    /**
     * Must run before any listener is set in onCreate, since the listeners use these views.
     */
    private void initView() {
        edCoTraver = findViewById(R.id.cotraveller);
        edTravelAuth = findViewById(R.id.travelAuthorisation);
        edApprovedBy = findViewById(R.id.approvedby);
        tvDate = findViewById(R.id.ddate);
        tvStartDate = findViewById(R.id.startdate);
        tvEndDate = findViewById(R.id.enddate);
        edscopeofwork = findViewById(R.id.scopeofwork);
        edProjectName = findViewById(R.id.projectName);
        edage = findViewById(R.id.age);
        spinCategory = findViewById(R.id.ecategory);
        rbMale = findViewById(R.id.male);
        rbFemale = findViewById(R.id.female);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnTbhistory = findViewById(R.id.tbhistory);
        back = findViewById(R.id.back);
    }
}
