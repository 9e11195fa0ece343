/*
 * Drives the profile page's ride history against the server and the local ride tables. Rides on
 * the server are made through the API with serverRide, then the history list is opened from the
 * profile and checked row by row. Local rides are written either by running the start and end
 * screens or straight through DataLayer. A tap on the sync button must then push them to the
 * server and empty the tables. The tests share the signed-in user and the app database through
 * AppTest helpers such as signIn, rows and api.
 */
package com.TALRIFEN.tms.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.Activity.TravelType;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Cloud ride history, and local history with its sync. */
public class HistoryTest extends AppTest {

    /** A ride as the sync leaves it on the server. */
    private void serverRide(String id, String in, String inTime, String out, String outTime) throws Exception {
        // Registers the ride as a vendor ride first, because the start and stop calls that follow
        // name the same ride_id.
        api("POST", "api/v2/offline-vehicle-register", "ride_id", id, "ride_type", "Vendor", "vendor_id", "13", "name", "Driver");
        api("POST", "api/v2/offline-start", "ride_id", id, "in_reading", in, "in_time", inTime, "in_remark", "-", "in_image", "-");
        // A null out reading leaves the ride started but not ended, which is how the tests get a
        // history row with no end.
        if (out != null) api("POST", "api/v2/offline-vehicle-stop", "ride_id", id, "out_reading", out, "out_time", outTime);
    }

    /**
     * Waits until at least the given number of rows is bound, because the list can fill after the
     * tap returns.
     */
    private RecyclerView openHistory(Profile_page profile, int rows) {
        tap(profile, R.id.history);
        RecyclerView list = profile.findViewById(R.id.mylist);
        waitFor("history rows", () -> count(list) >= rows);
        return list;
    }

    /**
     * Row 0 holds the ride posted last. So row 1 is R-CLOUD-1, which gets the mail resend, and row
     * 0 is R-CLOUD-2, which gets deleted. The server listing must then still hold the first ride
     * and no longer the second.
     */
    @Test
    public void cloudHistoryResendsMailAndDeletesARide() throws Exception {
        Profile_page profile = signIn("ravi", "ravi@123");
        serverRide("R-CLOUD-1", "100", "2026-12-01 09:00:00", "150", "2026-12-01 10:00:00");
        serverRide("R-CLOUD-2", "300", "2026-12-02 09:00:00", null, null);
        RecyclerView list = openHistory(profile, 2);
        row(list, 1).findViewById(R.id.send).performClick();
        waitForToast("Ride report mailed to ravi@field.example");
        row(list, 0).findViewById(R.id.delete).performClick();
        // Runs pending main-thread work so the confirmation dialog exists before the latest dialog
        // is fetched and its positive button pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Ride deleted successfull.");
        assertTrue(api("GET", "api/v2/offline-history?page=1").toString().contains("R-CLOUD-1"));
        assertTrue(!api("GET", "api/v2/offline-history?page=1").toString().contains("R-CLOUD-2"));
    }

    /**
     * Distance and duration come from the in and out fields: 150.5 minus 100 gives 50.5 Km, and
     * 09:00:00 to 10:30:15 gives 1:30:15. R-CLOUD-3 is posted last, so it is row 0, and the
     * unended R-CLOUD-4 is row 1.
     */
    @Test
    public void cloudHistoryShowsDistanceAndDurationAndHidesNextOnAnEmptyPage() throws Exception {
        Profile_page profile = signIn("ravi", "ravi@123");
        serverRide("R-CLOUD-4", "200", "2026-12-03 08:00:00", null, null);
        serverRide("R-CLOUD-3", "100", "2026-12-03 09:00:00", "150.5", "2026-12-03 10:30:15");
        RecyclerView list = openHistory(profile, 2);
        View first = row(list, 0);
        assertEquals("50.5 Km  1:30:15", text(first, R.id.Reading));
        assertEquals("Vendor", text(first, R.id.ridetype));
        // A ride not ended yet shows no duration, not the one of the row bound before it.
        assertEquals("", text(row(list, 1), R.id.Reading));
        // The first page has rows, so Next is visible; the page after it is empty and must hide
        // the button.
        View next = profile.findViewById(R.id.next);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        waitFor("empty page", () -> next.getVisibility() == View.INVISIBLE);
    }

