package app.session;

/** A row of a session (SessionListener). */
public interface SessionRecord {
}
