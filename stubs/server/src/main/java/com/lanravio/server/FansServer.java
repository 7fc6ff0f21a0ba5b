/*
 * Stand-in of the app's backend server (the real one can't be had). It speaks the app's wire
 * format: POST /framenetwork/ex.do with a JSON envelope {head:{fanscode,user_id,union_id,...},
 * svccont:{...}} answered with {head:{code,msg},data}; POST /framenetwork/ups.do as
 * multipart/form-data (part "json" = envelope, parts file0..fileN); GET /files/... serves uploaded
 * files and generated seed media. State is kept in memory, seeded from seed.json on the class path.
 * Run: java com.lanravio.server.FansServer [port] (default 22580, or $FANS_SERVER_PORT).
 */
package com.lanravio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FansServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Api api;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Gson gson = new GsonBuilder().serializeNulls().create();

	private FansServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		api = new Api(this, "http://127.0.0.1:" + http.getAddress().getPort());
		http.createContext("/framenetwork/ex.do", ex -> handle(ex, false));
		http.createContext("/framenetwork/ups.do", ex -> handle(ex, true));
		http.createContext("/files/", this::serveFile);
		pool = Executors.newFixedThreadPool(8);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server with fresh state on 127.0.0.1; port 0 picks a free port. */
	public static FansServer start(int port) {
		try {
			return new FansServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		String p = args.length > 0 ? args[0] : System.getenv("FANS_SERVER_PORT");
		FansServer s = start(p == null || p.isEmpty() ? 22580 : Integer.parseInt(p.trim()));
		System.out.println("fans backend stand-in listening on 127.0.0.1:" + s.port());
	}

	/** Stores bytes under /files/up/<n>.<fix> and answers the full URL. */
	String storeFile(String base, String name, byte[] data) {
		files.put("up/" + name, data);
		return base + "/files/up/" + name;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex, boolean upload) throws IOException {
		String code = null;
		JsonObject answer;
		try {
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod()))
				throw new Fail("只接受 POST");
			byte[] body = readAll(ex.getRequestBody());
			JsonObject env;
			List<byte[]> parts = new ArrayList<byte[]>();
			List<String> names = new ArrayList<String>();
			if (upload) {
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				Map<String, Object[]> form = multipart(body, ct);
				Object[] json = form.get("json");
				if (json == null)
					throw new Fail("缺少 json 部分");
				env = parse(new String((byte[]) json[1], StandardCharsets.UTF_8));
				for (Map.Entry<String, Object[]> e : form.entrySet()) {
					if (e.getKey().startsWith("file")) {
						names.add((String) e.getValue()[0]);
						parts.add((byte[]) e.getValue()[1]);
					}
				}
			} else {
				env = parse(new String(body, StandardCharsets.UTF_8));
			}
			JsonObject head = env.has("head") && env.get("head").isJsonObject() ? env.getAsJsonObject("head") : null;
			if (head == null)
				throw new Fail("缺少 head");
			code = str(head, "fanscode");
			JsonObject svc = env.has("svccont") && env.get("svccont").isJsonObject()
					? env.getAsJsonObject("svccont") : new JsonObject();
			Req r = new Req(code, str(head, "user_id"), str(head, "union_id"), svc, names, parts);
			JsonElement data = api.call(r);
			answer = envelope(0, r.msg, data);
		} catch (Fail f) {
			answer = envelope(-1, f.getMessage(), null);
		} catch (RuntimeException e) {
			answer = envelope(-1, "请求无效: " + e, null);
		}
		byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static JsonObject envelope(int code, String msg, JsonElement data) {
		JsonObject head = new JsonObject();
		head.addProperty("code", code);
		head.addProperty("msg", msg == null ? (code == 0 ? "成功" : "失败") : msg);
		JsonObject o = new JsonObject();
		o.add("head", head);
		o.add("data", data);
		return o;
	}

	private void serveFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data = files.get(name);
		if (data == null)
			data = Media.generate(name);
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String type = name.endsWith(".mp3") || name.endsWith(".wav") ? "audio/wav"
				: name.endsWith(".amr") ? "audio/amr" : URLConnection.guessContentTypeFromName(name);
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(200, head ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (!head)
				os.write(data);
		}
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject parse(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			if (e.isJsonObject())
				return e.getAsJsonObject();
		} catch (RuntimeException e) {
			// answered below
		}
		throw new Fail("请求不是 JSON 对象");
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Parts of a multipart/form-data body by name, in order: {filename, bytes}. */
	static Map<String, Object[]> multipart(byte[] body, String contentType) {
		int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (bi < 0)
			throw new Fail("上传须为 multipart/form-data");
		String b = contentType.substring(bi + 9).split(";")[0].trim();
		if (b.startsWith("\""))
			b = b.substring(1, b.length() - 1);
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Object[]> parts = new LinkedHashMap<String, Object[]>();
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (hEnd < 0 || hEnd > next)
				break;
			String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, dataEnd));
			String name = attr(headers, "name"), fileName = attr(headers, "filename");
			if (name != null)
				parts.put(name, new Object[] { fileName, data });
			pos = next;
		}
		return parts;
	}

	private static String attr(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition"))
				continue;
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(key + "="))
					return p.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** A refused request: answered with head.code -1 and the message. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	/** One call: method code, header ids, body (svccont) and uploaded files. */
	static final class Req {
		final String code, uid, headUnion;
		final JsonObject b;
		final List<String> fileNames;
		final List<byte[]> files;
		String msg;

		Req(String code, String uid, String headUnion, JsonObject b, List<String> fileNames, List<byte[]> files) {
			this.code = code;
			this.uid = uid == null ? null : uid.trim();
			this.headUnion = headUnion;
			this.b = b;
			this.fileNames = fileNames;
			this.files = files;
		}

		String s(String k) {
			return str(b, k);
		}

		String need(String k) {
			String v = s(k);
			if (v == null || v.trim().isEmpty())
				throw new Fail("缺少参数 " + k);
			return v.trim();
		}

		int i(String k, int def) {
			String v = s(k);
			try {
				return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v.trim());
			} catch (NumberFormatException e) {
				throw new Fail("参数 " + k + " 不是数字");
			}
		}

		int page() {
			return Math.max(1, i("current_page", 1));
		}

		int size() {
			int s = i("page_size", 20);
			return s < 1 ? 20 : s;
		}
	}
}
