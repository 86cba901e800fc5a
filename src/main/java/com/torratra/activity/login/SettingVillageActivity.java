/*
 * Lets the user search for a residential community by keyword within a region given by the
 * province, city and row codes from the launch bundle, and returns the chosen one to the caller.
 * initView reads the region and wires the input styling. searchVillageByKey sends the list
 * request, and its reply reaches handleMessageUI through the shared handler. refreshListView then
 * binds the rows, and tapping a row sets the result and finishes. The region fields are written
 * once in initView and read again both for the request and for the returned label.
 */
package com.torratra.activity.login;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.IF2Client;
import com.torratra.http.common.VillageInfo;
import com.torratra.http.request.IF2_9GetVillageListRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_9GetVillageListResponse;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置居住小区
 */
public class SettingVillageActivity extends BaseActivity {

	private EditText				et_searchKey;
	private ListView				lv_villiage;
	private LinearLayout			ll_searchEmpty;
	private TextView				tv_searchEmpty;
	private LinearLayout			ll_searchInner;
	private Button					bt_search;
	private TextView				tv_serachrange;
	private LinearLayout ll_searchresult;

	private String					provinceCode;
	private String					cityCode;
	private String					rowCode;
	private String					provinceName;
	private String					cityName;
	private String					rowName;

	@Override
	public void initView() {
		setContentView(R.layout.activity_village);
		et_searchKey = $(R.id.et_searchKey);
		lv_villiage = $(R.id.lv_villiage);
		ll_searchEmpty = $(R.id.ll_searchEmpty);
		tv_searchEmpty = $(R.id.tv_searchEmpty);
		ll_searchInner = $(R.id.ll_searchInner);
		bt_search = $(R.id.bt_search);
		tv_serachrange = $(R.id.tv_serachrange);
		 ll_searchresult = $(R.id.ll_searchresult);
		
		// Restyles the search box and button on every edit: any non-empty text switches to the
		// checked background and darker label, and clearing the field switches back.
		et_searchKey.addTextChangedListener(new CommonTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!et_searchKey.getText().toString().equals("")) {
					ll_searchInner.setBackgroundResource(R.drawable.villagecheck);
					bt_search.setBackgroundResource(R.drawable.villagecheck);
					bt_search.setText(Html.fromHtml("<font color='#333333'>搜索</font>"));
				} else {
					ll_searchInner.setBackgroundResource(R.drawable.villageuncheck);
					bt_search.setBackgroundResource(R.drawable.villageuncheck);
					bt_search.setText(Html.fromHtml("<font color='#999999'>搜索</font>"));
				}
			}
		});

		// 接收传参
		provinceCode = curBundle.getString("provinceCode", "10");
		// Missing bundle keys fall back to fixed province and city defaults, while the row code
		// and name fall back to empty strings, so the request and labels never get null from here.
		cityCode = curBundle.getString("cityCode", "1191");
		rowCode = curBundle.getString("rowCode", "");
		provinceName = curBundle.getString("provinceName", "江苏省");
		cityName = curBundle.getString("cityName", "南京市");
		rowName = curBundle.getString("rowName", "");

		tv_serachrange.setText("搜索范围：" + provinceName + " - " + cityName + " - " + rowName);
	}

	/**
	 * 搜索小区
	 */
	public void searchVillageByKey(View view) {
		String key = et_searchKey.getText().toString();
		// An empty keyword sends nothing and leaves the current results on screen.
		if (CommonUtil.isNotEmpty(key)) {
			// 查询列表
			IF2_9GetVillageListRequest requestData = new IF2_9GetVillageListRequest();
			requestData.setProvinceCode(provinceCode);
			requestData.setCityCode(cityCode);
			requestData.setRowCode(rowCode);
			// Only the first page of up to 100 matches is requested; no further pages are fetched.
			requestData.setPageBegin(1);
			requestData.setPageSize(100);
			requestData.setvName(key);

			// The reply is delivered later through handler, so the result is handled in
			// handleMessageUI rather than here.
			IF2Client.send(getCurActivity(), requestData, new HttpHelp.HttpResponseListenerSupport(handler));
		}

	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		// The 209 branch parses the reply as a village list and picks one of three displays. The
		// list is shown when it has entries. An empty-result message is shown when the data or
		// list is missing. A network-failure message is shown when the response is null or its
		// result code is not "0".
		case 209:
			CommonResponse commonResponse = genralHttpCommonResponse(msg);
			// The result area is made visible before any outcome is chosen, so even a failure
			// message appears inside it.
			ll_searchresult.setVisibility(View.VISIBLE);
			if (commonResponse != null && "0".equals(commonResponse.getResultCode())) {
				if (commonResponse.getResponseData() != null) {
					IF2_9GetVillageListResponse resp = parseCommonResponseData(commonResponse, IF2_9GetVillageListResponse.class);
					List<VillageInfo> villageList = new ArrayList<VillageInfo>();
					if (resp == null || CollectionUtil.isEmpty(resp.getVillageList())) {
						lv_villiage.setVisibility(View.GONE);
						ll_searchEmpty.setVisibility(View.VISIBLE);
						tv_searchEmpty.setText("搜索结果为空");
					} else {
						ll_searchEmpty.setVisibility(View.GONE);
						lv_villiage.setVisibility(View.VISIBLE);
						villageList.addAll(resp.getVillageList());
						refreshListView(lv_villiage, villageList);
					}
				} else {
					lv_villiage.setVisibility(View.GONE);
					ll_searchEmpty.setVisibility(View.VISIBLE);
					tv_searchEmpty.setText("搜索结果为空");
				}
			} else {
				lv_villiage.setVisibility(View.GONE);
				ll_searchEmpty.setVisibility(View.VISIBLE);
				tv_searchEmpty.setText("响应失败，网络未连接");
			}

			break;
		default:

			break;
		}
		return false;
	}

	/**
	 * 刷新列表
	 * 
	 * @param listView
	 * @param villageList
	 */
	private void refreshListView(ListView listView, List<VillageInfo> villageList) {
		// Empty input hides the whole result area and shows the empty message; the response
		// handler only calls this with a non-empty list.
		if (CollectionUtil.isEmpty(villageList)) {
			ll_searchresult.setVisibility(View.GONE);
			ll_searchEmpty.setVisibility(View.VISIBLE);
			tv_searchEmpty.setText("搜索结果为空");
		} else {
			// A new adapter is built on each search, replacing the previous rows.
			listView.setAdapter(new CommonBaseAdapter<VillageInfo>(curActivity, villageList) {
				@Override
				public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, VillageInfo t) {
					if (convertView == null) {
						convertView = layoutInflater.inflate(R.layout.item_activity_village, null);
					}

					final int vId = t.getvId();
					final String villageName = t.getvName();
					TextView tv_item_village = $(convertView, R.id.tv_item_village);
					tv_item_village.setText(villageName);
					LinearLayout root_item_village = $(convertView, R.id.root_item_village);
					// The listener is reset on every bind so a recycled row reports the village
					// now shown in it, not the one it was first built for.
					root_item_village.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 回调被点击的小区
							Intent data = new Intent();
							data.putExtra("vId", vId);
							// The label joins region and village names with " - ": for province P,
							// city C, row R and village V it is P - C - R - V.
							data.putExtra("villageName", provinceName + " - " + cityName+ " - " + rowName + " - " + villageName);
							// The caller receives result code 10000 with this data, and finish
							// closes the page right after.
							getCurActivity().setResult(10000, data);
							getCurActivity().finish();
						}
					});

					return convertView;
				}
			});
		}
	}

	@Override
	public void returnBack(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public String getCommonTitle() {
		return "设置居住小区";
	}

}
