// Stand-in for the company's backend server: the endpoints of the app's Retrofit interfaces in
// com.brinono.iguanapro.service (all but DirectionsApi, Google's), for tests and local runs on 127.0.0.1.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backendstub.Http.error;
import static backendstub.Http.ok;
import static backendstub.StubState.pub;
import static backendstub.StubState.str;

/**
 * Answers every endpoint the app calls from {@link StubState}: business errors are HTTP 200 with
 * success=false, the request header uow-override comes back as uow, and ws2/s paths need a live
 * AccessToken (507 unknown, 11 superseded by a newer login, 12 expired). Uploaded files and seeded pictures are served under files/.
 */
public class BackendStub {
    private static final Pattern ELECTRICITY_ACCEPT = Pattern.compile("ws2/s/company/job/(\\d+)/accept");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
    private static final Map<String, String> ATTACH_CODES = new HashMap<>();

    static {
        for (String pair : ("CLIENT_NOT_AT_HOME=CNH VISIT_REPORT=VRP JOB_FINISHED_PHOTOS=JFP JOB_STARTED_PHOTOS=JSP "
                + "CANT_START_JOB_PHOTOS=CSJ CANT_FINISH_JOB_PHOTOS=CFJ JOB_FINISH_SIGN_AGREEMENT=JSA "
                + "JOB_FINISH_ONLY_SIGN_AGREEMENT=JSO VISIT_STARTED_PHOTOS=VSP SPECIAL_PROJECT_PHOTO=SP "
                + "CHECKLIST_PHOTO=CHK JOB_WITHOUT_PROBLEM=JWP").split(" ")) {
            ATTACH_CODES.put(pair.split("=")[0], pair.split("=")[1]);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubState state;
    private final Map<String, byte[]> files = new HashMap<>();

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        state = new StubState("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
    }

    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub(port);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at " + stub.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return state.baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- test hooks ----

    /** Requests whose deviceInfo.appVersion is below this get error 10. */
    public synchronized void setMinimumAppVersion(int version) {
        state.config().addProperty("minimumAppVersion", version);
    }

    /** The live config: minimumAppVersion, billingEnabled, tokenDurationSeconds, version (the app-version reply). */
    public synchronized JsonObject config() {
        return state.config();
    }

    /** Every issued token expires now, so the next ws2/s call gets error 12. */
    public synchronized void expireTokens() {
        for (Map.Entry<String, JsonElement> s : state.db.getAsJsonObject("sessions").entrySet()) {
            s.getValue().getAsJsonObject().addProperty("expires", System.currentTimeMillis() - 1);
        }
    }

    /** What the company's staff does after a claim: the route becomes APPROVED and gets its visits. */
    public synchronized void approveRoute(long routeId) {
        JsonObject route = state.find("routes", "id", routeId);
        route.addProperty("status", "APPROVED");
        state.addRouteVisits(route);
    }

    /** A copy of all stores: users, sessions, jobs, visits, routes, billItems, uploads, visitNotifs, reports, ... */
    public synchronized JsonObject state() {
        return state.db.deepCopy();
    }

    // ---- dispatch ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Http h = new Http(ex);
            if (h.path.startsWith("files/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = files.get(h.path.substring(6));
                }
                boolean pdf = h.path.endsWith(".pdf");
                String type = pdf ? "application/pdf" : h.path.matches(".*\\.jpe?g") ? "image/jpeg" : "image/png";
                h.send(200, type, bytes != null ? bytes : pdf ? PDF : PNG);
            } else if (h.path.equals("ws2/v1/app-version")) {
                synchronized (this) {
                    h.sendJson(200, state.config().get("version"));
                }
            } else {
                JsonElement reply;
                synchronized (this) {
                    reply = handle(h);
                }
                if (reply == null) {
                    h.sendJson(404, error(1, "Not found: " + h.method + " " + h.path));
                } else {
                    h.sendJson(200, reply);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject body = error(1, String.valueOf(e));
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private JsonElement handle(Http h) {
        String deviceInfo = h.query.get("deviceInfo");
        if (deviceInfo != null && !deviceInfo.isEmpty() && !deviceInfo.equals("null")) {
            JsonObject info = JsonParser.parseString(deviceInfo).getAsJsonObject();
            if (info.has("appVersion") && info.get("appVersion").getAsInt() < state.config().get("minimumAppVersion").getAsInt()) {
                return error(10, "Hay una versión obligatoria de la aplicación");
            }
        }
        switch (h.path) {
            case "ws2/v1/login":
                return login(h);
            case "ws2/v1/internal-use/postback":
                state.db.getAsJsonArray("postbacks").add(h.json());
                return ok(null);
            default:
        }
        if (!h.path.startsWith("ws2/s/")) return null;
        String token = h.header("AccessToken");
        JsonObject session = token == null ? null : state.db.getAsJsonObject("sessions").getAsJsonObject(token);
        if (session == null) return error(507, "Token inválido");
        if (session.has("superseded")) return error(11, "Sesión iniciada en otro dispositivo");
        if (session.get("expires").getAsLong() < System.currentTimeMillis()) return error(12, "Token vencido");
        JsonObject user = state.find("users", "email", session.get("email").getAsString());
        long company = user.get("companyId").getAsLong();
        Matcher electricity = ELECTRICITY_ACCEPT.matcher(h.path);
        if (electricity.matches()) return accept(company, Long.parseLong(electricity.group(1)), null, "FI_PROVIDER_ASSIGNED");
        switch (h.path) {
            case "ws2/s/v1/get-user-token":
                return userToken(h, user);
            case "ws2/s/v1/delete-admin-device-info":
                return ok(null);
            case "ws2/s/pro/v2/visits":
            case "ws2/s/v1/get-visits-by-company":
                return ok(one("visits", visits(company)));
            case "ws2/s/pro/v2/jobs/available":
                return ok(one("unquotedJobs", jobs(company, "available")));
            case "ws2/s/pro/v2/jobs/accepted":
                return ok(one("acceptedJobs", jobs(company, "accepted")));
            case "ws2/s/pro/v2/budgets":
                return ok(one("pendingBudgetJobs", jobs(company, "budget")));
            case "ws2/s/v2/company/job/installation":
                return installation(company, h.longParam("jobId", 0));
            case "ws2/s/v1/job/attachments":
                return attachments(company, h.longParam("jobId", 0));
            case "ws2/s/v2/company/job/installation/accept":
                return accept(company, h.longParam("jobId", 0), h.param("employeeId"), "QUOTE_ACCEPTED");
            case "ws2/s/v1/job/ignore":
                return ignore(company, h.longParam("jobId", 0));
            case "ws2/s/v1/job/quote":
                return quote(company, h);
            case "ws2/s/v1/send-visit-notif":
                return visitNotif(h, user);
            case "ws2/s/v1/send-visit-report":
                return visitReport(h, user);
            case "ws2/s/v1/route/cant-start-route-leg":
                return cantStartRouteLeg(h, user);
            case "ws2/s/v1/company/add-picture":
                return upload(h, null);
            case "ws2/s/v1/checklist/process-site-image":
                return upload(h, "CHK");
            case "ws2/s/specialprojects/lights/process-site-image":
                return upload(h, "SP");
            case "ws2/s/v1/checklist/save": {
                JsonObject body = h.json().getAsJsonObject();
                state.db.getAsJsonObject("checklists").add(str(body, "jobId") + ":" + str(body, "idTemplate"), body);
                return ok(new JsonObject());
            }
            case "ws2/s/specialprojects/lights/process-site": {
                JsonObject body = h.json().getAsJsonObject();
                state.db.getAsJsonObject("lightsSurveys").add(str(body, "jobId"), body);
                return ok(new JsonObject());
            }
            case "ws2/s/v1/route/get-dashboard":
                return routeDashboard(company);
            case "ws2/s/v1/route/load-detail":
                return routeDetail(h.longParam("routeId", 0), null, company);
            case "ws2/s/v1/route/claim":
                return routeDetail(h.longParam("routeId", 0), h.param("employeeId"), company);
            case "ws2/s/v2/trackProPosition":
                return trackPosition(h, user);
            case "ws2/s/myaccount":
                return myAccount(user);
            case "ws2/s/myaccount/notifiable":
                user.addProperty("notifiable", Boolean.parseBoolean(h.param("notifiable")));
                return ok(null);
            case "ws2/s/account":
                return billing(h, company);
            case "ws2/s/account/invoice":
                return invoice(h, user);
            case "ws2/s/v1/send-android-exc":
                state.db.getAsJsonArray("androidExceptions").add(h.param("androidExc"));
                return ok(null);
            default:
                return null;
        }
    }

    // ---- login and admin ----

    private JsonElement login(Http h) {
        String email = h.param("username");
        String password = h.param("password");
        JsonObject user = email == null ? null : state.find("users", "email", email.trim());
        if (user == null || password == null || password.isEmpty() || !password.equals(str(user, "password"))) {
            return error(2, "Usuario o contraseña incorrectos");
        }
        for (Map.Entry<String, JsonElement> s : state.db.getAsJsonObject("sessions").entrySet()) {
            if (str(s.getValue().getAsJsonObject(), "email").equals(str(user, "email"))) s.getValue().getAsJsonObject().addProperty("superseded", true);
        }
        JsonObject company = state.find("companies", "id", user.get("companyId").getAsLong());
        JsonObject data = new JsonObject();
        data.add("type", user.get("type"));
        data.add("duration", state.config().get("tokenDurationSeconds"));
        data.addProperty("token", newSession(user));
        data.add("userName", user.get("email"));
        data.add("userId", user.get("userId"));
        data.add("pictureUrl", user.get("pictureUrl"));
        data.addProperty("companyName", company == null ? "" : str(company, "name"));
        data.addProperty("suspended", company != null && company.get("suspended").getAsBoolean());
        data.addProperty("currentCountry", company == null ? "AR" : str(company, "currentCountry"));
        JsonObject u = new JsonObject();
        u.add("firstname", user.get("firstname"));
        u.add("lastname", user.get("lastname"));
        u.add("email", user.get("email"));
        data.add("user", u);
        return ok(data);
    }

    private JsonElement userToken(Http h, JsonObject user) {
        if (!str(user, "type").equals("ADMIN")) return error(3, "Solo para administradores");
        JsonObject target = state.find("users", "email", String.valueOf(h.param("loggedAsEmail")).trim());
        if (target == null) return error(506, "Usuario inexistente");
        JsonObject data = new JsonObject();
        data.addProperty("userToken", newSession(target));
        return ok(data);
    }

    private String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.add("email", user.get("email"));
        session.addProperty("expires", System.currentTimeMillis() + 1000L * state.config().get("tokenDurationSeconds").getAsLong());
        state.db.getAsJsonObject("sessions").add(token, session);
        return token;
    }

    // ---- dashboard and jobs ----

    private JsonArray visits(long company) {
        JsonArray out = new JsonArray();
        for (JsonObject v : state.each("visits")) {
            if (v.get("_companyId").getAsLong() == company && !v.has("_closed")) out.add(pub(v));
        }
        return out;
    }

    private JsonArray jobs(long company, String list) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : state.each("jobs")) {
            if (rec.get("_companyId").getAsLong() == company && list.equals(str(rec, "_list"))) out.add(StubState.jobOut(rec));
        }
        return out;
    }

    private JsonObject ownJob(long company, long jobId) {
        JsonObject rec = state.jobRecord(jobId);
        return rec != null && rec.get("_companyId").getAsLong() == company ? rec : null;
    }

    private JsonElement installation(long company, long jobId) {
        JsonObject rec = ownJob(company, jobId);
        if (rec == null) return error(200, "Trabajo inexistente");
        JsonObject out = state.installationOut(rec);
        out.remove("publicAttachments");
        out.remove("privateAttachments");
        return ok(out);
    }

    private JsonElement attachments(long company, long jobId) {
        JsonObject rec = ownJob(company, jobId);
        if (rec == null) return error(200, "Trabajo inexistente");
        JsonObject data = new JsonObject();
        data.add("publicAttachments", rec.get("publicAttachments").deepCopy());
        data.add("privateAttachments", rec.get("privateAttachments").deepCopy());
        return ok(data);
    }

    /** Only an OPEN job still offered; it becomes accepted with the employee and gets a visit. */
    private JsonElement accept(long company, long jobId, String employeeId, String status) {
        JsonObject rec = ownJob(company, jobId);
        if (rec == null) return error(200, "Trabajo inexistente");
        JsonObject job = rec.getAsJsonObject("job");
        if (str(job, "status").equals("CANCELLED")) return error(203, "El trabajo fue cancelado");
        if (!str(job, "status").equals("OPEN") || !"available".equals(str(rec, "_list"))) {
            return error(200, "El trabajo ya no está disponible");
        }
        job.addProperty("status", status);
        job.addProperty("assigned", true);
        job.addProperty("lastModified", System.currentTimeMillis());
        rec.addProperty("_list", "accepted");
        if (employeeId != null) rec.addProperty("_employeeId", employeeId);
        state.addVisit(rec, state.nextId());
        return ok(state.installationOut(rec));
    }

    private JsonElement ignore(long company, long jobId) {
        JsonObject rec = ownJob(company, jobId);
        if (rec == null || !"available".equals(str(rec, "_list"))) return error(200, "El trabajo ya no está disponible");
        rec.addProperty("_list", "ignored");
        return ok(null);
    }

    private JsonElement quote(long company, Http h) {
        JsonObject rec = ownJob(company, h.longParam("jobId", 0));
        if (rec == null || !"available".equals(str(rec, "_list"))) return error(200, "El trabajo ya no está disponible");
        if (rec.get("quoted").getAsBoolean()) return error(302, "El trabajo ya fue cotizado");
        long quoteId = state.nextId();
        rec.addProperty("quoted", true);
        rec.addProperty("quoteId", String.valueOf(quoteId));
        rec.addProperty("_list", "budget");
        JsonObject data = new JsonObject();
        data.addProperty("quoteId", quoteId);
        return ok(data);
    }

    // ---- visit steps ----

    private JsonObject ownVisit(long company, long visitId) {
        JsonObject v = state.find("visits", "id", visitId);
        return v != null && v.get("_companyId").getAsLong() == company ? v : null;
    }

    /** Logs the event once per key; false when it was already logged (a retry). */
    private boolean logOnce(String store, String key, JsonObject event) {
        if (state.find(store, "_key", key) != null) return false;
        event.addProperty("_key", key);
        state.db.getAsJsonArray(store).add(event);
        return true;
    }

    private JsonObject position(Http h, JsonObject event) {
        for (String k : new String[]{"createdOn", "lastLat", "lastLng", "lastLatLngDate"}) {
            if (h.param(k) != null) event.addProperty(k, h.param(k));
        }
        return event;
    }

    private JsonElement visitNotif(Http h, JsonObject user) {
        long company = user.get("companyId").getAsLong();
        JsonObject n = JsonParser.parseString(h.param("visitNotif")).getAsJsonObject();
        String moment = str(n, "arrivalMoment");
        long visitId = n.has("visitId") ? n.get("visitId").getAsLong() : 0;
        JsonObject data = new JsonObject();
        if (n.has("extraInfo") && n.getAsJsonObject("extraInfo").has("data")) {
            data = JsonParser.parseString(n.getAsJsonObject("extraInfo").get("data").getAsString()).getAsJsonObject();
        }
        JsonObject visit = ownVisit(company, visitId);
        JsonObject rec = ownJob(company, n.has("jobId") ? n.get("jobId").getAsLong() : visit == null ? 0 : visit.get("jobId").getAsLong());
        if (visit == null && !(moment.equals("ASSURANCE_VALIDATED") && rec != null)) return error(200, "Visita inexistente");
        JsonObject event = position(h, n.deepCopy());
        event.add("user", user.get("email"));
        if (!logOnce("visitNotifs", visitId + ":" + moment + ":" + h.param("createdOn"), event)) return ok(new JsonObject());
        switch (moment) {
            case "ASSURANCE_VALIDATED":
                boolean approved = data.has("approved") && data.get("approved").getAsBoolean();
                if (rec != null && "budget".equals(str(rec, "_list"))) {
                    rec.addProperty("_list", approved ? "accepted" : "rejected");
                    if (approved) rec.getAsJsonObject("job").addProperty("status", "QUOTE_ACCEPTED");
                    if (approved && visit == null) state.addVisit(rec, state.nextId());
                }
                return ok(new JsonObject());
            case "REVERT_NOT_AT_HOME":
                visit.remove("proNotif");
                return ok(new JsonObject());
            case "ADDITIONAL_ADDED":
                visit.addProperty("amountToBePaidInCents", visit.get("amountToBePaidInCents").getAsInt() + data.get("amountInCents").getAsInt());
                break;
            case "JOB_PAYMENT_DATA":
                visit.addProperty("amountToBePaidInCents", 0);
                break;
            case "MARK_FINISHED":
                visit.addProperty("jobStatus", "PROVIDER_MARK_FINISHED");
                if (rec != null) rec.getAsJsonObject("job").addProperty("status", "PROVIDER_MARK_FINISHED");
                break;
            case "TO_SEND_BUDGET":
                if (rec != null) rec.addProperty("_list", "budget");
                break;
            default:
        }
        visit.addProperty("proNotif", moment);
        return ok(new JsonObject());
    }

    /** With a next-visit schedule the visit is closed and a new one made on that day; else proNotif=VISIT_REPORT. */
    private JsonElement visitReport(Http h, JsonObject user) {
        long visitId = h.longParam("visitId", 0);
        JsonObject visit = ownVisit(user.get("companyId").getAsLong(), visitId);
        if (visit == null) return error(200, "Visita inexistente");
        JsonObject event = position(h, new JsonObject());
        for (String k : new String[]{"jobId", "visitId", "reportType", "reportDetails", "nextVisitSchedule"}) event.addProperty(k, h.param(k));
        event.addProperty("kind", "VISIT_REPORT");
        if (!logOnce("reports", visitId + ":VISIT_REPORT:" + h.param("createdOn"), event)) return ok(new JsonObject());
        String next = h.param("nextVisitSchedule");
        if (next == null || next.equals("null") || next.isEmpty()) {
            visit.addProperty("proNotif", "VISIT_REPORT");
            return ok(new JsonObject());
        }
        JsonObject schedule = JsonParser.parseString(next).getAsJsonObject();
        Date when = Http.parseDate(schedule.get("when"));
        if (when == null) return error(1, "Fecha de la próxima visita inválida");
        visit.addProperty("_closed", true);
        JsonObject nv = visit.deepCopy();
        nv.remove("_closed");
        nv.remove("proNotif");
        long id = state.nextId();
        nv.addProperty("id", id);
        nv.addProperty("generatedCode", 1000 + (int) (id * 7919 % 9000));
        nv.addProperty("whenDdMmYyyy", StubState.day(when));
        switch (str(schedule, "moment")) {
            case "MORNING": StubState.setWindow(nv, 800, 1200); break;
            case "NOON": StubState.setWindow(nv, 1200, 1600); break;
            case "AFTERNOON": StubState.setWindow(nv, 1600, 1900); break;
            default: StubState.setWindow(nv, 800, 1900);
        }
        state.db.getAsJsonArray("visits").add(nv);
        JsonObject rec = state.jobRecord(nv.get("jobId").getAsLong());
        if (rec != null) rec.getAsJsonObject("job").addProperty("visitId", id);
        return ok(new JsonObject());
    }

    private JsonElement cantStartRouteLeg(Http h, JsonObject user) {
        long jobId = h.longParam("jobId", 0);
        long routeId = h.longParam("routeId", 0);
        JsonObject event = position(h, new JsonObject());
        for (String k : new String[]{"jobId", "routeId", "reportType", "reportDetails"}) event.addProperty(k, h.param(k));
        event.addProperty("kind", "CANT_START_ROUTE_LEG");
        if (!logOnce("reports", jobId + ":" + routeId + ":" + h.param("createdOn"), event)) return ok(new JsonObject());
        JsonObject route = state.find("routes", "id", routeId);
        if (route != null) {
            for (JsonElement w : route.getAsJsonArray("waypoints")) {
                if (w.getAsJsonObject().get("jobId").getAsLong() == jobId) w.getAsJsonObject().addProperty("_failed", true);
            }
        }
        for (JsonObject v : state.each("visits")) {
            if (v.get("jobId").getAsLong() == jobId && v.get("routeId").getAsLong() == routeId
                    && v.get("_companyId").getAsLong() == user.get("companyId").getAsLong()) {
                v.addProperty("proNotif", "CANT_START_JOB");
            }
        }
        return ok(new JsonObject());
    }

    /** Keeps the file, logs it and lists it in the job's private attachments; code null = from attachCode. */
    private JsonElement upload(Http h, String code) {
        Http.Part file = h.file();
        if (file == null) return error(1, "Falta el archivo");
        long jobId = h.longParam("entityId", 0);
        String attachCode = h.param("attachCode");
        if (code == null) code = attachCode == null ? "" : ATTACH_CODES.getOrDefault(attachCode, attachCode);
        long id = state.nextId();
        String name = id + "-" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, file.bytes);
        String url = baseUrl() + "files/" + name;
        boolean image = file.contentType == null || file.contentType.startsWith("image");
        long createdOn = h.longParam("CREATED_ON", System.currentTimeMillis());

        JsonObject log = new JsonObject();
        log.addProperty("id", id);
        log.addProperty("jobId", jobId);
        log.addProperty("code", code);
        log.addProperty("attachEntType", h.param("attachEntType"));
        log.addProperty("reportTitle", h.param("reportTitle"));
        log.addProperty("fileName", file.fileName);
        log.addProperty("size", file.bytes.length);
        log.addProperty("url", url);
        log.addProperty("createdOn", createdOn);
        state.db.getAsJsonArray("uploads").add(position(h, log));

        JsonObject rec = state.jobRecord(jobId);
        if (rec != null) {
            JsonObject att = new JsonObject();
            att.addProperty("id", id);
            att.addProperty("code", code);
            att.addProperty("fileType", image ? "PNG" : "PDF");
            att.addProperty("contentType", file.contentType == null ? "image/*" : file.contentType);
            att.addProperty("filePath", url);
            att.addProperty("fileOriginalName", file.fileName);
            att.addProperty("createdOn", createdOn);
            att.addProperty("image", image);
            rec.getAsJsonArray("privateAttachments").add(att);
        }
        JsonObject data = new JsonObject();
        data.addProperty("attachmentId", id);
        data.addProperty("url", url);
        return ok(data);
    }

