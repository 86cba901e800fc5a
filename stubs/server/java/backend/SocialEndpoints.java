package backend;

import com.torratra.http.common.AddCastInfo;
import com.torratra.http.common.CreateChannelInfo;
import com.torratra.http.common.GiveCountInfo;
import com.torratra.http.common.GiveInfo;
import com.torratra.http.common.ReGiveInfo;
import com.torratra.http.common.SubChannelInfo;
import com.torratra.http.common.UserActionFlow;
import com.torratra.http.common.UserInfo;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.request.IF2_36GetVillageUserListRequest;
import com.torratra.http.request.IF2_54GetVillageUserMoreListRequest;
import com.torratra.http.request.IF2_56GetUserActionFlowListRequest;
import com.torratra.http.request.IF2_59UserDDRequest;
import com.torratra.http.request.IF2_62SaveUserKeysRequest;
import com.torratra.http.request.IF2_67GetUserGiveCountRequest;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.http.response.IF2_36GetVillageUserListResponse;
import com.torratra.http.response.IF2_54GetVillageUserMoreListResponse;
import com.torratra.http.response.IF2_56GetUserActionFlowListResponse;
import com.torratra.http.response.IF2_59UserDDResponse;
import com.torratra.http.response.IF2_62SaveUserKeysResponse;
import com.torratra.http.response.IF2_67GetUserGiveCountResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Neighbours: a resident's details, the village's residents (all, or those joined since a
 * time), a resident's action flow, gifts ("DD", breaking a neighbour's glass) and their
 * ranking, and the resident's interests.
 */
public class SocialEndpoints implements Area {

    /** IF2_18: the asking user is unknown. */
    static final String DETAIL_NO_USER = "218001";
    /** IF2_18: the user asked about is unknown. */
    static final String DETAIL_NO_NEIGHBOUR = "218002";
    /** IF2_36: the asking user is unknown. */
    static final String LIST_NO_USER = "236001";
    /** IF2_54: the asking user is unknown. */
    static final String MORE_NO_USER = "254001";
    /** IF2_59: the giver gave this neighbour a gift of this type already. */
    static final String GIVEN_ALREADY = "259001";
    /** IF2_67: nobody in the village has given a gift of this type yet. */
    static final String NO_RANKING = "267002";

    /** Action types of the flow as the fragments read them. */
    static final int ACTION_POST = 1;
    static final int ACTION_CREATE_CHANNEL = 2;
    static final int ACTION_SUBSCRIBE = 3;
    static final int ACTION_GIVE = 4;
    static final int ACTION_GIVEN = 5;

    /** The ranking lists this many residents. */
    static final int RANKING_SIZE = 10;

    @Override
    public void register(Map<String, Endpoint> table) {
        table.put("IF2_18", this::detail);
        table.put("IF2_36", this::residents);
        table.put("IF2_54", this::residentsSince);
        table.put("IF2_56", this::actionFlow);
        table.put("IF2_59", this::give);
        table.put("IF2_62", this::saveKeys);
        table.put("IF2_67", this::ranking);
    }

    /**
     * IF2_18: a user's profile (as IF2_8 gives one's own), with isGive 1 when the asker has
     * given that user a gift.
     */
    private Object detail(Call call) {
        IF2_18OwnerDetailRequest req = call.data(IF2_18OwnerDetailRequest.class);
        Store store = call.store;
        Store.User asker = call.signedIn(req.getUserId(), req.getAuthToken(), DETAIL_NO_USER);
        Store.User user = store.registeredUser(req.getVillageUserId());
        if (user == null) {
            throw new Failure(DETAIL_NO_NEIGHBOUR, "该用户不存在");
        }
        IF2_18OwnerDetailResponse resp =
                Call.copy(UserEndpoints.profile(store, user), IF2_18OwnerDetailResponse.class);
        resp.setIsGive(store.gave(asker.id, user.id, null) ? 1 : 0);
        return resp;
    }

    /** IF2_36: every resident of the asking user's village, the asker included. */
    private Object residents(Call call) {
        IF2_36GetVillageUserListRequest req = call.data(IF2_36GetVillageUserListRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken(), LIST_NO_USER);
        IF2_36GetVillageUserListResponse resp = new IF2_36GetVillageUserListResponse();
        resp.setGetUserTime(System.currentTimeMillis());
        resp.setUserList(userInfos(residentsOf(call.store, user, 0)));
        return resp;
    }

