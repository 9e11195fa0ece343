/*
 * Keeps one in-memory state per server process and answers every HTTPS request through handle,
 * which runs route under the instance lock, so requests from the eight pool threads never touch
 * the lists and maps at once. ensureRunning probes the port and, when nothing answers, launches
 * main in a child JVM on the same class path, then polls for up to about ten seconds. route reads
 * form fields or a JSON body, resolves the bearer token to a user object stored by token, and
 * returns a body whose leading "!" plus three digits handle turns into the status code. Any
 * exception becomes a 500 with the exception text as its message.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server (all six hosts the app names, told apart by path only): one HTTPS
 * server on 127.0.0.1:443 that keeps users, rides, cab bookings and travel requests in memory,
 * seeded from stubs/seed.json. Tokens from oauth/token are a plain sign-in stand-in.
 */
public class TmsServer {
    static final int PORT = 443;
    static final String DIR = "stubs/";
    static final int PAGE = 10;

    final Map<String, JSONObject> tokens = new HashMap<>();
    final List<JSONObject> users = new ArrayList<>();
    final JSONArray vendors;
    final JSONArray vehicles;
    final List<JSONObject> registerRequests = new ArrayList<>();
    final Map<String, JSONObject> rides = new LinkedHashMap<>();
    final List<JSONObject> bookings = new ArrayList<>();
    final List<JSONObject> trips = new ArrayList<>();

