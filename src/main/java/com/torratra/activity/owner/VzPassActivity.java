/*
 * Shows the signed-in resident's verification from the cached login user at once. If that user
 * lacks a head picture or verification time, it asks the server for the owner detail (IF2_18). The
 * reply comes back through the handler as message 218. handleMessageUI either handles the error or
 * stores the new name, picture and time on the in-memory login user and redraws through the same
 * showUser method.
 */
package com.torratra.activity.owner;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ToastUtil;

/**
 * 居民认证通过: shown instead of the verification form once the signed-in resident is verified
 * (vzLevel above 0). It shows the head picture, the verified mark, how and when the resident was
 * verified. When the cached user lacks the picture or the time, the owner detail (IF2_18) fills
 * them in.
 */
public class VzPassActivity extends BaseActivity {

    private ImageView imgpass_userhead;
    private ImageView imgpass_uservz;
    private TextView tvpass_authTime;
    private TextView tvpass_locstyle;

    @Override
    public void initView() {
        setContentView(R.layout.activity_vzpass);
        imgpass_userhead = $(R.id.imgpass_userhead);
        imgpass_uservz = $(R.id.imgpass_uservz);
        tvpass_authTime = $(R.id.tvpass_authTime);
        tvpass_locstyle = $(R.id.tvpass_locstyle);
        initData();
    }

    private void initData() {
        UserInfo loginUserInfo = getLoginUserInfo();
        // With no signed-in user, the login screen is opened and nothing is shown or requested.
        if (loginUserInfo == null) {
            ToastUtil.showShotToast(curActivity, "当前登录用户已过期，请重新登录");
            ActivityUtil.startActivity(this, LoginActivity.class, null, 0);
            return;
        }
        // The cached values are shown immediately, so the screen is filled while any request is
        // running.
        showUser(loginUserInfo.getHeadPic(), loginUserInfo.getAuthTime(), loginUserInfo.getVzLevel());
        // The request is sent only when the picture or the time is missing. Otherwise the cache is
        // enough.
        if (CommonUtil.isEmpty(loginUserInfo.getHeadPic()) || CommonUtil.isEmpty(loginUserInfo.getAuthTime())) {
            IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
            requestData.setUserId(loginUserInfo.getUserId());
            requestData.setAuthToken(loginUserInfo.getAuthToken());
            // The owner asked about is the signed-in resident
            requestData.setVillageUserId(loginUserInfo.getUserId());
            // The listener posts the reply to this activity's handler, where case 218 processes
            // it.
            IF2Client.send(curActivity, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
        }
    }

    private void showUser(String headPic, String authTime, Integer vzLevel) {
        if (CommonUtil.isNotEmpty(headPic)) {
            // The headertemp picture stands in both while loading and when loading fails.
            ImageHelper.getInstance_2().showImage(headPic, imgpass_userhead,
                    R.drawable.headertemp, R.drawable.headertemp, this, getReleaseBitMapListener());
        } else {
            imgpass_userhead.setImageResource(R.drawable.headertemp);
        }
        // The verified mark shows only for a vzLevel above 0; a null level hides it.
        imgpass_uservz.setVisibility(vzLevel != null && vzLevel > 0 ? View.VISIBLE : View.GONE);
        tvpass_locstyle.setText("认证方式：小区位置认证");
        // A missing time reads "认证时间：未知".
        tvpass_authTime.setText("认证时间：" + (CommonUtil.isNotEmpty(authTime) ? authTime : "未知"));
    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            // Message 218 carries the reply to the IF2_18 request.
            case 218:
                CommonResponse response = genralHttpCommonResponse(msg);
                HttpProcesser.process(response, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // 218001 and 218002 mean the account is unusable, so login opens. 99998
                        // opens login with jumpType 1. Any other code shows the server's message.
                        if ("218001".equals(resultCode) || "218002".equals(resultCode)) {
                            ToastUtil.showShotToast(curActivity, "用户异常，请更换账号登录");
                            ActivityUtil.startActivity(curActivity, LoginActivity.class, null, 0);
                        } else if ("99998".equals(resultCode)) {
                            ActivityUtil.startActivity(curActivity, LoginActivity.class, "jumpType", 1);
                        } else {
                            ToastUtil.showLongToast(resultMsg);
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_18OwnerDetailResponse>() {
                    @Override
                    public void onSuccess(IF2_18OwnerDetailResponse resp) {
                        // An empty reply leaves the cached values on screen.
                        if (resp == null) {
                            return;
                        }
                        UserInfo loginUser = getLoginUserInfo();
                        if (loginUser != null) {
                            // Kept in memory for this session, as the verification form does
                            loginUser.setUserName(resp.getuName());
                            loginUser.setAuthTime(resp.getAuthTime());
                            loginUser.setHeadPic(resp.getHeadPic());
                        }
                        // If the login user is gone by now, a level of 1 is assumed, so the
                        // verified mark stays visible.
                        showUser(resp.getHeadPic(), resp.getAuthTime(),
                                loginUser == null ? Integer.valueOf(1) : loginUser.getVzLevel());
                    }
                }, IF2_18OwnerDetailResponse.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public String getCommonTitle() {
        return "居民认证";
    }
}
