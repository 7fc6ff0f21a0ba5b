// Stand-in for the app maker's modified Volley (com.android.volley), which no registry serves.
package com.android.volley.toolbox;

import com.android.volley.HttpError;
import com.android.volley.Request;

import java.io.IOException;

import org.apache.http.HttpResponse;

public interface HttpStack {
	HttpResponse performRequest(Request<?> request) throws IOException, HttpError;
}
