/*
 * Drives travel requests through the chained booking screens, TravelBooking, TripDetail,
 * OtherDetail, OtherDetail_two and OtherDetailThree, and checks what the server then shows for the
 * request. Legs, tickets and stays are added to lists with each screen's add button before moving
 * on. After the final send, the local tables BookHis, OtherDetail_one and Accomodation must be
 * empty. Other tests post a request straight to the store endpoint with storeTrip and open the
 * booking history from the profile. Its status tabs are used to send files, cancel a trip or open
 * TripEdit, whose changes must reach the same trip id. Validation tests tap submit field by field,
 * so the toast order shows the order of the checks.
 */
package com.TALRIFEN.tms.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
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

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Travel requests, their history and their edits. */
public class TravelTest extends AppTest {

    /**
     * Sets the radio button checked directly instead of clicking it, which still lets the screen
     * read the choice through the button's state.
     */
    private static void check(android.app.Activity a, int id) {
        ((RadioButton) a.findViewById(id)).setChecked(true);
    }

    /** A request as OtherDetailThree sends it, with one trip leg, ticket and stay. */
    private String storeTrip(String project, String gender) throws Exception {
        // The request holds one trip leg, one ticket and one stay with known times, which the edit
        // test later reads back from the form.
        String trip = "{\"ProjectName\":\"" + project + "\",\"ScopeOfWork\":\"Audit\",\"staffCategory\":\"Employee\",\"age\":\"30\","
                + "\"gender\":\"" + gender + "\",\"startDate\":\"2026-12-20\",\"EndDate\":\"2026-12-22\",\"Cotravel\":\"None\","
                + "\"TravelAuthorisation\":\"HOD\",\"TravelDate\":\"2026-12-19\",\"ApprovedBy\":\"Lead\",\"pickupLocation\":\"Home\","
                + "\"dropLocation\":\"Station\",\"pickupDate\":\"2026-12-20\",\"pickupTime\":\"8:00\",\"FareRefun\":\"Refundable\","
                + "\"PendingTear\":\"No\",\"DropBookingBy\":\"Self\",\"pickLocation\":\"Station\",\"dLocation\":\"Hotel\","
                + "\"dropDate\":\"2026-12-20\",\"dropTime\":\"18:30\",\"RequirementOfTravelAdvance\":\"5000\",\"sponsorBy\":\"Project\","
                + "\"remark\":\"None\",\"tripDetail\":[{\"TStartDate\":\"2026-12-20\",\"City\":\"Pune\",\"Departuretime\":\"09:30 AM\"}],"
                + "\"travelTicket\":[{\"PreferedDate\":\"2026-12-20\",\"PreferedTime\":\"05:45 PM\",\"ModeOfTravel\":\"Train\","
                + "\"FromDate\":\"2026-12-20\",\"toDate\":\"2026-12-22\",\"Preference\":\"Window\",\"BookingBy\":\"Self\"}],"
                + "\"AccomodationDetail\":[{\"CheckInDate\":\"2026-12-20\",\"CheckInTime\":\"02:00 PM\",\"CheckOutDate\":\"2026-12-22\","
                + "\"CheckOutTime\":\"11:00 AM\",\"City\":\"Pune\",\"Preference\":\"Near site\",\"PickupDrop\":\"Yes\",\"BookingBy\":\"Self\"}]}";
        // The call's reply is not read. The id comes from the Pending list by project name, so
        // each test uses a project name of its own.
        call("POST", "api/travel/store", trip);
        return tripRow("Pending", project).getString("id");
    }

    private JSONObject tripRow(String status, String project) throws Exception {
        // Returns the history row of the given status whose project_name matches, or null when
        // none does; the cancel test relies on the null.
        return listed("api/travel/history?status=" + status, "project_name", project);
    }

    private TravelBookingHistory history(Profile_page profile) {
        // Reaches the history screen the way a user does, through the trip booking button and then
        // its history button.
        tap(profile, R.id.tripbooking);
        TravelBooking booking = next(profile, TravelBooking.class);
        tap(booking, R.id.tbhistory);
        return next(booking, TravelBookingHistory.class);
    }

