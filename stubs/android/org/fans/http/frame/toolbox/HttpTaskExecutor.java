// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves:
// sends API requests on background threads and hands the answers back on the main thread.
package org.fans.http.frame.toolbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.HttpError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ResponseListener;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.fans.http.frame.ParamsBuilder;
import org.fans.http.frame.PojoRequest;
import org.fans.http.frame.ResponseTypeProvider;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class HttpTaskExecutor {

	/** Receives the outcome of a request on the main thread. */
	public interface TaskResultPicker {
		void doStuffWithResult(ApiRequest request, ApiResponse<?> result);

		void onRequestFailed(ApiRequest request, HttpError error);
	}

	/** Makes what a request sends; given the upload URL instead when the first one says it has files. */
	public interface ParamsFactory {
		ParamsBuilder create(String url, ApiRequest request);
	}

	private static volatile HttpTaskExecutor sDefault;

	private final String url;
	private final String uploadUrl;
	private final ParamsFactory paramsFactory;
	private final BasicNetwork network = new BasicNetwork(new HttpClientStack(AndroidHttpClient.newInstance("volley/0")));
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<PojoRequest<?>> running = ConcurrentHashMap.newKeySet();
	private final Set<ProgressDialog> dialogs = ConcurrentHashMap.newKeySet();
	private final ExecutorService threads = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "http-task");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** The first executor made becomes the default one, which the list fillers use. */
	public HttpTaskExecutor(String url, String uploadUrl, ParamsFactory paramsFactory) {
		this.url = url;
		this.uploadUrl = uploadUrl;
		this.paramsFactory = paramsFactory;
		synchronized (HttpTaskExecutor.class) {
			if (sDefault == null) {
				sDefault = this;
			}
		}
	}

	public static HttpTaskExecutor getDefault() {
		if (sDefault == null) {
			throw new IllegalStateException("no HttpTaskExecutor made yet");
		}
		return sDefault;
	}

	public PojoRequest<?> execute(Context context, boolean showDialog, final ApiRequest request, String tag,
			final TaskResultPicker picker) {
		return execute(context, showDialog, request, tag, new ResponseListener<ApiResponse<?>>() {
			@Override
			public void onResponse(ApiResponse<?> response) {
				picker.doStuffWithResult(request, response);
			}

			@Override
			public void onError(HttpError error) {
				picker.onRequestFailed(request, error);
			}
		});
	}

	public PojoRequest<?> execute(final Context context, boolean showDialog, final ApiRequest request, String tag,
			ResponseListener<ApiResponse<?>> listener) {
		ParamsBuilder params = paramsFactory.create(url, request);
		if (params.hasFiles()) {
			params = paramsFactory.create(uploadUrl, request);
		}
		final PojoRequest<ApiRequest> pojo = new PojoRequest<ApiRequest>(Request.Method.POST, params, listener);
		pojo.setTag(tag);
		final ProgressDialog dialog = showDialog ? showDialog(context) : null;
		running.add(pojo);
		threads.execute(new Runnable() {
			@Override
			public void run() {
				ApiResponse<?> response = null;
				HttpError error;
				try {
					response = send(pojo, request);
					error = response.isSuccess() ? null
							: new HttpError(true, response.getResultCode(), response.getMessage());
				} catch (HttpError e) {
					error = e;
				} catch (RuntimeException e) {
					error = new HttpError(HttpError.UNKNOWN, String.valueOf(e), e);
				}
				deliver(context, pojo, dialog, response, error);
			}
		});
		return pojo;
	}

	/** Cancels every queued and running request (no callbacks follow) and closes the dialogs. */
	public void stop() {
		for (PojoRequest<?> pojo : running) {
			pojo.cancel();
		}
		running.clear();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ProgressDialog dialog : dialogs) {
					dismiss(dialog);
				}
			}
		});
	}

	private ApiResponse<?> send(PojoRequest<?> pojo, ApiRequest request) throws HttpError {
		if (pojo.isCanceled()) {
			throw new HttpError(HttpError.UNKNOWN, "canceled", null);
		}
		NetworkResponse answer = network.performRequest(pojo);
		Type type = ResponseTypeProvider.getInstance().getApiResponseType(request.getMethod());
		Object decoded = JsonSerializer.DEFAULT.deserialize(new String(answer.data, StandardCharsets.UTF_8), type);
		if (!(decoded instanceof ApiResponse)) {
			throw new HttpError(HttpError.PARSE, "bad answer to " + request.getMethod(), null);
		}
		return (ApiResponse<?>) decoded;
	}

	private void deliver(final Context context, final PojoRequest<?> pojo, final ProgressDialog dialog,
			final ApiResponse<?> response, final HttpError error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				running.remove(pojo);
				dismiss(dialog);
				ResponseListener<ApiResponse<?>> listener = pojo.getListener();
				if (pojo.isCanceled() || listener == null
						|| (context instanceof Activity && ((Activity) context).isDestroyed())) {
					return;
				}
				if (error == null) {
					listener.onResponse(response);
				} else {
					listener.onError(error);
				}
			}
		});
	}

	private ProgressDialog showDialog(final Context context) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing() || Looper.myLooper() != Looper.getMainLooper()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.setIndeterminate(true);
		try {
			dialog.show();
		} catch (RuntimeException e) {
			return null;
		}
		dialogs.add(dialog);
		return dialog;
	}

	private void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialogs.remove(dialog)) {
			try {
				dialog.dismiss();
			} catch (RuntimeException ignored) {
				// the window is already gone with its activity
			}
		}
	}
}
