// Stand-in for the app's analysis service, which can't be had here. One program on the JDK's own
// HTTPS server: it answers the app's requests at the app's own host names (a hosts file for the
// JVM points them at this machine) and does the analysis itself, from its data files:
//   verdicts.txt  "<md5> <verdict>"              known verdicts
//   official.txt  "<package> <certificate md5>"  official signing certificates
//   release.txt   "<versionCode> <apk file>"     the newest release of the app, beside the data
//   share.txt     content, link and picture file of the share text, one a line
// Run: java AnalysisService.java <data dir> <keystore> <password> [port]. Settings (system
// properties): habo.uploadLimit (uploads a token may make a day), habo.analysisMillis (how long
// an analysis takes).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AnalysisService {
	static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	static Path data;
	static final int uploadLimit = Integer.getInteger("habo.uploadLimit", 20);
	static final long analysisMillis = Long.getLong("habo.analysisMillis", 1500);

	/** md5 (lower case) to the analysis of a file the service has had: verdict and ready time. */
	static final Map<String, String[]> analyses = new ConcurrentHashMap<>();
	/** link key to {state, md5}. */
	static final Map<String, String[]> links = new ConcurrentHashMap<>();
	/** token + day to uploads made. */
	static final Map<String, Integer> uploads = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		data = Paths.get(args[0]);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			ks.load(in, args[2].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, args[2].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", AnalysisService::handle);
		server.start();
		System.out.println("analysis service on 127.0.0.1:" + port + ", data " + data);
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Map<String, byte[]> form = "POST".equals(ex.getRequestMethod()) ? parseForm(ex) : new HashMap<>();
			String token = cookieToken(ex);
			String reply;
			switch (path.toLowerCase()) {
				case "/login/token":
					reply = text(form, "GetToken").isEmpty() ? obj("status", 0, "info", "no device information")
							: obj("status", 1, "info", UUID.randomUUID().toString().replace("-", ""));
					break;
				case "/upload/uptask":
					reply = upTask(text(form, "list"));
					break;
				case "/scan/status":
					reply = status(text(form, "list"));
					break;
				case "/login/checkuploadrule":
					reply = obj("left", Math.max(0, uploadLimit - uploads.getOrDefault(quotaKey(token), 0)));
					break;
				case "/upload/upfile":
					reply = upFile(token, form.get("fil"));
					break;
				case "/code/scan":
					reply = codeScan(text(form, "url"));
					break;
				case "/code/result":
					reply = codeResult(text(form, "key"));
					break;
				case "/scan/sversion":
					reply = version(ex);
					break;
				case "/content/getshare":
					reply = share();
					break;
				case "/scan/detail":
					type = "text/html; charset=utf-8";
					reply = detail(ex.getRequestURI());
					break;
				default:
					Path file = release(path);
					if (file == null) {
						code = 404;
						reply = obj("info", "not found");
					} else {
						ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
						send(ex, 200, Files.readAllBytes(file));
						return;
					}
			}
			body = reply.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			code = 500;
			body = obj("info", String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		send(ex, code, body);
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// ---------------------------------------------------------------- analysis

	/** The answer for a file: its verdict once known, processing meanwhile, none if never had. */
	static String answer(String md5) throws IOException {
		String known = dataFile("verdicts.txt").get(md5);
		if (known != null) {
			return known;
		}
		String[] a = analyses.get(md5);
		if (a == null) {
			return "none";
		}
		return System.currentTimeMillis() < Long.parseLong(a[1]) ? "processing" : a[0];
	}

	/** Starts the analysis of a file's bytes; returns its md5. */
	static String analyse(byte[] file) throws Exception {
		String md5 = hex(MessageDigest.getInstance("MD5").digest(file));
		String verdict;
		if (new String(file, StandardCharsets.ISO_8859_1).contains(EICAR)) {
			verdict = "black";
		} else if (file.length < 4 || file[0] != 'P' || file[1] != 'K' || file[2] != 3 || file[3] != 4) {
			verdict = "unkown";
		} else {
			verdict = "white";
		}
		analyses.putIfAbsent(md5, new String[] {verdict, String.valueOf(System.currentTimeMillis() + analysisMillis)});
		return md5;
	}

	static String upTask(String list) throws IOException {
		Map<String, String> official = dataFile("official.txt");
		Map<String, Object> reply = new LinkedHashMap<>();
		for (String entry : list.split("\\|")) {
			String[] f = entry.split("@", -1);
			if (f.length < 4 || f[0].isEmpty()) {
				continue;
			}
			String md5 = f[0].toLowerCase();
			String cert = official.get(f[3]);
			boolean foreign = cert != null && !cert.equalsIgnoreCase(f[2]);
			reply.put(md5, foreign ? "notofficial" : answer(md5));
		}
		return json(reply);
	}

	static String status(String list) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<>();
		for (String md5 : strings(list)) {
			reply.put(md5.toLowerCase(), answer(md5.toLowerCase()));
		}
		return json(reply);
	}

	static String upFile(String token, byte[] file) throws Exception {
		String key = quotaKey(token);
		if (token.isEmpty()) {
			return obj("result", "fail", "info", "未登录");
		}
		if (uploads.getOrDefault(key, 0) >= uploadLimit) {
			return obj("result", "fail", "info", "您当天上传次数过多");
		}
		if (file == null || file.length == 0) {
			return obj("result", "fail", "info", "文件为空");
		}
		uploads.merge(key, 1, Integer::sum);
		analyse(file);
		return obj("result", "success", "info", "上传成功");
	}

	static String codeScan(String urls) {
		List<String> list = strings(urls);
		if (list.isEmpty() || !list.get(0).matches("(?i)https?://.+")) {
			return obj("status", 0, "info", "不支持的链接");
		}
		String link = list.get(0);
		String key = UUID.randomUUID().toString().replace("-", "");
		links.put(key, new String[] {"0", ""});
		new Thread(() -> {
			try {
				URLConnection c = new URL(link).openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(30000);
				try (InputStream in = c.getInputStream()) {
					links.put(key, new String[] {"1", analyse(in.readAllBytes())});
				}
			} catch (Exception e) {
				links.put(key, new String[] {"-1", ""});
			}
		}).start();
		return "{\"status\":1,\"data\":[" + quote(key) + "]}";
	}

	static String codeResult(String keys) {
		Map<String, Object> reply = new LinkedHashMap<>();
		for (String key : strings(keys)) {
			String[] l = links.getOrDefault(key, new String[] {"-1", ""});
			Map<String, Object> one = new LinkedHashMap<>();
			one.put("state", Integer.parseInt(l[0]));
			one.put("hash", l[1]);
			reply.put(key, one);
		}
		return "{\"status\":1,\"data\":" + json(reply) + "}";
	}

	static String version(HttpExchange ex) throws Exception {
		String[] r = Files.readString(data.resolve("release.txt")).trim().split("\\s+");
		byte[] apk = Files.readAllBytes(data.resolve(r[1]));
		String host = ex.getRequestHeaders().getFirst("Host");
		return obj("v", r[0], "md5", hex(MessageDigest.getInstance("MD5").digest(apk)),
				"url", "https://" + host + "/release/" + r[1]);
	}

	static Path release(String path) throws IOException {
		if (!path.startsWith("/release/") || !Files.exists(data.resolve("release.txt"))) {
			return null;
		}
		String[] r = Files.readString(data.resolve("release.txt")).trim().split("\\s+");
		return path.equals("/release/" + r[1]) && Files.exists(data.resolve(r[1])) ? data.resolve(r[1]) : null;
	}

	static String share() throws IOException {
		List<String> s = Files.readAllLines(data.resolve("share.txt"), StandardCharsets.UTF_8);
		return obj("content", s.get(0), "url", s.get(1),
				"pic", Base64.getEncoder().encodeToString(Files.readAllBytes(data.resolve(s.get(2).trim()))));
	}

	static String detail(URI uri) throws IOException {
		Matcher m = Pattern.compile("md5=([0-9A-Fa-f]+)").matcher(String.valueOf(uri.getRawQuery()));
		String md5 = m.find() ? m.group(1).toLowerCase() : "";
		String a = md5.isEmpty() ? "none" : answer(md5);
		String words = Map.of("black", "恶意文件", "white", "安全", "notofficial", "非官方应用", "unkown", "未知文件",
				"processing", "正在分析", "none", "没有这个文件的分析记录").getOrDefault(a, a);
		return "<html><head><meta charset=\"utf-8\"><title>" + md5 + "</title></head><body><h1>分析报告</h1>"
				+ "<p>MD5: " + md5 + "</p><p>结果: <b id=\"verdict\">" + a + "</b> " + words + "</p></body></html>";
	}

	// ---------------------------------------------------------------- plumbing

	static String cookieToken(HttpExchange ex) {
		String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		Matcher m = Pattern.compile("token=([^;\\s]*)").matcher(cookie);
		return m.find() && !m.group(1).equals("null") ? m.group(1) : "";
	}

	static String quotaKey(String token) {
		return token + "@" + LocalDate.now();
	}

	/** "word rest of line" lines of a data file, read on every request so that edits apply. */
	static Map<String, String> dataFile(String name) throws IOException {
		Map<String, String> map = new HashMap<>();
		Path p = data.resolve(name);
		if (Files.exists(p)) {
			for (String line : Files.readAllLines(p)) {
				String[] f = line.trim().split("\\s+", 2);
				if (f.length == 2 && !f[0].startsWith("#")) {
					map.put(f[0].toLowerCase().startsWith("com.") ? f[0] : f[0].toLowerCase(), f[1].trim());
				}
			}
		}
		return map;
	}

	/** The quoted strings of a JSON array such as ["a","b"]. */
	static List<String> strings(String array) {
		List<String> out = new ArrayList<>();
		Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(array);
		while (m.find()) {
			out.add(m.group(1).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\"));
		}
		return out;
	}

	static Map<String, byte[]> parseForm(HttpExchange ex) throws IOException {
		Map<String, byte[]> form = new HashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(java.net.URLDecoder.decode(kv[0], "UTF-8"),
							java.net.URLDecoder.decode(kv[1], "UTF-8").getBytes(StandardCharsets.UTF_8));
				}
			}
			return form;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
			if (n.find()) {
				String value = part.substring(end + 4);
				if (value.endsWith("\r\n")) {
					value = value.substring(0, value.length() - 2);
				}
				form.put(n.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return form;
	}

	static String text(Map<String, byte[]> form, String key) {
		byte[] v = form.get(key);
		return v == null ? "" : new String(v, StandardCharsets.UTF_8);
	}

	static String obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return json(m);
	}

	@SuppressWarnings("unchecked")
	static String json(Map<String, Object> m) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : m.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			Object v = e.getValue();
			sb.append(quote(e.getKey())).append(':');
			sb.append(v instanceof Map ? json((Map<String, Object>) v) : v instanceof Number ? v.toString() : quote(String.valueOf(v)));
		}
		return sb.append('}').toString();
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