    // ---- routes ----

    private JsonElement routeDashboard(long company) {
        JsonArray unassigned = new JsonArray();
        JsonArray claimed = new JsonArray();
        for (JsonObject r : state.each("routes")) {
            if (str(r, "status").equals("UNASSIGNED")) {
                unassigned.add(state.routeOut(r));
            } else if (r.has("_companyId") && r.get("_companyId").getAsLong() == company) {
                claimed.add(state.routeOut(r));
            }
        }
        JsonObject data = one("unassignedRoutes", unassigned);
        data.add("claimedRoutes", claimed);
        return ok(data);
    }

    /** load-detail (employeeId null) or claim: a claim needs an UNASSIGNED route and leaves it PENDING_APPROVAL. */
    private JsonElement routeDetail(long routeId, String employeeId, long company) {
        JsonObject route = state.find("routes", "id", routeId);
        if (route == null) return error(1, "Ruta inexistente");
        if (employeeId != null) {
            if (!str(route, "status").equals("UNASSIGNED")) return error(200, "La ruta ya fue tomada");
            route.addProperty("status", "PENDING_APPROVAL");
            route.addProperty("_companyId", company);
            route.addProperty("_employeeId", employeeId);
        }
        JsonObject data = one("route", state.routeOut(route));
        data.add("employees", state.employeesOf(company));
        return ok(data);
    }

