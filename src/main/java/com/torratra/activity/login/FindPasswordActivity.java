/*
 * First step of password recovery: the user enters a phone number, asks for an SMS code (which
 * starts a 30-second resend countdown), then proceeds through a chain of handler messages.
 * gotoNext posts 0, which checks that the number is registered; a success under 260 posts 1, which
 * checks the SMS code; a success under 229 opens FindPasswordActivity2 with the number and code.
 * The countdownTimer field is shared by the send click, the phone watcher and onDestroy. While it
 * is non-null, the send link stays disabled.
 */
package com.torratra.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_27GetSmsCodeRequest;
import com.torratra.http.request.IF2_29SmsCodeCheckRequest;
import com.torratra.http.request.IF2_60GetUserByTelRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_29SmsCodeCheckResponse;
import com.torratra.http.response.IF2_60GetUserByTelResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivity extends BaseActivity {

    private EditText et_phone,et_code;
    private TextView tv_send;
    private Button bt_next;
    /**
     * Seconds shown on the resend label. Each tick shows the current value and then decrements it,
     * so the label runs 30 down to 0, and the value is reset to 30 only once it drops below 0.
     */
    private int rsendTime = 30;//默认30s倒计时
    /**
     * Non-null only while a countdown is running. The phone watcher relies on this to keep the
     * send link disabled, and onDestroy cancels it.
     */
    private Timer countdownTimer;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        // Always returns false after handling, whether or not a case matched.
        switch (msg.what) {
            // Posted by gotoNext. The number sent is whatever is in the field, which the next
            // button already requires to be 11 characters long.
            case 0://验证此手机号是否注册
                IF2_60GetUserByTelRequest requestData = new IF2_60GetUserByTelRequest();
                requestData.setTelenetNum(et_phone.getText().toString());
                IF2Client.send(this,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
                break;
            // Posted only from the success branch of 260, so the code is checked only for a
            // registered number. Verify type 1 matches the type used when the SMS was requested.
            case 1://校验手机验证码接口
                IF2_29SmsCodeCheckRequest request = new IF2_29SmsCodeCheckRequest();
                request.setUserTel(et_phone.getText().toString());
                request.setVerifyCode(et_code.getText().toString());
                request.setVerifyType(1);
                IF2Client.send(this,request,new HttpHelp.HttpResponseListenerSupport(handler));
                break;
            case 260://验证此手机号是否注册的返回
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // Result code 260001 gets a local message; any other error shows the
                        // server's text.
                        if ("260001".equals(resultCode)){
                            ToastUtil.showShotToast("该手机号码未注册，请检查后重试");
                        }else {
                            ToastUtil.showShotToast(resultMsg);
                        }
                    }
                }, new HttpProcesser.OnSuccess<IF2_60GetUserByTelResponse>() {
                    @Override
                    public void onSuccess(IF2_60GetUserByTelResponse resp) {
                        handler.sendEmptyMessage(1);
                    }
                }, IF2_60GetUserByTelResponse.class);
                break;
            case 229://校验手机验证码验证码的返回
                CommonResponse commonResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {
                            @Override
                            public void onError(String resultCode, String resultMsg) {
                                // 229001 is a wrong code and 229002 means no code was requested
                                // for this number; other errors fall through to the server
                                // message.
                                if ("229001".equals(resultCode)) {
                                    ToastUtil.showLongToast("短信验证码错误，请检查后重试");
                                }else if ("229002".equals(resultCode)){
                                    ToastUtil.showShotToast("该手机号码未获取过短信验证码，请检查后重试");
                                }else {
                                    ToastUtil.showShotToast( resultMsg);
                                }
                            }
                        }, new HttpProcesser.OnSuccess<IF2_29SmsCodeCheckResponse>() {
                            @Override
                            public void onSuccess(IF2_29SmsCodeCheckResponse resp) {
                                // The keys userTel and smsContent are read back by
                                // FindPasswordActivity2 from its curBundle, so they must stay in
                                // step there.
                                Bundle bundle = new Bundle();
                                bundle.putString("userTel",et_phone.getText().toString());
                                bundle.putString("smsContent",et_code.getText().toString());
                                ActivityUtil.startActivity(getCurActivity(),FindPasswordActivity2.class,bundle);
                            }
                        }, IF2_29SmsCodeCheckResponse.class);
                break;
        }
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_findpassword);

        et_phone = $(R.id.et_phone);
        tv_send = $(R.id.tv_send);
        et_code = $(R.id.et_code);
        bt_next = $(R.id.bt_next);

        et_phone.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send link becomes active only when no countdown is running and the number is
                // exactly 11 characters; for example, 10 characters disables it.
                if (countdownTimer == null && et_phone.getText().toString().length() == 11) {
                    tv_send.setEnabled(true);
                    // The current label text is wrapped again, so only its color changes; during a
                    // countdown the timer overwrites the text each second anyway.
                    tv_send.setText(Html.fromHtml("<font color=\""+"#00b2be"+"\">" + tv_send.getText().toString() + "</font>"));
                }else {
                    tv_send.setEnabled(false);
                    tv_send.setText(Html.fromHtml("<font color=\""+"#999999"+"\">" + tv_send.getText().toString() + "</font>"));
                }
                // Phone edits can also change whether the next button is allowed.
                checkSubmitEnable();
            }
        });
        et_code.addTextChangedListener(new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSubmitEnable();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only rejects an empty number.
                if (et_phone.getText().toString().equals("")) {
                    ToastUtil.showShotToast(FindPasswordActivity.this, "请输入手机号码");
                }else {
                    tv_send.setTextColor(getResources().getColor(R.color.app_font_gray2));
                    //倒计时设置
                    final Timer timer = new Timer();
                    // The field lets the watcher and onDestroy see the timer, while the local
                    // final copy lets the task cancel exactly this timer.
                    countdownTimer = timer;
                    // First tick after 50 ms, then every 1000 ms. TimerTask runs on the timer's
                    // own thread, so each tick hops to the UI thread before touching views.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Trace: ticks at about 0.05 s through 30.05 s show 30 through
                                    // 0; the tick at about 31.05 s finds -1 and ends the
                                    // countdown.
                                    if(rsendTime >= 0){
                                        tv_send.setEnabled(false);
                                        tv_send.setText(Html.fromHtml("<font color=\""+"#999999"+"\">重新获取(" + rsendTime-- + ")秒</font>"));
                                    }else{
                                        // Clearing the field and resetting to 30 lets the next
                                        // click start a fresh countdown and lets the watcher
                                        // enable the link again.
                                        timer.cancel();
                                        countdownTimer = null;
                                        rsendTime = 30;
                                        // After the countdown, the link is re-enabled for any
                                        // non-empty number.
                                        if (!et_phone.getText().toString().equals(""))
                                        {
                                            tv_send.setEnabled(true);
                                            tv_send.setText(Html.fromHtml("<font color=\""+"#00b2be"+"\">获取短信验证码</font>"));
                                        }else
                                        {
                                            tv_send.setEnabled(false);
                                            tv_send.setText(Html.fromHtml("<font color=\""+"#999999"+"\">获取短信验证码</font>"));
                                        }
                                    }
                                }
                            });
                        }
                    }, 50, 1000); //定时器
                    // The countdown is already running before the request goes out, and no case in
                    // handleMessageUI handles a reply to this request.
                    ToastUtil.showShotToast(FindPasswordActivity.this, "正在获取验证码");
                    IF2_27GetSmsCodeRequest requestData = new IF2_27GetSmsCodeRequest();
                    requestData.setTelNum(et_phone.getText().toString());
                    requestData.setVerifyType(1);
                    IF2Client.send(getCurActivity(),requestData,new HttpHelp.HttpResponseListenerSupport());

                }
            }
        });
    }
    /**
     * Next is allowed only with an 11-character number and a 4-character code; for example, a
     * 3-character code keeps it disabled.
     */
    private void checkSubmitEnable(){
        if (et_phone.getText().toString().length() == 11 && et_code.getText().toString().length() == 4) {
            bt_next.setEnabled(true);
        }else {
            bt_next.setEnabled(false);
        }
    }
    /**
     * 下一步
     * @param view
     */
    public void gotoNext(View view){
        // Starts the chain: 0 checks registration, and its success posts 1 to check the code.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from posting UI updates after the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public String getCommonTitle() {
        return "忘记密码";
    }

}
