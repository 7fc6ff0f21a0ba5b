// Stand-in for the app maker's modified Volley (com.android.volley), which no registry serves:
// performs a request synchronously on the calling thread.
package com.android.volley.toolbox;

import com.android.volley.HttpError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

public class BasicNetwork {
	private final HttpStack stack;

	public BasicNetwork(HttpStack stack) {
		this.stack = stack;
	}

	/** The answer's bytes; a status other than 2xx or a failed transport throws HttpError. */
	public NetworkResponse performRequest(Request<?> request) throws HttpError {
		try {
			HttpResponse response = stack.performRequest(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			Map<String, String> headers = new HashMap<String, String>();
			for (Header header : response.getAllHeaders()) {
				headers.put(header.getName(), header.getValue());
			}
			if (status < 200 || status > 299) {
				String text = new String(data, StandardCharsets.UTF_8).trim();
				throw new HttpError(status, text.length() > 0 ? text : response.getStatusLine().getReasonPhrase(), null);
			}
			return new NetworkResponse(status, data, headers);
		} catch (SocketTimeoutException | ConnectTimeoutException e) {
			throw new HttpError(HttpError.TIMEOUT, "timeout: " + e.getMessage(), e);
		} catch (ConnectException | UnknownHostException | InterruptedIOException e) {
			throw new HttpError(HttpError.NO_CONNECTION, "no connection: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new HttpError(HttpError.NO_CONNECTION, "network error: " + e.getMessage(), e);
		}
	}
}
