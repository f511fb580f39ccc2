// Stand-in for the app's server (britenex.anxious talks to it through RestHelper and
// GqlQueryAsy). Runs on the JDK (com.sun.net.httpserver) and fastjson:
//   POST /api/<name>  JSON body of params -> {"code":0,"msg":"","data":<value>}; code != 0 on
//                     refusal. /api/upload_log takes multipart/form-data: a part "file" (with
//                     its file name) and optionally "user_id"; data is the number of bytes kept.
//   POST /graphql     {"query":"...","variables":{...}} -> {"data":{"<field>":{"error":"",...}}}
//   GET  /media/<f>   placeholder media (.wav noise, .png/.jpg pictures) and uploaded images
//   GET  /<page>      simple HTML pages (agreement, privacy, about us, share, H5 screens)
// The catalogue is read from stubs/anxious/server/data.json (relative to the working
// directory, or the system property anxious.server.data, or the class path); what the app
// sends (profile changes, feedback, avatars, closed accounts, sessions) is kept in memory.
// Start: java -cp <classes> anxious.server.AnxiousServer [port]   (default 8080)
package anxious.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class AnxiousServer {

    static final int NOT_LOGGED_IN = 10001;
    static final int LOGIN_REFUSED = 10002;
    static final int FORBIDDEN = 10003;
    static final int BAD_PARAMS = 10004;
    static final int NOT_FOUND = 10005;

    private static HttpServer server;

    // Catalogue (from data.json) and what the app has sent since start.
    private static Map<String, Object> data;
    private static final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    private static final Map<String, Integer> sessions = new HashMap<>();
    private static final Set<String> usedCodes = new HashSet<>();
    private static final List<Map<String, Object>> advices = new ArrayList<>();
    private static final List<Map<String, Object>> taskStates = new ArrayList<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static int nextUserId;
    private static int nextAdviceId;

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AnxiousServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts serving on port (0: any free port) with the catalogue fresh; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        load();
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", AnxiousServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized void load() throws IOException {
        String text;
        Path file = Paths.get(System.getProperty("anxious.server.data", "stubs/anxious/server/data.json"));
        if (Files.exists(file)) {
            text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = AnxiousServer.class.getResourceAsStream("data.json")) {
                if (in == null) throw new IOException("data.json not found: " + file.toAbsolutePath());
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        data = (Map<String, Object>) parse(text);
        users.clear();
        sessions.clear();
        usedCodes.clear();
        advices.clear();
        taskStates.clear();
        uploads.clear();
        nextUserId = 1000;
        nextAdviceId = 0;
        for (Map<String, Object> user : list(data.get("users"))) {
            Map<String, Object> copy = new LinkedHashMap<>(user);
            copy.put("closed", false);
            users.put(num(copy.get("user_id")), copy);
            nextUserId = Math.max(nextUserId, num(copy.get("user_id")));
        }
        for (Map<String, Object> advice : list(data.get("advices"))) {
            advices.add(new LinkedHashMap<>(advice));
            nextAdviceId = Math.max(nextAdviceId, num(advice.get("id")));
        }
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + server.getAddress().getPort()) + "/";
            byte[] body = ex.getRequestBody().readAllBytes();
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                String api = path.substring(5);
                Object answer;
                if (api.equals("upload_log")) {
                    answer = uploadLog(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else {
                    Map<String, Object> params;
                    try {
                        Object parsed = body.length == 0 ? null : parse(new String(body, StandardCharsets.UTF_8));
                        params = parsed instanceof Map ? map(parsed) : new LinkedHashMap<>();
                    } catch (RuntimeException e) {
                        send(ex, 400, "text/plain", "bad JSON: " + e.getMessage());
                        return;
                    }
                    answer = api(api, params, cookies);
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", "unknown api " + api);
                } else {
                    send(ex, 200, "application/json", withBase(write(answer), base));
                }
            } else if (path.equals("/graphql") && "POST".equals(ex.getRequestMethod())) {
                Map<String, Object> request;
                try {
                    request = map(parse(new String(body, StandardCharsets.UTF_8)));
                } catch (RuntimeException e) {
                    send(ex, 400, "text/plain", "bad GraphQL request: " + e.getMessage());
                    return;
                }
                send(ex, 200, "application/json", withBase(write(graphql(request, cookies)), base));
            } else if (path.startsWith("/media/") && "GET".equals(ex.getRequestMethod())) {
                media(ex, path.substring(7));
            } else if ("GET".equals(ex.getRequestMethod()) && map(data.get("pages")).containsKey(path.substring(1))) {
                Map<String, Object> page = map(map(data.get("pages")).get(path.substring(1)));
                send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + page.get("title")
                        + "</title></head><body><h2>" + page.get("title") + "</h2>" + page.get("body") + "</body></html>");
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The JSON text with "{base}" (escaped as written) replaced by this server's address. */
    private static String withBase(String json, String base) {
        return json.replace("{base}", base);
    }

    private static Map<String, Object> ok(Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "");
        answer.put("data", value);
        return answer;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", null);
        return answer;
    }

    // ---- REST ----

    /** The answer to one API call, or null for an unknown API name. */
    private static synchronized Map<String, Object> api(String api, Map<String, Object> params, String cookies) {
        Map<String, Object> user = signedIn(cookies);
        switch (api) {
            case "wx_login": {
                String code = str(params.get("code"));
                if (code.isEmpty() || !usedCodes.add(code)) return fail(LOGIN_REFUSED, "无效的授权码");
                Map<String, Object> account = map(data.get("wx_account"));
                Map<String, Object> found = null;
                for (Map<String, Object> u : users.values()) {
                    if (u.get("openid").equals(account.get("openid")) && !Boolean.TRUE.equals(u.get("closed"))) found = u;
                }
                if (found == null) { // first sign-in of this WeChat account, or its account was closed
                    found = new LinkedHashMap<>(account);
                    found.put("user_id", ++nextUserId);
                    found.put("closed", false);
                    users.put(nextUserId, found);
                }
                found.put("token", UUID.randomUUID().toString());
                return ok(session(found));
            }
            case "long_login": {
                String token = str(params.get("token"));
                for (Map<String, Object> u : users.values()) {
                    if (!token.isEmpty() && token.equals(u.get("token")) && !Boolean.TRUE.equals(u.get("closed"))) {
                        return ok(session(u));
                    }
                }
                return fail(LOGIN_REFUSED, "登录已失效，请重新登录");
            }
            case "query_app_version":
                return ok(data.get("app_version"));
            case "query_relax_white_noise_type":
                return ok(data.get("white_noise_types"));
            case "query_angst_white_noise_audio_list":
                if (params.get("type_id") == null) return fail(BAD_PARAMS, "缺少 type_id");
                return ok(where(list(data.get("white_noise_audios")), "type_id", num(params.get("type_id"))));
            case "query_angst_home_course_list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : where(list(data.get("courses")), "sub_id", num(params.get("sub_id")))) {
                    if (Boolean.TRUE.equals(params.get("is_home")) && !Boolean.TRUE.equals(c.get("is_home"))) continue;
                    Map<String, Object> item = pick(c, "course_id", "course_name", "sub_id", "angst_cover", "angst_image");
                    item.put("total", list(c.get("lessons")).size());
                    out.add(item);
                }
                return ok(out);
            }
            case "query_angst_course_audios": {
                List<Map<String, Object>> found = where(list(data.get("courses")), "course_id", num(params.get("course_id")));
                if (found.isEmpty()) return fail(NOT_FOUND, "课程不存在");
                Map<String, Object> c = found.get(0);
                Map<String, Object> out = pick(c, "course_id", "course_name", "angst_picture", "angst_bgimg");
                List<Object> lessons = new ArrayList<>();
                for (Map<String, Object> lesson : list(c.get("lessons"))) {
                    Map<String, Object> item = new LinkedHashMap<>(lesson);
                    item.put("course_id", c.get("course_id"));
                    lessons.add(item);
                }
                out.put("sub_audios", lessons);
                return ok(out);
            }
            case "get_random_user_face_img": {
                List<Object> faces = new ArrayList<>(list(data.get("user_faces")));
                Collections.shuffle(faces);
                List<Object> out = new ArrayList<>();
                for (Object face : faces.subList(0, Math.min(faces.size(), num(data.get("user_faces_count"))))) {
                    out.add(Collections.singletonMap("face_img", face));
                }
                return ok(out);
            }
            case "query_relax_audio_list":
                return ok(data.get("relax_audios"));
            case "query_bedtime_prepare_items":
                return ok(data.get("bedtime"));
            case "query_share_posters": {
                List<Map<String, Object>> posters = where(list(data.get("share_posters")), "type", num(params.get("type")));
                return ok(params.get("type_id") == null ? posters : where(posters, "type_id", num(params.get("type_id"))));
            }
            case "user_cur_task_state": {
                Map<String, Object> state = pick(params, "title", "step", "is_receive");
                state.put("user_id", user == null ? null : user.get("user_id"));
                taskStates.add(state);
                return ok("");
            }
            default:
                break;
        }
        // The rest act for the signed-in user named by the session cookie.
        if (!List.of("query_user_total_replys", "query_user_advice_list", "delete_advice_feedback",
                "add_advice_feedback", "query_advice_detail", "update_face_img").contains(api)) {
            return null;
        }
        if (user == null) return fail(NOT_LOGGED_IN, "请先登录");
        int userId = num(user.get("user_id"));
        if (params.get("user_id") != null && num(params.get("user_id")) != userId) return fail(FORBIDDEN, "无权操作");
        List<Map<String, Object>> mine = where(advices, "user_id", userId);
        switch (api) {
            case "query_user_total_replys": {
                int count = 0;
                for (Map<String, Object> a : mine) {
                    if (num(a.get("reply_status")) == 1 && num(a.get("read_status")) == 0) count++;
                }
                return ok(count);
            }
            case "query_user_advice_list": {
                List<Object> out = new ArrayList<>();
                for (int i = mine.size() - 1; i >= 0; i--) {
                    out.add(pick(mine.get(i), "id", "content", "created_at", "reply_status", "read_status"));
                }
                return ok(out);
            }
            case "delete_advice_feedback": {
                for (Iterator<Map<String, Object>> it = advices.iterator(); it.hasNext(); ) {
                    Map<String, Object> a = it.next();
                    if (num(a.get("id")) == num(params.get("advice_id")) && num(a.get("user_id")) == userId) {
                        it.remove();
                        return ok("");
                    }
                }
                return fail(NOT_FOUND, "反馈不存在");
            }
            case "add_advice_feedback": {
                String content = str(params.get("content")).trim();
                if (content.isEmpty()) return fail(BAD_PARAMS, "请输入反馈内容");
                int id = ++nextAdviceId;
                List<Object> images = new ArrayList<>();
                for (Object image : params.get("images") instanceof List ? (List<?>) params.get("images") : List.of()) {
                    String name = "feedback_" + id + "_" + images.size() + ".jpg";
                    try {
                        uploads.put(name, Base64.getMimeDecoder().decode(str(image)));
                    } catch (IllegalArgumentException e) {
                        nextAdviceId--;
                        return fail(BAD_PARAMS, "图片格式错误");
                    }
                    images.add("{base}media/" + name);
                }
                Map<String, Object> advice = new LinkedHashMap<>();
                advice.put("id", id);
                advice.put("user_id", userId);
                advice.put("content", content);
                advice.put("images", images);
                advice.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                advice.put("reply_status", 0);
                advice.put("reply_content", "");
                advice.put("read_status", 0);
                advices.add(advice);
                return ok(id);
            }
            case "query_advice_detail": {
                for (Map<String, Object> a : mine) {
                    if (num(a.get("id")) == num(params.get("advice_id"))) {
                        if (num(a.get("reply_status")) == 1) a.put("read_status", 1);
                        return ok(pick(a, "id", "content", "created_at", "images", "reply_status", "reply_content", "read_status"));
                    }
                }
                return fail(NOT_FOUND, "反馈不存在");
            }
            default: { // update_face_img
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(str(params.get("base64")));
                } catch (IllegalArgumentException e) {
                    return fail(BAD_PARAMS, "图片格式错误");
                }
                if (image.length == 0) return fail(BAD_PARAMS, "图片为空");
                String name = "face_" + userId + "_" + System.currentTimeMillis() + ".jpg";
                uploads.put(name, image);
                user.put("face_img", "{base}media/" + name);
                return ok(user.get("face_img"));
            }
        }
    }

    /**
     * The user the Cookie header names: by its sid (a session opened by a login), or else by its
     * long-login token; null when neither is valid or the account is closed.
     */
    private static Map<String, Object> signedIn(String cookies) {
        Integer id = sessions.get(str(cookie(cookies, "sid")));
        String token = str(cookie(cookies, "token"));
        for (Map<String, Object> u : users.values()) {
            if (Boolean.TRUE.equals(u.get("closed"))) continue;
            if (id != null ? num(u.get("user_id")) == id : !token.isEmpty() && token.equals(u.get("token"))) return u;
        }
        return null;
    }

    /** Opens a session for user: the profile with its token and a new sid. */
    private static Map<String, Object> session(Map<String, Object> user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, num(user.get("user_id")));
        Map<String, Object> out = pick(user, "user_id", "nick_name", "user_desc", "face_img", "birthday", "gender", "token");
        out.put("sid", sid);
        return out;
    }

    /** The text of each log file uploaded since start (its latest upload), by the app's file name. */
    public static synchronized Map<String, String> uploadedLogs() {
        Map<String, String> logs = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : new java.util.TreeMap<>(uploads).entrySet()) {
            if (e.getKey().startsWith("log_")) {
                logs.put(e.getKey().split("_", 3)[2], new String(e.getValue(), StandardCharsets.UTF_8));
            }
        }
        return logs;
    }

    /** Keeps the part "file" of a multipart/form-data body in memory as log_<time>_<name>. */
    private static synchronized Map<String, Object> uploadLog(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return fail(BAD_PARAMS, "需要 multipart/form-data");
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            uploads.put("log_" + System.currentTimeMillis() + "_" + (name.find() ? name.group(1) : "log").replaceAll("[^\\w.-]", "_"),
                    content.getBytes(StandardCharsets.ISO_8859_1));
            return ok(content.length());
        }
        return fail(BAD_PARAMS, "缺少日志文件");
    }

    // ---- GraphQL ----

    /** Answers the one operation the query names, reading its arguments from "variables". */
    private static synchronized Map<String, Object> graphql(Map<String, Object> request, String cookies) {
        String query = str(request.get("query"));
        Map<String, Object> vars = request.get("variables") instanceof Map ? map(request.get("variables")) : new HashMap<>();
        int brace = query.indexOf('{');
        String field = brace < 0 ? "" : query.substring(brace + 1).trim().split("[^\\w]", 2)[0];
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("error", "");
        Map<String, Object> user = signedIn(cookies);
        switch (field) {
            case "query_day_night_flag":
                result.put("result", Collections.singletonMap("night_mode", data.get("night_mode")));
                break;
            case "update_user":
                if (user == null) { result.put("error", "请先登录"); break; }
                result.put("error", updateUser(user, vars));
                break;
            case "user_logout":
                if (user == null) { result.put("error", "请先登录"); break; }
                sessions.remove(cookie(cookies, "sid"));
                user.remove("token");
                break;
            case "close_user":
                if (user == null) { result.put("error", "请先登录"); break; }
                if (num(vars.get("user_id")) != num(user.get("user_id"))) { result.put("error", "无权操作"); break; }
                user.put("closed", true);
                user.remove("token");
                sessions.values().removeIf(id -> id == num(user.get("user_id")));
                break;
            default:
                result.put("error", "unknown operation " + field);
        }
        return Collections.singletonMap("data", Collections.singletonMap(field, result));
    }

    /** Applies the fields given in vars; "" on success, else the reason (nothing is changed). */
    private static String updateUser(Map<String, Object> user, Map<String, Object> vars) {
        Map<String, Object> changes = pick(vars, "nick_name", "user_desc", "birthday", "gender");
        if (changes.isEmpty()) return "没有要修改的内容";
        if (changes.containsKey("nick_name") && str(changes.get("nick_name")).trim().isEmpty()) return "昵称不能为空";
        if (changes.containsKey("birthday") && !str(changes.get("birthday")).matches("\\d{4}-\\d{2}-\\d{2}")) return "生日格式错误";
        if (changes.containsKey("gender") && !(changes.get("gender") instanceof Number
                && (num(changes.get("gender")) == 0 || num(changes.get("gender")) == 1))) return "性别错误";
        user.putAll(changes);
        return "";
    }

    // ---- media ----

    private static void media(HttpExchange ex, String name) throws IOException {
        byte[] uploaded;
        synchronized (AnxiousServer.class) {
            uploaded = uploads.get(name);
        }
        if (uploaded != null) {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
        } else if (name.endsWith(".wav")) {
            send(ex, 200, "audio/wav", wav(name));
        } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", picture(name));
        } else {
            send(ex, 404, "text/plain", "not found: " + name);
        }
    }

    /** Five seconds of soft, gently swelling noise (8 kHz, 16-bit mono), different per name. */
    private static byte[] wav(String name) {
        int rate = 8000;
        int samples = rate * 5;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        Random random = new Random(name.hashCode());
        double smooth = 0;
        double alpha = 0.05 + (Math.abs(name.hashCode()) % 40) / 100.0; // colour of the noise
        for (int i = 0; i < samples; i++) {
            smooth += alpha * (random.nextGaussian() - smooth);
            double swell = 0.6 + 0.4 * Math.sin(2 * Math.PI * i / samples);
            b.putShort((short) Math.max(-32768, Math.min(32767, smooth * 6000 * swell)));
        }
        return b.array();
    }

    /** A 360x360 picture in one colour taken from the name. */
    private static byte[] picture(String name) throws IOException {
        int size = 360;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(new Random(name.hashCode()).nextFloat(), 0.4f, 0.75f));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    /** JSON text to Maps (keys in their order), Lists, Numbers, Strings and Booleans. */
    private static Object parse(String text) {
        if (text.trim().isEmpty()) throw new IllegalArgumentException("no JSON");
        return JSON.parse(text, Feature.OrderedField);
    }

    /** JSON text of an answer: nulls written, a value met twice written out twice. */
    private static String write(Object value) {
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<>();
    }

    /** A whole number from a JSON number or numeric text; -1 otherwise. */
    private static int num(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> items, String key, int value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (num(item.get(key)) == value) out.add(item);
        }
        return out;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) {
            if (from.containsKey(key)) out.put(key, from.get(key));
        }
        return out;
    }

    private static String cookie(String header, String name) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }
}