    /**
     * Two own-vehicle rides are run through the screens, so the local list shows 1250 minus 1200
     * as 50.0 Km and 1380 minus 1300 as 80.0 Km.
     */
    @Test
    public void localRidesAreListedThenSyncedAndRemoved() throws Exception {
        gpsFix(18.55, 73.88);
        signIn("asha", "asha@123");
        endRide(startOwnVehicleRide(Robolectric.buildActivity(TravelType.class).setup().get(), "1200"), "1250");
        Profile_page profile = endRide(startOwnVehicleRide(Robolectric.buildActivity(TravelType.class).setup().get(), "1300"), "1380");
        tap(profile, R.id.history);
        tap(profile, R.id.localhistory);
        RecyclerView list = profile.findViewById(R.id.mylist);
        assertEquals(2, count(list));
        rowWithText(list, R.id.Reading, "50.0 Km");
        rowWithText(list, R.id.Reading, "80.0 Km");
        // The ended rides are read before syncing, because a successful sync deletes these rows
        // and their ids and out readings are still needed to look the rides up on the server.
        List<String[]> ended = rows("select ride_id, out_reading from EndRide");
        assertEquals(2, ended.size());
        tap(profile, R.id.su);
        // The wait lasts until every local table the sync drains is empty; each ride's out reading
        // must then be found on the server under its ride_id.
        waitFor("rows synced", () -> rows("select * from StartRide").isEmpty() && rows("select * from Register").isEmpty()
                && rows("select * from Location_table").isEmpty());
        assertEquals(0, rows("select * from EndRide").size());
        for (String[] ride : ended)
            assertEquals(ride[1], listed("api/v2/offline-history?page=1", "ride_id", ride[0]).getString("out_reading"));
    }

    /**
     * Each ride is registered on the server and given one start, two points and one end locally.
     * After one sync each ride must show exactly two locations on the server, so no point is sent
     * twice or credited to the other ride.
     */
    @Test
    public void syncPostsEachRidesStartPointsAndEndOnce() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        DataLayer db = new DataLayer(app);
        for (String ride : new String[]{"R-ONCE-1", "R-ONCE-2"}) {
            api("POST", "api/v2/offline-vehicle-register", "ride_id", ride, "ride_type", "Own Vehical");
            db.InsertRegister("Office", "MH12", "Asha", "98", ride, "Own Vehical", "", "0", "not available", "Two Wheeler", "4");
            db.InsertStartRide(ride, "in", "10", "img", "2026-12-12 09:00:00", "Own Vehical", "0", "not available");
            db.InsertLocation(ride, "18.5", "73.8");
            db.InsertLocation(ride, "18.6", "73.9");
            db.InsertEndRide("Office", ride, "img", "out", "20", "2026-12-12 10:00:00", "Depot", "0", "");
        }
        tap(profile, R.id.history);
        tap(profile, R.id.localhistory);
        tap(profile, R.id.su);
        waitFor("rides synced", () -> rows("select * from EndRide").isEmpty() && rows("select * from Location_table").isEmpty());
        for (String ride : new String[]{"R-ONCE-1", "R-ONCE-2"})
            assertEquals(2, listed("api/v2/offline-history?page=1", "ride_id", ride).getJSONArray("locations").length());
    }

    @Test
    public void upgradeKeepsEveryTable() {
        DataLayer db = new DataLayer(app);
        // Upgrading from version 1 to 2 must leave every table in place. A select on a missing
        // table throws in SQLite, so a count of 0 for each table shows that it exists and is
        // empty.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        for (String table : new String[]{"Location_table", "StartRide", "EndRide", "Vendor", "BookHis", "OtherDetail_one", "Accomodation", "History", "Register"})
            assertEquals(0, rows("select * from " + table).size());
    }

    /**
     * R-OK has a local Register row and R-UNKNOWN has none. Waiting for R-OK's end row to go first
     * makes sure the sync has run before R-UNKNOWN's start and end rows are checked to still be
     * there.
     */
    @Test
    public void syncKeepsRowsTheServerDoesNotConfirm() {
        Profile_page profile = signIn("asha", "asha@123");
        DataLayer db = new DataLayer(app);
        db.InsertRegister("Office", "MH12", "Asha", "98", "R-OK", "Own Vehical", "", "0", "not available", "Two Wheeler", "");
        for (String ride : new String[]{"R-OK", "R-UNKNOWN"}) {
            db.InsertStartRide(ride, "in", "10", "img", "2026-12-12 09:00:00", "Own Vehical", "0", "not available");
            db.InsertEndRide("Office", ride, "img", "out", "20", "2026-12-12 10:00:00", "Depot", "0", "");
        }
        tap(profile, R.id.history);
        tap(profile, R.id.localhistory);
        tap(profile, R.id.su);
        waitFor("confirmed ride synced", () -> rows("select * from EndRide where ride_id='R-OK'").isEmpty());
        assertEquals(1, rows("select * from StartRide where ride_id='R-UNKNOWN'").size());
        assertEquals(1, rows("select * from EndRide where ride_id='R-UNKNOWN'").size());
    }
}
