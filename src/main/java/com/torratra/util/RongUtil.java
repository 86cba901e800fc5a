/*
 * Wraps the RongIM chat SDK for the app. initConnect stores the token, connects, and registers the
 * custom message type, the user-info lookup, the input extensions and the listeners. The instance
 * methods then read, clear and remove private conversations, send a welcome message, refresh
 * cached user info and log out. Incoming messages and unread-count changes are passed on as app
 * broadcasts. Conversation lists are kept per logged-in user in a static map, so an empty read
 * from the SDK can fall back to the last non-empty one.
 */
package com.torratra.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.internal.StringMap;
import com.torratra.SanlimiApplication;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.MemoryCache;
import com.torratra.cache.ShareUtil;
import com.torratra.http.HttpHelp;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.rong.message.MogicMessage;
import com.torratra.rong.msgshow.MogicMessageItemProvider;
import com.torratra.rong.provider.JlImageInputProvider;
import com.torratra.rong.provider.JlNewCameraInputProvider;
import com.torratra.rong.provider.MogicInputProvider;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongUtil {

    /**
     * Token from the last initConnect call; connectRongIM reads it, so it has to be set before
     * connecting.
     */
    public static String rongToken;
    /**
     * Set to true at the end of initConnect, after the connect call and provider registration.
     */
    private static boolean isInitConnect = false;
    /**
     * Tracks the outcome of the last connect attempt: true after onSuccess, false after a token
     * error or any other error.
     */
    private static boolean isConn=false;


    private RongUtil() {
    }

    /**
     * Lazily creates one shared instance; all state lives in static fields, so every caller sees
     * the same cache.
     */
    public static RongUtil getInstance() {
        if (rongUtil == null) {
            rongUtil = new RongUtil();
        }
        return rongUtil;
    }

    private static RongUtil rongUtil;

    /**
     * Order matters here: the token is stored before connectRongIM reads it, and providers and
     * listeners are registered right after the connect call. Calling this again with a new token
     * closes the old connection first.
     */
    public static void initConnect(Context context, String token) {
        ToastUtil.showLongToastTest("init connect token = " + token);
        rongToken = token;
        connectRongIM();
        initProvider(context);
        isInitConnect = true;
    }


    /**
     * Holds the last non-empty private conversation list for each app user id, so reads where the
     * SDK returns nothing can fall back on it.
     */
    private static Map<Integer, List<Conversation>> convMap = new HashMap<>();

    /**
     * A null or empty headPic gives a user with no portrait URI rather than a parsed empty URI.
     */
    public void refreshUserInfo(String userId, String userName, String headPic) {
        Uri headUri = null;
        if (CommonUtil.isNotEmpty(headPic)) {
            headUri = Uri.parse(headPic);
        }
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userId, userName, headUri));
    }

    /**
     * Reads private conversations from the SDK. A non-empty result replaces the cached list for
     * the current user. An empty or null result is swapped for that user's cached list if one
     * exists: if user 7 last had three conversations and the SDK now returns none, those three are
     * returned again. Without an SDK client the result is null.
     */
    public List<Conversation> getConversationList(Context context) {
        List<Conversation> conversationList = null;
        RongIMClient rongIMClient = RongIM.getInstance().getRongIMClient();
        if (rongIMClient != null) {
            conversationList = rongIMClient.getConversationList(Conversation.ConversationType.PRIVATE);
            if (!CollectionUtil.isEmpty(conversationList)) {
                convMap.put(MemoryCache.getUserInfo(context).getUserId(), conversationList);
            } else {
                if (!CollectionUtil.isEmpty(convMap)
                        && convMap.containsKey(MemoryCache.getUserInfo(context).getUserId())) {
                    conversationList = convMap.get(MemoryCache.getUserInfo(context).getUserId());
                }
            }
        }
        return conversationList;
    }

    /**
     * On success the user's cached list is dropped and the list is read again, so convMap picks
     * up the change, even when no conversation is left. On error nothing happens.
     */
    public void removePrivateConversion(final Context context, String targetUserId) {
        RongIMClient rongIMClient = RongIM.getInstance().getRongIMClient();
        if (rongIMClient != null) {
            rongIMClient.removeConversation(Conversation.ConversationType.PRIVATE,
                    targetUserId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            convMap.remove(MemoryCache.getUserInfo(context).getUserId());
                            getConversationList(context);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        }
    }

    public void startPrivateChat(final Context context, final String targetUserId, final String title) {
        RongIM.getInstance().startPrivateChat(context, targetUserId, title);
    }

    /**
     * Sends a fixed greeting text as a private message to userId. userName and headPic only appear
     * in the test toast. Both callbacks only log, using the error level even on success.
     */
    public void sendWelcomeInfo(final String userId, String userName, String headPic) {
        ToastUtil.showLongToastTest("userId=" + userId + ",userName=" + userName + ",headPic=" + headPic);
        final String pushContent = "哇！你终于来啦！我等你很久了，可以认识一下吗^_^";
        final TextMessage textMessage = new TextMessage(pushContent);
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, userId, textMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
                Log.e("RongUtil", "SendMessageCallback--发送消息失败");
            }

            @Override
            public void onSuccess(Integer arg0) {
                Log.e("RongUtil", "SendMessageCallback--发送消息成功");
            }

        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onError(RongIMClient.ErrorCode arg0) {
                Log.e("RongUtil", "ResultCallback--发送消息失败" + arg0.getMessage());
            }

            @Override
            public void onSuccess(Message arg0) {
                Log.e("RongUtil", "ResultCallback--发送消息成功" + arg0.getSentStatus());
            }

        });
    }

    //建立融云连接
    private static void connectRongIM() {
        try {
            // Any existing connection is closed first, so a repeat call starts from a fresh
            // connection with the current token.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                RongIM.getInstance().disconnect();
            }
            // The callbacks only update isConn and show test toasts; a failed connect is not
            // retried here.
            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e("RongIM", "----connect onTokenIncorrect--");
                    isConn=false;
                    ToastUtil.showLongToastTest("RongIM connect onTokenIncorrect");
                }
                @Override
                public void onSuccess(String userId) {
                    Log.d("RongIM", "----connect onSuccess userId----:" + userId);
                    isConn=true;
                    ToastUtil.showLongToastTest("RongIM connect success userId = " + userId);
                }
                @Override
                public void onError(final RongIMClient.ErrorCode errorCode) {
                    Log.e("RongIM", "----connect onError ErrorCode----:" + errorCode);
                    isConn=false;
                    ToastUtil.showLongToastTest("RongIM connect ErrorCode : = " + errorCode);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers everything the SDK needs from the app. It runs on each initConnect call, so every
     * call registers all of it again.
     */
    private static void initProvider(final Context context) {

        //register your message type
        RongIM.registerMessageType(MogicMessage.class);
        //register the ItemProvider that shows a MogicMessage.
        RongIM.registerMessageTemplate(new MogicMessageItemProvider());

        // Resolves a chat user id to a name and portrait, first from locally stored user info and
        // otherwise from the owner-detail request, which is authenticated with the logged-in
        // user's id and token. Returns null when the id is not numeric, the server gives no usable
        // answer, or parsing yields null.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
                io.rong.imlib.model.UserInfo userInfo = null;
                com.torratra.bean.user.UserInfo localUserInfo = ShareUtil.Other.readUserInfo(userId);
                if (localUserInfo != null) {
                    Uri headUri = null;
                    if (CommonUtil.isNotEmpty(localUserInfo.getHeadPic())) {
                        headUri = Uri.parse(localUserInfo.getHeadPic());
                    }
                    userInfo = new io.rong.imlib.model.UserInfo(userId, localUserInfo.getUserName(), headUri);
                } else {
                    IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
                    requestData.setUserId(MemoryCache.getUserInfo(context).getUserId());
                    requestData.setAuthToken(MemoryCache.getUserInfo(context).getAuthToken());
                    // userId must be numeric here. A non-numeric id returns null from the
                    // provider.
                    try {
                        requestData.setVillageUserId(Integer.parseInt(userId));
                    } catch (NumberFormatException ex) {
                        return null;
                    }
                    // sendDirect hands back the response directly, so this lookup waits for the
                    // server before returning.
                    CommonResponse commonResponse = IF2Client.sendDirect(SanlimiApplication.getInstance(), requestData);
                    if (commonResponse != null) {
                        if ("0".equals(commonResponse.getResultCode())
                                && commonResponse.getResponseData() != null) {
                            IF2_18OwnerDetailResponse resp = CommonUtil.parseResponseData((StringMap) commonResponse.getResponseData(), IF2_18OwnerDetailResponse.class);
                            if (resp != null) {
                                Uri headUri = null;
                                if (CommonUtil.isNotEmpty(resp.getHeadPic())) {
                                    headUri = Uri.parse(resp.getHeadPic());
                                }
                                userInfo = new io.rong.imlib.model.UserInfo(userId, resp.getuName(), headUri);
                            }
                        }
                    }
                }
                return userInfo;
            }
        }, true);

        // Replaces the extension list of private conversations with these three providers.
        InputProvider.ExtendProvider[] myExtendProviders = {
                new JlImageInputProvider(RongContext.getInstance()),//自定义图片
                new JlNewCameraInputProvider(RongContext.getInstance()),//自定义照相
                new MogicInputProvider(RongContext.getInstance())
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, myExtendProviders);

        // Every received message, of any type, triggers the update broadcast, and the listener
        // returns false in all cases.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                Intent jinLinIntent = new Intent();
                jinLinIntent.setAction("com.torratra.UpdateSystemIM");
                SanlimiApplication.getInstance().sendBroadcast(jinLinIntent);
                return false;
            }
        });

        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int i) {
                Intent imCountIntent = new Intent();
                imCountIntent.setAction(HomeActivity2.COM_JIALIN_UPDATE_MSG_COUNT);
                // The count is stored before the broadcast, so receivers reading
                // MemoryCache.iMCount see the new value.
                MemoryCache.iMCount = i;
                SanlimiApplication.getInstance().sendBroadcast(imCountIntent);
            }
        }, Conversation.ConversationType.PRIVATE);

        RongIM.setConversationBehaviorListener(new RongConversationBehaviorListener());

        // The push content is only shown in a test toast, and the listener returns true for every
        // push.
        RongIM.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
            @Override
            public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
                ToastUtil.showShotToastTest("收到Rong Push消息  " + pushNotificationMessage.getPushContent());
                return true;
            }
        });
    }

    /**
     * Asynchronous counterpart of the provider's server lookup. A non-numeric userId such as "abc"
     * sends no request at all, so the listener is never called.
     */
    public void getUserInfo(Context context, String userId, HttpHelp.HttpResponseListener httpResponseListener) {
        IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
        requestData.setUserId(MemoryCache.getUserInfo(context).getUserId());
        requestData.setAuthToken(MemoryCache.getUserInfo(context).getAuthToken());
        boolean isUserId = true;
        try {
            requestData.setVillageUserId(Integer.parseInt(userId));
        } catch (NumberFormatException ex) {
            isUserId = false;
        }
        if (isUserId) {
            IF2Client.send(SanlimiApplication.getInstance(), requestData, httpResponseListener);
        }
    }

    /**
     * Writes the user both through the SDK refresh and directly into the RongContext user-info
     * cache, keyed by userId.
     */
    public static void registerRongUser(String userId, String userName, String headPic) {
        Uri headUri = null;
        if (CommonUtil.isNotEmpty(headPic)) {
            headUri = Uri.parse(headPic);
        }
        io.rong.imlib.model.UserInfo userInfo =
                new io.rong.imlib.model.UserInfo(userId, userName,
                        headUri);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        RongContext.getInstance().getUserInfoCache().put(userId, userInfo);
    }

    /**
     * Only the private conversation with targetUserId is affected; without a client nothing
     * happens.
     */
    public void clearMessagesUnreadStatus(String targetUserId) {
        if (RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient()
                    .clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetUserId);
        }
    }

    /**
     * Removes every conversation of every type, one removeConversation call each, with no callback
     * to report results. convMap is left unchanged.
     */
    public void clearConversationList() {
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            List<Conversation> list = RongIM.getInstance()
                    .getRongIMClient().getConversationList();
            if (list != null && list.size() > 0) {//清空列表
                for (Conversation c : list) {
                    RongIM.getInstance().getRongIMClient()
                            .removeConversation(c.getConversationType(), c.getTargetId());
                }
            }
        }
    }

    /**
     * Ends the SDK session; static fields such as rongToken and convMap keep their values.
     */
    public void loginOut() {
        RongIM.getInstance().logout();
    }

}
