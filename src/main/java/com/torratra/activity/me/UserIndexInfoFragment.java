/*
 * Shows the profile-details tab of a user page: registration and join dates, village and its
 * verification, hometown, industry, interest tags, and marital and child status. onCreateView
 * inflates the layout and initView binds the labels, then posts message 1. That message sends a
 * separate owner-detail request for villageUserId, and the reply, handled as message 218, fills
 * the labels directly.
 */
package com.torratra.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.framework.BaseFragment;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ToastUtil;

import java.util.List;

/**
 * 个人资料
 */
public class UserIndexInfoFragment extends BaseFragment {

    private TextView tv_regtime;
    private TextView tv_village;
    private TextView tv_jointime;
    private TextView tv_villagevip;
    private TextView tv_guxiang;
    private TextView tv_hangye;
    private TextView tv_xingqu;
    private LinearLayout ll_xingqulist;
    private TextView tv_ganqing;
    private TextView tv_tv_child;

    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * the request sends -1.
     */
    private Integer villageUserId;

    @Override
    public void onClick(View arg0) {
    }

    /**
     * Leaves villageUserId null, so a fragment built this way requests user -1.
     */
    public UserIndexInfoFragment() {
    }

    public UserIndexInfoFragment(Integer villageUserId){
        this.villageUserId = villageUserId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_userindexinfo, container, false);

        // Runs right after inflation, so every label exists before the request that initView posts
        // is answered.
        initView();

        return rootView;
    }

    private void initView(){
        tv_regtime = (TextView)$(R.id.tv_regtime);
        tv_village = (TextView) $(R.id.tv_village);
        tv_jointime = (TextView) $(R.id.tv_jointime);
        tv_villagevip = (TextView) $(R.id.tv_villagevip);
        tv_guxiang = (TextView) $(R.id.tv_guxiang);
        tv_hangye = (TextView) $(R.id.tv_hangye);
        tv_xingqu = (TextView) $(R.id.tv_xingqu);
        ll_xingqulist = (LinearLayout) $(R.id.ll_xiangqulist);
        tv_ganqing = (TextView) $(R.id.tv_ganqing);
        tv_tv_child = (TextView) $(R.id.tv_child);

        // Posted only after all labels are bound, so the reply handler has its targets.
        handler.sendEmptyMessage(1);
    }

    /**
     * 处理其他消息
     */
    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            case 1://请求服务器开始
            {

                IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
                // A logged-out session sends id -1 and an empty token, and a null villageUserId is
                // sent as -1.
                requestData.setUserId(getLoginUserInfo() == null?-1:getLoginUserInfo().getUserId());
                requestData.setAuthToken(getLoginUserInfo() == null?"":getLoginUserInfo().getAuthToken());
                requestData.setVillageUserId(villageUserId != null ? villageUserId : -1);
                IF2Client.send(context,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
            }
            break;
            case 218: {//请求服务器结束

                // On failure the result message is toasted and the labels keep their inflated
                // content.
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(getActivity(), "获取信息失败，失败原因:" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_18OwnerDetailResponse>() {
                    @Override
                    public void onSuccess(IF2_18OwnerDetailResponse resp) {

                        if ( resp != null ){

                            tv_regtime.setText(CommonUtil.formateDataYMD(resp.getRegTime()));
                            tv_village.setText(resp.getvName());
                            tv_jointime.setText(CommonUtil.formateDataYMD(resp.getJoinTime()));
                            // Shows verified with the formatted auth date only when vzLevel is
                            // above 0 and authTime is set; every other case shows unverified.
                            if(resp.getVzLevel() != null && resp.getVzLevel() > 0) {
                                tv_villagevip.setText(resp.getAuthTime() == null ? "未认证" : "已认证("+CommonUtil.formateDataYMD(resp.getAuthTime())+")");
                            } else {
                                tv_villagevip.setText("未认证");
                            }
                            // Hometown joins province and city with a dash, so province A with
                            // city B gives A-B; an empty city leaves the province alone.
                            String guxiang = resp.getProvinceName();
                            if(CommonUtil.isNotEmpty(resp.getCityName())) {
                                guxiang += "-"+resp.getCityName();
                            }
                            tv_guxiang.setText(guxiang);
                            tv_hangye.setText(resp.getIndustryName());


                            List<String> keyList = resp.getUserKeys();
                            // An empty key list shows the single tv_xingqu label in place of the
                            // tag row.
                            if(CollectionUtil.isEmpty(keyList)){
                                tv_xingqu.setVisibility(View.VISIBLE);
                                ll_xingqulist.setVisibility(View.GONE);
                            }else{
                                tv_xingqu.setVisibility(View.GONE);
                                ll_xingqulist.setVisibility(View.VISIBLE);

                                // Each interest becomes a 13sp grey TextView with 10dp side
                                // padding and a 6dp left margin, appended to the row in list
                                // order.
                                for (int i = 0; i < keyList.size(); i++){
                                    TextView textView = new TextView(context);
                                    textView.setText(keyList.get(i));
                                    textView.setTextColor(Color.parseColor("#666666"));
                                    textView.setTextSize(13);
                                    textView.setPadding(dip2Px(10),0,dip2Px(10),0);
                                    textView.setBackgroundResource(R.drawable.moviefootball);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    lp.setMargins(dip2Px(6), 0, 0, 0);
                                    textView.setLayoutParams(lp);

                                    ll_xingqulist.addView(textView);
                                }
                            }

                            // getMarry and getChild turn the numeric flags from the response into
                            // the text shown.
                            tv_ganqing.setText(getMarry(resp.getMarryFlag()));
                            tv_tv_child.setText(getChild(resp.getChildFlag()));
                        }



                    }
                }, IF2_18OwnerDetailResponse.class);

            }
            break;

        }
        // Returns false for every message, handled or not.
        return false;
    }
}