    /** The row of the shown list whose project is the given one. */
    private View tripView(TravelBookingHistory history, String project) {
        // Matches the row by its t1 label, which is the project name after the prefix Project Name
        // - .
        return rowWithText(history.findViewById(R.id.list), R.id.t1, "Project Name - " + project);
    }

    /**
     * Fills every screen in order and adds each leg, ticket and stay with its add button before
     * moving on. The server must then show the typed city and departure time, Train for mode entry
     * 1, the pdate value as the ticket's preferred date, Admin as the stay's booker, Refundable as
     * the fare rule, and the picked times in 12-hour form.
     */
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
        type(trip, R.id.tideparttime, "03:30 PM");
        // The leg must be added to the list before submitting, because TripDetail starts nothing
        // while its list is empty.
        tap(trip, R.id.addMore);
        tap(trip, R.id.btntripbooking);
        OtherDetail other = next(trip, OtherDetail.class);
        type(other, R.id.pickuplocation, "Home");
        type(other, R.id.droplocation, "Station");
        type(other, R.id.pddate, "2026-12-20");
        type(other, R.id.pdtime, "08:00 AM");
        type(other, R.id.pdate, "2026-12-19");
        ((Spinner) other.findViewById(R.id.modeoftravel)).setSelection(1);
        type(other, R.id.fromdate, "2026-12-20");
        type(other, R.id.todate, "2026-12-24");
        type(other, R.id.preference, "Window");
        check(other, R.id.ttself);
        tap(other, R.id.btnAddmore);
        tap(other, R.id.btnNext);
        OtherDetail_two stay = next(other, OtherDetail_two.class);
        type(stay, R.id.accoCheckdate, "2026-12-20");
        // Times are picked through the dialog: hour 12 minute 5 is shown as 12:05 PM, and hour 0
        // minute 30 as 12:30 AM, as checked below.
        pickTime(stay, R.id.accochecktime, 12, 5);
        type(stay, R.id.accocheckoutdate, "2026-12-24");
        pickTime(stay, R.id.accocheckouttime, 0, 30);
        type(stay, R.id.accocity, "Mumbai");
        type(stay, R.id.accoPreference, "Near site");
        check(stay, R.id.accoPickupyes);
        check(stay, R.id.accoadmin);
        tap(stay, R.id.btnAddmore);
        tap(stay, R.id.btnNext);
        OtherDetailThree last = next(stay, OtherDetailThree.class);
        fillLast(last);
        type(last, R.id.droplocation, "Hotel");
        check(last, R.id.refundable);
        tap(last, R.id.btnSubmit);
        next(last, Profile_page.class);
        String id = tripRow("Pending", "Metro Survey").getString("id");
        JSONObject shown = api("GET", "api/travel/" + id + "/show").getJSONObject("data");
        assertEquals("Mumbai", shown.getJSONArray("details").getJSONObject(0).getString("city"));
        assertEquals("03:30 PM", shown.getJSONArray("details").getJSONObject(0).getString("departuretime"));
        assertEquals("Train", shown.getJSONArray("tickets").getJSONObject(0).getString("ModeOfTravel"));
        assertEquals("2026-12-19", shown.getJSONArray("tickets").getJSONObject(0).getString("prefered_date"));
        JSONObject stayShown = shown.getJSONArray("accomodations").getJSONObject(0);
        assertEquals("Admin", stayShown.getString("bookingby"));
        assertEquals("12:05 PM", stayShown.getString("checkintime"));
        assertEquals("12:30 AM", stayShown.getString("checkouttime"));
        assertEquals("Refundable", shown.getString("FareRefun"));
        // After a successful send, each of the three local tables must be left empty.
        for (String table : new String[]{"BookHis", "OtherDetail_one", "Accomodation"}) assertEquals(0, rows("select * from " + table).size());
    }

    /** The fields OtherDetailThree requires. */
    private static void fillLast(OtherDetailThree last) {
        type(last, R.id.pickuplocation, "Station");
        type(last, R.id.date, "2026-12-20");
        type(last, R.id.time, "06:30 PM");
        type(last, R.id.requirementortraveladvance, "5000");
        type(last, R.id.sponsorby, "Project");
        type(last, R.id.remark, "None");
    }

    /** Picks a time in the dialog the field opens, as a user does. */
    private static void pickTime(android.app.Activity a, int id, int hour, int minute) {
        tap(a, id);
        // The field opens its dialog on tap, so the latest dialog is the time picker. Confirming
        // through the positive button lets the screen's own listener write the time, as a user's
        // pick would.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * An expired token makes the send fail. Empty fields are caught first, with no progress
     * dialog; once the fields are filled, the send ends with Server Slow Down and the progress
     * dialog closed.
     */
    @Test
    public void lastFormSendsOnlyWhenFilledAndReportsAFailedSend() {
        AppPreference.getInstance(app).setString("token", "expired");
        OtherDetailThree last = Robolectric.buildActivity(OtherDetailThree.class).setup().get();
        tap(last, R.id.btnSubmit);
        assertEquals("enter pickup location", toast());
        assertFalse(progressShown());
        fillLast(last);
        tap(last, R.id.btnSubmit);
        waitForToast("Server Slow Down");
        assertFalse(progressShown());
    }

    /**
     * Each tap comes after one more field is filled, so the toasts show the order of the checks:
     * project, scope, category, gender, age. No next screen starts while any check fails.
     */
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

    /**
     * Submitting with no leg starts nothing. Editing row 0 loads its city into the form, and
     * adding again updates that row, so BookHis keeps one row, now holding Goa. A fresh entry then
     * adds a second row.
     */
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

    /**
     * Download on the trip's row mails the ticket. The private access_token field is swapped by
     * reflection so the Approved tab's load fails, and every shown card is tapped. The token is
     * then restored before the trip is cancelled from the Pending tab, which moves it to
     * cancel-rejected on the server.
     */
    @Test
    public void travelHistorySendsFilesAndCancelsATrip() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        String id = storeTrip("Cancel Me", "Female");
        TravelBookingHistory history = history(profile);
        tripView(history, "Cancel Me").findViewById(R.id.download).performClick();
        waitForToast("Please check your mail id for ticket");
        // A tab that fails to load leaves no row whose tap finds no trip.
        Field token = TravelBookingHistory.class.getDeclaredField("access_token");
        token.setAccessible(true);
        // The signed-in value is kept so the token can be put back before the Pending tab is
        // loaded.
        Object signedIn = token.get(history);
        token.set(history, "expired");
        tap(history, R.id.Approved);
        waitForToast("Server Slow Down");
        RecyclerView list = history.findViewById(R.id.list);
        // Lets 100 ms of main-thread work run so the list reflects the failed load before its
        // cards are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).findViewById(R.id.cardView).performClick();
        token.set(history, signedIn);
        tap(history, R.id.pending);
        tripView(history, "Cancel Me").findViewById(R.id.cancel).performClick();
        waitForToast("Trip cancelled successfully");
        assertEquals(id, tripRow("cancel-rejected", "Cancel Me").getString("id"));
        assertNull(tripRow("Pending", "Cancel Me"));
    }

    /**
     * The first trip is cancelled straight through the API, so the Cancel tab must list it and
     * refuse to open it. A Pending trip, and for the second user the Approved trip named Survey,
     * must both open TripEdit.
     */
    @Test
    public void onlyPendingAndApprovedTripsOpenForEdit() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        String id = storeTrip("Closed Trip", "Female");
        api("GET", "api/travel/" + id + "/cancel");
        TravelBookingHistory history = history(profile);
        tap(history, R.id.cancel);
        tripView(history, "Closed Trip").performClick();
        assertEquals("this trip already cancel", toast());
        storeTrip("Other Trip", "Other");
        tap(history, R.id.pending);
        tripView(history, "Other Trip").performClick();
        next(history, TripEdit.class);
        Profile_page other = signIn("ravi", "ravi@123");
        TravelBookingHistory approved = history(other);
        tap(approved, R.id.Approved);
        tripView(approved, "Survey").performClick();
        next(approved, TripEdit.class);
    }

    /**
     * TripEdit must show the stored request: the project, and the stay and ticket times once their
     * rows are opened for edit. A new leg, Jalna, is added, then row 0 is edited to Nashik. After
     * an empty remark is refused and a send with an expired token fails, the restored token sends
     * the change. The server then shows both legs in order, with the ticket and stay times kept.
     */
    @Test
    public void editedTripIsPostedForTheSameTrip() throws Exception {
        Profile_page profile = signIn("asha", "asha@123");
        String id = storeTrip("Edit Me", "Female");
        TravelBookingHistory history = history(profile);
        tripView(history, "Edit Me").performClick();
        TripEdit edit = next(history, TripEdit.class);
        assertEquals("Edit Me", text(edit.getWindow().getDecorView(), R.id.projectName));
        RadioButton female = edit.findViewById(R.id.female);
        // A width above zero means the checked button is also laid out on the form, not only
        // checked.
        assertTrue(female.isChecked() && female.getWidth() > 0);
        View form = edit.getWindow().getDecorView();
        row(edit.findViewById(R.id.acclistitemm), 0).findViewById(R.id.edit).performClick();
        assertEquals("02:00 PM", text(form, R.id.accochecktime));
        assertEquals("11:00 AM", text(form, R.id.accocheckouttime));
        row(edit.findViewById(R.id.listItem), 0).findViewById(R.id.edit).performClick();
        assertEquals("05:45 PM", text(form, R.id.pttime));
        // A new leg is added, not written over the leg that shares the stay's local id.
        type(edit, R.id.tistartdate, "2026-12-21");
        type(edit, R.id.citycountry, "Jalna");
        type(edit, R.id.tideparttime, "10:00 AM");
        tap(edit, R.id.addMore);
        RecyclerView legs = edit.findViewById(R.id.list);
        row(legs, 0).findViewById(R.id.btnedit).performClick();
        type(edit, R.id.citycountry, "Nashik");
        type(edit, R.id.tideparttime, "03:30 PM");
        tap(edit, R.id.addMore);
        type(edit, R.id.remark, "");
        tap(edit, R.id.btnSubmit);
        assertEquals("enter remark", toast());
        assertFalse(progressShown());
        type(edit, R.id.remark, "None");
        // The signed-in token is saved so it can be put back after the failing send.
        String signedIn = pref("token");
        AppPreference.getInstance(app).setString("token", "expired");
        tap(edit, R.id.btnSubmit);
        // The send with the expired token fails, so the wait is for its progress dialog to close
        // rather than for a toast.
        waitFor("failed send", () -> !progressShown());
        AppPreference.getInstance(app).setString("token", signedIn);
        type(edit, R.id.scopeofwork, "Audit and review");
        tap(edit, R.id.btnSubmit);
        waitForToast("success");
        JSONObject shown = api("GET", "api/travel/" + id + "/show").getJSONObject("data");
        assertEquals("Audit and review", shown.getString("scope_of_work"));
        // Two details show that the edit of row 0 replaced that leg in place, while Jalna was
        // added as a second leg.
        assertEquals(2, shown.getJSONArray("details").length());
        assertEquals("Nashik", shown.getJSONArray("details").getJSONObject(0).getString("city"));
        assertEquals("03:30 PM", shown.getJSONArray("details").getJSONObject(0).getString("departuretime"));
        assertEquals("Jalna", shown.getJSONArray("details").getJSONObject(1).getString("city"));
        assertEquals("05:45 PM", shown.getJSONArray("tickets").getJSONObject(0).getString("PreferedTime"));
        assertEquals("02:00 PM", shown.getJSONArray("accomodations").getJSONObject(0).getString("checkintime"));
    }
}
