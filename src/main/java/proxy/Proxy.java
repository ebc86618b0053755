package proxy;

/** A proxy made by AdapterFactory (unused interface). */
public interface Proxy {
}
