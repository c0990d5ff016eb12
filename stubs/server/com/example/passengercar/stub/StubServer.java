package com.example.passengercar.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST backend (the real one can't be had here): a small in-memory server
 * on the JDK's HttpServer that answers the requests HttpClient makes, under HOST + "api/".
 * Accounts, tokens and check codes live in memory and are computed from what was sent. One test
 * account with two cars is seeded, because the app has no way to add a car.
 * <p>
 * Run by itself: {@code main [port]} (default 8090). Tests start it in-process.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8090;
    public static final String TEST_USER = "testuser";
    public static final String TEST_PASSWORD = "test123456";
    /** the seeded security password: the app has no way to set a first one */
    public static final String TEST_SAFE_KEY = "135790";
    public static final String SERVICE_PHONE = "4008889999";

    /** The server's error text for a wrong password; the app looks for "密码不正确" in it. */
    static final String WRONG_PASSWORD = "用户名或密码不正确";

    static class Car {
        String vin;
        String plateNumber;
        String demio;
        String brandModel;
        /** the model's equipment level; an S7 "qjb" has the air cleaner and the seat heating and ventilation */
        String configCode = "";

        /** T-box parameters: 0010 Wi-Fi name, 0011 Wi-Fi password, 0012 Wi-Fi switch */
        final Map<String, String> tboxParams = new HashMap<>();
        /** modify command uuid -> its result */
        final Map<String, String> paramCommands = new HashMap<>();
        /** the car's reported state, in the shape the status replies carry */
        final JSONObject state;
        /** remote command uuid -> {action, result, vin} */
        final Map<String, JSONObject> commands = new HashMap<>();
        /** status refresh uuid, answered with the state as it then is */
        final java.util.Set<String> refreshes = new java.util.HashSet<>();
        /** health check uuid -> its report */
        final Map<String, JSONObject> checkups = new LinkedHashMap<>();
        /** what the car has reported, newest last: low-power alarms and state changes (fireState codes) */
        final List<JSONObject> alarms = new ArrayList<>();
        final List<JSONObject> fireStates = new ArrayList<>();
        /** what each day's driving used: {time (the day's start), mileage (km), fuel (L)} */
        final List<JSONObject> trips = new ArrayList<>();
        /** electronic fences, as the app sends them, with an id; fence command uuid -> its result */
        final List<JSONObject> fences = new ArrayList<>();
        /** the car's default service station id */
        String station;
        /** maintenance bookings, with the station's dealer code, date and slot id */
        final List<JSONObject> reservations = new ArrayList<>();
        /** repair requests and road-rescue calls */
        final List<JSONObject> repairs = new ArrayList<>();
        final List<JSONObject> rescues = new ArrayList<>();
        /** the last place sent to the car's navigation: {name, lat, lon, cityCode} */
        JSONObject destination;
        final Map<String, String> fenceCommands = new HashMap<>();
        /** modules found faulty by a health check */
        final List<String> faults = new ArrayList<>();
        boolean online = true;
        int summonChecks;

        Car(String vin, String plateNumber, String demio, String brandModel) {
            tboxParams.put("0010", "car-" + vin.substring(vin.length() - 4));
            tboxParams.put("0011", "12345678");
            tboxParams.put("0012", "1");
            state = json("vin", vin, "mileage", 12680, "residueFuel", 42.5, "drivingMileage", 460, "defectTotal", 0,
                    "engSpd", 0, "useDays", 320, "latitude", 31.8206, "longitude", 117.2272, "heading", 90.0,
                    "doorState", json("drvDoorStatusLsc", 0, "psgDoorStatus", 0, "rlDoorStatus", 0, "rrDoorStatus", 0,
                            "tailgateStatus", 0, "hoodStatus", 0, "drvUnlockState", 0, "keyState", 0),
                    "winState", json("Win_Position_RSD_FL", 0, "Win_Position_RSD_FR", 0, "Win_Position_RSD_RL", 0, "Win_Position_RSD_RR", 0),
                    "acState", json("acStatus", 0, "acTemp", 23, "extTemp", 12, "inTemp", 16),
                    "tirePressure", json("flTirePres", 250, "frTirePres", 250, "rlTirePres", 240, "rrTirePres", 240),
                    "tempState", json("flTireTemp", 20, "frTireTemp", 20, "rlTireTemp", 19, "rrTireTemp", 19),
                    "otherState", json("skylightStatus", "0", "airCleanerStatus", "0", "airPurificationModel", "1", "pmValue", "35",
                            "leftSeatHeatingIns", "0", "rightSeatHeatingIns", "0", "leftSeatVentilationIns", "0", "rightSeatVentilationIns", "0",
                            // the engine as the car last reported it: "0" running, "1" off
                            "remoteBootStatus", "0", "lastDistanceRecordFireState", "1", "frontAirConditionerStatus", "1", "compressorPullRequest", "1",
                            "lfrontTempDisplay", "23", "frontBlowerGear", "1", "loopStatus", "1",
                            // "2": ready to drive itself to the owner; "endpointVerification" "1" once it arrives
                            "carWorkingModel", "2", "endpointVerification", "0", "summonLocation", ""));
            this.vin = vin;
            this.plateNumber = plateNumber;
            this.demio = demio;
            this.brandModel = brandModel;
        }

        JSONObject toJson() {
            return json("carid", vin, "vin", vin, "plateNumber", plateNumber, "demio", demio, "brandModel", brandModel, "plateColor", "蓝", "sim", "1440" + vin.substring(vin.length() - 7),
                    "repairstationid", station, "configCode", configCode);
        }
    }

    static class User {
        String userId = UUID.randomUUID().toString();
        String username;
        String password;
        String mobile;
        String name;
        String safeKey;
        String contactName = "";
        String contactPhone = "";
        String avatar = "";
        /** the car shown first; the first car until the owner picks another */
        String defaultVin;
        String pushChannel;
        boolean cancelRequested;
        /** alarm-push switches: "1" on, "0" off */
        String collisionPush = "1";
        String trailerPush = "1";
        final List<String> feedback = new ArrayList<>();
        List<Car> cars = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    final Map<String, User> users = new LinkedHashMap<>();
    /** access token -> user name */
    final Map<String, String> tokens = new HashMap<>();
    /** refresh token -> user name */
    final Map<String, String> refreshTokens = new HashMap<>();
    /** image check code uuid -> code */
    final Map<String, String> checkCodes = new HashMap<>();
    /** phone -> the last text "sent" to it by SMS (a check code, or a new password) */
    public final Map<String, String> sms = new HashMap<>();
    /** phone -> the SMS check code that phone was sent */
    final Map<String, String> smsCodes = new HashMap<>();
    /** activities and questionnaires published to every user, newest last */
    final List<JSONObject> activities = new ArrayList<>();
    /** service stations {stationid, dealerid, stationName, phone, address, latitude, longitude, city, cityCode (GB2260)} and parts */
    final List<JSONObject> stations = new ArrayList<>();
    final List<JSONObject> parts = new ArrayList<>();
    /** the slots a station takes bookings for each day */
    static final String[] SLOTS = {"09:00~10:00", "10:00~11:00", "14:00~15:00", "15:00~16:00"};
    final List<JSONObject> questionnaires = new ArrayList<>();
    /** what the UI-hijack SDK sent: its kind ("sync", "report") and its fields */
    public final List<String> hijackRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** uploaded file id -> bytes */
    final Map<String, byte[]> files = new HashMap<>();
    /** car model -> the file id of its picture, among the files */
    final Map<String, String> carPictures = new HashMap<>();
    /** user name -> the file ids of a pending security password reset */
    final Map<String, String> safeKeyApplications = new HashMap<>();

    public StubServer() {
        reset();
    }

    /** Forgets everything and seeds the test account again. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        refreshTokens.clear();
        checkCodes.clear();
        sms.clear();
        smsCodes.clear();
        files.clear();
        carPicture("S7", "656e176b-2ba0-4a9b-9bbb-0ef9a125527d", new Color(0x1565C0));
        carPicture("M4", "8470070a-46a7-44c9-b5e1-558fc3d479f2", new Color(0x2E7D32));
        safeKeyApplications.clear();
        User user = new User();
        user.username = TEST_USER;
        user.password = TEST_PASSWORD;
        user.mobile = "13800000000";
        user.name = "测试用户";
        user.safeKey = TEST_SAFE_KEY;
        Car first = new Car("LJ12EKS10J0000001", "皖A12345", "S7", "瑞风S7");
        first.configCode = "qjb";
        user.cars.add(first);
        Car second = new Car("LJ12EKS10J0000002", "皖A67890", "M4", "瑞风M4");
        // its T-box is not connected: it keeps its last state but takes no commands
        second.online = false;
        user.cars.add(second);
        users.put(user.username, user);
        activities.clear();
        questionnaires.clear();
        // what the cars reported and what was published before now: the app has no way to make these
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            carMessage(first, first.alarms, "alarmType", "4", now - (25 - i) * day);
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        double lat = first.state.optDouble("latitude");
        double lon = first.state.optDouble("longitude");
        for (int i = 59; i >= 0; i--) {
            // one trip a day from 8 o'clock at 40 km/h, northwards from where the car stands
            double km = 20.0 + i % 7 * 5;
            long on = today.getTimeInMillis() - i * day + 8 * 3600 * 1000L;
            first.trips.add(json("time", today.getTimeInMillis() - i * day, "mileage", km, "fuel", 1.6 + i % 7 * 0.4,
                    "fireOnTime", on, "fireOffTime", on + (long) (km / 40 * 3600 * 1000), "fireOnLatitude", lat,
                    "fireOnLongitude", lon, "fireOffLatitude", lat + km / 111, "fireOffLongitude", lon));
        }
        carMessage(first, first.fireStates, "fireState", "3", now - 2 * day);
        carMessage(first, first.fireStates, "fireState", "2", now - day);
        stations.clear();
        station("st-001", "D001", "合肥高新汽车服务站", "0551-65550101", "合肥市高新区创新大道100号", 31.8206, 117.1300, "合肥市", "340100");
        station("st-002", "D002", "合肥包河汽车服务站", "0551-65550102", "合肥市包河区徽州大道200号", 31.7900, 117.3000, "合肥市", "340100");
        station("st-003", "D003", "芜湖镜湖汽车服务站", "0553-65550103", "芜湖市镜湖区中山路300号", 31.3500, 118.3800, "芜湖市", "340200");
        station("st-004", "D004", "成都武侯汽车服务站", "028-65550104", "成都市武侯区人民南路400号", 30.6300, 104.0600, "成都市", "510100");
        first.station = "st-001";
        parts.clear();
        parts.add(json("uuid", "p1", "name", "机油滤清器", "barCode", "1012010", "price", 45.0, "description", "适用于全系车型", "picture", ""));
        parts.add(json("uuid", "p2", "name", "空气滤清器", "barCode", "1109010", "price", 60.0, "description", "适用于全系车型", "picture", ""));
        parts.add(json("uuid", "p3", "name", "前刹车片", "barCode", "3501080", "price", 280.0, "description", "前轮一套四片", "picture", ""));
        activities.add(json("description", "车主节试驾活动", "fileid", "", "releasetime", String.valueOf(now - 3 * day),
                "uri", "", "url", "http://127.0.0.1:" + DEFAULT_PORT + "/activities/1"));
        questionnaires.add(json("name", "用车体验调查", "queid", "q1", "publishTime", String.valueOf(now - 3 * day), "uri", "q/1"));
    }

    /** A model's picture: one solid car-coloured shape. */
    private void carPicture(String model, String fileId, Color color) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 90);
        g.setColor(color);
        g.fillRoundRect(10, 25, 140, 45, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        files.put(fileId, png.toByteArray());
        carPictures.put(model, fileId);
    }

    private void station(String id, String dealer, String name, String phone, String address, double lat, double lon, String city, String code) {
        stations.add(json("stationid", id, "dealerid", dealer, "stationName", name, "phone", phone, "address", address,
                "latitude", lat, "longitude", lon, "city", city, "cityCode", code));
    }

    private static void carMessage(Car car, List<JSONObject> list, String kind, String value, long time) {
        list.add(json("id", UUID.randomUUID().toString(), "vin", car.vin, kind, value, "creatTime", time, "lastModifyTime", time));
    }

    public synchronized String plateNumber(String vin) {
        return car(vin).plateNumber;
    }

    public synchronized String defaultVin(String username) {
        return users.get(username).defaultVin;
    }

    public synchronized long lastAlarmTime(String vin) {
        List<JSONObject> alarms = car(vin).alarms;
        return alarms.get(alarms.size() - 1).optLong("creatTime");
    }

    /** A car reports a low-power alarm now, as its T-box would. */
    public synchronized void reportLowPower(String vin) {
        Car car = car(vin);
        carMessage(car, car.alarms, "alarmType", "4", System.currentTimeMillis());
    }

    /** The backend publishes an activity to every user now. */
    public synchronized void publishActivity(String description) {
        activities.add(json("description", description, "fileid", "", "releasetime", String.valueOf(System.currentTimeMillis()), "uri", "", "url", ""));
    }

    /** One page, newest first, in the list shape the app reads. */
    private static JSONObject page(String name, List<JSONObject> all, Map<String, String> p) {
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
        int size = p.containsKey("size") ? Integer.parseInt(p.get("size")) : 20;
        List<JSONObject> newest = new ArrayList<>(all);
        java.util.Collections.reverse(newest);
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(newest.size(), (page + 1) * size); i++) {
            items.put(newest.get(i));
        }
        return json("_embedded", json(name, items), "page", json("size", size, "totalElements", newest.size(),
                "totalPages", (newest.size() + size - 1) / size, "number", page));
    }

    private static int countSince(List<JSONObject> list, String timeKey, String since) {
        long from = since == null ? 0 : Long.parseLong(since);
        int count = 0;
        for (JSONObject item : list) {
            if (Long.parseLong(item.opt(timeKey).toString()) > from) {
                count++;
            }
        }
        return count;
    }

    public void start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // one request never waits behind another (the state itself is guarded by this object)
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The code behind the newest image check code, as a person would read it off the picture. */
    public synchronized String lastCheckCode() {
        String last = null;
        for (String code : checkCodes.values()) {
            last = code;
        }
        return last;
    }

    /** The last text sent by SMS to a phone, as its owner would read it. */
    public synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    public synchronized String pendingSafeKeyApplication(String username) {
        return safeKeyApplications.get(username);
    }

    /** What the test user sees of their own account on the server side. */
    public synchronized String userField(String username, String field) {
        User user = users.get(username);
        switch (field) {
            case "avatar": return user.avatar;
            case "pushChannel": return user.pushChannel;
            case "cancelRequested": return String.valueOf(user.cancelRequested);
            case "feedback": return String.join("\n", user.feedback);
            case "collisionPush": return user.collisionPush;
            case "trailerPush": return user.trailerPush;
            default: throw new IllegalArgumentException(field);
        }
    }

    /** The car's reported state: a top-level field, or "group.field" inside one of its groups. */
    public synchronized String carState(String vin, String field) {
        JSONObject state = car(vin).state;
        int dot = field.indexOf('.');
        return dot < 0 ? state.opt(field).toString() : state.optJSONObject(field.substring(0, dot)).opt(field.substring(dot + 1)).toString();
    }

    /** Marks a module faulty, as the car's diagnostics would. */
    public synchronized void reportFault(String vin, String module) {
        car(vin).faults.add(module);
    }

    public synchronized List<JSONObject> fences(String vin) {
        return new ArrayList<>(car(vin).fences);
    }

    public synchronized String defaultStation(String vin) {
        return car(vin).station;
    }

    /** What the car's owner asked for: "reservations", "repairs" or "rescues". */
    public synchronized List<JSONObject> requests(String vin, String kind) {
        Car car = car(vin);
        return new ArrayList<>(kind.equals("reservations") ? car.reservations : kind.equals("repairs") ? car.repairs : car.rescues);
    }

    public synchronized JSONObject destination(String vin) {
        return car(vin).destination;
    }

    /** The car's T-box loses its connection. */
    public synchronized void disconnect(String vin) {
        car(vin).online = false;
    }

    /** The car reports a new position. */
    public synchronized void placeCar(String vin, double latitude, double longitude) throws Exception {
        car(vin).state.put("latitude", latitude).put("longitude", longitude);
    }

    public synchronized String tboxParam(String vin, String paramId) {
        return car(vin).tboxParams.get(paramId);
    }

    private Car car(String vin) {
        for (User user : users.values()) {
            for (Car car : user.cars) {
                if (car.vin.equals(vin)) {
                    return car;
                }
            }
        }
        return null;
    }

    public synchronized boolean isTokenValid(String token) {
        return tokens.containsKey(token);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer().start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + port + "/");
    }

    // ---------------------------------------------------------------------------------------

    static class Reply {
        final int status;
        final String body;
        byte[] bytes;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply ok(Object json) {
        return new Reply(200, json.toString());
    }

    static Reply error(int status, String code, String message) {
        return new Reply(status, json("code", code, "errorCode", code, "message", message).toString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            byte[] upload = contentType != null && contentType.startsWith("multipart/form-data")
                    ? filePart(body, contentType.substring(contentType.indexOf("boundary=") + 9)) : null;
            synchronized (this) {
                reply = path.equals("/files/qrcode.png") ? qrCode()
                        : route(exchange.getRequestMethod(), path, params, upload, body,
                        exchange.getRequestHeaders().getFirst("X-Token"));
            }
        } catch (Exception e) {
            reply = error(500, "server.error", String.valueOf(e));
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? "image/png" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    Reply route(String method, String path, Map<String, String> p, byte[] upload, byte[] body, String token) throws Exception {
        if (path.startsWith("/misarel/")) {
            // the UI-hijack SDK's report and sync: kept, with nothing to report back
            hijackRequests.add(path.substring("/misarel/".length()) + " " + new JSONObject(p));
            return new Reply(200, "");
        }
        if (path.startsWith("/filemanager/download/")) {
            Reply file = new Reply(200, "");
            file.bytes = files.get(path.substring("/filemanager/download/".length()));
            return file.bytes == null ? error(404, "file.unknown", "文件不存在") : file;
        }
        if (!path.startsWith("/api/")) {
            return error(404, "not.found", "未找到: " + path);
        }
        String api = path.substring("/api/".length());
        switch (method + " " + api) {
            case "POST login":
                return login(p.get("username"), p.get("password"));
            case "POST token/refresh":
                return refresh(p.get("refresh_token"));
            case "GET checkcode":
                return checkCode();
            case "POST checkcode/verify":
                return verifyCheckCode(p.get("uuid"), p.get("code"));
            case "POST sms/send":
                return sendSmsCode(p.get("mobile"));
            case "POST register":
                return register(p);
            case "POST password/forget":
                return forgetPassword(p.get("mobile"), p.get("smscode"));
            case "POST files":
                return upload(upload);
            case "GET service/phone":
                return ok(json("telephone", SERVICE_PHONE));
            case "GET car-pictures":
                String picture = carPictures.get(p.get("model"));
                return ok(picture == null ? new JSONArray() : new JSONArray().put(json("name", p.get("model"),
                        "url", "http://127.0.0.1:" + server.getAddress().getPort() + "/filemanager/download/" + picture)));
            case "GET app/qrcode":
                return ok(json("android", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/qrcode.png"));
        }
        User user = token == null ? null : users.get(tokens.get(token));
        if (user == null) {
            return error(401, "token.invalid", "登录超时或异常登录");
        }
        switch (method + " " + api) {
            case "POST logout":
                tokens.remove(token);
                refreshTokens.values().removeIf(name -> name.equals(user.username));
                return ok(json());
            case "GET user/info":
                return ok(userInfo(user));
            case "GET cars":
                return ok(cars(user));
            case "POST user/password":
                return changePassword(user, p);
            case "POST user/safekey":
                return changeSafeKey(user, p);
            case "POST user/safekey/apply":
                return applySafeKey(user, p);
            case "POST user/mobile":
                return changeMobile(user, p);
            case "POST user/avatar":
                user.avatar = p.get("avatar");
                return ok(json());
            case "POST feedback":
                user.feedback.add(p.get("content"));
                return ok(json());
            case "POST user/push-channel":
                user.pushChannel = "true".equals(p.get("enabled")) ? p.get("channelId") : null;
                return ok(json());
            case "POST user/safekey/verify":
                return user.safeKey != null && user.safeKey.equals(p.get("safeKey")) ? ok(json())
                        : error(400, "safekey.wrong", "安防密码错误");
            case "GET user/warn-push":
                return ok(warnPush(user));
            case "POST user/warn-push":
                if ("2".equals(p.get("type"))) {
                    user.collisionPush = p.get("state");
                } else {
                    user.trailerPush = p.get("state");
                }
                return ok(warnPush(user));
            case "GET reminders":
                return reminders(user, p);
            case "GET activities":
                return ok(page("activityResponses", activities, p));
            case "GET questionnaires":
                return ok(page("questionnaireResponses", questionnaires, p));
            case "POST user/emergency-contact":
                user.contactName = p.get("name");
                user.contactPhone = p.get("mobile");
                return ok(json());
        }
        if (method.equals("POST") && api.equals("cars/default")) {
            Car car = car(p.get("carId"));
            if (car == null || !user.cars.contains(car)) {
                return error(404, "car.unknown", "车辆不存在");
            }
            user.defaultVin = car.vin;
            return ok(json("defaultCarid", car.vin));
        }
        if (method.equals("GET") && (api.startsWith("stations") || api.startsWith("dealers/") || api.startsWith("parts"))) {
            return serviceRequest(user, api, p);
        }
        if (api.startsWith("cars/")) {
            String[] part = api.split("/");
            Car car = part.length > 1 ? car(part[1]) : null;
            if (car == null || !user.cars.contains(car)) {
                return error(404, "car.unknown", "车辆不存在");
            }
            return carRequest(user, method, part, car, p, body);
        }
        return error(404, "not.found", "未找到: " + path);
    }

    private Reply carRequest(User user, String method, String[] part, Car car, Map<String, String> p, byte[] body) throws Exception {
        String sub = part.length > 2 ? String.join("/", java.util.Arrays.copyOfRange(part, 2, part.length)) : "";
        if (method.equals("GET") && sub.isEmpty()) {
            return ok(car.toJson());
        }
        if (method.equals("POST") && sub.equals("plate")) {
            car.plateNumber = p.get("plateNumber");
            return ok(car.toJson());
        }
        if (method.equals("GET") && sub.equals("fuel")) {
            return ok(fuel(car, p));
        }
        if (method.equals("GET") && sub.equals("trips")) {
            return ok(trips(car, Long.parseLong(p.get("from")), Long.parseLong(p.get("to"))));
        }
        if (method.equals("GET") && sub.equals("trips/points")) {
            return ok(trackPoints(car, Long.parseLong(p.get("from")), Long.parseLong(p.get("to"))));
        }
        if (method.equals("GET") && sub.equals("valuation")) {
            return ok(valuation(car));
        }
        if (method.equals("POST") && sub.equals("destination")) {
            car.destination = json("name", p.get("name"), "lat", p.get("lat"), "lon", p.get("lon"), "cityCode", p.get("cityCode"));
            return ok(json());
        }
        if (method.equals("POST") && sub.equals("station")) {
            car.station = p.get("stationId");
            return ok(car.toJson());
        }
        if (method.equals("POST") && sub.equals("reservations")) {
            JSONObject booking = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (!freeSlots(user, booking.optString("dealerCode"), booking.optString("revervationDate")).has(booking.optString("reservationTimeId"))) {
                return error(400, "slot.taken", "该时段已约满");
            }
            car.reservations.add(booking.put("time", System.currentTimeMillis()));
            return ok(json("id", UUID.randomUUID().toString()));
        }
        if (method.equals("GET") && sub.equals("reservations")) {
            JSONArray records = new JSONArray();
            for (JSONObject booking : car.reservations) {
                JSONObject station = stationById(booking.optString("stationid"));
                records.put(new JSONObject(booking.toString()).put("reservationDate", booking.optString("revervationDate"))
                        .put("latitude", station == null ? 0 : station.getDouble("latitude"))
                        .put("longitude", station == null ? 0 : station.getDouble("longitude")));
            }
            return ok(records);
        }
        if (method.equals("POST") && sub.equals("repairs")) {
            car.repairs.add(json("stationId", p.get("stationId"), "phone", p.get("phone"), "description", p.get("description"),
                    "time", System.currentTimeMillis()));
            // the request is taken with a plain-text reply; a JSON reply carries an error
            return new Reply(200, "OK");
        }
        if (method.equals("POST") && sub.equals("rescues")) {
            if (user.safeKey == null || !user.safeKey.equals(p.get("safeKey"))) {
                return error(400, "safekey.wrong", "安防密码错误");
            }
            car.rescues.add(json("providerType", p.get("providerType"), "time", System.currentTimeMillis()));
            return ok(json());
        }
        if (sub.equals("fences") && method.equals("GET")) {
            JSONArray fences = new JSONArray();
            // the quick fence leads the list
            for (boolean quick : new boolean[]{true, false}) {
                for (JSONObject fence : car.fences) {
                    if (fence.optBoolean("quickCreat") == quick) {
                        fences.put(fence);
                    }
                }
            }
            return ok(fences);
        }
        if (sub.equals("fences") && method.equals("POST")) {
            if (!car.online) {
                return offline();
            }
            saveFence(car, new JSONObject(new String(body, StandardCharsets.UTF_8)), "sourceId");
            String uuid = UUID.randomUUID().toString();
            car.fenceCommands.put(uuid, "1");
            return ok(json("uuid", uuid, "powerLevel", "1", "time", System.currentTimeMillis()));
        }
        if (method.equals("GET") && sub.startsWith("fences/commands/")) {
            String result = car.fenceCommands.get(part[part.length - 1]);
            return result == null ? error(404, "command.unknown", "指令不存在") : ok(json("result", result));
        }
        if (method.equals("POST") && sub.equals("fences/temp")) {
            return ok(saveFence(car, new JSONObject(new String(body, StandardCharsets.UTF_8)), "id"));
        }
        if (method.equals("DELETE") && sub.startsWith("fences/temp/")) {
            car.fences.removeIf(fence -> fence.optString("id").equals(part[part.length - 1]));
            return ok(json());
        }
        if (method.equals("GET") && sub.equals("alarms")) {
            return ok(page("alarmHistories", car.alarms, p));
        }
        if (method.equals("GET") && sub.equals("firestates")) {
            return ok(page("fireStatusHistories", car.fireStates, p));
        }
        if (method.equals("GET") && sub.equals("status")) {
            return ok(carState(car));
        }
        if (method.equals("POST") && (sub.equals("commands") || sub.equals("summon"))) {
            return command(user, car, new JSONObject(new String(body, StandardCharsets.UTF_8)));
        }
        if (method.equals("GET") && sub.startsWith("commands/")) {
            JSONObject command = car.commands.get(part[part.length - 1]);
            return command == null ? error(404, "command.unknown", "指令不存在") : ok(command);
        }
        if (method.equals("POST") && (sub.equals("status/refresh") || sub.equals("checkups"))) {
            if (!car.online) {
                return offline();
            }
            String uuid = UUID.randomUUID().toString();
            if (sub.equals("checkups")) {
                car.checkups.put(uuid, checkup(car));
            } else {
                car.refreshes.add(uuid);
            }
            return ok(json("uuid", uuid, "powerLevel", "1", "time", System.currentTimeMillis()));
        }
        if (method.equals("GET") && sub.startsWith("status/refresh/")) {
            return car.refreshes.contains(part[part.length - 1]) ? ok(carState(car)) : error(404, "command.unknown", "指令不存在");
        }
        if (method.equals("GET") && sub.startsWith("checkups/")) {
            String id = part[part.length - 1];
            JSONObject report = id.equals("latest") ? (car.checkups.isEmpty() ? null : new ArrayList<>(car.checkups.values()).get(car.checkups.size() - 1))
                    : car.checkups.get(id);
            return report == null ? error(404, "checkup.none", "暂无体检报告") : ok(report);
        }
        if (method.equals("POST") && sub.equals("wake")) {
            return car.online ? ok(json()) : offline();
        }
        if (method.equals("GET") && sub.equals("summon")) {
            JSONObject other = car.state.getJSONObject("otherState");
            // a summoned car is on its way at the first look and at the pick-up point by the next
            if (!other.optString("summonLocation").isEmpty()) {
                if ("0".equals(other.optString("endpointVerification")) && car.summonChecks++ > 0) {
                    other.put("endpointVerification", "1");
                }
            }
            return ok(json("carWorkingModel", other.optString("carWorkingModel"), "carLatitude", String.valueOf(car.state.getDouble("latitude")),
                    "carLongitude", String.valueOf(car.state.getDouble("longitude")), "confCarLocationSendSucc", "1",
                    "endpointVerification", other.optString("endpointVerification")));
        }
        if (method.equals("GET") && sub.equals("tbox/params")) {
            return ok(json("online", true, "tboxConfig", json("vin", car.vin, "uuid", UUID.randomUUID().toString(),
                    "time", System.currentTimeMillis(), "paramResult", new JSONObject(car.tboxParams))));
        }
        if (method.equals("POST") && sub.equals("tbox/params")) {
            if (!car.online) {
                return offline();
            }
            org.json.JSONArray params = new org.json.JSONArray(new String(body, StandardCharsets.UTF_8));
            for (int i = 0; i < params.length(); i++) {
                JSONObject param = params.getJSONObject(i);
                car.tboxParams.put(param.getString("paramId"), param.optString("paramValue"));
            }
            String uuid = UUID.randomUUID().toString();
            car.paramCommands.put(uuid, "0");
            return ok(json("uuid", uuid, "powerLevel", "1"));
        }
        if (method.equals("GET") && sub.startsWith("tbox/params/")) {
            String result = car.paramCommands.get(part[part.length - 1]);
            return result == null ? error(404, "command.unknown", "指令不存在") : ok(json("uuid", part[part.length - 1], "result", result));
        }
        return error(404, "not.found", "未找到: " + String.join("/", part));
    }

    /**
     * The car's driving between "from" and "to" (the last day, week or month when absent), summed
     * per day, per seven days or per thirty days as "unit" asks, with the totals.
     */
    private static JSONObject fuel(Car car, Map<String, String> p) throws Exception {
        long day = 24 * 3600 * 1000L;
        long bucket = "week".equals(p.get("unit")) ? 7 * day : "month".equals(p.get("unit")) ? 30 * day : day;
        long to = p.containsKey("to") ? Long.parseLong(p.get("to")) : System.currentTimeMillis();
        long from = p.containsKey("from") ? Long.parseLong(p.get("from")) : to - bucket;
        // every period of the range has a point, an empty one with zeros
        Map<Long, double[]> sums = new java.util.TreeMap<>();
        for (long start = from; start < to; start += bucket) {
            sums.put(start, new double[2]);
        }
        double mileage = 0;
        double fuel = 0;
        for (JSONObject trip : car.trips) {
            long time = trip.getLong("time");
            if (time < from || time >= to) {
                continue;
            }
            double[] sum = sums.get(from + (time - from) / bucket * bucket);
            sum[0] += trip.getDouble("mileage");
            sum[1] += trip.getDouble("fuel");
            mileage += trip.getDouble("mileage");
            fuel += trip.getDouble("fuel");
        }
        JSONArray mileageList = new JSONArray();
        JSONArray fuelList = new JSONArray();
        JSONArray avgList = new JSONArray();
        for (Map.Entry<Long, double[]> entry : sums.entrySet()) {
            double[] sum = entry.getValue();
            mileageList.put(json("time", entry.getKey(), "mileage", sum[0]));
            fuelList.put(json("time", entry.getKey(), "totalFuel", sum[1]));
            avgList.put(json("time", entry.getKey(), "avgFuel", sum[0] == 0 ? 0 : sum[1] * 100 / sum[0]));
        }
        return json("mileageList", mileageList, "totalFuelList", fuelList, "avgFuelList", avgList,
                "mileage", mileage, "totalFuel", fuel, "avgFuel", mileage == 0 ? 0 : fuel * 100 / mileage);
    }

    /**
     * Applies a fence the app sent: action 1 adds it, 2 replaces the one under idKey, 4 takes it
     * off the car, which deletes an enabled fence and keeps a disabled one. Only one fence is
     * enabled at a time.
     */
    private static JSONObject saveFence(Car car, JSONObject body, String idKey) throws Exception {
        String action = body.optString("action");
        String id = "1".equals(action) ? UUID.randomUUID().toString() : body.optString(idKey);
        car.fences.removeIf(fence -> fence.optString("id").equals(id));
        if ("4".equals(action) && body.optBoolean("useable")) {
            return json("id", id);
        }
        JSONObject fence = new JSONObject(body.toString()).put("id", id).put("vin", car.vin).put("time", System.currentTimeMillis());
        fence.remove("action");
        fence.remove("sourceId");
        if (fence.optBoolean("useable")) {
            for (JSONObject other : car.fences) {
                other.put("useable", false);
            }
        }
        car.fences.add(fence);
        return fence;
    }

    /**
     * Stations by GB2260 city code (a province code takes its cities), or the ones within 50 km
     * of lat/lon, nearest first; one station; a dealer's free slots on a day; parts, and the
     * first part whose name or code holds the key.
     */
    private Reply serviceRequest(User user, String api, Map<String, String> p) throws Exception {
        String[] part = api.split("/");
        if (api.equals("stations")) {
            List<JSONObject> found = new ArrayList<>();
            String city = p.get("city");
            for (JSONObject station : stations) {
                String code = station.getString("cityCode");
                if (city != null ? code.equals(city) || city.endsWith("0000") && code.startsWith(city.substring(0, 2))
                        : distance(station, Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon"))) < 50) {
                    found.add(station);
                }
            }
            if (city == null) {
                double lat = Double.parseDouble(p.get("lat"));
                double lon = Double.parseDouble(p.get("lon"));
                found.sort(java.util.Comparator.comparingDouble(station -> distance(station, lat, lon)));
            }
            JSONArray list = new JSONArray();
            for (JSONObject station : found) {
                list.put(new JSONObject(station.toString()).put("coordinate",
                        json("lat", station.getDouble("latitude"), "lon", station.getDouble("longitude"))));
            }
            return ok(json("_embedded", json("repairStationResponses", list)));
        }
        if (part[0].equals("stations")) {
            JSONObject station = stationById(part[1]);
            return station == null ? error(404, "station.unknown", "服务站不存在") : ok(station);
        }
        if (part[0].equals("dealers")) {
            JSONObject free = freeSlots(user, part[1], p.get("date"));
            JSONArray slots = new JSONArray();
            for (java.util.Iterator<String> it = free.keys(); it.hasNext(); ) {
                String id = it.next();
                slots.put(json("timeId", id, "revervationTime", free.getString(id)));
            }
            return ok(slots);
        }
        if (api.equals("parts")) {
            return ok(json("_embedded", json("carPartResponses", new JSONArray(parts)),
                    "page", json("size", parts.size(), "totalElements", parts.size(), "totalPages", 1, "number", 0)));
        }
        for (JSONObject item : parts) {
            if (item.getString("name").contains(p.get("key")) || item.getString("barCode").equals(p.get("key"))) {
                return ok(json("partCode", item.getString("barCode"), "partName", item.getString("name"),
                        "sunPrice", item.getDouble("price"), "series", item.getString("description")));
            }
        }
        return error(404, "part.unknown", "未找到该配件");
    }

    /** A dealer's slots on a day that no car of any user has booked: slot id -> time. */
    private JSONObject freeSlots(User user, String dealer, String date) throws Exception {
        JSONObject free = new JSONObject();
        for (int i = 0; i < SLOTS.length; i++) {
            free.put(String.valueOf(i + 1), SLOTS[i]);
        }
        for (User someone : users.values()) {
            for (Car car : someone.cars) {
                for (JSONObject booking : car.reservations) {
                    if (booking.optString("dealerCode").equals(dealer) && booking.optString("revervationDate").equals(date)) {
                        free.remove(booking.optString("reservationTimeId"));
                    }
                }
            }
        }
        return free;
    }

    private JSONObject stationById(String id) {
        for (JSONObject station : stations) {
            if (station.optString("stationid").equals(id)) {
                return station;
            }
        }
        return null;
    }

    /** Kilometres between a station and a point. */
    private static double distance(JSONObject station, double lat, double lon) {
        double dLat = Math.toRadians(station.optDouble("latitude") - lat);
        double dLon = Math.toRadians(station.optDouble("longitude") - lon) * Math.cos(Math.toRadians(lat));
        return 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    /** The trips that started between from and to, with their fuel per 100 km. */
    private static JSONArray trips(Car car, long from, long to) throws Exception {
        JSONArray trips = new JSONArray();
        for (JSONObject trip : car.trips) {
            long on = trip.getLong("fireOnTime");
            if (on >= from && on < to) {
                trips.put(new JSONObject(trip.toString()).put("vin", car.vin)
                        .put("avgFuel", trip.getDouble("fuel") * 100 / trip.getDouble("mileage")));
            }
        }
        return trips;
    }

    /** A point every ten seconds (about 111 m at 40 km/h) of every trip between from and to, on the straight way from its start to its end. */
    private static JSONArray trackPoints(Car car, long from, long to) throws Exception {
        JSONArray points = new JSONArray();
        for (JSONObject trip : car.trips) {
            long on = trip.getLong("fireOnTime");
            long off = trip.getLong("fireOffTime");
            for (long t = Math.max(on, from); t <= Math.min(off, to); t += 10 * 1000) {
                double part = (t - on) / (double) (off - on);
                points.put(json("latitude", trip.getDouble("fireOnLatitude") + part * (trip.getDouble("fireOffLatitude") - trip.getDouble("fireOnLatitude")),
                        "longitude", trip.getDouble("fireOnLongitude") + part * (trip.getDouble("fireOffLongitude") - trip.getDouble("fireOnLongitude"))));
            }
        }
        return points;
    }

    /**
     * What the car is worth today: its model's new price, less 15% a year since it was bought and
     * 0.2 yuan a kilometre on the odometer; a dealer offers 90% of that.
     */
    private static JSONObject valuation(Car car) throws Exception {
        double newPrice = "S7".equals(car.demio) ? 100000 : "M4".equals(car.demio) ? 130000 : 80000;
        long bought = System.currentTimeMillis() - car.state.getLong("useDays") * 24 * 3600 * 1000L;
        double years = car.state.getLong("useDays") / 365.0;
        int mileage = car.state.getInt("mileage");
        long today = Math.round(Math.max(0, newPrice * (1 - 0.15 * years) - mileage * 0.2));
        return json("carid", car.vin, "address", "合肥市", "createTime", bought, "mileage", mileage,
                "todayPrice", today, "dealerPrice", Math.round(today * 0.9));
    }

    /** How many of each kind arrived after the times the app last read them. */
    private Reply reminders(User user, Map<String, String> p) {
        Car car = car(p.get("carId"));
        if (car == null || !user.cars.contains(car)) {
            return error(404, "car.unknown", "车辆不存在");
        }
        int alarms = countSince(car.alarms, "creatTime", p.get("alarm"));
        int fires = countSince(car.fireStates, "creatTime", p.get("firestate"));
        int questions = countSince(questionnaires, "publishTime", p.get("ques"));
        int acts = countSince(activities, "releasetime", p.get("activity"));
        return ok(json("alarmCount", alarms, "alarmContent", json("desciption", alarms == 0 ? "" : "您有" + alarms + "条低电量提醒"),
                "fireStateCount", fires, "fireStateContent", json("desciption", fires == 0 ? "" : "您有" + fires + "条车辆状态通知"),
                "quesCount", questions, "quesContent", json("desciption", questions == 0 ? "" : "您有" + questions + "份问卷"),
                "activityCount", acts, "activityContent", json("desciption", acts == 0 ? "" : "您有" + acts + "个活动")));
    }

    private static Reply offline() {
        return new Reply(400, json("code", "tbox.not.online", "errorCode", "tbox.not.online",
                "message", json("powerLevel", "3")).toString());
    }

    private JSONObject carState(Car car) throws Exception {
        car.state.put("time", System.currentTimeMillis()).put("uuid", UUID.randomUUID().toString()).put("defectTotal", car.faults.size());
        return car.state;
    }

    /** A remote command: checks the security password, changes the car's state and keeps the result for polling. */
    private Reply command(User user, Car car, JSONObject request) throws Exception {
        if (user.safeKey == null || !user.safeKey.equals(request.optString("password"))) {
            return error(400, "safekey.error", "安防密码错误");
        }
        if (!car.online) {
            return offline();
        }
        int action = request.getInt("command");
        JSONObject params = request.optJSONObject("params");
        JSONObject door = car.state.getJSONObject("doorState");
        JSONObject win = car.state.getJSONObject("winState");
        JSONObject other = car.state.getJSONObject("otherState");
        JSONObject ac = car.state.getJSONObject("acState");
        String result = "1";
        switch (action) {
            case 1: door.put("drvUnlockState", 0); break;
            case 2: door.put("drvUnlockState", 1); break;
            case 3: break;
            // the car reports its air conditioner on as "0" and off as "1"
            case 4: ac.put("acStatus", 1); other.put("frontAirConditionerStatus", "0"); break;
            case 5: ac.put("acStatus", 0); other.put("frontAirConditionerStatus", "1"); break;
            case 6:
            case 7:
                for (String window : new String[]{"Win_Position_RSD_FL", "Win_Position_RSD_FR", "Win_Position_RSD_RL", "Win_Position_RSD_RR"}) {
                    win.put(window, action == 7 ? 100 : 0);
                }
                break;
            case 10:
                other.put("airCleanerStatus", "1");
                if (params != null && params.has("15") && !"9999".equals(params.getString("15"))) {
                    other.put("airPurificationModel", params.getString("15"));
                }
                break;
            case 11: other.put("airCleanerStatus", "0"); break;
            case 12: car.state.put("engSpd", 800); other.put("remoteBootStatus", "1").put("lastDistanceRecordFireState", "0"); break;
            case 16: car.state.put("engSpd", 0); other.put("remoteBootStatus", "0").put("lastDistanceRecordFireState", "1"); break;
            default:
                break;
        }
        // air conditioning, seats, skylight and summoning carry their values as parameters
        if (params != null) {
            applyParams(car, params);
        }
        String uuid = UUID.randomUUID().toString();
        car.commands.put(uuid, json("action", action, "result", result, "vin", car.vin, "uuid", uuid));
        return ok(json("uuid", uuid, "powerLevel", "1", "time", System.currentTimeMillis()));
    }

    private static void applyParams(Car car, JSONObject params) throws Exception {
        JSONObject other = car.state.getJSONObject("otherState");
        java.util.Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = params.getString(key);
            switch (key) {
                case "3": other.put("lfrontTempDisplay", value); car.state.getJSONObject("acState").put("acTemp", Integer.parseInt(value)); break;
                case "8": other.put("compressorPullRequest", value); break;
                case "9": other.put("loopStatus", value); break;
                case "13": other.put("frontAirConditionerStatus", "2".equals(value) ? "0" : "1"); car.state.getJSONObject("acState").put("acStatus", "2".equals(value) ? 1 : 0); break;
                case "14": other.put("frontBlowerGear", value); break;
                case "16": other.put("leftSeatHeatingIns", value); break;
                case "17": other.put("rightSeatHeatingIns", value); break;
                case "18": other.put("leftSeatVentilationIns", value); break;
                case "19": other.put("rightSeatVentilationIns", value); break;
                case "20": other.put("skylightStatus", "1".equals(value) ? "1" : "0"); break;
                case "21": other.put("summonLocation", value).put("endpointVerification", "0"); break;
                default: break;
            }
        }
    }

    /** The report of one health check: every module is OK unless it is among the car's faults. */
    private JSONObject checkup(Car car) throws Exception {
        JSONObject status = new JSONObject();
        for (String module : new String[]{"ICM", "EPS", "TBox", "PDC", "EMS", "ESC", "MP5", "BCM", "ABM", "TCU", "AVM", "TPMS", "PEPS", "HVAC"}) {
            status.put(module, car.faults.contains(module) ? "ERROR" : "OK");
        }
        return json("vin", car.vin, "time", System.currentTimeMillis(), "score", 100 - 10 * car.faults.size(),
                "result", car.faults.isEmpty() ? "0" : "1", "statusMap", status);
    }

    private JSONObject warnPush(User user) {
        return json("collision", user.collisionPush, "trailCar", user.trailerPush, "fence", "1", "lowBattery", "1", "secunity", "1");
    }

    private Reply issueTokens(User user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, user.username);
        refreshTokens.put(refresh, user.username);
        return ok(json("access_token", access, "refresh_token", refresh, "client_id", "app-" + user.userId.substring(0, 8), "uuid", user.userId, "token_type", "bearer"));
    }

    private Reply login(String username, String password) {
        User user = username == null ? null : users.get(username);
        if (user == null || !user.password.equals(password)) {
            return error(400, "login.failed", WRONG_PASSWORD);
        }
        return issueTokens(user);
    }

    private Reply refresh(String refreshToken) {
        String name = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (name == null) {
            return error(400, "refresh.failed", "登录已过期，请重新登录");
        }
        return issueTokens(users.get(name));
    }

    private Reply checkCode() throws IOException {
        String letters = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        String uuid = UUID.randomUUID().toString();
        checkCodes.put(uuid, code.toString());
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code.toString(), 12, 28);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return ok(json("uuid", uuid, "code", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    private Reply verifyCheckCode(String uuid, String code) {
        String expected = uuid == null ? null : checkCodes.remove(uuid);
        if (expected == null || code == null || !expected.equalsIgnoreCase(code)) {
            return error(400, "checkcode.wrong", "验证码错误");
        }
        return ok(json());
    }

    private Reply sendSmsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error(400, "mobile.invalid", "手机号格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        sms.put(phone, "您的验证码是" + code);
        // a success carries no JSON: the app's SMS handler takes a JSON body for an error
        return new Reply(200, "");
    }

    /** A code is good once, for the phone it was sent to. */
    private boolean useSmsCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private Reply register(Map<String, String> p) {
        String username = p.get("username");
        String mobile = p.get("mobile");
        if (users.containsKey(username)) {
            return error(400, "user.exists", "用户名已存在");
        }
        if (userByMobile(mobile) != null) {
            return error(400, "mobile.exists", "该手机号已注册");
        }
        if (!useSmsCode(mobile, p.get("smscode"))) {
            return error(400, "smscode.wrong", "验证码错误");
        }
        User user = new User();
        user.username = username;
        user.password = p.get("password");
        user.mobile = mobile;
        user.name = username;
        users.put(username, user);
        return ok(json("uuid", user.userId));
    }

    private Reply forgetPassword(String mobile, String code) {
        User user = userByMobile(mobile);
        if (user == null) {
            return error(400, "mobile.unknown", "该手机号未注册");
        }
        if (!useSmsCode(mobile, code)) {
            return error(400, "smscode.wrong", "验证码错误");
        }
        user.password = "pw" + String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, "您的新登录密码是" + user.password);
        tokens.values().removeIf(name -> name.equals(user.username));
        return ok(json());
    }

    private Reply changePassword(User user, Map<String, String> p) {
        if (!user.password.equals(p.get("oldPassword"))) {
            return error(400, "password.wrong", "Oauth2 修改密码失败");
        }
        if (!useSmsCode(user.mobile, p.get("smscode"))) {
            return error(400, "smscode.wrong", "验证码错误");
        }
        user.password = p.get("newPassword");
        return ok(json());
    }

    private Reply changeSafeKey(User user, Map<String, String> p) {
        if (user.safeKey == null || !user.safeKey.equals(p.get("oldSafeKey"))) {
            return error(400, "safekey.wrong", "原安防密码不正确");
        }
        if (!useSmsCode(user.mobile, p.get("smscode"))) {
            return error(400, "smscode.wrong", "验证码错误");
        }
        user.safeKey = p.get("newSafeKey");
        return ok(json());
    }

    private Reply applySafeKey(User user, Map<String, String> p) {
        String ids = p.get("drivingLicense") + "," + p.get("idCard");
        for (String id : ids.split(",")) {
            if (!files.containsKey(id)) {
                return error(400, "file.missing", "证件照片未上传");
            }
        }
        if (!useSmsCode(p.get("mobile"), p.get("smscode"))) {
            return error(400, "smscode.wrong", "验证码错误");
        }
        safeKeyApplications.put(user.username, ids);
        return ok(json());
    }

    private Reply changeMobile(User user, Map<String, String> p) {
        String newMobile = p.get("newMobile");
        if ("0".equals(p.get("smscode")) && user.mobile.equals(newMobile) && user.mobile.equals(p.get("oldMobile"))) {
            // the account cancellation request: the account goes after seven days
            user.cancelRequested = true;
            return ok(json("mobile", user.mobile));
        }
        if (!user.mobile.equals(p.get("oldMobile"))) {
            return error(400, "mobile.wrong", "原手机号不正确");
        }
        if (userByMobile(newMobile) != null) {
            return error(400, "mobile.exists", "该手机号已注册");
        }
        if (!useSmsCode(newMobile, p.get("smscode"))) {
            return error(400, "smscode.wrong", "验证码错误");
        }
        user.mobile = newMobile;
        return ok(json("mobile", newMobile));
    }

    private Reply upload(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return error(400, "file.empty", "上传失败");
        }
        String id = UUID.randomUUID().toString();
        files.put(id, bytes);
        return ok(json("fileid", id));
    }

    /** The app's download address as a QR code. */
    private Reply qrCode() throws Exception {
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/download/app.apk";
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(address, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Reply reply = new Reply(200, "");
        reply.bytes = png.toByteArray();
        return reply;
    }

    private JSONObject userInfo(User user) {
        Car car = user.defaultVin != null ? car(user.defaultVin) : user.cars.isEmpty() ? null : user.cars.get(0);
        return json("userid", user.userId, "name", user.name, "mobile", user.mobile, "avatar", user.avatar, "emergencyContact", user.contactPhone, "emergencyContactName", user.contactName, "defaultVin", car == null ? "" : car.vin, "defaultCar", car == null ? "" : car.plateNumber, "isTuser", false);
    }

    /** A bare array: the car management screen reads the list as one. */
    private JSONArray cars(User user) {
        JSONArray list = new JSONArray();
        for (Car car : user.cars) {
            list.put(car.toJson());
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------

    /** A JSON object from key, value, key, value, ... */
    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    /** The content of the first part of a multipart/form-data body. */
    static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("--" + boundary));
        int end = text.indexOf("\r\n--" + boundary, start);
        if (start < 0 || end < 0) {
            return null;
        }
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
