// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves.
package org.fans.http.frame.packet;

public interface ApiResponse<T> {
	boolean isSuccess();

	int getResultCode();

	T getData();

	String getMessage();
}
