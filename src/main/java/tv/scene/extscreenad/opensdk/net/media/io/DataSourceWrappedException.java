/*
 * DataSourceException subtype that carries an underlying cause along with its message.
 */
package tv.scene.extscreenad.opensdk.net.media.io;

public class DataSourceWrappedException extends DataSourceException {
    public DataSourceWrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
