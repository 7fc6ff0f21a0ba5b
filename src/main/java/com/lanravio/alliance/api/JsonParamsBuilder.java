/*
 * Supplies the HTTP body of an ApiRequest to the framework's ParamsBuilder; a request counts as
 * having files only when it is an UploadFileRequest. Otherwise getBody serializes the request with
 * JsonSerializer.DEFAULT into UTF-8 bytes under a JSON content type. For uploads, getTextParts and
 * getFormFiles split the same serialization and the files of the request body into form parts.
 */
package com.lanravio.alliance.api;

import com.android.volley.HttpError;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileRequest;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.fans.http.frame.ParamsBuilder;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.toolbox.JsonSerializer;

/**
 * Sends a request as its JSON envelope; an UploadFileRequest goes as a form with the envelope in
 * the part "json" and each file as "file0", "file1", ... in list order.
 */
public class JsonParamsBuilder extends ParamsBuilder {

    public JsonParamsBuilder(String url, ApiRequest request) {
        super(url, request);
    }

    @Override
    public boolean hasFiles() {
        return getApiRequest() instanceof UploadFileRequest;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws HttpError {
        return JsonSerializer.DEFAULT.serialize(getApiRequest()).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getTextParts() throws HttpError {
        return Collections.singletonMap("json", JsonSerializer.DEFAULT.serialize(getApiRequest()));
    }

    @Override
    public List<FormFile> getFormFiles() throws HttpError {
        List<FormFile> parts = new ArrayList<FormFile>();
        // The cast holds only when hasFiles is true; for any other request type it throws
        // ClassCastException.
        List<UploadFile> files = ((UploadFileRequest) getApiRequest()).getRequestBody().getFiles();
        for (int i = 0; i < files.size(); i++) {
            UploadFile file = files.get(i);
            // Skipped entries keep their index, so files [a, null, c] give the parts file0 and
            // file2.
            if (file == null || (file.getData() == null && file.getPath() == null)) {
                continue;
            }
            // With fix "jpg" at index 1 the name is "1.jpg" and the MIME type is guessed from it.
            // Without a fix, the bare index yields no guess and falls back to octet-stream.
            String fileName = file.getFix() == null ? String.valueOf(i) : i + "." + file.getFix();
            String mime = URLConnection.guessContentTypeFromName(fileName);
            if (mime == null) {
                mime = "application/octet-stream";
            }
            // Bytes take precedence over a path when both are set; the File is built only when
            // data is null.
            parts.add(new FormFile("file" + i, fileName, mime, file.getData(),
                    file.getData() == null ? new File(file.getPath()) : null));
        }
        return parts;
    }
}
