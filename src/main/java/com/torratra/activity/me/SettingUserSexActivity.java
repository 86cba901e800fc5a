/*
 * Shows a contact email line on the sex-setting screen; the shown code edits no profile field.
 * Message 0 renders the email from the cached 233 response, or posts message 1 when it is missing.
 * Message 1 requests it only when no response is cached, and a non-null reply is cached before
 * message 0 runs again.
 */
package com.torratra.activity.me;

import android.graphics.Color;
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

//设置用户性别
public class SettingUserSexActivity extends BaseActivity {	
	
	private TextView tv_ourmail;
	
	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0:
			// A cached response with an empty email falls to message 1, which sends nothing, so
			// the two messages cannot loop.
			if(MemoryCache.if233Resp != null && CommonUtil.isNotEmpty(MemoryCache.if233Resp.getEmailInfo())) {
				tv_ourmail.setText("请与我们联系，联系邮箱：");
				SpannableString spannableStr = new SpannableString(MemoryCache.if233Resp.getEmailInfo());
				// Colors the whole email, which is appended after the plain prefix set just above.
				spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00B2BE")), 0, spannableStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_ourmail.append(spannableStr);
			} else {
				handler.sendEmptyMessage(1);
			}
			
			break;
		case 1://获取请与我们联系的电话
			// A cached response, even one without an email, is not requested again.
			if(MemoryCache.if233Resp == null) {
				IF2_33GetKFTelphoneRequest requestData = new IF2_33GetKFTelphoneRequest();	
				IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
				break;
			}
			//已有缓存时不再请求
			break;
		case 233:
			processHttpMsg(msg, new HttpProcesser.OnError() {
				
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity,"233接口获取失败，失败原因：" + resultMsg);
				}			
			}, new HttpProcesser.OnSuccess<IF2_33GetKFTelphoneResponse>() {
				
				@Override
				public void onSuccess(IF2_33GetKFTelphoneResponse resp) {
					// A null reply is ignored, leaving the text as laid out.
					if(resp != null) {
						MemoryCache.initIf233Resp(resp);
						handler.sendEmptyMessage(0);
					}
				}
			}, IF2_33GetKFTelphoneResponse.class);//需要转换的自定义bean的class对象
			break;
		default:
			break;
		}
		return false;
	}


	
	@Override
	public void initView() {
		setContentView(R.layout.activity_settingsex);
		
		tv_ourmail = $(R.id.tv_ourmail);
		
		handler.sendEmptyMessage(0);
	}	
	
	@Override
	public void onClick(View v) {
		
		
	}
	
	
	@Override
	public String getCommonTitle() {
		
		return "性别";
	}

	
}
