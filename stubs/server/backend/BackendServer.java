// Stand-in for the app's backend server, for local runs and tests: HTTP routing, files, app-data zips and uploads.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Answers every host name of stubs/hosts on 127.0.0.1:80 (-Dbackend.port to change).
 * S = /api/v1/3d/service. Data files come from stubs/data (-Dbackend.data to change).
 */
public class BackendServer {
    static final String S = "/api/v1/3d/service/";
    static final String JSON = "application/json;charset=UTF-8", TEXT = "text/plain;charset=UTF-8";
    static final List<String> VERSION_KEYS = Arrays.asList("FurniturePackage", "FloorDesigns", "RoomObjectPackage",
            "ListsData", "BasicModels", "AndroidAppVersion", "AndroidUnityVersion");
    private static final Store STORE = new Store();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** App-data zips and model files by request path; built once at start. */
    private static final Map<String, byte[]> STATIC = new HashMap<>();
    private static final List<String> MODELS = new ArrayList<>();
    private static final Properties VERSIONS = new Properties();
    private static HttpServer server;

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized HttpServer start() {
        if (server != null) return server;
        try {
            loadData(new File(System.getProperty("backend.data", "stubs/data")));
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1")),
                    Integer.getInteger("backend.port", 80)), 50);
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
            // The dispatcher thread inherits daemon status from the thread that starts it,
            // so starting from a daemon thread lets the JVM exit when the tests are done.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend: cannot start on 127.0.0.1:" + Integer.getInteger("backend.port", 80), e);
        }
    }

    /** Empties the store (designers, designs, comments, notifications, files, reports). */
    public static void reset() { STORE.clear(); }

    /** The live store, for tests (e.g. store().errorReports, store().designers.get(id).lastActive). */
    public static Store store() { return STORE; }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    static class Req {
        String method, path;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        Headers headers;
        JsonObject json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null)
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    query.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
                }
        }

        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                try {
                    JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                    if (e != null && e.isJsonObject()) json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON (multipart, empty): no fields
                }
            }
            return json;
        }

        /** A query parameter, or else the same field of a JSON body. */
        String q(String key) {
            String v = query.get(key);
            return v != null ? v : Store.str(json(), key);
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    static class Resp {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static Resp json(int status, Object value) {
        return new Resp(status, JSON, GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Resp ok(Object value) { return json(200, value); }

    static Resp text(Object value) { return new Resp(200, TEXT, String.valueOf(value).getBytes(StandardCharsets.UTF_8)); }

    static Resp message(int status, String message) { return json(status, Collections.singletonMap("message", message)); }

    static void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req(ex);
            synchronized (STORE) {
                resp = route(r);
            }
        } catch (Store.Fail f) {
            resp = message(f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            resp = message(e instanceof NumberFormatException ? 400 : 500, String.valueOf(e));
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", resp.type);
        if (resp.location != null) h.set("Location", resp.location);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body);
        }
    }

    static <T> List<T> page(List<T> all, Req r) {
        String size = r.q("pageSize");
        if (size == null || size.isEmpty()) return all;
        int n = Math.max(1, Integer.parseInt(size));
        String index = r.q("pageIndex");
        int from = Math.max(0, index == null || index.isEmpty() ? 0 : Integer.parseInt(index)) * n;
        return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + n));
    }

    static Resp designs(List<Store.Design> list, Req r, String myId) {
        return ok(page(list, r).stream().map(d -> STORE.view(d, myId)).collect(Collectors.toList()));
    }

    static Resp designers(List<Store.Designer> list, Req r, String myId) {
        return ok(page(list, r).stream().map(u -> STORE.view(u, myId)).collect(Collectors.toList()));
    }

    static String seg(List<String> s, int i) {
        return i < s.size() ? s.get(i) : null;
    }

    static Resp notFound(Req r) {
        return message(404, "Not found: " + r.method + " " + r.path);
    }

    // ---- routing ----

    static Resp route(Req r) {
        if (!r.path.startsWith(S)) return file(r);
        List<String> s = Arrays.stream(r.path.substring(S.length()).split("/")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
        if (s.isEmpty()) return notFound(r);
        String a = s.get(0), b = seg(s, 1), c = seg(s, 2), myId = r.q("myId");
        boolean get = r.method.equals("GET"), post = r.method.equals("POST"), patch = r.method.equals("PATCH");
        STORE.touch(myId);
        STORE.tick();
        switch (a) {
            case "designer":
                if (post && "create".equals(b)) {
                    JsonObject j = r.json();
                    int before = STORE.designers.size();
                    Store.Designer u = STORE.login(Store.str(j, "facebookId"), Store.str(j, "displayName"),
                            Store.str(j, "imageUrl"), Store.str(j, "loggedInFrom"));
                    return json(STORE.designers.size() > before ? 201 : 200, STORE.view(u, null));
                }
                if ("searchPaging".equals(b)) return designers(STORE.searchDesigners(r.q("displayName"), myId), r, myId);
                if (get && ("follow".equals(b) || "unfollow".equals(b)) && c != null)
                    return ok(STORE.view(STORE.follow(c, myId, "follow".equals(b)), myId));
                if (get && "designsCount".equals(b) && c != null) return text(STORE.designsCount(c));
                if (get && "getModels".equals(b) && c != null) return ok(MODELS);
                break;
            case "designers":
                if (b != null && (patch || r.method.equals("PUT"))) return ok(STORE.view(STORE.patchDesigner(b, r.json()), b));
                if (b != null && get) return ok(STORE.view(STORE.designer(b), myId));
                break;
            case "design":
                return design(r, b, c, myId);
            case "designs":
                if (b == null && post) {
                    Store.Design d = STORE.createHal(r.json());
                    String host = r.headers.getFirst("Host");
                    Resp resp = json(201, STORE.view(d, d.designerId));
                    resp.location = "http://" + (host == null ? "127.0.0.1" : host) + S + "designs/" + d.id;
                    return resp;
                }
                if (b != null && (patch || r.method.equals("PUT"))) return ok(STORE.view(STORE.patchDesign(b, r.json()), myId));
                if (b != null && get) return ok(STORE.view(STORE.design(b), myId));
                break;
            case "search":
                if ("paging".equals(b)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("designs", page(STORE.searchDesigns(r.q("name")), r).stream().map(d -> STORE.view(d, myId)).collect(Collectors.toList()));
                    m.put("designers", page(STORE.searchDesigners(r.q("name"), myId), r).stream().map(u -> STORE.view(u, myId)).collect(Collectors.toList()));
                    return ok(m);
                }
                break;
            case "profile":
                return profile(r, b, c, myId);
            case "challenge":
                return challenge(r, b, c, myId);
            case "notifications":
                if ("paging".equals(b)) {
                    STORE.designer(myId);
                    return ok(page(STORE.notificationsFor(myId), r).stream().map(STORE::view).collect(Collectors.toList()));
                }
                break;
            case "notification":
                if (post && "users".equals(b) && "send".equals(c))
                    return ok(Collections.singletonMap("sent", STORE.sendToUsers(r.json())));
                break;
            case "upload":
                if (post && "deviceInfo".equals(b)) {
                    List<String> saved = new ArrayList<>();
                    for (Map.Entry<String, byte[]> p : multipart(r, true).entrySet())
                        if (p.getValue().length > 0) {
                            STORE.deviceInfo.put(p.getKey(), p.getValue());
                            saved.add(p.getKey());
                        }
                    return ok(Collections.singletonMap("files", saved));
                }
                if (post && b != null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("designId", b);
                    m.put("files", STORE.upload(b, multipart(r, false)));
                    Store.Design d = STORE.designs.get(b);
                    m.put("modelUpdatedTimestamp", d == null ? null : String.valueOf(d.modelUpdated));
                    return ok(m);
                }
                break;
            case "assets":
                if (get && "version".equals(b)) return ok(versions());
                break;
            case "error":
                if (post && "report".equals(b)) {
                    Map<String, Object> report = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> e : r.json().entrySet()) report.put(e.getKey(), Store.str(r.json(), e.getKey()));
                    report.put("receivedAt", System.currentTimeMillis());
                    STORE.errorReports.add(report);
                    return ok(Collections.singletonMap("referenceId", report.get("referenceId")));
                }
                break;
            default:
        }
        return notFound(r);
    }

    static Resp design(Req r, String b, String c, String myId) {
        if (b == null) return notFound(r);
        boolean get = r.method.equals("GET");
        if (get && b.equals("generateId")) return text(Store.newId());
        if (r.method.equals("POST") && b.equals("create")) return ok(STORE.view(STORE.createDesign(r.json()), myId));
        if (b.equals("searchPaging")) return designs(STORE.searchDesigns(r.q("name")), r, myId);
        if (c == null) return notFound(r);
        if (r.method.equals("POST") && b.equals("comment")) {
            Store.Comment cm = STORE.comment(c, r.q("designerId"), Store.str(r.json(), "text"));
            return ok(STORE.view(cm));
        }
        if (!get) return notFound(r);
        switch (b) {
            case "getDesign": return ok(STORE.view(STORE.design(c), myId));
            case "clone": return ok(STORE.view(STORE.cloneDesign(c, myId), myId));
            case "publish": return ok(STORE.view(STORE.publish(c), myId));
            case "unpublish": return ok(STORE.view(STORE.setState(c, "UNPUBLISHED"), myId));
            case "delete": return ok(STORE.view(STORE.setState(c, "ARCHIVE"), myId));
            case "like": return ok(STORE.view(STORE.like(c, myId, false), myId));
            case "favourite": return ok(STORE.view(STORE.like(c, myId, true), myId));
            case "getLikedDesigners": return designers(STORE.designersByIds(STORE.design(c).likes), r, myId);
            case "favouredDesigners": return designers(STORE.designersByIds(STORE.design(c).favourites), r, myId);
            case "allcomments": return ok(STORE.comments(c).stream().map(STORE::view).collect(Collectors.toList()));
            case "byParent": return designs(STORE.byParent(c), r, myId);
            default: return notFound(r);
        }
    }

    static Resp profile(Req r, String kind, String id, String myId) {
        if (kind == null || id == null) return notFound(r);
        boolean paging = r.method.equals("POST") && id.equals("paging");
        if (!paging && !r.method.equals("GET")) return notFound(r);
        if (kind.equals("mydesigns") && id.equals("templates") && !paging) return designs(STORE.templates(), r, myId);
        String who = paging ? myId : id;
        if (kind.equals("summary")) return ok(STORE.summary(who));
        if (kind.equals("follows")) return designers(STORE.designersByIds(STORE.designer(who).follows), r, myId);
        if (kind.equals("followers")) return designers(STORE.designersByIds(STORE.designer(who).followers), r, myId);
        return designs(STORE.profileDesigns(kind, who), r, myId);
    }

    static Resp challenge(Req r, String b, String c, String myId) {
        if (b == null) return notFound(r);
        if (r.method.equals("POST") && b.equals("announce") && c != null) return ok(STORE.view(STORE.announce(c), myId));
        if (!r.method.equals("GET")) return notFound(r);
        switch (b) {
            case "getAll": return designs(STORE.challenges(), r, myId);
            case "winners": return ok(page(STORE.winners(), r).stream().map(STORE::winnerView).collect(Collectors.toList()));
            case "topDesigns": return designs(STORE.topDesigns(), r, myId);
            default:
        }
        if (c == null) return notFound(r);
        switch (b) {
            case "topRank": return designs(STORE.topRank(c), r, myId);
            case "editorChoice": return designs(STORE.editorChoice(c), r, myId);
            case "unpublished": return designs(STORE.unpublishedEntries(c), r, c);
            case "timeLeft": return text(STORE.secondsLeft(STORE.design(c)));
            default: return notFound(r);
        }
    }

    static Map<String, Integer> versions() {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (String k : VERSION_KEYS)
            m.put(k, Integer.getInteger("backend." + k, Integer.parseInt(VERSIONS.getProperty(k, "1").trim())));
        return m;
    }

    // ---- multipart ----

    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Parts by field name (or by file name when byFileName), in arrival order. */
    static Map<String, byte[]> multipart(Req r, boolean byFileName) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = r.headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Store.Fail(400, "Expected multipart/form-data");
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = r.body, delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            String key = byFileName && file.find() ? file.group(1) : name.find() ? name.group(1) : null;
            int from = headerEnd + 4, to = Math.max(from, next - 2);
            if (key != null) parts.put(key, Arrays.copyOfRange(body, from, to));
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- files ----

    static Resp file(Req r) {
        if (!r.method.equals("GET")) return notFound(r);
        byte[] data = STATIC.get(r.path);
        if (data == null && r.path.startsWith("/designs/")) data = STORE.files.get(r.path.substring("/designs/".length()));
        if (data == null) return notFound(r);
        String type = r.path.endsWith(".zip") ? "application/zip" : r.path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        return new Resp(200, type, data);
    }

    static void loadData(File dir) throws IOException {
        if (!dir.isDirectory()) System.err.println("backend: data folder " + dir.getAbsolutePath() + " not found");
        File versions = new File(dir, "versions.properties");
        if (versions.isFile()) try (FileInputStream in = new FileInputStream(versions)) {
            VERSIONS.load(in);
        }
        STATIC.put("/3DModelsAndroid/BasicModels.zip", zip(dir, "BasicModels"));
        for (String name : Arrays.asList("FloorDesigns", "RoomObjectPackage", "ListsData")) STATIC.put("/" + name + ".zip", zip(dir, name));
        File[] models = new File(dir, "models").listFiles(File::isFile);
        if (models != null) {
            Arrays.sort(models);
            for (File f : models) {
                MODELS.add(f.getName());
                STATIC.put("/3DModelsAndroid/" + f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
    }

    /** A zip of dir/name with the folder entry "name/" first, each folder before its files. */
    static byte[] zip(File dir, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Path root = new File(dir, name).toPath();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            if (Files.isDirectory(root)) try (Stream<Path> walk = Files.walk(root)) {
                for (Path p : walk.sorted().collect(Collectors.toList())) {
                    if (p.equals(root)) continue;
                    String entry = name + "/" + root.relativize(p).toString().replace(File.separatorChar, '/');
                    boolean folder = Files.isDirectory(p);
                    zip.putNextEntry(new ZipEntry(folder ? entry + "/" : entry));
                    if (!folder) zip.write(Files.readAllBytes(p));
                    zip.closeEntry();
                }
            }
        }
        return out.toByteArray();
    }
}
