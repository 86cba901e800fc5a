/*
 * Shows another user's profile page: a header with avatar, name, sex icon, badge and mood line
 * above two tabs, a feed tab and a profile-details tab. initView resolves the user id from the
 * launching intent, falling back to the logged-in user, then posts message 1 to the handler.
 * handleMessageUI sends the owner-detail request, and when the reply comes back as message 218,
 * showUserBaseInfo copies it into villageUserInfo and fills the header. The chat and gift buttons
 * read villageUserInfo, so they only act after that reply has been applied.
 */
package com.torratra.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.DdGivenUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;
import com.torratra.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页（别人）
 */
public class UserIndexActivity extends BaseActivity {

    // 标题
    private String[] titles = {"动态","个人资料"};

    // 页卡装载类
    private List<Fragment> pageList = new ArrayList<Fragment>();
    /**
     * Cached tab fragments: MyAdapter.getItem creates each one on the first request for position 0
     * or 1 and returns the same instance on later calls.
     */
    Fragment afrag;
    Fragment bfrag;

    private ViewPager vp_myIndex;
    private PagerSlidingTabStrip tabs;

    private ImageView iv_userHeader;
    private ImageView iv_userHeaderVip;
    private TextView tv_userName;
    private ImageView iv_userSex;
    private TextView tv_xinqing;

    /**
     * Id of the user whose page is shown; it is sent as villageUserId in the detail request and
     * passed to both tab fragments.
     */
    private Integer villageUserId;

    /**
     * Filled by showUserBaseInfo from the detail reply and cleared each time message 1 starts a
     * new request.
     */
    private UserInfo villageUserInfo;

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void initView() {

        // When checkNetWork fails, no layout is set and no request is sent, so every view field
        // stays null.
        if (checkNetWork(getCommonTitle())) {

            setContentView(R.layout.activity_userindex);

            vp_myIndex = (ViewPager)$(R.id.vp_myIndex);
            tabs = (PagerSlidingTabStrip) $(R.id.tabs);
            iv_userHeader = (ImageView) $(R.id.iv_userHeader);
            iv_userHeaderVip = (ImageView) $(R.id.iv_userHeaderVip);
            tv_userName = (TextView) $(R.id.tv_userName);
            iv_userSex = (ImageView) $(R.id.iv_userSex);
            tv_xinqing = (TextView)$(R.id.tv_xinqing);
            Intent intent = getIntent();

            // 获取上一个页面传递过来的数据
            Bundle bundle;
            // An explicit villageUserId extra wins; otherwise the page shows the logged-in user,
            // or -1 when nobody is logged in.
            if (intent != null && (bundle=intent.getExtras()) != null && bundle.containsKey("villageUserId"))
            {
                villageUserId = bundle.getInt("villageUserId");
            }else{
                villageUserId = getLoginUserInfo() == null ? -1 : getLoginUserInfo().getUserId();
            }

            // Starts the detail request through handleMessageUI case 1 only after the views are
            // bound, so showUserBaseInfo has targets to fill.
            handler.sendEmptyMessage(1);

            pageList.add(new UserIndexDymicFragment(villageUserId,this));
            pageList.add(new UserIndexInfoFragment(villageUserId));

            // 初始化导航栏基础数据
            vp_myIndex.setAdapter(new MyAdapter(getSupportFragmentManager(),titles));

            tabs.setViewPager(vp_myIndex);
            // Opens the tab given by the pageIndex extra, or 0, the feed tab, when that extra is
            // absent.
            if (intent != null)
            {
                bundle = intent.getExtras();
                if(bundle!=null){
                    tabs.setCurrentPager(bundle.getInt("pageIndex",0));
                }
            }
        }
    }

    @Override
    public String getCommonTitle() {
        return "个人主页";
    }

    public void setRongImage() {
    }

    /**
     * villageUserInfo stays null until a successful response fills it.
     */
    public void sendMsg(View view){
        //跳转到单聊页面
        if(villageUserInfo != null) {
            // The chat call takes the target id as a string, so the integer is concatenated with
            // an empty string.
            RongUtil.getInstance().startPrivateChat(this, villageUserInfo.getUserId() + "", villageUserInfo.getUserName());
        }else {
            ToastUtil.showShotToast(curActivity, "数据加载中");
        }
    }

    public void sendPoli(View view){
        // Does nothing until the detail reply has arrived; the sender is the logged-in user and
        // the receiver is the shown user.
        if(villageUserInfo != null) {
            DdGivenUtil.getInstance().brokenGlass(this, getLoginUserInfo().getUserId(), villageUserInfo.getUserId());
        }
    }

    public void playGlass(View view){
        DdGivenUtil.getInstance().playDdGiven();
    }

