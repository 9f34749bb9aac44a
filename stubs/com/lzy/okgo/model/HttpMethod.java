/* Stand-in for OkGo: the HTTP methods. */
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
