/*
 * FansApiRequest whose body is an UploadFileList; getRequestBody casts it back, throwing
 * ClassCastException if setRequestBody later stored another body type.
 */
package com.lanravio.alliance.api.request;

public class UploadFileRequest extends FansApiRequest {

    public UploadFileRequest(RequestHeader header, UploadFileList file_form) {
        super(header, file_form);
    }

    @Override
    public UploadFileList getRequestBody() {
        return (UploadFileList) super.getRequestBody();
    }

}
