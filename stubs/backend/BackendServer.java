package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend server, which can't be had: a small working replacement written
 * from the app's calls. State lives in memory, uploaded files in a folder; every reply is JSON
 * built from what earlier calls stored. The app reaches it through the JVM proxy setting
 * (http.proxyHost / http.proxyPort), so requests arrive with the full URL.
 *
 * Run on its own: java -cp target/classes:GSON_JAR backend.BackendServer PORT [FOLDER]
 */
public class BackendServer {

	private static final long HOUR = 3600 * 1000L;
	private static final int MY_PAGE = 6;
	private static final int RANK_PAGE = 10;

	private static class User {
		int userid;
		String email, password, nickname, sessionid, province, city;
		int sex;
	}

	private static class Image {
		int imageid, userid;
		String file, message, location;
		double lat, lon;
		long time;
		boolean deleted;
		/** userid of each liker, with the time of the like. */
		Map<Integer, Long> likes = new LinkedHashMap<Integer, Long>();
	}

	private final Gson gson = new Gson();
	private final File folder;
	private final HttpServer server;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, Image> images = new LinkedHashMap<Integer, Image>();
	private final List<String> feedbacks = new ArrayList<String>();

	public BackendServer(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		File folder = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("backend").toFile();
		BackendServer backend = new BackendServer(Integer.parseInt(args[0]), folder);
		backend.start();
		System.out.println("backend on port " + backend.getPort() + ", files in " + folder);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public File getFolder() {
		return folder;
	}

	public synchronized List<String> getFeedbacks() {
		return new ArrayList<String>(feedbacks);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Object reply;
			synchronized (this) {
				reply = route(path, params, files);
			}
			if (reply == null) {
				serveFile(exchange, path);
			} else {
				send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The JSON reply of an API path, or null for a file path. */
	private Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		switch (path) {
		case "/tumi/register.jsp":
			return register(p);
		case "/tumi/login.jsp":
			return login(p);
		case "/tumi/changepassword.jsp":
			return changepassword(p);
		case "/tumi/feedback.jsp":
			feedbacks.add(plain(p.get("feedback")));
			return result("ok");
		case "/tumi/user/updateuser":
			return updateuser(p);
		case "/send/sendimage.jsp":
			return sendimage(p, files);
		case "/tumi/my.jsp":
			return my(p);
		case "/tumi/imageinfo.jsp":
			return imageinfo(p);
		case "/tumi/like.jsp":
		case "/tumi/deletelike.jsp":
		case "/tumi/deleteimage.jsp":
			return change(path, p);
		case "/tumi/user/rank":
			return rank(p);
		default:
			return null;
		}
	}

	private Map<String, Object> register(Map<String, String> p) {
		String email = p.get("username");
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(email)) {
				return result("have");
			}
		}
		User user = new User();
		user.userid = users.size() + 1;
		user.email = email;
		user.password = p.get("password");
		user.nickname = plain(p.get("nickname"));
		user.sex = intParam(p, "sex");
		user.province = plain(p.get("province"));
		user.city = plain(p.get("city"));
		user.sessionid = UUID.randomUUID().toString();
		users.put(user.userid, user);
		Map<String, Object> reply = result("ok");
		reply.put("userid", user.userid);
		reply.put("sessionid", user.sessionid);
		return reply;
	}

