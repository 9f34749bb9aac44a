package com.galvera.client.qdcweb.js;

import com.galvera.client.webcore.jsbridge2.CompletionHandler;

/**
 * Looks at a bridge call before it runs and at its result; true means the interceptor handled it
 * and the call stops there.
 */
public interface JSInterceptor<REQ, RES> {
    boolean interceptRequest(REQ request, CompletionHandler handler);

    boolean interceptResult(RES result, CompletionHandler handler);
}
