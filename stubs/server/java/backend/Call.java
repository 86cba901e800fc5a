package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torratra.http.request.CommonRequest;

/**
 * One envelope being answered: the envelope itself, the server's state and the helpers every
 * endpoint needs (reading the request data, checking the sign-in token).
 */
public class Call {

    public final BackendServer server;
    public final Store store;
    public final CommonRequest envelope;

    private final Gson gson = new Gson();

    public Call(BackendServer server, Store store, CommonRequest envelope) {
        this.server = server;
        this.store = store;
        this.envelope = envelope;
    }

    /**
     * The request data as the app's request class: Gson has read it as a map, so it is written
     * back to JSON and read into the class.
     */
    public <T> T data(Class<T> requestClass) {
        Object raw = envelope.getRequestData();
        try {
            T data = gson.fromJson(raw == null ? "{}" : gson.toJson(raw), requestClass);
            if (data == null) {
                throw new BadRequest("no request data");
            }
            return data;
        } catch (JsonParseException e) {
            throw new BadRequest("request data is not a " + requestClass.getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * The signed-in user sending userId and authToken. An unknown token, one that was signed out,
     * or one of another user fails with "99998".
     */
    public Store.User signedIn(Integer userId, String authToken) {
        Store.User user = store.userOfToken(authToken);
        if (user == null || userId == null || user.id != userId) {
            throw new Failure(Failure.SIGN_IN_EXPIRED, "登录已过期，请重新登录");
        }
        return user;
    }

    /** A text field that must be present and non-empty. */
    public static String required(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new BadRequest(name + " is missing");
        }
        return value.trim();
    }

    /** A number field that must be present. */
    public static <N extends Number> N required(N value, String name) {
        if (value == null) {
            throw new BadRequest(name + " is missing");
        }
        return value;
    }

    /** An 11-digit mobile number. */
    public static String phone(String value, String name) {
        String phone = required(value, name);
        if (!phone.matches("1\\d{10}")) {
            throw new BadRequest(name + " is not a mobile number: " + phone);
        }
        return phone;
    }
}
