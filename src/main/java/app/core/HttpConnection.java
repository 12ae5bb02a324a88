package app.core;

import com.squareup.okhttp.Protocol;

import java.net.Socket;

/**
 * Read-only view of an open connection: its route, socket, negotiated protocol and handshake.
 */
public interface HttpConnection {

    Route getRoute();

    Socket getSocket();

    /**
     * Returns the protocol used by this connection.
     */
    Protocol getProtocol();

    /**
     * Returns the connection handshake.
     */
    Handshake getHandshake();
}