    TmsServer() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8));
        JSONArray seededUsers = seed.getJSONArray("users");
        for (int i = 0; i < seededUsers.length(); i++) users.add(seededUsers.getJSONObject(i));
        vendors = seed.getJSONArray("vendors");
        vehicles = seed.getJSONArray("vehicles");
        JSONArray seededTrips = seed.getJSONArray("trips");
        for (int i = 0; i < seededTrips.length(); i++) {
            JSONObject trip = seededTrips.getJSONObject(i);
            trip.put("id", String.valueOf(trips.size() + 1));
            trips.add(trip);
        }
    }

    /**
     * Makes sure the server is up: something listening on the port is taken as the server;
     * otherwise it is started in a JVM of its own, ended when this one ends.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (listening()) return;
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), TmsServer.class.getName())
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 200 && !listening(); i++) Thread.sleep(50);
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR + "server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new TmsServer()::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            synchronized (this) {
                out = route(ex);
            }
            if (out.startsWith("!")) {
                code = Integer.parseInt(out.substring(1, 4));
                out = out.substring(4);
            }
        } catch (Exception e) {
            code = 500;
            out = "{\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] body = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The answer body, or "!" + a three-digit status + body for an error status. */
    private String route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean json = raw.trim().startsWith("{");
        Map<String, String> p = json ? new HashMap<>() : form(raw);
        String[] seg = path.split("/");

        if (path.equals("oauth/token")) return token(p);
        if (path.equals("api/register-request")) {
            for (JSONObject u : users)
                if (u.getString("username").equals(p.get("username"))) return "!422{\"message\":\"The username has already been taken.\"}";
            registerRequests.add(new JSONObject(p));
            return "{\"message\":\"Signup request received\"}";
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JSONObject user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (user == null) return "!401{\"message\":\"Unauthenticated.\"}";
        String uid = user.getString("id");

        switch (path) {
            case "api/vendor":
                return new JSONObject().put("status", "ok").put("message", vendors).toString();
            case "api/v2/user":
                return new JSONObject().put("id", uid).put("name", user.get("name")).put("email", user.get("email"))
                        .put("username", user.get("username")).put("distric", user.get("distric"))
                        .put("mobile", user.get("mobile")).put("team_lead_email", user.get("team_lead_email")).toString();
            case "api/v2/offline-password":
                if (!user.getString("password").equals(p.get("old")))
                    return "{\"message\":\"Password Not Matched\"}";
                user.put("password", p.get("password"));
                return "{\"message\":\"Password changed successfully\"}";
            case "api/v2/vehicle-list":
                return new JSONObject().put("status", "true").put("vehicle_list", vehicles).toString();
            case "api/v2/offline-vehicle-register": {
                String rideId = p.get("ride_id");
                if (rideId == null || rideId.isEmpty()) return "!422{\"status\":\"error\",\"message\":\"ride_id required\"}";
                JSONObject ride = new JSONObject(p).put("user", uid).put("created_at", now()).put("locations", new JSONArray());
                rides.put(rideId, ride);
                return "{\"status\":\"ok\"}";
            }
            case "api/v2/offline-start": {
                JSONObject ride = ownRide(uid, p.get("ride_id"));
                if (ride == null) return "{\"status\":\"error\",\"message\":\"Ride is not registered\"}";
                for (String k : new String[]{"in_remark", "in_reading", "in_image", "in_time"}) ride.put(k, p.get(k));
                return "{\"status\":\"ok\"}";
            }
            case "api/v2/offline-location": {
                JSONObject ride = ownRide(uid, p.get("ride_id"));
                if (ride == null) return "!404{\"status\":\"error\",\"message\":\"Ride not found\"}";
                ride.getJSONArray("locations").put(new JSONObject().put("lat", p.get("lat")).put("long", p.get("long")));
                return "{\"status\":\"ok\"}";
            }
            case "api/v2/offline-vehicle-stop": {
                JSONObject ride = ownRide(uid, p.get("ride_id"));
                if (ride == null) return "!404{\"status\":\"error\",\"message\":\"Ride not found\"}";
                for (String k : new String[]{"visit", "out_image", "out_remark", "out_reading", "Remark", "out_time", "address"})
                    ride.put(k, p.get(k));
                return "{\"status\":\"ok\"}";
            }
            case "api/v2/offline-history":
                return history(uid, Integer.parseInt(query.getOrDefault("page", "1")));
            case "api/v2/ride-stop-resend-email": {
                JSONObject ride = ownRide(uid, p.get("ride_id"));
                if (ride == null) return "{\"status\":\"error\",\"message\":\"Ride not found\"}";
                return new JSONObject().put("status", "ok").put("message", "Ride report mailed to " + user.get("email")).toString();
            }
            case "api/activity":
                return report(uid, p.get("from"), p.get("to"), p.get("ride"));
            case "api/cab/store": {
                JSONObject booking = new JSONObject(p).put("id", String.valueOf(bookings.size() + 1)).put("user", uid)
                        .put("status", "Pending").put("created_at", now());
                bookings.add(booking);
                return "{\"status\":\"success! Booking created success\"}";
            }
            case "cab/history2": {
                JSONArray data = new JSONArray();
                for (JSONObject b : bookings)
                    if (b.getString("user").equals(uid) && b.getString("status").equals(query.get("status")))
                        data.put(new JSONObject().put("id", b.get("id")).put("created_at", b.get("created_at"))
                                .put("approved_by", b.opt("approved_by")).put("date", b.opt("date")).put("time", b.opt("time")));
                return new JSONObject().put("data", data).toString();
            }
            case "api/cab/start":
                return moveBooking(uid, p.get("booking_id"), "Pending", "Started");
            case "api/cab/complete":
                return moveBooking(uid, p.get("booking_id"), "Started", "Completed");
            case "api/travel/store":
                trips.add(new JSONObject(raw).put("id", String.valueOf(trips.size() + 1)).put("user", uid).put("status", "Pending"));
                return "{\"status\":\"success\"}";
            case "api/travel/history": {
                String status = query.get("status");
                JSONArray data = new JSONArray();
                for (JSONObject t : trips) {
                    String s = t.getString("status");
                    boolean match = "cancel-rejected".equals(status) ? s.equals("Cancelled") || s.equals("Rejected") : s.equals(status);
                    if (t.get("user").toString().equals(uid) && match)
                        data.put(new JSONObject().put("id", t.get("id")).put("project_name", t.opt("ProjectName"))
                                .put("scope_of_work", t.opt("ScopeOfWork")).put("staff_category", t.opt("staffCategory"))
                                .put("age", t.opt("age")).put("gender", t.opt("gender")).put("start_date", t.opt("startDate"))
                                .put("end_date", t.opt("EndDate")).put("co_travel", t.opt("Cotravel")).put("status", s));
                }
                return new JSONObject().put("data", data).toString();
            }
        }
        if (seg.length == 4 && seg[0].equals("api") && seg[1].equals("ride") && seg[3].equals("delete")) {
            JSONObject ride = ownRide(uid, seg[2]);
            if (ride == null) return "!404{\"status\":\"error\",\"message\":\"Ride not found\"}";
            rides.remove(seg[2]);
            return "{\"status\":\"ok\"}";
        }
        if (seg.length == 4 && seg[0].equals("api") && seg[1].equals("travel")) {
            JSONObject trip = null;
            for (JSONObject t : trips)
                if (t.getString("id").equals(seg[2]) && t.get("user").toString().equals(uid)) trip = t;
            if (trip == null) return "!404{\"message\":\"Trip not found\"}";
            switch (seg[3]) {
                case "show":
                    return new JSONObject().put("data", show(trip)).toString();
                case "send-files":
                    return new JSONObject().put("status", "ok").put("message", "Files mailed to " + user.get("email")).toString();
                case "cancel":
                    trip.put("status", "Cancelled");
                    return "{\"success\":\"Trip cancelled successfully\"}";
                case "edit": {
                    JSONObject edited = new JSONObject(raw);
                    for (String k : new String[]{"id", "user", "status"}) edited.put(k, trip.get(k));
                    trips.set(trips.indexOf(trip), edited);
                    return "{\"status\":\"success\"}";
                }
            }
        }
        return "!404{\"message\":\"Not found\"}";
    }

    private String token(Map<String, String> p) throws JSONException {
        for (JSONObject u : users) {
            if ("password".equals(p.get("grant_type")) && u.getString("username").equals(p.get("username"))
                    && u.getString("password").equals(p.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                // token_type first: the app checks the first key of this object.
                return "{\"token_type\":\"Bearer\",\"expires_in\":31536000,\"access_token\":\"" + token + "\"}";
            }
        }
        return "!401{\"error\":\"invalid_credentials\",\"message\":\"The user credentials were incorrect.\"}";
    }

    private JSONObject ownRide(String uid, String rideId) throws JSONException {
        JSONObject ride = rideId == null ? null : rides.get(rideId);
        return ride != null && ride.getString("user").equals(uid) ? ride : null;
    }

    /** The user's started rides, newest first, PAGE to a page. */
    private String history(String uid, int page) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : rides.values())
            if (r.getString("user").equals(uid) && r.has("in_time")) mine.add(0, r);
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(mine.size(), page * PAGE); i++) {
            JSONObject r = mine.get(i);
            JSONObject row = new JSONObject();
            for (String k : new String[]{"ride_id", "in_reading", "out_reading", "in_time", "out_time", "created_at", "vendor_id", "ride_type", "locations"})
                row.put(k, r.has(k) ? r.get(k) : JSONObject.NULL);
            data.put(row);
        }
        return new JSONObject().put("current_page", page).put("data", data).toString();
    }

    /** Rides of one type started between two dates (inclusive), with their count and distance. */
    private String report(String uid, String from, String to, String type) throws JSONException, ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Date start = day.parse(from), end = day.parse(to);
        int count = 0;
        double distance = 0;
        for (JSONObject r : rides.values()) {
            if (!r.getString("user").equals(uid) || !type.equals(r.optString("ride_type")) || !r.has("in_time")) continue;
            Date started = day.parse(r.getString("in_time"));
            if (started.before(start) || started.after(end)) continue;
            count++;
            if (r.has("out_reading"))
                distance += Double.parseDouble(r.getString("out_reading")) - Double.parseDouble(r.getString("in_reading"));
        }
        return new JSONObject().put("ride", type).put("from", from).put("to", to).put("rides", count).put("distance", distance).toString();
    }

    private String moveBooking(String uid, String id, String from, String to) throws JSONException {
        for (JSONObject b : bookings) {
            if (b.getString("id").equals(id) && b.getString("user").equals(uid)) {
                if (!b.getString("status").equals(from))
                    return new JSONObject().put("status", "Booking is " + b.getString("status")).toString();
                b.put("status", to);
                return "{\"status\":\"success! Booking completed success\"}";
            }
        }
        return "{\"status\":\"Booking not found\"}";
    }

    /** The stored request under the names the app reads when it opens a trip for editing. */
    private JSONObject show(JSONObject t) throws JSONException {
        JSONObject d = new JSONObject().put("id", t.get("id")).put("status", t.get("status"));
        String[][] names = {{"FareRefun", "FareRefun"}, {"PendingTear", "PendingTear"}, {"DropBookingBy", "DropBookingBy"},
                {"project_name", "ProjectName"}, {"scope_of_work", "ScopeOfWork"}, {"staff_category", "staffCategory"},
                {"age", "age"}, {"gender", "gender"}, {"start_date", "startDate"}, {"end_date", "EndDate"}, {"co_travel", "Cotravel"},
                {"travel_authorisation", "TravelAuthorisation"}, {"travel_date", "TravelDate"}, {"approved_by", "ApprovedBy"},
                {"pickup_location", "pickupLocation"}, {"drop_location", "dropLocation"}, {"pickup_date", "pickupDate"},
                {"pickup_time", "pickupTime"}, {"pick_location", "pickLocation"}, {"drop_date", "dropDate"}, {"drop_time", "dropTime"},
                {"dLocation", "dLocation"}, {"requirement_of_travel_advance", "RequirementOfTravelAdvance"},
                {"sponsor_by", "sponsorBy"}, {"remark", "remark"}};
        for (String[] n : names) d.put(n[0], t.optString(n[1]));
        d.put("accomodations", rows(t.optJSONArray("AccomodationDetail"), new String[][]{{"checkoutdate", "CheckOutDate"},
                {"checkouttime", "CheckOutTime"}, {"checkindate", "CheckInDate"}, {"checkintime", "CheckInTime"}, {"city", "City"},
                {"preference", "Preference"}, {"pickupdrop", "PickupDrop"}, {"bookingby", "BookingBy"}}));
        d.put("details", rows(t.optJSONArray("tripDetail"), new String[][]{{"tstartdate", "TStartDate"}, {"city", "City"},
                {"departuretime", "Departuretime"}}));
        d.put("tickets", rows(t.optJSONArray("travelTicket"), new String[][]{{"prefered_date", "PreferedDate"},
                {"PreferedTime", "PreferedTime"}, {"ModeOfTravel", "ModeOfTravel"}, {"FromDate", "FromDate"}, {"toDate", "toDate"},
                {"Preference", "Preference"}, {"BookingBy", "BookingBy"}}));
        return d;
    }

    private static JSONArray rows(JSONArray in, String[][] names) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject row = new JSONObject().put("id", String.valueOf(i + 1));
            for (String[] n : names) row.put(n[0], in.getJSONObject(i).optString(n[1]));
            out.put(row);
        }
        return out;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
