/*
 * Lets the user pick a date range and a ride type and posts them to a report endpoint. onCreate
 * wires the views, fills both date fields with today's date and reads the saved access token; each
 * date field opens a picker that writes the chosen day back into that field. The submit handler
 * checks the spinner and the range, then getData sends a form POST whose progress dialog is opened
 * by showpDialog and closed by hidepDialog on success or error. An end date earlier than the start
 * date goes to showDialog instead of the network.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActiveReport extends AppCompatActivity {
    DatePickerDialog datePickerDialog;
    DatePickerDialog datePickerDialog1;
    ImageView btnBack;
    Spinner selectRide;
    Button btnsubmit;
    TextView fromDate, Todate;
    RequestQueue requestQueue;
    Calendar calendar;
    /**
     * Today's year, month and day, refreshed on each date-field click to seed the picker; the
     * month is zero-based, as Calendar.MONTH returns it.
     */
    int mYear, mMonth, mDayOfMonth;
    ProgressDialog progressDialog;
    /**
     * Bearer token read once in onCreate and sent by getData; a change to the stored value reaches
     * this screen only when it is created again.
     */
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_report);
        getSupportActionBar().hide();

        access_token = AppPreference.getInstance(this).getString("token");
        btnsubmit = findViewById(R.id.btnsubmit);
        fromDate = findViewById(R.id.fromdate);
        Todate = findViewById(R.id.todate);
        btnBack = findViewById(R.id.back);
        selectRide = findViewById(R.id.select);
        calendar = Calendar.getInstance();
        Date c = Calendar.getInstance().getTime();
        // Both fields start as today's date in the same yyyy-MM-dd pattern the submit handler
        // parses, so submitting without touching them compares equal dates and passes the range
        // check.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        fromDate.setText(formattedDate);
        Todate.setText(formattedDate);
        requestQueue = Volley.newRequestQueue(this);
        btnBack.setOnClickListener(v -> finish());

        fromDate.setOnClickListener(v -> {
            // The picker always opens on today, not on the date already shown in the field.
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(ActiveReport.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // DatePicker months run from 0, so 0 becomes 1 here; month and day are
                            // not zero-padded, which the yyyy-MM-dd parse on submit still reads
                            // because its numeric fields accept fewer digits between the dashes.
                            fromDate.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }, mYear, mMonth, mDayOfMonth);
            // Days after the current moment cannot be picked, so neither end of the range lies in
            // the future.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        Todate.setOnClickListener(v -> {
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog1 = new DatePickerDialog(ActiveReport.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            Todate.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }, mYear, mMonth, mDayOfMonth);
            datePickerDialog1.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog1.show();
        });

        btnsubmit.setOnClickListener(v -> {
            // The spinner's item text becomes the ride parameter; the entry labelled Select stops
            // here with a toast and sends nothing.
            String ridety = selectRide.getSelectedItem().toString().trim();
            if (ridety.equals("Select")){
                Toast.makeText(this, "Please select ride type.", Toast.LENGTH_SHORT).show();
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String mStartDate = fromDate.getText().toString();
                String mEndDate = Todate.getText().toString();

                Date date = null, date1 = null;
                try {
                    date = format.parse(mStartDate);
                    date1 = format.parse(mEndDate);

                    // The end may equal the start, so a single-day range is accepted; only an end
                    // before the start opens the warning dialog.
                    if (date1.getTime() >= date.getTime()) {
                        getData(mStartDate, mEndDate, ridety);
                    } else {
                        showDialog();
                    }
                } catch (ParseException e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                }
            }
        });
    }

    private void getData(String mStartDate, String mEndDate, String ridety) {
        // The progress dialog must exist before either listener runs, because both call
        // hidepDialog, which reads progressDialog without a null check.
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://tms-server.example/api/activity", response ->
        {
            hidepDialog();
            // The raw response body is shown as a toast; nothing is parsed from it.
            Toast.makeText(ActiveReport.this, response, Toast.LENGTH_SHORT).show();
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                System.out.println("Error:- " + error);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("to", mEndDate);
                params.put("from", mStartDate);
                params.put("ride", ridety);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + access_token + "");
                params.put("Accept", "application/json");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches do not close it, so the btn_yes button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_date_dialouge);
        Button dialogButton = dialog.findViewById(R.id.btn_yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showpDialog() {
        // A new dialog is made per request and the field keeps only the latest, so hidepDialog
        // closes that one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data sending ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hidepDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
