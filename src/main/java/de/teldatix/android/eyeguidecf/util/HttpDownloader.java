/*
 * Wraps the Apache HTTP client: each call builds a GET or POST, adds a basic authorization header
 * when a user is given, executes it and returns the status code. Bodies go to a string buffer or,
 * for successful GETs only, to a stream with progress reports. Except for downloadToStream, every
 * call creates its own client. Text bodies are appended whatever the status, so callers must check
 * the returned code.
 */
package de.teldatix.android.eyeguidecf.util;

import android.util.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProxySelector;
import java.net.URI;

/**
 * HTTP requests with optional basic authentication. Each call returns the HTTP status.
 */
public final class HttpDownloader {

	private static final int BUFFER_SIZE = 8192;

	private HttpDownloader() {
	}

	/** A client that follows the system's proxy settings. */
	public static DefaultHttpClient createClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Routes requests through the proxy the system's ProxySelector reports for each host.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault()));
		return client;
	}

	private static void authorize(HttpRequestBase request, String user, String password) {
		if (user != null) {
			// A null password becomes empty, so "user" gives "user:" before encoding; a null user
			// sends no header.
			String credentials = user + ":" + (password == null ? "" : password);
			// NO_WRAP keeps the Base64 text on one line, as a header value needs.
			request.setHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
		}
	}

	/** Appends the response body, decoded with the given encoding, to the buffer. */
	public static int download(URI uri, StringBuffer result, String encoding, String user, String password) throws IOException {
		HttpGet request = new HttpGet(uri);
		authorize(request, user, password);
		HttpResponse response = createClient().execute(request);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			// Appended even for error statuses, so the buffer may hold an error page.
			result.append(EntityUtils.toString(entity, encoding));
		}
		return response.getStatusLine().getStatusCode();
	}

	/** Appends the UTF-8 response body to the buffer. */
	public static int fetchText(URI uri, StringBuffer result, String user, String password) throws IOException {
		return download(uri, result, "UTF-8", user, password);
	}

	/** Writes the response body to the stream when the status is 200. */
	public static int download(URI uri, OutputStream output, String user, String password) throws IOException {
		return downloadToStream(uri.toString(), null, output, user, password, createClient(), null);
	}

	/**
	 * Writes the response body to the stream when the status is 200, telling the listener the
	 * bytes read so far and the length of the body (-1 when unknown) after each block.
	 */
	public static int downloadToStream(String url, Integer item, OutputStream output, String user, String password,
			DefaultHttpClient client, UpdateListener listener) throws IOException {
		HttpGet request = new HttpGet(url);
		authorize(request, user, password);
		HttpResponse response = client.execute(request);
		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			if (status == 200) {
				// Unknown lengths arrive as -1 and reach the listener unchanged.
				int total = (int) entity.getContentLength();
				InputStream input = entity.getContent();
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int done = 0;
					int read;
					while ((read = input.read(buffer)) != -1) {
						output.write(buffer, 0, read);
						done += read;
						if (listener != null) {
							listener.onItemUpdated(item, done, total);
						}
					}
				} finally {
					// Only the response stream is closed; the output stays open for the caller.
					input.close();
				}
			} else {
				// A refused response's body is read to the end so the connection is released.
				EntityUtils.consume(entity);
			}
		}
		return status;
	}

	/** Posts a JSON body and appends the UTF-8 response body to the buffer. */
	public static int post(String url, String body, String user, String password, StringBuffer result) throws IOException {
		HttpPost request = new HttpPost(url);
		authorize(request, user, password);
		request.setEntity(new StringEntity(body, "UTF-8"));
		// Set after the entity so this header states the JSON type and charset.
		request.setHeader("Content-Type", "application/json; charset=UTF-8");
		HttpResponse response = createClient().execute(request);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			result.append(EntityUtils.toString(entity, "UTF-8"));
		}
		return response.getStatusLine().getStatusCode();
	}
}
