package app.engine.bridge;

/**
 * The listener interface for receiving text events.
 */
public interface TextListener {
    void onText(String text);

    void onError(String error);
}
