package com.torratra.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.adapter.find.ListCastAdapter;
import com.torratra.bean.cast.SaveCastInfo;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.CastInfo;
import com.torratra.http.common.UserCastMessage;
import com.torratra.http.request.IF2_41OrderUserChannelRequest;
import com.torratra.http.request.IF2_42UserReadedChannelRequest;
import com.torratra.http.request.IF2_46GetChannelDetailRequest;
import com.torratra.http.request.IF2_55GetChannelCastMessageListRequest;
import com.torratra.http.request.IF2_57GetAppUsedRequest;
import com.torratra.http.request.IF2_61GetChannelCastsRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_46GetChannelDetailResponse;
import com.torratra.http.response.IF2_55GetChannelCastMessageListResponse;
import com.torratra.http.response.IF2_57GetAppUsedResponse;
import com.torratra.http.response.IF2_61GetChannelCastsResponse;
import com.torratra.pulltorefresh.PullToRefreshBase;
import com.torratra.pulltorefresh.PullToRefreshListView;
import com.torratra.queuetask.impl.SaveCastQueue;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ToastUtil;
import com.torratra.util.VersionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows one channel's header, subscribe state, newest message and paged cast list. Network
 * requests are sent from the handler and answered through handleMessageUI.
 */
public class ChannelInfoActivity extends BaseActivity implements View.OnClickListener {

    /** 刚进入该页面，手动加载一次数据 */
    private boolean initDataFlag = false;


    private TextView tv_title;
    private ImageView iv_topmessage;
    private RelativeLayout layout_addCast;
    private ImageView iv_addCastFunction;
    private LinearLayout layout_message;
    private ImageView iv_messageUserPic;
    private TextView tv_messageInfo;
    private LinearLayout layout_channelDetail;

    private ImageView iv_channelPic;
    private TextView tv_channelName;
    private TextView tv_channelAclMode;
    private TextView tv_channelSubBtn;
    private TextView tv_channelSubNum;
    private PullToRefreshListView lv_castList;

    private LinearLayout layout_nonecast;
    private Button bt_addCast;

    private Integer postion;
    /** 频道id */
    private Integer channelId;
    /** 频道名称 */
    private String channelName;
    /** 频道访问级别：0全国可见，1同城可见，2本小区可见 */
    private Integer aclMode;
    /** 频道类型：2互助频道 */
    private Integer channelType;
    /** 频道图片 */
    private String channelPic;
    /** 关注数量 */
    private Integer subscibeNum;
    /** 消息数量 */
    private Integer msgNum;
    /** 0表示未关注，大于0表示已关注 */
    private Integer subscibeFlag;


    private List<CastInfo> castList = new ArrayList<CastInfo>();
    // 分页参数
    private Integer pageBegin = 1;
    /**
     * The same page size is used for the first page and for every page after it.
     */
    private Integer PAGE_SIZE = 12;

    private ListCastAdapter listCastAdapter;



    /**
     * Local command codes, kept apart from the response codes 246, 255, 257 and 261 that
     * handleMessageUI also receives.
     */
    private final int MSG_CHANNELINFO_CLEARNOREAD = 4301;
    private final int MSG_CHANNELINFO_INITADDCASTFUN = 4302;
    private final int MSG_CHANNELINFO_INITCHANNELINFO = 4303;
    private final int MSG_CHANNELINFO_LOADCHANNELCASTLIST = 4304;

    @Override
    protected void onResume() {

        // The first onResume follows initView, which has already queued these loads, so it is
        // skipped. Later resumes refresh the read state, the add-cast icon and the channel header,
        // but not the cast list.
        if (initDataFlag) {
            handler.sendEmptyMessage(MSG_CHANNELINFO_CLEARNOREAD);
            handler.sendEmptyMessage(MSG_CHANNELINFO_INITADDCASTFUN);
            handler.sendEmptyMessage(MSG_CHANNELINFO_INITCHANNELINFO);
        }
        initDataFlag = true;
        super.onResume();
    }

    @Override
    public void initView() {
        // requestWindowFeature must run before setContentView. Android throws if a window feature
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_channelinfo);

