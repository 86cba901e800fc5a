/*
 * Shows one channel's details and lets the logged-in user subscribe to it or cancel. initView
 * binds the views, wires the click listeners, then initData sends a detail request for the
 * channelId taken from the launching intent. The reply comes back through the base class handler
 * as message 246, where handleMessageUI copies it into the fields and fills the screen. Tapping
 * the subscribe button flips subscibeFlag and the button's look at once, then sends an order
 * request with opFlag 1 to subscribe or 0 to cancel. Both the initial request and the button go
 * through checkLogin, which opens the login screen when nobody is logged in.
 */
package com.torratra.activity.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.activity.me.MyIndexActivity;
import com.torratra.activity.me.UserIndexActivity;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_41OrderUserChannelRequest;
import com.torratra.http.request.IF2_46GetChannelDetailRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_46GetChannelDetailResponse;
import com.torratra.layout.Tag;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class ChannelDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in initView and then used for requests, image loading, the tag adapter
     * and navigation.
     */
    private Context mContext;

    private TextView tv_title;
    private ImageView iv_channelPic;
    private TextView tv_channelName;
    private TextView tv_channelDesc;
    private Button bt_subChannel;
    private GridView gv_channelTags;
    private TextView tv_channelMode;
    private TextView tv_channelSubNum;
    private TextView tv_channelSubTip;
    private TextView tv_channelCreateTime;
    private TextView tv_channelCreater;

    /**
     * First read from the intent in initData, then overwritten with the value in the detail
     * response.
     */
    private Integer channelId;
    private String channelName;
    private Integer userId;
    private String userName;
    private Integer channelType;
    private Integer aclMode;
    private String channelPic;
    private String channelDesc;
    /**
     * 1 means subscribed. Both onClick and the response handler treat null or any other value as
     * not subscribed.
     */
    private Integer subscibeFlag;
    private Integer subscibeNum;

    /**
     * Backs the tag grid. It is rebuilt from the response's key list with duplicate keys removed.
     */
    private List<Tag> mTags = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Only the subscribe button is handled here. The creator text is also routed here by
        // initEvent, but it falls to default and does nothing until dealUserClick gives it its own
        // listener.
        switch (v.getId()) {
            case R.id.bt_subChannel:
                // With nobody logged in, checkLogin has already opened the login screen, so no
                // request is sent.
                UserInfo loginUser = checkLogin();
                if (loginUser == null) {
                    break;
                }
                IF2_41OrderUserChannelRequest orderUserChannelRequest = new IF2_41OrderUserChannelRequest();
                orderUserChannelRequest.setUserId(loginUser.getUserId());
                orderUserChannelRequest.setAuthToken(loginUser.getAuthToken());
                orderUserChannelRequest.setChannelId(channelId);
                // The button, the toast and the flag change before the server replies. Because the
                // flag is flipped here, a second tap sends the opposite opFlag.
                if (subscibeFlag != null && subscibeFlag == 1) {
                    bt_subChannel.setBackgroundResource(R.drawable.selector_blue_button);
                    bt_subChannel.setText("关注");
                    orderUserChannelRequest.setOpFlag(0);
                    ToastUtil.showShotToast(this,"取消成功");
                    subscibeFlag = 0;
                } else {
                    bt_subChannel.setBackgroundResource(R.drawable.selector_red_button);
                    bt_subChannel.setText("取消关注");
                    orderUserChannelRequest.setOpFlag(1);
                    ToastUtil.showShotToast(this,"关注成功");
                    subscibeFlag = 1;
                }
                IF2Client.send(mContext, orderUserChannelRequest, new HttpHelp.HttpResponseListenerSupport(handler));
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        // Runs for every message handled, so with nobody logged in the login screen is opened here
        // too. The result is used only for the owner check below.
        final UserInfo loginUser = checkLogin();
        switch (msg.what) {
            // Parsed as a channel detail response. On error, the server's message is shown as a
            // toast and the screen is left unchanged.
            case 246: {
                CommonResponse getChannelInfoResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(getChannelInfoResponse, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showLongToast(resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_46GetChannelDetailResponse>() {
                    @Override
                    public void onSuccess(IF2_46GetChannelDetailResponse resp) {
                        channelName = resp.getChannelName();
                        channelId = resp.getChannelId();
                        userId = resp.getUserId();
                        userName = resp.getUserName();
                        channelType = resp.getChannelType();
                        aclMode = resp.getAclMode();
                        channelPic = resp.getChannelPic();
                        subscibeFlag = resp.getSubscibeFlag();
                        subscibeNum = resp.getSubscibeNum();
                        channelDesc = resp.getChannelDesc();
                        // createTime is taken as milliseconds since the epoch and shown as a date
                        // only.
                        tv_channelCreateTime.setText(CommonUtil.formatDate(new Date(resp.getCreateTime()), "yyyy-MM-dd"));
                        tv_title.setText(channelName);
                        tv_channelName.setText(channelName);
                        tv_channelDesc.setText(channelDesc);
                        tv_channelSubNum.setText(String.valueOf(subscibeNum));
                        tv_channelCreater.setText(userName == null ? "" : userName);
                        ImageHelper.getInstance_2().showImage(channelPic, iv_channelPic, R.drawable.album_default_loading_pic,
                                R.drawable.album_default_loading_pic, mContext, getReleaseBitMapListener());
                        // Each of 0, 1 and 2 gets its own visibility label. A null value or any
                        // other number falls back to the same label as 0.
                        if (aclMode != null) {
                            switch (aclMode) {
                                case 0: {
                                    tv_channelMode.setText("全国可见");
                                    break;
                                }
                                case 1: {
                                    tv_channelMode.setText("同城可见");
                                    break;
                                }
                                case 2: {
                                    tv_channelMode.setText("本小区可见");
                                    break;
                                }
                                default:
                                    tv_channelMode.setText("全国可见");
                                    break;
                            }
                        } else {
                            tv_channelMode.setText("全国可见");
                        }
                        // The tags are rebuilt only when the key list is non-empty; otherwise
                        // mTags keeps whatever it held before. Repeated keys are skipped, and each
                        // id is the key's position in the original list plus one. For example,
                        // keys a, b, a, c give tags with ids 1, 2 and 4.
                        List<String> keyInfos = resp.getKeyList();
                        if (!CollectionUtil.isEmpty(keyInfos)) {
                            mTags.clear();
                            List<String> keyList = new ArrayList<>();
                            for (int i = 0; i < keyInfos.size(); i++) {
                                if (CollectionUtil.isEmpty(keyList) || !keyList.contains(keyInfos.get(i))) {
                                    Tag tag = new Tag();
                                    tag.setId(i + 1);
                                    tag.setTitle(keyInfos.get(i));
                                    mTags.add(tag);
                                    keyList.add(keyInfos.get(i));
                                }
                            }
                        }
                        channelType = resp.getChannelType();
                        // Any type other than 1 is treated as a preset channel. The button is made
                        // unclickable, the tip is shown and the creator text is replaced.
                        // dealUserClick is not called, so the creator is not linked.
                        if (channelType != 1) {
                            bt_subChannel.setBackgroundResource(R.drawable.inactive);
                            bt_subChannel.setClickable(false);
                            tv_channelSubTip.setText("系统预置频道，用户默认关注，不可取消关注");
                            tv_channelSubTip.setVisibility(View.VISIBLE);
                            bt_subChannel.setText("取消关注");
                            tv_channelCreater.setText("系统预置");
                        } else {
                            // The logged-in user created this channel. Unsubscribing is blocked,
                            // but the creator name still links to their own index.
                            if (loginUser != null && userId.equals(loginUser.getUserId())) {
                                bt_subChannel.setBackgroundResource(R.drawable.inactive);
                                bt_subChannel.setClickable(false);
                                tv_channelSubTip.setText("这是您自己创建的频道，不可取消关注");
                                tv_channelSubTip.setVisibility(View.VISIBLE);
                                bt_subChannel.setText("取消关注");
                                dealUserClick();
                            } else {
                                // Someone else's channel. The button stays clickable and its look
                                // follows subscibeFlag.
                                bt_subChannel.setClickable(true);
                                tv_channelSubTip.setVisibility(View.GONE);
                                if (subscibeFlag != null && subscibeFlag == 1) {
                                    bt_subChannel.setBackgroundResource(R.drawable.selector_red_button);
                                    bt_subChannel.setText("取消关注");
                                } else {
                                    bt_subChannel.setBackgroundResource(R.drawable.selector_blue_button);
                                    bt_subChannel.setText("关注");
                                }
                                dealUserClick();
                            }
                        }

                        // A new adapter over mTags is built on each successful response.
                        gv_channelTags.setAdapter(new CommonBaseAdapter<Tag>(mContext, mTags) {
                            @Override
                            public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, Tag t) {
                                // Reuses the recycled view when there is one. Otherwise the item
                                // layout is inflated with no parent.
                                if (convertView == null) {
                                    convertView = curLayoutInflater.inflate(R.layout.item_shortkeytag, null);
                                }
                                TextView tv_tagKey = (TextView) convertView.findViewById(R.id.tv_tagKey);
                                tv_tagKey.setText(t.getTitle());
                                tv_tagKey.setTextColor(Color.parseColor("#999999"));
                                tv_tagKey.setBackgroundResource(R.drawable.tag_unchoose);

                                // Stores the tag on the row view so later code can reach the Tag
                                // from the view.
                                convertView.setTag(t);
                                return convertView;
                            }
                        });
                    }
                }, IF2_46GetChannelDetailResponse.class);
                break;
            }
            default:
                break;
        }
        // Returns false for every message, including 246.
        return false;
    }

    /**
     * Links the creator name only when userId is positive. It opens the user's own index if the
     * creator is the logged-in user, or else the creator's index with villageUserId set; both pass
     * pageIndex 1. The login is checked at tap time, not when the details loaded.
     */
    private void dealUserClick() {
        if (userId != null && userId > 0) {
            tv_channelCreater.setClickable(true);
            tv_channelCreater.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getLoginUserInfo() != null && userId.equals(getLoginUserInfo().getUserId())) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("pageIndex", 1);
                        ActivityUtil.startActivity(mContext, MyIndexActivity.class, bundle);
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putInt("villageUserId", userId);
                        bundle.putInt("pageIndex", 1);
                        ActivityUtil.startActivity(mContext, UserIndexActivity.class, bundle);
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        // The layout must be set before the views are looked up. initEvent needs the bound views,
        // and initData runs last so the response handler finds every view ready.
        setContentView(R.layout.activity_channeldetail);
        mContext = this;

        tv_title = (TextView) $(R.id.tv_title);
        iv_channelPic = (ImageView) $(R.id.iv_channelPic);
        tv_channelName = (TextView) $(R.id.tv_channelName);
        tv_channelDesc = (TextView) $(R.id.tv_channelDesc);
        gv_channelTags = (GridView) $(R.id.gv_channelTags);
        tv_channelMode = (TextView) $(R.id.tv_channelMode);
        tv_channelSubNum = (TextView) $(R.id.tv_channelSubNum);
        tv_channelCreateTime = (TextView) $(R.id.tv_channelCreateTime);
        tv_channelCreater = (TextView) $(R.id.tv_channelCreater);
        bt_subChannel = (Button) $(R.id.bt_subChannel);
        tv_channelSubTip = (TextView) $(R.id.tv_channelSubTip);

        initEvent();
        initData();
    }

    private void initData() {
        // Bundle.getInt gives 0 when the key is absent, and that 0 would then be sent as the
        // channel id.
        channelId = getIntent().getExtras().getInt("channelId");
        UserInfo loginUserInfo = checkLogin();
        if (loginUserInfo == null) {
            return;
        }
        IF2_46GetChannelDetailRequest getChannelDetailRequest = new IF2_46GetChannelDetailRequest();
        getChannelDetailRequest.setUserId(loginUserInfo.getUserId());
        getChannelDetailRequest.setChannelId(channelId);
        IF2Client.send(this, getChannelDetailRequest, new HttpHelp.HttpResponseListenerSupport(handler));
    }

    private void initEvent() {
        tv_channelCreater.setOnClickListener(this);
        bt_subChannel.setOnClickListener(this);
    }

    /**
     * Returns the logged-in user, or null after starting the login screen with jumpType 1. Callers
     * must stop on null.
     */
    private UserInfo checkLogin() {
        UserInfo loginUserInfo = getLoginUserInfo();
        if (loginUserInfo == null) {
            ActivityUtil.startActivity(this, LoginActivity.class, "jumpType", 1);
        }
        return loginUserInfo;
    }
}
