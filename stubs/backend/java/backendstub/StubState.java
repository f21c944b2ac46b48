// Stand-in for the company's backend server: its in-memory data, seeded from backend-seed.json.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every store is a Gson tree under {@link #db}. Keys starting with '_' are the server's own and are
 * never sent. Seed strings "{today+N}" become dd/MM/yyyy, "{ms:today+N}" epoch ms (10:00 local),
 * "{base}" the server's base URL, and an object "data" next to a "type" becomes JSON text.
 */
class StubState {
    private static final Pattern DAY = Pattern.compile("\\{(ms:)?today([+-]\\d+)?}");
    private static final String[] BOTH_SPELLINGS = {"corpJob", "assigned", "jobOnDemand", "jobWithCoord"};

    final JsonObject db;
    final String baseUrl;

    StubState(String baseUrl) {
        this.baseUrl = baseUrl;
        try (Reader r = new InputStreamReader(StubState.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)) {
            db = expand(JsonParser.parseReader(r)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read backend-seed.json", e);
        }
        for (String store : new String[]{"sessions", "checklists", "lightsSurveys", "positions"}) db.add(store, new JsonObject());
        for (String store : new String[]{"uploads", "visitNotifs", "reports", "invoices", "postbacks", "androidExceptions", "visits"}) {
            db.add(store, new JsonArray());
        }
        JsonObject defaults = db.getAsJsonObject("defaults");
        for (JsonObject rec : each("jobs")) {
            JsonObject job = rec.getAsJsonObject("job");
            fill(job, defaults.getAsJsonObject("job"));
            if (!job.has("jobCode")) job.addProperty("jobCode", "J-" + job.get("id").getAsLong());
            fill(rec, defaults.getAsJsonObject("installation"));
            if (!rec.getAsJsonObject("order").has("address")) rec.getAsJsonObject("order").add("address", job.get("address"));
            if (rec.has("_visit")) addVisit(rec, rec.getAsJsonObject("_visit").get("id").getAsLong());
        }
        for (JsonObject route : each("routes")) {
            fill(route, defaults.getAsJsonObject("route"));
            int order = 1;
            for (JsonElement w : route.getAsJsonArray("waypoints")) {
                JsonObject wp = w.getAsJsonObject();
                fill(wp, defaults.getAsJsonObject("waypoint"));
                wp.add("routeId", route.get("id"));
                wp.addProperty("order", order++);
            }
            if (str(route, "status").equals("APPROVED")) addRouteVisits(route);
        }
    }

    // ---- lookups ----

    Iterable<JsonObject> each(String store) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(store)) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject find(String store, String key, Object value) {
        for (JsonObject o : each(store)) {
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(String.valueOf(value))) return o;
        }
        return null;
    }

    JsonObject jobRecord(long jobId) {
        for (JsonObject rec : each("jobs")) {
            if (rec.getAsJsonObject("job").get("id").getAsLong() == jobId) return rec;
        }
        return null;
    }

    JsonObject config() {
        return db.getAsJsonObject("config");
    }

    long nextId() {
        long id = config().get("nextId").getAsLong();
        config().addProperty("nextId", id + 1);
        return id;
    }

    // ---- shapes sent to the app ----

    /** A copy without the server's own keys, with both spellings of the is-booleans. */
    static JsonObject pub(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy());
        }
        for (String k : BOTH_SPELLINGS) {
            if (out.has(k)) out.add("is" + Character.toUpperCase(k.charAt(0)) + k.substring(1), out.get(k));
        }
        return out;
    }

    static JsonObject jobOut(JsonObject rec) {
        JsonObject job = pub(rec.getAsJsonObject("job"));
        job.addProperty("unquotedJob", "available".equals(str(rec, "_list")));
        return job;
    }

    JsonArray employeesOf(long companyId) {
        JsonArray out = new JsonArray();
        for (JsonObject e : each("employees")) {
            if (e.get("_companyId").getAsLong() == companyId) out.add(pub(e));
        }
        return out;
    }

    /** The job installation: the record, the employees and the date from the schedule. */
    JsonObject installationOut(JsonObject rec) {
        JsonObject out = pub(rec);
        // the customer's contact comes only with a job the company has taken
        boolean taken = "accepted".equals(str(rec, "_list"));
        out.addProperty("showUserData", taken);
        if (!taken) out.getAsJsonObject("customer").add("contactPhone", JsonNull.INSTANCE);
        out.add("job", jobOut(rec));
        out.add("employees", employeesOf(rec.get("_companyId").getAsLong()));
        JsonObject schedule = rec.getAsJsonObject("job").getAsJsonObject("schedule");
        JsonObject date = new JsonObject();
        date.add("whenDdMmYyyy", schedule.get("when"));
        date.add("militaryWhenTimeFrom", schedule.get("militaryWhenTimeFrom"));
        date.add("militaryWhenTimeTo", schedule.get("militaryWhenTimeTo"));
        out.add("installationDate", date);
        return out;
    }

    JsonObject routeOut(JsonObject route) {
        JsonObject out = pub(route);
        JsonArray wps = new JsonArray();
        for (JsonElement w : route.getAsJsonArray("waypoints")) wps.add(pub(w.getAsJsonObject()));
        out.add("waypoints", wps);
        return out;
    }

    // ---- visits ----

    /** A visit for an accepted job, from its schedule, order and the record's "_visit" overrides. */
    JsonObject addVisit(JsonObject rec, long id) {
        JsonObject job = rec.getAsJsonObject("job");
        JsonObject schedule = job.getAsJsonObject("schedule");
        JsonObject order = rec.getAsJsonObject("order");
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.add("jobId", job.get("id"));
        v.addProperty("quoteId", rec.has("quoteId") ? rec.get("quoteId").getAsLong() : 0);
        v.add("whenDdMmYyyy", schedule.get("when"));
        setWindow(v, schedule.get("militaryWhenTimeFrom").getAsInt(), schedule.get("militaryWhenTimeTo").getAsInt());
        v.addProperty("generatedCode", 1000 + (int) (id * 7919 % 9000));
        v.add("phone", order.get("phone"));
        v.add("customerName", order.get("customerName"));
        v.add("address", job.get("address"));
        v.add("locationCode", job.get("city"));
        v.add("locationName", job.get("cityOnlyName"));
        v.addProperty("jobWithCoord", true);
        for (String k : new String[]{"lat", "lng", "jobCode", "jobSubtype", "subCategory", "cityParentName", "cityParentCode",
                "jobOnDemand", "workflowType", "insurance", "extraInfo"}) {
            if (job.has(k)) v.add(k, job.get(k));
        }
        v.add("jobTitle", job.get("title"));
        v.add("jobDescription", job.get("description"));
        v.add("jobStatus", job.get("status"));
        v.addProperty("_companyId", rec.get("_companyId").getAsLong());
        if (rec.has("_visit")) fill(v, rec.getAsJsonObject("_visit"));
        fill(v, db.getAsJsonObject("defaults").getAsJsonObject("visit"));
        job.addProperty("visitId", id);
        db.getAsJsonArray("visits").add(v);
        return v;
    }

    /** An approved route gets one visit per waypoint, on the route's day. */
    void addRouteVisits(JsonObject route) {
        for (JsonElement w : route.getAsJsonArray("waypoints")) {
            JsonObject wp = w.getAsJsonObject();
            JsonObject v = new JsonObject();
            v.addProperty("id", nextId());
            v.add("jobId", wp.get("jobId"));
            v.add("whenDdMmYyyy", route.get("whenDate"));
            setWindow(v, route.get("startTime").getAsInt(), 1900);
            v.addProperty("generatedCode", 1000 + (int) (v.get("id").getAsLong() * 7919 % 9000));
            v.add("address", wp.get("address"));
            v.add("jobTitle", wp.get("title"));
            v.add("customerName", wp.get("title"));
            v.add("jobDescription", wp.get("description"));
            v.addProperty("jobCode", "R-" + route.get("id").getAsLong() + "-" + wp.get("order").getAsInt());
            v.add("locationCode", route.getAsJsonObject("city").get("encodedValue"));
            v.add("locationName", route.getAsJsonObject("city").get("name"));
            JsonObject latLng = wp.getAsJsonObject("latLng");
            v.addProperty("jobWithCoord", latLng != null);
            if (latLng != null) {
                v.add("lat", latLng.get("lat"));
                v.add("lng", latLng.get("lng"));
            }
            v.addProperty("jobStatus", "QUOTE_ACCEPTED");
            v.addProperty("jobIsRoute", true);
            v.add("routeId", route.get("id"));
            v.add("stopNumber", wp.get("order"));
            v.add("_companyId", route.get("_companyId"));
            fill(v, db.getAsJsonObject("defaults").getAsJsonObject("visit"));
            db.getAsJsonArray("visits").add(v);
        }
    }

    /** Sets the window and the moment: MORNING before 12, NOON before 16, else AFTERNOON; FULL_DAY 8-19. */
    static void setWindow(JsonObject visit, int from, int to) {
        visit.addProperty("whenTimeMilitaryFrom", from);
        visit.addProperty("whenTimeMilitaryTo", to);
        String moment = from <= 800 && to >= 1900 ? "FULL_DAY" : from < 1200 ? "MORNING" : from < 1600 ? "NOON" : "AFTERNOON";
        visit.addProperty("moment", moment);
    }

    // ---- seed helpers ----

    static String day(Date d) {
        return new SimpleDateFormat("dd/MM/yyyy").format(d);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Adds the keys of defaults that target lacks, recursing into objects present in both. */
    static void fill(JsonObject target, JsonObject defaults) {
        for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
            JsonElement mine = target.get(e.getKey());
            if (mine == null) {
                target.add(e.getKey(), e.getValue().deepCopy());
            } else if (mine.isJsonObject() && e.getValue().isJsonObject()) {
                fill(mine.getAsJsonObject(), e.getValue().getAsJsonObject());
            }
        }
    }

    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) out.add(m.getKey(), expand(m.getValue()));
            if (out.has("type") && out.has("data") && !out.get("data").isJsonPrimitive()) {
                out.addProperty("data", out.get("data").toString());
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(expand(x));
            return out;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        String s = e.getAsString();
        Matcher m = DAY.matcher(s);
        if (m.matches()) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 10);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            return m.group(1) != null ? new JsonPrimitive(c.getTimeInMillis()) : new JsonPrimitive(day(c.getTime()));
        }
        return new JsonPrimitive(s.replace("{base}", baseUrl));
    }
}
