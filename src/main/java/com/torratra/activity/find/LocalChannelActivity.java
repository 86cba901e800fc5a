/*
 * Shows a pull-to-refresh list of channels fetched page by page from the server for the logged-in
 * user, and opens channel details or channel creation from it. initView builds the views and
 * listeners and then requests page 1. Pull-down reloads page 1 and pull-up asks for the next page.
 * Both send a request through IF2Client whose response comes back to handleMessageUI through the
 * handler. mIntPage is shared state: it is reset or incremented before each request and rolled
 * back on failure, and a page-1 success clears channelInfoList before appending.
 */
package com.torratra.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.adapter.find.ListChannelAdapter;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.ChannelInfo;
import com.torratra.http.request.IF2_43GetUserVillageChannelListRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_43GetUserVillageChannelListResponse;
import com.torratra.pulltorefresh.PullToRefreshBase;
import com.torratra.pulltorefresh.PullToRefreshListView;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本小区用户发起的频道列表
 */
public class LocalChannelActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set to this in initView; used to start activities and to send requests.
	 */
	public Context mContext;

	private ListChannelAdapter listChannelAdapter;
	private List<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();

	private PullToRefreshListView lv_channellist;
	private ImageView iv_addChannel;

	/**
	 * Request code passed to startActivityForResult for ChannelInfoActivity and matched in
	 * onActivityResult.
	 */
	private final int RESULTCODE_CHANNELINFO = 13001;

	private boolean initDataFlag = false;
	/**
	 * One-based page of the latest request, shared by the two load methods and the response
	 * callbacks.
	 */
	private int mIntPage = 1;
	/**
	 * Rows asked for in each request, sent as the page size.
	 */
	private final int PAGE_SIZE = 12;

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		// Messages with what 243 are parsed as the channel list response. First-page and next-page
		// requests both land here and are told apart only by mIntPage.
		case 243:
			CommonResponse loadChannelListResponse = genralHttpCommonResponse(msg);
			HttpProcesser.process(loadChannelListResponse,
					new HttpProcesser.OnError() {

						@Override
						public void onError(String resultCode, String resultMsg) {
							if (lv_channellist != null) {
								lv_channellist.onRefreshComplete();
							}
							// A failed pull-up gives its page number back so the next pull-up
							// asks for the same page again.
							if (mIntPage > 1) {
								mIntPage--;
							}
							// This one result code toasts and opens LoginActivity; any other code
							// shows the server's message.
							if ("243001".equals(resultCode)) {
								ToastUtil.showShotToast(LocalChannelActivity.this, "用户不存在，请重新登录");
								ActivityUtil.startActivity(mContext, LoginActivity.class, null, 0);
							} else {
								ToastUtil.showShotToast(LocalChannelActivity.this, resultMsg);
							}

						}
					},
					new HttpProcesser.OnSuccess<IF2_43GetUserVillageChannelListResponse>() {

						@Override
						public void onSuccess(IF2_43GetUserVillageChannelListResponse resp) {

							// A page-1 success replaces the list. After three pages (36 rows), a
							// pull-down clears them and keeps only the fresh 12, while later pages
							// append.
							if (mIntPage == 1 ) {
								channelInfoList.clear();
							}
							// A missing or empty list still reaches notifyDataSetChanged and
							// onRefreshComplete below, so the refresh state always ends.
							if (resp == null) {
								ToastUtil.showShotToast(LocalChannelActivity.this, "没有更多的数据了！");
							} else {
								List<ChannelInfo> list = resp.getChannelList();
								if (CollectionUtil.isEmpty(list)) {
									ToastUtil
											.showShotToast(LocalChannelActivity.this, "没有更多的数据了！");
								} else {
									if (list.size() < PAGE_SIZE) {
										channelInfoList.addAll(list);
									} else {
										channelInfoList.addAll(list);
									}
								}

							}
							listChannelAdapter.notifyDataSetChanged();
							if (lv_channellist != null) {
								lv_channellist.onRefreshComplete();
							}
						}
					}, IF2_43GetUserVillageChannelListResponse.class);
			break;

		}
		return false;

	}

	@Override
	protected void onResume() {
		initDataFlag = true;
		super.onResume();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_localchannel);
		mContext = this;
		iv_addChannel = $(R.id.iv_addChannel);
		lv_channellist = $(R.id.lv_channellist);
		// BOTH enables pull-down (reload) and pull-up (next page), which are routed by
		// OnChannelListRefreshListener.
		lv_channellist.setMode(PullToRefreshBase.Mode.BOTH);
		listChannelAdapter = new ListChannelAdapter(this, channelInfoList);
		lv_channellist.setAdapter(listChannelAdapter);
		initEvent();
		// Runs last, after the adapter and listeners exist, because the response path calls
		// listChannelAdapter.notifyDataSetChanged.
		initData();
	}

	private void initEvent() {
		iv_addChannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(LocalChannelActivity.this,
						AddChannelActivity.class, null, 0);
			}
		});

		lv_channellist.setOnRefreshListener(new OnChannelListRefreshListener());

		lv_channellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Item positions run one ahead of channelInfoList indices, so position 1 is the
				// first channel. The adjusted index is sent as "postion" and read back in
				// onActivityResult.
				ChannelInfo channelInfo = channelInfoList.get(position - 1);

				Bundle bundle = new Bundle();
				bundle.putInt("channelId", channelInfo.getChannelId());
				bundle.putInt("aclMode",channelInfo.getAclMode());
				bundle.putString("channelName", channelInfo.getChannelName());
				bundle.putString("channelPic", channelInfo.getChannelPic());
				bundle.putInt("subscibeFlag",
						channelInfo.getSubscibeFlag());
				bundle.putInt("msgNum", channelInfo.getMsgNum());
				bundle.putInt("postion", position - 1);
				ActivityUtil.startActivityForResult(LocalChannelActivity.this,
						ChannelInfoActivity.class, RESULTCODE_CHANNELINFO,
						bundle);
			}
		});
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		loadChannelList();
	}

	private void loadChannelList() {
		// Resetting to 1 makes the success callback clear the old rows before adding the new first
		// page.
		mIntPage = 1;
		final UserInfo loginUser = getLoginUserInfo();
		// With no logged-in user, no request is sent and LoginActivity opens with jumpType 1.
		if (loginUser == null) {
			ActivityUtil.startActivity(mContext, LoginActivity.class,
					"jumpType", 1);
			return;
		}
		IF2_43GetUserVillageChannelListRequest getUserVillageChannelListRequest = new IF2_43GetUserVillageChannelListRequest();
		// 设置分页
		getUserVillageChannelListRequest.setPageBegin(mIntPage);
		getUserVillageChannelListRequest.setPageSize(PAGE_SIZE);
		// 设置用户标识
		getUserVillageChannelListRequest.setUserId(loginUser.getUserId());
		// 设置authToken
		getUserVillageChannelListRequest
				.setAuthToken(loginUser.getAuthToken());
		IF2Client.send(mContext, getUserVillageChannelListRequest,
				new HttpHelp.HttpResponseListenerSupport(handler));
	}
	
	private void loadMoreChannelList() {
		// Incremented before sending, so with two pages shown the next pull-up sends pageBegin 3;
		// the error callback rolls it back.
		mIntPage++;
		final UserInfo loginUser = getLoginUserInfo();
		if (loginUser == null) {
			ActivityUtil.startActivity(mContext, LoginActivity.class,
					"jumpType", 1);
			return;
		}
		IF2_43GetUserVillageChannelListRequest getUserVillageChannelListRequest = new IF2_43GetUserVillageChannelListRequest();
		// 设置分页
		getUserVillageChannelListRequest.setPageBegin(mIntPage);
		getUserVillageChannelListRequest.setPageSize(PAGE_SIZE);
		// 设置用户标识
		getUserVillageChannelListRequest.setUserId(loginUser.getUserId());
		// 设置authToken
		getUserVillageChannelListRequest
				.setAuthToken(loginUser.getAuthToken());
		IF2Client.send(mContext, getUserVillageChannelListRequest,
				new HttpHelp.HttpResponseListenerSupport(handler));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case RESULTCODE_CHANNELINFO:
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Only acts when the extras carry a positive channelId, a non-negative
					// position and a non-negative subscibeFlag; any other result leaves the list
					// untouched.
					if (bundle.getInt("channelId", 0) > 0
							&& bundle.getInt("postion", -1) >= 0
							&& bundle.getInt("subscibeFlag", -1) >= 0) {
						// Updates the subscribe flag of the one item opened earlier, located by
						// the index stored when it was clicked.
						ChannelInfo channelInfoTemp = channelInfoList
								.get(bundle.getInt("postion", 0));
						channelInfoTemp.setSubscibeFlag(bundle.getInt(
								"subscibeFlag", 0));
						if (listChannelAdapter != null) {
							listChannelAdapter.notifyDataSetChanged();
						}// 修改Model中的subscibeFlag字段不刷新UI
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public String getCommonTitle() {
		return "本小区用户自建频道";
	}
	
	/**
	 * Pull-down restarts from page 1; pull-up fetches the page after mIntPage.
	 */
	class OnChannelListRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			loadChannelList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreChannelList();
		}
	}

}
