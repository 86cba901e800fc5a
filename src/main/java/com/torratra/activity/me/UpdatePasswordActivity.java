/*
 * Changes the logged-in user's password: the first field holds the current password and the second
 * holds the new one. Both watchers strip spaces and re-check the button, which is enabled only
 * when both lengths are 6 to 20 and the two values differ. updatePassword shows a loading dialog
 * and posts message 1, which sends both MD5-hashed values with the user's phone number as a 232
 * request. The reply arrives as message 232; on success the new password is stored on the login
 * user and in the file cache, and the screen closes.
 */
package com.torratra.activity.me;

import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torratra.R;
import com.torratra.activity.login.FindPasswordActivity;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_32ResetPasswordRequest;
import com.torratra.http.response.IF2_32ResetPasswordResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.LoadingUtil;
import com.torratra.util.ToastUtil;

import java.util.regex.PatternSyntaxException;

public class UpdatePasswordActivity extends BaseActivity {

	private EditText et_password1;
	private ImageView iv_showpassword1;
	private EditText et_password2;
	private ImageView iv_showpassword2;
	private Button bt_updatePassword;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_updatepassword);
		et_password1 = (EditText) $(R.id.et_password1);
		et_password2 = (EditText) $(R.id.et_password2);
		iv_showpassword1 = (ImageView) $(R.id.iv_showpassword1);
		iv_showpassword2 = (ImageView) $(R.id.iv_showpassword2);
		bt_updatePassword = (Button) $(R.id.bt_updatePassword);
		// Spaces are removed as the user types; the setText call re-enters this callback once with
		// space-free text, which ends the loop, and the cursor is moved back to the end.
		et_password1.addTextChangedListener(new CommonTextWatcher() {

			public String stringFilter(String str) throws PatternSyntaxException {
				str = str.replaceAll(" ", "");
				return str;
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String tmp = et_password1.getText().toString();
				String tmp2 = stringFilter(tmp);
				if (!tmp.equals(tmp2)) {
					et_password1.setText(tmp2);
				}
				et_password1.setSelection(et_password1.length());
				checkSubmitEnable();
			}
		});
		et_password2.addTextChangedListener(new CommonTextWatcher() {

			public String stringFilter(String str) throws PatternSyntaxException {
				str = str.replaceAll(" ", "");
				return str;
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String tmp = et_password2.getText().toString();
				String tmp2 = stringFilter(tmp);
				if (!tmp.equals(tmp2)) {
					et_password2.setText(tmp2);
				}
				et_password2.setSelection(et_password2.length());
				checkSubmitEnable();
			}
		});
	}

	public void gotoFindPass(View view) {
		ActivityUtil.startActivity(this, FindPasswordActivity.class, null,
				0);
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 1:
			if (getLoginUserInfo() != null) {
				// Field one fills the source password and field two the new one, each hashed with
				// CommonUtil.toMd5 before sending.
				IF2_32ResetPasswordRequest requestData = new IF2_32ResetPasswordRequest();
				requestData.setUserTel(getLoginUserInfo().getTelenetNum());
				requestData.setSrcPassWord(CommonUtil.toMd5(et_password1
						.getText().toString()));
				requestData.setNewPassWord(CommonUtil.toMd5(et_password2
						.getText().toString()));
				IF2Client.send(this, requestData,
						new HttpHelp.HttpResponseListenerSupport(handler));
			} else {
				// Without a login user no request is sent, so the dialog opened by updatePassword
				// is closed here.
				LoadingUtil.close();
				jumpToLogin();
			}
			break;
		case 232:
			processHttpMsg(msg, new HttpProcesser.OnError() {

				public void onError(String resultCode, String resultMsg) {
					// Each callback closes the loading dialog opened by updatePassword.
					LoadingUtil.close();
					ToastUtil.showLongToast(curActivity, "更新密码失败，失败原因：" + resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_32ResetPasswordResponse>() {

				public void onSuccess(IF2_32ResetPasswordResponse resp) {
					LoadingUtil.close();
					// The login user keeps the new password as typed, not the hashed form that was
					// sent.
					getLoginUserInfo().setPassWord(et_password2.getText().toString());
					updateUserInfoFileCache();
					ToastUtil.showLongToast(curActivity, "修改密码成功!");
					UpdatePasswordActivity.dismiss();
				}
			}, IF2_32ResetPasswordResponse.class);
			break;
		}
		return false;
	}

	public void updatePassword(View view) {
		LoadingUtil.showLoadingDialog(this);
		handler.sendEmptyMessage(1);
	}

	public void showPassword1(View view) {
		// Toggles masking: if the field currently shows plain text, it is masked and the hide icon
		// is shown; otherwise the text is shown plainly with the show icon.
		if (et_password1.getTransformationMethod().equals(
				HideReturnsTransformationMethod.getInstance())) {
			et_password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv_showpassword1.setImageResource(R.drawable.hidepassword);
		} else {
			et_password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv_showpassword1.setImageResource(R.drawable.showpassword);
		}
	}

	public void showPassword2(View view) {
		// Applies the same toggle as showPassword1, for the new-password field.
		if (et_password2.getTransformationMethod().equals(
				HideReturnsTransformationMethod.getInstance())) {
			et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv_showpassword2.setImageResource(R.drawable.hidepassword);
		} else {
			et_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv_showpassword2.setImageResource(R.drawable.showpassword);
		}
	}

	private void checkSubmitEnable() {
		// For example, "abc123" and "abc124" enable the button. "abc12" (5 characters) disables
		// it, and so do two equal values, which also raise a toast on each text change while they
		// match.
		if (et_password1.getText().toString().length() >= 6
				&& et_password1.getText().toString().length() <= 20
				&& et_password2.getText().toString().length() >= 6
				&& et_password2.getText().toString().length() <= 20) {
			if (et_password1.getText().toString()
					.equals(et_password2.getText().toString())) {
				ToastUtil.showLongToast(curActivity, "新密码不能与原密码一样");
				bt_updatePassword.setEnabled(false);
			} else {
				bt_updatePassword.setEnabled(true);
			}
		} else {
			bt_updatePassword.setEnabled(false);
		}
	}

	public String getCommonTitle() {
		return "修改密码";
	}

}
