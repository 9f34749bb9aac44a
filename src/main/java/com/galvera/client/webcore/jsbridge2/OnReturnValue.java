package com.galvera.client.webcore.jsbridge2;

/**
 * Receives what a page's handler returned to a native call.
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
