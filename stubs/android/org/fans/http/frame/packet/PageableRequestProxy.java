// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves.
package org.fans.http.frame.packet;

/** Walks a pageable request through its pages; the wrapped request object is kept and edited in place. */
public class PageableRequestProxy {
	private final PageableRequest request;
	private int currentPage;
	/** -1 while unknown. */
	private int totalCount = -1;

	public PageableRequestProxy(PageableRequest request) {
		this.request = request;
		this.currentPage = Math.max(1, request.getCurrentPage());
	}

	/** The wrapped request with the page to fetch written in. */
	public PageableRequest getRequest() {
		request.setCurrentPage(currentPage);
		return request;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return request.getPageSize();
	}

	public void setPageSize(int pageSize) {
		request.setPageSize(pageSize);
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void toNextPage() {
		currentPage++;
		request.setCurrentPage(currentPage);
	}

	public boolean hasNextPage() {
		return totalCount < 0 || (currentPage - 1) * request.getPageSize() < totalCount;
	}

	public void reset() {
		currentPage = 1;
		totalCount = -1;
		request.setCurrentPage(currentPage);
	}
}
