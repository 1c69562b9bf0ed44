/*
 * Stand-in for the photo services the app calls, which cannot be reached from here: the Google
 * Photos Library API with Google's token, revoke and userinfo endpoints, Flickr's REST API and
 * Instagram's graph API, all on one local HTTP server, with the three sign-in pages, where a user
 * who signs in at once is sent back to the app's redirect address. It serves the albums and photos of a
 * folder (a sub-folder per album, a file per photo or video), answering each request from the
 * folder and the request, and serves the files themselves. The app reaches it through the
 * "cloudgallery.services" setting (ServiceAddress), which marks each call with X-Service-Host.
 */
package photoservices;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each request goes through handle, which adds a POST's form body, or the JSON body of a media
 * search, to the query and then picks a builder by host and path. Builders turn the name-sorted
 * folder listing into maps that Gson writes as JSON. Ids are file names, with the album name and a
 * dot in front for files inside an album. Page tokens, page numbers and cursors are plain offsets
 * into those lists. One counter numbers every code, token and verifier, and any RuntimeException
 * becomes a 500 carrying its text.
 */
public final class PhotoServicesServer {
    private final File folder;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final AtomicInteger tokens = new AtomicInteger();
    /** Flickr's request tokens, with the callback each was asked for. */
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();

    public PhotoServicesServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the "cloudgallery.services" setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("X-Service-Host");
            String path = exchange.getRequestURI().getRawPath();
            Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                if (path.endsWith("/mediaItems:search")) {
                    // The search takes its fields from a JSON body alone, as the service does.
                    query.clear();
                    Map<?, ?> fields = body.startsWith("{") ? gson.fromJson(body, Map.class) : Map.of();
                    for (Map.Entry<?, ?> field : fields.entrySet()) {
                        Object value = field.getValue() instanceof Double ? ((Double) field.getValue()).intValue() : field.getValue();
                        query.put(String.valueOf(field.getKey()), List.of(String.valueOf(value)));
                    }
                } else {
                    query.putAll(parse(body));
                }
            }
            if (path.startsWith("/files/")) {
                file(exchange, path.substring("/files/".length()));
            } else if ("www.flickr.com".equals(host) && path.endsWith("/oauth/authorize")) {
                String token = one(query, "oauth_token");
                redirect(exchange, callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=verifier-" + tokens.incrementAndGet());
            } else if (path.endsWith("/oauth/authorize") || path.endsWith("/oauth2/v2/auth")) {
                redirect(exchange, one(query, "redirect_uri") + "?code=code-" + tokens.incrementAndGet());
            } else if ("photoslibrary.googleapis.com".equals(host)) {
                json(exchange, googlePhotos(path, query));
            } else if ("oauth2.googleapis.com".equals(host)) {
                // No client credentials, code or grant type is checked here, and a refresh grant
                // gets its own refresh token echoed back, whereas Google's token endpoint
                // validates the request and normally leaves refresh_token out of a refresh
                // response.
                json(exchange, token(query.containsKey("refresh_token") ? one(query, "refresh_token") : "refresh-" + tokens.incrementAndGet()));
            } else if ("accounts.google.com".equals(host)) {
                json(exchange, map());
            } else if ("www.googleapis.com".equals(host)) {
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                // This answers whether or not an Authorization header is sent, while Google's
                // userinfo endpoint rejects a call without a valid bearer token.
                json(exchange, map("id", folder.getName(), "email", folder.getName() + "@example.org", "name", folder.getName(), "picture", token == null ? null : address() + "files/"));
            } else if ("www.flickr.com".equals(host) && path.endsWith("/oauth/request_token")) {
                // OAuth 1.0a answers are form-encoded.
                String token = "request-" + tokens.incrementAndGet();
                callbacks.put(token, one(query, "oauth_callback"));
                form(exchange, "oauth_callback_confirmed=true&oauth_token=" + token + "&oauth_token_secret=secret-" + tokens.get());
            } else if ("www.flickr.com".equals(host) && path.endsWith("/oauth/access_token")) {
                String user = folder.getName();
                // Neither the verifier nor any OAuth signature is checked, whereas Flickr rejects
                // an unsigned or wrongly signed token exchange.
                form(exchange, "fullname=" + user + "&oauth_token=access-" + tokens.incrementAndGet() + "&oauth_token_secret=secret-" + tokens.get()
                        + "&user_nsid=" + user + "&username=" + user);
            } else if ("www.flickr.com".equals(host)) {
                json(exchange, flickr(query));
            } else if ("graph.instagram.com".equals(host) || "api.instagram.com".equals(host)) {
                json(exchange, instagram(path, query));
            } else {
                send(exchange, 404, "text/plain", ("no service " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // The folder: albums are its sub-folders, items their files, both in name order.

    private List<File> albums() {
        return sorted(folder, File::isDirectory);
    }

    private List<File> items(File album) {
        return sorted(album, File::isFile);
    }

    /** The files of the folder itself, posts outside any album. */
    private List<File> looseItems() {
        return items(folder);
    }

    private static List<File> sorted(File dir, FileFilter filter) {
        File[] files = dir.listFiles(filter);
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private List<File> allItems() {
        List<File> all = new ArrayList<>(looseItems());
        for (File album : albums()) {
            all.addAll(items(album));
        }
        return all;
    }

    private String id(File item) {
        return item.getParentFile().equals(folder) ? item.getName() : item.getParentFile().getName() + "." + item.getName();
    }

    private File item(String id) {
        for (File item : allItems()) {
            if (id(item).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private File album(String id) {
        return albums().stream().filter(a -> a.getName().equals(id)).findFirst().orElse(null);
    }

    private static boolean isVideo(File item) {
        String name = item.getName().toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".webm") || name.endsWith(".mov");
    }

    private String url(File item) {
        return address() + "files/" + (item.getParentFile().equals(folder) ? "" : item.getParentFile().getName() + "/") + item.getName();
    }

    /** One page of a list: the page starts at the offset the token or page number gives. */
    private static <T> List<T> page(List<T> all, int offset, int size) {
        return all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()));
    }

    // Google Photos Library API

    private Map<String, Object> googlePhotos(String path, Map<String, List<String>> query) {
        // Any pageSize is taken as given, whereas the Library API caps the page size.
        int size = Integer.parseInt(one(query, "pageSize", "50"));
        int offset = Integer.parseInt(one(query, "pageToken", "0"));
        if (path.endsWith("/albums")) {
            List<Object> albums = new ArrayList<>();
            List<File> all = albums();
            for (File album : page(all, offset, size)) {
                List<File> items = items(album);
                albums.add(map("id", album.getName(), "title", album.getName(), "productUrl", "",
                        "coverPhotoBaseUrl", items.isEmpty() ? "" : url(items.get(0)), "mediaItemsCount", items.size()));
            }
            return map("albums", albums, "nextPageToken", offset + size < all.size() ? String.valueOf(offset + size) : null);
        } else if (path.endsWith("/mediaItems:batchGet")) {
            List<Object> results = new ArrayList<>();
            for (String id : query.getOrDefault("mediaItemIds", List.of())) {
                File item = item(id);
                results.add(item == null ? map("status", map("code", 5, "message", "not found"))
                        : map("status", map("code", 0, "message", ""), "mediaItem", googleItem(item)));
            }
            return map("mediaItemResults", results);
        } else {
            List<File> all = path.endsWith("/mediaItems:search") ? items(album(one(query, "albumId"))) : allItems();
            List<Object> items = new ArrayList<>();
            for (File item : page(all, offset, size)) {
                items.add(googleItem(item));
            }
            return map("mediaItems", items, "nextPageToken", offset + size < all.size() ? String.valueOf(offset + size) : null);
        }
    }

    private Map<String, Object> googleItem(File item) {
        // Every item gets the same creation time and size, whatever the file holds, where the real
        // service reports each item's own metadata.
        Map<String, Object> metadata = map("creationTime", "2020-01-01T00:00:00Z", "width", "640", "height", "480");
        metadata.put(isVideo(item) ? "video" : "photo", map());
        return map("id", id(item), "description", "", "productUrl", "", "baseUrl", url(item),
                "mimeType", isVideo(item) ? "video/mp4" : "image/png", "mediaMetadata", metadata, "filename", item.getName());
    }

    private Map<String, Object> token(String refreshToken) {
        return map("access_token", "access-" + tokens.incrementAndGet(), "expires_in", 3600,
                "refresh_token", refreshToken, "token_type", "Bearer", "id_token", "id-" + tokens.get());
    }

    // Flickr REST API: photosets are the albums.

    private Map<String, Object> flickr(Map<String, List<String>> query) {
        String method = one(query, "method", "");
        int perPage = Integer.parseInt(one(query, "per_page", "100"));
        int page = Math.max(1, Integer.parseInt(one(query, "page", "1")));
        if (method.equals("flickr.photosets.getList")) {
            List<File> all = albums();
            List<Object> sets = new ArrayList<>();
            for (File album : page(all, (page - 1) * perPage, perPage)) {
                List<File> items = items(album);
                long videos = items.stream().filter(PhotoServicesServer::isVideo).count();
                String cover = items.isEmpty() ? "" : url(items.get(0));
                sets.add(map("id", album.getName(), "title", map("_content", album.getName()), "description", map("_content", ""),
                        "count_photos", items.size() - videos, "count_videos", videos, "primary_photo_extras", map("url_o", cover, "url_z", cover)));
            }
            return map("photosets", map("page", page, "pages", pages(all.size(), perPage), "perpage", perPage, "total", all.size(), "photoset", sets), "stat", "ok");
        }
        boolean inSet = method.equals("flickr.photosets.getPhotos");
        List<File> all = inSet ? items(album(one(query, "photoset_id"))) : allItems();
        List<Object> photos = new ArrayList<>();
        for (File item : page(all, (page - 1) * perPage, perPage)) {
            photos.add(map("id", id(item), "title", item.getName(), "url_o", url(item), "url_z", url(item),
                    "media", isVideo(item) ? "video" : "photo", "owner", "me", "secret", "s"));
        }
        Map<String, Object> list = map("page", page, "pages", pages(all.size(), perPage), "perpage", perPage, "total", String.valueOf(all.size()), "photo", photos);
        if (inSet) {
            list.put("id", one(query, "photoset_id"));
        }
        return map(inSet ? "photoset" : "photos", list, "stat", "ok");
    }

    private static int pages(int total, int perPage) {
        return Math.max(1, (total + perPage - 1) / perPage);
    }

    // Instagram graph API: each album is a carousel whose children are its files.

    private Map<String, Object> instagram(String path, Map<String, List<String>> query) {
        if (path.endsWith("/access_token") || path.endsWith("/refresh_access_token")) {
            return map("access_token", "access-" + tokens.incrementAndGet(), "token_type", "bearer", "expires_in", 5184000, "user_id", folder.getName());
        } else if (path.endsWith("/me")) {
            return map("id", folder.getName(), "username", folder.getName());
        }
        int limit = Integer.parseInt(one(query, "limit", "25"));
        int offset = Integer.parseInt(one(query, "after", "0"));
        List<Object> data = new ArrayList<>();
        int total;
        if (path.endsWith("/me/media")) {
            // Posts outside any album first, then one carousel per album.
            List<File> all = new ArrayList<>(looseItems());
            all.addAll(albums());
            total = all.size();
            for (File post : page(all, offset, limit)) {
                if (post.isFile()) {
                    // The fields parameter is ignored and every field is always returned, whereas
                    // the Instagram graph API returns only the id unless fields are requested.
                    data.add(map("id", id(post), "caption", post.getName(), "media_type", isVideo(post) ? "VIDEO" : "IMAGE", "media_url", url(post), "thumbnail_url", url(post)));
                    continue;
                }
                List<File> items = items(post);
                List<Object> children = new ArrayList<>();
                for (File item : items) {
                    children.add(map("id", id(item)));
                }
                String cover = items.isEmpty() ? "" : url(items.get(0));
                data.add(map("id", post.getName(), "caption", post.getName(), "media_type", "CAROUSEL_ALBUM", "media_url", cover, "thumbnail_url", cover, "children", map("data", children)));
            }
        } else {
            String albumId = path.substring(1, path.indexOf("/children"));
            List<File> all = items(album(URLDecoder.decode(albumId, StandardCharsets.UTF_8)));
            total = all.size();
            for (File item : page(all, offset, limit)) {
                data.add(map("id", id(item), "media_type", isVideo(item) ? "VIDEO" : "IMAGE", "media_url", url(item), "thumbnail_url", url(item)));
            }
        }
        Map<String, Object> paging = map("cursors", map("before", String.valueOf(offset), "after", String.valueOf(offset + limit)));
        if (offset + limit < total) {
            paging.put("next", address() + path.substring(1) + "?after=" + (offset + limit) + "&limit=" + limit);
        }
        return map("data", data, "paging", paging);
    }

    // HTTP plumbing

    private void file(HttpExchange exchange, String rawPath) throws IOException {
        // Sized URLs carry "=w..-h.." after the name; the file is served as it is.
        String path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
        int suffix = path.indexOf('=');
        File file = new File(folder, suffix < 0 ? path : path.substring(0, suffix));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, isVideo(file) ? "video/mp4" : "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    private void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    private void form(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    private void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return result;
    }

    private static String one(Map<String, List<String>> query, String key) {
        return one(query, key, null);
    }

    private static String one(Map<String, List<String>> query, String key, String fallback) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() || values.get(0).isEmpty() ? fallback : values.get(0);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
