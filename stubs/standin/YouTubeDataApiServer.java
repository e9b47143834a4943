// Stand-in for the YouTube Data API v3 server (not reachable here): a small HTTP server on
// 127.0.0.1 that answers, in the API's JSON, the requests that YouTubeClient makes through the
// real client library: search, channels, playlistItems and subscriptions. Its data is the
// made-up youtube-data.json beside it; subscriptions change in memory. Any user with a token of the
// Google auth stand-in has subscriptions (none at first, unless the data lists some); a
// subscriptions request without such a token is refused with 401. Point YouTubeClient.rootUrl at
// getRootUrl() to use it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class YouTubeDataApiServer {
    /** The token prefix of the Google auth stand-in: "standin:" followed by the account name. */
    private static final String TOKEN_PREFIX = "Bearer standin:";

    private final HttpServer server;
    private final Map<String, JSONObject> channels = new LinkedHashMap<>();
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    private final JSONObject playlists;
    /** Per user, their subscriptions in order, each {id, channelId, newItemCount}. */
    private final Map<String, List<JSONObject>> subscriptions = new HashMap<>();
    private int nextSubscriptionId = 1;

    private YouTubeDataApiServer() throws IOException {
        JSONObject data;
        try (InputStream in = YouTubeDataApiServer.class.getResourceAsStream("youtube-data.json")) {
            data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        JSONArray channelArray = data.optJSONArray("channels");
        for (int i = 0; i < channelArray.length(); i++) {
            channels.put(channelArray.optJSONObject(i).optString("id"), channelArray.optJSONObject(i));
        }
        JSONArray videoArray = data.optJSONArray("videos");
        for (int i = 0; i < videoArray.length(); i++) {
            videos.put(videoArray.optJSONObject(i).optString("id"), videoArray.optJSONObject(i));
        }
        playlists = data.optJSONObject("playlists");
        JSONObject users = data.optJSONObject("subscriptions");
        for (java.util.Iterator<String> it = users.keys(); it.hasNext(); ) {
            String user = it.next();
            JSONArray list = users.optJSONArray(user);
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                addSubscription(user, entry.optString("channelId"), entry.optLong("newItemCount"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/", this::handle);
        // Thumbnails and banners: one plain picture (thumbnail.png beside this file) for all.
        try (InputStream in = YouTubeDataApiServer.class.getResourceAsStream("thumbnail.png")) {
            byte[] picture = readAll(in);
            server.createContext("/thumbnails/", exchange -> sendPicture(exchange, picture));
            server.createContext("/banners/", exchange -> sendPicture(exchange, picture));
        }
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static YouTubeDataApiServer start() throws IOException {
        return new YouTubeDataApiServer();
    }

    /** The root URL to give the client library, with its trailing slash. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String resource = exchange.getRequestURI().getPath().substring("/youtube/v3/".length());
        String method = exchange.getRequestMethod();
        String user = user(exchange);
        int status = 200;
        JSONObject answer;
        try {
            // Search, channels and playlistItems are answered without any API key or token and
            // with the part parameter ignored; the real API requires part and rejects requests
            // that carry neither a key nor a token.
            if ("search".equals(resource) && "GET".equals(method)) {
                answer = search(query);
            } else if ("channels".equals(resource) && "GET".equals(method)) {
                answer = channelList(query.get("id"));
            } else if ("playlistItems".equals(resource) && "GET".equals(method)) {
                answer = playlistItems(query);
            } else if ("subscriptions".equals(resource) && user == null) {
                status = 401;
                answer = error(401, "required", "Login Required");
            } else if ("subscriptions".equals(resource) && "GET".equals(method)) {
                // Returns the token's own subscriptions whatever the filter; the real API requires
                // one of mine, channelId or id.
                answer = page(subscriptionsOf(user), query, this::subscriptionJson);
            } else if ("subscriptions".equals(resource) && "POST".equals(method)) {
                InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                        ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
                JSONObject body = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                String channelId = body.getJSONObject("snippet").getJSONObject("resourceId").getString("channelId");
                boolean duplicate = subscriptionsOf(user).stream()
                        .anyMatch(s -> s.optString("channelId").equals(channelId));
                status = duplicate ? 400 : 200;
                answer = duplicate ? error(400, "subscriptionDuplicate", "The subscription already exists.")
                        : subscriptionJson(addSubscription(user, channelId, 0));
            } else if ("subscriptions".equals(resource) && "DELETE".equals(method)) {
                boolean removed = subscriptionsOf(user).removeIf(s -> s.optString("id").equals(query.get("id")));
                status = removed ? 204 : 404;
                answer = removed ? null : error(404, "subscriptionNotFound", "Subscription not found");
            } else {
                status = 404;
                answer = error(404, "notFound", "Not found");
            }
        } catch (org.json.JSONException e) {
            status = 400;
            answer = error(400, "badRequest", "Bad request");
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendPicture(HttpExchange exchange, byte[] picture) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, picture.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(picture);
        }
    }

    /**
     * Videos by query (title and description, ignoring case) or by channel: the app asks for
     * type=video, the one kind of result that it lists.
     */
    private JSONObject search(Map<String, String> query) throws org.json.JSONException {
        String q = query.get("q");
        String channelId = query.get("channelId");
        boolean liveOnly = "live".equals(query.get("eventType"));
        List<JSONObject> results = new ArrayList<>();
        for (JSONObject video : videos.values()) {
            // With q given, channelId is ignored here, while the real API applies both filters;
            // eventType is also honoured without type=video, which the real API requires alongside
            // it.
            boolean wanted = q != null ? matches(video, q) : video.optString("channelId").equals(channelId);
            if (wanted && (!liveOnly || video.optBoolean("live"))) {
                results.add(videoResult(video));
            }
        }
        // Results keep the data file's order, not the real API's default relevance order.
        return page(results, query, r -> r);
    }

    private static boolean matches(JSONObject item, String q) {
        String needle = q.toLowerCase(Locale.ROOT);
        return item.optString("title").toLowerCase(Locale.ROOT).contains(needle)
                || item.optString("description").toLowerCase(Locale.ROOT).contains(needle);
    }

    private JSONObject videoResult(JSONObject video) throws org.json.JSONException {
        return new JSONObject()
                .put("kind", "youtube#searchResult")
                .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.optString("id")))
                .put("snippet", videoSnippet(video));
    }

    private JSONObject videoSnippet(JSONObject video) throws org.json.JSONException {
        JSONObject channel = channels.get(video.optString("channelId"));
        return new JSONObject()
                .put("publishedAt", video.optString("publishedAt"))
                .put("channelId", video.optString("channelId"))
                .put("title", video.optString("title"))
                .put("description", video.optString("description"))
                .put("thumbnails", thumbnails(video.optString("id")))
                .put("channelTitle", channel == null ? "" : channel.optString("title"))
                .put("liveBroadcastContent", video.optBoolean("live") ? "live" : "none");
    }

    private JSONObject thumbnails(String id) throws org.json.JSONException {
        JSONObject thumbnails = new JSONObject();
        for (String size : new String[] {"default", "medium", "high"}) {
            thumbnails.put(size, new JSONObject().put("url", getRootUrl() + "thumbnails/" + id + "/" + size + ".png"));
        }
        return thumbnails;
    }

    private JSONObject channelList(String ids) throws org.json.JSONException {
        JSONArray items = new JSONArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (channels.containsKey(id)) {
                items.put(new JSONObject().put("kind", "youtube#channel").put("id", id)
                        .put("brandingSettings", new JSONObject().put("image", new JSONObject()
                                .put("bannerImageUrl", getRootUrl() + "banners/" + id + ".png"))));
            }
        }
        return new JSONObject().put("kind", "youtube#channelListResponse").put("items", items);
    }

    private JSONObject playlistItems(Map<String, String> query) throws org.json.JSONException {
        String playlistId = query.get("playlistId");
        // An unknown playlistId gives an empty page here, where the real API answers 404 with
        // playlistNotFound.
        JSONArray ids = playlistId == null ? null : playlists.optJSONArray(playlistId);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject snippet = videoSnippet(videos.get(ids.optString(i)))
                    .put("playlistId", playlistId)
                    .put("position", i)
                    .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", ids.optString(i)));
            snippet.remove("liveBroadcastContent");
            items.add(new JSONObject().put("kind", "youtube#playlistItem")
                    .put("id", playlistId + "_" + i).put("snippet", snippet));
        }
        return page(items, query, r -> r);
    }

    private List<JSONObject> subscriptionsOf(String user) {
        return subscriptions.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private JSONObject addSubscription(String user, String channelId, long newItemCount) {
        JSONObject subscription = new JSONObject();
        try {
            subscription.put("id", "sub_" + nextSubscriptionId++).put("channelId", channelId)
                    .put("newItemCount", newItemCount);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        subscriptionsOf(user).add(subscription);
        return subscription;
    }

    private JSONObject subscriptionJson(JSONObject subscription) throws org.json.JSONException {
        JSONObject channel = channels.get(subscription.optString("channelId"));
        String title = channel == null ? subscription.optString("channelId") : channel.optString("title");
        return new JSONObject()
                .put("kind", "youtube#subscription")
                .put("id", subscription.optString("id"))
                .put("snippet", new JSONObject()
                        .put("title", title)
                        .put("description", channel == null ? "" : channel.optString("description"))
                        .put("resourceId", new JSONObject().put("kind", "youtube#channel")
                                .put("channelId", subscription.optString("channelId")))
                        .put("thumbnails", thumbnails(subscription.optString("channelId"))))
                .put("contentDetails", new JSONObject()
                        .put("newItemCount", subscription.optLong("newItemCount")));
    }

    private interface ToJson {
        JSONObject apply(JSONObject item) throws org.json.JSONException;
    }

    /** One page: pageToken is the offset of its first item, maxResults its size (the API's default 5). */
    private static JSONObject page(List<JSONObject> all, Map<String, String> query, ToJson toJson)
            throws org.json.JSONException {
        int offset = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        // maxResults is not capped here; the real API accepts only 0 to 50.
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + max); i++) {
            items.put(toJson.apply(all.get(i)));
        }
        JSONObject page = new JSONObject()
                .put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", all.size()).put("resultsPerPage", max));
        if (offset + max < all.size()) {
            page.put("nextPageToken", String.valueOf(offset + max));
        }
        return page;
    }

    /** An error as the API gives it: its code, message and one error with its reason. */
    private static JSONObject error(int code, String reason, String message) {
        try {
            // Each error lacks the domain field that the real API includes in its errors entries.
            JSONArray errors = new JSONArray().put(new JSONObject().put("reason", reason).put("message", message));
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
                    .put("errors", errors));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account named by the Google auth stand-in's token, or null without one. */
    private static String user(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith(TOKEN_PREFIX)
                ? authorization.substring(TOKEN_PREFIX.length()) : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
