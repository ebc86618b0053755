package model;

/**
 * The outcome of real-name verification for a user under 18, handed to whoever asked for the
 * check (see PayUtils.realNameListener).
 */
public final class RealNameCallback {

    private RealNameCallback() {
    }

    public interface Listener {
        void onUnderAge(int age);
    }
}
