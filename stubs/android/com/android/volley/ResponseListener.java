// Stand-in for the app maker's modified Volley (com.android.volley), which no registry serves.
package com.android.volley;

/** Called on the main thread: onResponse for a successful answer only, onError otherwise. */
public interface ResponseListener<T> {
	void onResponse(T response);

	void onError(HttpError error);
}
