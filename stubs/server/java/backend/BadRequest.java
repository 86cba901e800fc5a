package backend;

/**
 * A request the server cannot read (no envelope, a missing or malformed field). It is answered
 * with HTTP 400 and no envelope; the app reports that as a failed connection.
 */
public class BadRequest extends RuntimeException {
    public BadRequest(String message) {
        super(message);
    }
}
