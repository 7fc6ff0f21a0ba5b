// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves.
package org.fans.http.frame.packet;

public interface PageableResponse<T> extends ApiResponse<T> {
	/** Rows over all pages. */
	int getTotalCount();

	int getPageCount();

	boolean isReachEnd();
}
