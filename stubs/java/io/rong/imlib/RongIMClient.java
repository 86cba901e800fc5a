// Stand-in for the Rong IM SDK's client (io.rong.imlib): in-process replacement, not the vendor's code.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat client. One user of this process is connected at a time; the messages live in a
 * process-wide store, so a message sent to a user who is not connected waits for them and is
 * delivered (receive listener, and push listener when a push was due) when they connect.
 * Callbacks run on the main looper.
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient";

    /** Token given by the backend (IF2_25): "<userId>@<random hex>". */
    private static final Pattern TOKEN = Pattern.compile("^([^@\\s]+)@[0-9a-fA-F]+$");

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final MessageStore STORE = new MessageStore();
    /** Registered message types by their MessageTag name. */
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    /** Users who logged out: nothing is pushed to them until they connect again. */
    private static final Set<String> LOGGED_OUT = Collections.synchronizedSet(new HashSet<String>());
    private static final List<OnChangedListener> CHANGED_LISTENERS = new CopyOnWriteArrayList<>();

    private static volatile String currentUserId;
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile OnReceivePushMessageListener pushListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
    }

    public enum ErrorCode {
        NOT_CONNECTED("not connected"),
        INVALID_PARAMETER("invalid parameter"),
        UNKNOWN_MESSAGE_TYPE("message type not registered");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token is not one the backend gives. */
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are being delivered right after this one. */
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        /** Returns true when it showed the push itself. */
        boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage);
    }

    /** Stand-in hook: told on the main looper after anything of the connected user changed. */
    public interface OnChangedListener {
        void onChanged();
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the user named by the token, ending any other connection. A malformed token gets
     * onTokenIncorrect. What reached the user while offline is delivered after onSuccess.
     */
    public static void connect(String token, final ConnectCallback callback) {
        Matcher matcher = token == null ? null : TOKEN.matcher(token);
        if (matcher == null || !matcher.matches()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        final String userId = matcher.group(1);
        currentUserId = userId;
        LOGGED_OUT.remove(userId);
        final List<MessageStore.Offline> offline = STORE.takeOffline(userId);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                if (userId.equals(currentUserId)) {
                    deliverOffline(offline);
                }
                fireChanged();
            }
        });
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        pushListener = listener;
    }

    public static void addOnChangedListener(OnChangedListener listener) {
        CHANGED_LISTENERS.add(listener);
    }

    public static void removeOnChangedListener(OnChangedListener listener) {
        CHANGED_LISTENERS.remove(listener);
    }

    /** Null when nobody is connected. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void disconnect() {
        if (currentUserId != null) {
            currentUserId = null;
            post(new Runnable() {
                @Override
                public void run() {
                    fireChanged();
                }
            });
        }
    }

    /** Disconnects and stops pushes to the user until they connect again. */
    public void logout() {
        String userId = currentUserId;
        if (userId != null) {
            LOGGED_OUT.add(userId);
        }
        disconnect();
    }

    public List<Conversation> getConversationList() {
        return getConversationList(ConversationType.values());
    }

    /** The connected user's conversations, latest first; null when nobody is connected. */
    public List<Conversation> getConversationList(ConversationType... types) {
        String userId = currentUserId;
        if (userId == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<>();
        for (MessageStore.Summary s : STORE.summaries(userId, typeSet(types))) {
            list.add(new Conversation(s.last.type, s.last.targetId, decode(s.last), s.last.senderUserId,
                    s.last.sentTime, s.unread));
        }
        return list;
    }

    /** The last count messages of a conversation in sending order; null when nobody is connected. */
    public List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
        String userId = currentUserId;
        if (userId == null) {
            return null;
        }
        List<Message> list = new ArrayList<>();
        for (MessageStore.Record record : STORE.latest(userId, type, targetId, count)) {
            list.add(toMessage(record));
        }
        return list;
    }

    public int getUnreadCount(ConversationType... types) {
        String userId = currentUserId;
        return userId == null ? 0 : STORE.unreadCount(userId, typeSet(types));
    }

    public boolean removeConversation(ConversationType type, String targetId) {
        String userId = currentUserId;
        if (userId == null) {
            return false;
        }
        if (STORE.remove(userId, type, targetId)) {
            postChanged();
        }
        return true;
    }

    public void removeConversation(ConversationType type, String targetId,
                                   final ResultCallback<Boolean> callback) {
        String userId = currentUserId;
        final boolean connected = userId != null;
        final boolean removed = connected && STORE.remove(userId, type, targetId);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (connected) {
                        callback.onSuccess(removed);
                    } else {
                        callback.onError(ErrorCode.NOT_CONNECTED);
                    }
                }
                if (removed) {
                    fireChanged();
                }
            }
        });
    }

    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        String userId = currentUserId;
        if (userId == null) {
            return false;
        }
        if (STORE.clearUnread(userId, type, targetId)) {
            postChanged();
        }
        return true;
    }

    public Message sendMessage(ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, SendMessageCallback callback) {
        return sendMessage(type, targetId, content, pushContent, pushData, callback, null);
    }

    /**
     * Stores the message in the sender's conversation and, unless it is sent to oneself, in the
     * receiver's conversation as unread, waiting for the receiver to connect. pushContent is
     * what the receiver's push shows (built-in types have a default; other types push only with
     * one); pushData has no use without a push service.
     */
    public Message sendMessage(ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback,
                               final ResultCallback<Message> resultCallback) {
        String sender = currentUserId;
        ErrorCode error = null;
        String objectName = null;
        if (sender == null) {
            error = ErrorCode.NOT_CONNECTED;
        } else if (type == null || targetId == null || targetId.isEmpty() || content == null) {
            error = ErrorCode.INVALID_PARAMETER;
        } else {
            objectName = objectNameOf(content.getClass());
            if (objectName == null) {
                error = ErrorCode.UNKNOWN_MESSAGE_TYPE;
            }
        }
        if (error != null) {
            final ErrorCode failure = error;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(-1, failure);
                    }
                    if (resultCallback != null) {
                        resultCallback.onError(failure);
                    }
                }
            });
            return null;
        }
        byte[] data = content.encode();
        long now = System.currentTimeMillis();
        MessageStore.Record mine = STORE.add(sender, type, targetId, sender, objectName, data, now, false);
        if (!targetId.equals(sender)) {
            MessageStore.Record theirs = STORE.add(targetId, type, sender, sender, objectName, data, now, true);
            // Only the sender is connected, so the receiver gets it when they connect.
            String push = LOGGED_OUT.contains(targetId) ? null : pushText(content, pushContent);
            STORE.addOffline(targetId, theirs, push);
        }
        final Message message = toMessage(mine);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(message.getMessageId());
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }
                fireChanged();
            }
        });
        return message;
    }

    private static void deliverOffline(List<MessageStore.Offline> offline) {
        for (MessageStore.Offline item : offline) {
            if (item.pushContent != null) {
                PushNotificationMessage push = new PushNotificationMessage(item.pushContent);
                OnReceivePushMessageListener listener = pushListener;
                if (listener == null || !listener.onReceivePushMessage(push)) {
                    Log.i(TAG, "push not shown by the app: " + item.pushContent);
                }
            }
        }
        OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            for (int i = 0; i < offline.size(); i++) {
                listener.onReceived(toMessage(offline.get(i).record), offline.size() - 1 - i);
            }
        }
    }

    private static String pushText(MessageContent content, String pushContent) {
        if (pushContent != null) {
            return pushContent;
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return null;
    }

    private static String objectNameOf(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag != null && type.equals(TYPES.get(tag.value())) ? tag.value() : null;
    }

    private static Message toMessage(MessageStore.Record record) {
        return new Message(record.id, record.senderUserId, decode(record));
    }

    /** Null when the bytes do not decode. */
    private static MessageContent decode(MessageStore.Record record) {
        try {
            return TYPES.get(record.objectName).getConstructor(byte[].class).newInstance((Object) record.data);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot decode " + record.objectName, e);
            return null;
        }
    }

    private static Set<ConversationType> typeSet(ConversationType... types) {
        Set<ConversationType> set = EnumSet.noneOf(ConversationType.class);
        set.addAll(Arrays.asList(types));
        return set;
    }

    private static void postChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                fireChanged();
            }
        });
    }

    private static void fireChanged() {
        for (OnChangedListener listener : CHANGED_LISTENERS) {
            listener.onChanged();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
