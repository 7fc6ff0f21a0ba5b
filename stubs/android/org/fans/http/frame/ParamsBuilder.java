// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// what a request sends (a raw body, or text parts and files as a multipart form).
package org.fans.http.frame;

import com.android.volley.HttpError;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.fans.http.frame.packet.ApiRequest;

public abstract class ParamsBuilder {
	private final String url;
	private final ApiRequest apiRequest;

	public ParamsBuilder(String url, ApiRequest request) {
		this.url = url;
		this.apiRequest = request;
	}

	public String getUrl() {
		return url;
	}

	public ApiRequest getApiRequest() {
		return apiRequest;
	}

	/** True when the request goes as a multipart form (getTextParts + getFormFiles) instead of getBody. */
	public boolean hasFiles() {
		return false;
	}

	public abstract String getBodyContentType();

	public abstract byte[] getBody() throws HttpError;

	/** Text parts of a multipart form, in order. */
	public Map<String, String> getTextParts() throws HttpError {
		return Collections.emptyMap();
	}

	/** File parts of a multipart form, in order. */
	public List<FormFile> getFormFiles() throws HttpError {
		return Collections.emptyList();
	}

	/** One file part: content from data when set, else from file. */
	public static class FormFile {
		public final String name;
		public final String fileName;
		public final String mimeType;
		public final byte[] data;
		public final File file;

		public FormFile(String name, String fileName, String mimeType, byte[] data, File file) {
			this.name = name;
			this.fileName = fileName;
			this.mimeType = mimeType;
			this.data = data;
			this.file = file;
		}
	}
}
