/*
 * Drives MainActivity and Profile_page through the AppTest helpers and checks the toasts, started
 * activities, preferences and the local Vendor table. Checks that need a server reply use
 * waitForToast or started, which idle the main looper until the reply has been handled. Checks
 * done on the device alone read toast() straight after the tap.
 */
package com.TALRIFEN.tms.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in, sign-up, the dashboard, password change, log out and reload. */
public class AccountTest extends AppTest {

    @Test
    public void signInSavesVendorsAndUserAndOpensDashboard() {
        signIn("asha", "asha@123");
        // Sign-in fills the local Vendor table; the second query checks that one row keeps its
        // name, id and district together.
        assertEquals(3, rows("select * from Vendor").size());
        assertEquals(1, rows("select * from Vendor where name='Orange Rides' and id='13' and district='Nagpur'").size());
        assertEquals("Asha Verma", pref("name"));
        assertEquals("Pune", pref("distric"));
        // Only checks that some non-trivial token was stored, not its value.
        assertTrue(pref("token").length() > 10);
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empty fields are refused before any request is made, so the toast is already there.
        tap(main, R.id.login);
        assertEquals("Please fill User_name and Password", toast());
        type(main, R.id.userid, "asha");
        type(main, R.id.password, "wrong");
        tap(main, R.id.login);
        // A wrong password needs a server round trip; after it, no screen is opened and no token
        // is saved.
        waitForToast("Invalid Credential.......");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", pref("token"));
    }

    @Test
    public void signUpRequestIsSentAndFieldsCleared() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.signup);
        // Tapping signup reveals the hidden llsignup section that holds the form.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llsignup).getVisibility());
        fillSignUp(main, "secret1");
        tap(main, R.id.btnsubmit);
        waitForToast("Your signup request has been sent successfully. You will recieve email on approval.");
        // A successful request empties the form fields.
        assertEquals("", text(main.getWindow().getDecorView(), R.id.sname));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.spassword));
    }

    @Test
    public void signUpNamesTheFirstEmptyFieldAndAPasswordMismatch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.sname, "Neha");
        tap(main, R.id.btnsubmit);
        // With only the name filled, the first field reported is the username.
        assertEquals("enter username", toast());
        fillSignUp(main, "other");
        // Every other field is valid here, so the message must name the blanked mobile number.
        type(main, R.id.smobileno, "");
        tap(main, R.id.btnsubmit);
        assertEquals("enter mobile number", toast());
        fillSignUp(main, "other");
        tap(main, R.id.btnsubmit);
        // The confirmation "other" differs from "secret1", which is refused without a request.
        assertEquals("password and confirm password does not match", toast());
        fillSignUp(main, "secret1");
        // This username is one that other tests sign in with; the server's refusal shows as
        // "Server Slow Down".
        type(main, R.id.susername, "asha");
        tap(main, R.id.btnsubmit);
        waitForToast("Server Slow Down");
        assertFalse(progressShown());
        // Unlike a success, a failed sign-up keeps what was typed and leaves no progress dialog
        // open.
        assertEquals("asha", text(main.getWindow().getDecorView(), R.id.susername));
    }

    /**
     * Fills all nine sign-up fields validly except the confirmation, which the caller picks.
     */
    private static void fillSignUp(MainActivity main, String confirm) {
        type(main, R.id.sname, "Neha Rao");
        type(main, R.id.susername, "neha");
        type(main, R.id.semail, "neha@field.example");
        type(main, R.id.stemail, "lead@field.example");
        type(main, R.id.smobileno, "9876500009");
        type(main, R.id.sdistrict, "Pune");
        type(main, R.id.sonc, "Field org, 020-1234");
        type(main, R.id.spassword, "secret1");
        type(main, R.id.scpassword, confirm);
    }

    @Test
    public void dashboardShowsTheSignedInUser() {
        Profile_page profile = signIn("asha", "asha@123");
        View home = profile.findViewById(R.id.ll);
        // The prefixes are matched exactly, and they differ: some use ":-" and others ":".
        assertEquals("Name:- Asha Verma", text(home, R.id.name));
        assertEquals("District:- Pune", text(home, R.id.district));
        assertEquals("MobileNo:- 9876500001", text(home, R.id.mobile));
        assertEquals("Email:- asha@field.example", text(home, R.id.email));
        assertEquals("Username: asha", text(home, R.id.username));
        assertEquals("Team Lead Email: lead@field.example", text(home, R.id.teamleademailid));
    }

    @Test
    public void changePasswordTakesTheNewPassword() {
        Profile_page profile = signIn("meena", "meena@123");
        tap(profile, R.id.changepassword);
        type(profile, R.id.opass, "meena@123");
        type(profile, R.id.npass, "meena@456");
        type(profile, R.id.cpass, "meena@456");
        tap(profile, R.id.submit);
        // A successful change returns to the sign-in screen.
        started(profile, MainActivity.class);
        // signIn fails on timeout unless Profile_page opens, so this proves the new password is
        // accepted.
        signIn("meena", "meena@456");
    }

    @Test
    public void changePasswordRefusesAnEmptyFieldAndAWrongOldPassword() {
        Profile_page profile = signIn("asha", "asha@123");
        tap(profile, R.id.changepassword);
        tap(profile, R.id.submit);
        // With all fields empty, the old password is checked first.
        assertEquals("Enter Old Password here...", toast());
        type(profile, R.id.opass, "not-mine");
        type(profile, R.id.npass, "x1");
        type(profile, R.id.cpass, "x1");
        tap(profile, R.id.submit);
        waitForToast("Password Not Matched");
        // npass still holds "x1" from the last attempt, so cpass "x2" makes a mismatch that is
        // caught without a request.
        type(profile, R.id.opass, "asha@123");
        type(profile, R.id.cpass, "x2");
        tap(profile, R.id.submit);
        assertEquals("password and confirm password does not match", toast());
        // An invalid token makes the change request fail; the test expects the generic toast, no
        // progress left showing and no screen change.
        AppPreference.getInstance(app).setString("token", "expired");
        tap(profile, R.id.changepassword);
        type(profile, R.id.opass, "asha@123");
        type(profile, R.id.npass, "x1");
        type(profile, R.id.cpass, "x1");
        tap(profile, R.id.submit);
        waitForToast("Server Slow Down");
        assertFalse(progressShown());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void logOutClearsTheSessionAndOpensSignIn() {
        Profile_page profile = signIn("asha", "asha@123");
        tap(profile, R.id.logout);
        started(profile, MainActivity.class);
        assertTrue(profile.isFinishing());
        // Each session key, "distric" spelled as the app stores it, must read back as "".
        for (String key : new String[]{"name", "id", "username", "distric", "token"}) assertEquals("", pref(key));
    }

    @Test
    public void reloadAsksBeforeClearingTheAppData() {
        Profile_page profile = signIn("asha", "asha@123");
        tap(profile, R.id.reload);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to reload your app?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's dismissal and its handler run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
