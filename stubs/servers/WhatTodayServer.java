// Stand-in for the WhatToday web server (WhatToDayServer/): a small HTTP server on loopback that serves
// json/<folder>/<file> game lists and json/what_today.json from servers/data/ (with a placeholder
// picture behind each imagePath), stores world-cup wins, quiz scores and board posts in memory,
// and answers Ranking from the stored wins.
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WhatTodayServer {
    private static final String ROOT = "/WhatToDayServer/";
    private HttpServer server;
    private final List<JsonObject> wins = new ArrayList<>();
    private final List<JsonObject> quizScores = new ArrayList<>();
    private final Map<String, List<JsonObject>> boards = new HashMap<>();
    private int lastPostId;
    private String baseUrl;

    /** Starts on a free loopback port and returns the base URL to put in the "whattoday.server" property. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(ROOT, this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Each stored WorldcupItemServlet item (SendWorldcupItem JSON) with "time", the millis it arrived. */
    public synchronized List<JsonObject> getWins() {
        return new ArrayList<>(wins);
    }

    /** Each stored WorldcupQuizItemServlet item (SendWorldcupItem JSON). */
    public synchronized List<JsonObject> getQuizScores() {
        return new ArrayList<>(quizScores);
    }

    /** The posts stored under boardName (WebBoard JSON with its id), oldest first. */
    public synchronized List<JsonObject> getPosts(String boardName) {
        return new ArrayList<>(boards.getOrDefault(boardName, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        if (path.startsWith("images/")) {
            byte[] png = picture(path.substring("images/".length()));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body;
        synchronized (this) {
            if (path.startsWith("json/")) {
                body = readData(path.substring("json/".length()));
                body = body == null ? null : withImageAddresses(body);
            } else if (path.equals("WorldcupItemServlet")) {
                JsonObject win = JsonParser.parseString(form.get("item")).getAsJsonObject();
                win.addProperty("time", System.currentTimeMillis());
                wins.add(win);
                body = "[]";
            } else if (path.equals("WorldcupQuizItemServlet")) {
                quizScores.add(JsonParser.parseString(form.get("item")).getAsJsonObject());
                body = "[]";
            } else if (path.equals("Ranking")) {
                body = ranking(form.get("rankingInfoString"));
            } else if (path.equals("WhatTodayBoardServlet")) {
                body = board(form.get("param"), form.get("boardName"), form.get("number"));
            } else {
                body = null;
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The picture behind an entry's imagePath ("folder/file"): a placeholder of one colour per path. */
    public static byte[] picture(String imagePath) throws IOException {
        return NaverSearchServer.solidPng(120, 160, imagePath.hashCode() & 0xFFFFFF);
    }

    /** The data's image paths are relative to this server; they go out as its own addresses. */
    public String withImageAddresses(String json) {
        return json.replace("\"imagePath\": \"", "\"imagePath\": \"" + baseUrl + "images/");
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String readData(String name) throws IOException {
        try (InputStream in = WhatTodayServer.class.getResourceAsStream("/servers/data/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Wins of the posted RankingInfo's game with startTime <= time < endTime, counted per worldcupItemId. */
    private String ranking(String rankingInfo) {
        JsonArray ranks = new JsonArray();
        JsonElement parsed = JsonParser.parseString(rankingInfo);
        if (!parsed.isJsonObject()) {
            return ranks.toString();
        }
        JsonObject info = parsed.getAsJsonObject();
        Gson gson = new Gson();
        long start = gson.fromJson(info.get("startTime"), Timestamp.class).getTime();
        long end = gson.fromJson(info.get("endTime"), Timestamp.class).getTime();
        String game = info.get("whatTodayJsonPath").getAsString();
        Map<Integer, JsonObject> byId = new LinkedHashMap<>();
        for (JsonObject win : wins) {
            long time = win.get("time").getAsLong();
            if (game.equals(win.get("whatTodayJsonPath").getAsString()) && time >= start && time < end) {
                JsonObject rank = byId.computeIfAbsent(win.get("id").getAsInt(), id -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("worldcupItemId", id);
                    r.addProperty("count", 0);
                    r.addProperty("whatTodayJsonPath", game);
                    r.addProperty("name", win.get("name").getAsString());
                    return r;
                });
                rank.addProperty("count", rank.get("count").getAsInt() + 1);
            }
        }
        byId.values().forEach(ranks::add);
        return ranks.toString();
    }

    /** "getList": the newest 20 posts (older than id `number` when given), newest first; anything else is a post to store. */
    private String board(String param, String boardName, String number) {
        List<JsonObject> posts = boards.computeIfAbsent(boardName, name -> new ArrayList<>());
        JsonArray list = new JsonArray();
        if ("getList".equals(param)) {
            int before = number == null ? Integer.MAX_VALUE : Integer.parseInt(number);
            for (int i = posts.size() - 1; i >= 0 && list.size() < 20; i--) {
                JsonObject post = posts.get(i);
                if (post.get("id").getAsInt() < before) {
                    post.addProperty("count", posts.size());
                    list.add(post);
                }
            }
        } else {
            JsonObject post = JsonParser.parseString(param).getAsJsonObject();
            post.addProperty("id", ++lastPostId);
            posts.add(post);
        }
        return list.toString();
    }
}