    /**
     * IF2_54: the residents who joined the village, or changed what the list shows of them,
     * since lastGetTime (the getUserTime of an earlier list). Join times are kept to the
     * second, so the second of lastGetTime counts again; the app merges a repeated resident
     * into the one it has.
     */
    private Object residentsSince(Call call) {
        IF2_54GetVillageUserMoreListRequest req = call.data(IF2_54GetVillageUserMoreListRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken(), MORE_NO_USER);
        long since = req.getLastGetTime() == null ? 0 : req.getLastGetTime() / 1000 * 1000;
        IF2_54GetVillageUserMoreListResponse resp = new IF2_54GetVillageUserMoreListResponse();
        resp.setGetUserTime(System.currentTimeMillis());
        resp.setMegerList(userInfos(residentsOf(call.store, user, since)));
        resp.setRemoveList(new ArrayList<UserInfo>());
        return resp;
    }

    /**
     * IF2_56: what a resident did, newest first, one page: posts (with the asking user's like),
     * channels created and subscribed, gifts given and received.
     */
    private Object actionFlow(Call call) {
        IF2_56GetUserActionFlowListRequest req = call.data(IF2_56GetUserActionFlowListRequest.class);
        Store store = call.store;
        Store.User user = store.registeredUser(req.getVillageUserId());
        if (user == null) {
            throw new BadRequest("no user " + req.getVillageUserId());
        }
        int viewerId = req.getUserId() == null ? -1 : req.getUserId();
        List<UserActionFlow> flows = new ArrayList<UserActionFlow>();
        for (Store.Post post : store.posts.values()) {
            if (post.userId == user.id) {
                UserActionFlow flow = flow(user, ACTION_POST, post.createTime);
                flow.setAddCast(addCastInfo(store, post));
                flow.setIsPraise(store.likeOf(viewerId, post) == null ? 0 : 1);
                flows.add(flow);
            }
        }
        for (Store.Channel channel : store.channels.values()) {
            if (channel.creatorId != null && channel.creatorId == user.id) {
                UserActionFlow flow = flow(user, ACTION_CREATE_CHANNEL, channel.createTime);
                CreateChannelInfo info = new CreateChannelInfo();
                info.setChannelId(channel.id);
                info.setChannelName(channel.name);
                info.setChannelPic(channel.pic);
                flow.setCreateChannel(info);
                flows.add(flow);
            }
        }
        // Preset channels are subscribed without asking; only subscribing to a user's channel
        // is something the resident did.
        for (Store.Subscription s : store.subscriptions) {
            Store.Channel channel = store.channels.get(s.channelId);
            if (s.userId == user.id && channel.channelType == 1
                    && (channel.creatorId == null || channel.creatorId != user.id)) {
                UserActionFlow flow = flow(user, ACTION_SUBSCRIBE, s.time);
                SubChannelInfo info = new SubChannelInfo();
                info.setChannelId(channel.id);
                info.setChannelName(channel.name);
                info.setChannelPic(channel.pic);
                flow.setSubChannel(info);
                flows.add(flow);
            }
        }
        for (Store.Gift gift : store.gifts) {
            if (gift.fromUserId == user.id) {
                UserActionFlow flow = flow(user, ACTION_GIVE, gift.time);
                GiveInfo info = new GiveInfo();
                info.setUserName(store.users.get(gift.toUserId).name);
                flow.setGive(info);
                flows.add(flow);
            }
            if (gift.toUserId == user.id) {
                UserActionFlow flow = flow(user, ACTION_GIVEN, gift.time);
                ReGiveInfo info = new ReGiveInfo();
                info.setUserName(store.users.get(gift.fromUserId).name);
                flow.setReGive(info);
                flows.add(flow);
            }
        }
        // Newest first; the sort is stable, so of the entries of one second the later made
        // comes first.
        Collections.reverse(flows);
        Collections.sort(flows, new Comparator<UserActionFlow>() {
            @Override
            public int compare(UserActionFlow a, UserActionFlow b) {
                return String.valueOf(b.getActionTime()).compareTo(String.valueOf(a.getActionTime()));
            }
        });
        IF2_56GetUserActionFlowListResponse resp = new IF2_56GetUserActionFlowListResponse();
        resp.setUserActionFlows(Call.page(flows, req.getPageBegin(), req.getPageSize()));
        return resp;
    }

    /**
     * IF2_59: giveUserId gives reGiveUserId a gift of giveType (the app sends 1, breaking the
     * glass). While the system config's give.repeat is "1" (the contest's once-only rule), one
     * gift of a type per neighbour: a second one fails with "259001".
     */
    private Object give(Call call) {
        IF2_59UserDDRequest req = call.data(IF2_59UserDDRequest.class);
        Store store = call.store;
        Store.User from = store.registeredUser(Call.required(req.getGiveUserId(), "giveUserId"));
        Store.User to = store.registeredUser(Call.required(req.getReGiveUserId(), "reGiveUserId"));
        int giveType = Call.required(req.getGiveType(), "giveType");
        if (from == null || to == null) {
            throw new BadRequest("no user " + req.getGiveUserId() + " or " + req.getReGiveUserId());
        }
        if ("1".equals(store.sysConfig("gme.common.properties", "give.repeat"))
                && store.gave(from.id, to.id, giveType)) {
            throw new Failure(GIVEN_ALREADY, "\"砸玻璃大赛\"活动期间，只能砸对方一次哦~");
        }
        Store.Gift gift = new Store.Gift();
        gift.fromUserId = from.id;
        gift.toUserId = to.id;
        gift.giveType = giveType;
        gift.time = Store.now();
        store.gifts.add(gift);
        return new IF2_59UserDDResponse();
    }

