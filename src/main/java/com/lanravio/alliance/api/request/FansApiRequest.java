/*
 * Wraps a RequestHeader and a RequestBody into one ApiRequest, with @Name mapping them to the
 * "head" and "svccont" keys. When the body-only constructor leaves the header null, setFanscode or
 * setUserId creates it on first use. getMethod reports the header's fanscode as the API method
 * name.
 */
package com.lanravio.alliance.api.request;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.Name;

/**
 * API Request base Class
 */
public class FansApiRequest implements ApiRequest {
    @Name("head")
    private RequestHeader header;

    @Name("svccont")
    private RequestBody requestBody;

    public FansApiRequest(RequestHeader header, RequestBody requestBody) {
        super();
        this.header = header;
        this.requestBody = requestBody;
    }

    public FansApiRequest(RequestBody requestBody) {
        super();
        this.requestBody = requestBody;
    }

    public void setFanscode(String fanscode) {
        if (header == null) {
            header = new RequestHeader();
        }
        header.setFanscode(fanscode);
    }

    @Override
    public String getMethod() {
        // Throws NullPointerException when no header was passed in or created, so give a header or
        // call setFanscode before this is read.
        return header.getFanscode();
    }

    public RequestHeader getHeader() {
        return header;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public void setUserId(String userId) {
        if (header == null) {
            header = new RequestHeader();
        }
        header.setUserId(userId);
    }

}
