/*
 * Hosts the signed-in user's main screen: it loads the saved name, id, username and district from
 * AppPreference, clears ride and booking ids, and shows a Home_Page fragment in the ll container
 * with username, id and district as arguments. Menu entries either start other activities or swap
 * Change_Password or History_Detail into the same container, and four of them mark the chosen
 * entry blue. Logout wipes the stored identity and token and returns to MainActivity, reload asks
 * the package manager to clear app data, and back also brings up the device home screen.
 */
package com.TALRIFEN.tms.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TALRIFEN.tms.myapplication.Activity.ActiveReport;
import com.TALRIFEN.tms.myapplication.Activity.BaseActivity;
import com.TALRIFEN.tms.myapplication.Activity.RideBooking;
import com.TALRIFEN.tms.myapplication.Activity.TravelBooking;
import com.TALRIFEN.tms.myapplication.Activity.TravelType;

public class Profile_page extends BaseActivity
{
  /**
   * atten, changepass, history and logut form a highlight group: each click paints its own view
   * blue and resets the other three to colorPrimary.
   */
  TextView atten,logut,history, activereport, greport;
  ImageView home;
  /**
   * Values stored in AppPreference, read once per creation of this activity.
   */
  String name,id,username,distric,access_token;
  TextView changepass, reloadapp;
  TextView cabbooking, tripbooking;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile_page);
    name = AppPreference.getInstance(Profile_page.this).getString("name");
    id = AppPreference.getInstance(Profile_page.this).getString("id");
    username = AppPreference.getInstance(Profile_page.this).getString("username");
    distric = AppPreference.getInstance(Profile_page.this).getString("distric");

    access_token = AppPreference.getInstance(this).getString("token");

    // Clears any ride id and cab booking left in preferences, so every arrival here starts with no
    // ride selected.
    AppPreference.getInstance(this).setString("ride_id", "");
    AppPreference.getInstance(this).setString("bookingId", "");

    getSupportActionBar().hide();

    activereport= findViewById(R.id.activereport);


    home = findViewById(R.id.home);
    tripbooking = findViewById(R.id.tripbooking);
    atten = findViewById(R.id.attn);
    cabbooking = findViewById(R.id.cabbooking);
    changepass = findViewById(R.id.changepassword);
    reloadapp = findViewById(R.id.reload);
    logut = findViewById(R.id.logout);
    history = findViewById(R.id.history);
    greport = findViewById(R.id.greport);
    atten.setBackgroundResource(R.color.colorPrimary);
    changepass.setBackgroundResource(R.color.colorPrimary);
    logut.setBackgroundResource(R.color.colorPrimary);
    history.setBackgroundResource(R.color.colorPrimary);

    // Values go into this bundle here but are attached only just before the fragment transaction
    // further down; setArguments has to come before commit for Home_Page to receive them.
    Home_Page frag = new Home_Page();
    Bundle bundle = new Bundle();
    bundle.putString("username", username );
    bundle.putString("id", id );
    bundle.putString("distric", distric );
    cabbooking.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(Profile_page.this, RideBooking.class));
      }
    });
    home.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Starts a fresh copy of this activity on top of the current one, which runs onCreate
        // again, including the clearing of ride_id and bookingId.
        startActivity(new Intent(Profile_page.this, Profile_page.class));
      }
    });

    greport.setOnClickListener(view -> {
// greport and activereport both open the same report screen.
startActivity(new Intent(Profile_page.this, ActiveReport.class));
    });

    tripbooking.setOnClickListener(view -> {
      startActivity(new Intent(Profile_page.this, TravelBooking.class));
    });


    activereport.setOnClickListener(v -> startActivity(new Intent(Profile_page.this, ActiveReport.class)));
    frag.setArguments(bundle);
    // replace swaps out whatever fragment ll holds, and addToBackStack records the swap so
    // super.onBackPressed can pop it.
    getSupportFragmentManager().beginTransaction().replace(R.id.ll, frag, frag.getClass().getSimpleName())
        .addToBackStack(null)
        .commit();
    atten.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        atten.setBackgroundResource(R.color.blue);
        changepass.setBackgroundResource(R.color.colorPrimary);
        history.setBackgroundResource(R.color.colorPrimary);
        logut.setBackgroundResource(R.color.colorPrimary);
        // Unlike the other three highlighted entries, this one starts TravelType as a new activity
        // instead of swapping a fragment.
        Intent i = new Intent(Profile_page.this, TravelType.class);
        startActivity(i);
      }
    });

    changepass.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {

        atten.setBackgroundResource(R.color.colorPrimary);
        changepass.setBackgroundResource(R.color.blue);
        history.setBackgroundResource(R.color.colorPrimary);
        logut.setBackgroundResource(R.color.colorPrimary);
        // Shadows the outer frag; the new fragment replaces whatever ll currently holds.
        Change_Password frag = new Change_Password();
        getSupportFragmentManager().beginTransaction().replace(R.id.ll, frag, frag.getClass().getSimpleName())
            .addToBackStack(null)
            .commit();
      }
    });
    history.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {

        atten.setBackgroundResource(R.color.colorPrimary);
        changepass.setBackgroundResource(R.color.colorPrimary);
        history.setBackgroundResource(R.color.blue);
        logut.setBackgroundResource(R.color.colorPrimary);
        History_Detail frag = new History_Detail();

        getSupportFragmentManager().beginTransaction().replace(R.id.ll, frag, frag.getClass().getSimpleName())
            .addToBackStack(null)

            .commit();
      }
    });
    logut.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {

        atten.setBackgroundResource(R.color.colorPrimary);
        changepass.setBackgroundResource(R.color.colorPrimary);
        history.setBackgroundResource(R.color.colorPrimary);
        logut.setBackgroundResource(R.color.blue);
        // All five keys, including the token ActiveReport sends, are overwritten with empty
        // strings rather than removed.
        AppPreference.getInstance(Profile_page.this).setString("name", "");
        AppPreference.getInstance(Profile_page.this).setString("id", "");
        AppPreference.getInstance(Profile_page.this).setString("username", "");
        AppPreference.getInstance(Profile_page.this).setString("distric", "");
        AppPreference.getInstance(Profile_page.this).setString("token", "");
        Intent i = new Intent(Profile_page.this, MainActivity.class);
        startActivity(i);
        // finish closes this instance so it is not left behind MainActivity.
        finish();
      }
    });

    reloadapp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Profile_page.this);
        // Set the alert dialog title
        builder.setTitle("Reload App");

        // Display a message on alert dialog
        builder.setMessage("Are you sure you want to reload your app?");

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Only the Yes button clears data; Cancel just closes the dialog.
            clearAppData();
          }
        });

        // Display a negative button on alert dialog
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

        AlertDialog dialog = builder.create();

        // Display the alert dialog on interface
        dialog.show();
      }
    });


  }

  private void clearAppData() {
    try {
      // Asks the package manager, through a shell process, to clear this app's own package; any
      // exception from starting the process is only printed.
      String packageName = getApplicationContext().getPackageName();
      Runtime runtime = Runtime.getRuntime();
      runtime.exec("pm clear "+packageName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onBackPressed()
  {
    // Call the super class onBackPressed method on back key press.
    super.onBackPressed();

    // Create a new Intent to go to Home screen.
    Intent startMain = new Intent(Intent.ACTION_MAIN);
    // Runs after the default back handling, so even when that only popped a fragment, the device
    // home screen is brought up in a new task.
    startMain.addCategory(Intent.CATEGORY_HOME);
    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(startMain);
  }
}
