/*
 * Position-based reader: seek sets where the next read starts, and getPosition reports it.
 */
package tv.scene.extscreenad.opensdk.net.media.io;

public interface SeekableInput {
    void close();
    int read(byte[] buffer) throws DataSourceException;
    void seek(long offset) throws DataSourceException;
    long getPosition() throws DataSourceException;
}
