/*
 * WebSocket client that only reports connection events: opening, closing with its code and reason,
 * each received text message and each error are written to the Android log and to standard output
 * or error. It keeps no state and sends nothing, so callers must connect and send through the
 * inherited methods themselves.
 */
package com.evsaza.hshandroid;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class EmptyClient extends WebSocketClient {

    /**
     * The draft is handed to the library to pick the protocol draft; the single-argument
     * constructor leaves the library's default.
     */
    public EmptyClient(URI serverUri, Draft draft ) {
        super(serverUri, draft);
    }

    public EmptyClient(URI serverURI) {
        super( serverURI );
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d("connection", "opened");
        System.out.println("new connection opened");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d("connection", "closed");
        System.out.println("closed with exit code " + code + " additional info: " + reason);
    }

    @Override
    public void onMessage(String message) {
        Log.d("connection", "message received");
        System.out.println("received message: " + message);
    }

    @Override
    public void onError(Exception ex) {
        Log.d("connection", "error");
        System.err.println("an error occurred:" + ex);
    }

}
