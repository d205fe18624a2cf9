/*
 * Stand-in for the game's server (download.gamestudio.example, app.gamestudio.example), serving on this machine
 * from the data in stubs/server; a hosts file given to the JVM points those names at 127.0.0.1.
 */
package gamestudio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class GameServer {
	public static final File DATA = new File("stubs/server");
	/** per package: version, file and message; a test may publish another version */
	public static final Properties published = new Properties();

	private static final Set<String> logins = new HashSet<String>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(DATA, "published.properties")),
				StandardCharsets.UTF_8)) {
			published.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/android_push/userLogin.php", exchange -> {
			Map<String, String> form = form(exchange);
			boolean first = logins.add(form.get("imsi_code") + "/" + form.get("gameName") + "/" + form.get("time"));
			reply(exchange, first ? "1" : "0");
		});
		server.createContext("/android_push/ver_cmp.php", exchange -> {
			Map<String, String> form = form(exchange);
			String pkg = form.get("packageName");
			String version = published.getProperty(pkg + ".version");
			if (version != null && newer(version, form.get("appVersion"))) {
				reply(exchange, "UPDATER*HTTP://download.gamestudio.example/android_push/download/"
						+ published.getProperty(pkg + ".file") + "*" + published.getProperty(pkg + ".message"));
			} else {
				reply(exchange, "NO_UPDATE_" + version);
			}
		});
		server.createContext("/android_push/download/", exchange -> {
			String name = new File(exchange.getRequestURI().getPath()).getName();
			if (!published.containsValue(name)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			send(exchange, Files.readAllBytes(new File(DATA, name).toPath()));
		});
		server.createContext("/Archery_v4/logic/get_top_10.php", exchange -> {
			String imei = form(exchange).get("imei");
			List<String[]> scores = scores();
			StringBuilder text = new StringBuilder("排行榜前十：");
			for (int i = 0; i < scores.size(); i++) {
				String[] row = scores.get(i);
				if (i < 10) {
					text.append("&nbsp;&nbsp;第").append(i + 1).append("名 ").append(row[1]).append(' ').append(row[2]).append("分");
				}
				if (row[0].equals(imei)) {
					text.append("&nbsp;&nbsp;<b>我的排名：第").append(i + 1).append("名</b>");
				}
			}
			reply(exchange, text.toString());
		});
		server.createContext("/Archery_v4.2/logic/getAward_details.php", exchange -> {
			List<String[]> scores = scores();
			StringBuilder text = new StringBuilder("获奖名单：");
			for (int i = 0; i < 3 && i < scores.size(); i++) {
				text.append("&nbsp;&nbsp;恭喜 <b>").append(scores.get(i)[1]).append("</b> 获得第").append(i + 1).append("名奖励");
			}
			reply(exchange, text.toString());
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** the score table, best first: device id, name, score */
	private static List<String[]> scores() throws IOException {
		List<String[]> scores = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, "scores.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				scores.add(line.split(","));
			}
		}
		scores.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
		return scores;
	}

	static boolean newer(String published, String asked) {
		String[] p = published.split("\\.");
		String[] a = asked == null ? new String[0] : asked.split("\\.");
		for (int i = 0; i < Math.max(p.length, a.length); i++) {
			int pi = i < p.length ? Integer.parseInt(p[i]) : 0;
			int ai = i < a.length ? Integer.parseInt(a[i]) : 0;
			if (pi != ai) {
				return pi > ai;
			}
		}
		return false;
	}

	/** the query's and the posted form's fields */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		send(exchange, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
