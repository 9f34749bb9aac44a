package com.galvera.client.qdcweb.hot;

import android.content.Context;

/**
 * Loads a module's web bundle from the app's assets or from the server, and tells where it is.
 */
public interface IHotLoadManager {
    void init(Context context, WebParam webParam, HotLoadListener hotLoadListener);

    void initData(WebParam webParam);

    void initLoader(WebSource config, String moduleVersion);

    void loadByAsset(WebSource config);

    void loadByRemote(WebSource config);

    String getWebDownLoadPath();

    String getWebUnZipPath();

    String getWebPath();

    String getWebPathHost();

    String getDefaultRoutePath();
}