        tv_title = (TextView) $(R.id.tv_title);
        iv_topmessage = (ImageView) $(R.id.iv_topmessage);
        layout_addCast = (RelativeLayout) $(R.id.layout_addCast);
        iv_addCastFunction = (ImageView) $(R.id.iv_addCastFunction);

        layout_message = (LinearLayout) $(R.id.layout_message);
        iv_messageUserPic = (ImageView) $(R.id.iv_messageUserPic);
        tv_messageInfo = (TextView) $(R.id.tv_messageInfo);

        layout_channelDetail = (LinearLayout) $(R.id.layout_channelDetail);
        iv_channelPic = (ImageView) $(R.id.iv_channelPic);
        tv_channelName = (TextView) $(R.id.tv_channelName);
        tv_channelAclMode = (TextView) $(R.id.tv_channelAclMode);
        tv_channelSubBtn = (TextView) $(R.id.tv_channelSubBtn);
        tv_channelSubNum = (TextView) $(R.id.tv_channelSubNum);
        lv_castList = (PullToRefreshListView) $(R.id.lv_castList);
        layout_nonecast = (LinearLayout) $(R.id.layout_nonecast);
        bt_addCast = (Button) $(R.id.bt_addCast);



        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_castList.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter wraps castList itself, so castList must be changed in place and never
        // reassigned, or notifyDataSetChanged would show a stale list.
        listCastAdapter = new ListCastAdapter(curActivity, castList);
        listCastAdapter.setReleaseBitMapListener(getReleaseBitMapListener());
        lv_castList.setAdapter(listCastAdapter);

