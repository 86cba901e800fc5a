/*
 * Runs the login screen, which chains network calls through the activity's message handler.
 * login() sends the owner login request. Its reply (230) stores the credentials on the shared
 * login user object and posts message 1. Message 1 asks for the IM token, whose reply (225) starts
 * the IM connection and posts 2. Message 2 asks for the user details, whose reply (208) fills the
 * profile and opens the home screen. Text watchers enable the login button only for valid lengths,
 * and spaces are stripped from the password.
 */
package com.torratra.activity.login;

import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.cache.MemoryCache;
import com.torratra.cache.ShareUtil;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_25GetUserRongTokenRequest;
import com.torratra.http.request.IF2_30OwnerLoginRequest;
import com.torratra.http.request.IF2_8GetUserInfoRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_25GetUserRongTokenResponse;
import com.torratra.http.response.IF2_30OwnerLoginResponse;
import com.torratra.http.response.IF2_8GetUserInfoResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;

import java.util.regex.PatternSyntaxException;

/**
 * 类说明 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private EditText et_username, et_password;
	private ImageView iv_showpassword;
	private Button bt_login;

	@Override
	public void onClick(View v)
	{

	}

	@Override
	protected boolean handleMessageUI(Message msg)
	{
		// Codes 230, 225 and 208 carry server replies, while 1 and 2 are steps this class posts to
		// itself; each step runs only after the previous reply succeeds, so a failure anywhere
		// stops the whole chain on that toast.
		switch (msg.what)
		{
		case 230:// 登录接口返回
			CommonResponse commonResponse = genralHttpCommonResponse(msg);
			HttpProcesser.process(commonResponse, new HttpProcesser.OnError()
			{
				@Override
				public void onError(String resultCode, String errorMsg)
				{
					// Result code 230001 gets the wrong-phone-or-password message; any other error
					// code shows the server's own message.
					if ("230001".equals(resultCode))
					{
						ToastUtil.showShotToast(LoginActivity.this, "手机号码或密码错误，请检查后重试");
					} else
					{
						ToastUtil.showShotToast(LoginActivity.this, "登录失败：" + errorMsg + "。请重试");
					}
				}
			}, new HttpProcesser.OnSuccess<IF2_30OwnerLoginResponse>()
			{

				@Override
				public void onSuccess(IF2_30OwnerLoginResponse loginResp)
				{
					// The token, ids and push names come from the response, but the password and
					// phone number are read from the input fields when the reply arrives, so the
					// stored password is the plain field text, not the MD5 value sent by login().
					getLoginUserInfo().setAuthToken(loginResp.getAuthToken());
					getLoginUserInfo().setPassWord(et_password.getText().toString());
					getLoginUserInfo().setPushGroupName(loginResp.getPushGroupName());
					getLoginUserInfo().setPushName(loginResp.getPushName());
					getLoginUserInfo().setTelenetNum(et_username.getText().toString());
					getLoginUserInfo().setUserId(loginResp.getUserId());
					getLoginUserInfo().setvId(loginResp.getvId());
					getLoginUserInfo().setvName(loginResp.getvName());
					getLoginUserInfo().setVzLevel(loginResp.getVzLevel());
					// 进行融云连接
					handler.sendEmptyMessage(1);

				}

			}, IF2_30OwnerLoginResponse.class);

			break;
		case 1:
			// 获取融云的token串，进行imtoken的登陆
			if (getLoginUserInfo() != null)
			{
				// Uses the user id and auth token just stored by the 230 success branch; a null
				// login user skips the request and ends the chain here.
				IF2_25GetUserRongTokenRequest requestData = new IF2_25GetUserRongTokenRequest();
				requestData.setUserId(getLoginUserInfo().getUserId());
				requestData.setAuthToken(getLoginUserInfo().getAuthToken());
				IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
			} else
			{
				ToastUtil.showShotToast(this, "未获取到用户信息");
			}

			break;
		case 2:// 登陆成功后获取用户详情

			if (getLoginUserInfo() != null)
			{
				// Reached only after the 225 branch got a non-empty IM token and started the
				// connection.
				IF2_8GetUserInfoRequest reqData = new IF2_8GetUserInfoRequest();
				reqData.setUserId(getLoginUserInfo().getUserId());
				reqData.setAuthToken(getLoginUserInfo().getAuthToken());
				IF2Client.send(this, reqData, new HttpHelp.HttpResponseListenerSupport(handler));
			} else
			{
				ToastUtil.showShotToast(this, "未获取到用户信息");
			}
			break;
		case 225:// 融云token接口返回
			processHttpMsg(msg, new HttpProcesser.OnError()
			{
				@Override
				public void onError(String resultCode, String errorMsg)
				{
					ToastUtil.showShotToast(LoginActivity.this, "服务端获取融云IMToken串失败,失败原因：" + errorMsg);

				}
			}, new HttpProcesser.OnSuccess<IF2_25GetUserRongTokenResponse>()
			{

				@Override
				public void onSuccess(IF2_25GetUserRongTokenResponse response)
				{
					// A null response or an empty token shows a toast and never posts message 2,
					// so user details are not fetched and the home screen is not opened.
					if (response != null && CommonUtil.isNotEmpty(response.getImToken()))
					{
						String imToken = response.getImToken();
						// 开始连接融云的服务端
						RongUtil.initConnect(curActivity, imToken);
						// 开始获取用户详情
						handler.sendEmptyMessage(2);
					} else
					{
						ToastUtil.showShotToast(LoginActivity.this, "服务端获取融云IMToken串为空");
					}
				}

			}, IF2_25GetUserRongTokenResponse.class);

			break;
		case 208:// 用户详情接口返回
			processHttpMsg(msg, new HttpProcesser.OnError()
			{
				@Override
				public void onError(String resultCode, String errorMsg)
				{
					ToastUtil.showShotToast(LoginActivity.this, "获取登陆用户信息详情失败，失败原因：" + errorMsg);

				}
			}, new HttpProcesser.OnSuccess<IF2_8GetUserInfoResponse>()
			{

				@Override
				public void onSuccess(IF2_8GetUserInfoResponse loginResp)
				{
					if (loginResp != null)
					{
						// The detail reply overwrites fields already set at login (user id, v-id,
						// v-name, level, phone number) with the server's fuller values.
						getLoginUserInfo().setUserId(loginResp.getUserId());
						getLoginUserInfo().setvId(loginResp.getvId());
						getLoginUserInfo().setvName(loginResp.getvName());
						getLoginUserInfo().setvCode(loginResp.getvCode());
						getLoginUserInfo().setuCode(loginResp.getuCode());
						getLoginUserInfo().setUserName(loginResp.getuName());
						getLoginUserInfo().setAccount(loginResp.getAccount());
						getLoginUserInfo().setTelenetNum(loginResp.getTelenetNum());
						getLoginUserInfo().setUserStatus(loginResp.getUserStatus());
						getLoginUserInfo().setuSex(loginResp.getuSex());
						getLoginUserInfo().setHeadPic(loginResp.getHeadPic());
						getLoginUserInfo().setVzLevel(loginResp.getVzLevel());
						getLoginUserInfo().setLhInfo(loginResp.getLhInfo());
						getLoginUserInfo().setFhInfo(loginResp.getFhInfo());
						getLoginUserInfo().setBirthProvince(loginResp.getBirthProvince());
						getLoginUserInfo().setProvinceName(loginResp.getProvinceName());
						getLoginUserInfo().setBirthCity(loginResp.getBirthCity());
						getLoginUserInfo().setCityName(loginResp.getCityName());
						getLoginUserInfo().setBirthPlace(loginResp.getBirthPlace());
						getLoginUserInfo().setUniversity(loginResp.getUniversity());
						getLoginUserInfo().setIndustryCode(loginResp.getIndustryCode());
						getLoginUserInfo().setIndustryName(loginResp.getIndustryName());
						getLoginUserInfo().setWorkInfo(loginResp.getWorkInfo());
						getLoginUserInfo().setMarryFlag(loginResp.getMarryFlag());
						getLoginUserInfo().setChildFlag(loginResp.getChildFlag());
						getLoginUserInfo().setChildInfo(loginResp.getChildInfo());
						getLoginUserInfo().setUserMood(loginResp.getUserMood());
						getLoginUserInfo().setDesc(loginResp.getDesc());
						getLoginUserInfo().setRegTime(loginResp.getRegTime());
						getLoginUserInfo().setJoinTime(loginResp.getJoinTime());
						getLoginUserInfo().setAuthTime(loginResp.getAuthTime());
						getLoginUserInfo().setUserKeys(loginResp.getUserKeys());
						// 登陆获取用户信息成功后，注册用户信息到融云的服务端，以方便在线状态的查询、用户详情的获取
						RongUtil.registerRongUser("" + getLoginUserInfo().getUserId(), getLoginUserInfo().getUserName(),
								getLoginUserInfo().getHeadPic());
						// 注册融云用户全部结束后，登陆成功，并保持登陆信息
						ShareUtil.Common.setHaveUse(curActivity);
						// The cache is refreshed before the home screen starts, and this activity
						// is dismissed only after that start call.
						updateUserInfoFileCache();// 更新用户详情

						ActivityUtil.startActivity(LoginActivity.this, HomeActivity2.class, null, 0);
						dismiss(LoginActivity.class);
					}
				}

			}, IF2_8GetUserInfoResponse.class);
			break;
		default:
			break;
		}
		// Every case returns false, including unknown codes.
		return false;
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initView()
	{
		setContentView(R.layout.activity_login);
		// A jumpType of 1 in the launch bundle shows the session-timeout toast; a missing key
		// reads as 0 and shows nothing.
		if (1 == curBundle.getInt("jumpType", 0))
		{
			ToastUtil.showShotToast(this, "登录超时，请重新登录");
		}
		// Clears the user memory cache on entry; onResume clears it again each time the screen
		// returns.
		MemoryCache.clearUserMemory();
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_showpassword = $(R.id.iv_showpassword);
		bt_login = $(R.id.bt_login);

		et_username.addTextChangedListener(new CommonTextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				checkSubmitEnable();
			}
		});

		et_password.addTextChangedListener(new CommonTextWatcher()
		{

			public String stringFilter(String str) throws PatternSyntaxException
			{
				// The regex is a single ASCII space, so tabs and other whitespace are kept.
				return str.replaceAll(" ", "");
			}

			// 忽略输入的空格
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String str = et_password.getText().toString();
				str = stringFilter(str);
				// setText fires this watcher again; on that second pass the text has no spaces,
				// the comparison matches and no further setText runs, which stops the recursion.
				if (!et_password.getText().toString().equals(str))
				{
					et_password.setText(str);
				}
				// The cursor is moved to the end after every change, so an edit in the middle
				// leaves the caret at the end.
				et_password.setSelection(et_password.length());
				checkSubmitEnable();
			}

		});
	}

	/**
	 * 登录进行http请求
	 * 
	 * @param view
	 */
	public void login(View view)
	{
		IF2_30OwnerLoginRequest request = new IF2_30OwnerLoginRequest();
		request.setUserAccount(et_username.getText().toString());
		// Only the MD5 of the password is sent; the account text goes as typed.
		request.setPassWord(CommonUtil.toMd5(et_password.getText().toString()));
		IF2Client.send(this, request, new HttpHelp.HttpResponseListenerSupport(handler));
	}

	/**
	 * 跳转注册界面
	 * 
	 * @param view
	 */
	public void toRegister(View view)
	{
		ActivityUtil.startActivity(this, RegisterActivity.class, null, 0);
		// The login screen finishes when going to registration, but toFindPassword keeps it, so
		// Back returns here from password recovery.
		finish();
	}

	/**
	 * 选择设置密码是否隐藏
	 * 
	 * @param view
	 */
	public void showPassword(View view)
	{
		// Any transformation other than HideReturns, including the default password masking,
		// counts as hidden. The first tap therefore shows the text and sets the showpassword icon,
		// and the next tap masks it again.
		if (et_password.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance()))
		{
			et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv_showpassword.setImageResource(R.drawable.hidepassword);
		} else
		{
			et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv_showpassword.setImageResource(R.drawable.showpassword);
		}
	}

	private void checkSubmitEnable()
	{
		// The account must be exactly 11 characters and the password 6 to 20. For example, an
		// 11-character account with "abc123" enables the button, while a 5-character or
		// 21-character password disables it. The password length is taken after spaces were
		// stripped.
		if (et_username.getText().toString().length() == 11
				&& (et_password.getText().toString().length() >= 6 && et_password.getText().toString().length() <= 20))
		{
			bt_login.setEnabled(true);
		} else
		{
			bt_login.setEnabled(false);
		}
	}

	/**
	 * 找回密码
	 * 
	 * @param view
	 */
	public void toFindPassword(View view)
	{
		ActivityUtil.startActivity(this, FindPasswordActivity.class, null, 0);
	}

	@Override
	protected boolean isExistSystem()
	{
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The user cache is cleared again here so that data left by an earlier session is dropped
		// whenever the screen comes back to the foreground.
		MemoryCache.clearUserMemory();
	}

}
