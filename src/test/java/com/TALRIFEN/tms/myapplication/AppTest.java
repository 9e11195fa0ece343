package com.TALRIFEN.tms.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.startup.InitializationProvider;

import com.TALRIFEN.tms.myapplication.Activity.MakeAttendence;
import com.TALRIFEN.tms.myapplication.Activity.Otp_page;
import com.TALRIFEN.tms.myapplication.Activity.Out_attandence;
import com.TALRIFEN.tms.myapplication.Activity.TravelType;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.TmsServer;

/**
 * Shared set-up for the tests: the server stand-in up, WorkManager started as at app start, the
 * permissions a user grants, and a bounded wait that idles the main looper while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per test class. ensureRunning lets every class share one server.
        TmsServer.ensureRunning();
    }

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android starts each app afresh; these singletons outlive Robolectric's per-test app.
        for (String f : new String[]{"androidx.work.impl.WorkManagerImpl.sDelegatedInstance",
                "androidx.work.impl.WorkManagerImpl.sDefaultInstance", "androidx.startup.AppInitializer.sInstance",
                "androidx.core.content.FileProvider.sCache"}) {
            int dot = f.lastIndexOf('.');
            Field field = Class.forName(f.substring(0, dot)).getDeclaredField(f.substring(dot + 1));
            field.setAccessible(true);
            // Maps are emptied in place, and the other fields are nulled so that their next use
            // builds them for this test's app.
            if (field.get(null) instanceof Map) ((Map<?, ?>) field.get(null)).clear();
            else field.set(null, null);
        }
        // Android names the app's process after its package; WorkManager runs work only there.
        app.getApplicationInfo().processName = app.getPackageName();
        // Runs the startup initializers as app start does. It must come after processName is set,
        // or WorkManager will not run work.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.TALRIFEN.tms.myapplication.androidx-startup");
        // Granted up front, so checkLocationPermission1 returns true without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // The device has a camera app; answerCamera plays it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // An implicit startActivity only resolves to filters with CATEGORY_DEFAULT, so without it
        // the capture intent would find no camera app.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // The 20-second limit is counted from the call, not from each check.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // idleFor moves the looper clock ahead 100 ms, running delayed posts. The real sleep
            // gives Volley's network thread time to reply onto the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static boolean progressShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the given activity starts one of the type, passing over other intents. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            // Drains every started intent and drops those that do not match, so a later call will
            // not see the ones passed over here.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Never null, because waitFor throws on timeout first.
        return found[0];
    }

    /** The activity of the given type that the given one starts, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Built with the intent that was actually started, so its extras reach the new activity.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // idle runs work posted by the click but not server replies; use waitFor for those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String pref(String key) {
        return AppPreference.getInstance(app).getString(key);
    }

    protected List<String[]> rows(String sql, String... args) {
        List<String[]> out = new ArrayList<>();
        // A new DataLayer opens the same database file the app writes.
        try (Cursor c = new DataLayer(app).getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                // Every column is read as a string, and SQL NULL comes back as null.
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                out.add(row);
            }
        }
        return out;
    }

    /** Signs in through the login screen and returns the Profile_page it opens. */
    protected Profile_page signIn(String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.userid, user);
        type(main, R.id.password, password);
        tap(main, R.id.login);
        // If sign-in fails, next times out and the test fails there.
        return next(main, Profile_page.class);
    }

    protected void gpsFix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Taps the select button and lets the camera app take the photo. */
    protected void takePhoto(Activity a, int selectId) throws Exception {
        tap(a, selectId);
        answerCamera(a);
    }

    /** Plays the camera app: the photo the activity asked for is taken and handed back. */
    protected void answerCamera(Activity a) throws Exception {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(a).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction()));
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = app.getContentResolver().openOutputStream(output)) {
            // The path is relative to the module directory, so the tests must run from there.
            os.write(Files.readAllBytes(Paths.get("src/main/res/drawable/notavail.png")));
        }
        // The result intent is empty because the photo lives only at the EXTRA_OUTPUT uri.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** Starts an own-vehicle ride through TravelType, MakeAttendence and Otp_page. */
    protected Out_Profile startOwnVehicleRide(TravelType travel, String reading) throws Exception {
        tap(travel, R.id.rd3);
        tap(travel, R.id.next);
        MakeAttendence make = next(travel, MakeAttendence.class);
        type(make, R.id.pvisit, "Office");
        type(make, R.id.vno, "MH12AB1234");
        type(make, R.id.dname, "Asha");
        Spinner vehicles = make.findViewById(R.id.vtype1);
        // Entries arrive from the server, so the test waits for all four before selecting.
        waitFor("vehicle list", () -> vehicles.getCount() == 4);
        vehicles.setSelection(2);
        tap(make, R.id.next);
        Otp_page otp = next(make, Otp_page.class);
        type(otp, R.id.reading, reading);
        type(otp, R.id.iremark, "Morning visit");
        takePhoto(otp, R.id.select);
        tap(otp, R.id.startride);
        return next(otp, Out_Profile.class);
    }

    /** Ends the ride through Out_attandence and returns the Profile_page it opens. */
    protected Profile_page endRide(Out_Profile out, String reading) throws Exception {
        tap(out, R.id.out_attn);
        Out_attandence end = next(out, Out_attandence.class);
        type(end, R.id.oreading, reading);
        takePhoto(end, R.id.select);
        type(end, R.id.address, "Depot");
        type(end, R.id.oremark, "Client site");
        tap(end, R.id.submit);
        return next(end, Profile_page.class);
    }

    /** The row view at a position of a list, after laying the whole list out. */
    protected static View row(RecyclerView list, int position) {
        // Exact width and a tall AT_MOST height lay out every row. Otherwise
        // findViewHolderForAdapterPosition returns null for rows off-screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the shown list to hold a row whose view has the given text, and returns that row. */
    protected static View rowWithText(RecyclerView list, int id, String text) {
        View[] found = new View[1];
        waitFor("row " + text, () -> {
            // Every row is scanned, so if several match, the last one wins.
            for (int i = 0; i < count(list); i++)
                if (text(row(list, i), id).equals(text)) found[0] = row(list, i);
            return found[0] != null;
        });
        return found[0];
    }

    /** The centre colour of a photo stored as Base64 text; takePhoto's picture is ff78909c. */
    protected static String photoColour(String base64) {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        Bitmap photo = BitmapFactory.decodeByteArray(png, 0, png.length);
        // getPixel returns ARGB, so an opaque pixel prints as eight hex digits starting with ff.
        return Integer.toHexString(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Calls the server stand-in directly, as the signed-in user, to see what it now answers. */
    protected JSONObject api(String method, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are key, value pairs: ("ride_id","R-1","in_reading","100") becomes
        // ride_id=R-1&in_reading=100. Only values are URL-encoded, and an odd last key is ignored.
        for (int i = 0; i + 1 < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        // With no form arguments no body is sent, which suits GET.
        return call(method, path, form.length == 0 ? null : body.toString());
    }

    /** The entry of a list the server answers (its "data") whose key has the given value, or null. */
    protected JSONObject listed(String path, String key, String value) throws Exception {
        JSONArray data = api("GET", path).getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
            if (data.getJSONObject(i).getString(key).equals(value)) return data.getJSONObject(i);
        return null;
    }

    protected JSONObject call(String method, String path, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://tms-backend.example/" + path).openConnection();
        c.setRequestMethod(method);
        // The token is read at call time, so call this only after signIn.
        c.setRequestProperty("Authorization", "Bearer " + pref("token"));
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For status 400 and above the error stream is read, so error bodies come back as JSON
        // instead of throwing an IOException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
