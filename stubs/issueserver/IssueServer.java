// A small stand-in for the Thủ Đức district's issue server (that can't be had here), for running
// and testing the app on this machine. It loads categories and streets from a TSV file, keeps the
// reports and their photos in memory and computes every answer from what it holds.
// Run from the project root: java stubs/issueserver/IssueServer.java [port] [dataFile]
package issueserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

/**
 * Answers the app's HTTP calls: handle picks a branch by method and a regex on the path, and each
 * branch builds its JSON by string concatenation, with q quoting every text value. Reports live in
 * one list, where a report's id is its position plus one, and the lookups on that list are
 * synchronized methods. Uploads pass through parseMultipart, then storeWithinLimit, which counts
 * the same uuid's reports from the last 24 hours. Tests can call store and setState directly to
 * play the sender and the office. The port is bound only in start, so start must run before stop.
 */
public class IssueServer {
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("Asia/Ho_Chi_Minh"));

    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Integer, List<String>> streets = new HashMap<>(); // category id -> streets as JSON
    private final List<Report> reports = new ArrayList<>(); // report N is at index N - 1
    private final int pageSize;
    private final int dailyLimit;
    private HttpServer server;

    static class Report {
        int id, state = 1;
        Map<String, String> fields;
        Instant created, updated;
        List<byte[]> before = new ArrayList<>(), after = new ArrayList<>();
        List<String> log = new ArrayList<>(); // log_documents entries as JSON
    }

    public IssueServer(String dataFile, int pageSize, int dailyLimit) {
        this.pageSize = pageSize;
        this.dailyLimit = dailyLimit;
        try {
            for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\s*\t\\s*");
                if (f[0].equals("category") && f.length >= 3) {
                    categories.put(Integer.parseInt(f[1]), f[2]);
                } else if (f[0].equals("street") && f.length >= 5) {
                    streets.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<>()).add("{\"id\":"
                            + Integer.parseInt(f[2]) + ",\"name\":" + q(f[3]) + ",\"area\":" + q(f[4]) + "}");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        new IssueServer(args.length > 1 ? args[1] : "stubs/issueserver/data.tsv", 10, 20).start(port);
        System.out.println("Issue server listening on http://localhost:" + port + "/");
    }

    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a report as just sent (state 1, "being handled") and returns its new id. */
    public synchronized int store(Map<String, String> fields, List<byte[]> photos) {
        Report r = new Report();
        r.id = reports.size() + 1;
        r.fields = new HashMap<>(fields);
        r.created = Instant.now();
        r.updated = r.created;
        r.before.addAll(photos != null ? photos : Collections.<byte[]>emptyList());
        reports.add(r);
        return r.id;
    }

    /** The office's side: sets the state, adds after photos and logs the reply (log state 5 "not real", else 1). */
    public synchronized void setState(int id, int state, String reply, List<byte[]> afterPhotos) {
        Report r = find(id);
        if (r == null) {
            throw new IllegalArgumentException("No report " + id);
        }
        r.state = state;
        r.updated = Instant.now();
        r.after.addAll(afterPhotos != null ? afterPhotos : Collections.<byte[]>emptyList());
        r.log.add("{\"state\":" + (state == 5 ? 5 : 1) + ",\"description\":" + q(reply) + "}");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET");
            boolean post = ex.getRequestMethod().equals("POST");
            Matcher m;
            if (get && path.equals("/api/categories")) {
                List<String> list = new ArrayList<>();
                for (Map.Entry<Integer, String> c : categories.entrySet()) {
                    list.add("{\"id\":" + c.getKey() + ",\"name\":" + q(c.getValue()) + "}");
                }
                send(ex, 200, "[" + String.join(",", list) + "]");
            } else if (get && (m = match("/api/categories/(\\d{1,9})/streets", path)) != null) {
                List<String> list = streets.get(Integer.parseInt(m.group(1)));
                send(ex, 200, "[" + (list == null ? "" : String.join(",", list)) + "]");
            } else if (post && path.equals("/api/issues")) {
                postIssue(ex);
            } else if (get && (m = match("/api/issues/sent/([^/]+)", path)) != null) {
                String query = Objects.toString(ex.getRequestURI().getRawQuery(), "");
                Matcher page = Pattern.compile("(?:^|&)page=(\\d{1,9})(?:&|$)").matcher(query);
                String host = ex.getRequestHeaders().getFirst("Host");
                send(ex, 200, sentJson(m.group(1), page.find() ? Math.max(1, Integer.parseInt(page.group(1))) : 1,
                        host != null ? host : "localhost:" + ex.getLocalAddress().getPort()));
            } else if (get && (m = match("/api/issues/(\\d{1,9})", path)) != null) {
                String json = reportJson(Integer.parseInt(m.group(1)));
                send(ex, json != null ? 200 : 404, json != null ? json : error("Không tìm thấy phản ánh"));
            } else if (post && (m = match("/api/issues/(\\d{1,9})/state", path)) != null) {
                postState(ex, Integer.parseInt(m.group(1)));
            } else if (get && (m = match("/photos/(before|after)/(\\d{1,9})/(\\d{1,9})\\.jpg", path)) != null) {
                byte[] photo = photo(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                if (photo == null) {
                    send(ex, 404, error("Không tìm thấy ảnh"));
                } else {
                    boolean png = photo.length > 3 && (photo[0] & 0xff) == 0x89 && photo[1] == 'P'
                            && photo[2] == 'N' && photo[3] == 'G';
                    send(ex, 200, png ? "image/png" : "image/jpeg", photo);
                }
            } else {
                send(ex, 404, error("Không tìm thấy"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void postIssue(HttpExchange ex) throws IOException {
        List<byte[]> photos = new ArrayList<>();
        Map<String, String> f = parseMultipart(ex, photos);
        boolean valid = categories.containsKey(toInt(f.get("category"), -1))
                && parseLocation(f.get("location")) != null;
        for (String key : new String[] {"uuid", "address", "ward"}) {
            valid &= f.get(key) != null && !f.get(key).trim().isEmpty();
        }
        int id = valid ? storeWithinLimit(f, photos) : 0;
        if (!valid) {
            send(ex, 422, error("Thiếu hoặc sai thông tin phản ánh"));
        } else if (id < 0) {
            send(ex, 401, error("Bạn đã gửi quá " + dailyLimit + " phản ánh trong 24 giờ qua"));
        } else {
            send(ex, 201, "{\"id\":" + id + "}");
        }
    }

    private void postState(HttpExchange ex, int id) throws IOException {
        List<byte[]> photos = new ArrayList<>();
        Map<String, String> f = parseMultipart(ex, photos);
        int state = toInt(f.get("state"), -1);
        if (find(id) == null) { // reports are never removed, so a found one stays
            send(ex, 404, error("Không tìm thấy phản ánh"));
        } else if (state < 0) {
            send(ex, 422, error("Thiếu hoặc sai trạng thái"));
        } else {
            setState(id, state, f.get("description"), photos);
            send(ex, 200, reportJson(id));
        }
    }

    /** Stores the report, or returns -1 when its uuid already sent dailyLimit reports in the last 24 hours. */
    private synchronized int storeWithinLimit(Map<String, String> fields, List<byte[]> photos) {
        Instant since = Instant.now().minus(Duration.ofDays(1));
        int count = 0;
        for (Report r : reports) {
            count += fields.get("uuid").equals(r.fields.get("uuid")) && r.created.isAfter(since) ? 1 : 0;
        }
        return count >= dailyLimit ? -1 : store(fields, photos);
    }

    private synchronized String sentJson(String uuid, int page, String host) throws IOException {
        List<Integer> mine = new ArrayList<>(); // ids, newest first
        for (int i = reports.size() - 1; i >= 0; i--) {
            if (uuid.equals(reports.get(i).fields.get("uuid"))) {
                mine.add(i + 1);
            }
        }
        int from = (int) Math.min((long) (page - 1) * pageSize, mine.size());
        int to = Math.min(from + pageSize, mine.size());
        List<String> data = new ArrayList<>();
        for (int id : mine.subList(from, to)) {
            data.add(reportJson(id));
        }
        String next = "http://" + host + "/api/issues/sent/"
                + URLEncoder.encode(uuid, "UTF-8").replace("+", "%20") + "?page=" + (page + 1);
        return "{\"current_page\":" + page + ",\"data\":[" + String.join(",", data)
                + "],\"next_page_url\":" + (to < mine.size() ? q(next) : "null") + "}";
    }

    private synchronized String reportJson(int id) {
        Report r = find(id);
        if (r == null) {
            return null;
        }
        Map<String, String> f = r.fields;
        int category = toInt(f.get("category"), 0);
        double[] at = parseLocation(f.get("location"));
        at = at != null ? at : new double[] {0, 0};
        return "{\"id\":" + r.id + ",\"uuid\":" + q(f.get("uuid")) + ",\"category\":" + category
                + ",\"category_name\":" + q(categories.get(category)) + ",\"address\":" + q(f.get("address"))
                + ",\"area\":" + q(f.get("area")) + ",\"ward\":" + q(f.get("ward"))
                + ",\"description\":" + q(f.get("description")) + ",\"os\":" + q(f.get("os"))
                + ",\"state\":" + r.state + ",\"created_at\":" + q(TIME.format(r.created))
                + ",\"updated_at\":" + q(TIME.format(r.updated))
                + ",\"location\":{\"lat\":" + at[0] + ",\"lng\":" + at[1] + "}"
                + ",\"photos\":{\"before_photo\":" + photoNames(r.before) + ",\"after_photo\":" + photoNames(r.after)
                + "},\"log_documents\":[" + String.join(",", r.log) + "]}";
    }

    private synchronized byte[] photo(String kind, int id, int index) {
        Report r = find(id);
        List<byte[]> list = r == null ? Collections.<byte[]>emptyList() : kind.equals("before") ? r.before : r.after;
        return index >= 1 && index <= list.size() ? list.get(index - 1) : null;
    }

    private Report find(int id) {
        return id >= 1 && id <= reports.size() ? reports.get(id - 1) : null;
    }

    /** Splits a multipart/form-data body: text parts go into the map, "photos[]" files into photos. */
    private static Map<String, String> parseMultipart(HttpExchange ex, List<byte[]> photos) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Matcher b = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
        if (!b.find()) {
            return fields;
        }
        // ISO-8859-1 maps each byte to one char, so the body can be searched as text and cut back into bytes.
        // The CRLF put in front lets the first delimiter match like the others.
        String body = "\r\n" + new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + (b.group(1) != null ? b.group(1) : b.group(2));
        int pos = body.indexOf(delimiter);
        while (pos >= 0 && !body.startsWith("--", pos + delimiter.length())) {
            int headersEnd = body.indexOf("\r\n\r\n", pos + delimiter.length());
            int end = headersEnd < 0 ? -1 : body.indexOf(delimiter, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = body.substring(pos + delimiter.length(), headersEnd);
            byte[] content = body.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerParam(headers, "name");
            if (headerParam(headers, "filename") == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else if ("photos[]".equals(name)) {
                photos.add(content);
            }
            pos = end;
        }
        return fields;
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads {"lat":10.85,"lng":106.75} as {lat, lng}; null when either number is missing. */
    private static double[] parseLocation(String json) {
        String number = "\\s*:\\s*\"?(-?\\d{1,9}(?:\\.\\d+)?)";
        Matcher lat = Pattern.compile("\"lat\"" + number).matcher(Objects.toString(json, ""));
        Matcher lng = Pattern.compile("\"lng\"" + number).matcher(Objects.toString(json, ""));
        return lat.find() && lng.find()
                ? new double[] {Double.parseDouble(lat.group(1)), Double.parseDouble(lng.group(1))} : null;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static int toInt(String s, int fallback) {
        return s != null && s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : fallback;
    }

    private static String photoNames(List<byte[]> photos) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= photos.size(); i++) {
            names.add("\"" + i + ".jpg\"");
        }
        return "[" + String.join(",", names) + "]";
    }

    private static String error(String message) {
        return "{\"error\":" + q(message) + "}";
    }

    /** A JSON string literal; null becomes "". */
    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : Objects.toString(s, "").toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return sb.append("\"").toString();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
