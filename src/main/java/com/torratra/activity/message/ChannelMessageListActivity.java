/*
 * Shows the casts of one channel, whose ChannelInfo arrives in the bundle under "channelInfo".
 * initView shows the empty layout early when the channel reports no messages, then posts message
 * 0. handleMessageUI answers message 0 by sending a page request for the logged-in user, or by
 * jumping to login. The reply comes back as message 261 and picks the empty or the list layout
 * through setContentViewByCond. Casts from a successful reply are appended to castList, which the
 * list adapter reads directly.
 */
package com.torratra.activity.message;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.torratra.R;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.CastInfo;
import com.torratra.http.common.ChannelInfo;
import com.torratra.http.request.IF2_61GetChannelCastsRequest;
import com.torratra.http.response.IF2_61GetChannelCastsResponse;
import com.torratra.util.CollectionUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道消息列表
 * 
 */
public class ChannelMessageListActivity extends BaseActivity {

	private ListView lv_messagelist;// 频道消息列表
	/**
	 * Paging values put into each request built for message 0; pages start at 1.
	 */
	private int pageBegin = 1;
	private int pageSize = 10;
	private List<CastInfo> castList = new ArrayList<CastInfo>();
	
	private ChannelInfo channelInfo;
	
	@Override
	public void onClick(View v) {

	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0:
			if (getLoginUserInfo() != null) {
				IF2_61GetChannelCastsRequest requestData = new IF2_61GetChannelCastsRequest();
				requestData.setUserId(getLoginUserInfo().getUserId());
				requestData.setAuthToken(getLoginUserInfo().getAuthToken());
				// channelInfo is set in initView before message 0 is posted, so it is available
				// here.
				requestData.setChannelId(channelInfo.getChannelId());
				requestData.setPageBegin(pageBegin);
				requestData.setPageSize(pageSize);
				IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(
						handler));
			} else {
				jumpToLogin();
			}
			break;
		case 261:
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity, "获取动态列表失败,"
							+ "失败原因：" + resultMsg);
					setContentViewByCond(true);

				}
			}, new HttpProcesser.OnSuccess<IF2_61GetChannelCastsResponse>() {
				@Override
				public void onSuccess(IF2_61GetChannelCastsResponse resp) {
					if (resp != null&&!CollectionUtil.isEmpty(resp.getCastList())) {
						// The list layout and its adapter are built before the casts are added;
						// the adapter holds castList itself, so the appended casts belong to the
						// list it reads.
						setContentViewByCond(false);
						castList.addAll(resp.getCastList());
					}
					else
					{
						setContentViewByCond(true);
					}
				}
			}, IF2_61GetChannelCastsResponse.class);
		// Case 261 has no break and falls into default, which only breaks.
		default:
			break;
		}
		return false;
	}

	@Override
	public void initView() {
		channelInfo = (ChannelInfo)curBundle.getSerializable("channelInfo");
		// A zero or negative message count shows the empty layout at once, but the request below
		// is still sent.
		if(channelInfo.getMsgNum()<=0)
		{
			setContentViewByCond(true);
		}
		handler.sendEmptyMessage(0);
	}
	
	public void setContentViewByCond(boolean isListEmpty)
	{
		if(isListEmpty)
		{
			setContentView(R.layout.activity_channelmsglist_empty);
		}
		else 		
		{
			setContentView(R.layout.activity_channelmsglist);
			lv_messagelist = (ListView) $(R.id.lv_messagelist);
			// Each call builds a new adapter over castList; a row reuses convertView when given,
			// otherwise inflates item_channelmsglist, and is returned without item data set in
			// this code.
			lv_messagelist.setAdapter(new CommonBaseAdapter<CastInfo>(this,
					castList) {
				@Override
				public View getConvertView(int position, View convertView,
						LayoutInflater layoutInflater, CastInfo t) {
					if (convertView == null) {
						convertView = layoutInflater.inflate(R.layout.item_channelmsglist, null);
					}
					return convertView;
				}
			});
		}
	}

}
