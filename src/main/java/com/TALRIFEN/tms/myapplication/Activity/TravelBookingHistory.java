/*
 * Shows trip bookings in a list filtered by one of three status tabs, and lets the user open,
 * cancel or request documents for each booking. Every network call goes through the one Volley
 * queue made in onCreate and sends the stored token as a Bearer header. Each call shows the
 * progress dialog first and hides it in both its success and error callbacks. getDetail rebuilds
 * the list on each response and sets a fresh HistoryDetail adapter, passing a flag that picks the
 * row layout. Row taps lead to getRide, CancelRide or sendFile, and a cancel that succeeds calls
 * getDetail again with the current tab's status.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.R;
import com.TALRIFEN.tms.myapplication.model.TripDetailModel;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelBookingHistory extends BaseActivity {
    ImageView imgBack;
    String access_token;
    /**
     * The same list object is cleared by getDetail and read by every HistoryDetail adapter, so
     * clearing it empties what the shown adapter reads.
     */
    ArrayList<TripDetailModel> tripDetailList;
    RecyclerView rcyList;
    RequestQueue requestQueue;
    TextView tvPending,tvApproved,tvCancel;
    /**
     * Status of the selected tab, sent as the last URL part by getDetail and reused when
     * CancelRide reloads; it starts as "Pending" to match the first load.
     */
    String tripStatus = "Pending";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_booking_history);
        // Read once here; each request's getHeaders builds its Bearer header from this field.
        access_token = AppPreference.getInstance(this).getString("token");
        getSupportActionBar().hide();
        tripDetailList = new ArrayList<TripDetailModel>();
        // initView must run before getDetail and the listeners below, since getDetail reads
        // rcyList and the listeners use the tab views.
        initView();
        requestQueue = Volley.newRequestQueue(this);
        // The first load matches the Pending tab that initView highlights; flag "2" selects the
        // travel_history row layout.
        getDetail("Pending","2");
        imgBack.setOnClickListener(v -> finish());
        // Each tab handler sets tripStatus, paints itself blue, resets the other two tabs, then
        // reloads; only Approved passes flag "1", so only it uses the travel_history_one layout.
        tvPending.setOnClickListener(v -> {
            tripStatus="Pending";
            tvPending.setBackgroundResource(R.color.blue);
            tvApproved.setBackgroundResource(R.color.colorPrimary);
            tvCancel.setBackgroundResource(R.color.colorPrimary);
            getDetail(tripStatus,"2");
        });
        tvApproved.setOnClickListener(v -> {
            tripStatus="Approved";
            tvPending.setBackgroundResource(R.color.colorPrimary);
            tvApproved.setBackgroundResource(R.color.blue);
            tvCancel.setBackgroundResource(R.color.colorPrimary);
            getDetail(tripStatus,"1");
        });
        tvCancel.setOnClickListener(v -> {

            tripStatus="cancel-rejected";
            tvPending.setBackgroundResource(R.color.colorPrimary);
            tvApproved.setBackgroundResource(R.color.colorPrimary);
            tvCancel.setBackgroundResource(R.color.blue);
            getDetail(tripStatus,"2");
        });
    }
    /**
     * data becomes the status filter at the end of the URL; flag is handed unchanged to the new
     * adapter to choose the row layout.
     */
    private void getDetail(String data,final String flag){
        showpDialog();
        // The shared list is emptied before the request is sent, and the shown adapter is told, so
        // no old row stays on screen for a list that no longer holds it.
        tripDetailList.clear();
        if (rcyList.getAdapter() != null) rcyList.getAdapter().notifyDataSetChanged();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP+Url.TripDETAIL+data, response -> {
            try {
                // The dialog is hidden before parsing, so it goes away even when parsing throws;
                // that exception is only logged.
                hidepDialog();

                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObjet = jsonArray.getJSONObject(i);
                    // optString yields an empty string for a missing field, while the getString
                    // calls below throw JSONException, which ends the loop and skips setting a new
                    // adapter.
                    String id = jsonObjet.optString("id");
                    String project_name = jsonObjet.optString("project_name");
                    String scope_of_work = jsonObjet.optString("scope_of_work");
                    String staff_category = jsonObjet.optString("staff_category");
                    String age = jsonObjet.optString("age");
                    String gender = jsonObjet.getString("gender");
                    String start_date = jsonObjet.getString("start_date");
                    String end_date = jsonObjet.getString("end_date");
                    String co_travel = jsonObjet.getString("co_travel");
                    String status = jsonObjet.getString("status");
                    TripDetailModel model = new TripDetailModel(id,project_name,scope_of_work,staff_category,age,gender,start_date,end_date,co_travel,status);
                    tripDetailList.add(model);
                }
                // A new adapter and layout manager are set on every response instead of notifying
                // the old adapter; the adapter holds tripDetailList itself, not a copy.
                HistoryDetail historyDetail = new HistoryDetail(this,tripDetailList,flag);
                rcyList.setLayoutManager(new LinearLayoutManager(this));
                rcyList.setItemAnimator(new DefaultItemAnimator());
                rcyList.setAdapter(historyDetail);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            hidepDialog();
            // On error the list stays as getDetail cleared it, so the screen shows no rows.
            ShowToast("Server Slow Down");
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + access_token;
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }
        };
        // 20000 ms initial timeout with Volley's default retry count and backoff multiplier; the
        // other three requests use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Binds each TripDetailModel in MyList to a card and wires its tap, cancel and download
     * actions to the activity's request methods.
     */
    public class HistoryDetail extends RecyclerView.Adapter<HistoryDetail.MyViewHolder> {
        Context context;
        ArrayList<TripDetailModel> MyList;
        String flag;
        public HistoryDetail(Context context, ArrayList<TripDetailModel> MyList,String flag) {
            this.context = context;
            this.MyList = MyList;
            this.flag = flag;
        }
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView t1, t2, t3, t4,t5,download,pending,cancel;
            CardView cardView;
            public MyViewHolder(View view) {
                super(view);
                cardView = view.findViewById(R.id.cardView);
                t1 = view.findViewById(R.id.t1);
                t2 = view.findViewById(R.id.t2);
                t3 = view.findViewById(R.id.t3);
                t4 = view.findViewById(R.id.t4);
                 t5 = view.findViewById(R.id.t5);
                download = view.findViewById(R.id.download);
                pending = view.findViewById(R.id.pending);
                cancel = view.findViewById(R.id.cancel);
            }
        }

        @Override
        public HistoryDetail.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // flag "1" inflates travel_history_one; any other value, such as "2", inflates
            // travel_history. The flag is fixed for the adapter's life, so every row uses one
            // layout and viewType is not used.
            if (flag.equals("1")){
                return new HistoryDetail.MyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.travel_history_one, parent, false));
            }else {
                return new HistoryDetail.MyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.travel_history, parent, false));
            }

        }


        @Override
        public void onBindViewHolder(HistoryDetail.MyViewHolder holder, final int position) {

            holder.t1.setText("Project Name - "+MyList.get(position).getProjectName());
            holder.t2.setText("Trip Start Date - "+MyList.get(position).getStart_date());
            holder.t3.setText("Scope of work - "+MyList.get(position).getScope_of_work());
            holder.t4.setText("Trip End Date - "+MyList.get(position).getEnd_date());
            // Comparison is case-sensitive: "Pending" shows red and "Approved" green, both with
            // the cancel button visible; "Cancelled" or any other text, e.g. "approved", shows red
            // with cancel hidden.
            String statuse = MyList.get(position).getStatus();
            if (statuse.equals("Pending")){
                holder.pending.setText(statuse);
                holder.pending.setTextColor(Color.RED);
                holder.pending.setVisibility(View.VISIBLE);
                holder.cancel.setVisibility(View.VISIBLE);
            }else if (statuse.equals("Approved")){
                holder.pending.setText(statuse);
                holder.pending.setTextColor(Color.GREEN);
                holder.cancel.setVisibility(View.VISIBLE);
                holder.pending.setVisibility(View.VISIBLE);
            }else if (statuse.equals("Cancelled")){
                holder.pending.setText(statuse);
                holder.pending.setTextColor(Color.RED);
                holder.cancel.setVisibility(View.INVISIBLE);
            }else {
                holder.pending.setText(statuse);
                holder.pending.setTextColor(Color.RED);
                holder.cancel.setVisibility(View.INVISIBLE);
            }
            // Only a Pending or Approved row opens the trip; any other status shows a toast
            // instead.
            holder.cardView.setOnClickListener(v -> {
                if (!MyList.get(position).getStatus().equals("Pending")&& !MyList.get(position).getStatus().equals("Approved")){
                    ShowToast("this trip already cancel");
                }else{
                    String id = MyList.get(position).getId();
                    getRide(id);
                }


            });
            // The cancel request sends the row's id; after it succeeds, CancelRide reloads the
            // list.
            holder.cancel.setOnClickListener(v -> CancelRide(MyList.get(position).getId()));
            holder.download.setOnClickListener(v -> {
                String id = MyList.get(position).getId();
                sendFile(id);


            });

        }
        @Override
        public int getItemCount() {
            return MyList.size();
        }
    }
    /**
     * Sends a GET to the trip's "/send-files" path; the response body is ignored and success only
     * shows a toast asking the user to check their mail.
     */
    private void sendFile(String id){
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP+Url.TRAVELSEND+id+"/send-files", response -> {
            hidepDialog();
            Toast.makeText(this,"Please check your mail id for ticket",Toast.LENGTH_SHORT).show();
        }, error -> {
            hidepDialog();
            ShowToast("Server Slow Down");
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + access_token;
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    private void getRide(String ida){
        showpDialog();
        // The raw response body is saved under the "tripEdit" preference key before TripEdit
        // starts, so the value is stored by the time the new activity opens.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP+Url.SHOWTrip+ida+Url.SHOWTrip2, response -> {
            hidepDialog();

            AppPreference.getInstance(this).setString("tripEdit",response);
            startActivity(new Intent(TravelBookingHistory.this, TripEdit.class));

        }, error -> {
            hidepDialog();
            ShowToast("Server Slow Down");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + access_token;
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    private void CancelRide(String id){
        showpDialog();
        // Expects a JSON reply with a "success" string, shown as a toast, then reloads with the
        // current tripStatus and flag "2". If "success" is missing, getString throws, so there is
        // no toast and no reload.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP+Url.CANCELTrip+id+Url.CANCELTrip2, response -> {
            try {
                hidepDialog();

                JSONObject jsonObject = new JSONObject(response);
                String data = jsonObject.getString("success");
                Toast.makeText(this,data,Toast.LENGTH_SHORT).show();
                getDetail(tripStatus,"2");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            hidepDialog();
            ShowToast("Server Slow Down");
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + access_token;
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Looks up the back button, list and the three tabs, and highlights Pending so the tabs match
     * the default tripStatus before any tap.
     */
    private void initView() {
        imgBack = findViewById(R.id.back);
        rcyList = findViewById(R.id.list);
        tvPending = findViewById(R.id.pending);
        tvPending = findViewById(R.id.pending);
        tvApproved = findViewById(R.id.Approved);
        tvCancel = findViewById(R.id.cancel);
        tvPending.setBackgroundResource(R.color.blue);
        tvApproved.setBackgroundResource(R.color.colorPrimary);
        tvCancel.setBackgroundResource(R.color.colorPrimary);
    }
}
