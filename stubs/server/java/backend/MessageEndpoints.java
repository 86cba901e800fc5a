package backend;

import com.torratra.http.common.GameInfo;
import com.torratra.http.common.UserCastMessage;
import com.torratra.http.common.UserPushInfo;
import com.torratra.http.request.IF2_34GetGameInfoRequest;
import com.torratra.http.request.IF2_53ClearChannelMsgNumRequest;
import com.torratra.http.request.IF2_55GetChannelCastMessageListRequest;
import com.torratra.http.request.IF2_57GetAppUsedRequest;
import com.torratra.http.request.IF2_63ClearChannelMsgRecordRequest;
import com.torratra.http.request.IF2_64DeleteChannelMsgRequest;
import com.torratra.http.request.IF2_66GetSysMsgListRequest;
import com.torratra.http.response.IF2_34GetGameInfoResponse;
import com.torratra.http.response.IF2_53ClearChannelMsgNumResponse;
import com.torratra.http.response.IF2_55GetChannelCastMessageListResponse;
import com.torratra.http.response.IF2_57GetAppUsedResponse;
import com.torratra.http.response.IF2_63ClearChannelMsgRecordResponse;
import com.torratra.http.response.IF2_64DeleteChannelMsgResponse;
import com.torratra.http.response.IF2_66GetSysMsgListResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The message tab and what hangs off it: the banners, a channel's messages (replies and likes
 * on the resident's posts) with their count, clearing and deleting them, the system messages
 * and whether the resident has used an app function.
 */
public class MessageEndpoints implements Area {

    /** The user of the app-used check does not exist. */
    static final String APP_USED_NO_USER = "257001";
    /** The user clearing a channel's messages does not exist. */
    static final String CLEAR_NO_USER = "263001";

    @Override
    public void register(Map<String, Endpoint> table) {
        table.put("IF2_34", this::banners);
        table.put("IF2_53", this::clearCount);
        table.put("IF2_55", this::channelMessages);
        table.put("IF2_57", this::appUsed);
        table.put("IF2_63", this::clearMessages);
        table.put("IF2_64", this::deleteMessage);
        table.put("IF2_66", this::sysMessages);
    }

    /**
     * IF2_34: the open banners (status 1, now between begin and end). A link that is a plain
     * path is a page of this server.
     */
    private Object banners(Call call) {
        call.data(IF2_34GetGameInfoRequest.class);
        String now = Store.now();
        List<GameInfo> list = new ArrayList<GameInfo>();
        for (Store.Game game : call.store.games) {
            if (game.status != 1 || now.compareTo(game.gameBeginTime) < 0
                    || now.compareTo(game.gameEndTime) > 0) {
                continue;
            }
            GameInfo info = new GameInfo();
            info.setGameId(game.gameId);
            info.setGameTitle(game.gameTitle);
            info.setStatus(game.status);
            info.setAppGamePic(game.appGamePic);
            info.setAppGameMinPic(game.appGamePic);
            info.setAppGameUrl(link(call.server, game.appGameUrl));
            info.setGameBeginTime(game.gameBeginTime);
            info.setGameEndTime(game.gameEndTime);
            info.setGameType(game.gameType);
            info.setUserNum(game.userNum);
            info.setNote(game.note);
            list.add(info);
        }
        IF2_34GetGameInfoResponse resp = new IF2_34GetGameInfoResponse();
        resp.setGameList(list);
        return resp;
    }

    /** A web address or a screen's class name stays; any other path is under this server. */
    private static String link(BackendServer server, String url) {
        return url.contains("://") || url.startsWith("com.") ? url : server.baseUrl() + url;
    }

