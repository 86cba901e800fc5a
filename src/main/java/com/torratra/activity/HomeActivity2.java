/*
 * Runs the home screen: a four-page ViewPager kept in step with a four-button RadioGroup, with
 * badge dots on the bottom menu labels. On a fresh start, before the base onCreate runs, it sets
 * the push tag and alias for the logged-in user. initView then builds the pager and radio
 * listeners, registers a receiver that redraws the unread badge, and sends the update-check and
 * system-config requests, whose results go into MemoryCache. When user info is not cached, a
 * handler message fetches it, and handleMessageUI copies the reply onto the login user and saves
 * it. The receiver registered in initView is unregistered in onDestroy.
 */
package com.torratra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.torratra.R;
import com.torratra.activity.find.FindActivity;
import com.torratra.activity.me.MeActivity;
import com.torratra.activity.message.MessageActivity;
import com.torratra.activity.owner.OwnerActivity;
import com.torratra.cache.MemoryCache;
import com.torratra.cache.ShareUtil;
import com.torratra.framework.BaseActivity;
import com.torratra.framework.PageViewFragment;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.SysConfigInfo;
import com.torratra.http.request.IF2_28AppClientUpdateRequest;
import com.torratra.http.request.IF2_50GetSysConfigRequest;
import com.torratra.http.request.IF2_8GetUserInfoRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_28AppClientUpdateResponse;
import com.torratra.http.response.IF2_50GetSysConfigResponse;
import com.torratra.http.response.IF2_8GetUserInfoResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.JpushUtil;
import com.torratra.util.RedDotUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeActivity2 extends BaseActivity{

	/**刷新消息条数的Action*/
	public static final String COM_JIALIN_UPDATE_MSG_COUNT = "com.jialin.UpdateMsgCount";
	
	
	private ViewPager pager;
	private RadioGroup radioGroup;
	/**
	 * Filled by the adapter when each page is first created, in creation order, so the index
	 * checks in onCheckedChanged assume pages are created in order 0 to 3.
	 */
	private List<PageViewFragment> viewList;
	/**
	 * The first four children of rg_menus, by position; each must be a RadioButton or the cast
	 * throws ClassCastException.
	 */
	private List<RadioButton> rbList;
	
	private  TextView tv_menu0;
	private  TextView tv_menu1;
	private  TextView tv_menu2;
	private  TextView tv_menu3;
	/**
	 * Both badges start null; RedDotUtil returns the badge to keep, so the same view is reused on
	 * later calls.
	 */
	private BadgeView bv_msg;
	private BadgeView bv_me;
	
	/**消息条数接收*/
	private BroadcastReceiver imCountBroadcastReceiver =  null;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		Log.e("HomeActivity2", "start onCreate~~~");
		if (null == saveInstanceState) {//如果没有内存数据的话，才初始化一次
			// The tag set holds only the push group name; it is skipped when no user is logged in
			// or the name is empty.
			if (getLoginUserInfo() != null && CommonUtil.isNotEmpty(getLoginUserInfo().getPushGroupName())) {
				Set<String> tags = new HashSet<String>();
				tags.add(getLoginUserInfo().getPushGroupName());
				JpushUtil.setTags(this, tags, null);
			}
			
			if (getLoginUserInfo() != null && CommonUtil.isNotEmpty(getLoginUserInfo().getPushName())) {
				Set<String> tags = new HashSet<String>();
				tags.add(getLoginUserInfo().getPushGroupName());
				// The alias is the user's push name, set only when that name is non-empty.
				JpushUtil.setAlias(this, getLoginUserInfo().getPushName(), null);
			}
		}
		// The base onCreate is called after the push setup, so the tag and alias calls are already
		// made when it runs.
		super.onCreate(saveInstanceState);
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_home2);
		
		// When no user-info response is cached, message 0 sends the user-info request from
		// handleMessageUI.
		if(MemoryCache.if208Resp == null){
			handler.sendEmptyMessage(0);
		}
		
		pager = (ViewPager) findViewById(R.id.viewPager);
		radioGroup = (RadioGroup) findViewById(R.id.rg_menus);
		
		tv_menu0 =(TextView)$(R.id.tv_menu0);
		tv_menu1 =(TextView)$(R.id.tv_menu1);
		tv_menu2 =(TextView)$(R.id.tv_menu2);
		tv_menu3 =(TextView)$(R.id.tv_menu3);
		
		// getLoginUserInfo must be non-null here; the numeric user id is turned into a string by
		// concatenating it with "".
		RongUtil.registerRongUser(""+getLoginUserInfo().getUserId(), getLoginUserInfo().getUserName(), getLoginUserInfo().getHeadPic());
		
		handler.sendEmptyMessage(1);
		// A limit of 4 keeps every one of the other three pages alive on either side of the
		// current one.
		pager.setOffscreenPageLimit(4);
		viewList = new ArrayList<PageViewFragment>();
		
		rbList = new ArrayList<RadioButton>();
		rbList.add((RadioButton) radioGroup.getChildAt(0));
		rbList.add((RadioButton) radioGroup.getChildAt(1));
		rbList.add((RadioButton) radioGroup.getChildAt(2));
		rbList.add((RadioButton) radioGroup.getChildAt(3));
		
		pager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			// Each page is created at most once per adapter and then reused; with the empty
			// destroyItem, pages keep their state while swiping.
			private PageViewFragment fragment1;
			private PageViewFragment fragment2;
			private PageViewFragment fragment3;
			private PageViewFragment fragment4;
			
			@Override
			public Fragment getItem(int index) {
				PageViewFragment fragment = null;
				// Any index outside 0 to 3 falls through and returns null.
				switch (index) {
				case 0:
					if (fragment1 == null) {
						fragment1 = new MessageActivity();
						viewList.add(fragment1);
					}
					fragment = fragment1;
					break;
				case 1:
					if (fragment2 == null) {
						fragment2 = new OwnerActivity();
						viewList.add(fragment2);
					}
					fragment = fragment2;
					break;
				case 2:
					if (fragment3 == null) {
						fragment3 = new FindActivity();
						viewList.add(fragment3);
					}
					fragment = fragment3;
					break;
				case 3:
					if (fragment4 == null) {
						fragment4 = new MeActivity();
						viewList.add(fragment4);
					}
					fragment = fragment4;
					break;
				}
				return fragment;
			}

			@Override
			public int getCount() {
				// Must match the four entries in rbList and the bounds checked in onPageSelected.
				return 4;
			}

			// 页面不销毁，保留已创建的Fragment
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking the button fires the radio listener below, so a swipe also calls
				// onSelectPageInit on that page.
				if (position > -1 && position < 4)
					rbList.get(position).setChecked(true);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedID) {
				// Each radio id maps to one page. The size check avoids an
				// IndexOutOfBoundsException when that page has not been created yet.
				switch (checkedID) {
				case R.id.radio0:
					pager.setCurrentItem(0);
					if (viewList.size() > 0){
						viewList.get(0).onSelectPageInit();
					}
					break;
				case R.id.radio1:
					pager.setCurrentItem(1);
					if (viewList.size() > 1){
						viewList.get(1).onSelectPageInit();
					}
					break;
				case R.id.radio2:
					pager.setCurrentItem(2);
					if (viewList.size() > 2){
						viewList.get(2).onSelectPageInit();
					}
					break;
				case R.id.radio3:
					pager.setCurrentItem(3);
					if (viewList.size() > 3){
						viewList.get(3).onSelectPageInit();
					}
					break;

				}

			}
		});
		
		// Registered after the badge views are found, because the receiver draws on tv_menu0.
		registerReceiver();
		
		ShareUtil.Common.setHaveUse(curActivity);
		
		//版本更新
		if(MemoryCache.if228Resp != null){
			IF2_28AppClientUpdateResponse resp = MemoryCache.if228Resp;
			// Versions are compared as strings: an installed code of 12 becomes "12", so a server
			// code of "13" shows the dot on tv_menu3. Any difference shows the dot, not only a
			// higher code.
			Integer oldVersion = VersionUtil.getAppVersionCode(this);
			String newVersion = resp.getVersionCode();
			if (CommonUtil.isNotEmpty(newVersion) && !String.valueOf(oldVersion).equals(newVersion)) {
				bv_me = RedDotUtil.showDot(bv_me, curActivity, tv_menu3,
						null, -35, 8);
				
			}
		}else{
			// With nothing cached, the update check is sent; a successful reply is cached, so
			// later home screens take the branch above without a request.
			IF2_28AppClientUpdateRequest requestData = new IF2_28AppClientUpdateRequest();
			IF2Client.send(this, requestData,new HttpHelp.HttpResponseListener() {
	
					@Override
					public void onHttpResponse(CommonResponse responseData, int id) {
						processHttpMsg(responseData, null, new HttpProcesser.OnSuccess<IF2_28AppClientUpdateResponse>() {
	
							@Override
							public void onSuccess(IF2_28AppClientUpdateResponse resp) {
								// Replies with an empty version code are neither cached nor
								// compared.
								if (resp != null && CommonUtil.isNotEmpty(resp.getVersionCode())) {
									MemoryCache.initIf228Resp(resp);
									Integer oldVersion = VersionUtil.getAppVersionCode(curActivity);
									String newVersion = resp.getVersionCode();
									if (CommonUtil.isNotEmpty(newVersion) && !String.valueOf(oldVersion).equals(newVersion)) {
										bv_me = RedDotUtil.showDot(bv_me, curActivity, tv_menu3,
												null, -35, 8);
									}
								}
							}
						}, IF2_28AppClientUpdateResponse.class);
					}
				});
			}
		
		//系统配置
		IF2Client.send(this, new IF2_50GetSysConfigRequest(), new HttpHelp.HttpResponseListener() {
			@Override
			public void onHttpResponse(CommonResponse responseData, int id) {
				processHttpMsg(responseData, null, new HttpProcesser.OnSuccess<IF2_50GetSysConfigResponse>() {
					@Override
					public void onSuccess(IF2_50GetSysConfigResponse resp) {
						// Each entry is stored under its type and name; a null response or list
						// leaves the cache unchanged.
						if (resp != null && resp.getConfigList() != null) {
							for (SysConfigInfo config : resp.getConfigList()) {
								MemoryCache.addSysConfig(config.getType(), config.getConfigName(), config.getConfigValue());
							}
						}
					}
				}, IF2_50GetSysConfigResponse.class);
			}
		});
	}

	/**
	 * Clicks are handled by the radio and pager listeners, not here.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0:
			// The request goes out only if nothing is cached and a user is logged in; its listener
			// is given handler, so the reply is delivered as a message on this activity.
			if(MemoryCache.if208Resp == null && getLoginUserInfo() != null){
				//获取个人信息
				IF2_8GetUserInfoRequest requestData = new IF2_8GetUserInfoRequest();
				requestData.setUserId(getLoginUserInfo().getUserId());
				requestData.setAuthToken(getLoginUserInfo().getAuthToken());
				IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
			}
		case 208:
			// On a successful parse into IF2_8GetUserInfoResponse, the response is cached and its
			// fields are copied onto the login user.
			processHttpMsg(msg, null, new HttpProcesser.OnSuccess<IF2_8GetUserInfoResponse>() {
				@Override
				public void onSuccess(IF2_8GetUserInfoResponse resp) {
					if (resp != null) {
						// Caching first makes the check in initView skip the request the next time
						// the home screen is built.
						MemoryCache.initIf208Resp(resp);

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

						// 更新本地的用户信息
						updateUserInfoFileCache();
						// Registered again so the name and head picture passed to RongUtil match
						// the freshly loaded profile.
						RongUtil.registerRongUser(""+getLoginUserInfo().getUserId(), getLoginUserInfo().getUserName(), getLoginUserInfo().getHeadPic());
					}

				}
			}, IF2_8GetUserInfoResponse.class);
			break;
		}
		
		// Returns false for every message, including those handled above.
		return false;
	}

	public void registerReceiver() {
		// 实例化过滤器并设置要过滤的广播
	    IntentFilter intentFilter = new IntentFilter();   
	    intentFilter.addAction(COM_JIALIN_UPDATE_MSG_COUNT);  

	    imCountBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The badge shows the sum of the two counters: 3 chat messages plus 2 channel
				// messages shows 5 on tv_menu0.
				int sumCount = MemoryCache.iMCount + MemoryCache.channelCount;
				bv_msg = RedDotUtil.show(bv_msg, context, tv_menu0,
						sumCount, -25, 5);
				
			}
		};
	    // Registered on this activity and not unregistered until onDestroy, so the badge refreshes
	    // even while the screen is in the background.
	    this.registerReceiver(imCountBroadcastReceiver, intentFilter);
	   
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("HomeActivity2","start onStart~~~");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("HomeActivity2","start onRestart~~~");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("HomeActivity2","start onResume~~~");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("HomeActivity2","start onPause~~~");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.e("HomeActivity2","start onStop~~~");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("HomeActivity2","start onDestroy~~~");
		// Unregisters the receiver that initView registered through registerReceiver.
		unregisterReceiver(imCountBroadcastReceiver);
	}
	
	@Override
	protected boolean isExistSystem() {
		return true;
	}

}
