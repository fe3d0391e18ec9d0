// Stand-in for the lyrics app's web API server (the publisher's PHP/JSON backend, which is not
// available). A small working replacement: plain Java on com.sun.net.httpserver, serving from the
// data file stubs/data/api-data.json what each task of the app asks for, computed from the request
// (filters and limit/offset paging over the data), plus the ad config and generated icons. It keeps
// the error reports, VPN checks and lyrics requests it receives in memory (recorded(kind)).
//
// Run:   java -cp <classes>:<android-all jar for org.json> apistub.ApiServer [port] [data file]
//        (port 8089 and stubs/data/api-data.json by default; the app's base_url points there)
// Tests: ApiServer.start(8089) before, ApiServer.stop() after; ApiServer.recorded("error") etc.
//
// URL scheme (GET unless said; every reply is a JSON array with the keys the app's parsers read,
// or the quoted text "No Record Found" when nothing matches):
//   albums?package=&limit=&offset=                 albums, newest (highest Album_ID) first
//   albums/search?package=&text=&limit=&offset=    albums whose name, artist or actors hold text
//   singers?package=&limit=&offset=                [{"SingerName"}], by name
//   singer_albums?package=&singer=&limit=&offset=  albums whose artist or actors name the singer
//   songs?package=&album_id=&limit=&offset=        the songs (with lyrics) of an album
//   releases?package=&day=&month=[&limit=&offset=] albums released on that day of that month
//   more_apps?package=&limit=&offset=              apps linked to the package, by PriorityID
//   version?package=                               [{"VersionCode","VersionDetails","App_Link"}] or []
//   ad_config                                      the ad settings object
//   icons/<name>                                   a generated PNG icon
//   POST error | error_report | vpn_check | request_lyrics   recorded as error | report | vpn | lyrics
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/data/api-data.json";
    static final String NO_RECORD = "\"No Record Found\"";

    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, List<Map<String, String>>> RECORDED = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA;
        start(port, dataFile);
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/ with " + dataFile);
    }

    /** Starts serving the default data file on 127.0.0.1:port (does nothing if already running). */
    public static synchronized void start(int port) throws IOException {
        start(port, System.getProperty("apistub.data", DEFAULT_DATA));
    }

    public static synchronized void start(int port, String dataFile) throws IOException {
        if (server != null) {
            return;
        }
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        created.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        created.setExecutor(Executors.newFixedThreadPool(4));
        created.start();
        server = created;
    }

    /** Stops the server and forgets what it recorded. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        synchronized (RECORDED) {
            RECORDED.clear();
        }
    }

    /**
     * What was received of one kind, oldest first, each as its parameters: "error", "report", "vpn",
     * "lyrics", or "request" (every request: its path under "path" and its parameters).
     */
    public static List<Map<String, String>> recorded(String kind) {
        synchronized (RECORDED) {
            List<Map<String, String>> list = RECORDED.get(kind);
            return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
        }
    }

    private static void record(String kind, Map<String, String> params) {
        synchronized (RECORDED) {
            List<Map<String, String>> list = RECORDED.get(kind);
            if (list == null) {
                list = new ArrayList<>();
                RECORDED.put(kind, list);
            }
            list.add(params);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
            if (post) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            Map<String, String> logged = new LinkedHashMap<>(params);
            logged.put("path", path);
            record("request", logged);

            if (path.startsWith("icons/")) {
                send(exchange, 200, "image/png", icon(path.substring(6)));
                return;
            }
            String reply = post ? receive(path, params) : answer(path, params);
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** POST endpoints: keep the report and confirm it. */
    private static String receive(String path, Map<String, String> params) {
        String kind;
        if (path.equals("error")) {
            kind = "error";
        } else if (path.equals("error_report")) {
            kind = "report";
        } else if (path.equals("vpn_check")) {
            kind = "vpn";
        } else if (path.equals("request_lyrics")) {
            kind = "lyrics";
        } else {
            return null;
        }
        record(kind, params);
        return "\"Success\"";
    }

    /** GET endpoints. */
    private static String answer(String path, Map<String, String> p) throws JSONException {
        if (path.equals("ad_config")) {
            return data.getJSONObject("ad_config").toString();
        }
        if (path.equals("version")) {
            JSONArray reply = new JSONArray();
            JSONArray versions = data.getJSONArray("versions");
            for (int i = 0; i < versions.length(); i++) {
                JSONObject v = versions.getJSONObject(i);
                if (v.getString("package").equals(p.get("package"))) {
                    reply.put(new JSONObject().put("VersionCode", v.getString("VersionCode"))
                            .put("VersionDetails", v.getString("VersionDetails")).put("App_Link", v.getString("App_Link")));
                }
            }
            return reply.toString();
        }
        if (path.equals("more_apps")) {
            List<JSONObject> apps = new ArrayList<>();
            JSONArray all = data.getJSONArray("more_apps");
            for (int i = 0; i < all.length(); i++) {
                JSONObject app = all.getJSONObject(i);
                if (app.getString("Assignapp_Package").equals(p.get("package"))) {
                    apps.add(app);
                }
            }
            Collections.sort(apps, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int byPriority = Integer.compare(a.optInt("PriorityID"), b.optInt("PriorityID"));
                    return byPriority != 0 ? byPriority : Integer.compare(a.optInt("Assignapp_ID"), b.optInt("Assignapp_ID"));
                }
            });
            return page(apps, p);
        }
        boolean ownApp = data.getString("app_package").equals(p.get("package"));
        if (path.equals("singers")) {
            List<JSONObject> singers = new ArrayList<>();
            if (ownApp) {
                List<String> names = new ArrayList<>();
                JSONArray all = data.getJSONArray("singers");
                for (int i = 0; i < all.length(); i++) {
                    names.add(all.getString(i));
                }
                Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
                for (String name : names) {
                    singers.add(new JSONObject().put("SingerName", name));
                }
            }
            return page(singers, p);
        }
        if (path.equals("songs")) {
            List<JSONObject> songs = new ArrayList<>();
            int albumId = number(p, "album_id", -1);
            JSONArray all = data.getJSONArray("albums");
            for (int a = 0; ownApp && a < all.length(); a++) {
                JSONObject album = all.getJSONObject(a);
                if (album.getInt("Album_ID") == albumId) {
                    JSONArray list = album.getJSONArray("songs");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject song = new JSONObject(list.getJSONObject(i).toString());
                        for (String key : new String[]{"Album_ID", "Album_Name", "Release_Date", "Modified_Date", "Update_Song_Date"}) {
                            song.put(key, album.get(key));
                        }
                        songs.add(song);
                    }
                }
            }
            return page(songs, p);
        }
        List<JSONObject> albums = new ArrayList<>();
        if (path.equals("albums")) {
            albums = ownApp ? albums() : albums;
        } else if (path.equals("albums/search")) {
            String text = lower(p.get("text")).trim();
            for (JSONObject album : ownApp ? albums() : albums) {
                if (text.length() > 0 && (lower(album.getString("Album_Name")).contains(text)
                        || lower(album.getString("Artist")).contains(text)
                        || lower(album.getString("Actors_Actresses")).contains(text))) {
                    albums.add(album);
                }
            }
        } else if (path.equals("singer_albums")) {
            String singer = lower(p.get("singer")).trim();
            for (JSONObject album : ownApp ? albums() : albums) {
                if (singer.length() > 0 && (lower(album.getString("Artist")).contains(singer)
                        || lower(album.getString("Actors_Actresses")).contains(singer))) {
                    albums.add(album);
                }
            }
        } else if (path.equals("releases")) {
            String monthDay = String.format(Locale.US, "-%02d-%02d", number(p, "month", 0), number(p, "day", 0));
            for (JSONObject album : ownApp ? albums() : albums) {
                if (album.getString("Release_Date").endsWith(monthDay)) {
                    albums.add(album);
                }
            }
        } else {
            return null;
        }
        return page(albums, p);
    }

    /** The data's albums without their songs, newest (highest id) first. */
    private static List<JSONObject> albums() throws JSONException {
        List<JSONObject> albums = new ArrayList<>();
        JSONArray all = data.getJSONArray("albums");
        for (int i = 0; i < all.length(); i++) {
            JSONObject album = new JSONObject(all.getJSONObject(i).toString());
            album.remove("songs");
            albums.add(album);
        }
        Collections.sort(albums, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.optInt("Album_ID"), a.optInt("Album_ID"));
            }
        });
        return albums;
    }

    /** The limit/offset window of a list as a JSON array, or "No Record Found" when it is empty. */
    private static String page(List<JSONObject> items, Map<String, String> p) {
        int offset = Math.max(0, number(p, "offset", 0));
        int limit = number(p, "limit", items.size());
        JSONArray reply = new JSONArray();
        for (int i = offset; i < items.size() && reply.length() < limit; i++) {
            reply.put(items.get(i));
        }
        return reply.length() == 0 ? NO_RECORD : reply.toString();
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        String value = p.get(key);
        if (value == null || value.trim().length() == 0) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(key + " is not a number: " + value);
        }
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.length() == 0) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    /** A 96 px icon in a colour taken from the name, so each app gets its own. */
    private static byte[] icon(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
