package app.body;

public class VerifyException extends Exception {

    public VerifyException(String s) {
        super(s);
    }

    public VerifyException(String s, Throwable e) {
        super(s, e);
    }

}
