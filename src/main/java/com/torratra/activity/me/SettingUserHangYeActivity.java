/*
 * Lets the logged-in user pick one industry from a list and save it to their profile. initView
 * builds the list adapter, seeds the selection from the cached user info and posts message 0.
 * Message 0 fills the list from MemoryCache, or falls back to message 1. Message 1 sends the
 * industry-list request, whose reply is handled as message 203 and cached before filling the list.
 * Tapping a row stores its code and name and refreshes the checkmarks and the finish button;
 * submit sends a full profile save, and reply 207 copies the selection into the login user and
 * closes the screen.
 */
package com.torratra.activity.me;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.MemoryCache;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.IndustryInfo;
import com.torratra.http.request.IF2_3GetIndustryListRequest;
import com.torratra.http.request.IF2_7SaveUserInfoRequest;
import com.torratra.http.response.IF2_3GetIndustryListResponse;
import com.torratra.http.response.IF2_7SaveUserInfoResponse;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ListViewUtil;
import com.torratra.util.LoadingUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//设置用户行业
public class SettingUserHangYeActivity extends BaseActivity {
	/**
	 * Starts as the user's saved industry and is replaced by each row tap; submit sends these two
	 * values instead of the stored ones.
	 */
	private String checkIndustryInfoCode;//选中的行业code
	private String checkIndustryInfoName;//选中的行业name
	private LinearLayout ll_ganqingtip;
	private ListView lv_hangye;
	/**
	 * Backing list handed to the adapter once; it is cleared and refilled in place so the adapter
	 * keeps the same reference and notifyDataSetChanged shows the new rows.
	 */
	private List<IndustryInfo> industryList = new ArrayList<IndustryInfo>();
	private Button bt_finish;
	
	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0://初始化行业列表
			if(getLoginUserInfo() != null) {
				// Reusing the cached response avoids a second request; a missing cache or an empty
				// list falls back to message 1.
				if(MemoryCache.if203Resp != null && !CollectionUtil.isEmpty(MemoryCache.if203Resp.getIndustryInfos())) {
					industryList.clear();
					industryList.addAll(MemoryCache.if203Resp.getIndustryInfos());
					((CommonBaseAdapter<IndustryInfo>) lv_hangye.getAdapter()).notifyDataSetChanged();
					// Recomputes the ListView height from its rows after the data change.
					ListViewUtil.setListViewHeightBasedOnChildren(lv_hangye);
				} else {
					//请求行业列表
					handler.sendEmptyMessage(1);
				}
			} else {
				jumpToLogin();
			}
			
