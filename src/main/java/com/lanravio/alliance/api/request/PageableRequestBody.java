package com.lanravio.alliance.api.request;

/**
 * 分页请求体: the paging fields every paged request sends in svccont.
 */
public class PageableRequestBody implements RequestBody {
    /** 当前页, 从1开始 */
    private int current_page = 1;
    /** 每页条数 */
    private int page_size = 20;

    public int getCurrentPage() {
        return current_page;
    }

    public void setCurrentPage(int currentPage) {
        current_page = currentPage;
    }

    public int getPageSize() {
        return page_size;
    }

    public void setPageSize(int pageSize) {
        page_size = pageSize;
    }
}
