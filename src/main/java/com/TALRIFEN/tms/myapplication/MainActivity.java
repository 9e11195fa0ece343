/*
 * Serves as the entry screen, with a sign-in panel and a signup panel that two tabs swap. Signup
 * checks nine fields in a fixed order and posts them to the register endpoint. Login chains three
 * requests on one shared Volley queue: a password-grant token request, then the vendor list, then
 * user info, which stores the profile in AppPreference and opens Profile_page. Each step starts
 * only from the previous step's success callback, and the token travels between steps as a method
 * argument. Camera permission is requested at startup.
 */
package com.TALRIFEN.tms.myapplication;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.TALRIFEN.tms.myapplication.Activity.BaseActivity;
import com.TALRIFEN.tms.myapplication.Activity.Url;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity
{

    /**
     * Set only in onCreate, so a token saved by a login in this same activity instance does not
     * change the header that signup sends.
     */
    String access_token;
    DataLayer dataLayer;
    EditText edName,edUsername,edEmail,edteamEmail,edMobile,edDistrict,edPassword,edConfirmPass,edoragname;
    TextView btnsignin,btnsignup;
    Button btnsubmit,Login;
    LinearLayout llsignin;
    ScrollView llsignup;
    EditText userid,password;
    /**
     * One queue, created in onCreate, carries the signup request and all three login requests.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        SharedPreferences sp = getSharedPreferences("Mypref", MODE_PRIVATE);
        // Login stores its token in "Mypref" through AppPreference. This value is only sent as the
        // bearer header on signup.
        access_token = sp.getString("token","");

        // The boolean result is discarded here. The request is asynchronous, and startup continues
        // whether or not the permission is granted.
        checkLocationPermission1();
        // Built on the application context; getVendor uses it to rewrite the Vendor table.
        dataLayer = new DataLayer(getApplicationContext());
        btnsubmit = findViewById(R.id.btnsubmit);

        edName = findViewById(R.id.sname);
        edUsername = findViewById(R.id.susername);
        edEmail = findViewById(R.id.semail);
        edteamEmail = findViewById(R.id.stemail);
        edMobile = findViewById(R.id.smobileno);
        edDistrict = findViewById(R.id.sdistrict);
        edoragname = findViewById(R.id.sonc);
        edPassword = findViewById(R.id.spassword);
        edConfirmPass = findViewById(R.id.scpassword);
        userid = findViewById(R.id.userid);
        password = findViewById(R.id.password);
        llsignin = findViewById(R.id.llsignin);
        llsignup = findViewById(R.id.llsignup);
        btnsignin = findViewById(R.id.signin);
        btnsignup = findViewById(R.id.signup);
        Login = findViewById(R.id.login);

        // The screen opens on the sign-in panel. The two tab handlers below swap visibility and
        // background colours, with blue marking the active tab.
        llsignin.setVisibility(View.VISIBLE);
        llsignup.setVisibility(View.GONE);
        btnsignin.setBackgroundResource(R.color.blue);
        btnsignup.setBackgroundResource(R.color.colorPrimary);

        requestQueue = Volley.newRequestQueue(this);


        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Login_user();
            }
        });

        btnsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                btnsignin .setBackgroundResource(R.color.blue);
                btnsignup .setBackgroundResource(R.color.colorPrimary);
                llsignin.setVisibility(View.VISIBLE);
                llsignup.setVisibility(View.GONE);
            }
        });

        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                btnsignin .setBackgroundResource(R.color.colorPrimary);
                btnsignup .setBackgroundResource(R.color.blue);
                llsignin.setVisibility(View.GONE);
                llsignup.setVisibility(View.VISIBLE);
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Unlike login, these values are not trimmed, so a field holding only spaces
                // passes the empty checks below.
                final String name = edName.getText().toString();
                final String username = edUsername.getText().toString();
                final String district = edDistrict.getText().toString();
                final String email = edEmail.getText().toString();
                final String teamemail = edteamEmail.getText().toString();
                final String orgname = edoragname.getText().toString();
                final String cpass = edConfirmPass.getText().toString();
                final String pass = edPassword.getText().toString();
                final String mobi = edMobile.getText().toString();

                // The checks run in this order and stop at the first failure, so each press shows
                // one toast. For example, an empty name and an empty email give only "enter name".
                // The match between password and confirm password is tested only after both are
                // non-empty.
                if (name.equals(""))
                {
                    ShowToast("enter name");
                }
                else if (username.equals(""))
                {
                    ShowToast("enter username");
                }

                else if (email.equals(""))
                {
                    ShowToast("enter email");
                }
                else if (teamemail.equals(""))
                {
                    ShowToast("enter team lead emailid");
                }
                else if (mobi.equals(""))
                {
                    ShowToast("enter mobile number");
                }
                else if (district.equals(""))
                {
                    ShowToast("enter district");

                }

                else if (orgname.equals(""))
                {
                    ShowToast("enter organisation name and contact");

                }
                else if (pass.equals(""))
                {
                    ShowToast("enter password");

                }
                else if (cpass.equals(""))
                {
                    ShowToast("enter confirm password");

                }
                else if (!pass.equals(cpass))
                {
                    ShowToast("password and confirm password does not match");

                }
                else {
                    SaveDataOnServer(name, username,district,email,teamemail,orgname,cpass, pass,mobi);
                }
            }
        });
    }

    /**
     * Posts the signup fields as form parameters with the bearer header built from access_token.
     * The progress dialog shown here is hidden in both the success and the error callback.
     */
    private void SaveDataOnServer(final String name, final String username,final String district, final String email, final String teamemail, final String orgname, final String cpass, final String pass, final String mobi)
    {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.HTTP + Url.REGISTERTWO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Any 2xx reply counts as a sent request; the body is not read. On failure
                        // the error callback hides the progress dialog and says so.
                        hidepDialog();
                        Toast.makeText(MainActivity.this,"Your signup request has been sent successfully. You will recieve email on approval.",Toast.LENGTH_SHORT).show();

                        // The form is cleared only on success; on error the entries stay, so the
                        // user can press submit again without retyping.
                        edName.setText("");
                        edUsername.setText("");
                        edDistrict.setText("");
                        edEmail.setText("");
                        edteamEmail.setText("");
                        edoragname.setText("");
                        edConfirmPass.setText("");
                        edPassword.setText("");
                        edMobile.setText("");

                    }
                }, error -> {
                    hidepDialog();
                    ShowToast("Server Slow Down");
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+access_token);
                params.put("Accept", "application/json");
                return params;
            }
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The keys must match what the register endpoint reads. The confirm password is
                // not sent, because it was already compared on the device.
                Map<String, String> params = new HashMap<>();
                params.put("name",name);
                params.put("username",username);
                params.put("email",email);
                params.put("team_lead_email",teamemail);
                params.put("password",pass);
                params.put("district",district);
                params.put("mobile",mobi);
                params.put("orgnisation",orgname);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void ShowToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Both fields are trimmed first. If either is empty after trimming, only a toast is shown and
     * no request is sent, so no dialog is opened.
     */
    public void Login_user()
    {
        final String User_name = userid.getText().toString().trim();
        final String Pass = password.getText().toString().trim();

        if (!User_name.equals("") && !Pass.equals(""))
        {
            showpDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.HTTP + Url.TOKEN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response)
                        {
                            try
                            {
                                // The dialog is hidden as soon as the token reply arrives, so the
                                // vendor and user-info steps that follow run with no progress
                                // dialog.
                                hidepDialog();
                                JSONObject jsonObject = new JSONObject(response);
                                Iterator<String> iterator = jsonObject.keys();

                                // a successful token response starts with "token_type"
                                String key = iterator.next();
                                if (key.equals("token_type"))
                                {
                                // These two results are discarded, but each call throws
                                // JSONException if its field is missing. That stops the chain
                                // before the token is saved.
                                jsonObject.getString("token_type");
                                jsonObject.getString("expires_in");
                                String token = jsonObject.getString("access_token");
                                // The token is saved before the vendor fetch; GetLoginDetail saves
                                // it again once the profile arrives.
                                AppPreference.getInstance(MainActivity.this).setString("token",token);
                                getVendor(token);
                                }
                                else
                                {
                                    Toast.makeText(MainActivity.this,"The user credentials were incorrect.",Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (JSONException e)
                            {
                                // A reply that is not JSON, or lacks a required field, ends here
                                // with only a stack trace, and the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Volley sends error status codes here as well as network failures, so a
                    // rejected password usually reaches this toast rather than the else branch
                    // above.
                    hidepDialog();
                    Log.e("error", "" + error.getLocalizedMessage());
                  Toast.makeText(MainActivity.this,"Invalid Credential.......",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // These are OAuth2 password-grant form parameters, with client_id fixed at
                    // "2".
                    Map<String, String> params = new HashMap<>();

                    params.put("grant_type", "password");
                    params.put("client_id", "2");
                    params.put("client_secret", "YOUR_CLIENT_SECRET");
                    params.put("username", User_name);
                    params.put("password", Pass);

                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
        else
        {
            Toast.makeText(MainActivity.this, "Please fill User_name and Password", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches the profile with the bearer token. All seven getString calls run before any value is
     * written, so a reply missing one of them stores nothing and does not open Profile_page. Only
     * "photo" is optional; when it is absent, the previously stored photo stays.
     */
    public void GetLoginDetail(final String token)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP + Url.USERINFO,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String email = jsonObject.getString("email");
                            String username = jsonObject.getString("username");
                            String distric = jsonObject.getString("distric");
                            String mobile = jsonObject.getString("mobile");
                            String teamemail = jsonObject.getString("team_lead_email");
                            if (jsonObject.has("photo"))
                            {
                                String photo = jsonObject.getString("photo");
                                AppPreference.getInstance(MainActivity.this).setString("photo",photo);
                            }

                            AppPreference.getInstance(MainActivity.this).setString("mobile",mobile);
                            AppPreference.getInstance(MainActivity.this).setString("email",email);
                            AppPreference.getInstance(MainActivity.this).setString("team_lead_email",teamemail);
                            AppPreference.getInstance(MainActivity.this).setString("name",name);
                            AppPreference.getInstance(MainActivity.this).setString("id",id);
                            AppPreference.getInstance(MainActivity.this).setString("username",username);
                            AppPreference.getInstance(MainActivity.this).setString("distric",distric);
                            AppPreference.getInstance(MainActivity.this).setString("token",token);

                            Intent i = new Intent(MainActivity.this, Profile_page.class);
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed user-info call leaves the user on the login screen and says so.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Unlike the other failure paths, this one never hid a dialog, because the token
                // step already hid it.
                ShowToast("Server Slow Down");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+token);
                params.put("Accept", "application/json");
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * Request code 99 identifies this permission request in the result callback; the request
     * itself is for CAMERA.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    @Override
    public boolean checkLocationPermission1() {
        // Returns true only when camera permission is already granted. Otherwise it asks for it on
        // both branches and returns false at once, before the user answers.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The local Vendor table is replaced by a reply with status "ok". If the fetch fails or
     * returns another status, the stored vendors are kept.
     */
    public void getVendor(final String token)
    {
        // Runs as the second login step, with the token passed from the token reply rather than
        // read from storage.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP + Url.VENDOR, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    Log.i("status1 :  " ,status);
                        // GetLoginDetail is called after this block whatever the status is, so a
                        // non-ok status still completes login with the old vendors. Only a JSON
                        // error stops the chain.
                        if (status.equals("ok"))
                        {
                         // The table is emptied before the loop. If an item lacks a field partway
                         // through, the table keeps only the rows inserted so far, and login stops
                         // in the catch below.
                         dataLayer.DeleteDataFromTable("Vendor");
                         JSONArray jsonArray = jsonObject.getJSONArray("message");
                         for (int i=0;i<jsonArray.length();i++)
                         {
                             JSONObject jsonObject1 =jsonArray.getJSONObject(i);
                             String vendor_id = jsonObject1.getString("vendor_id");
                             String vendor_name = jsonObject1.getString("vendor_name");
                             String district = jsonObject1.getString("district");
                            // The argument order is name, id, district, which differs from the
                            // order the fields are read from the reply.
                            dataLayer.InsertVendor(vendor_name, vendor_id,district);

                         }
                        }
                        GetLoginDetail(token);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network error stops the chain here; the dialog was already hidden at token time,
            // so the user is told.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ShowToast("Server Slow Down");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+token);
                params.put("Accept", "application/json");
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }


}
