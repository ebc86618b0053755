package app.session;

import java.util.List;

import stream.ByteSink;

/**
 * Callbacks are keyed by session id. Every method except onStateChanged returns a boolean to the
 * caller.
 */
public interface SessionListener {

    boolean onFrame(int sessionId, ByteSink chunk, int frameInd, boolean isLast);

    boolean onBatch(int sessionId, List<SessionRecord> rows);

    void onStateChanged(int sessionId, SessionState newState);

    boolean onComplete(int sessionId, List<SessionRecord> all, boolean success);

    // noop listener: skips the frame's bytes and accepts everything
    SessionListener NOOP = new SessionListener() {
        @Override
        public boolean onFrame(int sessionId, ByteSink chunk, int frameInd, boolean isLast) {
            // frameInd is the count passed to skip, so this consumes that many bytes of the chunk
            // before accepting.
            chunk.skip(frameInd);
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
