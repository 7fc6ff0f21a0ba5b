/*
 * Holds the upload type and an ordered list of UploadFile entries. The list starts empty and has
 * no setter, so getFiles never returns null; addFile keeps the order and accepts null entries.
 */
package com.lanravio.alliance.api.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件请求体: the upload type and the files, in order.
 */
public class UploadFileList implements RequestBody {
    /** 上传类型 */
    private String type;
    private List<UploadFile> files = new ArrayList<UploadFile>();

    public UploadFileList() {
    }

    public void addFile(UploadFile file) {
        files.add(file);
    }

    public List<UploadFile> getFiles() {
        return files;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
