package backend;

import com.torratra.http.common.ChannelInfo;
import com.torratra.http.common.KeyInfo;
import com.torratra.http.request.IF2_40GetUserOrderChannelListRequest;
import com.torratra.http.request.IF2_41OrderUserChannelRequest;
import com.torratra.http.request.IF2_42UserReadedChannelRequest;
import com.torratra.http.request.IF2_43GetUserVillageChannelListRequest;
import com.torratra.http.request.IF2_44GetChannelListByLabelRequest;
import com.torratra.http.request.IF2_45UserChannelApplyRequest;
import com.torratra.http.request.IF2_46GetChannelDetailRequest;
import com.torratra.http.request.IF2_49GetKeyListRequest;
import com.torratra.http.request.IF2_51SettingChannelHidenRequest;
import com.torratra.http.response.IF2_40GetUserOrderChannelListResponse;
import com.torratra.http.response.IF2_41OrderUserChannelResponse;
import com.torratra.http.response.IF2_42UserReadedChannelResponse;
import com.torratra.http.response.IF2_43GetUserVillageChannelListResponse;
import com.torratra.http.response.IF2_44GetChannelListByLabelResponse;
import com.torratra.http.response.IF2_45UserChannelApplyResponse;
import com.torratra.http.response.IF2_46GetChannelDetailResponse;
import com.torratra.http.response.IF2_49GetKeyListResponse;
import com.torratra.http.response.IF2_51SettingChannelHidenResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Channels: the resident's subscribed channels with their counts, subscribing and leaving,
 * reading and hiding, the village's and all visible channels, creating a channel, its detail
 * and the label lists.
 */
public class ChannelEndpoints implements Area {

    /** The user of the village channel list does not exist. */
    static final String VILLAGE_LIST_NO_USER = "243001";
    /** The user of the channel list by label does not exist. */
    static final String LABEL_LIST_NO_USER = "244001";
    /** The user applying for a channel does not exist. */
    static final String APPLY_NO_USER = "245001";
    /** The user has created as many channels as allowed. */
    static final String APPLY_LIMIT = "245002";

    /** Channels one resident may create. */
    static final int CHANNELS_PER_USER = 3;
    /** Label list of the channel pictures: each entry is a stored file. */
    static final int KEY_TYPE_PICTURES = 3;

    @Override
    public void register(Map<String, Endpoint> table) {
        table.put("IF2_40", this::subscribed);
        table.put("IF2_41", this::subscribe);
        table.put("IF2_42", this::read);
        table.put("IF2_43", this::villageChannels);
        table.put("IF2_44", this::channelsByLabel);
        table.put("IF2_45", this::apply);
        table.put("IF2_46", this::detail);
        table.put("IF2_49", this::keys);
        table.put("IF2_51", this::hide);
    }