	private Map<String, Object> login(Map<String, String> p) {
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(p.get("username")) && user.password.equals(p.get("password"))) {
				user.sessionid = UUID.randomUUID().toString();
				Map<String, Object> reply = result("ok");
				reply.put("userid", user.userid);
				reply.put("nickname", user.nickname);
				reply.put("sex", user.sex);
				reply.put("sessionid", user.sessionid);
				return reply;
			}
		}
		return result("error_username_password");
	}

	private Map<String, Object> changepassword(Map<String, String> p) {
		User user = sessionUser(p);
		if (user == null) {
			return result("error_session");
		}
		if (!user.password.equals(p.get("oldpassword"))) {
			return result("error_password");
		}
		user.password = p.get("newpassword");
		return result("ok");
	}

	private Map<String, Object> updateuser(Map<String, String> p) {
		JsonObject update = gson.fromJson(p.get("update"), JsonObject.class);
		User user = users.get(update.get("userid").getAsInt());
		if (user == null) {
			return result("error_user");
		}
		user.nickname = plain(update.get("nickname").getAsString());
		user.sex = update.get("sex").getAsInt();
		return result("ok");
	}

	private Map<String, Object> sendimage(Map<String, String> p, Map<String, byte[]> files) throws IOException {
		User user = users.get(intParam(p, "userid"));
		byte[] data = files.get("image");
		if (user == null || data == null) {
			return result("error");
		}
		Image image = new Image();
		image.imageid = images.size() + 1;
		image.userid = user.userid;
		image.file = "image_" + image.imageid;
		image.message = plain(p.get("content"));
		image.location = p.get("location");
		image.lat = doubleParam(p, "lat");
		image.lon = doubleParam(p, "lon");
		image.time = System.currentTimeMillis();
		Files.write(new File(folder, image.file).toPath(), data);
		images.put(image.imageid, image);
		Map<String, Object> reply = bean(image, user.userid);
		reply.put("result", "ok");
		return reply;
	}

	private Map<String, Object> my(Map<String, String> p) {
		User user = sessionUser(p);
		if (user == null) {
			return result("error_session");
		}
		boolean like = "like".equals(p.get("type"));
		int id = intParam(p, "id");
		List<Image> mine = new ArrayList<Image>();
		for (Image image : images.values()) {
			boolean listed = like ? image.likes.containsKey(user.userid)
					: image.userid == user.userid && !image.deleted;
			if (listed && (id <= 0 || image.imageid < id)) {
				mine.add(image);
			}
		}
		mine.sort(Comparator.comparingInt((Image image) -> image.imageid).reversed());
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		for (Image image : mine.subList(0, Math.min(MY_PAGE, mine.size()))) {
			lists.add(bean(image, user.userid));
		}
		Map<String, Object> reply = result("ok");
		reply.put("min", lists.isEmpty() ? -1 : lists.get(lists.size() - 1).get("imageid"));
		reply.put("max", lists.isEmpty() ? 0 : lists.get(0).get("imageid"));
		reply.put("lists", lists);
		return reply;
	}

	private Map<String, Object> imageinfo(Map<String, String> p) {
		Image image = images.get(intParam(p, "imageid"));
		if (image == null || image.deleted) {
			return result("error_image");
		}
		Map<String, Object> reply = bean(image, intParam(p, "userid"));
		reply.put("result", "ok");
		return reply;
	}

	/** like, deletelike and deleteimage (the last for the owner only). */
	private Map<String, Object> change(String path, Map<String, String> p) {
		User user = sessionUser(p);
		if (user == null) {
			return result("error_session");
		}
		Image image = images.get(intParam(p, "imageid"));
		if (image == null) {
			return result("error_image");
		}
		if (path.endsWith("/like.jsp")) {
			if (image.deleted) {
				return result("error_image");
			}
			image.likes.putIfAbsent(user.userid, System.currentTimeMillis());
		} else if (path.endsWith("/deletelike.jsp")) {
			image.likes.remove(user.userid);
		} else {
			if (image.userid != user.userid) {
				return result("error_owner");
			}
			image.deleted = true;
		}
		return result("ok");
	}

	private Map<String, Object> rank(Map<String, String> p) {
		long since = System.currentTimeMillis() - ("96h".equals(p.get("time")) ? 96 : 24) * HOUR;
		int from = (Math.max(1, intParam(p, "page")) - 1) * RANK_PAGE;
		List<Map<String, Object>> ranks = new ArrayList<Map<String, Object>>();
		if ("user".equals(p.get("type"))) {
			Map<Integer, Integer> likes = new HashMap<Integer, Integer>();
			for (Image image : images.values()) {
				for (long time : image.likes.values()) {
					if (time >= since) {
						likes.merge(image.userid, 1, Integer::sum);
					}
				}
			}
			List<Integer> ids = new ArrayList<Integer>(likes.keySet());
			ids.sort((a, b) -> likes.get(b) - likes.get(a));
			for (int userid : ids.subList(Math.min(from, ids.size()), Math.min(from + RANK_PAGE, ids.size()))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userid", userid);
				row.put("nickname", users.get(userid).nickname);
				row.put("city", users.get(userid).city);
				row.put("like", likes.get(userid));
				ranks.add(row);
			}
		} else {
			List<Image> sent = new ArrayList<Image>();
			for (Image image : images.values()) {
				if (!image.deleted && image.time >= since) {
					sent.add(image);
				}
			}
			sent.sort((a, b) -> b.likes.size() != a.likes.size() ? b.likes.size() - a.likes.size()
					: b.imageid - a.imageid);
			for (Image image : sent.subList(Math.min(from, sent.size()), Math.min(from + RANK_PAGE, sent.size()))) {
				ranks.add(bean(image, 0));
			}
		}
		Map<String, Object> reply = result("ok");
		reply.put("ranks", ranks);
		return reply;
	}

	/** A photo as the app's CatchLightBean, seen by the user viewer. */
	private Map<String, Object> bean(Image image, int viewer) {
		long left = Math.max(0, image.time + 48 * HOUR - System.currentTimeMillis());
		String url = "http://www.sendlight.example:8080/" + image.file;
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("imageid", image.imageid);
		bean.put("userid", image.userid);
		bean.put("image", url);
		bean.put("original", url);
		bean.put("message", image.message);
		bean.put("location", image.location);
		bean.put("like", image.likes.size());
		bean.put("hour", left / HOUR);
		bean.put("minute", left % HOUR / 60000);
		bean.put("isLike", image.likes.containsKey(viewer));
		bean.put("isHave", !image.deleted);
		return bean;
	}

	private User sessionUser(Map<String, String> p) {
		User user = users.get(intParam(p, "userid"));
		return user != null && user.sessionid.equals(p.get("sessionid")) ? user : null;
	}

	private static Map<String, Object> result(String result) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("result", result);
		return reply;
	}

	/** The app URL-encodes some texts before sending them: this gives back what was typed. */
	private static String plain(String value) {
		try {
			return value == null ? null : URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static int intParam(Map<String, String> p, String name) {
		return (int) doubleParam(p, name);
	}

	private static double doubleParam(Map<String, String> p, String name) {
		try {
			return Double.parseDouble(p.get(name));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private void serveFile(HttpExchange exchange, String path) throws IOException {
		File file = new File(folder, path).getCanonicalFile();
		if (!file.toPath().startsWith(folder.getCanonicalFile().toPath()) || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body into its text fields and its files. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = text.indexOf(delimiter);
		while (start >= 0) {
			int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
			if (next < 0) {
				break;
			}
			String part = text.substring(start + delimiter.length() + 2, next);
			int headerEnd = part.indexOf("\r\n\r\n");
			String headers = part.substring(0, headerEnd);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			byte[] value = part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.put(name, value);
			} else {
				params.put(name, new String(value, StandardCharsets.UTF_8));
			}
			start = next + 2;
		}
	}
}
