package dradelor.sdk.support;

/**
 * Stand-in for the JS engine's error (the engine is not served).
 */
public class EsException extends Exception {
    public EsException(String message) {
        super(message);
    }
}
