package com.galvera.android.component.web.js;

/**
 * A page's push request; the custom API keeps one but reads no field of it.
 */
public class RtmpJSBean {
}
