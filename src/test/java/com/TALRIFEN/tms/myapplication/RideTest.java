/*
 * Drives rides from the travel-type screen through start, cancel and end. Each step is checked
 * through the Register, StartRide, EndRide and Location_table rows it writes, the preferences that
 * carry the current ride, and the WorkManager jobs tagged LocationJob. Most tests sign in and open
 * TravelType through travelType, pick a ride kind by its radio button and follow the started
 * activities. Others open Otp_page or Out_attandence directly, after setting the preferences those
 * screens read, such as ride_id, s_reading and bookingId. Validation tests tap submit after each
 * field is filled in turn, so the toast order shows the order of the checks, and they end by
 * asserting that no row was written.
 */
package com.TALRIFEN.tms.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Spinner;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.TALRIFEN.tms.myapplication.Activity.MakeAttendence;
import com.TALRIFEN.tms.myapplication.Activity.OutAttandence_travel;
import com.TALRIFEN.tms.myapplication.Activity.Out_attandence;
import com.TALRIFEN.tms.myapplication.Activity.Otp_page;
import com.TALRIFEN.tms.myapplication.Activity.TravelType;
import com.TALRIFEN.tms.myapplication.workmanager.SaveLocation;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starting, cancelling and ending rides, and the location job. */
public class RideTest extends AppTest {

    /**
     * Signs in first so the screen opens with a user, then returns the TravelType activity after
     * setup.
     */
    private TravelType travelType() {
        signIn("asha", "asha@123");
        return Robolectric.buildActivity(TravelType.class).setup().get();
    }

    /**
     * Public transport skips the reading and photo. The start button goes straight to Out_Profile,
     * leaving a Register row in status 0, a StartRide row, travel set to yes and one running
     * location job.
     */
    @Test
    public void publicTransportRideStartsWithRegisterAndStartRows() {
        TravelType travel = travelType();
        tap(travel, R.id.rd2);
        tap(travel, R.id.startRide);
        next(travel, Out_Profile.class);
        String ride = pref("ride_id");
        assertEquals(1, rows("select * from Register where ride_Id=? and ride_type='Public Transport' and status='0'", ride).size());
        assertEquals(1, rows("select * from StartRide where ride_id=? and ride_type='Public Transport'", ride).size());
        assertEquals("yes", pref("travel"));
        assertEquals(1, locationJobs(false));
    }

