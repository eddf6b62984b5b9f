// Backend stand-in (shop API, VOD unit and center) for local runs and tests; it is NOT the real backend.
// It answers on 127.0.0.1 only, computing each answer from the small data set in stubs/server/data/
// (override with -Dstubserver.data=DIR) and the request path; media links point back at this server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both data files are parsed once, when the server is built, and kept in memory; each request
 * builds a fresh JSON answer from them. Every media URL in an answer points at this server's
 * /files/ path, under the Host the client used.
 */
public final class BackendServer {

    /**
     * Used by main when no port argument is given.
     */
    public static final int DEFAULT_PORT = 8765;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Accepts only letters, digits, '_' and '-' followed by .png or .mp4, so no '/' or '..'
     * reaches dataDir.resolve. For example, "sample.mp4" matches and "../x.png" does not, which
     * gives a 404.
     */
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-]+\\.(png|mp4)");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    /**
     * Parsed shop.json and vod.json. The vod tree is read for its genres, movies, seasons,
     * episodes and users arrays and its nationalities and types maps.
     */
    private final JsonObject shop;
    private final JsonObject vod;

    /**
     * Reads both files eagerly. An IOException, or a parse error from Gson, propagates out of
     * start.
     */
    private BackendServer(HttpServer server, ExecutorService executor, Path dataDir) throws IOException {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
        this.shop = readJson(dataDir.resolve("shop.json"));
        this.vod = readJson(dataDir.resolve("vod.json"));
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) throws IOException {
        // Relative to the working directory unless the stubserver.data system property names
        // another directory.
        Path dir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        // Binds to the loopback address only. Port 0 lets the OS pick one, and a backlog of 0
        // means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Worker threads are daemons named "stubserver", so they do not keep the JVM alive by
        // themselves.
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        BackendServer s = new BackendServer(http, pool, dir);
        // A single context at "/" receives every path; route does all further dispatching.
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    /**
     * Reads the bound port, which is the real one even when start was given 0.
     */
    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * stop(0) closes at once without waiting for open exchanges, and shutdownNow interrupts the
     * pool's threads.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // A non-numeric argument throws NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening at " + s.url()
                + " (center: " + s.url() + "center.json, data: " + s.dataDir.toAbsolutePath() + ")");
    }

    // ---------------------------------------------------------------- dispatch

    /** An answer: status, content type and body. */
    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /**
     * Serializes with GSON and encodes as UTF-8. JsonNull members of objects are dropped, because
     * GSON leaves serializeNulls off.
     */
    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Plain decimal text, used for the vote and like counts.
     */
    private static Reply plain(long n) {
        return new Reply(200, "text/plain; charset=utf-8", String.valueOf(n).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Works out the reply first and then sends headers and body, so any runtime failure during
     * routing still yields a complete HTTP response.
     */
    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            // Only GET and HEAD are routed. Any other method leaves r null and gets a 404.
            r = ("GET".equals(method) || "HEAD".equals(method)) ? route(ex.getRequestURI().getPath(), host) : null;
        } catch (RuntimeException e) {
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (r == null) r = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", r.type);
        // HEAD still runs the full route. Length -1 tells HttpServer that no body follows, so only
        // the status and Content-Type are sent.
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head ? -1 : r.body.length);
        // Closing the body stream completes the exchange, including for HEAD.
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(r.body);
        }
    }

    private Reply route(String path, String host) throws IOException {
        // The base ends in '/', so the sub-paths below are appended directly.
        String base = "http://" + host + "/";
        if (path.equals("/center.json")) {
            JsonObject o = new JsonObject();
            o.addProperty("vod_unit", base + "vod/");
            o.addProperty("vod_shop", base + "shop/");
            return json(o);
        }
        // Each prefix is stripped, so the sub-routes see paths such as
        // "products/landing/get.json".
        if (path.startsWith("/files/")) return file(path.substring("/files/".length()));
        if (path.startsWith("/shop/")) return shopRoute(path.substring("/shop/".length()), new Links(base));
        if (path.startsWith("/vod/")) return vodRoute(path.substring("/vod/".length()), new Links(base));
        return null;
    }

    private Reply file(String name) throws IOException {
        if (!FILE_NAME.matcher(name).matches()) return null;
        Path p = dataDir.resolve(name);
        if (!Files.isRegularFile(p)) return null;
        // The regex allows only two extensions, so any name that is not .png is .mp4.
        return new Reply(200, name.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(p));
    }

    /** Links back at this server, built from the request's Host. */
    private static final class Links {
        /**
         * Every image is the one placeholder and every video is sample.mp4, whatever file names
         * the data lists.
         */
        final String image, video;
        Links(String base) { image = base + "files/placeholder.png"; video = base + "files/sample.mp4"; }
    }

    // ---------------------------------------------------------------- shop

    private Reply shopRoute(String p, Links l) {
        // Both endpoints list the same products with the five shared keys. landing adds price,
        // media URLs, link, description and off, while features adds a deep copy of properties.
        boolean landing = p.equals("products/landing/get.json");
        if (!landing && !p.equals("products/features/get.json")) return null;
        JsonObject out = new JsonObject();
        out.add("description", shop.get("description"));
        out.add("standard", shop.get("standard"));
        JsonArray products = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("products")) {
            JsonObject src = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            // A key missing from the source adds JsonNull, which json() then leaves out of the
            // output.
            for (String k : new String[]{"id", "name", "model", "main category", "sub category"}) o.add(k, src.get(k));
            if (landing) {
                o.add("price", src.get("price"));
                o.add("images", urls(src.getAsJsonArray("images"), l));
                o.add("videos", urls(src.getAsJsonArray("videos"), l));
                for (String k : new String[]{"link", "description", "off"}) o.add(k, src.get(k));
            } else {
                o.add("properties", src.get("properties").deepCopy());
            }
            products.add(o);
        }
        out.add("products", products);
        return json(out);
    }

    /**
     * Gives one {"url": ...} per listed name. For example, ["a.jpg","b.mp4"] becomes the
     * placeholder URL then the sample video URL. A missing array makes iteration throw, giving a
     * 500.
     */
    private static JsonArray urls(JsonArray files, Links l) {
        JsonArray a = new JsonArray();
        for (JsonElement f : files) {
            JsonObject o = new JsonObject();
            o.addProperty("url", f.getAsString().endsWith(".mp4") ? l.video : l.image);
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- vod

    private static final Pattern BY_ID = Pattern.compile("movies/findByID/(\\d+)\\.json");
    private static final Pattern BY_GENRE = Pattern.compile("movies/findByGenre/(\\d+)\\.json");
    private static final Pattern VOTES = Pattern.compile("movies/voteMovieByID/(\\d+)");
    private static final Pattern LIKES = Pattern.compile("movies/NumLikeMovieByID/(\\d+)");
    private static final Pattern SEASONS = Pattern.compile("series/getSeasons/(\\d+)\\.json");
    private static final Pattern EPISODES = Pattern.compile("series/getEpisodes/(\\d+)\\.json");
    private static final Pattern HISTORY = Pattern.compile("logger/movies/user/([^/]+)");
    /**
     * Only letters and '_' match, so "findByID/5.json" and similar paths cannot fall here. Only
     * all, latest and top_rated are answered.
     */
    private static final Pattern QUERY = Pattern.compile("movies/([A-Za-z_]+)\\.json");

    private Reply vodRoute(String p, Links l) {
        Matcher m;
        // Each genre is deep-copied so that adding "image" leaves the in-memory vod data
        // unchanged.
        if (p.equals("genres/all.json")) {
            JsonArray a = new JsonArray();
            for (JsonObject g : list("genres")) {
                JsonObject o = g.deepCopy();
                o.addProperty("image", l.image);
                a.add(o);
            }
            return json(a);
        }
        if (p.equals("search/all.json")) return json(map(movies(), mv -> searchItem(mv, l)));
        if (p.equals("movies/popular/get.json")) {
            List<JsonObject> ms = movies();
            // list() returns a new list, so sorting does not reorder the data. Most views come
            // first, and the stable sort keeps file order for ties.
            ms.sort(Comparator.comparingInt((JsonObject mv) -> mv.get("views").getAsInt()).reversed());
            return json(map(ms, mv -> {
                JsonObject o = fullMovie(mv, l);
                o.addProperty("movie_id", mv.get("id").getAsInt());
                o.addProperty("count", mv.get("views").getAsInt());
                return o;
            }));
        }
        // This path has no .json suffix. Movies with zero likes are excluded, and numOfLike is
        // sent as a string.
        if (p.equals("movies/findByLIKE")) {
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject mv : movies()) if (mv.get("likes").getAsInt() > 0) ms.add(mv);
            ms.sort(Comparator.comparingInt((JsonObject mv) -> mv.get("likes").getAsInt()).reversed());
            return json(map(ms, mv -> {
                JsonObject o = listItem(mv, l);
                o.addProperty("numOfLike", String.valueOf(mv.get("likes").getAsInt()));
                return o;
            }));
        }
        // An unknown id gives 404. A known id is wrapped in a one-element array.
        if ((m = BY_ID.matcher(p)).matches()) {
            JsonObject mv = movie(m.group(1));
            if (mv == null) return null;
            JsonArray a = new JsonArray();
            a.add(fullMovie(mv, l));
            return json(a);
        }
        if ((m = BY_GENRE.matcher(p)).matches()) {
            // An unknown genre gives 404, while a known genre with no movies gives [].
            if (find(list("genres"), "id", m.group(1)) == null) return null;
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject mv : movies()) if (mv.get("genre").getAsString().equals(m.group(1))) ms.add(mv);
            return json(map(ms, mv -> listItem(mv, l)));
        }
        // If VOTES matches, the || stops and m keeps that matcher; otherwise m becomes the LIKES
        // matcher. The identity check on m.pattern() then picks the "votes" or "likes" field.
        if ((m = VOTES.matcher(p)).matches() || (m = LIKES.matcher(p)).matches()) {
            JsonObject mv = movie(m.group(1));
            if (mv == null) return null;
            return plain(mv.get(m.pattern() == VOTES ? "votes" : "likes").getAsLong());
        }
        if ((m = SEASONS.matcher(p)).matches()) {
            JsonObject mv = movie(m.group(1));
            // Only movies whose type_id is 2 have seasons. Any other movie, or an unknown id,
            // gives 404.
            if (mv == null || mv.get("type_id").getAsInt() != 2) return null;
            List<JsonObject> ss = new ArrayList<>();
            // Ids are compared as strings, so 7 and "7" in the data both match the path's "7".
            for (JsonObject s : list("seasons")) if (s.get("movie_id").getAsString().equals(m.group(1))) ss.add(s);
            ss.sort(Comparator.comparingInt(s -> s.get("number").getAsInt()));
            return json(map(ss, s -> {
                JsonObject o = new JsonObject();
                o.add("id", s.get("id"));
                o.add("title", s.get("title"));
                o.addProperty("cover", l.image);
                o.add("info", s.get("info"));
                o.addProperty("homeItem", l.image);
                return o;
            }));
        }
        // The season must exist (404 otherwise), and its number is copied onto each episode as
        // seasonNumber.
        if ((m = EPISODES.matcher(p)).matches()) {
            JsonObject season = find(list("seasons"), "id", m.group(1));
            if (season == null) return null;
            List<JsonObject> es = new ArrayList<>();
            for (JsonObject e : list("episodes")) if (e.get("season_id").getAsString().equals(m.group(1))) es.add(e);
            es.sort(Comparator.comparingInt(e -> e.get("part").getAsInt()));
            return json(map(es, e -> {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "season_id", "part", "title"}) o.add(k, e.get(k));
                o.addProperty("homeItem", l.image);
                o.addProperty("pack", l.image);
                o.addProperty("cover", l.image);
                for (String k : new String[]{"link_4k", "link_1080", "link_720", "link_480"}) o.addProperty(k, l.video);
                o.add("info", e.get("info"));
                o.add("price", e.get("price"));
                o.add("seasonNumber", season.get("number"));
                return o;
            }));
        }
        if ((m = HISTORY.matcher(p)).matches()) {
            JsonObject user = find(list("users"), "phone", m.group(1));
            if (user == null) return null;
            JsonArray a = new JsonArray();
            // History entries whose movie_id matches no movie are skipped silently.
            for (JsonElement h : user.getAsJsonArray("history")) {
                JsonObject mv = movie(h.getAsJsonObject().get("movie_id").getAsString());
                if (mv == null) continue;
                JsonObject o = listItem(mv, l);
                o.add("user_id", user.get("user_id"));
                o.add("duration", h.getAsJsonObject().get("duration"));
                a.add(o);
            }
            return json(a);
        }
        if ((m = QUERY.matcher(p)).matches()) {
            List<JsonObject> ms = movies();
            switch (m.group(1)) {
                case "all": break;
                // Sorted by year, newest first.
                case "latest": ms.sort(Comparator.comparingInt((JsonObject mv) -> mv.get("year").getAsInt()).reversed()); break;
                // An empty imdbRate sorts as -1, so unrated movies come last.
                case "top_rated": ms.sort(Comparator.comparingDouble((JsonObject mv) -> rate(mv)).reversed()); break;
                // Any other name matched by QUERY gives 404.
                default: return null;
            }
            return json(map(ms, mv -> listItem(mv, l)));
        }
        return null;
    }

    // ---------------------------------------------------------------- movie shapes

    /** The keys of the home rows, the genre grid and the like row: id, names, year, rate, images. */
    private static JsonObject listItem(JsonObject mv, Links l) {
        // Values are shared JsonElements from the data, not copies. The three image keys always
        // get the placeholder.
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "englishName", "persianName", "year", "imdbRate"}) o.add(k, mv.get(k));
        o.addProperty("pack", l.image);
        o.addProperty("homeItem", l.image);
        o.addProperty("cover", l.image);
        return o;
    }

    /** Every key Movie.getMovieFromJsonObject and MovieActivity.popularTask read. */
    private JsonObject fullMovie(JsonObject mv, Links l) {
        // Starts from listItem's keys and adds the detail fields, with every video link set to the
        // sample file.
        JsonObject o = listItem(mv, l);
        for (String k : new String[]{"nationality_id", "type_id", "info", "userRate", "duration", "age", "price", "status"})
            o.add(k, mv.get(k));
        for (String k : new String[]{"link_720", "link_4k", "link_1080", "link_480", "dubbingLink", "trailer"})
            o.addProperty(k, l.video);
        // The IMDb link is built from the numeric id.
        o.addProperty("imdbLink", "https://imdb.example/title/" + mv.get("id").getAsInt());
        o.addProperty("numLikes", mv.get("likes").getAsInt());
        // Nationality and Type are looked up by id string in the vod maps. An unknown id gives
        // null, which json() omits.
        o.add("Nationality", vod.getAsJsonObject("nationalities").get(mv.get("nationality_id").getAsString()));
        o.add("Type", vod.getAsJsonObject("types").get(mv.get("type_id").getAsString()));
        return o;
    }

    /** The snake_case keys of VODSearchActivity.SearchMovieTask. */
    private static JsonObject searchItem(JsonObject mv, Links l) {
        JsonObject o = new JsonObject();
        o.add("id", mv.get("id"));
        o.add("english_name", mv.get("englishName"));
        o.add("persian_name", mv.get("persianName"));
        o.add("year", mv.get("year"));
        o.add("imdb_rate", mv.get("imdbRate"));
        o.addProperty("home_item", l.image);
        o.addProperty("pack", l.image);
        o.add("age", mv.get("age"));
        o.addProperty("cover", l.image);
        o.add("status", mv.get("status"));
        return o;
    }

    private static double rate(JsonObject mv) {
        // A non-empty value that is not a number throws NumberFormatException, which becomes a
        // 500.
        String r = mv.get("imdbRate").getAsString();
        return r.isEmpty() ? -1 : Double.parseDouble(r);
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> list(String key) {
        // A new list on each call, so callers may sort or filter it. Its elements are the shared
        // objects inside vod.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : vod.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> movies() {
        return list("movies");
    }

    private JsonObject movie(String id) {
        // Linear scan of the movies by id, as a string.
        return find(movies(), "id", id);
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        // Returns the first item whose key, read as a string, equals value, or null if none does.
        // An item lacking the key throws NullPointerException.
        for (JsonObject o : items) if (o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    /**
     * Keeps the input order, mapping each item to exactly one output element.
     */
    private static JsonArray map(List<JsonObject> items, Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(f.apply(o));
        return a;
    }

    private static JsonObject readJson(Path p) throws IOException {
        // The top level must be a JSON object; otherwise getAsJsonObject throws
        // IllegalStateException.
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