    /** IF2_53: the channel's count of new messages for the resident goes back to 0. */
    private Object clearCount(Call call) {
        IF2_53ClearChannelMsgNumRequest req = call.data(IF2_53ClearChannelMsgNumRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Channel channel = ChannelEndpoints.channel(call.store, req.getChannelId());
        Store.Subscription s = call.store.subscription(user, channel);
        if (s != null) {
            s.msgNum = 0;
        }
        return new IF2_53ClearChannelMsgNumResponse();
    }

    /** IF2_55: the resident's messages of the channel, newest first, one page. */
    private Object channelMessages(Call call) {
        IF2_55GetChannelCastMessageListRequest req = call.data(IF2_55GetChannelCastMessageListRequest.class);
        Store store = call.store;
        Store.User user = ChannelEndpoints.existingUser(store, req.getUserId(), null);
        Store.Channel channel = ChannelEndpoints.channel(store, req.getChannelId());
        List<UserCastMessage> list = new ArrayList<UserCastMessage>();
        for (int i = store.castMessages.size() - 1; i >= 0; i--) {
            Store.CastMessage m = store.castMessages.get(i);
            if (m.userId != user.id || m.channelId != channel.id) {
                continue;
            }
            Store.Post post = store.posts.get(m.postId);
            Store.User from = store.users.get(m.fromUserId);
            UserCastMessage row = new UserCastMessage();
            row.setDataId(m.id);
            row.setChannelId(m.channelId);
            row.setCastId(m.postId);
            row.setReplyType(m.replyType);
            row.setReplyUserName(from.name);
            row.setReplyUserHead(from.headPic);
            row.setReplyVzLevel(from.vzLevel);
            row.setReplyContent(m.content);
            row.setReplyDate(m.time);
            row.setCastInfo(post.content);
            row.setCastPic(post.pics.isEmpty() ? null : post.pics.get(0));
            row.setVedioPic(post.videoPic);
            list.add(row);
        }
        IF2_55GetChannelCastMessageListResponse resp = new IF2_55GetChannelCastMessageListResponse();
        resp.setUserCastMessages(Call.page(list, req.getPageBegin(), req.getPageSize()));
        return resp;
    }

    /**
     * IF2_57: whether the resident recorded (IF2_58) using the function in this app version:
     * the recorded version code, or none.
     */
    private Object appUsed(Call call) {
        IF2_57GetAppUsedRequest req = call.data(IF2_57GetAppUsedRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken(), APP_USED_NO_USER);
        String functionCode = Call.required(req.getFunctionCode(), "functionCode");
        IF2_57GetAppUsedResponse resp = new IF2_57GetAppUsedResponse();
        for (Store.AppUse use : call.store.appUses) {
            if (use.userId == user.id && functionCode.equals(use.functionCode)
                    && req.getVersionCode().equals(use.versionCode)) {
                resp.setVersionCode(use.versionCode);
            }
        }
        return resp;
    }

    /** IF2_63: all the resident's messages of the channel are gone, and so is their count. */
    private Object clearMessages(Call call) {
        IF2_63ClearChannelMsgRecordRequest req = call.data(IF2_63ClearChannelMsgRecordRequest.class);
        Store store = call.store;
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken(), CLEAR_NO_USER);
        Store.Channel channel = ChannelEndpoints.channel(store, req.getChannelId());
        Iterator<Store.CastMessage> it = store.castMessages.iterator();
        while (it.hasNext()) {
            Store.CastMessage m = it.next();
            if (m.userId == user.id && m.channelId == channel.id) {
                it.remove();
            }
        }
        Store.Subscription s = store.subscription(user, channel);
        if (s != null) {
            s.msgNum = 0;
        }
        return new IF2_63ClearChannelMsgRecordResponse();
    }

    /** IF2_64: one of the resident's channel messages is gone. */
    private Object deleteMessage(Call call) {
        IF2_64DeleteChannelMsgRequest req = call.data(IF2_64DeleteChannelMsgRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        int dataId = Call.required(req.getDataId(), "dataId");
        Iterator<Store.CastMessage> it = call.store.castMessages.iterator();
        while (it.hasNext()) {
            Store.CastMessage m = it.next();
            if (m.id == dataId && m.userId == user.id) {
                it.remove();
                return new IF2_64DeleteChannelMsgResponse();
            }
        }
        throw new BadRequest("user " + user.id + " has no message " + dataId);
    }

    /**
     * IF2_66: the resident's system messages sent after lastGetTime (0: all), oldest first;
     * getUserPushTime is the time of the newest one, to be sent as the next lastGetTime.
     */
    private Object sysMessages(Call call) {
        IF2_66GetSysMsgListRequest req = call.data(IF2_66GetSysMsgListRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        long after = req.getLastGetTime() == null ? 0 : req.getLastGetTime();
        long newest = after;
        List<UserPushInfo> list = new ArrayList<UserPushInfo>();
        for (Store.SysMessage m : call.store.sysMessages) {
            if (m.userId != user.id || m.at <= after) {
                continue;
            }
            UserPushInfo info = new UserPushInfo();
            info.setServiceType(m.serviceType);
            info.setPushTime(m.time);
            info.setPushTitle(m.title);
            info.setPushContent(m.content);
            info.setExtInfo(m.extInfo);
            list.add(info);
            newest = Math.max(newest, m.at);
        }
        IF2_66GetSysMsgListResponse resp = new IF2_66GetSysMsgListResponse();
        resp.setPushList(list);
        resp.setGetUserPushTime(newest > 0 ? newest : null);
        return resp;
    }
}
