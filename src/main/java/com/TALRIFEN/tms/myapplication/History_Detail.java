/*
 * Shows a user's ride history in one of two modes: paged server history fetched with Volley into
 * the HistoryDetail adapter, or finished rides read from local SQLite into the HistoryDetailLocal
 * adapter. It also uploads offline data as a chain of asynchronous requests. Each pending Register
 * row goes through Retrofit first, then that ride's start, then its stored location points and its
 * stop. Each step deletes its local rows only when the server accepts them, and the final stop
 * refreshes the local list. Both adapters share the fragment's MyList, which every load clears
 * first. The output and output1 fields carry formatted start and end times from the two
 * ChangeTimeFormate methods into the row binders.
 */
package com.TALRIFEN.tms.myapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.Activity.Url;
import com.TALRIFEN.tms.myapplication.retro.AppController;
import com.TALRIFEN.tms.myapplication.retro.WebInterface;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class History_Detail extends Fragment {

    /**
     * Each showpDialog call replaces this reference with a new dialog, so hidepDialog dismisses
     * only the one made most recently.
     */
    ProgressDialog pDialog;

    /**
     * Created once per view in onCreateView; every Volley request in this fragment goes through
     * it.
     */
    RequestQueue requestQueue;

    View v;

    /**
     * Both are read from AppPreference once, when the view is created; access_token becomes the
     * Bearer value in each Volley request's headers.
     */
    String access_token,ride_id;

    RecyclerView recyclerView;

    /**
     * The same list object is handed to whichever adapter is built, so clearing it here empties
     * the shown rows too.
     */
    ArrayList<history_model_list> MyList;
    Button next;

    /**
     * Pending registrations live here; the sync button reads rows with status '0' and sendDataon
     * deletes each row once the server accepts it.
     */
    String TABLENAME="Register";

    /**
     * Server page number, starting at 1. Only the next button changes it, so switching back to the
     * cloud tab reloads the last page reached, not page 1.
     */
    int num = 1;

    /**
     * Start time in 12-hour form, written by ChangeTimeFormate and read back in the same bind; one
     * value is shared by all rows.
     */
    String output;

    /**
     * End time in 12-hour form, written by ChangeTimeFormate_one and read right after it in the
     * same bind.
     */
    String output1;

    DataLayer dataLayer1;

    Button btnSub;

    TextView cHistory;

    TextView Lhistory;


    /**
     * Android re-creates fragments through a public no-argument constructor; this one only seeds
     * the two time fields with a placeholder.
     */
    public History_Detail() {
        this.output = "00/00/0000 00:00:00 PM";

        this.output1 = "00/00/0000 00:00:00 PM";
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v=inflater.inflate(R.layout.fragment_history__detail, container, false);


        // A token saved after this view exists is not picked up here until the view is created
        // again.
        access_token= AppPreference.getInstance(getActivity()).getString("token");

        ride_id=AppPreference.getInstance(getActivity()).getString("ride_id");



        // One helper serves every query and delete in this fragment; the sync methods close it and
        // later calls reopen it through getReadableDatabase.
        dataLayer1=new DataLayer(getActivity());

        recyclerView=v.findViewById(R.id.mylist);

        next=v.findViewById(R.id.next);

        btnSub=v.findViewById(R.id.su);

        cHistory=v.findViewById(R.id.cloudhistory);

        Lhistory=v.findViewById(R.id.localhistory);


        // A new queue is made each time the view is inflated, not shared with the rest of the app.
        requestQueue = Volley.newRequestQueue(getActivity());

        MyList=new ArrayList<>();


        // Pre-increment, so the first tap raises num from 1 to 2 and requests page 2.
        next.setOnClickListener((view)-> getData(++num));

        // Sync entry point. Each pending Register row is sent on its own. Each success then pushes
        // that ride's StartRide row, which in turn pushes its locations and its end.
        btnSub.setOnClickListener((view)->{
            // Connectivity is checked first, so offline taps never touch the database and only
            // show a toast.
            if(isNetworkConnected())
            {
                // True means the table has at least one row; see CheckIsDBEmptyorNot.
                if (CheckIsDBEmptyorNot(TABLENAME)) {

                    SQLiteDatabase mydatabase = dataLayer1.getReadableDatabase();

                    // Only rows still marked status '0' are sent, ordered by ride_Id; the table
                    // name comes from the constant field.
                    Cursor cursor = mydatabase.rawQuery("SELECT * FROM " + TABLENAME+" where status='0' Order by ride_Id", null);

                    // looping through all pending rows and sending each one
                    if (cursor.moveToFirst()) {
                        do {


                            String visit = cursor.getString(cursor.getColumnIndex("Visit"));
                            String vehicle_no = cursor.getString(cursor.getColumnIndex("vehicle_no"));
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));

                            String ride_Id = cursor.getString(cursor.getColumnIndex("ride_Id"));

                            String ride_type = cursor.getString(cursor.getColumnIndex("ride_type"));

                            String vendor_id = cursor.getString(cursor.getColumnIndex("vendor_id"));

                            String vehicalType = cursor.getString(cursor.getColumnIndex("vehicalType"));

                            String vehicalvalue = cursor.getString(cursor.getColumnIndex("vehicalvalue"));



                            // Each call only enqueues a request and returns, so every pending row
                            // is in flight at once and replies can come back in any order.
                            sendDataon(visit, vehicle_no, name, mobile, ride_Id, ride_type, vendor_id, vehicalType, vehicalvalue);

                        } while (cursor.moveToNext());
                    }
                    // The cursor and helper close before any reply comes back; the callbacks
                    // reopen the database on their own.
                    cursor.close();
                    dataLayer1.close();

                }

            }
            else {
                Toast.makeText(getActivity(), "No Internet connection? ", Toast.LENGTH_SHORT).show();
            }

        });

        // The cloud tab is the default view, so the first load asks the server for page num.
        MyList.clear();
        if (isNetworkConnected())
        {
            getData(num);
        }
        else {
            // Offline at start, paging is hidden and no adapter is set yet, so the list area stays
            // blank.
            next.setVisibility(View.INVISIBLE);
        }

        // The accent color marks the selected tab and the primary color the other one; each tab
        // click swaps them.
        cHistory.setBackgroundResource(R.color.colorAccent);
        Lhistory.setBackgroundResource(R.color.colorPrimary);
        cHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cHistory.setBackgroundResource(R.color.colorAccent);
                Lhistory.setBackgroundResource(R.color.colorPrimary);
                // Cloud mode allows paging but hides the sync button, which only applies to local
                // rows.
                next.setVisibility(View.VISIBLE);
                btnSub.setVisibility(View.INVISIBLE);
                MyList.clear();
                if (isNetworkConnected())
                {
                    getData(num);
                }
                else {
                    Toast.makeText(getActivity(), "No Internet connection? ", Toast.LENGTH_SHORT).show();
                    // MyList was just cleared, so offline this shows an empty server-style list
                    // instead of stale rows.
                    HistoryDetail historyDetailLocal = new HistoryDetail(getActivity(), MyList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(historyDetailLocal);
                    next.setVisibility(View.INVISIBLE);
                }

            }
        });


        Lhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                MyList.clear();
                Lhistory.setBackgroundResource(R.color.colorAccent);
                cHistory.setBackgroundResource(R.color.colorPrimary);


                // Local rows are not paged, so next is hidden; getDataLocal then decides whether
                // the sync button stays visible.
                next.setVisibility(View.INVISIBLE);

                btnSub.setVisibility(View.VISIBLE);


                getDataLocal();


            }
        });


        return v;
    }

    /**
     * Returns true when the table holds at least one row and false when it is empty. getCount
     * forces the whole query to run just to count.
     */
    public boolean CheckIsDBEmptyorNot(String TableName) {

        SQLiteDatabase sqldb = dataLayer1.getReadableDatabase();
        String Query = "Select * from " + "'"+TableName+"'";
        Cursor cursor = sqldb.rawQuery(Query, null);
        if (cursor.getCount() <= 0) {

            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * False when there is no active network or it is not connected; this does not prove the server
     * can be reached.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Rebuilds MyList from local rides that have both a start and an end. The inner join on
     * ride_id leaves out any ride that has not been stopped.
     */
    public void getDataLocal()
    {
        MyList.clear();

        SQLiteDatabase sqldb = dataLayer1.getReadableDatabase();


        String Query = "Select in_reading,out_reading,in_datetime,out_time,ride_type,vendor from StartRide,EndRide where StartRide.ride_id=EndRide.ride_id";

        Cursor cursor = sqldb.rawQuery(Query, null);

        // With no finished rides, the sync button is hidden and an empty adapter is set. The loop
        // below then skips, and the same empty adapter is set again at the end.
        if (cursor.getCount()==0){

            btnSub.setVisibility(View.INVISIBLE);

            MyList.clear();


            HistoryDetailLocal historyDetail= new HistoryDetailLocal(getActivity(),MyList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(historyDetail);
        }

        if (cursor.moveToFirst()) {
            do {

                String in_reading=cursor.getString(cursor.getColumnIndex("in_reading"));
                String out_reading=cursor.getString(cursor.getColumnIndex("out_reading"));
                String in_datetime=cursor.getString(cursor.getColumnIndex("in_datetime"));
                String out_datetime=cursor.getString(cursor.getColumnIndex("out_time"));
                String ride_type=cursor.getString(cursor.getColumnIndex("ride_type"));
                String vendor_id=cursor.getString(cursor.getColumnIndex("vendor"));



                // The ride id is the one read from preferences, not a column. out_time fills both
                // the out-time and created slots, so the local row's created text shows the end
                // time.
                MyList.add(new history_model_list(ride_id,in_reading,out_reading,in_datetime,out_datetime,out_datetime,vendor_id,ride_type));

            } while (cursor.moveToNext());

            // Shown only when at least one finished ride exists to upload.
            btnSub.setVisibility(View.VISIBLE);
        }
        cursor.close();
        // Closed here because the helper is shared; the next query reopens it.
        dataLayer1.close();



        // A fresh adapter is built on every load, bound to the shared MyList.
        HistoryDetailLocal historyDetail= new HistoryDetailLocal(getActivity(),MyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(historyDetail);

    }



    /**
     * Loads history page i from the server. The list is cleared before the request and the shown
     * adapter is told, so a slow or failed response leaves it empty.
     */
    public void getData(int i)
    {
        // The dialog stays up until the success or error listener calls hidepDialog.
        showpDialog();

        MyList.clear();
        // Telling the current adapter right away keeps it from reading rows that were just removed
        // from the shared list.
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();

        // The page number is appended straight to the history path, e.g. page 3 gives HTTP +
        // HISTORY + "3".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP+Url.HISTORY+i, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidepDialog();

                try {
                    JSONObject jsonObject=new JSONObject(response);

                    // The value is discarded, but a missing key throws JSONException here, which
                    // skips every row and leaves the list empty.
                    jsonObject.getString("current_page");

                    JSONArray jsonArray=jsonObject.getJSONArray("data");


                    // An empty page hides next, so paging stops at the first page with no rows.
                    if(jsonArray.length()==0)
                    {
                        next.setVisibility(View.INVISIBLE);
                    }
                    else
                    {

                        next.setVisibility(View.VISIBLE);


                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject object= jsonArray.getJSONObject(i);

                            String ride_id=object.getString("ride_id");
                            String in_reading=object.getString("in_reading");
                            String out_reading=object.getString("out_reading");
                            String in_time=object.getString("in_time");
                            String out_time=object.getString("out_time");
                            String created_at=object.getString("created_at");
                            String vendor_id=object.getString("vendor_id");
                            String ride_type=object.getString("ride_type");


                            // org.json's getString returns the text "null" for a JSON null, so an
                            // open ride with no end time is caught by the first test.
                            if (out_time.equals("null") || out_time.equals("") || out_time.equals(null))
                            {

                                // Stands in for a missing end time; the row binder handles it when
                                // working out the duration.
                                out_time="00/00/0000 00:00:00 PM";
                            }


                            MyList.add(new history_model_list(ride_id,in_reading,out_reading,in_time,out_time,created_at,vendor_id,ride_type));


                        }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached even after a JSONException, so rows parsed before the bad one still
                // show.
                HistoryDetail historyDetail= new HistoryDetail(getActivity(),MyList);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(historyDetail);

            }
    }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays as cleared above, and any adapter set earlier is left
                // showing no rows.
                System.out.println("Error:- " + error);
                hidepDialog();
                Toast.makeText(getActivity(), "Server Slow Down", Toast.LENGTH_SHORT).show();
            }
        }) {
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


    /**
     * Cancelable, so the user can close it with back while a request is still running.
     */
    private void showpDialog() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Data Loading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }
    public void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }



    /**
     * The ride id is put in the URL path and the body is empty; only the two headers are sent.
     */
    private void DeleteData(String ride_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://rides.backend.example/api/ride/"+ride_id+"/delete",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Toast.makeText(getContext(), "Ride deleted successfull.", Toast.LENGTH_SHORT).show();

                        // A successful delete reloads the current page, so the removed ride
                        // disappears from the list.
                        getData(num);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getActivity(), "Server Slow Down" + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + access_token);
                params.put("Accept", "application/json");
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }



    /**
     * Posts one stored location point. That point is deleted from Location_table only after the
     * server accepts it.
     */
    public void SendDataonServer(String mLat,String mLong,String ride) {
        // Each location point is its own POST with Volley's default retry policy.
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, Url.HTTP+Url.LOCATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.e("sendDataServer","LOCATION");
                // The point is removed by ride, latitude and longitude together; on an error it
                // stays, and a later sync sends it again.
                dataLayer1.DeleteLocation(ride, mLat, mLong);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e("sendDataServer","LOCATIONError");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + access_token);

                Log.e("sendDataServer","Authorization header set");
                params.put("Accept", "application/json");
                return params;
            }



            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Logs the values each time Volley builds the body, which can happen more than
                // once if the request is retried.
                Log.e("sendDataServer",mLat+"--longitude "+mLong+"--ride "+ride);
                params.put("lat", mLat);
                params.put("long", mLong);
                params.put("ride_id", ride);
                return params;
            }
        };

        requestQueue.add(stringRequest1);
    }


    /**
     * Asks the server to resend ride s. A toast appears when status is "ok", and on an error.
     */
    public void sendData(final String s)
    {

        // Logs the ride id before the dialog opens.
        Log.e("rideid",s);

        showpDialog();

        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, Url.HTTP+Url.Resend, response -> {

            try {
                hidepDialog();
                JSONObject jsonObject = new JSONObject(response);

                // A status other than "ok" shows nothing, and the dialog has already been hidden
                // above.
                if(jsonObject.getString("status").equals("ok") ){

                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, volleyError -> {
            hidepDialog();
            Toast.makeText(getActivity(), "Server Slow Down", Toast.LENGTH_SHORT).show();
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();

                params.put("ride_id", s);

                return params;
            }



            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<>();
                params.put("Accept","application/json");
                params.put("Authorization", "Bearer " + access_token);
                return params;
            }
        };


        // Allows 20 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest1);



    }


    /**
     * Converts "yyyy-MM-dd HH:mm:ss" to the 12-hour form in output. For example, "2000-01-01
     * 13:05:00" becomes "2000-01-01 01:05:00 PM". On a parse failure output takes the given text,
     * not the previous row's value.
     */
    public void ChangeTimeFormate(String time)
    {
        //SimpleDateFormat parses the date string

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // A ParseException jumps to the catch before output is written, so a bad input never
        // yields a half-formatted value.
        try {
            //parse the given date string into date object
            Date oldTime = df.parse(time);

            //create SimpleDateFormat object with desired date format
            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");

            //finally format the date string
            output = sdfFormat.format(oldTime);


        } catch (ParseException pe) {
            output = time;
            pe.printStackTrace();
        }
    }

    /**
     * Same conversion as ChangeTimeFormate but writes the end time into output1, e.g. "2000-01-01
     * 00:30:00" becomes "2000-01-01 12:30:00 AM". On a parse failure output1 takes the given text.
     */
    public void ChangeTimeFormate_one(String time)
    {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            //parse the given date string into date object

            Date oldTime = df.parse(time);

            //create SimpleDateFormat object with desired date format

            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");

            //finally format the date string

            output1 = sdfFormat.format(oldTime);

        } catch (ParseException pe) {
            output1 = time;
            pe.printStackTrace();
        }
    }



    /**
     * Binds server history rows. Each row shows distance and duration and has buttons that resend
     * or delete the ride on the server.
     */
    public class HistoryDetail extends RecyclerView.Adapter<HistoryDetail.MyViewHolder> {
        /**
         * Refers to the fragment's list, so the fragment's clear and add calls change what this
         * adapter shows.
         */
        ArrayList<history_model_list> MyList;
        Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView delete;
            public TextView created,readingride;

            ImageView btnsend;
            public TextView type;


            public MyViewHolder(View view) {
                super(view);
                delete = view.findViewById(R.id.delete);

                created = view.findViewById(R.id.create);

                readingride = view.findViewById(R.id.Reading);

                btnsend=view.findViewById(R.id.send);

                type=view.findViewById(R.id.ridetype);

            }
        }


        public HistoryDetail(Context context, ArrayList<history_model_list> MyList) {
            this.context = context;
            this.MyList = MyList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_model, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final @NonNull MyViewHolder holder, final int position) {
            // created_at comes straight from the server text, with no formatting.
            holder.created.setText(MyList.get(position).getCreated_at());

            holder.type.setText(MyList.get(position).getRidetype());

            String oRead=MyList.get(position).getOut_reading();

            String eRead=MyList.get(position).getIn_reading();

            // An empty reading, or the text "null", counts as zero so the subtraction below can
            // run.
            if (oRead.equals("") || oRead.equals("null") || oRead.equals(null))
            {

                oRead="0";
            }


            if (eRead.equals("") || eRead.equals("null") || eRead.equals(null))
            {
                eRead="0";

            }



            // Distance is the out reading minus the in reading, e.g. "1250.5" minus "1200" gives
            // 50.5.
            Double finalreadin=Double.parseDouble(oRead)-Double.parseDouble(eRead);



            String intime=MyList.get(position).getIn_time();

            String outTime=MyList.get(position).getOut_time();



            try {

                // The start and end texts go through the two converters into output and output1.
                // They are then parsed back below with the same 12-hour pattern.
                ChangeTimeFormate(intime);

                ChangeTimeFormate_one(outTime);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");

                // If either text does not match the 12-hour pattern, the catch skips setting
                // readingride for this bind.
                Date d1 = format.parse(output1);  // end time
                Date d2 = format.parse(output);  // start time

                //calculate the difference of given two date times
                long diff = d1.getTime() - d2.getTime();

                // The whole milliseconds are split into fields, e.g. a diff of 5,025,000 gives 45
                // seconds, 83 % 60 = 23 minutes and 1 hour. Hours wrap at 24, so whole days are
                // dropped.
                long diffSeconds = diff / 1000 % 60;
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000) % 24;

                // Fields are not zero-padded, e.g. "50.5 Km  1:5:9" for 1 hour, 5 minutes and 9
                // seconds.
                holder.readingride.setText(finalreadin+" Km  "+String.valueOf(diffHours)+":"+String.valueOf(diffMinutes)+":"+String.valueOf(diffSeconds));





            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Each tap posts a resend for the ride id in this row's bound position.
            holder.btnsend.setOnClickListener((view)-> sendData(MyList.get(position).getRideId()));
            holder.delete.setOnClickListener((view)->{

                // The adapter's own context hosts the confirmation, so nothing is deleted until
                // YES is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure,you want to delete?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String id=MyList.get(position).getRideId();

                        // The row is not removed locally; the list changes only when DeleteData
                        // succeeds and reloads the page.
                        DeleteData(id);

                        dialog.dismiss();


                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            });


        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so clearing it in the fragment gives zero rows.
            return MyList.size();
        }
    }


    /**
     * Binds local finished rides without any buttons. It shows distance in readingride and the
     * duration in its own time view.
     */
    public class HistoryDetailLocal extends RecyclerView.Adapter<HistoryDetailLocal.MyViewHolder> {
        ArrayList<history_model_list> MyList;
        Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            Button btnsend;
            public TextView created,readingride;
            public TextView time1;
            public TextView type;


            public MyViewHolder(View view) {
                super(view);

                created = view.findViewById(R.id.create);


                readingride = view.findViewById(R.id.Reading);

                // The duration goes in this separate view instead of being joined to the distance
                // text.
                time1 = view.findViewById(R.id.time);

                type = view.findViewById(R.id.ridetype);


            }
        }


        public HistoryDetailLocal(Context context, ArrayList<history_model_list> MyList) {
            this.context = context;
            this.MyList = MyList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_model_local, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final @NonNull MyViewHolder holder, final int position) {
            holder.created.setText(MyList.get(position).getCreated_at());

            holder.type.setText(MyList.get(position).getRidetype());

            String oRead=MyList.get(position).getOut_reading();

            String eRead=MyList.get(position).getIn_reading();

            // As in the server adapter, empty or "null" readings count as zero before parsing.
            if (oRead.equals("") || oRead.equals("null") || oRead.equals(null))
            {

                oRead="0";
            }


            if (eRead.equals("") || eRead.equals("null") || eRead.equals(null))
            {
                eRead="0";

            }



            Double finalreadin=Double.parseDouble(oRead)-Double.parseDouble(eRead);


            // Distance is set before the time parsing, so it still shows when the times fail to
            // parse.
            holder.readingride.setText(finalreadin+" Km");

            String intime=MyList.get(position).getIn_time();

            String outTime=MyList.get(position).getOut_time();



            try {

                ChangeTimeFormate(intime);

                ChangeTimeFormate_one(outTime);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");

                // The placeholder end time is not in this 12-hour pattern, so the catch skips
                // setting time1 for such rows.
                Date d1 = format.parse(output1);  // end time
                Date d2 = format.parse(output);  // start time


                //calculate the difference of given two date times
                long diff = d1.getTime() - d2.getTime();
                // Same split as the server adapter, e.g. a diff of 3,661,000 gives "1:1:1".
                long diffHours = (diff / 3600000)%24;
                long diffMinutes = (diff / 60000)%60;
                long diffSeconds = (diff / 1000)%60;


                holder.time1.setText(String.valueOf(diffHours)+":"+String.valueOf(diffMinutes)+":"+String.valueOf(diffSeconds));


            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return MyList.size();
        }
    }


    /**
     * Posts one ride's start. On status "ok" it posts that ride's stored location points, then its
     * stop if the ride has an end row.
     */
    public void sendDataOnServer(String ride_id,String iremark1,String s_reading1,final String img,final  String time)
    {
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Url.HTTP+Url.STARTRIDE, response -> {

            try {

                JSONObject jsonObject=new JSONObject(response);

                // The start row itself is never deleted here; sendDataOnServerStop removes it once
                // the stop succeeds.
                if(jsonObject.getString("status").equals("ok")) {

                    // Only this ride's points and end follow its start, so each is posted once.
                    if (CheckIsDBEmptyorNot("Location_table")) {

                        SQLiteDatabase mydatabase = dataLayer1.getReadableDatabase();

                        // The ride id goes in as a bound argument, so only this ride's points are
                        // read.
                        Cursor cursor = mydatabase.rawQuery("Select * from Location_table where ride_id=?", new String[]{ride_id});
                        // looping through all stored locations and sending each one
                        if (cursor.moveToFirst()) {
                            do {


                                String ride_id1 = cursor.getString(cursor.getColumnIndex("ride_id"));
                                String dLat = cursor.getString(cursor.getColumnIndex("dLat"));
                                String dLong = cursor.getString(cursor.getColumnIndex("dLong"));

                                // The loop only enqueues requests; each point is deleted on its
                                // own success, whatever order the replies arrive in.
                                SendDataonServer(dLat, dLong, ride_id1);



                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        // Closed before the EndRide check; the next getReadableDatabase call
                        // reopens the helper.
                        dataLayer1.close();
                    }

                    // This only checks that EndRide has any row at all; the join below still
                    // limits the rows to this ride.
                    if (CheckIsDBEmptyorNot("EndRide")) {


                        SQLiteDatabase mydatabase1 = dataLayer1.getReadableDatabase();

                        // The ride, once finished, is removed locally only after its stop request
                        // succeeds.
                        Cursor cursor1 = mydatabase1.rawQuery("Select * from StartRide,EndRide where StartRide.ride_id=EndRide.ride_id and StartRide.ride_id=? Order by out_time", new String[]{ride_id});
                        // looping through all finished rides and sending each one
                        if (cursor1.moveToFirst()) {
                            do {


                                String ride_id1 = cursor1.getString(cursor1.getColumnIndex("ride_id"));
                                String out_image = cursor1.getString(cursor1.getColumnIndex("out_image"));
                                String out_remark = cursor1.getString(cursor1.getColumnIndex("out_remark"));
                                String out_reading = cursor1.getString(cursor1.getColumnIndex("out_reading"));
                                String out_time = cursor1.getString(cursor1.getColumnIndex("out_time"));
                                String address = cursor1.getString(cursor1.getColumnIndex("address"));

                                String in_reading = cursor1.getString(cursor1.getColumnIndex("in_reading"));
                                String in_image = cursor1.getString(cursor1.getColumnIndex("in_image"));

                                String Visit = cursor1.getString(cursor1.getColumnIndex("Visit"));

                                String Remark = cursor1.getString(cursor1.getColumnIndex("Remarks"));


                                // Stop fields come from both tables through the join, such as the
                                // out data from EndRide and in_reading and in_image from
                                // StartRide.
                                sendDataOnServerStop(Visit, ride_id1, out_image, out_reading, out_remark, address, out_time, in_reading, in_image, Remark);


                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                        dataLayer1.close();
                    }


                }

                else{

                    // A non-ok reply reads the message and discards it. Any exception in this
                    // block, including a failed database call, is caught below with nothing
                    // logged.
                    jsonObject.getString("message");


                }


            } catch (Exception e) {

            }


        }, volleyError -> Log.e("sendDataServer","STARTRIDEError")) {

            // These form fields are built when Volley sends the body; time is the stored
            // in_datetime text passed in by sendDataon.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ride_id", ride_id);
                params.put("in_remark", iremark1);
                params.put("in_reading", s_reading1);
                params.put("in_image", img);
                params.put("in_time", time);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("Authorization", "Bearer " + access_token);
                params.put("Accept","application/json");
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Posts a finished ride's stop. On any success reply it deletes the ride's StartRide and
     * EndRide rows and refreshes the local list.
     */
    public void sendDataOnServerStop(final String visit,final String rideid,final String image,final String oread,final String oremark,final String address,final String time,final String read,final String imgin,final String Remark)
    {
        StringRequest stringRequest1=new StringRequest(Request.Method.POST, Url.HTTP+Url.STOPRIDE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s)
            {
                Log.e("sendDataServer","STOPRIDE");
                // The reply body is not checked, so any response Volley treats as a success counts
                // as accepted and removes both local rows.
                dataLayer1.DeleteDataFromTable("StartRide",rideid);

                dataLayer1.DeleteDataFromTable("EndRide",rideid);

                // The refresh drops the uploaded ride from view and hides the sync button when
                // none are left.
                getDataLocal();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e("sendDataServer","StopRIDEError");

            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Logs most of the fields, not the image values, each time the body is built.
                Log.e("sendDataServer","-visit- "+visit+" -rideid- "+rideid+"-out remark-"+oremark+"-outRead-"+oread+"-remark-"+Remark+"-outtime-"+time+"-inreading-"+read+"-address-"+address);

                params.put("visit", visit);
                params.put("ride_id", rideid);
                params.put("out_image", image);
                params.put("out_remark", oremark);
                params.put("out_reading", oread);
                params.put("Remark", Remark);
                params.put("out_time", time);
                params.put("in_reading", read);
                params.put("in_image", imgin);
                params.put("address", address);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("Authorization", "Bearer " + access_token);
                params.put("Accept","application/json");
                return params;
            }

        };
        // Same 20-second timeout and default retry settings as the resend request.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest1);
    }
    /**
     * Uploads one Register row through Retrofit. On status "ok" it deletes that row and sends
     * that ride's StartRide row.
     */
    private void sendDataon(String visit, String vehicle_no, String name, String mobile,String ride_Id,String ride_type,String vendor_id,String vehicalType,String vehicalvalue)
    {





        Call<ResponseBody> call;

        // The token is read fresh from preferences here, not taken from the access_token field.
        WebInterface apiService = AppController.getRetrofitInstance(WebInterface.class, AppPreference.getInstance(getActivity()).getString("token"));

        // Only an exact "Own Vehical" match uses sendData, which also sends vehicalType and a
        // constant "0". Any other type uses sendData2 with fewer fields.
        if (ride_type.equals("Own Vehical"))
        {
            call=apiService.sendData(vehicle_no,name,visit,mobile,"0",vehicalType,ride_Id,vendor_id,ride_type);
        }
        else
        {
            call=apiService.sendData2(vehicle_no,name,visit,mobile,ride_Id,vendor_id,ride_type);
        }


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {


                // A reply outside the 2xx range does nothing, so the Register row stays for a
                // later sync.
                if (response.isSuccessful())
                {
                    try {
                        Log.e("===response code===", "" + response.code());
                        // A Retrofit body can be read only once, so it is read a single time here
                        // and parsed.
                        JSONObject jsonObject=new JSONObject(response.body().string());

                          if (jsonObject.getString("status").equals("ok"))
                          {
                              // The Register row is removed as soon as the server says "ok",
                              // before the start upload is even sent.
                              dataLayer1.DeleteDataFromTable(TABLENAME,ride_Id);

                              if (CheckIsDBEmptyorNot("StartRide")) {

                                  SQLiteDatabase mydatabase = dataLayer1.getReadableDatabase();

                                  // Only the registered ride's start is sent, so no ride is posted
                                  // once for each other ride in the same sync.
                                  Cursor cursor = mydatabase.rawQuery("SELECT * FROM " + "StartRide"+" where ride_id=? Order by in_datetime", new String[]{ride_Id});


                                  // looping through all started rides and sending each one
                                  if (cursor.moveToFirst()) {
                                      do {


                                          String ride_id=cursor.getString(cursor.getColumnIndex("ride_id"));
                                          String in_remark=cursor.getString(cursor.getColumnIndex("in_remark"));
                                          String in_reading =cursor.getString(cursor.getColumnIndex("in_reading"));
                                          String in_image =cursor.getString(cursor.getColumnIndex("in_image"));
                                          String in_datetime =cursor.getString(cursor.getColumnIndex("in_datetime"));

                                          // The start upload is enqueued and runs on its own; this
                                          // method does not wait for its reply.
                                          sendDataOnServer(ride_id,in_remark,in_reading,in_image,in_datetime);

                                      } while (cursor.moveToNext());
                                      cursor.close();
                                      dataLayer1.close();
                                  }

                              }

                          }
                    } catch (JSONException | IOException e) {
                        // A bad body or read error leaves the row for a later sync.
                        e.printStackTrace();
                    }

                }
            }

            // A network failure leaves the Register row in place, so the next sync tries it again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });



    }

}
