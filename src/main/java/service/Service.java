package service;

/** A service made by AdapterFactory (unused interface). */
public interface Service {
}
