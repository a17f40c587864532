// Stands in for the microblog API server: HTTP on 127.0.0.1 (checks the key and the OAuth 1.0 signature, answers from Store), its picture service and its web pages.
package mblogserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import oauth.signpost.OAuth;
import oauth.signpost.basic.UrlStringRequestAdapter;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.HmacSha1MessageSigner;

public class MBlogServer {

	/** The consumer the app signs with (HttpWithHttpClient). */
	static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY", CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	/** Endpoints open to guests (a valid signature, if any, names the user). */
	static final Set<String> PUBLIC = Set.of("/statuses/channel_timeline.json", "/statuses/selected.json", "/statuses/hot.json", "/search/statuses.json",
			"/statuses/show.json", "/statuses/comments.json", "/trends/hot.json", "/talks/list.json", "/channels/square.json", "/channels/home.json",
			"/votes/show.json", "/client/init.json", "/client/loading_img.json", "/client/version.json", "/emotions/list.json", "/client/covers.json",
			"/newspaper/show.json", "/newspaper/list.json", "/push/pull.json", "/client/error_log.json", "/client/subscribe_stat.json", "/client/weixin_share.json");
	/** Sign-in endpoints: signed with the consumer only. */
	static final Set<String> LOGIN = Set.of("/oauth/access_token", "/account/register.json", "/account/qq_login.json");

	private final HttpServer http;
	private final Store store;

	public static MBlogServer start() throws IOException {
		return new MBlogServer();
	}

	private MBlogServer() throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		store = new Store(address(), new String(Files.readAllBytes(Paths.get("stubs/mblogserver/seed.json")), StandardCharsets.UTF_8));
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String address() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** The crash logs the app uploaded. */
	public List<String> errorLogs() {
		return List.copyOf(store.errorLogs);
	}

	/** The channel ids of each subscription statistic the app sent. */
	public List<String> subscriptions() {
		return List.copyOf(store.subscriptions);
	}

	/** The WeChat shares the app reported, as "type:user id". */
	public List<String> shares() {
		return List.copyOf(store.shares);
	}

	/** The operators send a push message: the clients that poll after now show it (intent: the screen it opens, params: its extras). */
	public void push(String title, String content, String intent, String params) {
		store.pushes.add(Store.obj("ct", store.now(), "title", title, "content", content, "intent", intent, "params", params));
	}