        initEvent();
        initData();
    }

    private void initEvent() {
        layout_addCast.setOnClickListener(this);
        iv_topmessage.setOnClickListener(this);
        layout_message.setOnClickListener(this);
        tv_channelSubBtn.setOnClickListener(this);
        layout_channelDetail.setOnClickListener(this);
        bt_addCast.setOnClickListener(this);
        lv_castList.setOnRefreshListener(new OnCastListRefreshListener());
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so a caller that omits channelId or postion
        // gets channel 0 or position 0.
        channelId = bundle.getInt("channelId");
        postion = bundle.getInt("postion");
        loadData();
    }

    /**
     * Each load is posted to the handler, not called directly. The requests are then sent from
     * handleMessageUI in the posting order.
     */
    private void loadData() {

        /** 第一次需要加载消息阅读状态 */
        handler.sendEmptyMessage(MSG_CHANNELINFO_CLEARNOREAD);
        handler.sendEmptyMessage(MSG_CHANNELINFO_INITADDCASTFUN);
        handler.sendEmptyMessage(MSG_CHANNELINFO_INITCHANNELINFO);
        /** 第一次需要初始化帖子列表 */
        handler.sendEmptyMessage(MSG_CHANNELINFO_LOADCHANNELCASTLIST);

    }

    /** 清除本频道的消息阅读状态 */
    private void clearNoReadNum() {
        UserInfo loginUser = checkLogin();
        if (loginUser == null) {
            return;
        }
        IF2_42UserReadedChannelRequest userReadedChannelRequest = new IF2_42UserReadedChannelRequest();
        userReadedChannelRequest.setAuthToken(loginUser.getAuthToken());
        userReadedChannelRequest.setUserId(loginUser.getUserId());
        userReadedChannelRequest.setChannelId(channelId);
        IF2Client.send(this, userReadedChannelRequest,
                new HttpHelp.HttpResponseListenerSupport(handler));
    }

    private void initAddCastFun() {
        UserInfo loginUserInfo = checkLogin();
        if (loginUserInfo == null) {
            return;
        }
        IF2_57GetAppUsedRequest getAppUsedRequest = new IF2_57GetAppUsedRequest();
        getAppUsedRequest.setVersionCode(VersionUtil.getAppVersionCode(curActivity)+"");
        // The request carries the app version code and the fixed function code "10001". The
        // response decides whether the add-cast icon is shown.
        getAppUsedRequest.setFunctionCode("10001");
        getAppUsedRequest.setUserId(loginUserInfo.getUserId());
        getAppUsedRequest.setAuthToken(loginUserInfo.getAuthToken());
        IF2Client.send(this, getAppUsedRequest,
                new HttpHelp.HttpResponseListenerSupport(handler));
    }

    /** 初始化频道信息 */
    private void initChannelInfo() {
        UserInfo loginUserInfo = checkLogin();
        if (loginUserInfo == null) {
            return;
        }
        IF2_46GetChannelDetailRequest getChannelDetailRequest = new IF2_46GetChannelDetailRequest();
        getChannelDetailRequest.setUserId(loginUserInfo.getUserId());
        getChannelDetailRequest.setChannelId(channelId);
        IF2Client.send(this, getChannelDetailRequest,
                new HttpHelp.HttpResponseListenerSupport(handler));
    }

    private void loadChannelMsgList() {
        UserInfo loginUserInfo = checkLogin();
        if (loginUserInfo == null) {
            return;
        }
        IF2_55GetChannelCastMessageListRequest getChannelCastMessageListRequest = new IF2_55GetChannelCastMessageListRequest();
        getChannelCastMessageListRequest.setChannelId(channelId);
        // Page 1 with size 1 asks only for the newest message.
        getChannelCastMessageListRequest.setPageBegin(1);
        getChannelCastMessageListRequest.setPageSize(1);
        getChannelCastMessageListRequest.setUserId(loginUserInfo.getUserId());
        IF2Client.send(this, getChannelCastMessageListRequest,
                new HttpHelp.HttpResponseListenerSupport(handler));
    }

    private void loadChannelCastList() {

        // Resetting to 1 here is what makes the response handler clear the list instead of
        // appending.
        pageBegin = 1;

        UserInfo loginUserInfo = checkLogin();
        if (loginUserInfo == null) {
            return;
        }
        IF2_61GetChannelCastsRequest getChannelCastsRequest = new IF2_61GetChannelCastsRequest();
        getChannelCastsRequest.setUserId(loginUserInfo.getUserId());
        getChannelCastsRequest.setAuthToken(loginUserInfo.getAuthToken());
        getChannelCastsRequest.setChannelId(channelId);
        getChannelCastsRequest.setPageBegin(pageBegin);
        getChannelCastsRequest.setPageSize(PAGE_SIZE);
        IF2Client.send(this, getChannelCastsRequest,
                new HttpHelp.HttpResponseListenerSupport(handler));
    }

    private void loadMoreChannelCastList() {
        // Raised before sending, so the response handler sees a value above 1 and appends.
        pageBegin = pageBegin + 1;
        UserInfo loginUserInfo = checkLogin();
        if (loginUserInfo == null) {
            pageBegin = pageBegin - 1;
            return;
        }
        IF2_61GetChannelCastsRequest getChannelCastsRequest = new IF2_61GetChannelCastsRequest();
        getChannelCastsRequest.setUserId(loginUserInfo.getUserId());
        getChannelCastsRequest.setAuthToken(loginUserInfo.getAuthToken());
        getChannelCastsRequest.setChannelId(channelId);
        getChannelCastsRequest.setPageBegin(pageBegin);
        getChannelCastsRequest.setPageSize(PAGE_SIZE);
        IF2Client.send(this, getChannelCastsRequest,
                new HttpHelp.HttpResponseListenerSupport(handler));
    }

    /**
	 * 检查用户是否登录，如果没有登录，需要转到登录页面
	 *
	 */
    private UserInfo checkLogin() {
        // When nobody is logged in, the login screen is started with jumpType 1 and null is
        // returned. The caller keeps running after the return.
        UserInfo loginUserInfo = getLoginUserInfo();
        if (loginUserInfo == null) {
            ActivityUtil.startActivity(this, LoginActivity.class, "jumpType",
                    1);// 跳转到登录页面
        }
        return loginUserInfo;
    }

    /**
     * Handles two kinds of message: the local command codes, which send a request, and the
     * response codes, which parse a reply. It returns false on every path.
     */
    @Override
    protected boolean handleMessageUI(Message msg) {

        UserInfo loginUserInfo = getLoginUserInfo();

        switch (msg.what) {

            case 257: {

                CommonResponse getFunctionCodeResponse = genralHttpCommonResponse(msg);
                //通过HttpProcess类来获取请求的返回信息
                HttpProcesser.process(getFunctionCodeResponse, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // Result codes -1 and -2 are ignored without a toast. 257001 shows a toast
                        // and opens login with no extras. 99998 opens login with jumpType 1. Any
                        // other code shows the server message.
                        if ("-1".equals(resultCode) ||
                                "-2".equals(resultCode)) {
                        }else if ("257001".equals(resultCode)) {
                            ToastUtil.showShotToast(ChannelInfoActivity.this, "用户不存在，请重新登录");
                            ActivityUtil.startActivity(ChannelInfoActivity.this, LoginActivity.class, null, 0);
                        }else if ("99998".equals(resultCode)) {
                            ActivityUtil.startActivity(ChannelInfoActivity.this, LoginActivity.class, "jumpType", 1);
                        } else {
                            ToastUtil.showShotToast(resultMsg);
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_57GetAppUsedResponse>() {
                    @Override
                    public void onSuccess(IF2_57GetAppUsedResponse resp) {

                        // A non-empty versionCode in the response hides the add-cast icon. A null
                        // response or an empty value shows it.
                        if(resp!=null && CommonUtil.isNotEmpty(resp.getVersionCode())){
                            iv_addCastFunction.setVisibility(View.GONE);
                        }else{
                            iv_addCastFunction.setVisibility(View.VISIBLE);
                        }
                    }
                }, IF2_57GetAppUsedResponse.class);
                break;
            }

            case 246: {
                CommonResponse getChannelInfoResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(getChannelInfoResponse,
                        new HttpProcesser.OnError() {
                            @Override
                            public void onError(String resultCode,
                                                String resultMsg) {
                                ToastUtil.showShotToast(resultMsg);
                            }
                        },
                        new HttpProcesser.OnSuccess<IF2_46GetChannelDetailResponse>() {
                            @Override
                            public void onSuccess(
                                    IF2_46GetChannelDetailResponse resp) {

                                // These fields are kept for the add-cast, message and subscribe
                                // actions that run after this response.
                                subscibeNum = resp.getSubscibeNum();// 关注人数
                                channelType = resp.getChannelType();// 频道类型
                                aclMode = resp.getAclMode();// 频道访问级别：0全国可见，1同城可见，2本小区可见
                                channelName = resp.getChannelName();
                                channelPic = resp.getChannelPic();
                                subscibeFlag = resp.getSubscibeFlag();
                                msgNum = resp.getMsgNum();

                                // A null subscriber count is shown as "0".
                                tv_channelSubNum
                                        .setText(resp.getSubscibeNum() == null ? "0"
                                                : resp.getSubscibeNum()
                                                .toString());
                                tv_title.setText(channelName);

                                ImageHelper.getInstance_2().showImage(channelPic, iv_channelPic, R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic, ChannelInfoActivity.this, getReleaseBitMapListener());
                                tv_channelName.setText(channelName);

                                // A null aclMode, or any value other than 0, 1 or 2, is shown as
                                // "全国可见".
                                if (aclMode != null) {
                                    switch (aclMode) {
                                        case 0: {// 全国可见
                                            tv_channelAclMode.setText("全国可见");
                                            break;
                                        }
                                        case 1: {// 同城可见
                                            tv_channelAclMode.setText("同城可见");
                                            break;
                                        }
                                        case 2: {// 本小区可见
                                            tv_channelAclMode.setText("本小区可见");
                                            break;
                                        }
                                        default: {// 全国可见
                                            tv_channelAclMode.setText("全国可见");
                                            break;
                                        }
                                    }
                                }else {
                                    tv_channelAclMode.setText("全国可见");
                                }

                                // Only type 1 channels can be unsubscribed. Other types, and a
                                // type 1 channel whose owner is the logged-in user, get a disabled
                                // "取消关注" button. subscibeFlag keeps the server value in these two
                                // branches.
                                if (resp.getChannelType() != 1) {
                                    tv_channelSubBtn
                                            .setBackgroundResource(R.drawable.inactive);
                                    tv_channelSubBtn.setText("取消关注");
                                    tv_channelSubBtn.setClickable(false);
                                }else if(loginUserInfo != null && resp.getUserId().equals(loginUserInfo.getUserId())){//频道负责人不能取关
                                    tv_channelSubBtn.setBackgroundResource(R.drawable.inactive);
                                    tv_channelSubBtn.setText("取消关注");
                                    tv_channelSubBtn.setClickable(false);
                                }else if (resp.getSubscibeFlag() != null && resp.getSubscibeFlag() > 0) {
                                    tv_channelSubBtn
                                            .setBackgroundResource(R.drawable.selector_red_button);
                                    tv_channelSubBtn.setText("取消关注");
                                    tv_channelSubBtn.setClickable(true);
                                    subscibeFlag = 1;
                                }else {
                                    tv_channelSubBtn
                                            .setBackgroundResource(R.drawable.selector_blue_button);
                                    tv_channelSubBtn.setText("关注");
                                    tv_channelSubBtn.setClickable(true);
                                    subscibeFlag = 0;
                                }
                                // The message bar needs the latest message's author picture, so a
                                // one-item message list is requested only when msgNum is above 0.
                                if (resp.getMsgNum() != null
                                        && resp.getMsgNum() > 0) {
                                    layout_message.setVisibility(View.VISIBLE);
                                    loadChannelMsgList();
                                } else {
                                    layout_message.setVisibility(View.GONE);
                                }
                            }
                        }, IF2_46GetChannelDetailResponse.class);
                break;
            }

            case 255: {
                CommonResponse getMsgListResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(getMsgListResponse,
                        new HttpProcesser.OnError() {
                            @Override
                            public void onError(String resultCode,
                                                String resultMsg) {
                                ToastUtil.showShotToast(resultMsg);
                            }
                        },
                        new HttpProcesser.OnSuccess<IF2_55GetChannelCastMessageListResponse>() {
                            @Override
                            public void onSuccess(
                                    IF2_55GetChannelCastMessageListResponse resp) {
                                // A null response or an empty message list hides the bar, even
                                // when the detail response reported messages.
                                if (resp == null
                                        || CollectionUtil.isEmpty(resp
                                        .getUserCastMessages())) {
                                    layout_message.setVisibility(View.GONE);
                                } else {
                                    // The count text shows msgNum from the detail response, not
                                    // the size of this one-item list.
                                    layout_message.setVisibility(View.VISIBLE);

                                    // iv_messageUserPic
                                    if (CommonUtil.isNotEmpty(((UserCastMessage) resp.getUserCastMessages().get(0)).getReplyUserHead())) {

                                        ImageHelper.getInstance_2().showImage(((UserCastMessage) resp.getUserCastMessages().get(0)).getReplyUserHead(), iv_messageUserPic, R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic, ChannelInfoActivity.this, getReleaseBitMapListener());

                                    } else {
                                        // No author picture means the built-in placeholder head is
                                        // shown.
                                        iv_messageUserPic.setImageResource(R.drawable.headertemp);
                                    }
                                    // tv_messageInfo
                                    tv_messageInfo.setText(String.valueOf(msgNum) + " 条消息");
                                }
                            }
                        }, IF2_55GetChannelCastMessageListResponse.class);
                break;
            }

            // 加载频道帖子
            case 261: {
                CommonResponse loadCastListResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(loadCastListResponse,
                        new HttpProcesser.OnError() {
                            @Override
                            public void onError(String resultCode,
                                                String resultMsg) {
                                ToastUtil.showShotToast(resultMsg);
                                if (pageBegin > 1) {
                                    pageBegin = pageBegin - 1;
                                }
                                if(lv_castList!=null){
                                    lv_castList.onRefreshComplete();
                                }
                            }
                        },
                        new HttpProcesser.OnSuccess<IF2_61GetChannelCastsResponse>() {
                            @Override
                            public void onSuccess(
                                    IF2_61GetChannelCastsResponse resp) {

                                // Casts still waiting in the save queue are shown with the server
                                // page. Only entries whose channel id matches this channel are
                                // taken.
                                Iterator<SaveCastInfo> iterator = SaveCastQueue.getInstance().listTask();
                                List<SaveCastInfo> tempSaveCastInfoList = new ArrayList<>();
                                while(iterator.hasNext()){
                                    SaveCastInfo tempSaveCastInfo = iterator.next();
                                    if(tempSaveCastInfo.getChannelId() ==channelId){
                                        tempSaveCastInfoList.add(tempSaveCastInfo);
                                    }
                                }

                                // pageBegin is still 1 only when this response belongs to a
                                // first-page request, because loadChannelCastList resets it and
                                // loadMoreChannelCastList raises it before sending. So a pull-down
                                // replaces the list and a pull-up appends to it.
                                if(pageBegin==1){
                                    castList.clear();
                                    // The empty view appears only when there are no server casts
                                    // and also no queued local casts for this channel. The method
                                    // returns early here, so the refresh indicator has to be
                                    // stopped before the return.
                                    if (CollectionUtil.isEmpty(tempSaveCastInfoList) &&  (resp == null || CollectionUtil.isEmpty(resp.getCastList()))){
                                        layout_nonecast.setVisibility(View.VISIBLE);
                                        lv_castList.setVisibility(View.GONE);
                                        if(lv_castList!=null){
                                            // The pull indicator stays visible until
                                            // onRefreshComplete is called.
                                            lv_castList.onRefreshComplete();
                                        }
                                        return;
                                    }else{
                                        layout_nonecast.setVisibility(View.GONE);
                                        lv_castList.setVisibility(View.VISIBLE);
                                    }
                                }

                                // A null response with nothing queued shows the "no more data"
                                // toast but leaves castList as it was. On page 1, castList was
                                // already cleared above.
                                if(resp == null && CollectionUtil.isEmpty(tempSaveCastInfoList)){
                                    ToastUtil.showShotToast(ChannelInfoActivity.this,
                                            "没有更多的数据了！");
                                }else{

                                    List<CastInfo> list= new ArrayList<>();

                                    // Queued casts become CastInfo rows placed before the server
                                    // rows. Each one is given castId -1, zero counters, and "刚刚"
                                    // as its creation time.
                                    if(!CollectionUtil.isEmpty(tempSaveCastInfoList)){

                                        for (SaveCastInfo saveCastInfo : tempSaveCastInfoList) {

                                            CastInfo tempCastInfo = new CastInfo();

                                            tempCastInfo.setCastContent(saveCastInfo.getCastContent());
                                            // 尚未上传完成的帖子没有服务端id
                                            tempCastInfo.setCastId(-1);
                                            tempCastInfo.setCastMinPic1(saveCastInfo.getCastPic1());
                                            tempCastInfo.setCastMinPic2(saveCastInfo.getCastPic2());
                                            tempCastInfo.setCastMinPic3(saveCastInfo.getCastPic3());
                                            tempCastInfo.setCastMinPic4(saveCastInfo.getCastPic4());
                                            tempCastInfo.setCastMinPic5(saveCastInfo.getCastPic5());
                                            tempCastInfo.setCastMinPic6(saveCastInfo.getCastPic6());
                                            tempCastInfo.setCastMinPic7(saveCastInfo.getCastPic7());
                                            tempCastInfo.setCastMinPic8(saveCastInfo.getCastPic8());
                                            tempCastInfo.setCastMinPic9(saveCastInfo.getCastPic9());

                                            tempCastInfo.setCastPic1(saveCastInfo.getCastPic1());
                                            tempCastInfo.setCastPic2(saveCastInfo.getCastPic2());
                                            tempCastInfo.setCastPic3(saveCastInfo.getCastPic3());
                                            tempCastInfo.setCastPic4(saveCastInfo.getCastPic4());
                                            tempCastInfo.setCastPic5(saveCastInfo.getCastPic5());
                                            tempCastInfo.setCastPic6(saveCastInfo.getCastPic6());
                                            tempCastInfo.setCastPic7(saveCastInfo.getCastPic7());
                                            tempCastInfo.setCastPic8(saveCastInfo.getCastPic8());
                                            tempCastInfo.setCastPic9(saveCastInfo.getCastPic9());
                                            tempCastInfo.setCastType(saveCastInfo.getCastType());

                                            // Queued casts have no server time yet, so a fixed
                                            // "刚刚" label is used.
                                            tempCastInfo.setCreateTime("刚刚");
                                            tempCastInfo.setChannelId(channelId);
                                            tempCastInfo.setChannelName(channelName);
                                            tempCastInfo.setFocusNum(0);
                                            tempCastInfo.setIsFocus(0);
                                            tempCastInfo.setIsPraise(0);
                                            tempCastInfo.setIsStore(0);
                                            tempCastInfo.setPraiseNum(0);
                                            tempCastInfo.setReplyNum(0);
                                            tempCastInfo.setStoreNum(0);

                                            tempCastInfo.setVedioPic(saveCastInfo.getVedioPic());
                                            tempCastInfo.setVedioUrl(saveCastInfo.getVedioUrl());

                                            tempCastInfo.setUserId(saveCastInfo.getUserId());
                                            tempCastInfo.setuName(saveCastInfo.getUserName());
                                            tempCastInfo.setuSex(saveCastInfo.getuSex());
                                            tempCastInfo.setHeadPic(saveCastInfo.getHeadPic());

                                            list.add(tempCastInfo);

                                        }
                                    }


                                    // Channel id and name are written onto every row, queued and
                                    // server alike, from this screen's own fields rather than from
                                    // the response.
                                    if(resp!=null){
                                        list.addAll(resp.getCastList());

                                        for (CastInfo ci : list) {
                                            ci.setChannelId(channelId);
                                            ci.setChannelName(channelName);
                                        }
                                    }

                                    // The merged list can still be empty here, for example when
                                    // the response has an empty cast list on a later page.
                                    if (CollectionUtil.isEmpty(list)) {
                                        ToastUtil.showShotToast(ChannelInfoActivity.this,
                                                "没有更多的数据了！");
                                    } else {
                                        castList.addAll(list);
                                    }

                                }
                                // Called on every path that gets past the early return, so the
                                // list view matches castList and the pull indicator is released.
                                listCastAdapter.notifyDataSetChanged();
                                if(lv_castList!=null){
                                    lv_castList.onRefreshComplete();
                                }
                            }
                        }, IF2_61GetChannelCastsResponse.class);
                break;
            }
            // The local commands only send requests. Their results come back through the response
            // cases above.
            case MSG_CHANNELINFO_LOADCHANNELCASTLIST:{
                loadChannelCastList();
                break;
            }
            case MSG_CHANNELINFO_CLEARNOREAD:{
                clearNoReadNum();
                break;
            }

            case MSG_CHANNELINFO_INITADDCASTFUN:{
                initAddCastFun();
                break;
            }

            case MSG_CHANNELINFO_INITCHANNELINFO:{
                initChannelInfo();
                break;
            }
            default:
                break;
        }

        return false;
    }

    /**
     * Opens the channel message screen with the id, name and type. channelType is unboxed, so this
     * does nothing until the detail response has loaded.
     */
    private void showMessage() {
        if (channelType == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putString("channelName", channelName);
        bundle.putInt("channelType", channelType);
        ActivityUtil.startActivity(this, ChannelMessageActivity.class, bundle);
    }

    private void toAddCast() {

        // channelType is set only by the channel detail response, so nothing happens here until
        // that response has arrived. A null aclMode or subscibeFlag is put into the bundle as 0.
        if(channelType!=null){
            Bundle bundle = new Bundle();
            bundle.putInt("channelId", channelId);
            bundle.putString("channelName", channelName);
            bundle.putInt("aclMode", aclMode == null ? 0 : aclMode);
            bundle.putInt("channelType", channelType);
            bundle.putInt("subscibeFlag", subscibeFlag == null ? 0 : subscibeFlag);

            // Channel type 2 opens the help-cast editor; every other type opens the common editor.
            // Both use request code 14002, which reloads the first page when the editor returns.
            switch (channelType){
                case 2:{
                    ActivityUtil.startActivityForResult(this,AddHelpCastActivity.class, 14002, bundle);

                    break;
                }
                default:{
                    ActivityUtil.startActivityForResult(this, AddCommonCastActivity.class,14002,bundle);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
           case R.id.bt_addCast:
                toAddCast();
                break;
            case R.id.iv_topmessage:
                showMessage();
                break;
            case R.id.layout_addCast:
               toAddCast();
                break;
            case R.id.layout_message:
                showMessage();
                break;

            case R.id.layout_channelDetail:
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", channelId);
                ActivityUtil.startActivity(this, ChannelDetailActivity.class,
                        bundle);
                break;
            case R.id.tv_channelSubBtn:
                UserInfo loginUserInfo = checkLogin();
                IF2_41OrderUserChannelRequest orderUserChannelRequest = new IF2_41OrderUserChannelRequest();
                orderUserChannelRequest.setUserId(loginUserInfo.getUserId());
                orderUserChannelRequest.setAuthToken(loginUserInfo
                        .getAuthToken());
                orderUserChannelRequest.setChannelId(channelId);
                // A null flag counts as not subscribed. The button, flag and count change before
                // the request is sent, and nothing here rolls them back on failure.
                if ((subscibeFlag == null) || (subscibeFlag == 0)) {
                    tv_channelSubBtn
                            .setBackgroundResource(R.drawable.selector_red_button);
                    tv_channelSubBtn.setText("取消关注");

                    subscibeFlag = 1;
                    orderUserChannelRequest.setOpFlag(1);

                    // A null count becomes 1 here, so a first subscribe shows 1, not 0 + 1 on a
                    // missing value.
                    if (subscibeNum == null) {
                        subscibeNum = 1;
                    } else {
                        subscibeNum = subscibeNum + 1;
                    }
                    tv_channelSubNum.setText(subscibeNum.toString());

                    ToastUtil.showShotToast(ChannelInfoActivity.this, "关注成功");

                    IF2Client.send(this, orderUserChannelRequest,
                            new HttpHelp.HttpResponseListenerSupport(handler));
                } else {
                    tv_channelSubBtn
                            .setBackgroundResource(R.drawable.selector_blue_button);
                    tv_channelSubBtn.setText("关注");
                    subscibeFlag = 0;
                    orderUserChannelRequest.setOpFlag(0);

                    // On unsubscribe a null count becomes 0, and a positive count is lowered by
                    // one, so the shown number never drops below 0.
                    if (subscibeNum == null) {
                        subscibeNum = 0;
                    } else {
                        if (subscibeNum > 0) {
                            subscibeNum = subscibeNum - 1;
                        }
                    }
                    tv_channelSubNum.setText(subscibeNum.toString());
                    ToastUtil.showShotToast(ChannelInfoActivity.this, "取消成功");
                    IF2Client.send(this, orderUserChannelRequest,
                            new HttpHelp.HttpResponseListenerSupport(handler));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // A returned cast updates the first local row with the same castId: praise, reply,
            // focus and store state. The loop then stops, since ids are expected to be unique.
            case 14001: {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if ((bundle != null)
                            && (bundle.getSerializable("castInfo") != null)) {
                        CastInfo castInfo = (CastInfo) bundle
                                .getSerializable("castInfo");
                        // An empty castList skips the search, so a returned cast that is not in
                        // the list is dropped.
                        if (!CollectionUtil.isEmpty(castList)) {

                            for (CastInfo castInfoLocal : castList) {
                                if (castInfoLocal.getCastId().equals(castInfo.getCastId())) {
                                    castInfoLocal.setPraiseNum(castInfo.getPraiseNum());
                                    castInfoLocal.setIsPraise(castInfo.getIsPraise());
                                    castInfoLocal.setReplyNum(castInfo.getReplyNum());
                                    castInfoLocal.setIsFocus(castInfo.getIsFocus());
                                    castInfoLocal.setIsStore(castInfo.getIsStore());
                                    if(listCastAdapter!=null){
                                        listCastAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
                break;
            }
            // Any return from either add-cast editor reloads page 1, which also resets pageBegin.
            case 14002: {
                handler.sendEmptyMessage(MSG_CHANNELINFO_LOADCHANNELCASTLIST);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void returnBack(View view) {
        if (curActivity != null) {//直接结束页面
            Intent result = new Intent();
            Bundle bundelResult = new Bundle();
            bundelResult.putInt("channelId", channelId);
            bundelResult.putInt("postion", postion);
            bundelResult.putInt("subscibeFlag", subscibeFlag == null ? 0 : subscibeFlag);
            result.putExtras(bundelResult);
            // RESULT_CANCELED still carries channelId, postion and subscibeFlag, so the caller can
            // update the row at postion. postion is unboxed here, and a null subscibeFlag is sent as 0.
            setResult(RESULT_CANCELED, result);
            curActivity.finish();
        }
    }

    /**
     * Pull-down always restarts from page 1; pull-up requests the page after the current
     * pageBegin.
     */
    class OnCastListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            loadChannelCastList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadMoreChannelCastList();
        }

    }
}
