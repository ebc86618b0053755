package tv.scene.extscreenad.opensdk.net.media.io;

/**
 * Source of data (file or stream from web).
 */
public interface DataSource {

    /**
     * Fetches requested amount of data from source and puts it to <i>buffer</i>.
     *
     * @param buffer the buffer into which the data is read.
     * @param offset the offset to read from.
     * @param length the maximum number of bytes to read.
     * @return the number of bytes read.
     * @throws DataSourceException
     */
    int read(byte[] buffer, long offset, int length) throws DataSourceException;

    /**
     * Open the source.
     *
     * @throws DataSourceException
     */
    void open() throws DataSourceException;

    /**
     * Close the source.
     *
     * @throws DataSourceException
     */
    void close() throws DataSourceException;

    /**
     * Returns the length of data which is provided by this source.
     *
     * @return length of data provided by this source
     */
    long getLength() throws DataSourceException;

    /**
     * Checks whether this source retrieves bytes from local sources or from cache.
     *
     * @return {@code true} if data is retrieved from cache or from local sources, {@code false} otherwise.
     */
    boolean isCached();

    /**
     * Writes the first <i>read</i> bytes of <i>jBuffer</i> to the source.
     */
    void write(byte[] jBuffer, int read) throws DataSourceException;
}
