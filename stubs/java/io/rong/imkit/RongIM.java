// Stand-in for the Rong IM SDK's kit entry point (io.rong.imkit): in-process replacement, not the vendor's code.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat kit on top of RongIMClient: the conversation screen (ConversationActivity), how it
 * shows each message type and what its input offers, who the users are, and the listeners the
 * app sets.
 */
public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> TEMPLATES =
            new ConcurrentHashMap<>();
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> EXTEND_PROVIDERS =
            Collections.synchronizedMap(new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(
                    Conversation.ConversationType.class));
    /** User infos being asked of the provider right now. */
    private static final Set<String> LOOKING_UP = Collections.synchronizedSet(new HashSet<String>());
    private static final ExecutorService USER_INFO_EXECUTOR = Executors.newSingleThreadExecutor();

    private static volatile UserInfoProvider userInfoProvider;
    private static volatile boolean cacheUserInfo;
    private static volatile ConversationBehaviorListener behaviorListener;

    private OnReceiveUnreadCountChangedListener unreadListener;
    private Conversation.ConversationType[] unreadTypes;
    private String unreadUserId;
    private int unreadReported;
    private boolean watchingUnread;

    static {
        BuiltInProviders.register(TEMPLATES);
    }

    public interface UserInfoProvider {
        /** Called off the main thread; null when the user is unknown. */
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        /** The connected user's unread total of the watched types changed to count. */
        void onMessageIncreased(int count);
    }

    /** Taps in the conversation screen; returning true skips the kit's own handling. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Given to findUserInfo's caller on the main looper. */
    interface UserInfoCallback {
        void onUserInfo(UserInfo userInfo);
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** The client; its calls fail with NOT_CONNECTED while nobody is connected. */
    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** The provider shows the type its ProviderTag names, replacing the one shown before. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        TEMPLATES.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** isCacheUserInfo: keep what the provider returns, so each user is asked for once. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /** The buttons under the input of conversations of this type, in this order. */
    public static void resetInputExtensionProvider(Conversation.ConversationType type,
                                                   InputProvider.ExtendProvider[] providers) {
        EXTEND_PROVIDERS.put(type, providers);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        RongIMClient.setOnReceivePushMessageListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    /**
     * The listener hears the unread total of these types whenever it changes, and once after
     * each connect.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        synchronized (this) {
            unreadListener = listener;
            unreadTypes = types;
            unreadUserId = null;
            if (!watchingUnread) {
                watchingUnread = true;
                RongIMClient.addOnChangedListener(new RongIMClient.OnChangedListener() {
                    @Override
                    public void onChanged() {
                        reportUnread();
                    }
                });
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reportUnread();
            }
        });
    }

    /** The user info is put into the cache and the screens show it. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
        ConversationActivity.refreshAll();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(ConversationActivity.EXTRA_TARGET_ID, targetUserId);
        intent.putExtra(ConversationActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static IContainerItemProvider.MessageProvider<?> getMessageTemplate(MessageContent content) {
        return content == null ? null : TEMPLATES.get(content.getClass());
    }

    static InputProvider.ExtendProvider[] getExtendProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = EXTEND_PROVIDERS.get(type);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    /**
     * The cached user info, or null; then the provider is asked off the main thread and the
     * callback gets what it returned (null when unknown) on the main looper.
     */
    static UserInfo findUserInfo(final String userId, final UserInfoCallback callback) {
        UserInfo cached = RongContext.getInstance().getUserInfoCache().get(userId);
        final UserInfoProvider provider = userInfoProvider;
        if (cached != null || provider == null || !LOOKING_UP.add(userId)) {
            return cached;
        }
        USER_INFO_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo found;
                try {
                    found = provider.getUserInfo(userId);
                } catch (RuntimeException e) {
                    // The app's provider failed (e.g. a non-numeric id): the user stays unknown.
                    found = null;
                } finally {
                    LOOKING_UP.remove(userId);
                }
                if (found != null && cacheUserInfo) {
                    RongContext.getInstance().getUserInfoCache().put(userId, found);
                }
                final UserInfo result = found;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserInfo(result);
                    }
                });
            }
        });
        return null;
    }

    private void reportUnread() {
        OnReceiveUnreadCountChangedListener listener;
        int count;
        synchronized (this) {
            RongIMClient client = RongIMClient.getInstance();
            String userId = client.getCurrentUserId();
            if (unreadListener == null || userId == null) {
                return;
            }
            count = client.getUnreadCount(unreadTypes);
            if (userId.equals(unreadUserId) && count == unreadReported) {
                return;
            }
            unreadUserId = userId;
            unreadReported = count;
            listener = unreadListener;
        }
        listener.onMessageIncreased(count);
    }
}
