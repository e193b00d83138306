/*
 * Stand-in for the servers this app talks to and that cannot be had here: the update server
 * (HostUrl), the ad server (http://ad.example) and the ad host (http://www.adhost.example).
 * stubs/hosts points those names at this machine; this serves them on 127.0.0.1 port 80, on the
 * JDK's own HTTP server, from the data it is given (the newest version code, the ad list), and
 * remembers every request so that a test can read what the app reported.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandIn {
	private final HttpServer server;
	private volatile int version;
	private final List<JSONObject> ads = new CopyOnWriteArrayList<>();
	/** "METHOD path" and, for a request with a body, " body": one entry a request, in order. */
	private final List<String> requests = new CopyOnWriteArrayList<>();

	private StandIn(int version) throws IOException {
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts serving, with the newest version code that the update check reads. */
	public static StandIn start(int version) throws IOException {
		return new StandIn(version);
	}

	public void stop() {
		server.stop(0);
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/** Adds an ad to the list, with the fields that the ad server sends. */
	public void addAd(int adId, int iconVer, int category, String title, String adText1, String adText2,
			String adtype, String value) throws JSONException {
		ads.add(new JSONObject().put("adId", adId).put("iconVer", iconVer).put("category", category)
				.put("title", title).put("adText1", adText1).put("adText2", adText2)
				.put("adtype", adtype).put("value", value));
	}

	/** The requests that start with the given "METHOD path" prefix. */
	public List<String> requests(String prefix) {
		List<String> found = new CopyOnWriteArrayList<>();
		for (String r : requests) {
			if (r.startsWith(prefix)) found.add(r);
		}
		return found;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(ex.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
		String type = "text/html; charset=utf-8";
		byte[] out;
		int status = 200;
		try {
			JSONObject ad = adOf(path);
			if (path.equals("/app_vercheck/versioncheck_jlpt5.php")) {
				type = "text/plain";
				out = bytes(Integer.toString(version));
			} else if (path.startsWith("/notify@")) {
				type = "application/json";
				out = bytes(new JSONObject().put("adDataList", new JSONArray(ads)).toString());
			} else if (path.startsWith("/adicon@") && ad != null) {
				type = "image/png";
				out = icon(path.substring("/adicon@".length()));
			} else if (path.startsWith("/scrap/sms@")) {
				type = "application/json";
				JSONArray texts = new JSONArray();
				if (ad != null) {
					texts.put(new JSONObject().put("text", ad.getString("title") + " - " + ad.getString("adText1")));
				}
				out = bytes(new JSONObject().put("textList", texts).toString());
			} else if ((path.startsWith("/adPage@") || path.startsWith("/scrap/")) && ad != null) {
				String site = path.startsWith("/scrap/") ? path.substring(7, path.indexOf('@')) + ": " : "";
				out = bytes("<html><body><h1>" + site + ad.getString("title") + "</h1><p>" + ad.getString("adText1")
						+ "</p><p>" + ad.getString("adText2") + "</p></body></html>");
			} else if (path.startsWith("/count@") || path.startsWith("/adClick@")) {
				type = "text/plain";
				out = bytes("OK");
			} else {
				status = 404;
				out = bytes("not found");
			}
		} catch (JSONException e) {
			status = 500;
			out = bytes(e.toString());
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The ad whose id follows the '@' of the path, or null. */
	private JSONObject adOf(String path) throws JSONException {
		int at = path.indexOf('@'), end = at + 1;
		while (end < path.length() && Character.isDigit(path.charAt(end))) end++;
		if (at < 0 || end == at + 1) return null;
		int id = Integer.parseInt(path.substring(at + 1, end));
		for (JSONObject ad : ads) {
			if (ad.getInt("adId") == id) return ad;
		}
		return null;
	}

	/** A 70x70 icon in one colour, made from the icon's file name ("id_version"). */
	private static byte[] icon(String name) throws IOException {
		BufferedImage image = new BufferedImage(70, 70, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.7f, 0.8f);
		for (int y = 0; y < 70; y++) {
			for (int x = 0; x < 70; x++) image.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
