// Stand-in for the AccessBox backend (the JSON API the app calls under <host>api/): a small HTTP
// server on 127.0.0.1 that answers from, and changes, its own Data.
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Endpoints (all under api/, JSON in snake_case, dates "yyyy-MM-dd'T'HH:mm:ssZ" in UTC):
 * <pre>
 * GET  app_settings                      {min_sabox_android_version}                      (no token)
 * POST oauth/token                       {grant_type:"password", email, password} -> token (no token)
 * POST car_drivers                       register {api_car_driver_fo_user:{first_name, last_name, email,
 *                                        phone, password, confirm_password}} (or the fields flat)  (no token)
 * GET  car_driver/                       the user account
 * PUT  car_driver/                       {api_car_driver_fo_user:{...}} -> {api_car_driver_fo_user:{...}}
 * GET  car_driver/parkings?latitude&longitude&radius(km)&criteria   {parkings_in_range:[parking]}
 * GET  car_driver/secured_parkings       parkings the user manages {parkings:[{parking}]}
 * GET  car_driver/secured_parkings/{id}/requests                     pending {requests:[{request}]}
 * PUT  car_driver/requests/{id}/approve|deny                         {request}
 * GET  car_driver/smart_keys[?is_active=true]                       {smart_keys:[{smart_key}]}
 * POST car_driver/smart_keys             access request {smart_key:{secured_parking_id, start_time,
 *                                        end_time, description}} -> {smart_key} (inactive until approved)
 * GET  car_driver/smart_keys/{id}/access_command                    {access_command, end_time}
 * POST car_driver/invitations            {smart_key:{secured_parking_id, email, start_time, end_time, type}}
 * GET  car_driver/secured_parkings/{id}/battery_command | time_command | set_f_key_command
 *      | set_time_command?time=yyyy-MM-ddTHH:mm:ss&time_zone_name=Europe/Bucharest -> {..._command}
 * GET  car_driver/secured_parkings/{id}/battery_response | time_response | set_time_response
 *      | set_f_key_response ?response=HEX   -> {response} (or {response:null, error} for a box error)
 * POST car_driver/secured_parkings/{id}/set_module_info_command  {ble_detail, mac_address}
 * POST car_driver/secured_parkings/{id}/set_module_info_response {ble_detail, mac_address, response}
 * GET  ble_detail?mac_address=MAC        {module_name, start_time_offset, end_time_offset, allow_in,
 *                                        allow_out, btx_power}
 * POST box_logs                          [box log] (or {box_logs:[...]}) -> {box_logs:[...]}
 * GET  support_types                     [{id, name}]
 * POST support_entries                   {client_app_id, client_secret, support_entry:{...}} -> entry
 * </pre>
 * Every other endpoint wants "Authorization: Bearer TOKEN" (401 without). Validation errors are
 * 422 {"field": ["message"]}; a wrong login is 400 {"error": ["invalid credentials"]}; other
 * users' or unknown records 404 {"error": [...]}. Commands and box answers: BoxProtocol.
 *
 * Seed (Data): users driver@example.com / secret123 (id 1, Dana Driver), guest@example.com /
 * guest123 (2), owner@example.com / owner123 (3). Secured parkings 101 Central Plaza Garage
 * (boxes AA:BB:CC:00:01:01 module 1 in-only, AA:BB:CC:00:01:02 module 2 out-only), 102 Riverside
 * Residence (AA:BB:CC:00:02:01 module 3) and 103 North Station Lot (AA:BB:CC:00:03:01 module 4),
 * both managed by the driver, 104 Airport Long Stay (AA:BB:CC:00:04:01 module 5, 16 km away),
 * 105 Old Town Parking Lot (a ParkingLot). Keys of the driver: 201 permanent_access to 101 (ends in
 * 365 days), 202 admin_access to 102, 203 online short_access to 103, 204 expired short_access to
 * 104. Pending requests 301 and 302 at 102, 303 at 103. Support types 1..4.
 */
