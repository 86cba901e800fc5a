package backend;

/**
 * An error answer: the envelope goes back with this result code and message. A few errors
 * carry reply data too (register's "21000" signs an already registered user in).
 */
public class Failure extends RuntimeException {

    /** The sign-in token is unknown, signed out or not the user's. */
    public static final String SIGN_IN_EXPIRED = "99998";

    public final String resultCode;
    public final Object data;

    public Failure(String resultCode, String resultMsg) {
        this(resultCode, resultMsg, null);
    }

    public Failure(String resultCode, String resultMsg, Object data) {
        super(resultMsg);
        this.resultCode = resultCode;
        this.data = data;
    }
}
