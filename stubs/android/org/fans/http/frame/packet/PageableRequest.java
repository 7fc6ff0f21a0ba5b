// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves.
package org.fans.http.frame.packet;

public interface PageableRequest extends ApiRequest {
	int getCurrentPage();

	int getPageSize();

	void setCurrentPage(int currentPage);

	void setPageSize(int pageSize);
}