			break;
		case 1://IF2_3获取行业信息接口
			IF2_3GetIndustryListRequest requestData = new IF2_3GetIndustryListRequest();
			IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
			break;
		case 203://IF2_3获取行业信息接口
			processHttpMsg(msg, new HttpProcesser.OnError() {

				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity, "203获取行业列表错误，错误原因：" + resultMsg);
				}			
			}, new HttpProcesser.OnSuccess<IF2_3GetIndustryListResponse>() {

				@Override
				public void onSuccess(IF2_3GetIndustryListResponse resp) {
					if(resp != null && !CollectionUtil.isEmpty(resp.getIndustryInfos())) {
						// Only a non-empty reply is cached, so after an empty one the next message
						// 0 requests the list again.
						MemoryCache.initIf203Resp(resp);
						industryList.clear();
						industryList.addAll(resp.getIndustryInfos());
						((CommonBaseAdapter<IndustryInfo>) lv_hangye.getAdapter()).notifyDataSetChanged();
						ListViewUtil.setListViewHeightBasedOnChildren(lv_hangye);
					} else {
						ToastUtil.showLongToastTest(curActivity, "203获取行业列表列表为空." + resp);
					}
				}			
			}, IF2_3GetIndustryListResponse.class);//需要转换的自定义bean的class对象
			break;

		case 207://修改用户个人信息，已经封装完之后存入缓存
			// Closes the loading dialog opened in submit before either outcome is handled.
			LoadingUtil.close();
			processHttpMsg(msg, new HttpProcesser.OnError() {

				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity, "207接口用户信息完善失败，失败原因：" + resultMsg);
				}			
			}, new HttpProcesser.OnSuccess<IF2_7SaveUserInfoResponse>() {

				@Override
				public void onSuccess(IF2_7SaveUserInfoResponse resp) {
					
					//curActivity保存新的用户信息到缓存及成员变量
					getLoginUserInfo().setIndustryCode(checkIndustryInfoCode);
					getLoginUserInfo().setIndustryName(checkIndustryInfoName);
					// Persists the updated login user so the new industry outlives this screen.
					updateUserInfoFileCache();								
					
					//结束当前Activity
					SettingUserHangYeActivity.this.dismiss();
				}			
			}, IF2_7SaveUserInfoResponse.class);//需要转换的自定义bean的class对象
			break;
		default:
			break;
		}
		return false;
	}
	/**勾选行业*/
	private void checkIndustryFlag() {
		// Hides the tip as soon as anything is chosen.
		if(CommonUtil.isNotEmpty(checkIndustryInfoName)) {
			ll_ganqingtip.setVisibility(View.GONE);
		}
		// Walks only the row views currently attached to the list; rows off screen get their
		// checkmark from getConvertView when they are bound again.
		for (int i = 0; i < lv_hangye.getChildCount(); i++) {
			View childView = lv_hangye.getChildAt(i);
			if(childView != null && childView instanceof LinearLayout) {
				LinearLayout childViewTemp = (LinearLayout) childView;
				// Depends on the row layout holding the name text at child index 0 and the
				// checkmark image at index 1.
				TextView tv_hangyename = (TextView) childViewTemp.getChildAt(0);
				ImageView iv_choice = (ImageView) childViewTemp.getChildAt(1);
				// Rows are matched by displayed name, not by code, so any row whose text equals
				// the selected name is checked.
				if(CommonUtil.isNotEmpty(checkIndustryInfoName) && checkIndustryInfoName.equals(tv_hangyename.getText().toString())) {
					iv_choice.setVisibility(View.VISIBLE);
					ll_ganqingtip.setVisibility(View.GONE);
				} else {
					iv_choice.setVisibility(View.GONE);
				}
			}
		}	
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_settinghangye);		
		
		ll_ganqingtip = $(R.id.ll_ganqingtip);
		lv_hangye = $(R.id.lv_hangye);
		lv_hangye.setAdapter(new CommonBaseAdapter<IndustryInfo>(this,industryList) {

			@Override
			public View getConvertView(int position, View convertView, LayoutInflater layoutInflater,
					final IndustryInfo industryInfo) {
				// Recycled rows are reused; each bind resets the text, checkmark and click
				// listener.
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.item_settinghangye,null);
				}
				
				TextView tv_hangyename = $(convertView, R.id.tv_hangyename);
				tv_hangyename.setText(industryInfo.getIndustryName());
				ImageView iv_choice = $(convertView, R.id.iv_choice);
				// With no selection, the checkmark's visibility is left as the inflated or
				// recycled row had it.
				if(CommonUtil.isNotEmpty(checkIndustryInfoName)) {
					if(checkIndustryInfoName.equals(industryInfo.getIndustryName())) {
						iv_choice.setVisibility(View.VISIBLE);
					} else {
						iv_choice.setVisibility(View.GONE);
					}
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener captures this row's industryInfo, so a tap always selects
						// the item bound at that moment.
						checkIndustryInfoCode = industryInfo.getIndustryCode();
						checkIndustryInfoName = industryInfo.getIndustryName();
						checkIndustryFlag();//勾选对应行业checkIndustryName
						
						checkSubmitEnable();//检查提交按钮是否可点击
					}
				});
				return convertView;
			}
		});
		bt_finish = $(R.id.bt_finish);		
		
		if(getLoginUserInfo() != null) {
			//初始化选中的行业
			checkIndustryInfoCode = getLoginUserInfo().getIndustryCode();
			checkIndustryInfoName = getLoginUserInfo().getIndustryName();		
			if(CommonUtil.isNotEmpty(checkIndustryInfoName)) {
				ll_ganqingtip.setVisibility(View.GONE);
			}
			checkSubmitEnable();
		} else {
			jumpToLogin();
		}
				
		//初始化行业列表
		handler.sendEmptyMessage(0);
	}	
	
	/***
	 * 检查提交按钮是否可点击
	 */
	public void checkSubmitEnable() {
		// Enabled only while a non-empty industry name is selected, for example disabled for an
		// empty or null name.
		if(CommonUtil.isNotEmpty(checkIndustryInfoName)){
			bt_finish.setEnabled(true);
		} else {
			bt_finish.setEnabled(false);
		}
	}
	
	/**
	 * Shows the loading dialog, copies every profile field from the cached user so the save keeps
	 * them, then overrides the industry with the selection; the reply is handled as message 207.
	 */
	public void submit(View view) {
		LoadingUtil.showLoadingDialog(this);
		if(getLoginUserInfo() != null) {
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
			
			//使用选中的行业
			requestData.setIndustryCode(checkIndustryInfoCode);
			requestData.setIndustryName(checkIndustryInfoName);		
			
			IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));	
		} else {
			// No request is sent on this path, so the dialog is closed here.
			LoadingUtil.close();
			jumpToLogin();
		}	
	}
	
	@Override
	public void onClick(View v) {
		
		
	}
	
	@Override
	public String getCommonTitle() {	
		return "行业";
	}

}