    /** IF2_62: the resident's interests, in place of the earlier ones. */
    private Object saveKeys(Call call) {
        IF2_62SaveUserKeysRequest req = call.data(IF2_62SaveUserKeysRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        if (req.getUserKeys() == null) {
            throw new BadRequest("userKeys is missing");
        }
        user.keys.clear();
        user.keys.addAll(Call.labels(req.getUserKeys()));
        return new IF2_62SaveUserKeysResponse();
    }

    /**
     * IF2_67: the residents of the asking user's village who gave the most gifts of giveType
     * (the first ten, from 1) and the asker's own row; "267002" while nobody gave any.
     */
    private Object ranking(Call call) {
        IF2_67GetUserGiveCountRequest req = call.data(IF2_67GetUserGiveCountRequest.class);
        final Store store = call.store;
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        int giveType = Call.required(req.getGiveType(), "giveType");
        final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        List<Store.User> residents = residentsOf(store, user, 0);
        for (Store.User r : residents) {
            counts.put(r.id, 0);
        }
        for (Store.Gift gift : store.gifts) {
            if (gift.giveType == giveType && counts.containsKey(gift.fromUserId)) {
                counts.put(gift.fromUserId, counts.get(gift.fromUserId) + 1);
            }
        }
        Collections.sort(residents, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                int byCount = Integer.compare(counts.get(b.id), counts.get(a.id));
                return byCount != 0 ? byCount : Integer.compare(a.id, b.id);
            }
        });
        List<GiveCountInfo> list = new ArrayList<GiveCountInfo>();
        GiveCountInfo mine = null;
        for (int i = 0; i < residents.size(); i++) {
            Store.User r = residents.get(i);
            GiveCountInfo row = new GiveCountInfo();
            row.setUserId(r.id);
            row.setUserName(r.name);
            row.setNumber(i + 1);
            row.setGiveNum(counts.get(r.id));
            if (row.getGiveNum() > 0 && list.size() < RANKING_SIZE) {
                list.add(row);
            }
            if (r.id == user.id) {
                mine = row;
            }
        }
        if (list.isEmpty()) {
            throw new Failure(NO_RANKING, "暂时还没有排行数据");
        }
        IF2_67GetUserGiveCountResponse resp = new IF2_67GetUserGiveCountResponse();
        resp.setGiveCountList(list);
        resp.setMyGiveCount(mine);
        return resp;
    }

    /** The registered users of the user's village who joined or changed since the time, by id. */
    private static List<Store.User> residentsOf(Store store, Store.User user, long since) {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : store.users.values()) {
            if (u.registered && user.villageId.equals(u.villageId)
                    && (Store.millis(u.joinTime) >= since || u.changedAt >= since)) {
                list.add(u);
            }
        }
        return list;
    }

    private static List<UserInfo> userInfos(List<Store.User> users) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        for (Store.User u : users) {
            UserInfo info = new UserInfo();
            info.setUserId(u.id);
            info.setuName(u.name);
            info.setuSex(u.sex);
            info.setHeadPic(u.headPic);
            info.setVzLevel(u.vzLevel);
            info.setUserMood(u.userMood);
            list.add(info);
        }
        return list;
    }

    /** A flow entry of the user with the header the fragments show. */
    private static UserActionFlow flow(Store.User user, int actionType, String time) {
        UserActionFlow flow = new UserActionFlow();
        flow.setUserId(user.id);
        flow.setUserName(user.name);
        flow.setHeadPic(user.headPic);
        flow.setUserSex(user.sex);
        flow.setVzLevel(user.vzLevel);
        flow.setActionType(actionType);
        flow.setActionTime(time);
        flow.setActionTimeStr(time);
        return flow;
    }

    private static AddCastInfo addCastInfo(Store store, Store.Post post) {
        Store.Channel channel = store.channels.get(post.channelId);
        AddCastInfo info = new AddCastInfo();
        info.setCastId(post.id);
        info.setChannelId(post.channelId);
        info.setChannelName(channel.name);
        info.setCastInfo(post.content);
        info.setCastType(post.castType);
        CastEndpoints.setPictures(info, post);
        info.setVedioUrl(post.videoUrl);
        info.setVedioPic(post.videoPic);
        info.setReplyNum(store.commentsOf(post).size());
        info.setPraiseNum(store.likeCount(post));
        return info;
    }
}