    /**
     * Two-tab pager adapter whose count and titles come from the array passed in, here 动态 and
     * 个人资料.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this._titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // 按需创建页卡
            Fragment frag = null;
            // Position 0 maps to the feed fragment and 1 to the profile fragment; any other
            // position would return null, but the adapter reports only as many pages as there are
            // titles.
            switch(position)
            {
                case 0: if(afrag == null)
                {
                    afrag = new UserIndexDymicFragment(villageUserId,UserIndexActivity.this);
                }
                    frag=afrag;
                    break;
                case 1:
                    if(bfrag == null)
                    {
                        bfrag = new UserIndexInfoFragment(villageUserId);
                    }
                    frag=bfrag;
                    break;
            }
            return frag;
        }
    }

    /**
     * 处理其他消息
     */
    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            // Builds the owner-detail request from the session: the requester id and token, or -1
            // and an empty token when logged out.
            case 1://请求服务器开始
            {
                IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
                requestData.setUserId(getLoginUserInfo() == null?-1:getLoginUserInfo().getUserId());
                requestData.setAuthToken(getLoginUserInfo() == null?"":getLoginUserInfo().getAuthToken());
                requestData.setVillageUserId(villageUserId != null ? villageUserId : -1);
                // villageUserInfo stays null while the request is in flight.
                villageUserInfo = null;
                // The response listener wraps this activity's handler, so the reply is delivered
                // back to handleMessageUI and handled by case 218 below.
                IF2Client.send(this,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
            }
            break;
            case 218: {//请求服务器结束

                // processHttpMsg parses the message into IF2_18OwnerDetailResponse and calls
                // onSuccess with it, or calls onError with the result code and message, and the
                // message is shown in a toast.
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(curActivity, "获取信息失败，失败原因:" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_18OwnerDetailResponse>() {
                    @Override
                    public void onSuccess(IF2_18OwnerDetailResponse resp) {

                        showUserBaseInfo(resp);
                    }
                }, IF2_18OwnerDetailResponse.class);

            }
            break;

        }
        // Returns false for every message, including the two handled here.
        return false;
    }

    /**
     * A null response leaves villageUserInfo as it was, which is null after message 1.
     */
    private void showUserBaseInfo(final IF2_18OwnerDetailResponse resp){
        if ( resp != null ){

            // A fresh UserInfo is built for each reply, so fields the response lacks start at
            // their defaults instead of keeping older values.
            villageUserInfo = new UserInfo();
            villageUserInfo.setUserId(resp.getUserId());
            // Account takes the same telenetNum value that is also stored under its own setter
            // below.
            villageUserInfo.setAccount(resp.getTelenetNum());
            villageUserInfo.setAuthTime(resp.getAuthTime());
            villageUserInfo.setBirthCity(resp.getBirthCity());
            villageUserInfo.setBirthPlace(resp.getBirthPlace());
            villageUserInfo.setBirthProvince(resp.getBirthProvince());
            villageUserInfo.setChildFlag(resp.getChildFlag());
            villageUserInfo.setChildInfo(resp.getChildInfo());
            villageUserInfo.setCityName(resp.getCityName());
            villageUserInfo.setDesc(resp.getDesc());
            villageUserInfo.setFhInfo(resp.getFhInfo());
            villageUserInfo.setHeadPic(resp.getHeadPic());
            villageUserInfo.setIndustryCode(resp.getIndustryCode());
            villageUserInfo.setIndustryName(resp.getIndustryName());
            villageUserInfo.setJoinTime(resp.getJoinTime());
            villageUserInfo.setLhInfo(resp.getLhInfo());
            villageUserInfo.setMarryFlag(resp.getMarryFlag());
            villageUserInfo.setProvinceName(resp.getProvinceName());
            villageUserInfo.setRegTime(resp.getRegTime());
            villageUserInfo.setTelenetNum(resp.getTelenetNum());
            villageUserInfo.setuCode(resp.getuCode());
            villageUserInfo.setUniversity(resp.getUniversity());
            villageUserInfo.setUserId(resp.getUserId());
            villageUserInfo.setUserKeys(resp.getUserKeys());
            villageUserInfo.setUserMood(resp.getUserMood());
            villageUserInfo.setUserName(resp.getuName());
            villageUserInfo.setUserStatus(resp.getUserStatus());
            villageUserInfo.setuSex(resp.getuSex());
            villageUserInfo.setvCode(resp.getvCode());
            villageUserInfo.setvId(resp.getvId());
            villageUserInfo.setvName(resp.getvName());
            villageUserInfo.setVzLevel(resp.getVzLevel());

            villageUserInfo.setWorkInfo(resp.getWorkInfo());

            // With a head picture, the avatar loads it and a tap opens a preview of that picture;
            // otherwise a placeholder drawable is shown.
            if (CommonUtil.isNotEmpty(resp.getHeadPic())) {
                ImageHelper.getInstance_2().displayImage(resp.getHeadPic(), iv_userHeader);
                iv_userHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPreviewPic(resp.getHeadPic());
                    }
                });
            } else {
                iv_userHeader.setImageResource(R.drawable.headertemp);
            }

            // The badge visibility set here is overridden by the vzLevel check below, so the final
            // state follows vzLevel > 0 alone.
            if (CommonUtil.isNotEmpty(resp.getAuthTime())) {
                iv_userHeaderVip.setVisibility(View.VISIBLE);
            } else {
                iv_userHeaderVip.setVisibility(View.GONE);
            }

            tv_userName.setText(resp.getuName());
            // Sex code 1 selects the male icon, and every other value gets the other icon.
            if (1 == resp.getuSex()) {
                iv_userSex.setImageResource(R.drawable.male);
            } else {
                iv_userSex.setImageResource(R.drawable.famaile);
            }

            if(resp.getVzLevel() != null && resp.getVzLevel() > 0){
                iv_userHeaderVip.setVisibility(View.VISIBLE);
            } else {
                iv_userHeaderVip.setVisibility(View.GONE);
            }

            // Moods longer than 50 characters after trimming go through
            // CommonUtil.getStringWithLen with a limit of 50, followed by an ellipsis, and an
            // empty mood gets a fixed placeholder. For example, 51 non-blank characters take this
            // branch, while 48 characters plus trailing spaces are shown in full.
            if (CommonUtil.isNotEmpty(resp.getUserMood()) && resp.getUserMood().trim().length() > 50) {
                tv_xinqing.setText(CommonUtil.getStringWithLen(resp.getUserMood(),50));
                tv_xinqing.append("...   ");
            } else if(CommonUtil.isNotEmpty(resp.getUserMood())){
                tv_xinqing.setText(resp.getUserMood());
            } else {
                tv_xinqing.setText("这个家伙很懒什么也没有留下");
            }

        }

    }
}
