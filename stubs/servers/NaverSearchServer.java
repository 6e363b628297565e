// Stand-in for the Naver image search API (v1/search/image.xml): a small HTTP server on loopback that
// searches its own catalogue of placeholder images by title, pages by start and display, answers XML
// items (title, link, thumbnail, sizeheight, sizewidth) and serves the images as generated PNGs.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class NaverSearchServer {
    private HttpServer server;
    private String baseUrl;
    private final List<String> titles = new ArrayList<>();
    private final List<int[]> sizes = new ArrayList<>();

    public NaverSearchServer() {
        addImage("하늘 배경화면", 480, 800);
        addImage("하늘 풍경", 800, 480);
        addImage("가람 배경화면", 480, 800);
        addImage("새봄 꽃길", 640, 640);
        addImage("바다 노을", 800, 480);
    }

    /** Adds a catalogue entry (a placeholder image of that size) that a query found in its title finds. */
    public synchronized void addImage(String title, int width, int height) {
        titles.add(title);
        sizes.add(new int[] {width, height});
    }

    /** Starts on a free loopback port and returns the base URL to put in the "naver.search.server" property. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = null;
        String type = "image/png";
        if (path.equals("/v1/search/image.xml")) {
            Map<String, String> query = WhatTodayServer.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery()));
            bytes = search(query.getOrDefault("query", ""), Integer.parseInt(query.getOrDefault("start", "1")),
                    Integer.parseInt(query.getOrDefault("display", "10"))).getBytes(StandardCharsets.UTF_8);
            type = "text/xml; charset=utf-8";
        } else if (path.matches("/(image|thumb)/\\d+\\.png")) {
            int index = Integer.parseInt(path.replaceAll("\\D", ""));
            bytes = index < sizes.size() ? png(index, path.startsWith("/thumb/") ? 4 : 1) : null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private synchronized String search(String query, int start, int display) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).toLowerCase().contains(query.toLowerCase())) {
                found.add(i);
            }
        }
        List<Integer> page = found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + display, found.size()));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><total>")
                .append(found.size()).append("</total><start>").append(start).append("</start><display>").append(page.size()).append("</display>");
        for (int i : page) {
            xml.append("<item><title>").append(titles.get(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</title><link>").append(baseUrl).append("image/").append(i).append(".png</link><thumbnail>")
                    .append(baseUrl).append("thumb/").append(i).append(".png</thumbnail><sizeheight>").append(sizes.get(i)[1])
                    .append("</sizeheight><sizewidth>").append(sizes.get(i)[0]).append("</sizewidth></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    /** A plain PNG of the entry's size divided by scale, filled with a colour of its own. */
    private synchronized byte[] png(int index, int scale) throws IOException {
        return solidPng(Math.max(1, sizes.get(index)[0] / scale), Math.max(1, sizes.get(index)[1] / scale),
                titles.get(index).hashCode() & 0xFFFFFF);
    }

    /** A PNG of one colour; the other stand-in servers make their pictures with it too. */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