    /** IF2_40: the channels the resident subscribes to and has not hidden, with their counts. */
    private Object subscribed(Call call) {
        IF2_40GetUserOrderChannelListRequest req = call.data(IF2_40GetUserOrderChannelListRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        for (Store.Channel channel : call.store.channels.values()) {
            Store.Subscription s = call.store.subscription(user, channel);
            if (s != null && !s.hidden) {
                list.add(channelInfo(call.store, user, channel));
            }
        }
        IF2_40GetUserOrderChannelListResponse resp = new IF2_40GetUserOrderChannelListResponse();
        resp.setChannelList(list);
        return resp;
    }

    /** IF2_41: opFlag 1 subscribes (and shows a hidden channel again), 0 leaves. */
    private Object subscribe(Call call) {
        IF2_41OrderUserChannelRequest req = call.data(IF2_41OrderUserChannelRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Channel channel = channel(call.store, req.getChannelId());
        int opFlag = Call.required(req.getOpFlag(), "opFlag");
        if (opFlag == 1) {
            call.store.subscribe(user, channel);
        } else if (opFlag == 0) {
            call.store.unsubscribe(user, channel);
        } else {
            throw new BadRequest("opFlag must be 0 or 1");
        }
        return new IF2_41OrderUserChannelResponse();
    }

    /** IF2_42: the channel's unread posts are read. */
    private Object read(Call call) {
        IF2_42UserReadedChannelRequest req = call.data(IF2_42UserReadedChannelRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Subscription s = call.store.subscription(user, channel(call.store, req.getChannelId()));
        if (s != null) {
            s.noReadNum = 0;
        }
        return new IF2_42UserReadedChannelResponse();
    }

    /**
     * IF2_43: the channels of the resident's village, with the same-city channels seen there,
     * one page.
     */
    private Object villageChannels(Call call) {
        IF2_43GetUserVillageChannelListRequest req = call.data(IF2_43GetUserVillageChannelListRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken(), VILLAGE_LIST_NO_USER);
        String city = call.store.cityOf(user);
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        for (Store.Channel channel : call.store.channels.values()) {
            boolean ofVillage = user.villageId.equals(channel.villageId);
            boolean ofCity = channel.aclMode == 1 && city.equals(channel.cityCode);
            if (ofVillage || ofCity) {
                list.add(channelInfo(call.store, user, channel));
            }
        }
        IF2_43GetUserVillageChannelListResponse resp = new IF2_43GetUserVillageChannelListResponse();
        resp.setChannelList(Call.page(list, req.getPageBegin(), req.getPageSize()));
        return resp;
    }

    /**
     * IF2_44: the channels the resident can see, one page; aclMode (null or -1: any) and the
     * labels (an empty label: any) narrow them.
     */
    private Object channelsByLabel(Call call) {
        IF2_44GetChannelListByLabelRequest req = call.data(IF2_44GetChannelListByLabelRequest.class);
        Store.User user = existingUser(call.store, req.getUserId(), LABEL_LIST_NO_USER);
        Integer aclMode = req.getAclMode();
        List<String> labels = Call.labels(req.getKeyList());
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        for (Store.Channel channel : call.store.channels.values()) {
            if (!call.store.canSee(user, channel)) {
                continue;
            }
            if (aclMode != null && aclMode >= 0 && channel.aclMode != aclMode) {
                continue;
            }
            if (!labels.isEmpty() && Collections.disjoint(labels, channel.keys)) {
                continue;
            }
            list.add(channelInfo(call.store, user, channel));
        }
        IF2_44GetChannelListByLabelResponse resp = new IF2_44GetChannelListByLabelResponse();
        resp.setChannelList(Call.page(list, req.getPageBegin(), req.getPageSize()));
        return resp;
    }

    /**
     * IF2_45: the resident's new channel (channelType 1), visible by aclMode from the
     * resident's village; the creator subscribes to it and hears of it by a system message.
     * "245002" once the resident has created CHANNELS_PER_USER channels.
     */
    private Object apply(Call call) {
        IF2_45UserChannelApplyRequest req = call.data(IF2_45UserChannelApplyRequest.class);
        Store store = call.store;
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken(), APPLY_NO_USER);
        String name = Call.required(req.getChannelName(), "channelName");
        String desc = Call.required(req.getChannelDesc(), "channelDesc");
        String pic = Call.required(req.getChannelPic(), "channelPic");
        int aclMode = Call.required(req.getAclMode(), "aclMode");
        if (aclMode < 0 || aclMode > 2) {
            throw new BadRequest("aclMode must be 0, 1 or 2");
        }
        List<String> keys = Call.labels(req.getKeyList());
        if (keys.isEmpty() || keys.size() > 3) {
            throw new BadRequest("keyList must hold 1 to 3 labels");
        }
        if (name.length() > 10 || desc.length() > 999) {
            throw new BadRequest("channelName or channelDesc is too long");
        }
        int created = 0;
        for (Store.Channel channel : store.channels.values()) {
            if (channel.creatorId != null && channel.creatorId == user.id) {
                created++;
            }
        }
        if (created >= CHANNELS_PER_USER) {
            throw new Failure(APPLY_LIMIT, "用户创建频道已达上限");
        }
        Store.Channel channel = new Store.Channel();
        channel.id = Store.nextId(store.channels.keySet());
        channel.name = name;
        channel.pic = pic;
        channel.desc = desc;
        channel.keys.addAll(keys);
        channel.channelType = 1;
        channel.aclMode = aclMode;
        channel.villageId = user.villageId;
        channel.cityCode = store.cityOf(user);
        channel.creatorId = user.id;
        channel.createTime = Store.now();
        store.channels.put(channel.id, channel);
        store.subscribe(user, channel);
        store.addSysMessage(user.id, 1, "频道创建成功", "您申请创建的频道「" + name + "」已通过审核。", null);
        return new IF2_45UserChannelApplyResponse();
    }

    /** IF2_46: the channel, its creator and labels, and the asking resident's state in it. */
    private Object detail(Call call) {
        IF2_46GetChannelDetailRequest req = call.data(IF2_46GetChannelDetailRequest.class);
        Store store = call.store;
        Store.User user = existingUser(store, req.getUserId(), null);
        Store.Channel channel = channel(store, req.getChannelId());
        Store.Subscription s = store.subscription(user, channel);
        Store.User creator = store.users.get(channel.creatorId);
        IF2_46GetChannelDetailResponse resp = new IF2_46GetChannelDetailResponse();
        resp.setChannelId(channel.id);
        resp.setChannelName(channel.name);
        resp.setChannelDesc(channel.desc);
        resp.setChannelPic(channel.pic);
        resp.setChannelType(channel.channelType);
        resp.setAclMode(channel.aclMode);
        resp.setUserId(channel.creatorId);
        resp.setUserName(creator == null ? null : creator.name);
        resp.setSubscibeFlag(s == null ? 0 : 1);
        resp.setSubscibeNum(store.subscribers(channel).size());
        resp.setMsgNum(s == null ? 0 : s.msgNum);
        resp.setCreateTime(Store.millis(channel.createTime));
        resp.setKeyList(new ArrayList<String>(channel.keys));
        return resp;
    }

    /** IF2_49: the labels of one kind; for the channel pictures each comes with its address. */
    private Object keys(Call call) {
        IF2_49GetKeyListRequest req = call.data(IF2_49GetKeyListRequest.class);
        int keyType = Call.required(req.getKeyType(), "keyType");
        List<String> names = call.store.keys.get(keyType);
        if (names == null) {
            throw new BadRequest("no labels of keyType " + keyType);
        }
        List<KeyInfo> list = new ArrayList<KeyInfo>();
        for (String name : names) {
            KeyInfo info = new KeyInfo();
            info.setKeyName(name);
            if (keyType == KEY_TYPE_PICTURES) {
                info.setKeyPic(call.store.fileUrl(name));
            }
            list.add(info);
        }
        IF2_49GetKeyListResponse resp = new IF2_49GetKeyListResponse();
        resp.setKeyList(list);
        return resp;
    }

    /** IF2_51: the channel leaves the resident's message list until it is subscribed again. */
    private Object hide(Call call) {
        IF2_51SettingChannelHidenRequest req = call.data(IF2_51SettingChannelHidenRequest.class);
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Subscription s = call.store.subscription(user, channel(call.store, req.getChannelId()));
        if (s != null) {
            s.hidden = true;
        }
        return new IF2_51SettingChannelHidenResponse();
    }

    /** One row of the channel lists, with the user's subscription state and counts. */
    static ChannelInfo channelInfo(Store store, Store.User user, Store.Channel channel) {
        Store.Subscription s = store.subscription(user, channel);
        ChannelInfo info = new ChannelInfo();
        info.setChannelId(channel.id);
        info.setChannelName(channel.name);
        info.setChannelPic(channel.pic);
        info.setChannelType(channel.channelType);
        info.setAclMode(channel.aclMode);
        info.setSubscibeFlag(s == null ? 0 : 1);
        info.setMsgNum(s == null ? 0 : s.msgNum);
        info.setNoReadNum(s == null ? 0 : s.noReadNum);
        return info;
    }

    static Store.Channel channel(Store store, Integer channelId) {
        Store.Channel channel = store.channels.get(Call.required(channelId, "channelId"));
        if (channel == null) {
            throw new BadRequest("no channel " + channelId);
        }
        return channel;
    }

    /**
     * The registered user of the id; an unknown id fails with the code the screen checks, or is
     * refused where it checks none (code null).
     */
    static Store.User existingUser(Store store, Integer userId, String code) {
        Store.User user = store.registeredUser(Call.required(userId, "userId"));
        if (user == null) {
            if (code == null) {
                throw new BadRequest("no user " + userId);
            }
            throw new Failure(code, "用户不存在");
        }
        return user;
    }
}
