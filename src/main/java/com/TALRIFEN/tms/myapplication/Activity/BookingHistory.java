/*
 * Fetches the pending bookings over Volley with the stored bearer token, copies each "data" entry
 * into bookingList, then attaches an inner adapter that reads that same list by position. onCreate
 * must set up the token, queue and list before getDetail runs, because the request and its
 * callback use all three. The adapter is attached only after a parse has finished without error,
 * so a failed or empty reply leaves the list blank.
 */
package com.TALRIFEN.tms.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.AppPreference;
import com.TALRIFEN.tms.myapplication.BookHistory;
import com.TALRIFEN.tms.myapplication.R;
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

/**
 * Lists the user's open cab bookings. Tapping one keeps its id as "bookingId" and opens TravelType,
 * so the ride started there closes the booking when it ends.
 */
public class BookingHistory extends BaseActivity {
    ImageView imgBack;
    RecyclerView rcyList;
    ArrayList<BookHistory> bookingList;
    RequestQueue requestQueue;
    /**
     * Read once in onCreate, so a token saved later is not used by this screen's requests.
     */
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        getSupportActionBar().hide();
        // An unset token reads as "", which would send the header "Bearer " with nothing after it.
        access_token = AppPreference.getInstance(this).getString("token");
        imgBack = findViewById(R.id.back);
        rcyList = findViewById(R.id.list);
        bookingList = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        imgBack.setOnClickListener(v -> finish());
        // Called last because it uses requestQueue and bookingList, both created just above.
        getDetail();
    }

    private void getDetail() {
        // Both the success and the error callbacks hide this dialog, so it never stays up after a
        // reply.
        showpDialog();
        // The status word "Pending" is appended to the history path, so only bookings still open
        // are asked for.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url.HTTP + Url.BOOKINGHISTORY + "Pending", response -> {
            hidepDialog();
            try {
                // A body that is not a JSON object, or has no "data" array, throws here and is
                // caught below.
                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                // Cleared first so that a second successful load replaces the rows instead of
                // adding them twice.
                bookingList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // getString throws if any of the five keys is missing; entries added before
                    // that stay in the list, but no adapter is attached for them.
                    bookingList.add(new BookHistory(object.getString("created_at"), object.getString("approved_by"),
                            object.getString("date"), object.getString("time"), object.getString("id")));
                }
                rcyList.setLayoutManager(new LinearLayoutManager(this));
                // A fresh adapter on each success; it holds no copy and reads bookingList
                // directly.
                rcyList.setAdapter(new HistoryDetail());
            } catch (JSONException e) {
                // Parse errors are only logged; the user sees no message and an empty list.
                e.printStackTrace();
            }
        }, error -> hidepDialog()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Sent with every request, including retries, because Volley asks for the headers
                // each time.
                params.put("Authorization", "Bearer " + access_token);
                params.put("Accept", "application/json");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    public class HistoryDetail extends RecyclerView.Adapter<HistoryDetail.MyViewHolder> {
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView created, approved, date, time;

            public MyViewHolder(View view) {
                super(view);
                created = view.findViewById(R.id.created);
                approved = view.findViewById(R.id.approvedby);
                date = view.findViewById(R.id.date);
                time = view.findViewById(R.id.time);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_history, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The position indexes bookingList directly, so the list must not change without the
            // adapter being told.
            BookHistory booking = bookingList.get(position);
            holder.created.setText("Booked on - " + booking.getCreatedAt());
            holder.approved.setText("Approved by - " + booking.getApprovedBy());
            holder.date.setText("Date - " + booking.getDate());
            holder.time.setText("Time - " + booking.getTime());
            // The lambda captures this row's booking, and a recycled view gets a new listener on
            // each bind.
            holder.itemView.setOnClickListener(v -> {
                // Kept in preferences rather than in the intent, so later screens can read it
                // outside this activity.
                AppPreference.getInstance(BookingHistory.this).setString("bookingId", booking.getId());
                // This screen is not finished, so Back from TravelType returns to the list.
                startActivity(new Intent(BookingHistory.this, TravelType.class));
            });
        }

        @Override
        public int getItemCount() {
            return bookingList.size();
        }
    }
}
