/*
 * Shows the logged-in user's local channels on the discovery page in up to three fixed slots, plus
 * links for adding a channel and for browsing local or all channels. flushLocalChannel sends a
 * list request for page 1 with a page size of 4. The reply comes back through the handler as
 * message 243, and handleMessageUI parses it and decides how many slots to show. Each filled slot
 * gets its picture, name and subscription label from initChannel1Info, initChannel2Info or
 * initChannel3Info, which also set a click that opens ChannelInfoActivity. The list is requested
 * when the view is created, on every later resume and from onSelectPageInit.
 */
package com.torratra.activity.find;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.PageViewFragment;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.ChannelInfo;
import com.torratra.http.request.IF2_43GetUserVillageChannelListRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_43GetUserVillageChannelListResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ToastUtil;

import java.util.List;

/**
 * 发现页面
 *
 */
public class FindActivity extends PageViewFragment {

    /**
     * 本地频道无
     **/
    private LinearLayout layout_local_none;
    /**
     * Slots for the first three local channels, and the link to the full local list, which is
     * shown only when more than three channels exist.
     */
    private LinearLayout layout_local_1;
    private LinearLayout layout_local_2;
    private LinearLayout layout_local_3;
    private TextView tv_local_more;

    /**
     * 全部频道
     **/
    private LinearLayout layout_all;
    /**
     * Picture, name and subscription label views for slots 1 to 3; each triple is filled by
     * initChannel1Info, initChannel2Info or initChannel3Info.
     */
    private ImageView iv_channelPic_1;
    private ImageView iv_channelPic_2;
    private ImageView iv_channelPic_3;
    private TextView tv_channelName_1;
    private TextView tv_channelName_2;
    private TextView tv_channelName_3;
    private TextView tv_channelSub_1;
    private TextView tv_channelSub_2;
    private TextView tv_channelSub_3;


