package proxy;

/** Settings handed to AdapterFactory.createProxy (unused interface). */
public interface ServiceConfig {
}
