/*
 * Generic envelope pairing a ResponseHeader, named head by @Name, with a typed data body. Success
 * means a header is present with code 0; a missing header gives result code -1 and a null message,
 * and getData returns data whether or not the call succeeded.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.Name;

public class FansApiResponse<Result extends ResponseBody> implements ApiResponse<Result> {

    @Name("head")
    private ResponseHeader header;

    private Result data;

    @Override
    public boolean isSuccess() {
        return header != null && header.getCode() == 0;

    }

    @Override
    public int getResultCode() {
        return header != null ? header.getCode() : -1;
    }

    @Override
    public Result getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return header != null ? header.getMsg() : null;
    }
}
