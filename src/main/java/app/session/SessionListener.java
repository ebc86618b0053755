package app.session;

import java.util.List;

import stream.ByteSink;

/**
 * Callbacks are keyed by session id. Every method except onStateChanged returns a boolean to the
 * caller.
 */
public interface SessionListener {

    boolean onFrame(int sessionId, ByteSink chunk, int byteCount, boolean isLast);

    boolean onBatch(int sessionId, List<SessionRecord> rows);

    void onStateChanged(int sessionId, SessionState newState);

    boolean onComplete(int sessionId, List<SessionRecord> all, boolean success);

    // noop listener: skips the frame's bytes and accepts everything
    SessionListener NOOP = new SessionListener() {
        @Override
        public boolean onFrame(int sessionId, ByteSink chunk, int byteCount, boolean isLast) {
            // byteCount is the frame's length, so this consumes the whole frame before accepting.
            chunk.skip(byteCount);
            return true;
        }

        @Override
        public boolean onBatch(int sessionId, List<SessionRecord> rows) {
            return true;
        }

        @Override
        public void onStateChanged(int sessionId, SessionState newState) {
            /* no-op */ }

        @Override
        public boolean onComplete(int sessionId, List<SessionRecord> all, boolean success) {
            return true;
        }
    };
}
