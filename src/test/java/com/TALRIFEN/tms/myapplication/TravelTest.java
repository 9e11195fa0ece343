package com.TALRIFEN.tms.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.TALRIFEN.tms.myapplication.Activity.OtherDetail;
import com.TALRIFEN.tms.myapplication.Activity.OtherDetailThree;
import com.TALRIFEN.tms.myapplication.Activity.OtherDetail_two;
import com.TALRIFEN.tms.myapplication.Activity.TravelBooking;
import com.TALRIFEN.tms.myapplication.Activity.TravelBookingHistory;
import com.TALRIFEN.tms.myapplication.Activity.TripDetail;
import com.TALRIFEN.tms.myapplication.Activity.TripEdit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Travel requests, their history and their edits. */
public class TravelTest extends AppTest {

    private static void check(android.app.Activity a, int id) {
        ((RadioButton) a.findViewById(id)).setChecked(true);
    }

    /** A request as OtherDetailThree sends it, with one trip leg. */
    private String storeTrip(String project) throws Exception {
        String trip = "{\"ProjectName\":\"" + project + "\",\"ScopeOfWork\":\"Audit\",\"staffCategory\":\"Employee\",\"age\":\"30\","
                + "\"gender\":\"Female\",\"startDate\":\"2026-12-20\",\"EndDate\":\"2026-12-22\",\"Cotravel\":\"None\","
                + "\"TravelAuthorisation\":\"HOD\",\"TravelDate\":\"2026-12-19\",\"ApprovedBy\":\"Lead\",\"pickupLocation\":\"Home\","
                + "\"dropLocation\":\"Station\",\"pickupDate\":\"2026-12-20\",\"pickupTime\":\"8:00\",\"FareRefun\":\"Refundable\","
                + "\"PendingTear\":\"No\",\"DropBookingBy\":\"Self\",\"pickLocation\":\"Station\",\"dLocation\":\"Hotel\","
                + "\"dropDate\":\"2026-12-20\",\"dropTime\":\"18:30\",\"RequirementOfTravelAdvance\":\"5000\",\"sponsorBy\":\"Project\","
                + "\"remark\":\"None\",\"tripDetail\":[{\"TStartDate\":\"2026-12-20\",\"City\":\"Pune\",\"Departuretime\":\"09:30 AM\"}],"
                + "\"travelTicket\":[],\"AccomodationDetail\":[]}";
        call("POST", "api/travel/store", trip);
        return tripRow("Pending", project).getString("id");
    }

    private JSONObject tripRow(String status, String project) throws Exception {
        return listed("api/travel/history?status=" + status, "project_name", project);
    }

    private TravelBookingHistory history(Profile_page profile) {
        tap(profile, R.id.tripbooking);
        TravelBooking booking = next(profile, TravelBooking.class);
        tap(booking, R.id.tbhistory);
        return next(booking, TravelBookingHistory.class);
    }

    /** The row of the shown list whose project is the given one. */
    private View tripView(TravelBookingHistory history, String project) {
        return rowWithText(history.findViewById(R.id.list), R.id.t1, "Project Name - " + project);
    }

