/*
 * Lets the user change their password. The fragment reads the saved bearer token when its view is
 * built, checks the three fields when submit is tapped, and posts the old and new password to the
 * server with Volley. The reply's message is shown as a toast, and any message other than the
 * mismatch text also opens MainActivity. The progress dialog shown before the request is closed in
 * both the success and the error callback.
 */
package com.TALRIFEN.tms.myapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.TALRIFEN.tms.myapplication.Activity.Url;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Change_Password extends Fragment {

    View v;
    EditText opass, npass, cpass;
    Button submit;
    String access_token, ride_id, img, name, avatar, mobile;

    RequestQueue requestQueue;
    ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the view back and the framework adds it
        // to the container.
        v = inflater.inflate(R.layout.fragment_change__password, container, false);

        SharedPreferences prefs = getActivity().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        // This is the token saved under "token". If none is stored it is empty, and the request
        // later carries the header "Bearer " with nothing after it.
        access_token = prefs.getString("token", "");

        // A new queue is created each time the view is built, and sendData adds its request to it.
        requestQueue = Volley.newRequestQueue(getActivity());

        submit = v.findViewById(R.id.submit);
        opass = v.findViewById(R.id.opass);
        npass = v.findViewById(R.id.npass);
        cpass = v.findViewById(R.id.cpass);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });
        return v;
    }


    /**
     * Builds a new dialog on every call and overwrites pDialog. Because it is cancelable, the user
     * can close it with back while the request keeps running.
     */
    private void showpDialog() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Data Loading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

    }

    /**
     * Needs showpDialog to have run first, since pDialog is null until then. The isShowing check
     * skips a dialog the user has already cancelled.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Checks the three fields in order and shows one toast for the first empty one, then that the
     * confirm field matches the new password. The confirm field is not sent.
     */
    public void sendData() {

        // Final so the anonymous getParams below can read them when Volley builds the request
        // body.
        final String opass1 = opass.getText().toString();
        final String npass1 = npass.getText().toString();
        String cpass1 = cpass.getText().toString();

        if (opass1.equals("") || opass1.equals(null)) {
            Toast.makeText(getActivity(), "Enter Old Password here...", Toast.LENGTH_LONG).show();
        } else if (npass1.equals("") || npass1.equals(null)) {
            Toast.makeText(getActivity(), "Enter new Password...", Toast.LENGTH_LONG).show();
        } else if (cpass1.equals("") || cpass1.equals(null)) {
            Toast.makeText(getActivity(), "Enter Confirm Password...", Toast.LENGTH_LONG).show();
        } else if (!npass1.equals(cpass1)) {
            Toast.makeText(getActivity(), "password and confirm password does not match", Toast.LENGTH_LONG).show();
        } else {

            // Shown before the request is queued so that both callbacks have a dialog to close.
            showpDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.HTTP + Url.PASSWORD,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Closed before parsing, so the dialog also goes away when the
                                // reply is not JSON.
                                hidepDialog();
                                JSONObject obj = new JSONObject(response);
                                // getString throws when the reply lacks "message", and the catch
                                // below then ends the callback with no toast.
                                String status = obj.getString("message");

                                // Only this exact text keeps the user on the form; any other
                                // message is shown and treated as success.
                                if (status.equals("Password Not Matched")) {
                                    Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(getActivity(), MainActivity.class);
                                    // Starts MainActivity without finishing the current activity.
                                    getActivity().startActivity(i);
                                }

                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {

                // Network and HTTP errors close the progress dialog and are shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "Server Slow Down", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Volley sends these as a form-encoded POST body: the typed old password as
                    // old and the new one as password.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("old", opass1);
                    params.put("password", npass1);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Replaces the default headers; Accept asks for JSON, which onResponse parses.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + access_token);
                    params.put("Accept", "application/json");
                    return params;
                }
            };
            // Volley runs the request off the main thread and delivers both callbacks back on it,
            // so they may update views and show toasts.
            requestQueue.add(stringRequest);
        }
    }


}
