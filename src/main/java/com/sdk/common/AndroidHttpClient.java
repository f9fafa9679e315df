/*
 * Each execute call opens a fresh HttpURLConnection for the request URI and sets only the
 * User-Agent header on it. The status code and message become an HTTP/1.1 BasicHttpResponse. The
 * entity wraps the connection's live stream, not a copied body. The connection stays in a field
 * until close disconnects it, so callers read the entity before closing.
 */
package com.sdk.common;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

/*
 * Sends VersionChecker's GET requests with the given user agent over HttpURLConnection and
 * hands back the answer as an HttpResponse. close() ends the client.
 */
public class AndroidHttpClient {
	private String userAgent;
	/**
	 * Holds only the latest connection; a second execute replaces it, and close then disconnects
	 * just that one.
	 */
	private HttpURLConnection connection = null;

	private AndroidHttpClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpGet get) throws IOException {
		connection = (HttpURLConnection) new URL(get.getURI().toString())
				.openConnection();
		connection.setRequestProperty("User-Agent", userAgent);
		int code = connection.getResponseCode();
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1,
				code, connection.getResponseMessage());
		BasicHttpEntity entity = new BasicHttpEntity();
		// Codes of 400 and above read the error stream, since getInputStream throws for them;
		// getErrorStream may be null when no body came back.
		entity.setContent(code < 400 ? connection.getInputStream() : connection
				.getErrorStream());
		response.setEntity(entity);
		return response;
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
