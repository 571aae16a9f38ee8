// Stand-in for the WebSocket client library's listener (com.zhangke.websocket.SocketListener):
// receives each text frame, on the main thread.
package com.zhangke.websocket;

public interface SocketListener {
    void onMessage(String text);
}
