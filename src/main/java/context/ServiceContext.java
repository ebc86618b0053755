package context;

/** Context handed to AdapterFactory.createService (unused interface). */
public interface ServiceContext {
}
