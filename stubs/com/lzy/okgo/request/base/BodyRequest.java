/*
 * Stand-in for OkGo: a request with a body: the body given, or a multipart body of the params and
 * files, or a form of the params. With isSpliceUrl the params go in the url instead.
 */
package com.lzy.okgo.request.base;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Every file part goes as application/octet-stream, unlike OkGo, which guesses each part's type
 * from the file name.
 */
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private boolean isSpliceUrl;
    private RequestBody requestBody;
    private final Map<String, List<File>> files = new LinkedHashMap<>();

    protected BodyRequest(String url, String method) {
        super(url, method);
    }

    @SuppressWarnings("unchecked")
    public R isSpliceUrl(boolean isSpliceUrl) {
        this.isSpliceUrl = isSpliceUrl;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upFile(File file, MediaType mediaType) {
        this.requestBody = RequestBody.create(mediaType, file);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        files.computeIfAbsent(key, k -> new ArrayList<>()).add(file);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addFileParams(String key, List<File> fileList) {
        if (fileList != null) {
            files.computeIfAbsent(key, k -> new ArrayList<>()).addAll(fileList);
        }
        return (R) this;
    }

    @Override
    protected HttpUrl requestUrl() {
        return isSpliceUrl ? urlWithParams() : HttpUrl.get(url);
    }

    @Override
    protected RequestBody generateRequestBody() throws IOException {
        if (requestBody != null) {
            return requestBody;
        }
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (!isSpliceUrl) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (Map.Entry<String, List<File>> e : files.entrySet()) {
                for (File f : e.getValue()) {
                    if (f == null || !f.isFile()) {
                        throw new java.io.FileNotFoundException(String.valueOf(f));
                    }
                    multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
                }
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (!isSpliceUrl) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return form.build();
    }
}
