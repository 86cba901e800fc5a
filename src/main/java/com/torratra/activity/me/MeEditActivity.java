/*
 * Shows the logged-in user's profile fields and lets the user replace the head picture, while
 * every other row opens its own settings activity. Handler message 0 repaints all fields from
 * getLoginUserInfo(); initView sends it and onResume sends it again, so values changed in the
 * settings screens appear on return. A new picture passes through PictureMenu (camera or gallery),
 * cropping in onActivityResult, the upload in submitQiuNiu, and a full profile save in
 * submitHeadPic, whose reply is handled in case 207. The fields imgPath and headPicUrl carry the
 * file path and the uploaded URL between these steps.
 */
package com.torratra.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.Constant;
import com.torratra.R;
import com.torratra.SanlimiApplication;
import com.torratra.activity.owner.VzAuthActivity;
import com.torratra.activity.owner.VzPassActivity;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_7SaveUserInfoRequest;
import com.torratra.http.response.IF2_7SaveUserInfoResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CameraPicUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.FontHelper;
import com.torratra.util.FunctionCodeUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.LoadingUtil;
import com.torratra.util.QiNiuUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;
import com.torratra.view.PictureMenu;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class MeEditActivity extends BaseActivity{

	private LinearLayout ll_root;

	private LinearLayout ll_photoHeader, ll_xinqing, ll_userauth, ll_guxiang,
			ll_hangye, ll_xingqu, ll_xingqulist;

	private ImageView iv_header;

	private TextView tv_userName, tv_userSex, tv_xinqing, tv_telnum,
			tv_regTime, tv_village, tv_jointime, tv_auth, tv_guxiang,
			tv_hangye, tv_xingqu, tv_ganqing, tv_child;

	/**
	 * imgPath holds the camera target and later the cropped file; headPicUrl holds the uploaded
	 * picture's URL from upload completion until the 207 success branch stores it in the login
	 * user.
	 */
	private String imgPath, headPicUrl;// 选择的图片本地位置

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 
		case R.id.ll_photoHeader:
			// The same code 10006 that showRedFunctions pairs with this row is passed to
			// hideRedFunction, and both menu buttons are wired after the menu is shown.
			PictureMenu pm = new PictureMenu(this);
			pm.showPopupWindow();
			hideRedFunction("10006");
			pm.b_take.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pm.dis();
							// Builds a per-shot camera target from the current millis, e.g. 123
							// gives SD_PATH + IMG_PATH + /headPic123.jpg; it is stored in imgPath
							// before the camera starts.
							imgPath = new StringBuilder(String.valueOf(SanlimiApplication
									.getInstance().SD_PATH))
									.append(Constant.IMG_PATH)
									.append("/headPic")
									.append(System.currentTimeMillis())
									.append(".jpg").toString();
							CameraPicUtil.takePicture(curActivity, imgPath);
						}
					});

			pm.b_pick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pm.dis();
					// The gallery result comes back to onActivityResult as REQUEST_PICK and is
					// sent on to cropping from there.
					CameraPicUtil.pickPicture(curActivity);
				}
			});
			break;
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_meedit);
		FontHelper.applyDefaultFont(this, findViewById(R.id.activity_root));
		ll_photoHeader = $(R.id.ll_photoHeader);

		ll_photoHeader.setOnClickListener(this);
		ll_root = $(R.id.activity_root);
		iv_header = $(R.id.iv_header);
		tv_userName = $(R.id.tv_userName);
		tv_userSex = $(R.id.tv_userSex);
		ll_xinqing = $(R.id.ll_xinqing);
		tv_xinqing = $(R.id.tv_xinqing);
		ll_xingqulist = $(R.id.ll_xiangqulist);

		ll_userauth = $(R.id.ll_userauth);
		ll_guxiang = $(R.id.ll_guxiang);
		ll_hangye = $(R.id.ll_hangye);
		ll_xingqu = $(R.id.ll_xingqu);

		tv_telnum = $(R.id.tv_telnum);
		tv_regTime = $(R.id.tv_regTime);
		tv_village = $(R.id.tv_village);
		tv_jointime = $(R.id.tv_jointime);
		tv_auth = $(R.id.tv_auth);
		tv_guxiang = $(R.id.tv_guxiang);
		tv_hangye = $(R.id.tv_hangye);
		tv_xingqu = $(R.id.tv_xingqu);
		tv_ganqing = $(R.id.tv_ganqing);
		tv_child = $(R.id.tv_child);
		handler.sendEmptyMessage(0);// 重置显示

	}

	@Override
	public String getCommonTitle() {
		return "个人资料查看与编辑";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A picked picture must carry a URI in data. It is passed on for cropping, and the crop
		// result comes back to the REQUEST_CROP branch below.
		if (resultCode == RESULT_OK && requestCode == CameraPicUtil.REQUEST_PICK) {
			CameraPicUtil.cropImageUri(curActivity,
					Uri.parse(data.getDataString()),
					CameraPicUtil.REQUEST_CROP);
		} else if (resultCode == RESULT_OK
				&& requestCode == CameraPicUtil.REQUEST_CAMERA) {
			// The returned path is ignored here; only the REQUEST_CROP branch starts an upload.
			CameraPicUtil.getPicture(this, requestCode, resultCode, data, true);
		} else if (resultCode == RESULT_OK
				&& requestCode == CameraPicUtil.REQUEST_CROP) {
			// Cropping yields the final file path; a null or empty path means nothing is uploaded
			// and no loading dialog is opened.
			imgPath = CameraPicUtil.getPicture(this, requestCode, resultCode,
					data, true);
			if (imgPath != null && imgPath.length() > 0) {
				File headerFile = new File(imgPath);
				submitQiuNiu(headerFile);
			}
		}
	}

	/**
	 * Opens the loading dialog and uploads under a key of the current millis followed by the file
	 * name, e.g. 456 and headPic123.jpg give 456headPic123.jpg. On success the dialog stays open
	 * until the 207 reply closes it; on failure it is closed here after a toast.
	 */
	private void submitQiuNiu(File headerFile) {
		if (headerFile != null) {
			LoadingUtil.showLoadingDialog(this);
			QiNiuUtil.getInstance(this).upload(headerFile,
					new StringBuilder().append(System.currentTimeMillis())
							.append(headerFile.getName()).toString(),
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject res) {
							if (info.isOK()) {
								// 上传头像提交服务器接口

								headPicUrl = QiNiuUtil.getUrlByKey(key);
								// headPicUrl must be set before this call, because submitHeadPic
								// copies it into the request.
								submitHeadPic();
							} else {
								ToastUtil.showShotToast(curActivity, "上传头像失败");
								LoadingUtil.close();
							}
						}
					});

		}
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0:// 刷新显示

			// Without a login user nothing is painted and jumpToLogin is called instead.
			if (getLoginUserInfo() != null) {
				UserInfo userInfo = getLoginUserInfo();
				if (CommonUtil.isNotEmpty(userInfo.getHeadPic())) {
					ImageHelper.getInstance_2().displayImage(
							userInfo.getHeadPic(), iv_header);
				}
				tv_userName.setText(userInfo.getUserName());
				// Sex codes 1 and 2 each pick their own label; any other value leaves the text as
				// it was.
				if (1 == userInfo.getuSex()) {
					tv_userSex.setText("男");
				} else if (2 == userInfo.getuSex()) {
					tv_userSex.setText("女");
				}
				// An empty mood leaves whatever text tv_xinqing already had.
				if (CommonUtil.isNotEmpty(userInfo.getUserMood())) {
					tv_xinqing.setText(userInfo.getUserMood());
				}

				tv_telnum.setText(userInfo.getTelenetNum());
				tv_regTime.setText(CommonUtil.formateDataYMD(userInfo
						.getRegTime()));
				tv_village.setText(userInfo.getvName());
				tv_jointime.setText(CommonUtil.formateDataYMD(userInfo
						.getJoinTime()));
				// A positive vzLevel with no authTime still shows the unverified label. With
				// authTime it shows the verified label with the date, and code 10008 is inserted
				// for this user only when isExist reports it missing, so repeated repaints insert
				// it once.
				if (userInfo.getVzLevel() != null && userInfo.getVzLevel() > 0) {
					tv_auth.setText(userInfo.getAuthTime() == null ? "未认证" : "已认证("
							+ CommonUtil.formateDataYMD(userInfo.getAuthTime())
							+ ")");

					if (userInfo.getAuthTime() != null) {
						if (!FunctionCodeUtil.getInstance().isExist(curActivity,
								userInfo.getUserId(),
								"10008"))
							FunctionCodeUtil.getInstance().insertFunCode(
									curActivity, userInfo.getUserId(),
									"10008");// 已经认证，需要添加隐藏的显示功能
					}

				} else {
					tv_auth.setText("未认证");
				}

				// Province and city are joined with a hyphen, e.g. A and B give A-B; an empty city
				// leaves the province alone.
				String guxiang = userInfo.getProvinceName();
				if (CommonUtil.isNotEmpty(userInfo.getCityName())) {
					guxiang = new StringBuilder().append(guxiang).append("-")
							.append(userInfo.getCityName()).toString();
				}
				tv_guxiang.setText(guxiang);
				tv_hangye.setText(userInfo.getIndustryName());

				List<String> keyList = userInfo.getUserKeys();
				if (CollectionUtil.isEmpty(keyList)) {// 没有属性
					tv_xingqu.setVisibility(View.VISIBLE);
					ll_xingqulist.setVisibility(View.GONE);

				} else {
					tv_xingqu.setVisibility(View.GONE);
					ll_xingqulist.setVisibility(View.VISIBLE);
					// The list is cleared first because message 0 runs on every onResume; without
					// this each repaint would append the labels again.
					ll_xingqulist.removeAllViews();
					LayoutInflater layoutInflater = LayoutInflater.from(this);
					for (int i = 0; i < keyList.size(); i++) {
						TextView textView = (TextView) layoutInflater.inflate(
								R.layout.item_label_xingqu, null);
						textView.setText(keyList.get(i));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Each interest label gets a 6 dp left margin, converted to pixels by
						// dip2Px.
						lp.setMargins(dip2Px(6), 0, 0, 0);
						textView.setLayoutParams(lp);
						ll_xingqulist.addView(textView);
					}

				}

				tv_ganqing.setText(getMarry(userInfo.getMarryFlag()));
				tv_child.setText(getChild(userInfo.getChildFlag()));

				// Re-applies the function codes to the six rows on every repaint.
				showRedFunctions();

			} else {
				jumpToLogin();
			}
			break;
		case 207:
			// Reply to the save sent by submitHeadPic; both outcomes close the loading dialog
			// opened in submitQiuNiu.
			processHttpMsg(msg, new HttpProcesser.OnError() {

				@Override
				public void onError(String resultCode, String resultMsg) {
					LoadingUtil.close();
					ToastUtil
							.showLongToastTest(curActivity,
									"207接口用户信息完善失败，失败原因：" + resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_7SaveUserInfoResponse>() {

				@Override
				public void onSuccess(IF2_7SaveUserInfoResponse resp) {
					// The new URL goes into the in-memory login user first, so the file cache and
					// the RongUtil refresh below both read it, and message 0 then repaints the
					// screen.
					getLoginUserInfo().setHeadPic(headPicUrl);
					ImageHelper.getInstance_2().displayImage(headPicUrl,
							iv_header);
					LoadingUtil.close();
					updateUserInfoFileCache();
					RongUtil.getInstance().refreshUserInfo(
							"" + getLoginUserInfo().getUserId(),
							getLoginUserInfo().getUserName(),
							getLoginUserInfo().getHeadPic());// 更新融云用户信息
					handler.sendEmptyMessage(0);
				}
			}, IF2_7SaveUserInfoResponse.class);
			break;
		}
		return false;
	}

	/**
	 * Pairs each row with a code; the click handlers pass the same code to hideRedFunction, e.g.
	 * ll_guxiang and updateGuXiang both use 10009.
	 */
	@Override
	protected void showRedFunctions() {
		doFunctionCode(this, ll_photoHeader, "10006");
		doFunctionCode(this, ll_xinqing, "10007");
		doFunctionCode(this, ll_userauth, "10008");
		doFunctionCode(this, ll_guxiang, "10009");
		doFunctionCode(this, ll_hangye, "10010");
		doFunctionCode(this, ll_xingqu, "10011");
	}

	/**
	 * Copies every profile field from the login user into the save request, so the other fields
	 * are resent with their current values. setHeadPic is called twice and the later call, with
	 * headPicUrl, is the value sent. With no login user the loading dialog is closed and the login
	 * screen opened.
	 */
	public void submitHeadPic() {
		if (getLoginUserInfo() != null) {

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
			requestData.setuSex(userInfo.getuSex());
			requestData.setWorkInfo(userInfo.getWorkInfo());
			requestData.setHeadPic(headPicUrl);
			IF2Client.send(this, requestData,
					new HttpHelp.HttpResponseListenerSupport(handler));
		} else {
			LoadingUtil.close();
			jumpToLogin();
		}
	}

	/**
	 * The update methods each open one settings activity; those tied to a function code call
	 * hideRedFunction first, and updateRegTime and updateJoinTime do nothing.
	 */
	public void updateUserName(View view) {
		ActivityUtil
				.startActivity(this, SettingUserNameActivity.class, null, 0);
	}

	public void updateUserSex(View view) {
		ActivityUtil.startActivity(this, SettingUserSexActivity.class, null, 0);
	}

	public void updateXinQing(View v) {
		hideRedFunction("10007");
		ActivityUtil.startActivity(this, SettingUserXinQingActivity.class,
				null, 0);
	}

	public void updateTelNum(View v) {
		ActivityUtil.startActivity(this, SettingUserTelNumActivity.class, null,
				0);
	}

	public void updateRegTime(View v) {
		// nothing
	}

	public void updateVillage(View v) {
		ActivityUtil.startActivity(this, SettingUserVillageActivity.class,
				null, 0);
	}

	public void updateJoinTime(View v) {
		// nothing
	}

	public void updateAuth(View v) {
		hideRedFunction("10008");
		UserInfo userInfo = getLoginUserInfo();
		// A positive vzLevel opens VzPassActivity; a null or non-positive level opens
		// VzAuthActivity.
		if (userInfo.getVzLevel() != null && userInfo.getVzLevel() > 0) {
			// 已认证
			ActivityUtil.startActivity(MeEditActivity.this,
					VzPassActivity.class, null, 0);
		} else {// 未认证
			ActivityUtil.startActivity(MeEditActivity.this,
					VzAuthActivity.class, null, 0);

		}
	}

	public void updateGuXiang(View v) {
		hideRedFunction("10009");
		ActivityUtil.startActivity(this, SettingUserGuXiangActivity.class,
				null, 0);
	}

	public void updateHangYe(View v) {
		hideRedFunction("10010");
		ActivityUtil.startActivity(this, SettingUserHangYeActivity.class, null,
				0);
	}

	public void updateXingQu(View v) {
		hideRedFunction("10011");
		ActivityUtil.startActivity(this, SettingUserXingQuActivity.class, null,
				0);

	}

	public void updateGanQing(View v) {
		ActivityUtil.startActivity(this, SettingUserGanQingActivity.class,
				null, 0);

	}

	public void updateChild(View v) {
		ActivityUtil.startActivity(this, SettingUserChildActivity.class, null,
				0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repaints on every return to this screen, so changes saved by the settings activities
		// show here.
		handler.sendEmptyMessage(0);
	}
}
