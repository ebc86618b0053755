package tv.scene.extscreenad.opensdk.net.media.io;

public class DataSourceWrappedException extends DataSourceException {
    public DataSourceWrappedException(String s, Throwable cause) {
        super(s, cause);
    }
}
