package thread;

/**
 * A thread with a given name.
 */
public class NamedThread extends Thread {

    public NamedThread(Runnable runnable, String name) {
        super(runnable, name);
    }
}
