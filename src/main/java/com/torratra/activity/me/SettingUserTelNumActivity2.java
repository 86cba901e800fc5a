/*
 * Second step of changing the phone number: the user enters a new 11-character number and a
 * 4-character SMS code, and a chain of requests makes the change, with every reply returning
 * through handleMessageUI. gotoNext first looks up the new number (case 260). The lookup's error
 * code 260001 counts as the number being free and triggers the code check (case 229). A successful
 * check calls submit, which saves the profile with the new number (case 207). When the save
 * succeeds, the logged-in user, its file cache and its push alias and tags are updated, and both
 * this screen and SettingUserTelNumActivity close. A Timer drives the resend countdown, gated by
 * isCounting.
 */
package com.torratra.activity.me;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.bean.user.UserInfo;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_27GetSmsCodeRequest;
import com.torratra.http.request.IF2_29SmsCodeCheckRequest;
import com.torratra.http.request.IF2_60GetUserByTelRequest;
import com.torratra.http.request.IF2_7SaveUserInfoRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_25GetUserRongTokenResponse;
import com.torratra.http.response.IF2_29SmsCodeCheckResponse;
import com.torratra.http.response.IF2_60GetUserByTelResponse;
import com.torratra.http.response.IF2_7SaveUserInfoResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.JpushUtil;
import com.torratra.util.LoadingUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SettingUserTelNumActivity2 extends BaseActivity{


    private EditText et_phone,et_code;
    private Button bt_next;
    private TextView tv_send;
    /**
     * Countdown seconds. Each tick shows the value and then decrements it, and it is reset to 30
     * when the countdown runs out.
     */
    private int rsendTime = 30;
    /**
     * True while a countdown runs, so edits to the phone field cannot re-enable send partway
     * through.
     */
    private boolean isCounting = false;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            // Reply to the lookup of the new number sent by gotoNext.
            case 260:
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // Error 260001 is the path that continues: per the inline note, only an
                        // unregistered number can be switched to. So it checks the typed code
                        // against the new number, and the loading dialog stays open for the
                        // requests that follow.
                        if("260001".equals(resultCode)){
                            //新手机号码未注册才能够更换
                            IF2_29SmsCodeCheckRequest requestData = new IF2_29SmsCodeCheckRequest();
                            requestData.setUserTel(et_phone.getText().toString());
                            requestData.setVerifyCode(et_code.getText().toString());
                            requestData.setVerifyType(3);
                            IF2Client.send(curActivity,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
                        }else{
                            LoadingUtil.close();
                            ToastUtil.showShotToast(resultMsg);
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_60GetUserByTelResponse>() {
                    @Override
                    public void onSuccess(IF2_60GetUserByTelResponse resp) {
                        // A successful lookup means the number already has an account, so the flow
                        // stops here, closes the dialog and asks for a different number.
                        LoadingUtil.close();
                        ToastUtil.showLongToast("该手机号码已注册，请更换为未注册的手机号码");
                    }
                }, IF2_60GetUserByTelResponse.class);
                break;
            case 229:
                CommonResponse commonResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // Any check failure ends the flow, so the dialog opened in gotoNext is
                        // closed before the message is shown.
                        LoadingUtil.close();
                        if("229001".equals(resultCode)){
                            ToastUtil.showLongToast("短信验证码错误，请检查后重试");
                        }else if("229002".equals(resultCode)){
                            ToastUtil.showShotToast("该手机号码未获取过短信验证码，请检查后重试");
                        }else{
                            ToastUtil.showShotToast(resultMsg);
                        }

                    }
                }, new HttpProcesser.OnSuccess<IF2_29SmsCodeCheckResponse>() {
                    @Override
                    public void onSuccess(IF2_29SmsCodeCheckResponse resp) {
                        //验证码通过之后
                        submit();
                    }
                }, IF2_29SmsCodeCheckResponse.class);
                break;
            case 207:
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        LoadingUtil.close();
                        // A save failure ends the flow and shows the server's message after a
                        // fixed prefix.
                        ToastUtil.showShotToast(curActivity,"更改号码失败，原因："+resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_7SaveUserInfoResponse>() {
                    @Override
                    public void onSuccess(IF2_7SaveUserInfoResponse resp) {
                        // The local user changes only after the server accepts the save. It gets
                        // the new number plus the auth token and push names from the save
                        // response, and updateUserInfoFileCache then persists them.
                        getLoginUserInfo().setTelenetNum(et_phone.getText().toString());
                        getLoginUserInfo().setAuthToken(resp.getAuthToken());
                        getLoginUserInfo().setPushName(resp.getPushName());
                        getLoginUserInfo().setPushGroupName(resp.getPushGroupName());
                        updateUserInfoFileCache();
                        //处理极光推送
                        Set<String> tags = new HashSet<String>();
                        // The push group name is the only tag, registered together with the
                        // response's pushName as alias and a null callback.
                        tags.add(resp.getPushGroupName());
                        JpushUtil.setAliasAndTags(curActivity,resp.getPushName(),tags,null);
                        LoadingUtil.close();
                        // Closes this screen and calls the static dismiss for the first-step
                        // class, because the change is complete.
                        curActivity.finish();
                        SettingUserTelNumActivity.dismiss(SettingUserTelNumActivity.class);
                    }
                }, IF2_7SaveUserInfoResponse.class);
                break;
            // Reply to a messaging-token request. Success connects with the token when there is
            // one and refreshes the user's id, name and head picture. Both success and error close
            // this screen and dismiss the first step.
            case 225:
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(curActivity,"服务端获取融云IMToken串失败,失败原因："+resultMsg);
                        curActivity.finish();
                        SettingUserTelNumActivity.dismiss(SettingUserTelNumActivity.class);
                    }
                }, new HttpProcesser.OnSuccess<IF2_25GetUserRongTokenResponse>() {
                    @Override
                    public void onSuccess(IF2_25GetUserRongTokenResponse resp) {
                        // Skips the connect when the response or its token is null or empty, but
                        // the profile refresh below still runs.
                        if(resp != null && CommonUtil.isNotEmpty(resp.getImToken())){
                            RongUtil.initConnect(curActivity,resp.getImToken());
                        }
                        RongUtil.getInstance().refreshUserInfo(""+getLoginUserInfo().getUserId(),getLoginUserInfo().getUserName(),getLoginUserInfo().getHeadPic());
                        curActivity.finish();
                        SettingUserTelNumActivity.dismiss(SettingUserTelNumActivity.class);

                    }
                }, IF2_25GetUserRongTokenResponse.class);
                break;
        }
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settingtelnum2);

        et_phone = $(R.id.et_phone);
        tv_send = $(R.id.tv_send);
        et_code = $(R.id.et_code);
        bt_next = $(R.id.bt_next);

        et_phone.addTextChangedListener(new CommonTextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only at exactly 11 characters with no countdown running. The
                // current label text is rewrapped in the enabled or the disabled color, so the
                // wording already shown, prompt or countdown, is kept.
                if(et_phone.getText().toString().length() == 11 && !isCounting){
                    tv_send.setEnabled(true);
                    tv_send.setText(Html.fromHtml("<font color=\"#00b2be\">"+tv_send.getText().toString()+"</font>"));
                }else{
                    tv_send.setEnabled(false);
                    tv_send.setText(Html.fromHtml("<font color=\"#999999\">"+tv_send.getText().toString()+"</font>"));
                }
                // Phone edits also affect Next, which needs both fields to be valid.
                checkSubmitEnable();
            }

        });

        et_code.addTextChangedListener(new CommonTextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSubmitEnable();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty number is rejected here; the watcher above enables this view only
                // at 11 characters.
                if(et_phone.getText().toString().equals("")){
                    ToastUtil.showLongToast(curActivity,"请输入手机号码");
                }else{
                    tv_send.setTextColor(getResources().getColor(R.color.app_font_gray2));
                    // Set before scheduling so that phone edits during the countdown keep send
                    // disabled.
                    isCounting = true;
                    final Timer timer = new Timer();
                    // Same schedule as the first step: the first tick comes after 50 ms and then
                    // every second, with each tick posted to the UI thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable()     // UI thread
                            {
                                @Override
                                public void run() {
                                    // From 30 the label counts down to 0, and the tick that finds
                                    // -1 stops the timer.
                                    if (rsendTime >= 0) {
                                        tv_send.setEnabled(false);
                                        tv_send.setText(Html
                                                .fromHtml("<font color=\"#999999\">重新获取(" + (rsendTime--)
                                                        + ")秒</font>"));
                                    } else {
                                        timer.cancel();
                                        rsendTime = 30;
                                        isCounting = false;
                                        // At the end of the countdown, send is re-enabled when the
                                        // phone field has any text; an empty field leaves it gray
                                        // and disabled.
                                        if(!et_phone.getText().toString().equals("")) {
                                            tv_send.setEnabled(true);
                                            tv_send
                                                    .setText(Html
                                                            .fromHtml("<font color=\"#00b2be\">获取短信验证码</font>"));
                                        }else{
                                            tv_send.setEnabled(false);
                                            tv_send
                                                    .setText(Html
                                                            .fromHtml("<font color=\"#999999\">获取短信验证码</font>"));
                                        }
                                    }
                                }
                            });
                        }
                    }, 50, 1000);
                    IF2_27GetSmsCodeRequest requestData = new IF2_27GetSmsCodeRequest();
                    // The code goes to the newly typed number, with verify type 3 matching the
                    // later check.
                    requestData.setTelNum(et_phone.getText().toString());
                    requestData.setVerifyType(3);
                    IF2Client.send(getCurActivity(), requestData, new HttpHelp.HttpResponseListenerSupport());

                }

            }
        });
    }

    private void checkSubmitEnable(){
        // Next requires exactly 11 phone characters and exactly 4 code characters, for example 11
        // and 3 keeps it disabled.
        if(et_phone.getText().toString().length() ==11 && et_code.getText().toString().length() == 4){
            bt_next.setEnabled(true);
        }else{
            bt_next.setEnabled(false);
        }
    }

    public void gotoNext(View view){

        // The loading dialog opened here is closed by whichever later reply ends the flow.
        LoadingUtil.showLoadingDialog(this);
        //先查询新的手机号码是否已注册，未注册才能进行更换修改
        IF2_60GetUserByTelRequest requestData = new IF2_60GetUserByTelRequest();
        requestData.setTelenetNum(et_phone.getText().toString());
        // The reply arrives as case 260.
        IF2Client.send(this,requestData,new HttpHelp.HttpResponseListenerSupport(handler));

    }

    public void submit(){
        // Copies every profile field from the logged-in user into the save request, so the rest of
        // the profile is sent as currently held, together with the user's auth token.
        UserInfo userInfo = getLoginUserInfo();
        IF2_7SaveUserInfoRequest requestData = new IF2_7SaveUserInfoRequest();
        requestData.setUserId(userInfo.getUserId());
        requestData.setAuthToken(userInfo.getAuthToken());
        requestData.setBirthCity(userInfo.getBirthCity());
        requestData.setBirthPlace(userInfo.getBirthPlace());
        requestData.setBirthProvince(userInfo.getBirthProvince());
        requestData.setChildFlag(userInfo.getChildFlag());
        requestData.setChildInfo(userInfo.getChildInfo());
        requestData.setDesc(userInfo.getDesc());
        requestData.setFhInfo(userInfo.getFhInfo());
        requestData.setHeadPic(userInfo.getHeadPic());
        requestData.setIndustryCode(userInfo.getIndustryCode());
        requestData.setIndustryName(userInfo.getIndustryName());
        requestData.setLhInfo(userInfo.getLhInfo());
        requestData.setMarryFlag(userInfo.getMarryFlag());
        requestData.setuName(userInfo.getUserName());
        requestData.setUniversity(userInfo.getUniversity());
        requestData.setUserMood(userInfo.getUserMood());
        requestData.setUserTel(userInfo.getTelenetNum());
        requestData.setuSex(userInfo.getuSex());
        requestData.setWorkInfo(userInfo.getWorkInfo());
        // Called after the copy from userInfo, so setUserTel receives the new number last.
        requestData.setUserTel(et_phone.getText().toString());
        // The reply arrives as case 207.
        IF2Client.send(this,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
    }




    @Override
    public String getCommonTitle() {
        return "更换手机号码";
    }
}
