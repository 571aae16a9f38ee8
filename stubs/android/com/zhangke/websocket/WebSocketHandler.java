// Stand-in for the WebSocket client library's handler (com.zhangke.websocket.WebSocketHandler):
// one shared connection on OkHttp's WebSocket; text frames go to the listeners on the main thread.
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketHandler {

    private static WebSocketHandler instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();

    private WebSocket socket;

    public static synchronized WebSocketHandler getDefault() {
        if (instance == null) {
            instance = new WebSocketHandler();
        }
        return instance;
    }

    /** Opens a socket to {@code url}, closing any previous one. */
    public synchronized void connect(String url) {
        disConnect();
        Request request = new Request.Builder().url(url).build();
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                synchronized (WebSocketHandler.this) {
                    if (webSocket != socket) {
                        return;
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketListener l : new ArrayList<>(listeners)) {
                            l.onMessage(text);
                        }
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                dropped(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                dropped(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                dropped(webSocket);
            }
        });
    }

    private synchronized void dropped(WebSocket webSocket) {
        if (webSocket == socket) {
            socket = null;
        }
    }

    /** Sends a text frame (OkHttp queues it while the handshake runs); dropped quietly with no socket. */
    public synchronized void send(String text) {
        if (socket == null) {
            return;
        }
        socket.send(text);
    }

    /** Whether a socket is open or opening (a dropped one is forgotten). */
    public synchronized boolean isConnected() {
        return socket != null;
    }

    /** Closes the current socket, if any. */
    public synchronized void disConnect() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    public void addListener(SocketListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }
}
