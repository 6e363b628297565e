// Stand-in for the Touch-U ad server: a small HTTP server on loopback. api/isvalid (the licence
// check) always refuses; cpi/get hands out the current campaign, cpi/click records clicks,
// cpi/check says whether a campaign still holds; it serves the campaign image and landing page.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;


import org.json.JSONObject;

public class TouchUServer {
	private HttpServer server;
	private String baseUrl;
	private int campaignNo = 1;
	private String validKey = UUID.randomUUID().toString();
	private final List<String> clicks = new ArrayList<>();
	private final Map<String, Integer> requests = new HashMap<>();

	/** Starts on a free loopback port (0) or the given one; returns the base URL for touchu.server. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/** Clicks recorded, as "campaign_no:valid_key" of each. */
	public synchronized List<String> getClicks() {
		return new ArrayList<>(clicks);
	}

	/** How many requests came to a path such as "cpi/get" or "cpi/check". */
	public synchronized int count(String path) {
		return requests.getOrDefault(path, 0);
	}

	public synchronized String getCampaignNo() {
		return String.valueOf(campaignNo);
	}

	/** Ends the current campaign: check then says it no longer holds and get hands out the next. */
	public synchronized void endCampaign() {
		campaignNo++;
		validKey = UUID.randomUUID().toString();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		requests.merge(path, 1, Integer::sum);
		Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JSONObject json = new JSONObject();
		try {
			if (path.equals("api/isvalid")) {
				json.put("code", -1).put("msg", "invalid app code");
			} else if (path.equals("cpi/get")) {
				json.put("result", true).put("code", "200").put("msg", "").put("response_date", String.valueOf(System.currentTimeMillis()));
				json.put("data", new JSONObject().put("campaign_no", String.valueOf(campaignNo))
						.put("landing", baseUrl + "/landing/" + campaignNo).put("img", baseUrl + "/img/" + campaignNo + ".png")
						.put("valid_key", validKey));
			} else if (path.equals("cpi/click")) {
				clicks.add(params.get("campaign_no") + ":" + params.get("valid_key"));
				json.put("result", true);
			} else if (path.equals("cpi/check")) {
				json.put("check", String.valueOf(campaignNo).equals(params.get("campaign_no")));
			} else if (path.startsWith("img/")) {
				send(exchange, 200, "image/png", image());
				return;
			} else if (path.startsWith("landing/")) {
				send(exchange, 200, "text/html", ("<html><body>campaign " + path.substring(8) + "</body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return params;
	}

	private static byte[] image() throws IOException {
		return NaverSearchServer.solidPng(64, 64, 0xFFA500);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
