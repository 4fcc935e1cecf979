package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend, which is not to be had: one endpoint,
 * pt_cms/app/V1.0/api.json, whose form fields "module" and "action" pick the operation (POST
 * form, POST multipart or GET query), answering {ret_code, ret_msg, data}: 200 done, 205 the user
 * token is not valid, anything else refused with its reason. State lives in memory; data that
 * other apps create (agencies, course types) comes from seed.json. Uploaded files are served back
 * under resource/. The SMS gateway is not rebuilt: what it would send is kept (sms).
 * Start it with Backend.start(); main() runs it alone on a given port.
 */
public class Backend {

    /** An operation: the request's fields in, the reply's data out (or a Refusal). */
    interface Action {
        Object run(Request request);
    }

    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Request {
        final Map<String, String> fields = new HashMap<>();
        final List<byte[]> files = new ArrayList<>();
        final List<String> fileNames = new ArrayList<>();
        User user;

        String get(String name) {
            return fields.get(name);
        }

        String need(String name) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(400, "缺少参数" + name);
            }
            return value;
        }

        int number(String name, int fallback) {
            String value = fields.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    static final class User {
        int id;
        String account;
        String password;
        String tel;
        String token;
        int selectedInst;
        int points;
        int level;
        long vipEndDate;
        final Map<String, String> thirdIds = new HashMap<>();
        final Map<String, String> payAccounts = new HashMap<>();
        final List<Map<String, Object>> pointRecords = new ArrayList<>();
        final List<Map<String, Object>> incomes = new ArrayList<>();
        final List<Long> signIns = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> reservations = new ArrayList<>();
        final List<Map<String, Object>> complaints = new ArrayList<>();
        final List<Map<String, Object>> courses = new ArrayList<>();
        final List<Map<String, Object>> activities = new ArrayList<>();
        final Set<String> rewards = new HashSet<>();
        final List<Map<String, Object>> lives = new ArrayList<>();
        final List<Map<String, Object>> videos = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    final Gson gson = new Gson();
    final Map<String, Action> actions = new HashMap<>();
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, User> sessions = new ConcurrentHashMap<>();
    final Map<String, String> sms = new ConcurrentHashMap<>();
    final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, Object>> insts = new ConcurrentHashMap<>();
    final Map<String, byte[]> resources = new ConcurrentHashMap<>();
    final List<Map<String, Object>> agencies;
    final List<Map<String, Object>> courseTypes;
    final List<Map<String, Object>> messages;
    final List<Map<String, Object>> tasks;
    final Map<String, List<Map<String, Object>>> seed;
    /** The newest app version: buildNum, appVersion, updateDescription, foreUpdate. */
    final Map<String, Object> release = new HashMap<>();
    final Random random = new Random();
    private HttpServer server;
    private int nextId = 1000;

    Backend() {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        agencies = seed.get("agencies");
        courseTypes = seed.get("courseTypes");
        messages = seed.get("messages");
        tasks = seed.get("tasks");
        Accounts.register(this);
        Mine.register(this);
        Orders.register(this);
        Edu.register(this);
        Circle.register(this);
        Lives.register(this);
    }

    public static Backend start() throws IOException {
        return start(0);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/pt_cms/app/V1.0/api.json", backend::handleApi);
        backend.server.createContext("/resource/", backend::handleResource);
        backend.server.createContext("/vod/upload", exchange -> Lives.vodUpload(backend, exchange));
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String resourceUrl() {
        return url() + "resource/";
    }

    /** What the SMS gateway would have sent to this phone last; null if nothing. */
    public String sms(String phone) {
        return sms.get(phone);
    }

    /** The reviewer's verdict on an institution: 1 pending, 2 passed, 3 rejected, 4 lacking data. */
    public void review(int ptId, int state) {
        Accounts.review(this, ptId, state);
    }

    /**
     * A student paid this teacher (the student app does this on the real server) for a kind of
     * thing: course, match, activity, video or appointment.
     */
    public void studentPaid(String account, float money, String kind, String what) {
        Mine.income(this, account, money, kind, what);
    }

    /** A student rates the teacher: level 0 to 10 (10 is five stars). */
    public synchronized void rated(String account, int level) {
        users.get(account).level = level;
    }

    /** The platform sends a teacher a system message. */
    public synchronized void sendSystemMessage(String account, String title, String text) {
        users.get(account).messages.add(map("id", newId(), "title", title, "type", "sys", "text", text,
                "createDate", System.currentTimeMillis()));
    }

    /** The payment service (Alipay or WeChat Pay) confirms that an order was paid. */
    public void paymentConfirmed(String orderNumber) {
        synchronized (this) {
            Orders.confirm(this, orderNumber);
        }
    }

    /**
     * The teacher's institution publishes a course (type: the id of its course type), or an
     * activity ("type" activity) or contest ("type" match).
     */
    public synchronized void publish(String account, boolean course, String title, String type) {
        long now = System.currentTimeMillis();
        Map<String, Object> item = map("id", newId(), "publishDate", now, "state", 4,
                "enrolCount", 0, "type", type, "users", new ArrayList<>(), course ? "courseName" : "title", title);
        if (course) {
            Map<String, Object> inst = insts.get(users.get(account).selectedInst);
            item.putAll(map("typeName", Accounts.courseType(this, Integer.parseInt(type)).get("name"),
                    "address", inst == null ? "" : inst.get("address"), "startDate", now, "endDate", now + 30 * 24 * 3600 * 1000L,
                    "cover", "", "content", ""));
        }
        (course ? users.get(account).courses : users.get(account).activities).add(item);
    }

    /** Sets when a teacher's live package ends (the platform's own records). */
    public synchronized void livePackageEnds(String account, long endDate) {
        users.get(account).vipEndDate = endDate;
    }

    /** How long the push URLs handed out from now on stay valid (the live cloud's URL signing). */
    public void pushUrlsLast(long ms) {
        Lives.pushUrlLifetime = ms;
    }

    /** How long the next STS credentials handed out for the VOD service stay valid (one-shot). */
    public void nextStsTokenLasts(long ms) {
        Lives.nextStsLifetime = ms;
    }

    /** The videos a teacher registered after uploading them (the platform's own records). */
    public synchronized List<Map<String, Object>> videos(String account) {
        return new ArrayList<>(users.get(account).videos);
    }

    /** A video as the VOD service holds it; null if it has none of that id. */
    public byte[] vodVideo(String id) {
        return resources.get("vod/" + id);
    }

    /** The platform shuts a teacher out of the study circle. */
    public synchronized void disableCircle(String account) {
        Circle.disabled.add(users.get(account).id);
    }

    /** Publishes a new app version, as the release side of the real server does. */
    public void publishVersion(int buildNum, String versionName, boolean forceUpdate, byte[] apk) {
        Mine.publish(this, buildNum, versionName, forceUpdate, apk);
    }

    public void stop() {
        server.stop(0);
    }

    synchronized int newId() {
        return ++nextId;
    }

    User session(Request request) {
        User user = sessions.get(String.valueOf(request.get("usertoken")));
        if (user == null) {
            throw new Refusal(205, "token失效，请重新登录");
        }
        return user;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** One page (15 rows, from page 1) of a list, in BaseListEntity's form. */
    static Map<String, Object> page(List<?> all, int pageIndex) {
        pageIndex = Math.max(1, pageIndex);
        int size = 15;
        int from = Math.min((pageIndex - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        int totalPage = Math.max(1, (all.size() + size - 1) / size);
        return map("list", new ArrayList<>(all.subList(from, to)), "pageIndex", pageIndex, "pageSize", size,
                "totalCount", all.size(), "totalPage", totalPage, "firstPage", pageIndex == 1,
                "lastPage", pageIndex >= totalPage);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            Request request = parse(exchange);
            Action action = actions.get(request.get("module") + "/" + request.get("action"));
            if (action == null) {
                throw new Refusal(404, "未知操作" + request.get("module") + "/" + request.get("action"));
            }
            Object data;
            synchronized (this) {
                data = action.run(request);
            }
            reply = map("ret_code", 200, "ret_msg", "成功", "data", data);
        } catch (Refusal refusal) {
            reply = map("ret_code", refusal.code, "ret_msg", refusal.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = map("ret_code", 500, "ret_msg", "服务器错误");
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body);
    }

    /** Answers a request with the status and body. */
    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handleResource(HttpExchange exchange) throws IOException {
        byte[] body = resources.get(exchange.getRequestURI().getPath().substring("/resource/".length()));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, body);
    }

    /** Keeps a file under resource/ and gives its path there. */
    String store(byte[] content, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? fileName.substring(dot) : "");
        resources.put(path, content);
        return path;
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request.fields);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> fields) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] mark = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length() + 2;
        while (start > boundary.length() + 1 && start < body.length) {
            int end = indexOf(body, mark, start);
            if (end < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                request.files.add(content);
                request.fileNames.add(fileName);
            } else if (name != null) {
                request.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end + mark.length + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
