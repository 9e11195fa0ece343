package com.TALRIFEN.tms.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.TALRIFEN.tms.myapplication.Activity.MakeAttendence;
import com.TALRIFEN.tms.myapplication.Activity.Otp_page;
import com.TALRIFEN.tms.myapplication.Activity.TravelType;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RideTest extends AppTest {

    @Test
    public void publicTransportRideStartsWithRegisterAndStartRows() {
        gpsFix(18.52, 73.85);
        signIn("asha", "asha@123");
        TravelType travel = Robolectric.buildActivity(TravelType.class).setup().get();
        tap(travel, R.id.rd2);
        tap(travel, R.id.startRide);
        Out_Profile out = next(travel, Out_Profile.class);
        String ride = pref("ride_id");
        assertEquals(1, rows("select * from Register where ride_Id=? and ride_type='Public Transport'", ride).size());
        assertEquals(1, rows("select * from StartRide where ride_id=?", ride).size());
        assertEquals("yes", pref("travel"));
        waitFor("location saved by the job", () -> rows("select * from Location_table where ride_id=? and dLat='18.52'", ride).size() > 0);
    }

    @Test
    public void ownVehicleRideStartsAfterReadingAndPhoto() throws Exception {
        signIn("asha", "asha@123");
        TravelType travel = Robolectric.buildActivity(TravelType.class).setup().get();
        tap(travel, R.id.rd3);
        tap(travel, R.id.next);
        MakeAttendence make = next(travel, MakeAttendence.class);
        type(make, R.id.pvisit, "Office");
        type(make, R.id.vno, "MH12AB1234");
        type(make, R.id.dname, "Asha");
        ((android.widget.Spinner) make.findViewById(R.id.vtype1)).setSelection(2);
        tap(make, R.id.next);
        Otp_page otp = next(make, Otp_page.class);
        type(otp, R.id.reading, "1200");
        type(otp, R.id.iremark, "Morning visit");
        takePhoto(otp, R.id.select);
        tap(otp, R.id.startride);
        started(otp, Out_Profile.class);
        String ride = pref("ride_id");
        assertEquals(1, rows("select * from Register where ride_Id=? and vehicalType='Four Wheeler'", ride).size());
        assertEquals(1, rows("select * from StartRide where ride_id=? and in_reading='1200'", ride).size());
        assertTrue(rows("select in_image from StartRide where ride_id=?", ride).get(0)[0].length() > 10);
    }
}
