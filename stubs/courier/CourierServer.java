// Stand-in for the courier server that the app talks to, which can't be had here: a small HTTP
// server that answers the app's /courier/... paths from a JSON data file, keeping all state in memory.
package courier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourierServer {
    private static final Object UNKNOWN_PATH = new Object();
    private static final byte[] CRLFCRLF = {'\r', '\n', '\r', '\n'};

    private final JSONObject data;
    private final Set<String> closedIds = new HashSet<>();
    private final Map<String, List<JSONObject>> requests = new HashMap<>();
    private HttpServer server;

    public CourierServer(String dataFile) throws IOException {
        String text = Files.readString(Path.of(dataFile), StandardCharsets.UTF_8);
        try {
            data = new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("cannot parse " + dataFile, e);
        }
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public synchronized List<JSONObject> received(String path) {
        return new ArrayList<>(requests.getOrDefault(path, List.of()));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String reply = "{\"message\":\"failed\"}";
        try {
            JSONObject fields = fields(ex);
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(fields);
            System.out.println(ex.getRequestMethod() + " " + path + " " + fields);
            Object result = answer(path, fields);
            if (result == UNKNOWN_PATH) {
                code = 404;
            } else if (result != null) {
                reply = new JSONObject().put("message", "success").put("data", result).toString();
            }
        } catch (JSONException | RuntimeException e) {
            System.out.println(ex.getRequestMethod() + " " + path + " failed: " + e);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The data of a success reply, null for a failed one, or UNKNOWN_PATH. */
    private Object answer(String path, JSONObject f) throws JSONException {
        switch (path) {
            case "/courier/logincourier": return login(f.optString("username"), f.optString("password"));
            case "/courier/listcouriersdr": return openTasks("deliveries", f.optString("parameter"));
            case "/courier/listcourierspr": return openTasks("pickups", f.optString("parameter"));
            case "/courier/searchdata/deliverystatus": return data.getJSONArray("statuses");
            case "/courier/savecouriersdr": return saveDelivery(f);
            case "/courier/savecourierspr": return close("pickups", f, true);
            case "/courier/listcouriersmu": return where("labelbags", "hub", f.optString("hub_form"));
            case "/courier/searchdata/airport": return data.getJSONArray("airports");
            case "/courier/saveinbound": return saveInbound(f);
            case "/courier/saveoutbound": return saveOutbound(f);
            default: return UNKNOWN_PATH;
        }
    }

    private JSONObject login(String username, String password) throws JSONException {
        for (JSONObject user : list("users")) {
            if (user.optString("username").equals(username) && user.optString("password").equals(password)) {
                return new JSONObject(user, new String[] {"id", "username", "fullname", "nik", "usergroup"});
            }
        }
        return null;
    }

    private JSONArray openTasks(String kind, String courier) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject task : list(kind)) {
            if (task.optString("courier").equals(courier) && isOpen(task)) {
                JSONObject copy = new JSONObject(task.toString());
                copy.remove("courier");
                out.put(copy);
            }
        }
        return out;
    }

    private boolean isOpen(JSONObject task) {
        return !closedIds.contains(task.optString("id"))
                && (!task.has("statusdelivery") || task.optString("statusdelivery").equalsIgnoreCase("OPEN"));
    }

    /** Closes the open task of that kind named by id_form when valid; data is {"id_form": ...}. */
    private JSONObject close(String kind, JSONObject f, boolean valid) throws JSONException {
        String id = f.optString("id_form").trim();
        for (JSONObject task : list(kind)) {
            if (valid && task.optString("id").equals(id) && isOpen(task)) {
                closedIds.add(id);
                return new JSONObject().put("id_form", id);
            }
        }
        return null;
    }

    private JSONObject saveDelivery(JSONObject f) throws JSONException {
        boolean knownStatus = where("statuses", "field", f.optString("hub_form")).length() > 0;
        return close("deliveries", f, knownStatus && !f.optString("penerima_form").trim().isEmpty());
    }

    private JSONArray saveInbound(JSONObject f) throws JSONException {
        JSONArray bags = where("labelbags", "labelbag", f.optString("labelbag_form").trim());
        String smu = f.optString("smu_form").trim();
        if (bags.length() == 0 || smu.isEmpty()) {
            return null;
        }
        String flight = f.optString("flight_form").trim();
        JSONObject record = new JSONObject().put("labelbag", bags.getJSONObject(0).optString("labelbag"))
                .put("smu", smu)
                .put("flight", flight.isEmpty() ? bags.getJSONObject(0).optString("flight") : flight);
        return new JSONArray().put(record);
    }

    private JSONArray saveOutbound(JSONObject f) throws JSONException {
        JSONArray labels = new JSONArray();
        for (String label : f.optString("label_form").split(",")) {
            if (!label.trim().isEmpty()) {
                labels.put(label.trim());
            }
        }
        if (labels.length() == 0 || where("airports", "field", f.optString("hub_form")).length() == 0) {
            return null;
        }
        return labels;
    }

    /** The objects of a data array whose key equals value (as text). */
    private JSONArray where(String array, String key, String value) {
        JSONArray out = new JSONArray();
        for (JSONObject item : list(array)) {
            if (item.optString(key).equals(value)) {
                out.put(item);
            }
        }
        return out;
    }

    private List<JSONObject> list(String array) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray items = data.optJSONArray(array);
        for (int i = 0; items != null && i < items.length(); i++) {
            out.add(items.optJSONObject(i));
        }
        return out;
    }

    // ---- request parsing ----

    private static JSONObject fields(HttpExchange ex) throws IOException, JSONException {
        JSONObject f = new JSONObject();
        addUrlEncoded(f, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            addUrlEncoded(f, new String(body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/form-data")) {
            String boundary = param(type, "boundary");
            if (boundary != null) {
                addMultipart(f, body, boundary);
            }
        }
        return f;
    }

    private static void addUrlEncoded(JSONObject f, String text) throws JSONException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    private static void addMultipart(JSONObject f, byte[] body, String boundary) throws JSONException {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        // each part: boundary line, headers, blank line, content, then CRLF + next boundary
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headEnd = indexOf(body, CRLFCRLF, pos);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            addPart(f, headers, body, headEnd + 4, next);
            pos = next + delim.length;
        }
    }

    private static void addPart(JSONObject f, String headers, byte[] body, int from, int to)
            throws JSONException {
        for (String line : headers.split("\r\n")) {
            String name = param(line, "name");
            if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:") && name != null) {
                String filename = param(line, "filename");
                f.put(name, filename != null
                        ? new JSONObject().put("filename", filename).put("size", to - from)
                        : new String(body, from, to - from, StandardCharsets.UTF_8));
            }
        }
    }

    /** A ";key=value" or ";key=\"value\"" parameter of a header value, or null. */
    private static String param(String header, String key) {
        String regex = "(?i);\\s*" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))";
        Matcher m = Pattern.compile(regex).matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
