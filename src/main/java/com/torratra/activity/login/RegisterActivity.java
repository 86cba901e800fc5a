/*
 * Runs the phone-number sign-up screen: it validates the phone, SMS code and password fields as
 * they are typed, runs a resend countdown for the SMS code, and submits a registration request. A
 * new account hands off to RegisterActivity2 with the user id, hashed password and phone number. A
 * number the server reports as already registered instead starts a chained login: IM token
 * request, IM connect, user-info request, cache update and a jump to HomeActivity2. Each hop of
 * that chain is a message sent through the shared handler and dispatched in handleMessageUI. The
 * countdown state in rsendTime and sendTimer is shared by the resend button, the phone watcher and
 * onDestroy.
 */
package com.torratra.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.ShareUtil;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_1UserRegisterRequest;
import com.torratra.http.request.IF2_25GetUserRongTokenRequest;
import com.torratra.http.request.IF2_27GetSmsCodeRequest;
import com.torratra.http.request.IF2_8GetUserInfoRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_1UserRegisterResponse;
import com.torratra.http.response.IF2_25GetUserRongTokenResponse;
import com.torratra.http.response.IF2_27GetSmsCodeResponse;
import com.torratra.http.response.IF2_8GetUserInfoResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.LoadingUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.PatternSyntaxException;

/**
 * 用户注册
 *
 */
public class RegisterActivity extends BaseActivity {

    /** 下一步骤  */
    private Button b_next;
    /**
     * Seconds left in the resend countdown. It is reset to 30 when the countdown ends, so each new
     * countdown starts from the same value.
     */
    private int rsendTime = 30;
    /**
     * Non-null only while a countdown is running. The phone watcher reads it to keep the resend
     * button disabled until the countdown finishes.
     */
    private Timer sendTimer;
    /**
     * Resend-code button. It is enabled only when no countdown is running and the trimmed phone
     * number is 11 characters long.
     */
    private TextView r_send;
    private EditText et_username;
    private EditText et_password;
    private EditText et_code;//验证码
    private TextView useragreement;
    // 是否显示密码
    private ImageView iv_showpassword;
    /**
     * Kept so the anonymous listeners and HTTP callbacks can pass this activity where an Activity
     * is needed.
     */
    private Activity curActivity;

