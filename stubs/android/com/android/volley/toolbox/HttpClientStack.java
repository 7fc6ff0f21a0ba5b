// Stand-in for the app maker's modified Volley (com.android.volley), which no registry serves:
// sends a request through an Apache HttpClient.
package com.android.volley.toolbox;

import com.android.volley.HttpError;
import com.android.volley.Request;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.HttpEntityWrapper;

public class HttpClientStack implements HttpStack {
	/** Java system property naming the server (scheme://host:port) that replaces the one in a request's URL. */
	public static final String SERVER_PROPERTY = "fans.server";

	private final HttpClient client;

	public HttpClientStack(HttpClient client) {
		this.client = client;
	}

	@Override
	public HttpResponse performRequest(final Request<?> request) throws IOException, HttpError {
		String url = serverUrl(request.getUrl());
		HttpUriRequest httpRequest;
		if (request.getMethod() == Request.Method.GET) {
			httpRequest = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			HttpEntity entity = request.getEntity();
			if (entity != null) {
				post.setEntity(new ProgressEntity(entity, request));
			}
			httpRequest = post;
		}
		return client.execute(httpRequest);
	}

	/** The URL with scheme, host and port taken from the fans.server property when it is set. */
	static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return url;
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		URI uri = URI.create(url);
		String path = uri.getRawPath() == null ? "" : uri.getRawPath();
		return server + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	/** Reports the bytes written to the request's uploading listener, read while writing. */
	private static class ProgressEntity extends HttpEntityWrapper {
		private final Request<?> request;

		ProgressEntity(HttpEntity entity, Request<?> request) {
			super(entity);
			this.request = request;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			final long total = getContentLength();
			super.writeTo(new FilterOutputStream(out) {
				private long written;

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					progress(len);
				}

				@Override
				public void write(int b) throws IOException {
					out.write(b);
					progress(1);
				}

				private void progress(int len) {
					written += len;
					Request.FormFileUploadingListener listener = request.getFormFileUploadingListener();
					if (listener != null) {
						listener.onUploading(total, written);
					}
				}
			});
		}
	}
}
