// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// an API request on its way, answered with an ApiResponse.
package org.fans.http.frame;

import com.android.volley.HttpError;
import com.android.volley.Request;
import com.android.volley.ResponseListener;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class PojoRequest<T extends ApiRequest> extends Request<ApiResponse<?>> {
	private final ParamsBuilder params;
	private final ResponseListener<ApiResponse<?>> listener;
	private String key;

	public PojoRequest(int method, ParamsBuilder params, ResponseListener<ApiResponse<?>> listener) {
		super(method);
		this.params = params;
		this.listener = listener;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public ParamsBuilder getParams() {
		return params;
	}

	public ApiRequest getApiRequest() {
		return params.getApiRequest();
	}

	public ResponseListener<ApiResponse<?>> getListener() {
		return listener;
	}

	@Override
	public String getUrl() {
		return params.getUrl();
	}

	@Override
	public HttpEntity getEntity() throws HttpError {
		if (!params.hasFiles()) {
			ByteArrayEntity entity = new ByteArrayEntity(params.getBody());
			entity.setContentType(params.getBodyContentType());
			return entity;
		}
		MultipartEntityBuilder form = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532)
				.setCharset(StandardCharsets.UTF_8);
		for (Map.Entry<String, String> part : params.getTextParts().entrySet()) {
			form.addTextBody(part.getKey(), part.getValue(), ContentType.APPLICATION_JSON.withCharset(StandardCharsets.UTF_8));
		}
		for (ParamsBuilder.FormFile file : params.getFormFiles()) {
			ContentType type = ContentType.create(file.mimeType);
			if (file.data != null) {
				form.addBinaryBody(file.name, file.data, type, file.fileName);
			} else {
				form.addBinaryBody(file.name, file.file, type, file.fileName);
			}
		}
		return form.build();
	}
}
