package tv.scene.extscreenad.opensdk.net.media.io;

/**
 * A media source could not be read or written.
 */
public class DataSourceException extends Exception {
    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