	/** The operators publish a client version: the version check and the init model answer it from now on. */
	public void release(String major, String minor, String build) {
		JsonObject v = store.seed.getAsJsonObject("version");
		v.addProperty("major", major);
		v.addProperty("minor", minor);
		v.addProperty("build", build);
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
			String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = ex.getRequestBody().readAllBytes();
			String form = ctype.startsWith("application/x-www-form-urlencoded") ? new String(body, StandardCharsets.ISO_8859_1) : null;
			Map<String, String> q = Store.form(query);
			q.putAll(Store.form(form));
			if (path.startsWith("/pic/") || path.startsWith("/emotions/") && !path.endsWith(".json")) {
				out = store.picture(path.substring(path.lastIndexOf('/') + 1));
				type = path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (path.equals("/generated_pic.jpg") || path.equals("/deal_pic.jpg")) {
				String url = q.getOrDefault("url", ""), size = q.containsKey("tsize") ? q.get("tsize") : q.get("size");
				if (path.startsWith("/gen") && !Store.md5(size + url).equals(q.get("valid_key")))
					throw new Store.Fail(403, "valid_key 无效");
				int width = Store.num(q.containsKey("tsize") ? q.get("twidth") : size, Integer.MAX_VALUE);
				out = scale(store.picture(url.substring(url.indexOf("/pic/") + 5)), width, q.containsKey("tsize") ? Long.parseLong(size) : Long.MAX_VALUE);
				type = "image/jpeg";
			} else if (path.endsWith(".json") || path.equals("/oauth/access_token")) {
				if (!Store.md5(q.getOrDefault("i", "") + q.getOrDefault("from", "")).equals(q.get("key")))
					throw new Store.Fail(403, "请求来源无效");
				String me = signer(ex, path, query, form);
				if (me == null && !PUBLIC.contains(path) && !LOGIN.contains(path))
					throw new Store.Fail(401, "请先登录");
				Object r = store.call(path, q, me, ctype.startsWith("multipart/") ? file(body, ctype) : null);
				out = r.toString().getBytes(StandardCharsets.UTF_8);
				if (r instanceof String)
					type = "text/plain; charset=utf-8";
			} else {
				out = page(path, q).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
		} catch (Store.Fail f) {
			code = f.http;
			out = Store.obj("fail", Store.obj("code", "" + (code == 200 ? 400 : code), "msg", f.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = Store.obj("fail", Store.obj("code", "500", "msg", String.valueOf(e))).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// one exchange a connection: a pooled connection never outlives the server it went to
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/**
	 * Checks the OAuth 1.0 HMAC-SHA1 signature the app's signpost consumer made (RFC 5849 base string over the
	 * query, the form body and the oauth_* header parameters; the consumer also adds the form pairs as given) and
	 * returns the user of its token: null when unsigned or signed by the consumer alone.
	 */
	private String signer(HttpExchange ex, String path, String query, String form) throws Exception {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null) {
			if (LOGIN.contains(path))
				throw new Store.Fail(401, "签名无效");
			return null;
		}
		HttpParameters header = OAuth.oauthHeaderToParamsMap(auth), p = new HttpParameters();
		String token = header.getFirst("oauth_token", true);
		String[] t = token == null ? null : store.tokens.get(token);
		if (token != null && t == null)
			throw new Store.Fail(401, "授权已失效，请重新登录");
		if (form != null) {
			for (String kv : form.split("&"))
				if (kv.indexOf('=') > 0)
					p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			p.putAll(OAuth.decodeForm(form), true);
		}
		if (query != null)
			p.putAll(OAuth.decodeForm(query), true);
		p.putAll(header, false);
		p.remove("oauth_signature");
		p.remove("realm");
		HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
		signer.setConsumerSecret(CONSUMER_SECRET);
		signer.setTokenSecret(t == null ? "" : t[1]);
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + path;
		String sig = signer.sign(new UrlStringRequestAdapter(url) {
			@Override
			public String getMethod() {
				return ex.getRequestMethod();
			}
		}, p);
		if (!CONSUMER_KEY.equals(header.getFirst("oauth_consumer_key", true)) || !sig.equals(header.getFirst("oauth_signature", true)))
			throw new Store.Fail(401, "签名无效");
		return t == null ? null : t[0];
	}

	/** The bytes of the first file part of a multipart body. */
	private static byte[] file(byte[] body, String ctype) {
		String b = "--" + ctype.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1"), s = new String(body, StandardCharsets.ISO_8859_1);
		for (int h = s.indexOf(b); h >= 0; h = s.indexOf(b, h + b.length())) {
			int data = s.indexOf("\r\n\r\n", h), end = data < 0 ? -1 : s.indexOf(b, data + 4);
			if (end > 0 && s.substring(h, data).contains("filename="))
				return s.substring(data + 4, s.startsWith("\r\n", end - 2) ? end - 2 : end).getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	/** The picture as a JPEG of the asked width (aspect kept), at most maxPixels pixels. */
	private static byte[] scale(byte[] src, int width, long maxPixels) throws IOException {
		BufferedImage in = ImageIO.read(new ByteArrayInputStream(src));
		if (in == null)
			throw new Store.Fail(404, "不是图片");
		double f = Math.min(width == Integer.MAX_VALUE ? 1 : (double) width / in.getWidth(), Math.sqrt((double) maxPixels / in.getWidth() / in.getHeight()));
		BufferedImage img = new BufferedImage(Math.max(1, (int) Math.round(in.getWidth() * f)), Math.max(1, (int) Math.round(in.getHeight() * f)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(in, 0, 0, img.getWidth(), img.getHeight(), null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** The plain pages: QQ open-login stand-in, password recovery, transcoding gate, status share page, interviews. */
	private String page(String path, Map<String, String> q) {
		String body;
		switch (path) {
		case "/openlogin/request": {
			String code = UUID.randomUUID().toString().replace("-", "");
			store.qqCodes.add(code);
			body = "<h3>QQ登录</h3><form action=\"/openlogin/callback\"><input type=\"hidden\" name=\"code\" value=\"" + code
					+ "\">QQ账号 <input name=\"account\" value=\"qquser\"> <button type=\"submit\">授权并登录</button></form>"
					+ "<p><a href=\"/openlogin/callback?code=" + code + "&account=qquser\">以 qquser 授权</a></p>";
			break;
		}
		case "/openlogin/callback":
			body = "<p>授权成功，正在登录…</p>";
			break;
		case "/f":
			body = "<h3>找回密码</h3><p>编辑短信发送到 <a href=\"sms:1069019522822\">1069019522822</a>，新密码将通过短信发给您。</p>";
			break;
		case "/trans.do":
			body = "<p>即将访问：<a href=\"" + esc(q.getOrDefault("url", "")) + "\">" + esc(q.getOrDefault("url", "")) + "</a></p>";
			break;
		case "/m/client.do": {
			Store.S s = store.status(q.getOrDefault("i", ""));
			StringBuilder sb = new StringBuilder("<h3>" + esc(store.users.get(s.uid).nick) + "</h3><p>" + esc(s.text) + "</p>");
			s.pics.forEach(p -> sb.append("<img src=\"").append(esc(p)).append("\">"));
			body = sb.toString();
			break;
		}
		case "/t2/talkTabList.do": {
			StringBuilder sb = new StringBuilder("<h3>微访谈</h3>");
			((com.google.gson.JsonArray) store.call("/talks/list.json", Map.of(), null, null)).forEach(t -> sb.append("<p>")
					.append(esc(t.getAsJsonObject().get("name").getAsString())).append(" — ").append(esc(t.getAsJsonObject().get("guests").getAsString()))
					.append("，").append(t.getAsJsonObject().get("time").getAsString()).append("</p>"));
			body = sb.toString();
			break;
		}
		default:
			throw new Store.Fail(404, "页面不存在");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
