package stream;

/** Bytes of a session frame (SessionListener). */
public interface ByteSink {
    void skip(int count);
}
