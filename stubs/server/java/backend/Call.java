package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torratra.http.request.CommonRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One envelope being answered: the envelope itself, the server's state and the helpers every
 * endpoint needs (reading the request data, checking the sign-in token, paging, copying beans).
 */
public class Call {

    public final BackendServer server;
    public final Store store;
    public final CommonRequest envelope;

    private static final Gson GSON = new Gson();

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
            T data = GSON.fromJson(raw == null ? "{}" : GSON.toJson(raw), requestClass);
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

    /**
     * The signed-in user, where the endpoint first checks that the id names a user: one that
     * names nobody fails with the endpoint's own code (the app asks to sign in with another
     * account), a bad token with "99998".
     */
    public Store.User signedIn(Integer userId, String authToken, String noUserCode) {
        if (store.registeredUser(userId) == null) {
            throw new Failure(noUserCode, "用户不存在");
        }
        return signedIn(userId, authToken);
    }

    /** The bean as another of the app's classes: Gson copies the fields of the same name. */
    public static <T> T copy(Object bean, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(bean), type);
    }

    /** Rows of one page; pages count from 1. */
    public static <T> List<T> page(List<T> rows, Integer pageBegin, Integer pageSize) {
        int page = required(pageBegin, "pageBegin");
        int size = required(pageSize, "pageSize");
        if (page < 1 || size < 1) {
            throw new BadRequest("pageBegin and pageSize must be 1 or more");
        }
        int from = (int) Math.min((long) (page - 1) * size, rows.size());
        int to = (int) Math.min((long) from + size, rows.size());
        return new ArrayList<T>(rows.subList(from, to));
    }

    /** The distinct non-empty labels of a sent list, trimmed, in order; none for no list. */
    public static List<String> labels(List<String> keys) {
        Set<String> labels = new LinkedHashSet<String>();
        if (keys != null) {
            for (String key : keys) {
                if (key != null && !key.trim().isEmpty()) {
                    labels.add(key.trim());
                }
            }
        }
        return new ArrayList<String>(labels);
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