    /**
     * Stays false until the first onResume, because onCreateView has already loaded; after that,
     * every resume refreshes the channels.
     */
    private boolean initDataFlag = false;//刷新判断标志

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_find, container, false);
        // rootView is set before the view lookups in initView run, and initEvent must come after
        // initView because it attaches listeners to the views found there.
        this.rootView = view;
        initView();
        initEvent();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        if (initDataFlag) {
            loadData();
        }
        initDataFlag = true;
        super.onResume();
    }

    private void initView() {
        layout_local_none = $(R.id.layout_local_none);
        layout_local_1 = $(R.id.layout_local_1);
        layout_local_2 = $(R.id.layout_local_2);
        layout_local_3 = $(R.id.layout_local_3);
        tv_local_more = $(R.id.tv_local_more);
        layout_all = $(R.id.layout_all);
        iv_channelPic_1 = $(R.id.iv_channelPic_1);
        iv_channelPic_2 = $(R.id.iv_channelPic_2);
        iv_channelPic_3 = $(R.id.iv_channelPic_3);
        tv_channelName_1 = $(R.id.tv_channelName_1);
        tv_channelName_2 = $(R.id.tv_channelName_2);
        tv_channelName_3 = $(R.id.tv_channelName_3);
        tv_channelSub_1 = $(R.id.tv_channelSub_1);
        tv_channelSub_2 = $(R.id.tv_channelSub_2);
        tv_channelSub_3 = $(R.id.tv_channelSub_3);
    }

    private void initEvent() {
        // These three views send their clicks to this fragment's onClick; the slot layouts get
        // their own listeners only once data arrives.
        layout_local_none.setOnClickListener(this);
        tv_local_more.setOnClickListener(this);
        layout_all.setOnClickListener(this);

    }

    private void initData() {
        loadData();
    }

    /**
     * A refresh reloads only the local channels; the all-channels entry is a fixed link with
     * nothing to load.
     */
    private void loadData() {
        flushLocalChannel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //添加频道
            case R.id.layout_local_none:
                ActivityUtil.startActivity(context, AddChannelActivity.class, null, 0);
                break;
            //更多本地频道
            case R.id.tv_local_more:
                ActivityUtil.startActivity(context, LocalChannelActivity.class, null, 0);
                break;
            //更多全部频道
            case R.id.layout_all:
                // The all-channels entry opens the same way whether or not any local channels
                // exist.
                ActivityUtil.startActivity(context, AllChannelActivity.class, null, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新本地频道列表
     */
    private void flushLocalChannel() {
        IF2_43GetUserVillageChannelListRequest getUserVillageChannelListRequest = new IF2_43GetUserVillageChannelListRequest();
        // Without a logged-in user, no request is sent and the login screen is opened with
        // jumpType 1 instead.
        UserInfo loginUser = getLoginUserInfo();
        if (loginUser == null) {
            ActivityUtil.startActivity(context, LoginActivity.class, "jumpType", 1);
            return;
        }
        getUserVillageChannelListRequest.setAuthToken(loginUser.getAuthToken());
        getUserVillageChannelListRequest.setUserId(loginUser.getUserId());
        // Asking for four channels while only three slots exist lets the reply show whether more
        // remain: four results show the more link, and three or fewer hide it.
        getUserVillageChannelListRequest.setPageBegin(1);
        getUserVillageChannelListRequest.setPageSize(4);
        // The reply is delivered to handler and processed in handleMessageUI.
        IF2Client.send(context, getUserVillageChannelListRequest, new HttpHelp.HttpResponseListenerSupport(handler));
    }

    @Override
    public void onSelectPageInit() {
        // Selecting this page refreshes the channels as well, so a request can be sent again even
        // when onResume has just sent one.
        flushLocalChannel();

    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            // Message 243 carries the channel list reply; HttpProcesser routes it to onError or to
            // onSuccess with the parsed IF2_43GetUserVillageChannelListResponse.
            case 243: {
                CommonResponse commonResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // Code 242001 shows a user-not-found toast and opens login without extras,
                        // 99998 opens login with jumpType 1, and any other code shows the server's
                        // message as a long toast.
                        if ("242001".equals(resultCode)) {
                            ToastUtil.showShotToast(getActivity(), "用户不存在，请重新登录");
                            ActivityUtil.startActivity(context, LoginActivity.class, null, 0);
                        } else if ("99998".equals(resultCode)) {
                            ActivityUtil.startActivity(context, LoginActivity.class, "jumpType", 1);
                        } else {
                            ToastUtil.showLongToast(getActivity(), resultMsg);
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_43GetUserVillageChannelListResponse>() {
                    @Override
                    public void onSuccess(IF2_43GetUserVillageChannelListResponse resp) {
                        // A null reply is shown like an empty list: only the add-channel prompt is
                        // visible.
                        if (resp == null) {
                            layout_local_none.setVisibility(View.VISIBLE);
                            layout_local_1.setVisibility(View.GONE);
                            layout_local_2.setVisibility(View.GONE);
                            layout_local_3.setVisibility(View.GONE);
                            tv_local_more.setVisibility(View.GONE);
                        } else {
                            List<ChannelInfo> channelInfoList = resp.getChannelList();
                            if (CollectionUtil.isEmpty(channelInfoList)) {
                                layout_local_none.setVisibility(View.VISIBLE);
                                layout_local_1.setVisibility(View.GONE);
                                layout_local_2.setVisibility(View.GONE);
                                layout_local_3.setVisibility(View.GONE);
                                tv_local_more.setVisibility(View.GONE);
                            } else if (channelInfoList.size() > 3) {
                                layout_local_none.setVisibility(View.GONE);
                                layout_local_1.setVisibility(View.VISIBLE);
                                layout_local_2.setVisibility(View.VISIBLE);
                                layout_local_3.setVisibility(View.VISIBLE);
                                tv_local_more.setVisibility(View.VISIBLE);
                                initChannel1Info(channelInfoList.get(0));
                                initChannel2Info(channelInfoList.get(1));
                                initChannel3Info(channelInfoList.get(2));
                            } else if (channelInfoList.size() == 3) {
                                layout_local_none.setVisibility(View.GONE);
                                layout_local_1.setVisibility(View.VISIBLE);
                                layout_local_2.setVisibility(View.VISIBLE);
                                layout_local_3.setVisibility(View.VISIBLE);
                                tv_local_more.setVisibility(View.GONE);
                                initChannel1Info(channelInfoList.get(0));
                                initChannel2Info(channelInfoList.get(1));
                                initChannel3Info(channelInfoList.get(2));
                            } else if (channelInfoList.size() == 2) {
                                layout_local_none.setVisibility(View.GONE);
                                layout_local_1.setVisibility(View.VISIBLE);
                                layout_local_2.setVisibility(View.VISIBLE);
                                layout_local_3.setVisibility(View.GONE);
                                tv_local_more.setVisibility(View.GONE);
                                initChannel1Info(channelInfoList.get(0));
                                initChannel2Info(channelInfoList.get(1));
                            } else if (channelInfoList.size() == 1) {
                                layout_local_none.setVisibility(View.GONE);
                                layout_local_1.setVisibility(View.VISIBLE);
                                layout_local_2.setVisibility(View.GONE);
                                layout_local_3.setVisibility(View.GONE);
                                tv_local_more.setVisibility(View.GONE);
                                initChannel1Info(channelInfoList.get(0));
                            }
                        }
                    }
                }, IF2_43GetUserVillageChannelListResponse.class);
            }
            break;
            default:
                break;
        }

        // Returning false leaves the message unconsumed, whichever case ran.
        return false;
    }

    /**
     * 第一个频道数据
     *
     * @param channelInfo
     */
    private void initChannel1Info(final ChannelInfo channelInfo) {
        // The picture is requested only for a non-empty URL; otherwise the image view is left as
        // it is.
        if (CommonUtil.isNotEmpty(channelInfo.getChannelPic())) {
            ImageHelper.getInstance_2().showImage(channelInfo.getChannelPic(), iv_channelPic_1, R.drawable.album_default_loading_pic,
                    R.drawable.album_default_loading_pic, getActivity(), getReleaseBitMapListener());
        }
        tv_channelName_1.setText(channelInfo.getChannelName());
        // Only a subscibeFlag of exactly 1 shows the subscription label; any other value hides it.
        if (channelInfo.getSubscibeFlag() == 1) {
            tv_channelSub_1.setVisibility(View.VISIBLE);
        } else {
            tv_channelSub_1.setVisibility(View.GONE);
        }
        // The listener captures this channelInfo and replaces the previous one, so after a refresh
        // a tap opens the channel now shown in slot 1.
        layout_local_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //频道信息
                Bundle bundle = new Bundle();
                // ChannelInfoActivity receives these six channel fields under these keys.
                bundle.putInt("channelId", channelInfo.getChannelId());
                bundle.putInt("aclMode", channelInfo.getAclMode());
                bundle.putString("channelName", channelInfo.getChannelName());
                bundle.putString("channelPic", channelInfo.getChannelPic());
                bundle.putInt("subscibeFlag", channelInfo.getSubscibeFlag());
                bundle.putInt("msgNum", channelInfo.getMsgNum());
                ActivityUtil.startActivity(getActivity(), ChannelInfoActivity.class, bundle);
            }
        });
    }

    /**
     * 第二个频道数据
     *
     * @param channelInfo
     */
    private void initChannel2Info(final ChannelInfo channelInfo) {
        // Works like initChannel1Info but fills the second slot's views; it is called only when at
        // least two channels were returned.
        if (CommonUtil.isNotEmpty(channelInfo.getChannelPic())) {
            ImageHelper.getInstance_2().showImage(channelInfo.getChannelPic(), iv_channelPic_2, R.drawable.album_default_loading_pic,
                    R.drawable.album_default_loading_pic, getActivity(), getReleaseBitMapListener());
        }
        tv_channelName_2.setText(channelInfo.getChannelName());
        if (channelInfo.getSubscibeFlag() == 1) {
            tv_channelSub_2.setVisibility(View.VISIBLE);
        } else {
            tv_channelSub_2.setVisibility(View.GONE);
        }
        // Replaced on every refresh that shows slot 2; while slot 2 is gone, its old listener
        // stays but cannot be reached.
        layout_local_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //频道信息
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", channelInfo.getChannelId());
                bundle.putInt("aclMode", channelInfo.getAclMode());
                bundle.putString("channelName", channelInfo.getChannelName());
                bundle.putString("channelPic", channelInfo.getChannelPic());
                bundle.putInt("subscibeFlag", channelInfo.getSubscibeFlag());
                bundle.putInt("msgNum", channelInfo.getMsgNum());
                ActivityUtil.startActivity(getActivity(), ChannelInfoActivity.class, bundle);
            }
        });
    }

    /**
     * 第三个频道数据
     *
     * @param channelInfo
     */
    private void initChannel3Info(final ChannelInfo channelInfo) {
        // Works like initChannel1Info for the third slot; it is called for three or more channels,
        // including when the more link is shown.
        if (CommonUtil.isNotEmpty(channelInfo.getChannelPic())) {
            ImageHelper.getInstance_2().showImage(channelInfo.getChannelPic(), iv_channelPic_3, R.drawable.album_default_loading_pic,
                    R.drawable.album_default_loading_pic, getActivity(), getReleaseBitMapListener());
        }
        tv_channelName_3.setText(channelInfo.getChannelName());
        if (channelInfo.getSubscibeFlag() == 1) {
            tv_channelSub_3.setVisibility(View.VISIBLE);
        } else {
            tv_channelSub_3.setVisibility(View.GONE);
        }
        // Passes the same six extras as the other slots, under the same keys.
        layout_local_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //频道信息
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", channelInfo.getChannelId());
                bundle.putInt("aclMode", channelInfo.getAclMode());
                bundle.putString("channelName", channelInfo.getChannelName());
                bundle.putString("channelPic", channelInfo.getChannelPic());
                bundle.putInt("subscibeFlag", channelInfo.getSubscibeFlag());
                bundle.putInt("msgNum", channelInfo.getMsgNum());
                ActivityUtil.startActivity(getActivity(), ChannelInfoActivity.class, bundle);
            }
        });
    }
}
