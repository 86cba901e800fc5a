/*
 * First step of changing the account phone number. It texts a code to the logged-in user's current
 * number and checks the 4-character code the user types. On success it opens
 * SettingUserTelNumActivity2 with the current number and that code. Tapping send starts a Timer
 * whose ticks are posted to the UI thread to count down before another send is allowed, and
 * onDestroy cancels it. gotoNext sends the check with the activity's handler, so its reply returns
 * through handleMessageUI as case 229; the send request uses a listener without the handler, and
 * its reply is not handled here.
 */
package com.torratra.activity.me;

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
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_29SmsCodeCheckResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SettingUserTelNumActivity extends BaseActivity {

    private EditText et_code;
    private Button bt_next;
    private TextView tv_send,tv_telnum;
    /**
     * Seconds left before another send is allowed. Each tick shows the value and then decrements
     * it, and the end of the countdown puts it back to 30.
     */
    private int rsendTime = 30;
    /**
     * Set on each send tap so that onDestroy can cancel the running countdown and stop its ticks
     * from touching views after the activity is gone.
     */
    private Timer countdownTimer;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            case 229:
                // Only the code-check reply is handled here. The parsed response goes to
                // HttpProcesser, which hands it to the error or success callback below, parsed as
                // IF2_29SmsCodeCheckResponse.
                CommonResponse commonResponse = genralHttpCommonResponse(msg);
                HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        // Two server codes get their own fixed messages; any other code shows the
                        // server's message as it is.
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
                        // The next screen receives the current number under the key userTel and
                        // the typed code under smsContent.
                        Bundle bundle = new Bundle();
                        bundle.putString("userTel",getLoginUserInfo().getTelenetNum());
                        bundle.putString("smsContent",et_code.getText().toString());
                        ActivityUtil.startActivity(getCurActivity(),SettingUserTelNumActivity2.class,bundle);
                    }
                }, IF2_29SmsCodeCheckResponse.class);
                break;
        }
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settingtelnum);

        tv_telnum = $(R.id.tv_telnum);
        tv_send = $(R.id.tv_send);
        et_code = $(R.id.et_code);
        bt_next = $(R.id.bt_next);

        // Shows an empty string instead of failing when no user is logged in.
        tv_telnum.setText(getLoginUserInfo() == null ? "" : getLoginUserInfo().getTelenetNum());

        et_code.addTextChangedListener(new CommonTextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the Next button after every edit.
                checkSubmitEnable();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user there is no number to send to, so the tap does nothing
                // and no countdown starts.
                if (getLoginUserInfo() == null) {
                    return;
                }
                tv_send.setTextColor(getResources().getColor(R.color.app_font_gray2));
                // Disabling the view stops repeat taps while the countdown runs.
                tv_send.setEnabled(false);
                final Timer timer = new Timer();
                countdownTimer = timer;
                // The first tick comes after 50 ms and then every 1000 ms. TimerTask runs off the
                // main thread, so each tick is posted with runOnUiThread before it touches
                // tv_send.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable()     // UI thread
                        {
                            @Override
                            public void run() {
                                // The post-decrement shows the value before lowering it. Starting
                                // at 30, the ticks show 30, 29, ... 0 over about 30 seconds, and
                                // the next tick sees -1 and ends the countdown.
                                if (rsendTime >= 0) {
                                    tv_send.setEnabled(false);
                                    tv_send.setText(Html
                                            .fromHtml("<font color=\"#999999\">重新获取(" + (rsendTime--)
                                                    + ")秒</font>"));
                                } else {
                                    // Cancels this tap's timer, resets the counter for the next
                                    // send and restores the clickable prompt.
                                    timer.cancel();
                                    rsendTime = 30;
                                    tv_send.setEnabled(true);
                                    tv_send
                                            .setText(Html
                                                    .fromHtml("<font color=\"#00b2be\">获取短信验证码</font>"));
                                }
                            }
                        });
                    }
                }, 50, 1000);

                ToastUtil.showLongToast(curActivity,"正在获取验证码");
                IF2_27GetSmsCodeRequest requestData = new IF2_27GetSmsCodeRequest();
                requestData.setTelNum(getLoginUserInfo().getTelenetNum());
                // Verify type 3 is the same value gotoNext sends with the check request for this
                // code.
                requestData.setVerifyType(3);
                // The countdown has already started before this request is sent and does not
                // depend on its result.
                IF2Client.send(getCurActivity(), requestData, new HttpHelp.HttpResponseListenerSupport());
            }
        });
    }

    private void checkSubmitEnable(){
        // Next is enabled only when the code is exactly 4 characters; 3 or 5 characters keep it
        // disabled.
        if(et_code.getText().toString().length() == 4){
            bt_next.setEnabled(true);
        }else{
            bt_next.setEnabled(false);
        }
    }

    public void gotoNext(View view){
        if (getLoginUserInfo() == null) {
            return;
        }
        IF2_29SmsCodeCheckRequest requestData = new IF2_29SmsCodeCheckRequest();
        requestData.setUserTel(getLoginUserInfo().getTelenetNum());
        requestData.setVerifyCode(et_code.getText().toString());
        requestData.setVerifyType(3);
        // Passing handler routes the reply to handleMessageUI as case 229.
        IF2Client.send(this,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
    }




    @Override
    protected void onDestroy() {
        // Null when send was never tapped.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getCommonTitle() {
        return "更换手机号码";
    }
}
