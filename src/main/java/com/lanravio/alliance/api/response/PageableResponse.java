/*
 * Adapts FansApiResponse to the library's pageable interface: total count comes from the body's
 * count, page count is always 0, and isReachEnd always returns false.
 */
package com.lanravio.alliance.api.response;

public class PageableResponse<T extends PageableResponseBody> extends
		FansApiResponse<T> implements
		org.fans.http.frame.packet.PageableResponse<T> {

	@Override
	public int getTotalCount() {
		return getData().getCount();
	}

	@Override
	public int getPageCount() {
		return 0;
	}

	@Override
	public boolean isReachEnd() {
		return false;
	}

}
