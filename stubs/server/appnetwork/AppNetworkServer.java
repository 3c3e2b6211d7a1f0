// Stand-in for the app network's API server, which can't be reached from here. Profiles are files
// <key>.json in a folder given at start; their edit time is the profile's edit time. Views and
// installs are counted in memory per key and app. Other paths serve the folder's files (icons).
// By hand: java stubs/server/appnetwork/AppNetworkServer.java stubs/server/profiles 8080
package appnetwork;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppNetworkServer {
	private final Path mDir;
	private final HttpServer mServer;
	private final Map<String, Integer> mCounts = new ConcurrentHashMap<>();

	/** Serves dir on the loopback address; port 0 takes a free one. */
	public AppNetworkServer(Path dir, int port) throws IOException {
		mDir = dir.toAbsolutePath().normalize();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The API's base address, as IConstants.apiUrl takes it. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	/** How many times kind ("viewapp" or "installapp") was posted for this key and app. */
	public int count(String kind, String key, int appId) {
		return mCounts.getOrDefault(kind + "/" + key + "/" + appId, 0);
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		boolean post = "POST".equals(exchange.getRequestMethod());
		Map<String, String> params = parse(post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery());
		Path profile = mDir.resolve(params.getOrDefault("key", "") + ".json").normalize();
		Path file = mDir.resolve(name).normalize();
		byte[] body = null;
		if (post && (name.equals("viewapp") || name.equals("installapp"))) {
			String counter = name + "/" + params.get("key") + "/" + params.get("app_id");
			body = String.valueOf(mCounts.merge(counter, 1, Integer::sum)).getBytes(StandardCharsets.UTF_8);
		} else if (!profile.startsWith(mDir) || !file.startsWith(mDir)) {
			body = null;
		} else if (name.equals("lastUpdate") && Files.isRegularFile(profile)) {
			body = String.valueOf(Files.getLastModifiedTime(profile).toMillis()).getBytes(StandardCharsets.UTF_8);
		} else if (name.equals("profileData") && Files.isRegularFile(profile)) {
			body = Files.readAllBytes(profile);
		} else if (Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) out.write(body);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null) return params;
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		AppNetworkServer server = new AppNetworkServer(Paths.get(args[0]), Integer.parseInt(args[1]));
		System.out.println("App network replacement at " + server.url() + " serving " + server.mDir);
	}
}
