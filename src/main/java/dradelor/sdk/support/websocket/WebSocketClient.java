/*
 * Turns OkHttp's callbacks for one socket into calls on an event listener, tagging each call with
 * this connection's int id. The socket is only known once onOpen stores it, so before that send
 * does nothing and disconnect only drops the listener. onOpen then finds no listener and closes
 * the socket straight away. Each callback copies the listener into a local once, so a disconnect
 * that nulls the field between the check and the call cannot cause a null call.
 */
package dradelor.sdk.support.websocket;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient extends WebSocketListener
{
    private final int id;
    private WebSocket session;
    /**
     * Written by disconnect and read by OkHttp's callbacks; volatile so a null set on one thread
     * is seen by the others.
     */
    private volatile IEsWebSocketModule.EventListener listener;

    public WebSocketClient(int id, IEsWebSocketModule.EventListener listener)
    {
        this.id = id;
        this.listener = listener;
    }

    public void disconnect()
    {
        if (session == null)
        {
            // Still handshaking: onOpen closes the socket once it opens.
            listener = null;
            return;
        }

        // 1000 is the WebSocket normal-closure status code.
        session.close(1000, "disconnect");

        session = null;
        // With the listener gone, the onClosed that this close later triggers reports nothing to
        // the caller.
        listener = null;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason)
    {
        IEsWebSocketModule.EventListener listener = this.listener;
        if (listener != null)
        {
            listener.onDisconnect(id);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason)
    {
        // The peer closes first: answering its close lets onClosed follow.
        webSocket.close(1000, null);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, Response res)
    {
        IEsWebSocketModule.EventListener listener = this.listener;
        if (listener != null)
        {
            // The throwable's message can be null and is passed on as it is.
            listener.onConnectError(id, throwable.getMessage());
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text)
    {
        IEsWebSocketModule.EventListener listener = this.listener;
        if (listener != null)
        {
            listener.onMessage(id, text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes)
    {
        IEsWebSocketModule.EventListener listener = this.listener;
        if (listener != null)
        {
            // Binary frames reach the listener as a fresh byte array rather than as the okio
            // ByteString.
            listener.onMessage(id, bytes.toByteArray());
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response)
    {
        // Stored before the listener check so that the disconnect call below has a socket to
        // close.
        this.session = webSocket;

        IEsWebSocketModule.EventListener listener = this.listener;
        if (listener != null)
        {
            listener.onConnect(id);
        }
        else
        {
            disconnect();
        }
    }

    public void send(String message)
    {
        if (session == null)
        {
            return;
        }

        session.send(message);
    }

    /**
     * Varargs, so a single byte or an array can be sent; like the text overload, it is dropped if
     * the socket has not opened.
     */
    public void send(byte... data)
    {
        if (session == null)
        {
            return;
        }

        session.send(ByteString.of(data));
    }

}
