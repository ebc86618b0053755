package dradelor.sdk.support.websocket;

/**
 * Stand-in for the JS engine's WebSocket module interface (the engine is not served).
 */
public interface IEsWebSocketModule {

    interface EventListener {
        void onConnect(int id);

        void onDisconnect(int id);

        void onConnectError(int id, String error);

        void onMessage(int id, String data);

        void onMessage(int id, byte[] data);
    }

    void connect(String url, EventListener listener);

    void destroy(int id);

    void send(int id, String data);

    void send(int id, byte... data);
}
