package com.lanravio.alliance.api.request;

/**
 * 上传的一个文件: its extension goes in the JSON part, its content (a local path or the raw
 * bytes) goes as a file part of the form.
 */
public class UploadFile {
    /** 文件后缀, 如 jpg amr mp3 */
    private String fix;
    private transient String path;
    private transient byte[] data;

    public String getFix() {
        return fix;
    }

    public void setFix(String fix) {
        this.fix = fix;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
