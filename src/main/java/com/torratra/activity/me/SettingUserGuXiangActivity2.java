/*
 * A city screen receives a province code and name in its bundle, lists that province's cities, and
 * saves the tapped city as the user's birth city. initView posts message 1, which requests the
 * city list. The 205 reply caches the response in MemoryCache and fills the list. Tapping a row
 * calls submit, which remembers the city in checkCityInfo and sends the full profile with the new
 * province and city codes. The 207 reply uses that remembered city and the bundle values to update
 * the local user info and file cache, then closes this screen and the province screen.
 */
package com.torratra.activity.me;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torratra.http.common.CityInfo;
import com.torratra.http.request.IF2_5GetCityListRequest;
import com.torratra.http.request.IF2_7SaveUserInfoRequest;
import com.torratra.http.response.IF2_5GetCityListResponse;
import com.torratra.http.response.IF2_7SaveUserInfoResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.ListViewUtil;
import com.torratra.util.LoadingUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingUserGuXiangActivity2 extends BaseActivity {
	private ListView lv_citylist;
	private List<CityInfo> cityList = new ArrayList<CityInfo>();
	/**
	 * The city from the latest submit, kept so the 207 success handler can store its code and
	 * name. It stays null until a row is tapped.
	 */
	private CityInfo checkCityInfo;
	
	private LinearLayout ll_tips;
	
	@Override
	public void onClick(View view) {
		
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_settingguxiang2);
		ll_tips = (LinearLayout)$(R.id.ll_tips);
		// Same rule as the province screen: the tip hides once both birth province and birth city
		// are set.
		if (getLoginUserInfo() != null && CommonUtil.isNotEmpty(getLoginUserInfo().getBirthProvince()) && CommonUtil.isNotEmpty(getLoginUserInfo().getBirthCity())) {
			ll_tips.setVisibility(View.GONE);
		} 
		
		
		lv_citylist = (ListView)$(R.id.lv_citylist);
		lv_citylist.setAdapter(new CommonBaseAdapter<CityInfo>(this, cityList) {
			@Override
			public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, final CityInfo cityInfo) {
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.item_settingguxiang, null);
				}
				TextView tv_itemname = (TextView)SettingUserGuXiangActivity2.this.$(convertView, R.id.tv_itemname);
				tv_itemname.setText(cityInfo.getCityName());
				
				final CityInfo cityInfoTemp = cityInfo;
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						submit(cityInfoTemp);
					}
				});
				
				return convertView;
			}
		});
		
		handler.sendEmptyMessage(1);
	}
	@Override
	protected boolean handleMessageUI(Message msg) {
		switch(msg.what)
		{
			case 1:
				IF2_5GetCityListRequest requestData = new IF2_5GetCityListRequest();
				requestData.setUseFlag(1);
				// Falls back to "-1" when the bundle has no province code.
				requestData.setProvinceCode(curBundle.getString("provinceCode", "-1"));
				IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
				break;
			case 205: // 获取城市数据列表
				processHttpMsg(msg, new HttpProcesser.OnError() {
					@Override
					public void onError(String resultCode , String resultMsg) {
						ToastUtil.showLongToastTest(curActivity, "205获取城市列表失败，失败原因："+resultMsg);
					}
				}, new HttpProcesser.OnSuccess<IF2_5GetCityListResponse>() {
					@Override
					public void onSuccess(IF2_5GetCityListResponse resp) {
						// Any non-null reply is cached and shown, even with an empty city list.
						// Unlike the province screen, no further request is posted.
						if (resp != null) {
							MemoryCache.initIf205Resp(resp);
							
							cityList.clear();
							cityList.addAll(MemoryCache.if205Resp.getCityList());
							((CommonBaseAdapter<CityInfo>)lv_citylist.getAdapter()).notifyDataSetChanged();
							ListViewUtil.setListViewHeightBasedOnChildren(lv_citylist, dip2Px(80));
						}
					}
				}, IF2_5GetCityListResponse.class);
				break;
			case 207:
				LoadingUtil.close();
				processHttpMsg(msg, new HttpProcesser.OnError() {
					@Override
					public void onError(String resultCode , String resultMsg) {
						ToastUtil.showLongToastTest(curActivity, "207接口用户信息完善失败，失败原因："+resultMsg);
					}
				}, new HttpProcesser.OnSuccess<IF2_7SaveUserInfoResponse>() {
					@Override
					public void onSuccess(IF2_7SaveUserInfoResponse resp) {
						// 更新我的最新信息 
						getLoginUserInfo().setBirthProvince(curBundle.getString("provinceCode"));
						// The province name comes from the bundle passed in by the province
						// screen, not from the server reply.
						getLoginUserInfo().setProvinceName(curBundle.getString("provinceName"));
						// The null checks store "" when no city was remembered, matching what
						// submit sent for a null city.
						getLoginUserInfo().setBirthCity(checkCityInfo == null ? "" : checkCityInfo.getCityCode());
						getLoginUserInfo().setCityName(checkCityInfo == null ? "" : checkCityInfo.getCityName());
						// 更新缓存
						updateUserInfoFileCache();
						// 关闭省列表、市列表 
						curActivity.finish();
						// Finishing only this activity would leave the province list on screen.
						// This call targets that screen by its class so the user returns past both
						// lists.
						SettingUserGuXiangActivity.dismiss(SettingUserGuXiangActivity.class);
					}
				}, IF2_7SaveUserInfoResponse.class);
				break;
		}
		return false;
	}
	@Override
	public String getCommonTitle() {
		return "故乡";
	}
	
	public void submit(CityInfo cityInfo) {
		// The dialog opens before the login check; the else branch closes it, and on the send path
		// the 207 handler does.
		LoadingUtil.showLoadingDialog(this);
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
			// These two calls come after the copied values and replace them: the city from the
			// tapped row and the province code from the bundle, with "" as the fallback here
			// rather than "-1".
			requestData.setBirthCity(cityInfo == null ? "" : cityInfo.getCityCode());// 本页选择
			requestData.setBirthProvince(curBundle.getString("provinceCode", ""));// 上级页面过来

			// Set before sending so the reply handler reads the city that this request carried.
			checkCityInfo = cityInfo;
			
			IF2Client
					.send(this, requestData,
							new HttpHelp.HttpResponseListenerSupport(handler));
		} else {
			LoadingUtil.close();
			jumpToLogin();
		}
	}
	
}
