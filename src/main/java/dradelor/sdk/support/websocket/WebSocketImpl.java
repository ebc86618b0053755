/*
 * Keeps many sockets over one lazily built OkHttp client with 5-second connect and read timeouts,
 * each keyed by an int id from a counter. connect returns nothing, so the caller learns a
 * connection's id from the listener callbacks, such as onConnect(id). destroy disconnects a
 * connection and forgets it. Sends to an unknown or destroyed id are silently dropped.
 */
package dradelor.sdk.support.websocket;

import android.util.SparseArray;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WebSocketImpl implements IEsWebSocketModule
{
    private OkHttpClient client;
    /**
     * incrementAndGet runs before each use, so the first connection gets id 1, the next 2, and so
     * on.
     */
    private final AtomicInteger clientIdCounter = new AtomicInteger(0);
    private final SparseArray<WebSocketClient> clients = new SparseArray<>();

    @Override
    public void connect(String url, EventListener listener)
    {
        if (listener == null)
        {
            // Rejected here because WebSocketClient reads a null listener as a request to close
            // the socket.
            throw new IllegalArgumentException("EventListener不能为空");
        }

        if (client == null)
        {
            client = new OkHttpClient.Builder()
                    .connectTimeout(5L, TimeUnit.SECONDS)
                    .readTimeout(5L, TimeUnit.SECONDS)
                    .build();
        }

        Request request = new Request.Builder().url(url).build();
        int id = clientIdCounter.incrementAndGet();
        WebSocketClient webSocketClient = new WebSocketClient(id, listener);
        // Ids only grow, so append always adds at the end of the array. The entry exists before
        // the handshake starts, so destroy works while it is still pending.
        clients.append(id, webSocketClient);

        // Returns at once; open, message and failure events arrive later on the listener.
        client.newWebSocket(request, webSocketClient);
    }

    @Override
    public void destroy(int id)
    {
        WebSocketClient webSocketClient = clients.get(id);
        if (webSocketClient != null)
        {
            webSocketClient.disconnect();
            clients.remove(id);
        }
    }

    @Override
    public void send(int id, String data)
    {
        WebSocketClient webSocketClient = clients.get(id);
        if (webSocketClient != null)
        {
            webSocketClient.send(data);
        }
    }

    @Override
    public void send(int id, byte... data)
    {
        WebSocketClient webSocketClient = clients.get(id);
        if (webSocketClient != null)
        {
            webSocketClient.send(data);
        }
    }
}
