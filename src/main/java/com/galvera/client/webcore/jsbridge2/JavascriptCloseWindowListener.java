package com.galvera.client.webcore.jsbridge2;

/**
 * Asked before a page closes its window; false keeps the page open.
 */
public interface JavascriptCloseWindowListener {
    boolean onClose();
}
