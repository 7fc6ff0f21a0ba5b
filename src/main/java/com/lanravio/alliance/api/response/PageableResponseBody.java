package com.lanravio.alliance.api.response;

/**
 * 分页响应体: count is the number of rows over all pages.
 */
public class PageableResponseBody implements ResponseBody {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
