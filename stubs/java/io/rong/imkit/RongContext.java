// Stand-in for the Rong IM SDK's kit context: in-process replacement, not the vendor's code.
package io.rong.imkit;

import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Process-wide kit state: the user infos the chat screens show, by user id. */
public class RongContext {

    private static final RongContext INSTANCE = new RongContext();

    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<>();

    private RongContext() {
    }

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public Map<String, UserInfo> getUserInfoCache() {
        return userInfoCache;
    }
}