    /**
     * Agreement sentence with its colour and underline spans applied, built once in initView.
     */
    SpannableString msp = null;

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        // Wires every widget and listener. The layout must be set before any findViewById call, or
        // the lookups return null.
        setContentView(R.layout.activity_register);
        curActivity = this;
        b_next = (Button)findViewById(R.id.tv_next);
        r_send = (TextView)findViewById(R.id.r_send);
        et_username = (EditText)findViewById(R.id.et_username);
        et_password = (EditText)findViewById(R.id.et_password);
        et_code = (EditText)findViewById(R.id.et_code);
        useragreement = (TextView)findViewById(R.id.useragreement);
        iv_showpassword = $(R.id.iv_showpassword);
        String str = "点击注册，即表示您已阅读并同意《加邻服务协议》  ";
        msp = new SpannableString(str);
        // 设置字体颜色
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#00b2be")), 15, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The string is 25 characters long. The colour span above covers indices 15 to 23, the
        // bracketed title plus one trailing space. This underline covers indices 16 to 21, the
        // title without its brackets, so editing the sentence means recounting both ranges.
        msp.setSpan(new UnderlineSpan(), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        useragreement.setText(msp);

        // 设置TextView可点击
        useragreement.setClickable(true);
        // A tap anywhere on the sentence opens the agreement screen. The spans are only styling,
        // not separate clickable links.
        useragreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
        useragreement.setMovementMethod(LinkMovementMethod.getInstance());

        // Re-evaluated on each phone edit, so both the resend button and the next button track the
        // current input.
        et_username.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The sendTimer check keeps the button greyed out during a countdown even when the
                // number becomes valid. For example, 11 digits typed at second 20 of the countdown
                // still leave it disabled.
                if (sendTimer == null && et_username.getText().toString().trim().length() == 11) {
                    r_send.setEnabled(true);
                    // Wraps the button's current text in a colour tag. This keeps whatever label
                    // it has, including a countdown label, and only changes the colour.
                    r_send.setText(Html.fromHtml("<font color=\"#00b2be\">" + r_send.getText().toString() + "</font>"));
                }else {
                    r_send.setEnabled(false);
                    r_send.setText(Html.fromHtml("<font color=\"#999999\">" + r_send.getText().toString() + "</font>"));
                }
                checkSubmitButton();
            }
        });

        // Only the next button depends on the code field, so no other state is touched here.
        et_code.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSubmitButton();
            }
        });

        et_password.addTextChangedListener(new CommonTextWatcher() {
            // Removes every space character. The regex is a single literal space, so tabs and
            // other whitespace are left in.
            public String stringFilter(String str) throws PatternSyntaxException {
                String regEx = " ";
                return str.replaceAll(regEx, "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 不允许输入空格的处理
                String name = et_password.getText().toString();
                String nameFilter = stringFilter(name);
                // Rewrites the field only when a space was actually removed. setText fires this
                // watcher again, but the second pass finds no space and stops, so there is no
                // endless loop.
                if (!name.equals(nameFilter)) {
                    et_password.setText(nameFilter);
                }
                // Moves the cursor to the end after every change, including after a space is
                // stripped out of the middle of the text.
                et_password.setSelection(et_password.length());
                checkSubmitButton();
            }
        });

        //重新获取验证码
        r_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only an empty field is rejected here. Length is not checked again, because the
                // button is enabled only for 11-character numbers.
                if (et_username.getText().toString().equals("")) {
                    ToastUtil.showShotToast(RegisterActivity.this, "请输入手机号码");
                    return;
                }else{
                    r_send.setTextColor(getResources().getColor(R.color.app_font_gray2));
                    // Kept in a final local so the task can cancel its own timer. It is also
                    // stored in sendTimer so other code can see that a countdown is active.
                    final Timer timer = new Timer();
                    sendTimer = timer;
                    // The task runs on the timer's background thread, so all view changes are
                    // posted to the UI thread.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With a start of 30, the ticks show 30 down to 0, which is 31
                                    // labels. The next tick finds -1 and ends the countdown,
                                    // roughly 31 seconds after the click.
                                    if (rsendTime >= 0) {
                                        r_send.setEnabled(false);
                                        r_send.setText(Html.fromHtml("<font color=\"#999999\">重新获取(" + rsendTime + ")秒</font>"));
                                        rsendTime--;
                                    } else {
                                        // Cancelling, clearing sendTimer and resetting rsendTime
                                        // together let the next click start a fresh countdown and
                                        // let the phone watcher enable the button again.
                                        timer.cancel();
                                        sendTimer = null;
                                        rsendTime = 30;
                                        // When the countdown ends, the button is re-enabled only
                                        // if the field still holds an 11-character number.
                                        // Otherwise it returns to the grey default label.
                                        if (et_username.getText().toString().equals("") || (et_username.getText().toString().trim().length() != 11)) {
                                            r_send.setEnabled(false);
                                            r_send.setText(Html.fromHtml("<font color=\"#999999\">获取短信验证码</font>"));
                                            return;
                                        }
                                        r_send.setEnabled(true);
                                        r_send.setText(Html.fromHtml("<font color=\"#00b2be\">获取短信验证码</font>"));
                                    }
                                }
                            });
                        }
                    };
                    //设置定时器
                    timer.schedule(task, 50, 1000);
                    // The countdown starts before the request is sent, so it runs even when the
                    // SMS request later fails.
                    IF2_27GetSmsCodeRequest requestData = new IF2_27GetSmsCodeRequest();
                    requestData.setTelNum(et_username.getText().toString());
                    requestData.setVerifyType(0);
                    // The reply is delivered to the handler and handled by the 227 case of
                    // handleMessageUI, which only shows a toast.
                    IF2Client.send(getCurActivity(), requestData, new HttpHelp.HttpResponseListenerSupport(handler));
                }
            }
        });

        //下一步完善个人信息
        b_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run phone, then password, then code, and the first empty field stops
                // the submit. Length rules are enforced earlier through checkSubmitButton.
                if (et_username.getText().toString().equals("")) {
                    ToastUtil.showShotToast(RegisterActivity.this, "请输入手机号码！");
                    return;
                }
                if (et_password.getText().toString().equals("")) {
                    ToastUtil.showShotToast(RegisterActivity.this, "请输入密码！");
                    return;
                }
                if (et_code.getText().toString().equals("")) {
                    ToastUtil.showShotToast(RegisterActivity.this, "请输入验证码！");
                    return;
                }

                // The password is sent as an MD5 hash, never as typed text.
                IF2_1UserRegisterRequest requestData = new IF2_1UserRegisterRequest();
                requestData.setStepType(1);
                requestData.setTelenetNum(et_username.getText().toString());
                //将密码MD5
                requestData.setPassWord(CommonUtil.toMd5(et_password.getText().toString()));
                requestData.setSmsCode(et_code.getText().toString());
                // The loading dialog opened here is closed on every path inside the response
                // callback.
                LoadingUtil.showLoadDialog(getCurActivity(), 1);
                IF2Client.send(getCurActivity(), requestData, new HttpHelp.HttpResponseListener() {
                    @Override
                    public void onHttpResponse(final CommonResponse responseData, int requestType) {
                        // The HTTP callback may arrive off the UI thread, so the whole result
                        // handling is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        // A null response or a missing result code counts as failure. A "0" code
                        // with a user id of 0 or less also ends in the same failure toast.
                        if(responseData != null && responseData.getResultCode()!=null){
                            if("0".equals(responseData.getResultCode())){
                                LoadingUtil.close();
                                IF2_1UserRegisterResponse tempData = parseCommonResponseData(responseData,IF2_1UserRegisterResponse.class);
                                if(tempData != null && tempData.getUserId()>0){
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("userId", tempData.getUserId());
                                    // Hashes the current field text again. This matches what was
                                    // sent only if the password has not been edited while the
                                    // request was pending.
                                    bundle.putString("passWord", CommonUtil.toMd5(et_password.getText().toString()));
                                    bundle.putString("telenetNum", et_username.getText().toString());
                                    ActivityUtil.startActivity(curActivity, RegisterActivity2.class, bundle);
                                }else{
                                    ToastUtil.showShotToast(RegisterActivity.this, "注册失败!");
                                }
                                //若后端返回21000，则直接登陆
                            }else if("21000".equals(responseData.getResultCode())){
                                ToastUtil.showShotToast(RegisterActivity.this,"该用户已经注册过,2秒后为您直接登录");
                                // Copies the login fields from the response into the shared login
                                // info. Message 1 then starts the chain: IM token request, IM
                                // connect, user-info request, home screen.
                                IF2_1UserRegisterResponse resp = parseCommonResponseData(responseData, IF2_1UserRegisterResponse.class);
                                getLoginUserInfo().setAuthToken(resp.getAuthToken());
                                getLoginUserInfo().setPassWord(et_password.getText().toString());
                                getLoginUserInfo().setPushGroupName(resp.getPushGroupName());
                                getLoginUserInfo().setPushName(resp.getPushName());
                                getLoginUserInfo().setTelenetNum(et_username.getText().toString());
                                getLoginUserInfo().setUserId(resp.getUserId());
                                getLoginUserInfo().setvId(resp.getvId());
                                getLoginUserInfo().setvName(resp.getvName());
                                getLoginUserInfo().setVzLevel(resp.getVzLevel());
                                //登陆成功，跳到主界面上
                                handler.sendEmptyMessage(1);
                            }else{
                                // Any other result code shows the server's own message.
                                LoadingUtil.close();
                                ToastUtil.showShotToast(RegisterActivity.this, responseData.getResultMsg());
                            }
                        } else {
                            LoadingUtil.close();
                            ToastUtil.showShotToast(RegisterActivity.this, "注册失败!");
                        }
                        // Runs after every branch, so the dialog closes right away even while the
                        // already-registered login chain continues in the background.
                        LoadingUtil.close();
                        }
                        });
                    }
                });
            }
        });
    }

    /**
     * Left empty: all setup happens in initView.
     */
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its task no longer posts updates to the views of a
        // destroyed activity.
        if (sendTimer != null) {
            sendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean isExistSystem() {
        return true;
    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        // Codes 208, 225 and 227 carry HTTP replies routed through the handler. Codes 1 and 2 are
        // internal steps of the already-registered login chain. The chain order is 1, then 225,
        // then 2, then 208.
        switch (msg.what) {
            // Last step of the chain: the user-info reply.
            case 208:
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        LoadingUtil.close();
                        ToastUtil.showShotToast(RegisterActivity.this, "获取登陆用户信息详情失败，失败原因：" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_8GetUserInfoResponse>() {
                    @Override
                    public void onSuccess(IF2_8GetUserInfoResponse resp) {
                        // A null success body does nothing, so the user stays on this screen with
                        // no message.
                        if (resp != null) {
                            //1.保存用户信息至静态对象
                            getLoginUserInfo().setUserId(resp.getUserId());
                            getLoginUserInfo().setvId(resp.getvId());
                            getLoginUserInfo().setvName(resp.getvName());
                            getLoginUserInfo().setvCode(resp.getvCode());
                            getLoginUserInfo().setuCode(resp.getuCode());
                            getLoginUserInfo().setUserName(resp.getuName());
                            getLoginUserInfo().setAccount(resp.getAccount());
                            getLoginUserInfo().setTelenetNum(resp.getTelenetNum());
                            getLoginUserInfo().setUserStatus(resp.getUserStatus());
                            getLoginUserInfo().setuSex(resp.getuSex());
                            getLoginUserInfo().setHeadPic(resp.getHeadPic());
                            getLoginUserInfo().setVzLevel(resp.getVzLevel());
                            getLoginUserInfo().setLhInfo(resp.getLhInfo());
                            getLoginUserInfo().setFhInfo(resp.getFhInfo());
                            getLoginUserInfo().setBirthProvince(resp.getBirthProvince());
                            getLoginUserInfo().setProvinceName(resp.getProvinceName());
                            getLoginUserInfo().setBirthCity(resp.getBirthCity());
                            getLoginUserInfo().setCityName(resp.getCityName());
                            getLoginUserInfo().setBirthPlace(resp.getBirthPlace());
                            getLoginUserInfo().setUniversity(resp.getUniversity());
                            getLoginUserInfo().setIndustryCode(resp.getIndustryCode());
                            getLoginUserInfo().setIndustryName(resp.getIndustryName());
                            getLoginUserInfo().setWorkInfo(resp.getWorkInfo());
                            getLoginUserInfo().setMarryFlag(resp.getMarryFlag());
                            getLoginUserInfo().setChildFlag(resp.getChildFlag());
                            getLoginUserInfo().setChildInfo(resp.getChildInfo());
                            getLoginUserInfo().setUserMood(resp.getUserMood());
                            getLoginUserInfo().setDesc(resp.getDesc());
                            getLoginUserInfo().setRegTime(resp.getRegTime());
                            getLoginUserInfo().setJoinTime(resp.getJoinTime());
                            getLoginUserInfo().setAuthTime(resp.getAuthTime());
                            getLoginUserInfo().setUserKeys(resp.getUserKeys());
                            //2.融云注册当前登陆用户头信息
                            RongUtil.registerRongUser(getLoginUserInfo().getUserId() + "", getLoginUserInfo().getUserName(), getLoginUserInfo().getHeadPic());
                            //3.调用缓存方法，为下次自动登陆做准备
                            ShareUtil.Common.setHaveUse(curActivity);
                            // The user info is saved to the cache only after the login info is
                            // fully filled, so the cached copy includes the profile fields just
                            // set.
                            updateUserInfoFileCache();
                            // Opens the home screen first, then dismisses this activity.
                            ActivityUtil.startActivity(RegisterActivity.this, HomeActivity2.class, null, 0);
                            RegisterActivity.dismiss(RegisterActivity.class);
                        }
                    }
                },IF2_8GetUserInfoResponse.class);
                break;
            // Second step: the IM token reply. Only a non-empty token moves the chain on to
            // message 2. A failure shows a toast but does not close the loading dialog here.
            case 225:
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(RegisterActivity.this, "服务端获取融云IMToken串失败,失败原因：" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_25GetUserRongTokenResponse>() {
                    @Override
                    public void onSuccess(IF2_25GetUserRongTokenResponse getTokenResponse) {
                        if(getTokenResponse != null && CommonUtil.isNotEmpty(getTokenResponse.getImToken())){
                            //1.初始化融云
                            RongUtil.initConnect(curActivity, getTokenResponse.getImToken());
                            //2.初始化当前登陆用户
                            handler.sendEmptyMessage(2);
                        }else{
                            ToastUtil.showShotToast(RegisterActivity.this,  "服务端获取融云IMToken串为空");
                        }
                    }
                }, IF2_25GetUserRongTokenResponse.class);
                break;
            // SMS-code reply. On success it only shows a toast, since the countdown started when
            // the button was tapped.
            case 227:
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showShotToast(resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_27GetSmsCodeResponse>() {
                    @Override
                    public void onSuccess(IF2_27GetSmsCodeResponse resp) {
                        ToastUtil.showShotToast("正在获取验证码");
                    }
                }, IF2_27GetSmsCodeResponse.class);
                break;
            // First step after an already-registered reply. It uses the user id and auth token
            // stored by the registration callback.
            case 1:
                //1.判断是否存在用户登录信息
                if(getLoginUserInfo() != null){
                    //2.请求服务端，获取当前登陆用户的融云IMToken串
                    IF2_25GetUserRongTokenRequest tempData = new IF2_25GetUserRongTokenRequest();
                    // The reply is routed back to the handler and handled by the 225 case.
                    tempData.setUserId(getLoginUserInfo().getUserId());
                    tempData.setAuthToken(getLoginUserInfo().getAuthToken());
                    IF2Client.send(RegisterActivity.this, tempData, new HttpHelp.HttpResponseListenerSupport(handler));
                }else{
                    LoadingUtil.close();
                    ToastUtil.showShotToast(RegisterActivity.this, "未获取到用户信息");
                    return false;
                }
                break;
            // Runs after the IM connect succeeds. The user-info reply comes back as message 208.
            case 2:
                if(getLoginUserInfo() != null){
                    //1.请求服务端获取已登陆用户的相关信息
                    IF2_8GetUserInfoRequest tempData = new IF2_8GetUserInfoRequest();
                    tempData.setUserId(getLoginUserInfo().getUserId());
                    tempData.setAuthToken(getLoginUserInfo().getAuthToken());
                    IF2Client.send(RegisterActivity.this, tempData, new HttpHelp.HttpResponseListenerSupport(handler));
                }else{
                    LoadingUtil.close();
                    ToastUtil.showShotToast(RegisterActivity.this, "未获取到用户信息");
                    return false;
                }
                break;
            default:
                break;
        }
        // Every message returns false, including the handled ones.
        return false;
    }

    /**
     * 登陆
     * @param view
     */
    public void toLogin(View view) {
        // Opens the login screen and closes this one, so going back does not return to
        // registration.
        ActivityUtil.startActivity(this, LoginActivity.class, null, 0);
        finish();
    }

    /**
     * 检查下一步按钮 是否可用
     */
    public void checkSubmitButton() {
        //如果用户输入的是11位的手机号,并且验证码为四位验证码
        if (et_username.getText().toString().trim().length()==11 && et_code.getText().toString().length()==4
            && et_password.getText().toString().length()>=6 && et_password.getText().toString().length()<=20) {
            // For example, phone "13800000000", code "1234" and password "abc123" meet all three
            // rules: 11 characters, exactly 4 characters, and 6 to 20 characters. Change any one
            // of them and the button is disabled.
            b_next.setEnabled(true);
        } else {
            b_next.setEnabled(false);
        }
    }

    //密码显示与不显示的功能键
    public void showPassword(View view) {
        // 显示不可见的字符
        if(et_password.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
            // The text is currently visible, so it is masked again and the hidden icon is shown.
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_showpassword.setImageResource(R.drawable.hidepassword);
        }else {
            // Any other transformation, including the masked one, is switched to visible text with
            // the shown icon.
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_showpassword.setImageResource(R.drawable.showpassword);
        }
    }
}
