/*
 * A screen lists provinces for choosing a home province; tapping a row opens
 * SettingUserGuXiangActivity2 with that province's code and name. The list is filled from the
 * shared MemoryCache.if204Resp. Message 1 uses the cache if it holds provinces, and otherwise
 * posts 2, which requests the list from the server. The 204 reply stores a non-empty list in the
 * cache and posts 1 again, which then fills the view. Message 0 starts a Baidu location lookup
 * that shows the detected province in a toast, then continues with 1.
 */
package com.torratra.activity.me;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.torratra.R;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.cache.MemoryCache;
import com.torratra.framework.BaseActivity;
import com.torratra.gps.BaiduLBS;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.ProvinceInfo;
import com.torratra.http.request.IF2_4GetProvinceListRequest;
import com.torratra.http.response.IF2_4GetProvinceListResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ListViewUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingUserGuXiangActivity extends BaseActivity {
	private ListView lv_provicelist;
	private List<ProvinceInfo> provinceList = new ArrayList<ProvinceInfo>();
	private LinearLayout ll_tips;
	
	@Override
	public void onClick(View view) {
		
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_settingguxiang);
		ll_tips = (LinearLayout)$(R.id.ll_tips);
		// The tip is hidden only when both birth province and birth city are already set.
		if (getLoginUserInfo() != null && CommonUtil.isNotEmpty(getLoginUserInfo().getBirthProvince()) && CommonUtil.isNotEmpty(getLoginUserInfo().getBirthCity())) {
			ll_tips.setVisibility(View.GONE);
		}
		lv_provicelist = (ListView)$(R.id.lv_provicelist);
		// The adapter holds this exact list instance, so message 1 refills it in place with clear
		// and addAll; assigning a new list would leave the adapter showing the old one.
		lv_provicelist.setAdapter(new CommonBaseAdapter<ProvinceInfo>(this, provinceList) {
					@Override
					public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, final ProvinceInfo proviceInfo) {
						if (convertView == null) {
							convertView = layoutInflater.inflate(R.layout.item_settingguxiang, null);
						}
						TextView tv_itemname = (TextView)SettingUserGuXiangActivity.this.$(convertView, R.id.tv_itemname);
						tv_itemname.setText(proviceInfo.getProvinceName());
						
						final ProvinceInfo proviceInfoTemp = proviceInfo;
						
						// The listener is set on every bind, not only on inflation, because
						// recycled rows must open the province now shown in them.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// SettingUserGuXiangActivity2 reads these two keys from its
								// bundle, so the names must match there.
								bundle.putString("provinceCode", proviceInfoTemp.getProvinceCode());
								bundle.putString("provinceName", proviceInfoTemp.getProvinceName());
								
								ActivityUtil.startActivity(curActivity, SettingUserGuXiangActivity2.class, bundle);
							}
						});
						return convertView;
					}
				});
		// Starts at the cache check so a list loaded earlier in the process is shown without a
		// network call.
		handler.sendEmptyMessage(1);
	}
	@Override
	protected boolean handleMessageUI(Message msg) {
		switch(msg.what)
		{
			case 0:
				final BaiduLBS lbs = new BaiduLBS();
				lbs.setOnGetLocation(new BaiduLBS.OnGetLocation() {
					@Override
					public void onGetLocation(double latigute, double longigute, BDLocation location) {
						String provice = location.getProvince();
						ToastUtil.showLongToastTest(provice);
					}
				});
				lbs.start();
				handler.sendEmptyMessage(1);
				break;
			case 1: 
				// A missing response or one with an empty list both count as no cache and trigger
				// a fetch.
				if (MemoryCache.if204Resp == null || CollectionUtil.isEmpty(MemoryCache.if204Resp.getProvinceList())) {
					handler.sendEmptyMessage(2);
				} else {
					provinceList.clear();
					provinceList.addAll(MemoryCache.if204Resp.getProvinceList());
					((CommonBaseAdapter<ProvinceInfo>)lv_provicelist.getAdapter()).notifyDataSetChanged();
					ListViewUtil.setListViewHeightBasedOnChildren(lv_provicelist, dip2Px(80));
				}
				break;
			case 2: 
				IF2_4GetProvinceListRequest requestData = new IF2_4GetProvinceListRequest();
				requestData.setUseFlag(1);
				IF2Client.send(this, requestData,new HttpHelp.HttpResponseListenerSupport(handler));
				break;
			case 204: // 获取省份数据列表
				processHttpMsg(msg, new HttpProcesser.OnError() {
					@Override
					public void onError(String resultCode , String resultMsg) {
						ToastUtil.showLongToastTest(curActivity, "204获取省份列表失败，失败原因："+resultMsg);
					}
				}, new HttpProcesser.OnSuccess<IF2_4GetProvinceListResponse>() {
					@Override
					public void onSuccess(IF2_4GetProvinceListResponse resp) {
						// Only a non-empty list is cached and redisplayed. Caching an empty one
						// and posting 1 would fail the cache check again and request the list in a
						// loop.
						if (resp != null && !CollectionUtil.isEmpty(resp.getProvinceList())) {
							MemoryCache.initIf204Resp(resp);
							handler.sendEmptyMessage(1);
						}
					}
				}, IF2_4GetProvinceListResponse.class);
				break;
		}
		return false;
	}
	@Override
	public String getCommonTitle() {
		return "故乡";
	}
	
}
