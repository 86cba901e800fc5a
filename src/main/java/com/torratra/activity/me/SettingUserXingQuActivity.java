/*
 * Lets the logged-in user choose up to five interest tags from a server-provided list and save
 * them. Message 0 seeds the selection from the login user's keys and fills the grid from the
 * keyword list held in MemoryCache. If that list is absent, message 1 requests it with a 249 call,
 * whose successful reply is cached and triggers message 0 again. Tapping a tag toggles it in
 * userKeys. submit sends those keys as a 262 request, and on success they are stored on the login
 * user and in the file cache before the screen closes.
 */
package com.torratra.activity.me;

import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.MemoryCache;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.KeyInfo;
import com.torratra.http.request.IF2_49GetKeyListRequest;
import com.torratra.http.request.IF2_62SaveUserKeysRequest;
import com.torratra.http.response.IF2_49GetKeyListResponse;
import com.torratra.http.response.IF2_62SaveUserKeysResponse;
import com.torratra.util.CollectionUtil;
import com.torratra.util.LoadingUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingUserXingQuActivity extends BaseActivity {

	private LinearLayout ll_ganqingtip;
	private GridView gv_xingqu;
	private Button bt_finish;

	/**
	 * Holds the tags shown by the grid adapter; the adapter holds this same list, so it is cleared
	 * and refilled in place, never reassigned.
	 */
	private List<KeyInfo> keyInfoList = new ArrayList<KeyInfo>();
	/**
	 * Holds the names of the selected tags, matched against KeyInfo.getKeyName; its size drives
	 * checkSubmitEnable.
	 */
	private List<String> userKeys = new ArrayList<String>();

	public void onClick(View arg0) {

	};

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0:
			if (getLoginUserInfo() != null) {
				// An empty saved list leaves userKeys as it is rather than clearing it.
				if (!CollectionUtil.isEmpty(getLoginUserInfo().getUserKeys())) {
					userKeys.clear();
					userKeys.addAll(getLoginUserInfo().getUserKeys());
				}
				checkSubmitEnable();
				// 如果存在，进行初始化
				if (MemoryCache.if249Resp != null
						&& !CollectionUtil.isEmpty(MemoryCache.if249Resp
								.getKeyList())) {
					keyInfoList.clear();
					keyInfoList.addAll(MemoryCache.if249Resp.getKeyList());
					((CommonBaseAdapter) gv_xingqu.getAdapter())
							.notifyDataSetChanged();
				} else {
					// With no cached list yet, it is fetched; a successful reply loops back here
					// through message 0.
					handler.sendEmptyMessage(1);
				}
			} else {
				jumpToLogin();
			}
			break;
		case 1:
			IF2_49GetKeyListRequest requestData = new IF2_49GetKeyListRequest();
			requestData.setKeyType(0);
			IF2Client.send(this, requestData,
					new HttpHelp.HttpResponseListenerSupport(handler));
			break;
		case 249:
			LoadingUtil.close();
			processHttpMsg(msg, new HttpProcesser.OnError() {

				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity,
							"249接口获取关键字标签列表失败，失败原因：" + resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_49GetKeyListResponse>() {

				public void onSuccess(IF2_49GetKeyListResponse resp) {
					// A null reply or an empty list is neither cached nor followed by message 0,
					// so the grid stays empty.
					if (resp != null && !CollectionUtil.isEmpty(resp.getKeyList())) {
						MemoryCache.initIf249Resp(resp);
						handler.sendEmptyMessage(0);
					}
				}
			}, IF2_49GetKeyListResponse.class);
			break;
		case 262:
			LoadingUtil.close();
			processHttpMsg(msg, new HttpProcesser.OnError() {

				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity,
							"262接口完善用户关键字信息失败，失败原因：" + resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_62SaveUserKeysResponse>() {

				public void onSuccess(IF2_62SaveUserKeysResponse resp) {
					getLoginUserInfo().setUserKeys(userKeys);
					updateUserInfoFileCache();
					SettingUserXingQuActivity.dismiss();
				}
			}, IF2_62SaveUserKeysResponse.class);
			break;
		}
		return false;
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_settingxingqu);
		ll_ganqingtip = (LinearLayout) $(R.id.ll_ganqingtip);
		gv_xingqu = (GridView) $(R.id.gv_xingqu);
		gv_xingqu.setAdapter(new CommonBaseAdapter<KeyInfo>(this, keyInfoList) {

			public View getConvertView(int position, View convertView,
					LayoutInflater layoutInflater, final KeyInfo keyInfoTemp) {
				// A recycled view keeps its old state, which is why the text, colour, background
				// and listener are all set again below.
				if (convertView == null) {
					convertView = curLayoutInflater.inflate(R.layout.item_xingqu, null);
				}
				final TextView tv_tagKeyTemp = (TextView) convertView
						.findViewById(R.id.tv_tagName);
				tv_tagKeyTemp.setText(keyInfoTemp.getKeyName());
				tv_tagKeyTemp.setTextColor(Color.parseColor("#999999"));
				if (!CollectionUtil.isEmpty(userKeys)
						&& userKeys.contains(keyInfoTemp.getKeyName())) {
					tv_tagKeyTemp.setBackgroundResource(R.drawable.tag_choose);
				} else {
					tv_tagKeyTemp.setBackgroundResource(R.drawable.tag_unchoose);
				}
				tv_tagKeyTemp.setClickable(true);
				tv_tagKeyTemp.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						if (!CollectionUtil.isEmpty(userKeys)
								&& userKeys.contains(keyInfoTemp.getKeyName())) {
							userKeys.remove(keyInfoTemp.getKeyName());
							tv_tagKeyTemp.setBackgroundResource(R.drawable.tag_unchoose);
							checkSubmitEnable();
						} else {
							// At most five tags can be selected: with five chosen, tapping an
							// unselected tag changes nothing and the button state stays the same.
							if (userKeys.size() < 5) {
								userKeys.add(keyInfoTemp.getKeyName());
								tv_tagKeyTemp.setBackgroundResource(R.drawable.tag_choose);
								checkSubmitEnable();
							}
						}
					}
				});
				return convertView;
			}
		});
		bt_finish = (Button) $(R.id.bt_finish);
		handler.sendEmptyMessage(0);
	}

	public void checkSubmitEnable() {
		// The tip layout and the finish button are shown and enabled together, only when at least
		// one tag is chosen.
		if (userKeys.size() > 0) {
			bt_finish.setEnabled(true);
			ll_ganqingtip.setVisibility(View.VISIBLE);
		} else {
			bt_finish.setEnabled(false);
			ll_ganqingtip.setVisibility(View.GONE);
		}
	}

	public void submit(View view) {
		LoadingUtil.showLoadingDialog(this);
		if (getLoginUserInfo() != null) {
			UserInfo userInfo = getLoginUserInfo();
			IF2_62SaveUserKeysRequest requestData = new IF2_62SaveUserKeysRequest();
			requestData.setUserId(userInfo.getUserId());
			requestData.setAuthToken(userInfo.getAuthToken());
			// Sends the current selection; the same list is set on the login user when the 262
			// reply succeeds.
			requestData.setUserKeys(userKeys);
			IF2Client.send(this, requestData,
					new HttpHelp.HttpResponseListenerSupport(handler));
		} else {
			// No request is sent on this path, so the dialog opened above is closed here before
			// redirecting to login.
			LoadingUtil.close();
			jumpToLogin();
		}
	}

	public String getCommonTitle() {
		return "兴趣";
	}

}
