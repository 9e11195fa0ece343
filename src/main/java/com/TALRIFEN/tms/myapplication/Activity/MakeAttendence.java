/*
 * Collects the details that start a ride and hands them to the data layer, then opens the OTP
 * screen. On creation it reads the token, ride type and vendor from AppPreference. In "Own
 * Vehical" mode it shows the vehicle-type row, hides the mobile field and takes the mobile number
 * from preferences instead. getVehical fills the spinner from the server in the background, and
 * SendData later matches the chosen name against vehicaList to find the fare. So the fare is known
 * only once that list has loaded.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.Profile_page;
import com.TALRIFEN.tms.myapplication.R;
import com.TALRIFEN.tms.myapplication.workmanager.VehicalModel;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeAttendence extends BaseActivity {
    EditText vno,dname,mobile,pvisit;
    Spinner vTypeSpin;
    Button next;
    ImageView home;
    LinearLayout vtype;

    RequestQueue requestQueue;
    String access_token,rideName,vendorName;

    PopupWindow mypopupWindow;
    LinearLayout lvehical;

    /**
     * vehicaList holds name and base-fare pairs from the server, while vehicaListName holds the
     * spinner labels. The labels start with a placeholder prompt, so label index i+1 matches model
     * index i.
     */
    ArrayList<VehicalModel> vehicaList;
    ArrayList<String> vehicaListName;
    /**
     * vFare stays "" until own-vehicle mode finds a matching vehicle; the other branch of SendData
     * sends whatever value it holds at that time.
     */
    String vName ="", vFare ="";

    /**
     * Set only in own-vehicle mode; otherwise it stays null and the typed mobile field is used.
     */
    String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_attendence);
        getSupportActionBar().hide();
        access_token = AppPreference.getInstance(MakeAttendence.this).getString("token");
        rideName = AppPreference.getInstance(MakeAttendence.this).getString("rideType");
        vendorName = AppPreference.getInstance(MakeAttendence.this).getString("vendor");

        vehicaList= new ArrayList<>();
        vehicaListName= new ArrayList<>();
        vtype =  findViewById(R.id.vtype);

        vTypeSpin =  findViewById(R.id.vtype1);
        next =  findViewById(R.id.next);
        vno =  findViewById(R.id.vno);
        dname =  findViewById(R.id.dname);
        mobile =  findViewById(R.id.mobile);
        pvisit =  findViewById(R.id.pvisit);
        home =  findViewById(R.id.home);
        vtype.setVisibility(View.GONE);

        requestQueue= Volley.newRequestQueue(this);

        // The ride type decides which fields are shown here and which branch SendData takes later.
        if(rideName.equals("Own Vehical")){
            vtype.setVisibility(View.VISIBLE);
            mobile.setVisibility(View.GONE);
            mobileNo = AppPreference.getInstance(MakeAttendence.this).getString("mobile");

        }else{
            mobile.setVisibility(View.VISIBLE);
        }
        // The request runs in the background, so the spinner has no entries until a successful
        // response arrives.
        getVehical(access_token);
        next.setOnClickListener(v -> {
            SendData();
        });

        home.setOnClickListener(v -> {
            startActivity(new Intent(MakeAttendence.this, Profile_page.class));
        });
    }


    private void getVehical(String access_token) {
        vehicaList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP+Url.VEHICALLIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    Log.e("status1 :  ", response);

                    // The status is compared as the string "true", so a reply with a different
                    // status value adds no vehicles and the spinner keeps its own entries.
                    if (status.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("vehicle_list");
                        // The prompt goes first so the spinner starts on it, and SendData rejects
                        // it as "no selection".
                        vehicaListName.add("Select vehical type");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String vehicle_name = jsonObject1.getString("vehicle_name");
                            String base_fare = jsonObject1.getString("base_fare");

                            vehicaList.add(new VehicalModel(vehicle_name, base_fare));
                            vehicaListName.add(vehicle_name);
                        }
                        vTypeSpin.setAdapter(new ArrayAdapter<>(MakeAttendence.this, android.R.layout.simple_spinner_dropdown_item, vehicaListName));
                    }

                } catch (JSONException e) {
                    Log.e("exception", e.getLocalizedMessage());
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            //access token
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + access_token);
                params.put("Accept", "application/json");
                return params;
            }
        };

        requestQueue.add(stringRequest);

    }



    @Override
    public void onBackPressed() {
        finish();
    }

    public void SendData() {


        String Veno_ = vno.getText().toString().trim();
        String dname_ = dname.getText().toString().trim();
        String mobile_ = mobile.getText().toString().trim();
        String visit = pvisit.getText().toString().trim();
        // The visit value and the new ride_id are written to preferences before validation, so
        // even a rejected attempt overwrites them.
        AppPreference.getInstance(MakeAttendence.this).setString("visit", visit);
        // A fresh id is built on every press: six random digits such as "004217", followed by
        // whatever getDateTime1() returns.
        String ride_id  = getRandomNumberString() +  getDateTime1();
        Log.e("ride no ",ride_id);
        System.out.println("send data call 1: "+ride_id);
        AppPreference.getInstance(MakeAttendence.this).setString("ride_id", ride_id);

        // The checks run in order, and only the first failing one shows a toast; nothing is
        // inserted until every check passes.
        if (visit.equals("")  || visit.equals(null)) {
            Toast.makeText(MakeAttendence.this, "Please enter Ride started from", Toast.LENGTH_LONG).show();
        }
        else if (Veno_.equals("")){
            Toast.makeText(getApplicationContext(),"Vehical number is invalid",Toast.LENGTH_SHORT).show();
        }
        else if (dname_.equals("")  || dname_.equals(null)) {
            Toast.makeText(MakeAttendence.this, "Please enter Driver name...", Toast.LENGTH_LONG).show();
        }

        else if (rideName.equals("Own Vehical")) {

            if(vTypeSpin.getSelectedItem().toString().equals("Select vehical type") || vTypeSpin.getSelectedItem().toString().equals("")) {
                Toast.makeText(MakeAttendence.this,"Please Select vehical type",Toast.LENGTH_SHORT).show();

            }else {

                showpDialog();
                // The fare is the base fare of the loaded vehicle chosen in the spinner.
                for (VehicalModel vehical : vehicaList) {
                    if (vehical.getVehicle_name().equals(vTypeSpin.getSelectedItem().toString())) vFare = vehical.getBase_fare();
                }
                // In own-vehicle mode the mobile number comes from preferences, not from the
                // hidden mobile field.
                dataLayer.InsertRegister(visit, Veno_, dname_, mobileNo, ride_id, rideName, access_token
                        , "0", vendorName,vTypeSpin.getSelectedItem().toString(),vFare);

                Intent i = new Intent(MakeAttendence.this, Otp_page.class);
                startActivity(i);
            }
        } else {
            // Other ride types send the typed mobile number together with the spinner's current
            // item and vFare.
            showpDialog();
            dataLayer.InsertRegister(visit, Veno_, dname_, mobile_, ride_id, rideName, access_token
                    , "0",vendorName,vTypeSpin.getSelectedItem().toString(),vFare);
            Intent i = new Intent(MakeAttendence.this, Otp_page.class);
            startActivity(i);
        }
    }

    /**
     * "%06d" pads with leading zeros, so 4217 becomes "004217"; the result is six characters long
     * and forms the front of ride_id.
     */
    public static String getRandomNumberString() {
        // It will generate 6 digit random Number.
        // from 0 to 999998
        Random rnd = new Random();
        int number = rnd.nextInt(999999);
// this will convert any number sequence into 6 character.
        return String.format("%06d", number);
    }

}
