/*
 * Shows a contact email, loading it through a small message loop on the activity handler. Message
 * 0 renders the email from MemoryCache when one is cached, and otherwise posts message 1, which
 * asks the server when nothing is cached. The reply, handled as case 233, stores the response in
 * MemoryCache and posts 0 again to render it. Tapping the rendered email opens a mailto intent.
 */
package com.torratra.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.cache.MemoryCache;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_33GetKFTelphoneRequest;
import com.torratra.http.response.IF2_33GetKFTelphoneResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.ToastUtil;

public class SettingUserVillageActivity extends BaseActivity {
    private TextView tv_ourmail;
    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            case 0:
                // Both a missing cached response and an empty email fall back to message 1.
                if(MemoryCache.if233Resp == null || !CommonUtil.isNotEmpty(MemoryCache.if233Resp.getEmailInfo())){
                    handler.sendEmptyMessage(1);
                }else{
                    // setText resets the label before the email is appended, so each render starts
                    // from the bare prefix.
                    tv_ourmail.setText("联系邮箱：");
                    SpannableString spannableStr = new SpannableString(MemoryCache.if233Resp.getEmailInfo());
                    // Colors the whole email, from index 0 to its length.
                    spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00B2BE")), 0, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_ourmail.append(spannableStr);
                    tv_ourmail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the cached email when the user taps, not at render time.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + MemoryCache.if233Resp.getEmailInfo()));
                            startActivity(intent);
                        }
                    });
                }
                break;
            case 1:
                // Only a missing cache triggers the request. The break means the server's reply,
                // not this message, is what reaches case 233.
                if(MemoryCache.if233Resp == null){
                    IF2_33GetKFTelphoneRequest requestData = new IF2_33GetKFTelphoneRequest();
                    IF2Client.send(this,requestData,new HttpHelp.HttpResponseListenerSupport(handler));
                    break;
                }
                // falls through when a response is already cached
            case 233:
                // Runs both for the server reply and for a message 1 that fell through while a
                // response was cached.
                processHttpMsg(msg, new HttpProcesser.OnError() {
                    @Override
                    public void onError(String resultCode, String resultMsg) {
                        ToastUtil.showLongToastTest(curActivity, "233接口获取失败，失败原因：" + resultMsg);
                    }
                }, new HttpProcesser.OnSuccess<IF2_33GetKFTelphoneResponse>() {
                    @Override
                    public void onSuccess(IF2_33GetKFTelphoneResponse resp) {
                        if (resp != null) {
                            // A null response is neither cached nor rendered, so the email is not
                            // shown.
                            MemoryCache.initIf233Resp(resp);
                            handler.sendEmptyMessage(0);
                        }
                    }
                }, IF2_33GetKFTelphoneResponse.class);
                break;
        }
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settingvillage);
        tv_ourmail = $(R.id.tv_ourmail);
        // Starts the loop once the views are bound.
        handler.sendEmptyMessage(0);
    }


    @Override
    public String getCommonTitle() {
        return "更换居住小区";
    }
}
