/*
 * Immutable holder of a source's URL, byte length and MIME type; the fields are public and final,
 * and toString prints all three.
 */
package tv.scene.extscreenad.opensdk.net.media.io;

/**
 * Metadata for source
 *
 */
public class SourceInfo {

    public final String url;
    public final long length;
    public final String mimeType;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mimeType = mime;
    }

    @Override
    public String toString() {
        return "SourceInfo{" +
                "url='" + url + '\'' +
                ", length=" + length +
                ", mime='" + mimeType + '\'' +
                '}';
    }
}
