package com.galvera.client.qdcweb.js.http;

/** What a page's socket reports. */
public interface IReceiveMessage {
    void onConnectSuccess();

    void onConnectFailed();

    void onClose();

    void onMessage(String text);
}
