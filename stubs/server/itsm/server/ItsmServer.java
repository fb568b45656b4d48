/*
 * Stand-in for the ITSM web server that the app talks to (it can't be had here). A small HTTP
 * server on 127.0.0.1: Spring-security style form login with a session cookie (and a locale
 * one), then Struts style "<name>!<method>.action" endpoints answering JSON, computed from an
 * in-memory store seeded from data.json beside this file. A call without a live session answers
 * 606 (attachment downloads excepted), an unknown path 404.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=itsm.server.ItsmServer [-Dexec.args=PORT]
 */
package itsm.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ItsmServer {

	/** One endpoint: gets the call, answers an object sent as JSON, a String or bytes. */
	public interface Endpoint {
		Object handle(Call call) throws Exception;
	}

	/** What a call brings: the logged-in user, its form fields and an uploaded file. */
	public static class Call {
		public String user;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, java.util.List<String>> lists = new HashMap<String, java.util.List<String>>();
		public byte[] file;

		public String get(String name) {
			return params.get(name);
		}

		public long getLong(String name, long fallback) {
			String value = params.get(name);
			try {
				return value == null || value.isEmpty() || "null".equals(value) ? fallback : Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public final Store store;
	private final HttpServer http;
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

	public ItsmServer(int port) throws IOException {
		store = Store.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		UserEndpoints.register(this);
		RequestEndpoints.register(this);
		HandlingEndpoints.register(this);
		KnowledgeEndpoints.register(this);
		CimEndpoints.register(this);
		AttachmentEndpoints.register(this);
	}

	public static void main(String[] args) throws IOException {
		ItsmServer server = new ItsmServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("ITSM server stand-in on " + server.address());
	}

	public ItsmServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The address the app's ServiceAddress setting takes, ending in "/". */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	void route(String action, Endpoint endpoint) {
		routes.put(action, endpoint);
	}

	/** Drops every session of the user, as a log-out does. */
	void endSessions(String user) {
		sessions.values().removeIf(user::equals);
	}

	/** "/pages//clientUser!find.action" and "clientUser!find.action" name the same action. */
	static String action(String path) {
		String action = path.replaceAll("/+", "/").replaceFirst("^/", "");
		return action.startsWith("pages/") ? action.substring("pages/".length()) : action;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call();
			readParams(exchange, call);
			String action = action(exchange.getRequestURI().getPath());
			if ("j_spring_security_check".equals(action)) {
				login(exchange, call);
				return;
			}
			Endpoint endpoint = routes.get(action);
			if (endpoint == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			call.user = sessions.get(sessionId(exchange));
			if (call.user == null && !"attachment!download.action".equals(action)) {
				send(exchange, 606, "text/plain", "session timed out".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer;
			synchronized (store) {
				answer = endpoint.handle(call);
			}
			if (answer == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof byte[]) {
				send(exchange, 200, "application/octet-stream", (byte[]) answer);
			} else if (answer instanceof String) {
				send(exchange, 200, "text/plain;charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "text/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			exchange.close();
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void login(HttpExchange exchange, Call call) throws IOException {
		Map<String, Object> user = store.user(call.get("j_username"));
		String page;
		if (user != null && String.valueOf(user.get("password")).equals(call.get("j_password"))) {
			String id = UUID.randomUUID().toString().replace("-", "");
			sessions.put(id, call.get("j_username"));
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
			exchange.getResponseHeaders().add("Set-Cookie", "locale=zh_CN; Path=/");
			page = "<html><script>var userId=\"" + Store.num(user.get("userId")) + "\";</script></html>";
		} else {
			page = "<html><form action=\"j_spring_security_check\">login</form></html>";
		}
		send(exchange, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String sessionId(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && "JSESSIONID".equals(pair[0])) {
					return pair[1];
				}
			}
		}
		return "";
	}

	private static void readParams(HttpExchange exchange, Call call) throws IOException {
		parseForm(exchange.getRequestURI().getRawQuery(), call);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type.replaceAll(".*boundary=([^;]*).*", "$1"), call);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), call);
		}
	}

	private static void parseForm(String form, Call call) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
			String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			call.params.put(key, value);
			call.lists.computeIfAbsent(key, k -> new java.util.ArrayList<String>()).add(value);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n != -1; n = in.read(buf)) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
