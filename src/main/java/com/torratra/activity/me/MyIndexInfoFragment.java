/*
 * Shows the logged-in user's own profile details. Inflating the layout binds the views and posts
 * message 1 to the base-class handler, which sends the IF2_18 owner-detail request; the reply
 * comes back through the same handler as message 218. On success the response fills the
 * registration and join dates, village, certification state, hometown, industry, interest labels,
 * and marriage and child text. On error only a toast is shown. Each network step is driven by a
 * message code, so a new step needs both a send and a matching case.
 */
package com.torratra.activity.me;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.framework.BaseFragment;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ToastUtil;

import java.util.List;

/**
 * 我的界面
 *
 */
public class MyIndexInfoFragment extends BaseFragment {

	/**
	 * Bound once in initView from the inflated root; the 218 success callback writes to these, so
	 * they must be set before that message is handled.
	 */
	private TextView tv_regtime, tv_village, tv_jointime, tv_villagevip, tv_guxiang, tv_hangye, tv_xingqu,tv_ganqing,tv_tv_child;
	private LinearLayout ll_xingqulist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_myindexinfo, container, false);
		
		initView();
		return rootView;
	}


	private void initView() {

		tv_regtime = $(R.id.tv_regtime);
		tv_village = $(R.id.tv_village);
		tv_jointime = $(R.id.tv_jointime);
		tv_villagevip = $(R.id.tv_villagevip);
		tv_guxiang = $(R.id.tv_guxiang);
		tv_hangye = $(R.id.tv_hangye);
		tv_xingqu = $(R.id.tv_xingqu);
		ll_xingqulist = $(R.id.ll_xiangqulist);
		tv_ganqing = $(R.id.tv_ganqing);
		tv_tv_child = $(R.id.tv_child);
		// Posting instead of calling directly runs the request from the handler once onCreateView
		// has returned the root view.
		handler.sendEmptyMessage(1);

	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		int invalidUserId = -1;
		switch (msg.what) {
		case 1:
			//218
			IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
			//已登录用户信息
			requestData.setUserId( getLoginUserInfo() == null ? -1 : getLoginUserInfo().getUserId());
			requestData.setAuthToken( getLoginUserInfo() == null? "" :getLoginUserInfo().getAuthToken());
			// The village user id is the viewer's own id, so the fragment asks for the viewer's
			// own detail.
			requestData.setVillageUserId( getLoginUserInfo() != null ? getLoginUserInfo().getUserId() : invalidUserId);
			
			// The listener passes the reply to handler, which handles it below as message 218.
			IF2Client.send(context, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
			break;
		case 218:
			processHttpMsg(msg, new HttpProcesser.OnError() {
						
						@Override
						public void onError(String resultCode, String resultMsg) {
							ToastUtil.showShotToast(getActivity(), "获取信息失败，失败原因:" + resultMsg) ;
						}
					}, new HttpProcesser.OnSuccess<IF2_18OwnerDetailResponse>() {

						@Override
						public void onSuccess(IF2_18OwnerDetailResponse resp) {

							if(resp!=null){
								tv_regtime.setText(CommonUtil.formateDataYMD(resp.getRegTime()));
								tv_village.setText(resp.getvName());
								tv_jointime.setText(CommonUtil.formateDataYMD(resp.getJoinTime()));
								// Certified text needs both a positive vzLevel and a non-null auth
								// time. A null or zero level, or a missing time, gives the
								// not-certified text. For example, level 1 with an auth time shows
								// certified with the formatted date.
								if(resp.getVzLevel()!=null && resp.getVzLevel()  > 0){
									tv_villagevip.setText(resp.getAuthTime()==null?"未认证":"已认证(" + CommonUtil.formateDataYMD(resp.getAuthTime())+")");
								}else{
									tv_villagevip.setText("未认证");
								}
								// Hometown is the province alone, or "province-city" when the city
								// name is non-empty.
								String guxiang = resp.getProvinceName();
								if(CommonUtil.isNotEmpty(resp.getCityName())){
									guxiang +="-" +resp.getCityName();
								}
								tv_guxiang.setText(guxiang);
								tv_hangye.setText(resp.getIndustryName());
								
								List<String> keyList = resp.getUserKeys();
								// An empty or absent key list shows the single placeholder text
								// and hides the label row; otherwise the row is shown instead.
								if(CollectionUtil.isEmpty(keyList)){
									tv_xingqu.setVisibility(View.VISIBLE);
									ll_xingqulist.setVisibility(View.GONE);
								}else{
									//兴趣相关
									tv_xingqu.setVisibility(View.GONE);
									ll_xingqulist.setVisibility(View.VISIBLE);
									LayoutInflater layoutInflater = LayoutInflater.from(context);
									// One label is inflated per key, each wrap_content with a 6dp
									// left margin, and appended to the row in list order.
									for(int i=0;i<keyList.size();i++){
										TextView textView = (TextView) layoutInflater.inflate(R.layout.item_label_xingqu, null);
										textView.setText(keyList.get(i));
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
										lp.setMargins(dip2Px(6), 0, 0, 0);
										textView.setLayoutParams(lp);
										ll_xingqulist.addView(textView);
									}
								}
								tv_ganqing.setText(getMarry(resp.getMarryFlag()));
								tv_tv_child.setText(getChild(resp.getChildFlag()));
							}
						}
						
					}, IF2_18OwnerDetailResponse.class);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {

	}

}
