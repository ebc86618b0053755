package app.session;

/** State of a session (SessionListener). */
public interface SessionState {
}
