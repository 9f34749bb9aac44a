package com.galvera.client.qdcweb.hot;

/**
 * Progress of a web bundle's hot load.
 */
public interface HotLoadListener {
    void onStart(String message);

    void onSucess(String message);

    void onError(int errCode, String message);

    void onZipLoading(long progress, long total, float percent);
}