    /** How many location jobs are finished (cancelled) or not, in one look. */
    private int locationJobs(boolean finished) {
        // getWorkInfosByTag returns a future and get blocks on it; any failure is rethrown as an
        // AssertionError, so the test fails with the cause attached.
        try {
            int n = 0;
            // Counts only the jobs whose finished state matches the argument, so a call with false
            // counts jobs still queued or running.
            for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag("LocationJob").get())
                if (info.getState().isFinished() == finished) n++;
            return n;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The own-vehicle path must store the vehicle type and value, reading 1200 and the remark. The
     * StartRide photo is checked by its colour, and travel is no for this kind of ride.
     */
    @Test
    public void ownVehicleRideStartsAfterReadingAndPhoto() throws Exception {
        startOwnVehicleRide(travelType(), "1200");
        String ride = pref("ride_id");
        assertEquals(1, rows("select * from Register where ride_Id=? and vehicalType='Four Wheeler' and vehicalvalue='9' and ride_type='Own Vehical'", ride).size());
        assertEquals(1, rows("select * from StartRide where ride_id=? and in_reading='1200' and in_remark='Morning visit'", ride).size());
        assertEquals("ff78909c", photoColour(rows("select in_image from StartRide where ride_id=?", ride).get(0)[0]));
        assertEquals("no", pref("travel"));
        assertEquals(1, locationJobs(false));
    }

    /**
     * The vendor spinner holds two entries for the first user's district. Picking entry 1 stores
     * the vendor's name both in the vendor preference and as vendor_id in Register. A second user
     * with no vendor in the district gets a toast and no next screen.
     */
    @Test
    public void vendorRideListsOnlyTheUsersDistrictVendors() {
        TravelType travel = travelType();
        tap(travel, R.id.rd4);
        Spinner vendors = travel.findViewById(R.id.vendor);
        assertEquals(2, vendors.getCount());
        vendors.setSelection(1);
        tap(travel, R.id.next);
        MakeAttendence make = next(travel, MakeAttendence.class);
        assertEquals("Deccan Travels", pref("vendor"));
        assertEquals("Vendor", pref("rideType"));
        type(make, R.id.pvisit, "Office");
        type(make, R.id.vno, "MH12CD5678");
        type(make, R.id.dname, "Driver");
        type(make, R.id.mobile, "9000000001");
        tap(make, R.id.next);
        next(make, Otp_page.class);
        assertEquals(1, rows("select * from Register where ride_Id=? and vendor_id='Deccan Travels' and mobile='9000000001'", pref("ride_id")).size());
        signIn("kiran", "kiran@123");
        TravelType none = Robolectric.buildActivity(TravelType.class).setup().get();
        tap(none, R.id.rd4);
        tap(none, R.id.next);
        assertEquals("No vendor in your district", toast());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    /**
     * Each tap on next comes after one more field is filled, so the toasts show the order of the
     * checks: start place, vehicle number, driver name, then vehicle type. Nothing reaches
     * Register.
     */
    @Test
    public void makeAttendenceChecksItsFieldsAndTheVehicleType() {
        TravelType travel = travelType();
        tap(travel, R.id.rd3);
        tap(travel, R.id.next);
        MakeAttendence make = next(travel, MakeAttendence.class);
        tap(make, R.id.next);
        assertEquals("Please enter Ride started from", toast());
        type(make, R.id.pvisit, "Office");
        tap(make, R.id.next);
        assertEquals("Vehical number is invalid", toast());
        type(make, R.id.vno, "MH12AB1234");
        tap(make, R.id.next);
        assertEquals("Please enter Driver name...", toast());
        type(make, R.id.dname, "Asha");
        tap(make, R.id.next);
        assertEquals("Please Select vehical type", toast());
        assertEquals(0, rows("select * from Register").size());
    }

    /**
     * The start button checks reading, remarks, photo and then the GPS provider, which is switched
     * off through the shadow LocationManager. While any of them fails, no StartRide row is
     * written.
     */
    @Test
    public void otpPageNeedsReadingRemarksPhotoAndGps() throws Exception {
        Otp_page otp = Robolectric.buildActivity(Otp_page.class).setup().get();
        tap(otp, R.id.startride);
        assertEquals("Enter in reading...", toast());
        type(otp, R.id.reading, "1200");
        tap(otp, R.id.startride);
        assertEquals("Enter Remarks...", toast());
        type(otp, R.id.iremark, "Visit");
        tap(otp, R.id.startride);
        assertEquals("Select in reading image...", toast());
        takePhoto(otp, R.id.select);
        // Only the GPS provider is turned off, so the last refusal comes from the location check
        // and not from the fields above.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(otp, R.id.startride);
        assertEquals("Please enabled location first", toast());
        assertEquals(0, rows("select * from StartRide").size());
    }

    /**
     * The ride_id set beforehand gives the screen a ride to start. With only a reading entered the
     * start is refused, so no location job may exist. Cancel then returns to Profile_page and
     * leaves ride_id empty.
     */
    @Test
    public void refusedStartLeavesNoJobAndCancelClearsTheRide() {
        AppPreference.getInstance(app).setString("ride_id", "123456");
        Otp_page otp = Robolectric.buildActivity(Otp_page.class).setup().get();
        tap(otp, R.id.startride);
        type(otp, R.id.reading, "1200");
        tap(otp, R.id.startride);
        assertEquals(0, locationJobs(false));
        tap(otp, R.id.cancelride);
        started(otp, Profile_page.class);
        assertEquals("", pref("ride_id"));
    }

    /**
     * The GPS fix set first must appear as the end location row. The job leaves the unfinished
     * count and appears once as finished, and ride_id is cleared.
     */
    @Test
    public void rideEndSavesTheEndRowAndLocationAndStopsTheJob() throws Exception {
        gpsFix(18.53, 73.86);
        Out_Profile out = startOwnVehicleRide(travelType(), "1200");
        String ride = pref("ride_id");
        endRide(out, "1250");
        assertEquals(1, rows("select * from EndRide where ride_id=? and out_reading='1250' and address='Depot' and out_remark='Client site' and Visit='Office'", ride).size());
        assertEquals("ff78909c", photoColour(rows("select out_image from EndRide where ride_id=?", ride).get(0)[0]));
        waitFor("end location", () -> rows("select * from Location_table where ride_id=? and dLat='18.53'", ride).size() > 0);
        waitFor("job cancelled", () -> locationJobs(false) == 0 && locationJobs(true) == 1);
        assertEquals("", pref("ride_id"));
    }

    /**
     * Public transport ends with only place and remarks, and the address is checked first. Even
     * with fine location denied, the end is saved with out_reading 000 and the job is cancelled.
     */
    @Test
    public void publicTransportRideEndsWithoutReadingOrPhoto() {
        TravelType travel = travelType();
        tap(travel, R.id.rd2);
        tap(travel, R.id.startRide);
        Out_Profile out = next(travel, Out_Profile.class);
        String ride = pref("ride_id");
        tap(out, R.id.out_attn);
        OutAttandence_travel end = next(out, OutAttandence_travel.class);
        type(end, R.id.pvisit, "Home");
        tap(end, R.id.submit);
        assertEquals("Enter Ride closed at.", toast());
        type(end, R.id.address, "Office");
        type(end, R.id.oremark, "Meetings");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(end, R.id.submit);
        next(end, Profile_page.class);
        assertEquals(1, rows("select * from EndRide where ride_id=? and out_reading='000' and Visit='Home'", ride).size());
        waitFor("job cancelled", () -> locationJobs(false) == 0);
    }

    @Test
    public void rideEndRefusesALowerReadingAndMissingPhotoPlaceOrRemarks() throws Exception {
        // The start reading 1200 comes from s_reading: 1199 is refused and 1200 passes, so the out
        // reading may equal the start but not fall below it.
        AppPreference.getInstance(app).setString("s_reading", "1200");
        AppPreference.getInstance(app).setString("bookingId", "");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Out_attandence end = Robolectric.buildActivity(Out_attandence.class).setup().get();
        type(end, R.id.oreading, "1199");
        tap(end, R.id.submit);
        assertEquals("Invalid your Out reading...", toast());
        type(end, R.id.oreading, "1200");
        tap(end, R.id.submit);
        assertEquals("Select Out reading image...", toast());
        // Camera is denied, so tapping select asks for it. The grant is then handed to
        // onRequestPermissionsResult with request code 100 before the camera answers.
        tap(end, R.id.select);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        end.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        answerCamera(end);
        tap(end, R.id.submit);
        assertEquals("Enter Ride closed at.", toast());
        // With the photo in place, the address is checked next and then the remarks; because
        // remarks stay empty, no EndRide row is written.
        type(end, R.id.address, "Depot");
        tap(end, R.id.submit);
        assertEquals("Enter All places visited and purpose of visit.", toast());
        assertEquals(0, rows("select * from EndRide").size());
    }

    /**
     * With bookingId 404 the submit goes to the server twice. The first try has no user signed in
     * and fails with Server Slow Down; the second is signed in, and the booking is not found. Both
     * times the progress dialog must be gone and no EndRide row written.
     */
    @Test
    public void bookedRideEndStopsWhenTheBookingDoesNotMoveOn() throws Exception {
        AppPreference.getInstance(app).setString("s_reading", "1200");
        AppPreference.getInstance(app).setString("bookingId", "404");
        tap(endedForm(), R.id.submit);
        waitForToast("Server Slow Down");
        assertFalse(progressShown());
        signIn("asha", "asha@123");
        // bookingId is set again after signing in, so the second try uses the same booking.
        AppPreference.getInstance(app).setString("bookingId", "404");
        tap(endedForm(), R.id.submit);
        waitForToast("Booking not found");
        assertFalse(progressShown());
        assertEquals(0, rows("select * from EndRide").size());
    }

    /**
     * Fills every field the end form checks, with reading 1250 above the 1200 start the caller
     * sets, a photo, place and remarks, so that submit gets past the local checks.
     */
    private Out_attandence endedForm() throws Exception {
        Out_attandence end = Robolectric.buildActivity(Out_attandence.class).setup().get();
        type(end, R.id.oreading, "1250");
        takePhoto(end, R.id.select);
        type(end, R.id.address, "Depot");
        type(end, R.id.oremark, "Client site");
        return end;
    }

    /**
     * Runs one SaveLocation directly for the ride_id in preferences and expects exactly one row
     * holding the fix set first.
     */
    @Test
    public void locationJobStoresTheLastFixForTheCurrentRide() {
        gpsFix(18.54, 73.87);
        AppPreference.getInstance(app).setString("ride_id", "R-LOC-1");
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(SaveLocation.class));
        waitFor("location row", () -> rows("select * from Location_table where ride_id='R-LOC-1' and dLat='18.54' and dLong='73.87'").size() == 1);
    }
}
