/*
 * Adds paging to FansApiRequest by keeping a second, typed reference to the same
 * PageableRequestBody and forwarding each current-page and page-size get and set to it.
 */
package com.lanravio.alliance.api.request;

public class PageableRequest extends FansApiRequest implements org.fans.http.frame.packet.PageableRequest {
    /**
     * transient keeps this duplicate reference out of serialization; the same object still goes
     * out as the parent's svccont body.
     */
    private transient PageableRequestBody body;

    public PageableRequest(RequestHeader header, PageableRequestBody requestBody) {
        super(header, requestBody);
        this.body = requestBody;
    }

    public PageableRequest(PageableRequestBody requestBody) {
        super(requestBody);
        this.body = requestBody;
    }

    @Override
    public int getCurrentPage() {
        return body.getCurrentPage();
    }

    @Override
    public int getPageSize() {
        return body.getPageSize();
    }

    @Override
    public void setCurrentPage(int currentPage) {
        body.setCurrentPage(currentPage);
    }

    @Override
    public void setPageSize(int pageSize) {
        body.setPageSize(pageSize);
    }

}
