/*
 * Drives the message tab: a game banner pager, a rotating welcome prompt for new neighbours, a
 * channel list with a fixed system-message row on top, and a list of private chat conversations.
 * Most work is funnelled through the fragment's handler by message code: 0 fetches banners, 1
 * fetches the channel list, 2 runs the welcome loop, 3 reloads conversations, 4 polls system
 * messages, and 100 wires the add-channel button, while cases 234, 240 and 266 parse the matching
 * server responses. initView registers a broadcast receiver and starts a polling timer, and
 * onDestroyView releases both. onStop writes both lists to ACache, and onCreateView can read them
 * back.
 */
package com.torratra.activity.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.internal.StringMap;
import com.torratra.AppConfig;
import com.torratra.R;
import com.torratra.SanlimiApplication;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.WebViewActivity;
import com.torratra.activity.find.ChannelInfoActivity;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.adapter.CommonPageAdapter;
import com.torratra.adapter.ImageHandler;
import com.torratra.bean.cast.SaveCastInfo;
import com.torratra.bean.message.LoadMessageFlag;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.ACache;
import com.torratra.cache.DBHelper;
import com.torratra.cache.MemoryCache;
import com.torratra.cache.ShareUtil;
import com.torratra.cache.common.LoadMessageUtil;
import com.torratra.framework.PageViewFragment;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.ChannelInfo;
import com.torratra.http.common.GameInfo;
import com.torratra.http.common.UserPushInfo;
import com.torratra.http.request.IF2_34GetGameInfoRequest;
import com.torratra.http.request.IF2_40GetUserOrderChannelListRequest;
import com.torratra.http.request.IF2_42UserReadedChannelRequest;
import com.torratra.http.request.IF2_51SettingChannelHidenRequest;
import com.torratra.http.request.IF2_66GetSysMsgListRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.http.response.IF2_34GetGameInfoResponse;
import com.torratra.http.response.IF2_40GetUserOrderChannelListResponse;
import com.torratra.http.response.IF2_66GetSysMsgListResponse;
import com.torratra.pulltorefresh.PullToRefreshBase;
import com.torratra.pulltorefresh.PullToRefreshScrollView;
import com.torratra.queuetask.impl.SaveCastQueue;
import com.torratra.rong.message.MogicMessage;
import com.torratra.util.ActivityUtil;
import com.torratra.util.AnimUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.DialogUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ListViewUtil;
import com.torratra.util.RedDotUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageActivity extends PageViewFragment {
    private ImageHandler imageHander;
    private LinearLayout ll_message;
    //欢迎消息预放动画
    private LinearLayout ll_welcomehandle;
    private ImageView iv_welcomeclose;
    private TextView tv_welcomecontent, tv_welcomeBtn;
    private TextView tv_msgtitle;
    private ListView lv_message, lv_im;
    private PullToRefreshScrollView refreshsv_message;
    private ViewPager viewPager;
    /**
     * Banner items backing the pager. Case 234 refills this same list in place with clear and
     * addAll, and the pager adapter and ImageHandler were both built with this list instance.
     */
    private List<GameInfo> picList = new ArrayList<GameInfo>();
    /**
     * The one ChannelInfo used for the system-message row. getSysChanelInfo refreshes and returns
     * it on every call, so repeated rebuilds of messageListTotal put the same object at index 0.
     */
    private ChannelInfo sysChangeInfo = new ChannelInfo();
    /**
     * Rows of lv_message. After dualIf240Resp or the case 240 error path, index 0 always holds the
     * system row, followed by the server's channels in server order.
     */
    private List<ChannelInfo> messageListTotal = new ArrayList<ChannelInfo>();
    /**
     * Rows of lv_im, refilled by case 3 from RongUtil's conversation list and shrunk by the
     * long-press delete.
     */
    private List<Conversation> imList = new ArrayList<Conversation>();
    private BroadcastReceiver broadcastReceiverIM;
    /**
     * Kept so onDestroyView can cancel the polling timer that addMessageLoadTask starts.
     */
    private Timer messageLoadTimer;
    /**
     * Becomes false after the first empty conversation load schedules a retry, and nothing sets it
     * back, so at most one delayed retry of code 3 is ever queued this way.
     */
    private boolean isFirstIM = true;
    /**
     * Cached result of getUserVName, so the split and the preference write happen only while it is
     * still null.
     */
    private String vName;
    /**
     * The neighbour currently shown in the welcome bar, set by case 2 and read by the welcome
     * button's click handler.
     */
    private UserInfo curWelcomeUser = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("MessageActivity", "start onCreateView~~~" + CommonUtil.formatDate(new Date()));
        super.onCreateView(inflater, container, savedInstanceState);
        Log.e("MessageActivity", "1");
        // Reads back the lists that onStop stored in ACache under the same keys. This happens only
        // when saved state is present and the list field is null.
        if (savedInstanceState != null && null == messageListTotal) {
            Log.e("MessageActivity", "2");
            ACache mCache = ACache.get(context);
            messageListTotal = (List<ChannelInfo>) mCache.getAsObject("messageListTotal");
            imList = (List<Conversation>) mCache.getAsObject("imList");
            Log.e("MessageActivity", "3");
        }
        View view = inflater.inflate(R.layout.activity_message, container, false);
        // rootView is assigned before initView runs, so the view lookups in initView work on this
        // freshly inflated layout.
        rootView = view;
        initView(inflater, container);
        Log.e("MessageActivity", "end onCreateView~~~" + CommonUtil.formatDate(new Date()));
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unchecked")
    public void initView(LayoutInflater inflater, ViewGroup container) {
        Log.e("MessageActivity", "4");
        tv_msgtitle = $(R.id.tv_msgtitle);
        tv_msgtitle.setText(getUserVName());
        refreshsv_message = $(R.id.refreshsv_message);
        // Only pulling from the top is enabled, but both callbacks send code 1 anyway, so any
        // refresh gesture reloads the channel list. Cases 240 success and error both call
        // onRefreshComplete to end the spinner.
        refreshsv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshsv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                handler.sendEmptyMessage(1);
            }
        });
        Log.e("MessageActivity", "5");
        //广告滚动
        viewPager = $(R.id.vp_message);
        if (null == picList) {
            Log.e("MessageActivity", "picList为NULL");
        }
        // Each banner page is inflated on demand. The image loads only when the game has a picture
        // URL, with the banner drawable used as both placeholder and error image.
        viewPager.setAdapter(new CommonPageAdapter<GameInfo>(context, picList, true) {
            @Override
            public View getConvertView(LayoutInflater inflater, GameInfo t, int posiation) {
                Log.e("MessageActivity", "6");
                View convertView = inflater.inflate(R.layout.activity_message_lunbo, null);
                ImageView iv_lunbo = $(convertView, R.id.iv_lunbo);
                LinearLayout ll_lunbodot = $(convertView, R.id.ll_lunbodot);
                if (CommonUtil.isNotEmpty(t.getAppGameMinPic())) {
                    ImageHelper.getInstance_2().showImage(t.getAppGameMinPic(), iv_lunbo,
                            R.drawable.banner, R.drawable.banner, context, getReleaseBitMapListener());
                }

                // 点点的展示
                if (picList.size() > 1) {
                    for (int i = 0; i < picList.size(); i++) {
                        ImageView imageView = new ImageView(context);
                        imageView.setPadding(dip2Px(5), 0, dip2Px(5), 0);
                        if (posiation == i) {
                            imageView.setImageResource(R.drawable.changecheck);
                        } else {
                            imageView.setImageResource(R.drawable.changeuncheck);
                        }
                        ll_lunbodot.addView(imageView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
                // The tap target is read per page, and pages with an empty URL get no click
                // listener. jumpLink picks the destination from the URL prefix.
                final String jumpUrl = t.getAppGameUrl();
                if (CommonUtil.isNotEmpty(jumpUrl)) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpLink(jumpUrl);
                        }
                    });
                }
                Log.e("MessageActivity", "7");
                return convertView;
            }
        });
        // ImageHandler gets the pager and the same picList instance that case 234 refills.
        imageHander = new ImageHandler(viewPager, picList);
        imageHander.start();
        Log.e("MessageActivity", "8");
        // Code 0 requests the banner list. The response is handled in case 234, which hides the
        // pager on error or on an empty list.
        handler.sendEmptyMessage(0);
        Log.e("MessageActivity", "9");
        //欢迎消息处理初始化
        ll_welcomehandle = $(R.id.ll_welcomehandle);
        iv_welcomeclose = $(R.id.iv_welcomeclose);
        tv_welcomecontent = $(R.id.tv_welcomecontent);
        tv_welcomeBtn = $(R.id.tv_welcomeBtn);
        tv_welcomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends a welcome to the neighbour on display, drops that neighbour from the
                    // application's welcome list, then reloads conversations through code 3 so the
                    // new chat can appear. Exceptions from this chain are caught and only logged.
                    if (null != curWelcomeUser) {
                        String userId = curWelcomeUser.getUserId() + "";
                        String userName = curWelcomeUser.getUserName();
                        String headPic = curWelcomeUser.getHeadPic();
                        RongUtil.getInstance().sendWelcomeInfo(userId, userName, headPic);
                        SanlimiApplication.welcomeListUtil.remove(curWelcomeUser);
                        handler.sendEmptyMessage(3);
                    } else if (null == picList) {
                        Log.e("MessageActivity", "curWelcomeUser为NULL");
                    }
                } catch (Exception e) {
                    Log.i("MessageActivity", "发送欢迎消息失败");
                    e.printStackTrace();
                }
            }
        });
        iv_welcomeclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing stores false in AppConfig, which makes the next run of case 2 hide the
                // bar and stop rescheduling itself.
                AppConfig.putShowWelcome(context, false);
                ll_welcomehandle.setVisibility(View.GONE);
            }
        });
        Log.e("MessageActivity", "10");
        // Starts the welcome loop. Case 2 keeps re-sending itself while AppConfig still allows the
        // welcome bar.
        handler.sendEmptyMessage(2);
        Log.e("MessageActivity", "11");
        //普通消息列表加载
        lv_message = $(R.id.lv_message);
        // Channel rows recycle convertView. For that reason every listener and visibility is set
        // again on each bind rather than only when the view is first inflated.
        lv_message.setAdapter(new CommonBaseAdapter<ChannelInfo>(getActivity(), messageListTotal) {
            @Override
            public View getConvertView(final int position, View convertView, LayoutInflater layoutInflater, final ChannelInfo channelInfo) {
                Log.e("MessageActivity", "12");
                if (null == convertView) {
                    convertView = layoutInflater.inflate(R.layout.activity_message_content, null);
                }
                ImageView iv_messageIcon = $(convertView, R.id.iv_messageIcon);
                ImageView iv_messageDot = $(convertView, R.id.iv_messageDot);
                TextView tv_messageTitle = $(convertView, R.id.tv_messageTitle);
                LinearLayout ll_taiyang = $(convertView, R.id.ll_taiyang);
                ImageView iv_taiyang = $(convertView, R.id.iv_taiyang);
                tv_messageTitle.setText(channelInfo.getChannelName());
                // The system row is matched by the same name that getSysChanelInfo assigns and
                // gets a local icon. Every other channel loads its picture from channelPic.
                if ("系统消息".equals(channelInfo.getChannelName())) {
                    iv_messageIcon.setImageResource(R.drawable.systemmsg);
                } else {
                    ImageHelper.getInstance_2().displayImage(Uri.parse(channelInfo.getChannelPic()).toString(), iv_messageIcon);
                }
                //消息未读数
                if (channelInfo.getNoReadNum() > 0) {
                    iv_messageDot.setVisibility(View.VISIBLE);
                } else {
                    iv_messageDot.setVisibility(View.GONE);
                }
                //消息总数
                if (channelInfo.getMsgNum() > 0) {
                    ll_taiyang.setVisibility(View.VISIBLE);
                    RedDotUtil.show(null, context, iv_taiyang, channelInfo.getMsgNum(), 0, 0);
                } else {
                    ll_taiyang.setVisibility(View.GONE);
                }
                // Rows without a channel type get their long-press listener cleared. Without this,
                // a recycled view would keep the delete listener of the channel it last showed.
                if (channelInfo.getChannelType() != null) {
                    Log.e("MessageActivity", "13");
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            DialogUtil.showDelDialog(context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming a delete does nothing if the list is empty or
                                    // this channel has already been removed, for example by a
                                    // reload that arrived while the dialog was open.
                                    if (CollectionUtil.isEmpty(messageListTotal) || !messageListTotal.contains(channelInfo)) {
                                        return;
                                    }
                                    IF2_51SettingChannelHidenRequest requestData = new IF2_51SettingChannelHidenRequest();
                                    requestData.setUserId(getLoginUserInfo().getUserId());
                                    requestData.setAuthToken(getLoginUserInfo().getAuthToken());
                                    requestData.setChannelId(channelInfo.getChannelId());
                                    IF2Client.send(context, requestData, new HttpHelp.HttpResponseListener() {
                                        @Override
                                        public void onHttpResponse(CommonResponse responseData, int id) {
                                            // The row is dropped as soon as any response arrives,
                                            // on the UI thread and with the list told. Code 1 then
                                            // reloads the list from the server.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    messageListTotal.remove(channelInfo);
                                                    ((BaseAdapter) lv_message.getAdapter()).notifyDataSetChanged();
                                                    handler.sendEmptyMessage(1);
                                                }
                                            });
                                        }
                                    });
                                }
                            }, "删除该会话");
                            return true;
                        }
                    });
                } else {
                    convertView.setOnLongClickListener(null);
                }
                // Channel id 0 is the id getSysChanelInfo gives the system row. Tapping it opens
                // the local system message list with no network call.
                final ChannelInfo curChannelInfo = channelInfo;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("MessageActivity", "14");
                        if (curChannelInfo.getChannelId() == 0) {
                            ActivityUtil.startActivity(context, SystemMessageListActivity.class, null, 0);
                        } else {
                            IF2_42UserReadedChannelRequest requestData = new IF2_42UserReadedChannelRequest();
                            requestData.setUserId(getLoginUserInfo().getUserId());
                            requestData.setAuthToken(getLoginUserInfo().getAuthToken());
                            requestData.setChannelId(curChannelInfo.getChannelId());
                            // Other channels are first reported as read to the server. The channel
                            // screen opens from the response callback with the row's fields and
                            // the whole ChannelInfo in the bundle, whatever the response says.
                            IF2Client.send(context, requestData, new HttpHelp.HttpResponseListener() {
                                @Override
                                public void onHttpResponse(CommonResponse responseData, int id) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("channelId", curChannelInfo.getChannelId());
                                    bundle.putInt("aclMode", curChannelInfo.getAclMode());
                                    bundle.putString("channelName", curChannelInfo.getChannelName());
                                    bundle.putString("channelPic", curChannelInfo.getChannelPic());
                                    bundle.putInt("subscibeFlag", curChannelInfo.getSubscibeFlag());
                                    bundle.putInt("msgNum", curChannelInfo.getMsgNum());
                                    bundle.putSerializable("channelInfo", curChannelInfo);
                                    ActivityUtil.startActivity(context, ChannelInfoActivity.class, bundle);
                                }
                            });
                        }
                    }
                });
                Log.e("MessageActivity", "15");
                return convertView;
            }
        });
        //消息列表处理初始化
        if (MemoryCache.if240Resp != null && !CollectionUtil.isEmpty(MemoryCache.if240Resp.getChannelList())) {
            dualIf240Resp(MemoryCache.if240Resp);
        } else {
            handler.sendEmptyMessage(1);
        }
        Log.e("MessageActivity", "16");
        //IM消息列表处理初始化
        lv_im = $(R.id.lv_im);
        ll_message = $(R.id.ll_message);
        // Conversation rows show the other user's cached profile at once, then ask the server for
        // a fresh one and repaint the row when it arrives.
        lv_im.setAdapter(new CommonBaseAdapter<Conversation>(context, imList) {
            @Override
            public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, final Conversation imMsg) {
                Log.e("MessageActivity", "17");
                // A new view is inflated on every bind instead of reusing convertView. As a
                // result, the async callbacks below, which capture iv_messageIcon, tv_messageTitle
                // and convertViewTemp, always repaint the row they were created for.
                View convertViewTemp = layoutInflater.inflate(R.layout.activity_message_content_im, null);
                ImageView iv_messageIcon = $(convertViewTemp, R.id.iv_messageIcon);
                TextView tv_messageTitle = $(convertViewTemp, R.id.tv_messageTitle);
                TextView tv_messageTime = $(convertViewTemp, R.id.tv_messageTime);
                TextView tv_messageContent = $(convertViewTemp, R.id.tv_messageContent);
                ImageView iv_reddot = $(convertViewTemp, R.id.iv_reddot);
                MessageContent msgContent = imMsg.getLatestMessage();
                //处理用户信息
                final String targetRongUserId;
                // Picks the other party's id with the login user id as reference. With login 7:
                // sender 7 and target 7 gives 7 (a chat with oneself), sender 9 gives 9, sender 7
                // and target 9 gives 9, and if neither id is usable the result is the empty
                // string.
                if (CommonUtil.isNotEmpty(imMsg.getSenderUserId()) && CommonUtil.isNotEmpty(imMsg.getTargetId())
                        && imMsg.getSenderUserId().equals(imMsg.getTargetId())
                        && imMsg.getSenderUserId().equals(String.valueOf(getLoginUserInfo().getUserId()))) {
                    targetRongUserId = imMsg.getSenderUserId();
                } else if (CommonUtil.isNotEmpty(imMsg.getSenderUserId()) && !String.valueOf(getLoginUserInfo().getUserId()).equals(imMsg.getSenderUserId())) {
                    targetRongUserId = imMsg.getSenderUserId();
                } else if (CommonUtil.isNotEmpty(imMsg.getTargetId()) && !String.valueOf(getLoginUserInfo().getUserId()).equals(imMsg.getTargetId())) {
                    targetRongUserId = imMsg.getTargetId();
                } else {
                    targetRongUserId = "";
                }
                // The profile comes from local storage first. A cached hit paints the avatar and
                // name right away and wires the tap to open the private chat.
                final UserInfo userInfo = ShareUtil.Other.readUserInfo(targetRongUserId);
                if (userInfo != null) {
                    if (CommonUtil.isNotEmpty(userInfo.getHeadPic())) {
                        ImageHelper.getInstance_2().displayImage(userInfo.getHeadPic(), iv_messageIcon);
                    }
                    if (CommonUtil.isNotEmpty(userInfo.getUserName())) {
                        tv_messageTitle.setText(CommonUtil.isEmpty(userInfo.getUserName()) ? "匿名用户" : userInfo.getUserName());
                    }
                    convertViewTemp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RongUtil.getInstance().clearMessagesUnreadStatus(userInfo.getUserId() + "");
                            RongUtil.getInstance().startPrivateChat(context, "" + userInfo.getUserId(), userInfo.getUserName());
                        }
                    });
                    // Even with a cached profile, the server is asked again. A response counts
                    // only if the result code is "0", it has data, and it parses into an
                    // IF2_18OwnerDetailResponse.
                    RongUtil.getInstance().getUserInfo(context, targetRongUserId, new HttpHelp.HttpResponseListener() {
                        @Override
                        public void onHttpResponse(CommonResponse commonResponse, int id) {
                            if (commonResponse == null || !"0".equals(commonResponse.getResultCode()) || commonResponse.getResponseData() == null) {
                                return;
                            }
                            final IF2_18OwnerDetailResponse resp = CommonUtil.parseResponseData((StringMap) commonResponse.getResponseData(), IF2_18OwnerDetailResponse.class);
                            if (resp == null) {
                                return;
                            }
                            final UserInfo userInfoServer = new UserInfo();
                            userInfoServer.setUserId(resp.getUserId());
                            userInfoServer.setTelenetNum(resp.getTelenetNum());
                            userInfoServer.setUserName(resp.getuName());
                            userInfoServer.setHeadPic(resp.getHeadPic());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The row, the stored profile and the Rong registration are
                                    // updated only when the server's non-empty avatar or name
                                    // differs from the cached one. An identical response changes
                                    // nothing.
                                    if (
                                            (
                                                    (CommonUtil.isNotEmpty(userInfoServer.getHeadPic()) &&
                                                            !userInfoServer.getHeadPic().equals(userInfo.getHeadPic()))
                                                            ||
                                                            (CommonUtil.isNotEmpty(userInfoServer.getUserName()) &&
                                                                    !userInfoServer.getUserName().equals(userInfo.getUserName()))
                                            )
                                            ) {
                                        ShareUtil.Other.writeUserInfo(userInfoServer);
                                        RongUtil.registerRongUser(userInfoServer.getUserId() + "", userInfoServer.getUserName(), userInfoServer.getHeadPic());
                                        if (userInfoServer != null && CommonUtil.isNotEmpty(userInfoServer.getHeadPic())) {
                                            ImageHelper.getInstance_2().displayImage(userInfoServer.getHeadPic(), iv_messageIcon);
                                        }
                                        tv_messageTitle.setText(CommonUtil.isEmpty(userInfoServer.getUserName()) ? "匿名用户" : userInfoServer.getUserName());
                                        convertViewTemp.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                RongUtil.getInstance().clearMessagesUnreadStatus(userInfoServer.getUserId() + "");
                                                RongUtil.getInstance().startPrivateChat(context, userInfoServer.getUserId() + "", userInfoServer.getUserName());
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Log.e("MessageActivity", "18");
                    // With no cached profile, the row keeps its layout defaults until the server
                    // answers. The response is then written to storage, registered with Rong and
                    // painted, and the tap listener is attached.
                    RongUtil.getInstance().getUserInfo(context, targetRongUserId, new HttpHelp.HttpResponseListener() {
                        @Override
                        public void onHttpResponse(CommonResponse commonResponse, int id) {
                            if (commonResponse == null || !"0".equals(commonResponse.getResultCode()) || commonResponse.getResponseData() == null) {
                                return;
                            }
                            final IF2_18OwnerDetailResponse resp = CommonUtil.parseResponseData((StringMap) commonResponse.getResponseData(), IF2_18OwnerDetailResponse.class);
                            if (resp == null) {
                                return;
                            }
                            final UserInfo userInfo = new UserInfo();
                            userInfo.setUserId(resp.getUserId());
                            userInfo.setTelenetNum(resp.getTelenetNum());
                            userInfo.setUserName(resp.getuName());
                            userInfo.setHeadPic(resp.getHeadPic());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShareUtil.Other.writeUserInfo(userInfo);
                                    RongUtil.registerRongUser(userInfo.getUserId() + "", userInfo.getUserName(), userInfo.getHeadPic());
                                    if (userInfo != null && CommonUtil.isNotEmpty(userInfo.getHeadPic())) {
                                        ImageHelper.getInstance_2().displayImage(userInfo.getHeadPic(), iv_messageIcon);
                                    }
                                    tv_messageTitle.setText(CommonUtil.isEmpty(userInfo.getUserName()) ? "匿名用户" : userInfo.getUserName());
                                    convertViewTemp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RongUtil.getInstance().clearMessagesUnreadStatus(userInfo.getUserId() + "");
                                            RongUtil.getInstance().startPrivateChat(context, userInfo.getUserId() + "", userInfo.getUserName());
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                // Time and preview come from the conversation itself, independent of the profile
                // lookups above.
                tv_messageTime.setText(CommonUtil.formatDateApp(new Date(imMsg.getSentTime())));
                //处理消息内容
                tv_messageContent.setText(parseIMMessage(msgContent));
                //处理未读消息数量
                RedDotUtil.show(context, iv_reddot, imMsg.getUnreadMessageCount());
                // Deleting drops the conversation locally and hides the section once the list is
                // empty. It then resizes the list and asks RongUtil to remove the private
                // conversation for the resolved target id.
                convertViewTemp.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogUtil.showDelDialog(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("MessageActivity", "19");
                                imList.remove(imMsg);
                                if (imList.isEmpty()) {
                                    ll_message.setVisibility(View.GONE);
                                }
                                ((CommonBaseAdapter) lv_im.getAdapter()).notifyDataSetChanged();
                                ListViewUtil.setListViewHeightBasedOnChildren(lv_im);
                                RongUtil.getInstance().removePrivateConversion(context, targetRongUserId);
                            }
                        }, "删除此聊天记录");
                        return true;
                    }
                });
                return convertViewTemp;
            }
        });
        Log.e("MessageActivity", "20");
        // Code 3 fills the conversation list now that lv_im has its adapter. The stored casts, the
        // broadcast receiver and the polling timer are set up last, after every view they touch
        // exists.
        handler.sendEmptyMessage(3);
        initTempCast();
        addBroadcastReceiver();
        addMessageLoadTask();
        Log.e("MessageActivity", "21");
    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        // Read once per message. Cases 1 and 266 use it for request credentials and for saving the
        // load flag.
        UserInfo userInfo = getLoginUserInfo();
        switch (msg.what) {
            // Requests the banner list; case 234 handles the reply.
            case 0:
                Log.e("MessageActivity", "26");
                IF2_34GetGameInfoRequest requestData234 = new IF2_34GetGameInfoRequest();
                IF2Client.send(context, requestData234, new HttpHelp.HttpResponseListenerSupport(handler));
                break;
            // Requests the user's ordered channel list with the login credentials; case 240
            // handles the reply.
            case 1:
                Log.e("MessageActivity", "27");
                IF2_40GetUserOrderChannelListRequest requestData240 = new IF2_40GetUserOrderChannelListRequest();
                requestData240.setUserId(userInfo.getUserId());
                requestData240.setAuthToken(userInfo.getAuthToken());
                IF2Client.send(context, requestData240, new HttpHelp.HttpResponseListenerSupport(handler));
                break;
            // Welcome loop: while AppConfig allows it, shows the next neighbour from the
            // application's welcome list, slides the text in, and reruns itself 3 seconds after
            // the slide ends. If no neighbour is available, it hides the bar and tries again after
            // 2 seconds.
            case 2:
                Log.e("MessageActivity", "28");
                if (AppConfig.getShowWelcome(context)) {
                    curWelcomeUser = (UserInfo) SanlimiApplication.welcomeListUtil.get();
                    if (null != curWelcomeUser) {
                        ll_welcomehandle.setVisibility(View.VISIBLE);
                        tv_welcomecontent.setText(Html.fromHtml(
                                "<font color=\"#666666\">小区邻居</font>" +
                                        "<font color=\"#00c5d7\"> " + curWelcomeUser.getUserName() + " </font>" +
                                        "<font color=\"#666666\">也注册加邻啦~</font>"
                        ));
                        // The text starts 25dp lower and slides up to its place over a duration of
                        // 100.
                        TranslateAnimation anim = AnimUtil.getTransAnim(0, 0, dip2Px(25f), 0, 100);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                handler.sendEmptyMessageDelayed(2, 3000);
                            }
                        });
                        tv_welcomecontent.startAnimation(anim);
                    } else {
                        ll_welcomehandle.setVisibility(View.GONE);
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                } else {
                    ll_welcomehandle.setVisibility(View.GONE);
                }
                break;
            // Rebuilds the conversation list from RongUtil on the UI thread. A non-empty result
            // replaces imList in place and resizes lv_im. An empty one clears it and hides the
            // section.
            case 3:
                Log.e("MessageActivity", "29");
                List<Conversation> convList = RongUtil.getInstance().getConversationList(context);
                if (!CollectionUtil.isEmpty(convList)) {
                    ll_message.setVisibility(View.VISIBLE);
                    imList.clear();
                    imList.addAll(convList);
                    ((CommonBaseAdapter) lv_im.getAdapter()).notifyDataSetChanged();
                    ListViewUtil.setListViewHeightBasedOnChildren(lv_im);
                } else {
                    imList.clear();
                    ll_message.setVisibility(View.GONE);
                    // The first empty result schedules one more try after 2 seconds. This covers a
                    // conversation list that is still empty when the tab first loads.
                    if (isFirstIM) {
                        handler.sendEmptyMessageDelayed(3, 2000);
                        isFirstIM = false;
                    }
                }
                break;
            // Sent by the polling timer every cycle to fetch system messages.
            case 4:
                Log.e("MessageActivity", "30");
                loadSystemList();
                break;
            // Sent from onResume to wire the add-channel control.
            case 100:
                Log.e("MessageActivity", "31");
                initAddChannelFun();
                break;
            // On error, shows the server message and hides the pager. On success, hides it for an
            // empty list, or otherwise refills picList in place and hands the new list to the
            // adapter before notifying it.
            case 234:
                Log.e("MessageActivity", "32");
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(getActivity(), resultMsg);
                        viewPager.setVisibility(View.GONE);
                    }
                }, new HttpProcesser.OnSuccess<IF2_34GetGameInfoResponse>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(IF2_34GetGameInfoResponse resp) {
                        List<GameInfo> gameList = resp.getGameList();
                        if (CollectionUtil.isEmpty(gameList)) {
                            viewPager.setVisibility(View.GONE);
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                            picList.clear();
                            picList.addAll(gameList);
                            ((CommonPageAdapter<GameInfo>) viewPager.getAdapter()).initView(context, gameList);
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, IF2_34GetGameInfoResponse.class);
                break;
            // On success, rebuilds the channel rows from the response. On error, it falls back to
            // the cached response or, failing that, to a list holding only the system row. Either
            // way the pull-to-refresh spinner is stopped.
            case 240:
                Log.e("MessageActivity", "33");
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        if (MemoryCache.if240Resp != null && !CollectionUtil.isEmpty(MemoryCache.if240Resp.getChannelList())) {
                            dualIf240Resp(MemoryCache.if240Resp);
                        } else {
                            messageListTotal.clear();
                            messageListTotal.add(getSysChanelInfo());
                            ((BaseAdapter) lv_message.getAdapter()).notifyDataSetChanged();
                            ListViewUtil.setListViewHeightBasedOnChildren(lv_message);
                        }
                        if (refreshsv_message != null) {
                            refreshsv_message.onRefreshComplete();
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_40GetUserOrderChannelListResponse>() {
                    @Override
                    public void onSuccess(IF2_40GetUserOrderChannelListResponse resp) {
                        if (resp != null) {
                            dualIf240Resp(resp);
                        }
                        if (refreshsv_message != null) {
                            refreshsv_message.onRefreshComplete();
                        }
                    }
                }, IF2_40GetUserOrderChannelListResponse.class);
                break;
            // Stores each pushed system message as an unread row for the current user, then
            // refreshes the channel list so the system row's unread dot updates.
            case 266:
                Log.e("MessageActivity", "34");
                CommonResponse getSystemListResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(getSystemListResponse, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        Log.e("MessageActivity", resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_66GetSysMsgListResponse>() {
                    @Override
                    public void onSuccess(IF2_66GetSysMsgListResponse resp) {
                        if (resp != null && userInfo != null) {
                            if (!CollectionUtil.isEmpty(resp.getPushList())) {
                                // All rows go in one batch insert into SystemMessage. The userId
                                // and isRead columns written here are the ones getSysChanelInfo
                                // and loadSystemList count on.
                                List<ContentValues> valuesList = new ArrayList<ContentValues>();
                                for (UserPushInfo userPushInfo : resp.getPushList()) {
                                    ContentValues contentVals = new ContentValues();
                                    contentVals.put("serviceType", userPushInfo.getServiceType());
                                    contentVals.put("pushTime", userPushInfo.getPushTime());
                                    contentVals.put("pushTitle", userPushInfo.getPushTitle());
                                    contentVals.put("pushContent", userPushInfo.getPushContent());
                                    contentVals.put("extInfo", userPushInfo.getExtInfo());
                                    contentVals.put("isRead", 0);
                                    // With no login user, the row is tagged with userId -1 and an
                                    // empty telenetNum.
                                    contentVals.put("userId", getLoginUserInfo() == null ? -1 : getLoginUserInfo().getUserId().intValue());
                                    contentVals.put("telenetNum", (getLoginUserInfo() == null ? "" : getLoginUserInfo().getTelenetNum()));
                                    valuesList.add(contentVals);
                                }
                                DBHelper.getInstance(context).insertByBatch("SystemMessage", valuesList);
                                handler.sendEmptyMessage(1);
                            }
                            // A positive push time from the server is saved through
                            // LoadMessageUtil, and loadSystemList reads it back on the next poll
                            // to choose lastGetTime.
                            if (resp.getGetUserPushTime() != null && resp.getGetUserPushTime() > 0) {
                                LoadMessageUtil.saveLoadMessageFlag(getActivity(), userInfo.getUserId(), resp.getGetUserPushTime());
                            }
                        }
                    }
                }, IF2_66GetSysMsgListResponse.class);
                break;
        }
        return false;
    }

    /**
     * Reads every SaveCastInfo row stored for the login user and adds each one, with the current
     * auth token attached, to SaveCastQueue. With no user or user id, it only logs.
     */
    private void initTempCast() {
        Log.e("MessageActivity", "22");
        UserInfo userInfo = getLoginUserInfo();
        if (userInfo != null && userInfo.getUserId() != null) {
            Cursor cursor = DBHelper.getInstance(getActivity())
                    .query("SaveCastInfo", " userId = " + userInfo.getUserId().intValue(),
                            new String[]{"id", "userId", "userName", "uSex", "headPic", "channelId", "channelName", "castType", "castContent", "classCode", "className", "castPic1", "castPic2", "castPic3", "castPic4", "castPic5", "castPic6", "castPic7", "castPic8", "castPic9", "vedioUrl", "vedioPic"}, "id");
            // The loop also stops at once if the query returns a null cursor. Column positions are
            // looked up by name for every field.
            while (cursor != null && cursor.moveToNext()) {
                SaveCastInfo saveCastInfo = new SaveCastInfo();
                saveCastInfo.setCastContent(cursor.getString(cursor.getColumnIndex("castContent")));
                saveCastInfo.setCastPic1(cursor.getString(cursor.getColumnIndex("castPic1")));
                saveCastInfo.setCastPic2(cursor.getString(cursor.getColumnIndex("castPic2")));
                saveCastInfo.setCastPic3(cursor.getString(cursor.getColumnIndex("castPic3")));
                saveCastInfo.setCastPic4(cursor.getString(cursor.getColumnIndex("castPic4")));
                saveCastInfo.setCastPic5(cursor.getString(cursor.getColumnIndex("castPic5")));
                saveCastInfo.setCastPic6(cursor.getString(cursor.getColumnIndex("castPic6")));
                saveCastInfo.setCastPic7(cursor.getString(cursor.getColumnIndex("castPic7")));
                saveCastInfo.setCastPic8(cursor.getString(cursor.getColumnIndex("castPic8")));
                saveCastInfo.setCastPic9(cursor.getString(cursor.getColumnIndex("castPic9")));
                saveCastInfo.setCastType(cursor.getInt(cursor.getColumnIndex("castType")));
                saveCastInfo.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
                saveCastInfo.setChannelName(cursor.getString(cursor.getColumnIndex("channelName")));
                saveCastInfo.setClassCode(cursor.getString(cursor.getColumnIndex("classCode")));
                saveCastInfo.setClassName(cursor.getString(cursor.getColumnIndex("className")));
                saveCastInfo.setHeadPic(cursor.getString(cursor.getColumnIndex("headPic")));
                saveCastInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                saveCastInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                saveCastInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                saveCastInfo.setuSex(cursor.getInt(cursor.getColumnIndex("uSex")));
                saveCastInfo.setVedioPic(cursor.getString(cursor.getColumnIndex("vedioPic")));
                saveCastInfo.setVedioUrl(cursor.getString(cursor.getColumnIndex("vedioUrl")));
                // Rows are queued only if their stored userId equals the login user id, which
                // repeats the query's own filter.
                if (userInfo.getUserId().intValue() == saveCastInfo.getUserId()) {
                    saveCastInfo.setAuthToken(userInfo.getAuthToken());
                    SaveCastQueue.getInstance().add(saveCastInfo);
                }
            }
            // The cursor is closed after the loop, once every row has been read.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            Log.e("MessageActivity", "userInfo为NULL" + userInfo);
        }
        Log.e("MessageActivity", "23");
    }

    /**
     * Rebuilds messageListTotal with the system row first and the server channels after it,
     * refreshes and resizes lv_message, then publishes the new message total. An empty channel
     * list leaves only the system row.
     */
    public void dualIf240Resp(IF2_40GetUserOrderChannelListResponse resp) {
        if (null == messageListTotal) {
            Log.e("MessageActivity", "messageListTotal为NULL");
        }
        List<ChannelInfo> channelListTemp = resp.getChannelList();
        if (!CollectionUtil.isEmpty(channelListTemp)) {
            List<ChannelInfo> tempList = new ArrayList<ChannelInfo>();
            tempList.add(getSysChanelInfo());
            tempList.addAll(channelListTemp);
            messageListTotal.clear();
            messageListTotal.addAll(tempList);
        } else {
            messageListTotal.clear();
            messageListTotal.add(getSysChanelInfo());
        }
        ((BaseAdapter) lv_message.getAdapter()).notifyDataSetChanged();
        ListViewUtil.setListViewHeightBasedOnChildren(lv_message);
        // MemoryCache.channelCount is updated before the broadcast goes out, so receivers of the
        // update action read the new total. The response is then cached, which lets initView show
        // it without a request next time.
        Intent channelIntent = new Intent();
        channelIntent.setAction(HomeActivity2.COM_JIALIN_UPDATE_MSG_COUNT);
        MemoryCache.channelCount = getChannelCount();
        context.sendBroadcast(channelIntent);
        MemoryCache.initIf240Resp(resp);
    }

    /**
     * Adds up msgNum over every row, including the system row. For example, channels with 3, 0 and
     * 2 messages give 5. An empty list gives 0.
     */
    private int getChannelCount() {
        int channelCount = 0;
        if (!CollectionUtil.isEmpty(messageListTotal)) {
            for (ChannelInfo channelInfo : messageListTotal) {
                channelCount += channelInfo.getMsgNum();
            }
            return channelCount;
        } else {
            return channelCount;
        }
    }

    /**
     * Resets the reused system row to id 0 and its fixed name, then sets its unread count to the
     * number of SystemMessage rows for the login user whose isRead is 0.
     */
    public ChannelInfo getSysChanelInfo() {
        sysChangeInfo.setChannelId(0);
        sysChangeInfo.setChannelName("系统消息");
        int count = DBHelper.getInstance(context).queryCount("select 1 from SystemMessage" +
                " where userId=" + getLoginUserInfo().getUserId() + " and isRead=?", new String[]{"0"});
        sysChangeInfo.setNoReadNum(count);
        return sysChangeInfo;
    }

    @Override
    public void onSelectPageInit() {
        Log.e("MessageActivity", "start onSelectPageInit~~~" + CommonUtil.formatDate(new Date()));
        Log.e("MessageActivity", "start onSelectPageInit~~~" + CommonUtil.formatDate(new Date()));
    }

    /**
     * Uses the last space-separated part of the login user's vName. For example, "A B C" gives
     * "C", which is also written to shared preferences. When vName is empty, the value last stored
     * there is used instead, and it may be null.
     */
    private String getUserVName() {
        if (vName == null) {
            if (CommonUtil.isNotEmpty(getLoginUserInfo().getvName())) {
                String vNames[] = getLoginUserInfo().getvName().split(" ");
                vName = vNames[vNames.length - 1];
                ShareUtil.Common.getSharedPreferences(context).edit().putString("vName", vName).commit();
            } else {
                vName = ShareUtil.Common.getSharedPreferences(context).getString("vName", null);
            }
        }
        if (vName == null) {
            Log.e("MessageActivity", "小区名称为空");
        }
        return vName;
    }

    /**
     * Builds the conversation preview. Text is cut by getStringWithLen with a limit of 15, image,
     * voice and MogicMessage content get a coloured label, and any other type, or null, gives an
     * empty span.
     */
    private Spanned parseIMMessage(MessageContent msgContent) {
        Spanned spanned = null;
        if (msgContent instanceof TextMessage) {
            String tempMsg = CommonUtil.getStringWithLen(((TextMessage) msgContent).getContent(), 15);
            spanned = new SpannedString(tempMsg);
        } else if (msgContent instanceof ImageMessage) {
            spanned = Html.fromHtml("<font color=\"#00b2be\">[图片]</font>");
        } else if (msgContent instanceof VoiceMessage) {
            spanned = Html.fromHtml("<font color=\"#00b2be\">[音频]</font>");
        } else if (msgContent instanceof MogicMessage) {
            spanned = Html.fromHtml("<font color=\"#00b2be\">[炸玻璃]</font>");
        } else {
            spanned = new SpannedString("");
        }
        return spanned;
    }

    /**
     * Any broadcast with this action reloads the conversation list via code 3. The receiver is
     * registered on context and unregistered in onDestroyView, so each view creation registers
     * exactly one.
     */
    private void addBroadcastReceiver() {
        IntentFilter filterIM = new IntentFilter();
        filterIM.addAction("com.torratra.UpdateSystemIM");
        broadcastReceiverIM = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.sendEmptyMessage(3);
            }
        };
        context.registerReceiver(broadcastReceiverIM, filterIM);
    }

    /**
     * The timer runs on its own thread and only posts code 4 to the handler, so the system-message
     * fetch itself happens on the handler's thread.
     */
    private void addMessageLoadTask() {
        Log.e("MessageActivity", "24");
        Timer timer = new Timer();
        messageLoadTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(4);
            }
        };
        // The first run comes after 3000 ms, and each later one follows 180123 ms after the
        // previous run, a little over three minutes.
        timer.schedule(task, 3000, 180123L);
        Log.e("MessageActivity", "25");
    }

    /**
     * Requests new system messages for the login user and handles the reply in case 266. It also
     * refreshes the channel list at once if unread system messages already sit in the local table.
     */
    private void loadSystemList() {
        UserInfo loginUserInfo = getLoginUserInfo();
        if (loginUserInfo != null) {
            LoadMessageFlag loadMessageFlag = LoadMessageUtil.getLoadMessageFlag(getActivity(), loginUserInfo.getUserId());
            IF2_66GetSysMsgListRequest getSysMsgListRequest = new IF2_66GetSysMsgListRequest();
            getSysMsgListRequest.setUserId(loginUserInfo.getUserId());
            getSysMsgListRequest.setAuthToken(loginUserInfo.getAuthToken());
            // No saved flag, or a flag of 0, asks for everything with lastGetTime 0. A flag of 1
            // asks only for messages after the saved update time. Any other flag value leaves
            // lastGetTime unset.
            if (loadMessageFlag == null || loadMessageFlag.getLoadAllFlag() == 0) {
                getSysMsgListRequest.setLastGetTime(0L);
            } else if (1 == loadMessageFlag.getLoadAllFlag()) {
                getSysMsgListRequest.setLastGetTime(loadMessageFlag.getLastUpdateTime());
            }
            IF2Client.send(context, getSysMsgListRequest, new HttpHelp.HttpResponseListenerSupport(handler));
            int count = DBHelper.getInstance(context).queryCount("select 1 from SystemMessage" +
                    " where userId=" + getLoginUserInfo().getUserId() + " and isRead=?", new String[]{"0"});
            if (count > 0) {
                handler.sendEmptyMessage(1);
            }
        } else {
            Log.e("MessageActivity", "loginUserInfo为空");
        }
    }

    /**
     * Called for code 100, which onResume sends each time the fragment resumes.
     */
    private void initAddChannelFun() {
        doFunctionCode(context, $(R.id.layout_addChannel), "10000");
    }

    @Override
    public void onResume() {
        Log.e("MessageActivity", "start onResume~~~" + CommonUtil.formatDate(new Date()));
        super.onResume();
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessage(100);
        Log.e("MessageActivity", "end onResume~~~" + CommonUtil.formatDate(new Date()));
    }

    public void jumpLink(String path) {
        if (CommonUtil.isNotEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"))) {
            Bundle bundle = new Bundle();
            bundle.putString("url", path);
            ActivityUtil.startActivity(context, WebViewActivity.class, bundle);
        } else if (CommonUtil.isNotEmpty(path) && path.startsWith("com.torratra")) {
            try {
                // An unknown class name only prints the ClassNotFoundException, and nothing opens.
                ActivityUtil.startActivity(context, Class.forName(path), null, 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (CommonUtil.isNotEmpty(path) && path.startsWith("jialin://")) {
            Intent intent = new Intent();
            Uri uri = Uri.parse(path);
            // Each query parameter is copied into the extras as a string, so the target screen
            // receives every value even when it is not numeric.
            if (!CollectionUtil.isEmpty(uri.getQueryParameterNames())) {
                Bundle bundle = new Bundle();
                for (String key : uri.getQueryParameterNames()) {
                    String paramVal = uri.getQueryParameter(key);
                    bundle.putString(key, paramVal);
                    // A digits-only value such as 42 is put again under the same key as an int.
                    // Because a Bundle keeps one value per key, this replaces the string. A value
                    // too large for an int makes parseInt throw, which is caught, so the string
                    // stays.
                    if (CommonUtil.isNotEmpty(paramVal) && paramVal.matches("[0-9]*")) {
                        try {
                            int paramValInt = Integer.parseInt(paramVal);
                            bundle.putInt(key, paramValInt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (CommonUtil.isNotEmpty(paramVal) && paramVal.matches("[0-9]*.[0-9]*")) {
                        try {
                            double paramValDouble = Double.parseDouble(paramVal);
                            bundle.putDouble(key, paramValDouble);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                intent.putExtras(bundle);
            }
            // The full link is also set as the intent data, so the receiving activity can read the
            // original URI alongside the extras.
            intent.setData(Uri.parse(path));
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        if (broadcastReceiverIM != null) {
            context.unregisterReceiver(broadcastReceiverIM);
            broadcastReceiverIM = null;
        }
        if (messageLoadTimer != null) {
            messageLoadTimer.cancel();
            messageLoadTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        Log.e("MessageActivity", "start onStop~~~" + CommonUtil.formatDate(new Date()));
        ACache mCache = ACache.get(context);
        mCache.put("messageListTotal", (Serializable) messageListTotal);
        mCache.put("imList", (Serializable) imList);
        super.onStop();
        Log.e("MessageActivity", "end onStop~~~" + CommonUtil.formatDate(new Date()));
    }
}
