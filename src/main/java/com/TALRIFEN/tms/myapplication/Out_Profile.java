/*
 * Shows the ride-start screen. It reads the user and ride values from AppPreference, displays the
 * start time, id, username and district, and opens one of two attendance activities depending on
 * the stored travel flag. Back sends the user to the device home screen instead of closing this
 * activity.
 */
package com.TALRIFEN.tms.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TALRIFEN.tms.myapplication.Activity.OutAttandence_travel;
import com.TALRIFEN.tms.myapplication.Activity.Out_attandence;

public class Out_Profile extends AppCompatActivity
{
    TextView atten,stime;
    TextView id1,name,dist;
    String id, username,distric,flag,access_token,ride_id,name1,travel,time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out__profile);
        // These values are read once in onCreate. Changes that other screens make while this
        // activity is open are not seen until it is created again.
        travel = AppPreference.getInstance(Out_Profile.this).getString("travel");
        name1 =  AppPreference.getInstance(Out_Profile.this).getString("name");
        time =  AppPreference.getInstance(Out_Profile.this).getString("time");
        System.out.println("send data time: "+time);
        id =  AppPreference.getInstance(Out_Profile.this).getString("id");
        username =  AppPreference.getInstance(Out_Profile.this).getString("username");
        distric =  AppPreference.getInstance(Out_Profile.this).getString("distric");
        access_token =  AppPreference.getInstance(Out_Profile.this).getString("token");
        ride_id =  AppPreference.getInstance(Out_Profile.this).getString("ride_id");


        getSupportActionBar().hide();
        atten = findViewById(R.id.out_attn);
        atten.setBackgroundResource(R.color.colorPrimary);

        id1 = findViewById(R.id.userid);
        name = findViewById(R.id.name);
        dist = findViewById(R.id.district);
        stime = findViewById(R.id.time);


        // The values are concatenated, so a missing start time shows as "Start Ride:- null".
        stime.setText("Start Ride:- "+time);
        id1.setText("User_id: "+id);
        name.setText(username);
        dist.setText(distric);

        atten.setOnClickListener(v -> {
            // Only the exact string "yes" selects the travel screen; any other value, including
            // "Yes", opens Out_attandence.
            if (travel.equals("yes")){
                Intent i = new Intent(Out_Profile.this, OutAttandence_travel.class);
                startActivity(i);
            }else{
                Intent i = new Intent(Out_Profile.this, Out_attandence.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Starting the home intent replaces the default back behaviour, because
        // super.onBackPressed() is not called, so Back never finishes this activity.
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }
}
