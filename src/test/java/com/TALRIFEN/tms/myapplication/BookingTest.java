/*
 * Covers activity reports, creating cab bookings and their checks, a booked ride that closes its
 * booking, and reloading vendors when connectivity changes. Several tests set up or read back
 * server state directly through AppTest's api and listed, calling as the signed-in user. That way
 * they check what the server stored, not only what the screens show.
 */
package com.TALRIFEN.tms.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;

import com.TALRIFEN.tms.myapplication.Activity.ActiveReport;
import com.TALRIFEN.tms.myapplication.Activity.BookingDetail;
import com.TALRIFEN.tms.myapplication.Activity.BookingHistory;
import com.TALRIFEN.tms.myapplication.Activity.RideBooking;
import com.TALRIFEN.tms.myapplication.Activity.TravelType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Activity reports, cab bookings and the booked ride, and the vendor refresh. */
public class BookingTest extends AppTest {

    @Test
    public void activityReportShowsTheServersReport() throws Exception {
        Profile_page profile = signIn("kiran", "kiran@123");
        // Today's date keeps the seeded ride inside the report's range.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        api("POST", "api/v2/offline-vehicle-register", "ride_id", "R-REPORT", "ride_type", "Vendor");
        api("POST", "api/v2/offline-start", "ride_id", "R-REPORT", "in_reading", "100", "in_time", today + " 09:00:00");
        // Start reading 100 and end reading 130 give the distance of 30 that is checked below,
        // from a single ride.
        api("POST", "api/v2/offline-vehicle-stop", "ride_id", "R-REPORT", "out_reading", "130", "out_time", today + " 10:00:00");
        tap(profile, R.id.greport);
        ActiveReport report = next(profile, ActiveReport.class);
        ((Spinner) report.findViewById(R.id.select)).setSelection(3);
        tap(report, R.id.btnsubmit);
        // The report arrives later and is shown as a toast of JSON text, so the check waits for it
        // and then matches substrings.
        waitFor("report", () -> toast() != null && toast().contains("\"rides\":1"));
        assertTrue(toast().contains("\"distance\":30"));
    }

    @Test
    public void activityReportRefusesEndBeforeStartAndSelect() {
        ActiveReport report = Robolectric.buildActivity(ActiveReport.class).setup().get();
        tap(report, R.id.btnsubmit);
        // Checked before the dates: nothing selected yet.
        assertEquals("Please select ride type.", toast());
        ((Spinner) report.findViewById(R.id.select)).setSelection(1);
        type(report, R.id.fromdate, "2026-12-10");
        // The end date is one day before the start date, so a dialog opens instead of a request
        // being sent.
        type(report, R.id.todate, "2026-12-9");
        tap(report, R.id.btnsubmit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void cabBookingIsStoredOnTheServer() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        tap(profile, R.id.cabbooking);
        RideBooking ride = next(profile, RideBooking.class);
        type(ride, R.id.selectdate, "2026-12-20");
        tap(ride, R.id.btnNext);
        // The date alone is not enough; approved by is required before moving on.
        assertEquals("Please enter approved by", toast());
        type(ride, R.id.approvedby, "Lead-15");
        tap(ride, R.id.btnNext);
        BookingDetail detail = next(ride, BookingDetail.class);
        type(detail, R.id.sdate, "2026-12-21");
        type(detail, R.id.stime, "9:30");
        type(detail, R.id.Address, "Baner Road");
        tap(detail, R.id.btnSubmit);
        waitForToast("success! Booking created success");
        // After success the detail screen opens RideBooking again.
        started(detail, RideBooking.class);
        // Confirms the server stored the booking as Pending, with the typed date and time, by
        // looking it up through its unique approved-by value.
        JSONObject booking = booking("Pending", "Lead-15");
        assertEquals("2026-12-21", booking.getString("date"));
        assertEquals("9:30", booking.getString("time"));
    }

    /**
     * Returns the first entry in that status whose approved_by matches, or null.
     */
    private JSONObject booking(String status, String approvedBy) throws Exception {
        return listed("cab/history2?status=" + status, "approved_by", approvedBy);
    }

    @Test
    public void cabBookingNeedsDateTimeAddressAndADistrictVendor() {
        signIn("asha", "asha@123");
        BookingDetail detail = Robolectric.buildActivity(BookingDetail.class).setup().get();
        tap(detail, R.id.btnSubmit);
        assertEquals("Please select date", toast());
        type(detail, R.id.sdate, "2026-12-21");
        tap(detail, R.id.btnSubmit);
        assertEquals("Please select time", toast());
        type(detail, R.id.stime, "9:30");
        tap(detail, R.id.btnSubmit);
        // Date, time and address are checked in that order, one per tap.
        assertEquals("Please enter address", toast());
        signIn("kiran", "kiran@123");
        Robolectric.buildActivity(BookingDetail.class).setup();
        // For this user the refusal comes on opening, before any field is touched.
        assertEquals("No vendor in your district. You can't book a cab ride", toast());
    }

    @Test
    public void bookedRideCompletesTheBookingWhenItEnds() throws Exception {
        signIn("asha", "asha@123");
        // The booking is created straight on the server; the unique approved-by value lets the row
        // be found below.
        api("POST", "api/cab/store", "date", "2026-12-22", "time", "8:15", "vendor", "11", "address", "Aundh", "approved_by", "Lead-16");
        String id = booking("Pending", "Lead-16").getString("id");
        RideBooking ride = Robolectric.buildActivity(RideBooking.class).setup().get();
        tap(ride, R.id.bookhistory);
        BookingHistory history = next(ride, BookingHistory.class);
        // Clicking the row must store the booking id that the server assigned.
        rowWithText(history.findViewById(R.id.list), R.id.approvedby, "Approved by - Lead-16").performClick();
        assertEquals(id, pref("bookingId"));
        Profile_page profile = endRide(startOwnVehicleRide(next(history, TravelType.class), "500"), "520");
        // Ending the ride moves the same booking id to Completed on the server.
        assertEquals(id, booking("Completed", "Lead-16").getString("id"));
        assertEquals(1, rows("select * from EndRide where out_reading='520'").size());
        // The end row is stored locally, and the stored booking id is reset to "" afterwards.
        assertEquals("", pref("bookingId"));
    }

    @Test
    public void vendorsAreReloadedWhenTheNetworkReturns() {
        signIn("asha", "asha@123");
        new DataLayer(app).DeleteDataFromTable("Vendor");
        // Leaves a single made-up vendor, so the reload is seen when it replaces this row.
        new DataLayer(app).InsertVendor("Gone Cabs", "99", "Pune");
        TravelType travel = Robolectric.buildActivity(TravelType.class).setup().get();
        assertEquals(1, ((Spinner) travel.findViewById(R.id.vendor)).getCount());
        // The test expects this broadcast to start a fresh vendor fetch.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("vendors reloaded", () -> rows("select * from Vendor").size() == 3);
        // Three rows and none with id 99 means the table was replaced, not added to.
        assertEquals(0, rows("select * from Vendor where id='99'").size());
    }
}
