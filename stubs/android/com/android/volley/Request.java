// Stand-in for the app maker's modified Volley (com.android.volley), which no registry serves: one HTTP call.
package com.android.volley;

import org.apache.http.HttpEntity;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	/** Upload progress in bytes, called on the thread that writes the body. */
	public interface FormFileUploadingListener {
		void onUploading(long total, long current);
	}

	private final int method;
	private volatile boolean canceled;
	private volatile FormFileUploadingListener uploadingListener;
	private Object tag;

	protected Request(int method) {
		this.method = method;
	}

	public int getMethod() {
		return method;
	}

	public abstract String getUrl();

	/** The body to send, or null for none. */
	public abstract HttpEntity getEntity() throws HttpError;

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** May be set after the request was queued: the listener is read while the body is written. */
	public void setFormFileUploadingListener(FormFileUploadingListener listener) {
		uploadingListener = listener;
	}

	public FormFileUploadingListener getFormFileUploadingListener() {
		return uploadingListener;
	}
}
