/*
 * Stand-in for the app's server (the backend the app names at http://203.0.113.10:8388/jeecg-boot/).
 * It serves the paths the app calls, keeps users, passwords as sent, tokens, SMS codes, WeChat codes,
 * uploaded files and records in memory while it runs, and answers from what it holds in the JSON
 * shapes the app reads. Its console (System.out) stands for the SMS gateway. The token comes in the
 * X-Access-Token header. Point the app at it with the system property backend.url (see HttpUtil).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class BackendServer {
    static final String ROOT = "/jeecg-boot/";
    static final String STATIC = "sys/common/static/";
    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final long DAY = 24 * 60 * 60 * 1000L;
    /** Paths answered without a token; all others need a valid X-Access-Token. */
    static final Set<String> OPEN = new LinkedHashSet<>(Arrays.asList("sys/getPhoneLogin", "sys/isExistsPhone",
            "sys/sms", "sys/checkSmsCode", "sys/phoneRegister", "sys/forGetPassword", "sys/checkToken",
            "sys/checkUserName", "wechat/wechatLogin"));
    static final Set<String> GETS = new LinkedHashSet<>(Arrays.asList("sys/checkToken", "sys/checkUserName",
            "wechat/wechatLogin", "sportphysiologicalcycle/getListByUser"));

    final HttpServer server;
    final SecureRandom random = new SecureRandom();
    final Map<String, JSONObject> users = new LinkedHashMap<>();      // id -> user
    final Map<String, String> tokens = new HashMap<>();               // token -> user id
    final Map<String, Object[]> sms = new HashMap<>();                // phone -> {code, type, sent millis}
    final Map<String, String> wxCodes = new HashMap<>();              // WeChat auth code -> openid
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, JSONObject> settings = new HashMap<>();         // userId -> sport settings and test results
    final Map<String, Set<String>> devices = new HashMap<>();         // "ring:"/"bodyage:" + userId -> macs
    final Map<String, JSONObject> cycles = new HashMap<>();           // sportId -> cycle
    final Map<String, TreeMap<String, JSONObject>> steps = new HashMap<>(), hearts = new HashMap<>(), sleeps = new HashMap<>();

    BackendServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        Object[] s = sms.get(phone);
        return s == null ? null : (String) s[0];
    }

    /** Lets a later WeChat auth code stand for an openid already seen (a returning WeChat user). */
    public synchronized void bindWeChatCode(String code, String openid) {
        wxCodes.put(code, openid);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8388);
        System.out.println("backend on http://127.0.0.1:" + s.port() + ROOT);
    }

    void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(ROOT)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            path = path.substring(ROOT.length());
            byte[] body = readAll(ex.getRequestBody());
            JSONObject res;
            synchronized (this) {
                if (path.startsWith(STATIC)) {
                    byte[] f = files.get(path.substring(STATIC.length()));
                    send(ex, f == null ? 404 : 200, "image/jpeg", f == null ? new byte[0] : f);
                    return;
                }
                if (GETS.contains(path) != "GET".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain", new byte[0]);
                    return;
                }
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String token = ex.getRequestHeaders().getFirst("X-Access-Token");
                if (!OPEN.contains(path) && (token == null || !tokens.containsKey(token))) {
                    res = reply(401, "Token失效，请重新登录", null);
                } else {
                    res = answer(path, q, body, ex);
                }
            }
            if (res == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json;charset=UTF-8", res.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    JSONObject answer(String path, Map<String, String> q, byte[] raw, HttpExchange ex) throws Exception {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JSONObject b = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        JSONArray list = text.startsWith("[") ? new JSONArray(text) : new JSONArray();
        JSONObject u;
        switch (path) {
            case "sys/getPhoneLogin":
                u = byField("phone", b.optString("phone"));
                if (u == null) return reply(400, "该用户不存在，请注册", null);
                if (!u.optString("password").equals(b.optString("password")))
                    return reply(400, "用户名或密码错误", new JSONObject().put("status", u.optInt("status")));
                return reply(200, "登录成功", new JSONObject().put("token", newToken(u)).put("sysUser", view(u)));
            case "sys/isExistsPhone":
                return reply(200, "操作成功", byField("phone", b.optString("mobile")) != null);
            case "sys/sms": {
                String phone = b.optString("mobile");
                int type = b.optInt("smscode");
                boolean exists = byField("phone", phone) != null;
                if (phone.isEmpty() || (type == 2) != exists) return reply(400, exists ? "该手机号已注册" : "该用户不存在", null);
                Object[] s = sms.get(phone);
                if (s != null && (Integer) s[1] == type && System.currentTimeMillis() - (Long) s[2] < CODE_LIFE)
                    return reply(200, "验证码10分钟内仍然有效", null);
                String code = String.format("%06d", random.nextInt(1000000));
                sms.put(phone, new Object[]{code, type, System.currentTimeMillis()});
                System.out.println("[SMS] " + phone + " 验证码：" + code);
                return reply(200, "短信发送成功", null);
            }
            case "sys/checkSmsCode": {
                Object[] s = sms.get(b.optString("mobile"));
                if (s == null || (Integer) s[1] != b.optInt("tempCode") || System.currentTimeMillis() - (Long) s[2] >= CODE_LIFE)
                    return reply(400, "验证码已失效，请重新获取", null);
                return s[0].equals(b.optString("smsCode")) ? reply(200, "验证成功", null) : reply(400, "验证码错误", null);
            }
            case "sys/phoneRegister": {
                if (b.optString("mobile").isEmpty() || byField("phone", b.optString("mobile")) != null)
                    return reply(400, "该手机号已注册", null);
                u = new JSONObject().put("id", UUID.randomUUID().toString().replace("-", ""))
                        .put("username", b.optString("username")).put("password", b.optString("password"))
                        .put("phone", b.optString("mobile")).put("sex", b.optInt("sex"))
                        .put("birthday", b.optString("birthday")).put("tall", b.optString("tall"))
                        .put("weight", b.optString("weight")).put("avatar", b.optString("avatar"))
                        .put("thirdId", b.optString("thirdId")).put("status", 1);
                users.put(u.getString("id"), u);
                return reply(200, "注册成功", null);
            }
            case "sys/forGetPassword":
                u = byField("phone", b.optString("mobile"));
                if (u == null) return reply(400, "该用户不存在", null);
                u.put("password", b.optString("password"));
                return reply(200, "修改成功", null);
            case "sys/editPhone": {
                u = users.get(b.optString("userId"));
                if (u == null || !u.optString("password").equals(b.optString("password")))
                    return reply(400, "密码错误", null);
                JSONObject other = byField("phone", b.optString("mobile"));
                if (b.optString("mobile").isEmpty() || (other != null && other != u)) return reply(400, "该手机号已注册", null);
                u.put("phone", b.optString("mobile"));
                return reply(200, "修改成功", null);
            }
            case "sys/checkToken":
                return tokens.containsKey(q.get("token")) ? reply(200, "true", null) : reply(500, "false", null);
            case "sys/checkUserName":
                return reply(200, "操作成功", byField("username", q.get("username")) != null);
            case "wechat/wechatLogin": {
                String code = q.get("code");
                if (code == null || code.isEmpty()) return reply(400, "code不能为空", null);
                String openid = wxCodes.get(code);
                if (openid == null) wxCodes.put(code, openid = "o" + UUID.randomUUID().toString().replace("-", ""));
                u = openid.isEmpty() ? null : byField("thirdId", openid);
                if (u != null) return reply(200, "登录成功", new JSONObject().put("state", 2)
                        .put("token", newToken(u)).put("openId", openid).put("userInfo", view(u)));
                return reply(200, "新用户", new JSONObject().put("state", 1).put("openid", openid)
                        .put("nickname", "微信用户" + openid.substring(openid.length() - 4)).put("sex", 0).put("photo", ""));
            }
            case "sys/user/appEdit":
                u = users.get(b.optString("id"));
                if (u == null) return reply(400, "用户不存在", null);
                for (String k : new String[]{"username", "sex", "avatar", "tall", "weight", "birthday"})
                    if (b.has(k)) u.put(k, k.equals("sex") ? b.optInt(k) : b.optString(k));
                return reply(200, "编辑成功", null);
            case "sys/common/upload": {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                int at = type == null ? -1 : type.indexOf("boundary=");
                if (at < 0) return reply(400, "上传失败", null);
                String s = new String(raw, StandardCharsets.ISO_8859_1), boundary = "\r\n--" + type.substring(at + 9);
                int fn = s.indexOf("filename=\"");
                if (fn < 0) return reply(400, "上传失败", null);
                String fileName = s.substring(fn + 10, s.indexOf('"', fn + 10));
                int start = s.indexOf("\r\n\r\n", fn) + 4, end = s.indexOf(boundary, start);
                String name = UUID.randomUUID().toString().replace("-", "")
                        + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
                files.put(name, Arrays.copyOfRange(raw, start, end));
                String host = ex.getRequestHeaders().getFirst("Host");
                return reply(200, "http://" + (host == null ? "127.0.0.1:" + port() : host) + ROOT + STATIC + name, null);
            }
            case "sportsetting/add":
            case "sportsetting/updateTestResult": {
                JSONObject s = settings.get(b.optString("userId"));
                if (s == null) settings.put(b.optString("userId"), s = new JSONObject());
                for (java.util.Iterator<String> it = b.keys(); it.hasNext(); ) {
                    String k = it.next();
                    s.put(k, b.get(k));
                }
                return reply(200, "添加成功", null);
            }
            case "sportsring/add":
            case "sportbodyagemanager/add": {
                String key = (path.startsWith("sportsring") ? "ring:" : "bodyage:") + b.optString("userId");
                if (!devices.containsKey(key)) devices.put(key, new LinkedHashSet<>());
                devices.get(key).add(b.optString("mac"));
                return reply(200, "添加成功", null);
            }
            case "sportstepstatistics/add":
                return keep(steps, list, "createTime", null);
            case "sportheartrate/add":
                return keep(hearts, list, "measurementsTime", null);
            case "sportsleep/add":
                return keep(sleeps, list, "goSleep", "status");
            case "sportstepstatistics/getDayStep": {
                long day = dayStart(b.optString("date"));
                return reply(200, "操作成功", null).put("result", dayStepRows(b.optString("id"), day));
            }
            case "sportstepstatistics/getWeekList":
            case "sportstepstatistics/getMonList":
                return reply(200, "操作成功", null).put("result", stepDays(b.optString("id"), days(b.optString("date"), path.endsWith("WeekList"))));
            case "sportheartrate/getDayList":
            case "sportheartrate/getWeekList":
            case "sportheartrate/getMonList":
                return reply(200, "操作成功", null).put("result", heartRows(b.optString("id"), b.optString("date"), path));
            case "sportsleep/getDayList":
            case "sportsleep/getWeekList":
            case "sportsleep/getMonList":
                return reply(200, "操作成功", null).put("result", sleepRows(b, path));
            case "sportphysiologicalcycle/edit":
                if (!b.has("sportId")) return reply(400, "参数不完整", null);
                cycles.put(b.optString("sportId"), b);
                return reply(200, "编辑成功", null);
            case "sportphysiologicalcycle/getListByUser": {
                JSONObject c = cycles.get(q.get("sportId"));
                return reply(200, "操作成功", c == null ? null : new JSONObject()
                        .put("sportId", c.optString("sportId"))
                        .put("daysOfMenstruation", c.optInt("daysOfMenstruation"))
                        .put("menstrualCycle", c.optInt("menstrualCycle"))
                        .put("mostRecentMenstruation", fmt(c.optLong("mostRecentMenstruation"))));
            }
            default:
                return null;
        }
    }

    // ---- records -------------------------------------------------------------------------------

    /** Keeps uploaded rows per sportId; a row sent again for the same time (and status) replaces the old one. */
    JSONObject keep(Map<String, TreeMap<String, JSONObject>> store, JSONArray list, String timeKey, String extraKey) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            long t = Long.parseLong(r.optString(timeKey).trim());
            String key = String.format("%015d", t) + (extraKey == null ? "" : "/" + r.optInt(extraKey));
            if (!store.containsKey(r.optString("sportId"))) store.put(r.optString("sportId"), new TreeMap<>());
            store.get(r.optString("sportId")).put(key, r.put("time", t));
        }
        return reply(200, "添加成功", null);
    }

    /** Rows of one user whose time lies in [from, to), in time order. */
    static List<JSONObject> between(Map<String, TreeMap<String, JSONObject>> store, String id, long from, long to) {
        List<JSONObject> out = new ArrayList<>();
        TreeMap<String, JSONObject> m = store.get(id);
        if (m != null) for (JSONObject r : m.values()) if (r.optLong("time") >= from && r.optLong("time") < to) out.add(r);
        return out;
    }

    /** One row per uploaded hour: todayStep = steps in that hour, currentStep/calories/totalKm = the day so far. */
    JSONArray dayStepRows(String id, long day) throws Exception {
        JSONArray out = new JSONArray();
        int prev = 0;
        for (JSONObject r : between(steps, id, day, day + DAY)) {
            int cur = r.optInt("currentStep");
            out.put(new JSONObject().put("createTime", fmt(r.optLong("time"))).put("todayStep", Math.max(0, cur - prev))
                    .put("currentStep", cur).put("calories", cur > 0 ? r.optInt("calories") : 0).put("totalKm", km(id, cur)));
            prev = cur;
        }
        return out;
    }

    /** One row per day with records: currentStep = the day's steps; todayTotalStep, totalKm, calories = daily averages of the range. */
    JSONArray stepDays(String id, List<Long> days) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        double sumSteps = 0, sumKm = 0, sumCal = 0;
        for (long day : days) {
            JSONArray hours = dayStepRows(id, day);
            if (hours.length() == 0) continue;
            int total = 0, cal = 0;
            for (int i = 0; i < hours.length(); i++) {
                total = Math.max(total, hours.getJSONObject(i).getInt("currentStep"));
                cal = Math.max(cal, hours.getJSONObject(i).getInt("calories"));
            }
            sumSteps += total;
            sumKm += km(id, total);
            sumCal += cal;
            rows.add(new JSONObject().put("createTime", fmt(day)).put("currentStep", String.valueOf(total)));
        }
        JSONArray out = new JSONArray();
        for (JSONObject r : rows)
            out.put(r.put("todayTotalStep", Math.round(sumSteps / rows.size())).put("totalKm", round2(sumKm / rows.size()))
                    .put("calories", Math.round(sumCal / rows.size())));
        return out;
    }

    /** Day: each measurement; week and month: one row per day holding the day's average. */
    JSONArray heartRows(String id, String date, String path) throws Exception {
        JSONArray out = new JSONArray();
        if (path.endsWith("getDayList")) {
            long day = dayStart(date);
            for (JSONObject r : between(hearts, id, day, day + DAY))
                out.put(new JSONObject().put("measurementsTime", fmt(r.optLong("time"))).put("measurements", r.optInt("measurements")));
            return out;
        }
        for (long day : days(date, path.endsWith("getWeekList"))) {
            List<JSONObject> rs = between(hearts, id, day, day + DAY);
            if (rs.isEmpty()) continue;
            double sum = 0;
            for (JSONObject r : rs) sum += r.optInt("measurements");
            out.put(new JSONObject().put("measurementsTime", fmt(day)).put("measurements", Math.round(sum / rs.size())));
        }
        return out;
    }

    /**
     * The night of a day runs from "start" (minutes of day) on the day before to "end" on that day
     * (both on that day when start is before end). Status 2 rows are light sleep, 3 deep.
     * Day: the night's rows. Week and month: per night a status 2 row then a status 3 row with that
     * night's light and deep totals, each carrying the range's averages (light avgTime2, deep avgTime3,
     * awake time wake, bedtime avgGoSleep).
     */
    JSONArray sleepRows(JSONObject b, String path) throws Exception {
        String id = b.optString("id");
        int start = b.optInt("start", 22 * 60), end = b.optInt("end", 7 * 60);
        JSONArray out = new JSONArray();
        boolean dayList = path.endsWith("getDayList");
        List<Long> days = dayList ? java.util.Collections.singletonList(dayStart(b.optString("date")))
                : days(b.optString("date"), path.endsWith("getWeekList"));
        List<int[]> nights = new ArrayList<>();   // {light, deep, awake, bedtime minute}
        List<Long> nightDays = new ArrayList<>();
        for (long day : days) {
            long from = (start >= end ? day - DAY : day) + start * 60000L, to = day + end * 60000L;
            List<JSONObject> rs = new ArrayList<>();
            for (JSONObject r : between(sleeps, id, from, to)) if (r.optInt("status") == 2 || r.optInt("status") == 3) rs.add(r);
            if (rs.isEmpty()) continue;
            int light = 0, deep = 0;
            long first = rs.get(0).optLong("time"), last = first;
            for (JSONObject r : rs) {
                int m = minutes(r.optString("totalSleep"));
                if (r.optInt("status") == 2) light += m;
                else deep += m;
                last = Math.max(last, r.optLong("time") + m * 60000L);
            }
            int awake = (int) Math.max(0, (last - first) / 60000 - light - deep);
            if (dayList) {
                for (JSONObject r : rs)
                    out.put(new JSONObject().put("status", r.optInt("status")).put("totalSleepAvg", hm(minutes(r.optString("totalSleep"))))
                            .put("wake", hm(awake)).put("totalSleep", hm(light + deep)).put("goSleep", fmt(r.optLong("time"))));
                return out;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(first);
            int bed = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            nights.add(new int[]{light, deep, awake, bed < 12 * 60 ? bed + 24 * 60 : bed});
            nightDays.add(day);
        }
        if (nights.isEmpty()) return out;
        int[] sum = new int[4];
        for (int[] n : nights) for (int i = 0; i < 4; i++) sum[i] += n[i];
        int count = nights.size(), bed = (sum[3] / count) % (24 * 60);
        String avgGoSleep = String.format("%02d:%02d:00", bed / 60, bed % 60);
        for (int i = 0; i < count; i++) {
            String date = fmt(nightDays.get(i)).substring(0, 10);
            for (int status = 2; status <= 3; status++)
                out.put(new JSONObject().put("date", date).put("status", status).put("totalSleep", hm(nights.get(i)[status - 2]))
                        .put("avgTime2", hm(sum[0] / count)).put("avgTime3", hm(sum[1] / count))
                        .put("wake", hm(sum[2] / count)).put("avgGoSleep", avgGoSleep));
        }
        return out;
    }

    // ---- helpers -------------------------------------------------------------------------------

    JSONObject byField(String field, String value) {
        if (value == null) return null;
        for (JSONObject u : users.values()) if (value.equals(u.optString(field))) return u;
        return null;
    }

    String newToken(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.optString("id"));
        return token;
    }

    /** The user as the app reads it (sysUser / userInfo); the password stays here. */
    static JSONObject view(JSONObject u) throws Exception {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "username", "avatar", "birthday", "tall", "weight", "phone", "sex", "status"}) v.put(k, u.opt(k));
        return v;
    }

    static JSONObject reply(int code, String msg, Object obj) throws Exception {
        JSONObject r = new JSONObject().put("success", code == 200).put("code", code).put("msg", msg).put("message", msg)
                .put("timestamp", System.currentTimeMillis());
        return obj == null ? r : r.put("obj", obj);
    }

    /** Kilometres for a step count: stride = 0.45 of the user's height, 0.7 m when unknown. */
    double km(String id, int stepCount) {
        double stride = 0.7;
        JSONObject u = users.get(id);
        try {
            if (u != null && Double.parseDouble(u.optString("tall")) > 0) stride = Double.parseDouble(u.optString("tall")) * 0.0045;
        } catch (NumberFormatException ignored) {
        }
        return round2(stepCount * stride / 1000);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static int minutes(String hms) {
        String[] p = hms.split(":");
        try {
            return Integer.parseInt(p[0].trim()) * 60 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String hm(int minutes) {
        return minutes / 60 + ":" + String.format("%02d", minutes % 60);
    }

    static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    /** Midnight of the day a "yyyy-MM-dd HH:mm:ss" date names (the day part may be unpadded). */
    static long dayStart(String date) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Midnights of the week (Monday to Sunday) or the month holding the date. */
    static List<Long> days(String date, boolean week) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTimeInMillis(dayStart(date));
        if (week) c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        else c.set(Calendar.DAY_OF_MONTH, 1);
        int n = week ? 7 : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++, c.add(Calendar.DAY_OF_MONTH, 1)) out.add(c.getTimeInMillis());
        return out;
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(p.substring(0, eq), "UTF-8"), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