public class BackendStub {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /** Box times as DateUtils.parseDate reads them: the box's wall clock, then its offset. */
    static final String BOX_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 ()\\-]{3,20}");
    private static final List<String> KEY_TYPES =
            Arrays.asList("short_access", "permanent_access", "owner_access", "admin_access");

    /** The data served; tests may inspect and change it (hold its lock while the app runs). */
    public final Data data = new Data();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts on the port (0 = any free one). */
    public static BackendStub start(int port) {
        try {
            BackendStub stub = new BackendStub(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stub on port " + port, e);
        }
    }

    /** e.g. "http://127.0.0.1:8089/"; the app's host (system property accessbox.api). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(stub.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing

    /** An answer: status and JSON body. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One incoming call. */
    static final class Call {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        String body;
        String authorization;
        Data.User user;
        Matcher match;

        boolean is(String method, String regex) {
            match = Pattern.compile(regex).matcher(path);
            return this.method.equals(method) && match.matches();
        }

        int id(int group) {
            return Integer.parseInt(match.group(group));
        }
    }

    /** Validation errors, answered as 422 {"field": ["message"]}. */
    static final class Errors {
        final Map<String, List<String>> map = new LinkedHashMap<>();

        void add(String field, String message) {
            map.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
        }

        boolean any() {
            return !map.isEmpty();
        }

        Reply reply() {
            JsonObject body = new JsonObject();
            for (Map.Entry<String, List<String>> e : map.entrySet()) {
                JsonArray list = new JsonArray();
                for (String m : e.getValue()) {
                    list.add(m);
                }
                body.add(e.getKey(), list);
            }
            return new Reply(422, body);
        }
    }

    static Reply error(int status, String message) {
        Errors e = new Errors();
        e.add("error", message);
        return new Reply(status, e.reply().body);
    }

    static Reply invalid(String field, String message) {
        Errors e = new Errors();
        e.add(field, message);
        return e.reply();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod().toUpperCase(Locale.US);
            call.path = exchange.getRequestURI().getRawPath();
            call.query = parseQuery(exchange.getRequestURI().getRawQuery());
            call.body = read(exchange.getRequestBody());
            call.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (data) {
                reply = route(call);
            }
        } catch (RuntimeException e) {
            reply = error(500, e.toString());
        }
        byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The app puts values in the query without encoding them, so a '+' stays a '+' here; only
     * %XX escapes are decoded.
     */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    // ---- routing

    private Reply route(Call c) {
        if (!c.path.startsWith("/api/")) {
            return error(404, "not found");
        }
        c.path = c.path.substring("/api/".length());
        if (c.path.endsWith("/")) {
            c.path = c.path.substring(0, c.path.length() - 1);
        }
        if (c.is("GET", "app_settings")) {
            JsonObject settings = new JsonObject();
            settings.addProperty("min_sabox_android_version", data.minSaboxAndroidVersion);
            return ok(settings);
        }
        if (c.is("POST", "oauth/token")) {
            return token(c);
        }
        if (c.is("POST", "car_drivers")) {
            return register(c);
        }
        if (!authorize(c)) {
            return error(401, "unauthorized");
        }
        String put = c.method.equals("POST") || c.method.equals("PATCH") ? c.method : "PUT";
        if (c.is("GET", "car_driver")) {
            return ok(userJson(c.user));
        }
        if (c.is(put, "car_driver")) {
            return updateAccount(c);
        }
        if (c.is("GET", "car_driver/parkings")) {
            return parkings(c);
        }
        if (c.is("GET", "car_driver/secured_parkings")) {
            return ownedParkings(c);
        }
        if (c.is("GET", "car_driver/secured_parkings/(\\d+)/requests")) {
            return requests(c, c.id(1));
        }
        if (c.is(put, "car_driver/requests/(\\d+)/(approve|deny)")) {
            return answerRequest(c, c.id(1), c.match.group(2).equals("approve"));
        }
        if (c.is("GET", "car_driver/smart_keys")) {
            return smartKeys(c);
        }
        if (c.is("POST", "car_driver/smart_keys")) {
            return requestAccess(c);
        }
        if (c.is("GET", "car_driver/smart_keys/(\\d+)/access_command")) {
            return accessCommand(c, c.id(1));
        }
        if (c.is("POST", "car_driver/invitations")) {
            return invite(c);
        }
        if (c.is("GET", "car_driver/secured_parkings/(\\d+)/(\\w+)")
                || c.is("POST", "car_driver/secured_parkings/(\\d+)/(set_module_info_command|set_module_info_response)")) {
            return boxExchange(c, c.id(1), c.match.group(2));
        }
        if (c.is("GET", "ble_detail")) {
            return bleDetail(c);
        }
        if (c.is("POST", "box_logs")) {
            return boxLogs(c);
        }
        if (c.is("GET", "support_types")) {
            JsonArray types = new JsonArray();
            for (Data.SupportType t : data.supportTypes) {
                JsonObject type = new JsonObject();
                type.addProperty("id", t.id);
                type.addProperty("name", t.name);
                types.add(type);
            }
            return ok(types);
        }
        if (c.is("POST", "support_entries")) {
            return supportEntry(c);
        }
        return error(404, "not found");
    }

    private boolean authorize(Call c) {
        if (c.authorization == null || !c.authorization.startsWith("Bearer ")) {
            return false;
        }
        Integer userId = data.tokens.get(c.authorization.substring("Bearer ".length()).trim());
        c.user = userId == null ? null : data.user(userId);
        return c.user != null;
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    static Reply created(JsonElement body) {
        return new Reply(201, body);
    }

    // ---- JSON helpers

    /** The body as an object, or null when it is not a JSON object. */
    static JsonObject object(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The object under root (or the only object member), else the body itself. */
    static JsonObject unwrap(JsonObject body, String root) {
        if (body.has(root) && body.get(root).isJsonObject()) {
            return body.getAsJsonObject(root);
        }
        if (body.size() == 1) {
            JsonElement only = body.entrySet().iterator().next().getValue();
            if (only.isJsonObject()) {
                return only.getAsJsonObject();
            }
        }
        return body;
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer integer(JsonObject o, String name) {
        try {
            String s = string(o, name);
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Boolean bool(JsonObject o, String name) {
        String s = string(o, name);
        return s == null ? null : Boolean.valueOf(s.trim());
    }

    static String format(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm",
            "MMM d, yyyy h:mm:ss a", "yyyy-MM-dd"};

    /**
     * Reads the dates the app sends; text without a zone is taken in zone. Null if none fits.
     */
    static Date parseDate(String text, TimeZone zone) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.matches("\\d{9,}")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            f.setTimeZone(zone);
            ParsePosition at = new ParsePosition(0);
            Date date = f.parse(text, at);
            if (date != null && at.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    static Date parseDate(String text) {
        return parseDate(text, TimeZone.getTimeZone("UTC"));
    }

    static JsonArray ids(List<Integer> values) {
        JsonArray array = new JsonArray();
        for (Integer v : values) {
            array.add(new JsonPrimitive(v));
        }
        return array;
    }

    // ---- views

    JsonObject userJson(Data.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("birthdate", format(u.birthdate));
        o.addProperty("gender", u.gender);
        o.addProperty("newsletter", u.newsletter);
        o.addProperty("image_url", u.imageUrl);
        return o;
    }

    static JsonObject locationJson(Data.Parking p) {
        JsonObject o = new JsonObject();
        o.addProperty("address", p.address);
        o.addProperty("short_address", p.shortAddress);
        o.addProperty("latitude", p.latitude);
        o.addProperty("longitude", p.longitude);
        return o;
    }

    JsonObject smartKeyJson(Data.SmartKey k) {
        Data.Parking p = data.parking(k.parkingId);
        JsonObject o = new JsonObject();
        o.addProperty("id", k.id);
        o.addProperty("secured_parking_id", k.parkingId);
        o.addProperty("name", p == null ? null : p.name);
        o.addProperty("description", k.description);
        o.addProperty("email", k.email);
        o.addProperty("type", k.type);
        o.addProperty("is_active", k.active);
        o.addProperty("is_online", k.online);
        o.addProperty("start_time", format(k.startTime));
        o.addProperty("end_time", format(k.endTime));
        o.addProperty("access_command", k.active ? accessCommandOf(k) : null);
        JsonArray points = new JsonArray();
        for (Data.Box b : data.boxesOf(k.parkingId)) {
            JsonObject point = new JsonObject();
            point.addProperty("mac_address", b.macAddress);
            point.addProperty("module_id", b.moduleId);
            points.add(root("access_point", point));
        }
        o.add("access_points", points);
        return o;
    }

    static JsonObject root(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    static JsonObject requestJson(Data.AccessRequest r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("secured_parking_id", r.parkingId);
        o.addProperty("email", r.email);
        o.addProperty("description", r.description);
        o.addProperty("start_time", format(r.startTime));
        o.addProperty("end_time", format(r.endTime));
        o.addProperty("status", r.status);
        return o;
    }

    static JsonObject moduleInfoJson(Data.Box b) {
        JsonObject o = new JsonObject();
        o.addProperty("mac_address", b.macAddress);
        o.addProperty("module_id", b.moduleId);
        o.addProperty("module_name", b.moduleName);
        o.addProperty("start_time_offset", b.startTimeOffset);
        o.addProperty("end_time_offset", b.endTimeOffset);
        o.addProperty("allow_in", b.allowIn);
        o.addProperty("allow_out", b.allowOut);
        o.addProperty("btx_power", b.btxPower);
        return o;
    }

    String accessCommandOf(Data.SmartKey k) {
        List<Data.Box> boxes = data.boxesOf(k.parkingId);
        int[] modules = new int[boxes.size()];
        for (int i = 0; i < modules.length; i++) {
            modules[i] = boxes.get(i).moduleId;
        }
        return BoxProtocol.accessCommand(k.id, k.parkingId, k.startTime.getTime() / 1000,
                k.endTime.getTime() / 1000, k.directions, modules);
    }

    // ---- account

    private Reply token(Call c) {
        JsonObject body = object(c.body);
        if (body == null) {
            body = new JsonObject();
            for (Map.Entry<String, String> e : parseQuery(c.body.replace("+", "%20")).entrySet()) {
                body.addProperty(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : c.query.entrySet()) {
            if (!body.has(e.getKey())) {
                body.addProperty(e.getKey(), e.getValue());
            }
        }
        String grant = string(body, "grant_type");
        if (grant != null && !grant.equals("password")) {
            return new Reply(400, invalid("grant_type", "unsupported grant type").body);
        }
        String email = string(body, "email") != null ? string(body, "email") : string(body, "username");
        Data.User user = email == null ? null : data.userByEmail(email.trim());
        if (user == null || !user.password.equals(string(body, "password"))) {
            return error(400, "invalid credentials");
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", data.issueToken(user.email));
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 7200);
        token.addProperty("refresh_token", data.issueToken(user.email));
        return ok(token);
    }

    /** Checks the fields of a user form; registering also checks email and password. */
    private Errors checkUser(JsonObject f, boolean registering) {
        Errors errors = new Errors();
        for (String field : new String[]{"first_name", "last_name"}) {
            String value = string(f, field);
            if (value == null || value.trim().isEmpty()) {
                errors.add(field, "can't be blank");
            } else if (value.length() >= 50) {
                errors.add(field, "is too long (maximum is 49 characters)");
            }
        }
        String phone = string(f, "phone");
        if (phone != null && !phone.isEmpty() && !PHONE.matcher(phone).matches()) {
            errors.add("phone", "is invalid");
        }
        String birthdate = string(f, "birthdate");
        if (birthdate != null && (parseDate(birthdate) == null || parseDate(birthdate).after(new Date()))) {
            errors.add("birthdate", "is invalid");
        }
        if (registering) {
            String email = string(f, "email");
            if (email == null || !EMAIL.matcher(email.trim()).matches()) {
                errors.add("email", "is invalid");
            } else if (data.userByEmail(email.trim()) != null) {
                errors.add("email", "has already been taken");
            }
            String password = string(f, "password");
            if (password == null || password.length() < 6) {
                errors.add("password", "is too short (minimum is 6 characters)");
            }
            String confirmation = string(f, "confirm_password") != null ? string(f, "confirm_password")
                    : string(f, "password_confirmation");
            if (confirmation != null && !confirmation.equals(password)) {
                errors.add(f.has("confirm_password") ? "confirm_password" : "password_confirmation",
                        "doesn't match password");
            }
        }
        return errors;
    }

    private void applyUser(Data.User u, JsonObject f) {
        u.firstName = string(f, "first_name").trim();
        u.lastName = string(f, "last_name").trim();
        if (f.has("phone")) {
            u.phone = string(f, "phone");
        }
        if (f.has("birthdate")) {
            Date day = parseDate(string(f, "birthdate"));
            // A bare day is kept at noon UTC, so it shows as the same day in most zones.
            u.birthdate = day == null ? null : new Date(day.getTime() / 86400000L * 86400000L + 43200000L);
        }
        if (f.has("gender")) {
            u.gender = string(f, "gender");
        }
        if (bool(f, "newsletter") != null) {
            u.newsletter = bool(f, "newsletter");
        }
    }

    private Reply register(Call c) {
        JsonObject body = object(c.body);
        if (body == null) {
            return error(400, "malformed JSON");
        }
        JsonObject f = unwrap(body, "api_car_driver_fo_user");
        Errors errors = checkUser(f, true);
        if (errors.any()) {
            return errors.reply();
        }
        Data.User u = new Data.User();
        u.id = data.nextId++;
        u.email = string(f, "email").trim();
        u.password = string(f, "password");
        applyUser(u, f);
        data.users.add(u);
        return created(userJson(u));
    }

    private Reply updateAccount(Call c) {
        JsonObject body = object(c.body);
        if (body == null) {
            return error(400, "malformed JSON");
        }
        JsonObject f = unwrap(body, "api_car_driver_fo_user");
        Errors errors = checkUser(f, false);
        if (errors.any()) {
            return errors.reply();
        }
        applyUser(c.user, f);
        return ok(root("api_car_driver_fo_user", userJson(c.user)));
    }

    // ---- parkings and requests

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Reply parkings(Call c) {
        double lat;
        double lng;
        double radius;
        try {
            lat = Double.parseDouble(c.query.get("latitude"));
            lng = Double.parseDouble(c.query.get("longitude"));
            radius = c.query.containsKey("radius") ? Double.parseDouble(c.query.get("radius")) : 3;
        } catch (RuntimeException e) {
            return invalid("location", "latitude, longitude and radius must be numbers");
        }
        String criteria = c.query.get("criteria");
        List<Data.Parking> found = new ArrayList<>();
        for (Data.Parking p : data.parkings) {
            if (distance(lat, lng, p.latitude, p.longitude) <= radius
                    && (criteria == null || criteria.isEmpty() || criteria.equals(p.type))) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a.latitude, a.longitude),
                distance(lat, lng, b.latitude, b.longitude)));
        JsonArray list = new JsonArray();
        for (Data.Parking p : found) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("type", p.type);
            o.add("location", locationJson(p));
            o.add("admins", ids(p.adminIds));
            o.addProperty("all_spaces", p.allSpaces);
            o.addProperty("free_spaces", p.freeSpaces);
            o.addProperty("occupied_spaces", p.occupiedSpaces);
            o.addProperty("unknown_spaces", p.unknownSpaces);
            o.addProperty("is_favorite", false);
            list.add(o);
        }
        return ok(root("parkings_in_range", list));
    }

    private int pendingRequests(int parkingId) {
        int count = 0;
        for (Data.AccessRequest r : data.requests) {
            if (r.parkingId == parkingId && r.status.equals("pending")) {
                count++;
            }
        }
        return count;
    }

    private Reply ownedParkings(Call c) {
        JsonArray list = new JsonArray();
        for (Data.Parking p : data.parkings) {
            if (p.adminIds.contains(c.user.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("name", p.name);
                o.add("location", locationJson(p));
                o.addProperty("number_of_pending_requests", pendingRequests(p.id));
                list.add(root("parking", o));
            }
        }
        return ok(root("parkings", list));
    }

    /** Null when the user manages the parking, else the answer to give. */
    private Reply checkAdmin(Call c, int parkingId) {
        Data.Parking p = data.parking(parkingId);
        if (p == null) {
            return error(404, "secured parking not found");
        }
        // 404, not 403: the app takes a 403 (AuthFailureError) as a lost session and logs out.
        return p.adminIds.contains(c.user.id) ? null : error(404, "you do not manage this parking");
    }

    private Reply requests(Call c, int parkingId) {
        Reply denied = checkAdmin(c, parkingId);
        if (denied != null) {
            return denied;
        }
        JsonArray list = new JsonArray();
        for (Data.AccessRequest r : data.requests) {
            if (r.parkingId == parkingId && r.status.equals("pending")) {
                list.add(root("request", requestJson(r)));
            }
        }
        return ok(root("requests", list));
    }

    private Reply answerRequest(Call c, int requestId, boolean approve) {
        Data.AccessRequest r = data.request(requestId);
        if (r == null) {
            return error(404, "request not found");
        }
        Reply denied = checkAdmin(c, r.parkingId);
        if (denied != null) {
            return denied;
        }
        if (!r.status.equals("pending")) {
            return invalid("request", "has already been " + r.status);
        }
        r.status = approve ? "approved" : "denied";
        Data.SmartKey k = data.smartKey(r.smartKeyId);
        if (k != null) {
            k.active = approve;
        }
        return ok(root("request", requestJson(r)));
    }

    // ---- smart keys

    private Reply smartKeys(Call c) {
        String active = c.query.get("is_active");
        JsonArray list = new JsonArray();
        for (Data.SmartKey k : data.smartKeys) {
            if (k.email.equalsIgnoreCase(c.user.email)
                    && (active == null || active.isEmpty() || Boolean.parseBoolean(active) == k.active)) {
                list.add(root("smart_key", smartKeyJson(k)));
            }
        }
        return ok(root("smart_keys", list));
    }

    /** Reads {smart_key:{...}} and checks parking and times; fills key or returns errors. */
    private Errors readKey(JsonObject body, Data.SmartKey k) {
        Errors errors = new Errors();
        JsonObject f = body == null ? null : unwrap(body, "smart_key");
        if (f == null) {
            errors.add("smart_key", "is missing");
            return errors;
        }
        Integer parkingId = integer(f, "secured_parking_id");
        if (parkingId == null || data.parking(parkingId) == null) {
            errors.add("secured_parking_id", "does not exist");
        } else {
            k.parkingId = parkingId;
        }
        k.startTime = parseDate(string(f, "start_time"));
        k.endTime = parseDate(string(f, "end_time"));
        if (k.startTime == null) {
            errors.add("start_time", "is invalid");
        }
        if (k.endTime == null) {
            errors.add("end_time", "is invalid");
        } else if (k.startTime != null && !k.endTime.after(k.startTime)) {
            errors.add("end_time", "must be after the start time");
        } else if (!k.endTime.after(new Date())) {
            errors.add("end_time", "is in the past");
        }
        k.description = string(f, "description");
        k.email = string(f, "email");
        k.type = string(f, "type");
        return errors;
    }

    private Reply requestAccess(Call c) {
        Data.SmartKey k = new Data.SmartKey();
        Errors errors = readKey(object(c.body), k);
        if (errors.any()) {
            return errors.reply();
        }
        k.id = data.nextId++;
        k.email = c.user.email;
        k.type = "short_access";
        k.active = false;
        data.smartKeys.add(k);
        Data.AccessRequest r = new Data.AccessRequest();
        r.id = data.nextId++;
        r.parkingId = k.parkingId;
        r.userId = c.user.id;
        r.email = c.user.email;
        r.description = k.description;
        r.startTime = k.startTime;
        r.endTime = k.endTime;
        r.smartKeyId = k.id;
        data.requests.add(r);
        return created(root("smart_key", smartKeyJson(k)));
    }

    private Reply invite(Call c) {
        Data.SmartKey k = new Data.SmartKey();
        Errors errors = readKey(object(c.body), k);
        if (k.email == null || !EMAIL.matcher(k.email.trim()).matches()) {
            errors.add("email", "is invalid");
        }
        if (k.parkingId != 0 && !data.parking(k.parkingId).adminIds.contains(c.user.id)) {
            errors.add("secured_parking_id", "is not a parking you manage");
        }
        if (k.type != null && !KEY_TYPES.contains(k.type)) {
            errors.add("type", "is not a key type");
        }
        if (errors.any()) {
            return errors.reply();
        }
        k.id = data.nextId++;
        k.email = k.email.trim();
        if (k.type == null) {
            k.type = "short_access";
        }
        data.smartKeys.add(k);
        return created(root("smart_key", smartKeyJson(k)));
    }

    private Reply accessCommand(Call c, int keyId) {
        Data.SmartKey k = data.smartKey(keyId);
        if (k == null || !k.active || !k.email.equalsIgnoreCase(c.user.email)) {
            return error(404, "smart key not found");
        }
        if (!k.endTime.after(new Date())) {
            return invalid("smart_key", "has expired");
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_command", accessCommandOf(k));
        o.addProperty("end_time", format(k.endTime));
        return ok(o);
    }

    // ---- boxes

    private Reply bleDetail(Call c) {
        Data.Box b = data.box(String.valueOf(c.query.get("mac_address")));
        if (b == null) {
            return error(404, "box not found");
        }
        Reply denied = checkAdmin(c, b.parkingId);
        return denied != null ? denied : ok(moduleInfoJson(b));
    }

    /** Checks a ble_detail object, as set_module_info_command sends it. */
    private static Errors checkModuleInfo(JsonObject info) {
        Errors errors = new Errors();
        if (info == null) {
            errors.add("ble_detail", "is missing");
            return errors;
        }
        String name = string(info, "module_name");
        if (name == null || name.trim().isEmpty()) {
            errors.add("module_name", "can't be blank");
        } else if (name.length() > BoxProtocol.MAX_MODULE_NAME || !name.matches("[\\x20-\\x7E]*")) {
            errors.add("module_name", "must be at most 17 plain characters");
        }
        for (String field : new String[]{"start_time_offset", "end_time_offset"}) {
            Integer value = integer(info, field);
            if (value == null || value < 0 || value > 900) {
                errors.add(field, "must be between 0 and 900");
            }
        }
        Integer power = integer(info, "btx_power");
        if (power == null || power < 0 || power > 255) {
            errors.add("btx_power", "must be between 0 and 255");
        }
        return errors;
    }

    /**
     * The box exchanges: each *_command builds a command, each *_response reads the box's answer
     * and records it.
     */
    private Reply boxExchange(Call c, int parkingId, String action) {
        Reply denied = checkAdmin(c, parkingId);
        if (denied != null) {
            return denied;
        }
        Data.Parking parking = data.parking(parkingId);
        switch (action) {
            case "battery_command":
                return ok(command("battery_command", BoxProtocol.batteryCommand()));
            case "time_command":
                return ok(command("time_command", BoxProtocol.timeCommand()));
            case "set_time_command": {
                String zoneName = c.query.get("time_zone_name");
                if (zoneName == null || !(Arrays.asList(TimeZone.getAvailableIDs()).contains(zoneName)
                        || zoneName.matches("GMT[+-]\\d{1,2}(:?\\d{2})?"))) {
                    return invalid("time_zone_name", "is not a known time zone");
                }
                TimeZone zone = TimeZone.getTimeZone(zoneName);
                Date time = parseDate(c.query.get("time"), zone);
                if (time == null) {
                    return invalid("time", "is invalid");
                }
                return ok(command("set_time_command", BoxProtocol.setTimeCommand(time.getTime() / 1000,
                        zone.getOffset(time.getTime()) / 60000)));
            }
            case "set_f_key_command": {
                byte[] key = new byte[8];
                random.nextBytes(key);
                parking.pendingFKey = BoxProtocol.hex(key);
                return ok(command("set_fkey_command", BoxProtocol.setFKeyCommand(key)));
            }
            case "set_module_info_command": {
                JsonObject body = object(c.body);
                JsonObject info = body == null || !body.has("ble_detail") || !body.get("ble_detail").isJsonObject()
                        ? null : body.getAsJsonObject("ble_detail");
                Errors errors = checkModuleInfo(info);
                Data.Box box = data.box(String.valueOf(string(body, "mac_address")));
                if (box == null || box.parkingId != parkingId) {
                    errors.add("mac_address", "is not a box of this parking");
                }
                if (errors.any()) {
                    return errors.reply();
                }
                return ok(command("set_module_info_command", BoxProtocol.setModuleInfoCommand(box.moduleId,
                        string(info, "module_name"), integer(info, "start_time_offset"),
                        integer(info, "end_time_offset"), Boolean.TRUE.equals(bool(info, "allow_in")),
                        Boolean.TRUE.equals(bool(info, "allow_out")), integer(info, "btx_power"))));
            }
            case "battery_response":
            case "time_response":
            case "set_time_response":
            case "set_f_key_response":
            case "set_module_info_response":
                return boxAnswer(c, parking, action);
            default:
                return error(404, "not found");
        }
    }

    private static JsonObject command(String name, String command) {
        JsonObject o = new JsonObject();
        o.addProperty(name, command);
        return o;
    }

    private static JsonObject response(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("response", text);
        return o;
    }

    static String boxTime(long seconds, int offsetMinutes) {
        SimpleDateFormat f = new SimpleDateFormat(BOX_TIME_FORMAT, Locale.US);
        f.setTimeZone(new SimpleTimeZone(offsetMinutes * 60000, "box"));
        return f.format(new Date(seconds * 1000));
    }

    private Reply boxAnswer(Call c, Data.Parking parking, String action) {
        JsonObject body = null;
        String hex = c.query.get("response");
        if (action.equals("set_module_info_response")) {
            body = object(c.body);
            hex = string(body, "response");
        }
        int opcode = action.equals("battery_response") ? BoxProtocol.BATTERY
                : action.equals("time_response") ? BoxProtocol.TIME
                : action.equals("set_time_response") ? BoxProtocol.SET_TIME
                : action.equals("set_f_key_response") ? BoxProtocol.SET_F_KEY : BoxProtocol.SET_MODULE_INFO;
        BoxProtocol.Frame answer = BoxProtocol.parseAnswer(hex == null ? null : hex.trim());
        if (answer == null || answer.opcode != opcode) {
            return invalid("response", "is not a box answer to this command");
        }
        Data.Box box = data.box(parking.id, answer.moduleId);
        if (box == null) {
            return invalid("response", "comes from a box of another parking");
        }
        if (answer.status != BoxProtocol.OK) {
            JsonObject o = new JsonObject();
            o.add("response", null);
            o.addProperty("error", "the box refused the command (status " + answer.status + ")");
            return ok(o);
        }
        byte[] d = answer.data;
        switch (opcode) {
            case BoxProtocol.BATTERY:
                if (d.length < 1) {
                    return invalid("response", "has no battery level");
                }
                box.batteryLevel = d[0] & 0xFF;
                return ok(response(String.valueOf(box.batteryLevel)));
            case BoxProtocol.TIME:
            case BoxProtocol.SET_TIME:
                if (d.length < 6) {
                    return invalid("response", "has no box time");
                }
                box.lastTime = new Date(BoxProtocol.get(d, 0, 4) * 1000);
                box.lastOffsetMinutes = BoxProtocol.getShort(d, 4);
                return ok(response(boxTime(BoxProtocol.get(d, 0, 4), box.lastOffsetMinutes)));
            case BoxProtocol.SET_F_KEY:
                if (parking.pendingFKey != null) {
                    parking.fKey = parking.pendingFKey;
                    parking.pendingFKey = null;
                }
                return ok(response("F-key set on " + box.moduleName));
            default:
                JsonObject info = body.has("ble_detail") && body.get("ble_detail").isJsonObject()
                        ? body.getAsJsonObject("ble_detail") : null;
                Errors errors = checkModuleInfo(info);
                if (errors.any()) {
                    return errors.reply();
                }
                box.moduleName = string(info, "module_name");
                box.startTimeOffset = integer(info, "start_time_offset");
                box.endTimeOffset = integer(info, "end_time_offset");
                box.allowIn = Boolean.TRUE.equals(bool(info, "allow_in"));
                box.allowOut = Boolean.TRUE.equals(bool(info, "allow_out"));
                box.btxPower = integer(info, "btx_power");
                return ok(response("Module info saved on " + box.moduleName));
        }
    }

    /** Stores the logs; a log whose response is an access answer with status 0 counts an opening. */
    private Reply boxLogs(Call c) {
        JsonElement body;
        try {
            body = new JsonParser().parse(c.body);
        } catch (RuntimeException e) {
            return error(400, "malformed JSON");
        }
        if (body.isJsonObject() && body.getAsJsonObject().has("box_logs")) {
            body = body.getAsJsonObject().get("box_logs");
        }
        if (!body.isJsonArray()) {
            return error(400, "expected a list of box logs");
        }
        JsonArray stored = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject log = e.getAsJsonObject().deepCopy();
            log.addProperty("id", data.nextId++);
            log.addProperty("fo_user_id", c.user.id);
            data.boxLogs.add(log);
            stored.add(log);
            BoxProtocol.Frame answer = BoxProtocol.parseAnswer(string(log, "response"));
            if (answer != null && answer.opcode == BoxProtocol.ACCESS && answer.status == BoxProtocol.OK) {
                Data.Box box = string(log, "mac_address") != null ? data.box(string(log, "mac_address")) : null;
                if (box != null) {
                    box.openCount++;
                }
            }
        }
        return created(root("box_logs", stored));
    }

    private Reply supportEntry(Call c) {
        JsonObject body = object(c.body);
        JsonObject entry = body == null ? null : unwrap(body, "support_entry");
        Errors errors = new Errors();
        if (entry == null) {
            return invalid("support_entry", "is missing");
        }
        String email = string(entry, "email");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            errors.add("email", "is invalid");
        }
        String phone = string(entry, "phone");
        if (phone != null && !phone.isEmpty() && !PHONE.matcher(phone).matches()) {
            errors.add("phone", "is invalid");
        }
        String description = string(entry, "description");
        if (description == null || description.trim().isEmpty()) {
            errors.add("description", "can't be blank");
        } else if (description.length() > 2000) {
            errors.add("description", "is too long (maximum is 2000 characters)");
        }
        Integer type = integer(entry, "support_entry_type_id");
        if (type == null || data.supportType(type) == null) {
            errors.add("support_entry_type_id", "is not a support type");
        }
        if (errors.any()) {
            return errors.reply();
        }
        JsonObject stored = entry.deepCopy();
        stored.addProperty("id", data.nextId++);
        stored.addProperty("support_entry_type_name", data.supportType(type).name);
        data.supportEntries.add(stored);
        return created(stored);
    }
}
