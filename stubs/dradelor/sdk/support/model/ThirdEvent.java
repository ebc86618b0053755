package dradelor.sdk.support.model;

/**
 * Stand-in for the JS engine's event from another app (the engine is not served).
 */
public class ThirdEvent {
    public String ip;
    public int port;
    public String data;
    public String from;
}