    private JsonElement trackPosition(Http h, JsonObject user) {
        JsonObject pos = new JsonObject();
        pos.addProperty("lat", Double.parseDouble(h.param("lat")));
        pos.addProperty("lng", Double.parseDouble(h.param("lng")));
        pos.addProperty("lastLatLngDate", h.longParam("lastLatLngDate", 0));
        pos.addProperty("receivedOn", System.currentTimeMillis());
        state.db.getAsJsonObject("positions").add(user.get("email").getAsString(), pos);
        return ok(null);
    }

    // ---- account and billing ----

    private JsonElement myAccount(JsonObject user) {
        JsonObject company = state.find("companies", "id", user.get("companyId").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("proManagerAssigned", company != null && company.get("proManagerAssigned").getAsBoolean());
        data.add("companyId", user.get("companyId"));
        data.add("notifiable", user.get("notifiable"));
        data.addProperty("employeeName", str(user, "firstname") + " " + str(user, "lastname"));
        return ok(data);
    }

    /** Items with details of the asked type (the detail's _type); COLLECTED is sliced from offset (else pageNumber*limit). */
    private JsonElement billing(Http h, long company) {
        if (!state.config().get("billingEnabled").getAsBoolean()) return error(613, "Próximamente");
        String type = String.valueOf(h.param("billItemTypeDto"));
        if (!type.matches("TO_COLLECT|TO_BILL|RETAINED|PENDING|COLLECTED")) return error(1, "Tipo inválido: " + type);
        JsonArray all = new JsonArray();
        for (JsonObject item : state.each("billItems")) {
            if (item.get("_companyId").getAsLong() != company) continue;
            JsonArray details = new JsonArray();
            long total = 0;
            for (JsonElement d : item.getAsJsonArray("details")) {
                if (type.equals(str(d.getAsJsonObject(), "_type"))) {
                    details.add(pub(d.getAsJsonObject()));
                    total += d.getAsJsonObject().get("amount").getAsLong();
                }
            }
            if (details.size() == 0) continue;
            JsonObject out = pub(item);
            out.add("details", details);
            out.addProperty("totalAmount", total);
            all.add(out);
        }
        int limit = all.size();
        int offset = 0;
        JsonArray items = all;
        if (type.equals("COLLECTED")) {
            limit = (int) h.longParam("limit", 10);
            offset = (int) h.longParam("offset", h.longParam("pageNumber", 0) * limit);
            items = new JsonArray();
            for (int i = offset; i < Math.min(all.size(), offset + limit); i++) items.add(all.get(i));
        }
        long total = 0;
        for (JsonElement i : items) total += i.getAsJsonObject().get("totalAmount").getAsLong();
        JsonObject page = new JsonObject();
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.addProperty("totalCount", all.size());
        JsonObject data = one("billItems", items);
        data.addProperty("totalAmount", total);
        data.add("page", page);
        return ok(data);
    }

    /** 502 not a company user, 1603 a detail not to bill, 1604 no or future date, 1605 due before date; then TO_BILL -> PENDING. */
    private JsonElement invoice(Http h, JsonObject user) {
        if (!str(user, "type").equals("COMPANY_USER")) return error(502, "Tipo de usuario no habilitado");
        JsonObject dto = JsonParser.parseString(h.param("strInvoiceDto")).getAsJsonObject();
        JsonArray details = new JsonArray();
        if (dto.has("transactionIds")) {
            for (JsonElement id : dto.getAsJsonArray("transactionIds")) {
                JsonObject d = toBillDetail(user.get("companyId").getAsLong(), id.getAsLong());
                if (d == null) return error(1603, "La transacción " + id + " no está para facturar");
                details.add(d);
            }
        }
        if (details.size() == 0) return error(1603, "Sin transacciones");
        Calendar endOfToday = Calendar.getInstance();
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        endOfToday.set(Calendar.SECOND, 59);
        if (!dto.has("invoiceDate") || dto.get("invoiceDate").getAsLong() > endOfToday.getTimeInMillis()) {
            return error(1604, "Fecha de factura inválida");
        }
        if (!dto.has("invoiceDueDate") || dto.get("invoiceDueDate").getAsLong() < dto.get("invoiceDate").getAsLong()) {
            return error(1605, "El vencimiento es anterior a la fecha de factura");
        }
        for (JsonElement d : details) d.getAsJsonObject().addProperty("_type", "PENDING");
        Http.Part file = h.parts().get("invoiceFile");
        if (file != null) {
            dto.addProperty("fileName", file.fileName);
            dto.addProperty("fileContentType", file.contentType);
            dto.addProperty("fileSize", file.bytes.length);
        }
        dto.add("user", user.get("email"));
        state.db.getAsJsonArray("invoices").add(dto);
        return ok(new JsonObject());
    }

    private JsonObject toBillDetail(long company, long detailId) {
        for (JsonObject item : state.each("billItems")) {
            if (item.get("_companyId").getAsLong() != company) continue;
            for (JsonElement d : item.getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject();
                if (detail.get("id").getAsLong() == detailId && str(detail, "_type").equals("TO_BILL")) return detail;
            }
        }
        return null;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
