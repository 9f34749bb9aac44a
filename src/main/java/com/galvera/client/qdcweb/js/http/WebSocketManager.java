/*
 * Keeps a single okhttp3 WebSocket shared by pages, with one listener that receives its events.
 * init stores the url and listener and connects, reconnect reuses them, and sendMessage and close
 * act on the current socket. A connected flag, set by the open, close and failure callbacks, gates
 * sending.
 */
package com.galvera.client.qdcweb.js.http;

import com.lzy.okgo.OkGo;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The one socket that pages share, over okhttp3's WebSocket.
 */
public class WebSocketManager {
    private static final WebSocketManager instance = new WebSocketManager();
    private WebSocket webSocket;
    private String url;
    private IReceiveMessage receiveMessage;
    private boolean connected;

    public static WebSocketManager getInstance() {
        return instance;
    }

    public synchronized void init(String url, IReceiveMessage receiveMessage) {
        this.url = url;
        this.receiveMessage = receiveMessage;
        connect();
    }

    private synchronized void connect() {
        // Cancelling the old socket first keeps a repeated init or reconnect from leaving two
        // sockets live.
        if (webSocket != null) {
            webSocket.cancel();
        }
        webSocket = OkGo.getInstance().getOkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                connected = true;
                receiveMessage.onConnectSuccess();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                receiveMessage.onMessage(text);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                connected = false;
                receiveMessage.onClose();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                connected = false;
                receiveMessage.onConnectFailed();
            }
        });
    }

    public synchronized void reconnect() {
        // Does nothing until init has supplied a url and a listener.
        if (url != null && receiveMessage != null) {
            connect();
        }
    }

    public synchronized boolean sendMessage(String text) {
        // False before the socket opens, after close or a failure, or when okhttp refuses to queue
        // the text.
        return connected && webSocket != null && webSocket.send(text);
    }

    public synchronized void close() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code; the listener's onClose comes only when
            // okhttp later reports the socket closed.
            webSocket.close(1000, "close");
            connected = false;
        }
    }
}
