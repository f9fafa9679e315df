/*
 * Stand-in for the publisher's app server (service.example), which can't be had: a small working
 * replacement on the JDK's HTTPS server, on 127.0.0.1 port 443. It reads the catalog, catalog.json
 * beside this file. /featured_app_v2.php answers, for the asking package_name, that package's own
 * version_code, data and popup_version, and as apps the other catalog entries; a package that is
 * not in the catalog gets 404. Any other path serves the file of that name here (the icon and
 * promotion pictures that the catalog's URLs name). The test and start JVM maps service.example
 * to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts. Its key and certificate for service.example
 * come from the JVM's default SSL context: the build makes target/appserver.p12, and the test JVM
 * takes it as javax.net.ssl.keyStore and, to trust the certificate, javax.net.ssl.trustStore.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
	private static final File DIR = new File("stubs/appserver");
	private HttpsServer server;

	public static AppServer start() throws IOException, NoSuchAlgorithmException {
		AppServer appServer = new AppServer();
		appServer.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		appServer.server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		appServer.server.createContext("/", appServer::handle);
		appServer.server.start();
		return appServer;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = null;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/featured_app_v2.php")) {
				body = answer(exchange.getRequestURI().getRawQuery());
			} else {
				File file = new File(DIR, path.substring(1));
				if (file.isFile() && file.getParentFile().equals(DIR))
					body = Files.readAllBytes(file.toPath());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** The answer line for the asking package, or null when the catalog lacks it. */
	private byte[] answer(String query) throws IOException, JSONException {
		String packageName = null;
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith("package_name="))
				packageName = URLDecoder.decode(pair.substring(13), "UTF-8");
		JSONArray catalog = new JSONArray(new String(Files.readAllBytes(new File(DIR, "catalog.json").toPath()),
				"UTF-8"));
		JSONObject answer = null;
		JSONArray apps = new JSONArray();
		for (int i = 0; i < catalog.length(); i++) {
			JSONObject entry = catalog.getJSONObject(i);
			if (!entry.getString("package_name").equals(packageName)) {
				apps.put(entry);
			} else {
				answer = new JSONObject();
				answer.put("version_code", entry.getInt("version_code"));
				answer.put("data", entry.opt("data"));
				answer.put("popup_version", entry.getString("popup_version"));
			}
		}
		if (answer == null)
			return null;
		answer.put("apps", apps);
		return (answer.toString() + "\n").getBytes("UTF-8");
	}
}