    @Test
    public void travelRequestGoesThroughItsFormsToTheServer() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        tap(profile, R.id.tripbooking);
        TravelBooking booking = next(profile, TravelBooking.class);
        type(booking, R.id.projectName, "Metro Survey");
        type(booking, R.id.scopeofwork, "Soil tests");
        ((Spinner) booking.findViewById(R.id.ecategory)).setSelection(1);
        check(booking, R.id.male);
        type(booking, R.id.age, "34");
        type(booking, R.id.startdate, "2026-12-20");
        type(booking, R.id.enddate, "2026-12-24");
        type(booking, R.id.cotraveller, "Ravi");
        type(booking, R.id.travelAuthorisation, "HOD");
        type(booking, R.id.ddate, "2026-12-19");
        type(booking, R.id.approvedby, "Lead");
        tap(booking, R.id.btnSubmit);
        TripDetail trip = next(booking, TripDetail.class);
        type(trip, R.id.tistartdate, "2026-12-20");
        type(trip, R.id.citycountry, "Mumbai");
        type(trip, R.id.tideparttime, "09:30 AM");
        tap(trip, R.id.addMore);
        tap(trip, R.id.btntripbooking);
        OtherDetail other = next(trip, OtherDetail.class);
        type(other, R.id.pickuplocation, "Home");
        type(other, R.id.droplocation, "Station");
        type(other, R.id.pddate, "2026-12-20");
        type(other, R.id.pdtime, "08:00 AM");
        ((Spinner) other.findViewById(R.id.modeoftravel)).setSelection(1);
        type(other, R.id.fromdate, "2026-12-20");
        type(other, R.id.todate, "2026-12-24");
        type(other, R.id.preference, "Window");
        check(other, R.id.ttself);
        tap(other, R.id.btnAddmore);
        tap(other, R.id.btnNext);
        OtherDetail_two stay = next(other, OtherDetail_two.class);
        type(stay, R.id.accoCheckdate, "2026-12-20");
        type(stay, R.id.accochecktime, "12:00");
        type(stay, R.id.accocheckoutdate, "2026-12-24");
        type(stay, R.id.accocheckouttime, "10:00");
        type(stay, R.id.accocity, "Mumbai");
        type(stay, R.id.accoPreference, "Near site");
        check(stay, R.id.accoPickupyes);
        check(stay, R.id.accoadmin);
        tap(stay, R.id.btnAddmore);
        tap(stay, R.id.btnNext);
        OtherDetailThree last = next(stay, OtherDetailThree.class);
        type(last, R.id.pickuplocation, "Station");
        type(last, R.id.droplocation, "Hotel");
        type(last, R.id.date, "2026-12-20");
        type(last, R.id.time, "06:30 PM");
        type(last, R.id.requirementortraveladvance, "5000");
        type(last, R.id.sponsorby, "Project");
        type(last, R.id.remark, "None");
        check(last, R.id.refundable);
        tap(last, R.id.btnSubmit);
        next(last, Profile_page.class);
        String id = tripRow("Pending", "Metro Survey").getString("id");
        JSONObject shown = api("GET", "api/travel/" + id + "/show").getJSONObject("data");
        assertEquals("Mumbai", shown.getJSONArray("details").getJSONObject(0).getString("city"));
        assertEquals("Train", shown.getJSONArray("tickets").getJSONObject(0).getString("ModeOfTravel"));
        assertEquals("Admin", shown.getJSONArray("accomodations").getJSONObject(0).getString("bookingby"));
        assertEquals("Refundable", shown.getString("FareRefun"));
        for (String table : new String[]{"BookHis", "OtherDetail_one", "Accomodation"}) assertEquals(0, rows("select * from " + table).size());
    }

    @Test
    public void travelBookingChecksItsFieldsInOrder() {
        TravelBooking booking = Robolectric.buildActivity(TravelBooking.class).setup().get();
        tap(booking, R.id.btnSubmit);
        assertEquals("Enter Project Name", toast());
        type(booking, R.id.projectName, "P");
        tap(booking, R.id.btnSubmit);
        assertEquals("Enter Scope of Work", toast());
        type(booking, R.id.scopeofwork, "S");
        tap(booking, R.id.btnSubmit);
        assertEquals("Select Employee Category", toast());
        ((Spinner) booking.findViewById(R.id.ecategory)).setSelection(2);
        tap(booking, R.id.btnSubmit);
        assertEquals("Select Gender ", toast());
        check(booking, R.id.female);
        tap(booking, R.id.btnSubmit);
        assertEquals("Enter Age", toast());
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void tripDetailNeedsALegAndUpdatesAnEditedOne() {
        TripDetail trip = Robolectric.buildActivity(TripDetail.class).setup().get();
        tap(trip, R.id.btntripbooking);
        assertNull(shadowOf(trip).getNextStartedActivity());
        type(trip, R.id.tistartdate, "2026-12-20");
        type(trip, R.id.citycountry, "Mumbai");
        type(trip, R.id.tideparttime, "09:30 AM");
        tap(trip, R.id.addMore);
        RecyclerView list = trip.findViewById(R.id.list);
        row(list, 0).findViewById(R.id.btnedit).performClick();
        assertEquals("Mumbai", text(trip.getWindow().getDecorView(), R.id.citycountry));
        type(trip, R.id.citycountry, "Goa");
        tap(trip, R.id.addMore);
        assertEquals(1, rows("select * from BookHis").size());
        assertEquals("Goa", rows("select City from BookHis").get(0)[0]);
        type(trip, R.id.tistartdate, "2026-12-21");
        type(trip, R.id.citycountry, "Jalna");
        type(trip, R.id.tideparttime, "10:00 AM");
        tap(trip, R.id.addMore);
        assertEquals(2, rows("select * from BookHis").size());
    }

    @Test
    public void travelHistorySendsFilesAndCancelsATrip() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        String id = storeTrip("Cancel Me");
        TravelBookingHistory history = history(profile);
        tripView(history, "Cancel Me").findViewById(R.id.download).performClick();
        waitForToast("Please check your mail id for ticket");
        tripView(history, "Cancel Me").findViewById(R.id.cancel).performClick();
        waitForToast("Trip cancelled successfully");
        assertEquals(id, tripRow("cancel-rejected", "Cancel Me").getString("id"));
        assertNull(tripRow("Pending", "Cancel Me"));
    }

    @Test
    public void onlyPendingAndApprovedTripsOpenForEdit() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        String id = storeTrip("Closed Trip");
        api("GET", "api/travel/" + id + "/cancel");
        TravelBookingHistory history = history(profile);
        tap(history, R.id.cancel);
        tripView(history, "Closed Trip").performClick();
        assertEquals("this trip already cancel", toast());
        Profile_page other = signIn("ravi", "ravi@123");
        TravelBookingHistory approved = history(other);
        tap(approved, R.id.Approved);
        tripView(approved, "Survey").performClick();
        next(approved, TripEdit.class);
    }

    @Test
    public void editedTripIsPostedForTheSameTrip() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        String id = storeTrip("Edit Me");
        TravelBookingHistory history = history(profile);
        tripView(history, "Edit Me").performClick();
        TripEdit edit = next(history, TripEdit.class);
        assertEquals("Edit Me", text(edit.getWindow().getDecorView(), R.id.projectName));
        RadioButton female = edit.findViewById(R.id.female);
        assertTrue(female.isChecked() && female.getWidth() > 0);
        RecyclerView legs = edit.findViewById(R.id.list);
        row(legs, 0).findViewById(R.id.btnedit).performClick();
        type(edit, R.id.citycountry, "Nashik");
        tap(edit, R.id.addMore);
        type(edit, R.id.scopeofwork, "Audit and review");
        tap(edit, R.id.btnSubmit);
        waitForToast("success");
        JSONObject shown = api("GET", "api/travel/" + id + "/show").getJSONObject("data");
        assertEquals("Audit and review", shown.getString("scope_of_work"));
        assertEquals(1, shown.getJSONArray("details").length());
        assertEquals("Nashik", shown.getJSONArray("details").getJSONObject(0).getString("city"));
    }
}
