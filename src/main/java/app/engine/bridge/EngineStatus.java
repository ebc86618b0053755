package app.engine.bridge;

/**
 * Where the engine's init stands.
 */
public enum EngineStatus {
    STATUS_UNINIT,
    STATUS_INITIALIZING,
    STATUS_READY,
    STATUS_ERROR
}
