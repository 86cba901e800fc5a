/*
 * Shows the cast messages of one channel in a pull-to-refresh list, and lets the user clear them
 * all or delete single ones. The channel id, name and type come from the launching intent's
 * extras. initView builds the views and wires the listeners, then initData sends two requests: one
 * resets the channel's message count and one fetches the first page. Replies come back through the
 * shared handler to handleMessageUI, which rebuilds userCastMessageList and switches between the
 * empty layout and the list layout. mPageBegin is the paging state shared by pull-down (reset to
 * 1), pull-up (advance) and the reply handler (replace or append).
 */
package com.torratra.activity.find;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.activity.me.MyIndexDymicDetailActivity;
import com.torratra.adapter.find.ListChannelMsgAdapter;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.UserCastMessage;
import com.torratra.http.request.IF2_53ClearChannelMsgNumRequest;
import com.torratra.http.request.IF2_55GetChannelCastMessageListRequest;
import com.torratra.http.request.IF2_63ClearChannelMsgRecordRequest;
import com.torratra.http.request.IF2_64DeleteChannelMsgRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_55GetChannelCastMessageListResponse;
import com.torratra.http.response.IF2_63ClearChannelMsgRecordResponse;
import com.torratra.pulltorefresh.PullToRefreshBase;
import com.torratra.pulltorefresh.PullToRefreshListView;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.DialogUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Function:频道消息
 */
public class ChannelMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_channelName;
	private PullToRefreshListView lv_channelmessage;
	private ListChannelMsgAdapter listChannelMsgAdapter;
	private Context mContext;
	/**
	 * Passed to the adapter at construction; every change to it here is followed by
	 * notifyDataSetChanged so the rows match.
	 */
	private List<UserCastMessage> userCastMessageList = new ArrayList<UserCastMessage>();
	private TextView iv_clearMessage;
	private LinearLayout layout_messagenone;
	private LinearLayout layout_messagelist;
	/**
	 * Page number of the latest list request; a reply while it is 1 replaces the list, a reply
	 * while it is higher is appended.
	 */
	private Integer mPageBegin = 1;
	/**
	 * Rows asked for per page; a reply with at least this many rows turns pull-up loading back on.
	 */
	private Integer PAGE_SIZE = 12;

	private Integer channelId;
	private String channelName;
	/**
	 * Read from the extras; 2 makes item clicks open the detail screen with castType 5, any other
	 * value with castType 0.
	 */
	private int channelType;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clearMessage:
			if (!CollectionUtil.isEmpty(userCastMessageList)) {
				DialogUtil.showClearMsgDialog(this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// When nobody is logged in, checkLogin has already opened the
								// login screen, so nothing is sent.
								UserInfo loginUserInfo = checkLogin();
								if (loginUserInfo == null) {
									return;
								}
								IF2_63ClearChannelMsgRecordRequest clearChannelMsgRecordRequest = new IF2_63ClearChannelMsgRecordRequest();
								clearChannelMsgRecordRequest
										.setAuthToken(loginUserInfo
												.getAuthToken());
								clearChannelMsgRecordRequest
										.setUserId(loginUserInfo.getUserId());
								clearChannelMsgRecordRequest
										.setChannelId(channelId);
								IF2Client.send(
										mContext,
										clearChannelMsgRecordRequest,
										new HttpHelp.HttpResponseListenerSupport(
												handler));
							}
						});
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		// initData must run last, because it writes to tv_channelName and sends requests whose
		// replies touch the views found here.
		setContentView(R.layout.activity_channelmessage);
		mContext = this;
		listChannelMsgAdapter = new ListChannelMsgAdapter(mContext,
				userCastMessageList);
		listChannelMsgAdapter
				.setReleaseBitMapListener(getReleaseBitMapListener());
		lv_channelmessage = (PullToRefreshListView) $(R.id.lv_channelmessage);
		iv_clearMessage = (TextView) $(R.id.iv_clearMessage);
		tv_channelName = (TextView) $(R.id.tv_channelName);
		layout_messagenone = (LinearLayout) $(R.id.layout_messagenone);
		layout_messagelist = (LinearLayout) $(R.id.layout_messagelist);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page,
		// through OnMessageListRefreshListener.
		lv_channelmessage.setMode(PullToRefreshBase.Mode.BOTH);
		lv_channelmessage.setAdapter(listChannelMsgAdapter);
		initEvent();
		initData();
	}

	private void initEvent() {
		iv_clearMessage.setOnClickListener(this);

		lv_channelmessage
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// List positions here are one past the userCastMessageList index, so
						// position 1 maps to element 0.
						bundle.putInt("castId", userCastMessageList
								.get(position - 1).getCastId());
						bundle.putInt("castType",
								2 == channelType ? 5 : 0);
						ActivityUtil.startActivity(mContext,
								MyIndexDymicDetailActivity.class, bundle);
					}
				});

		lv_channelmessage
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						// Item id 1 is the only id onContextItemSelected acts on; any other id
						// goes to the superclass.
						menu.add(0, 1, 0, "删除该消息");
					}
				});
		lv_channelmessage.setOnRefreshListener(new OnMessageListRefreshListener());
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		// Same one-off position shift as the click handler; the message is looked up before the
		// switch, whatever the item id.
		final UserCastMessage userCastMessage = userCastMessageList.get(info.position-1);
		
		switch (item.getItemId()) {
		case 1:
			UserInfo loginUserInfo = checkLogin();
			if (loginUserInfo == null) {
				// Returns true so the menu item counts as consumed, even though the login screen
				// opened instead.
				result = true;
				break;
			}
			// The row is removed locally before the delete request is sent, so the list updates at
			// once without waiting for a reply.
			userCastMessageList.remove(userCastMessage);
			listChannelMsgAdapter.notifyDataSetChanged();
			
			IF2_64DeleteChannelMsgRequest celeteChannelMsgRequest=new IF2_64DeleteChannelMsgRequest();
			celeteChannelMsgRequest.setAuthToken(loginUserInfo.getAuthToken());
			celeteChannelMsgRequest.setUserId(loginUserInfo.getUserId());
			celeteChannelMsgRequest.setDataId(userCastMessage.getDataId());
			celeteChannelMsgRequest.setChannelId(userCastMessage.getChannelId());
			
			IF2Client.send(mContext, celeteChannelMsgRequest, new HttpHelp.HttpResponseListenerSupport(handler));
			
			result =true;
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with channelId, channelName and channelType; a
		// missing int reads as 0.
		channelId = bundle.getInt("channelId");
		channelName = bundle.getString("channelName");
		channelType = bundle.getInt("channelType");
		tv_channelName.setText(channelName);

		loadData();
	}

	private void loadData() {
		// The count reset and the first-page load go out back to back, and neither waits for the
		// other.
		clearChannelMsgNum();
		loadUserCastMsgList();
	}

	private void clearChannelMsgNum() {
		UserInfo loginUser = checkLogin();
		if (loginUser == null) {
			return;
		}
		IF2_53ClearChannelMsgNumRequest clearChannelMsgNumRequest = new IF2_53ClearChannelMsgNumRequest();
		clearChannelMsgNumRequest.setAuthToken(loginUser.getAuthToken());
		clearChannelMsgNumRequest.setUserId(loginUser.getUserId());
		clearChannelMsgNumRequest.setChannelId(channelId);
		IF2Client.send(this, clearChannelMsgNumRequest,
				new HttpHelp.HttpResponseListenerSupport(handler));
	}

	/**
	 * The first load and every pull-down go through here; resetting mPageBegin to 1 tells the
	 * reply handler to replace the list rather than append to it.
	 */
	private void loadUserCastMsgList() {
		UserInfo loginUserInfo = checkLogin();
		if (loginUserInfo == null) {
			// Stops the pull indicator here, because no reply will come to stop it.
			lv_channelmessage.onRefreshComplete();
			return;
		}
		mPageBegin = 1;
		IF2_55GetChannelCastMessageListRequest getChannelCastMessageListRequest = new IF2_55GetChannelCastMessageListRequest();
		getChannelCastMessageListRequest.setChannelId(channelId);
		getChannelCastMessageListRequest.setPageBegin(mPageBegin);
		getChannelCastMessageListRequest.setPageSize(PAGE_SIZE);
		getChannelCastMessageListRequest.setUserId(loginUserInfo.getUserId());
		IF2Client.send(mContext, getChannelCastMessageListRequest,
				new HttpHelp.HttpResponseListenerSupport(handler));
	}

	private void loadUserCastMsgMore() {
		UserInfo loginUserInfo = checkLogin();
		if (loginUserInfo == null) {
			lv_channelmessage.onRefreshComplete();
			return;
		}
		// The page number advances before the request, and a failed request rolls it back,
		// so the next pull asks for the same page again.
		mPageBegin++;
		IF2_55GetChannelCastMessageListRequest getChannelCastMessageListRequest = new IF2_55GetChannelCastMessageListRequest();
		getChannelCastMessageListRequest.setChannelId(channelId);
		getChannelCastMessageListRequest.setPageBegin(mPageBegin);
		getChannelCastMessageListRequest.setPageSize(PAGE_SIZE);
		getChannelCastMessageListRequest.setUserId(loginUserInfo.getUserId());
		IF2Client.send(mContext, getChannelCastMessageListRequest,
				new HttpHelp.HttpResponseListenerSupport(handler));

	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 255:
			CommonResponse getChannelMsgListResponse = genralHttpCommonResponse(msg);
			HttpProcesser.process(getChannelMsgListResponse, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					if (lv_channelmessage != null) {
						lv_channelmessage.onRefreshComplete();
					}
					// Undoes the advance made by loadUserCastMsgMore, but page 1 is never
					// decremented; for example, a failed request for page 3 leaves mPageBegin at
					// 2.
					if (mPageBegin > 1) {
						mPageBegin--;
					}
					ToastUtil.showLongToast(resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_55GetChannelCastMessageListResponse>() {

				@Override
				public void onSuccess(IF2_55GetChannelCastMessageListResponse resp) {
					// On page 1 the list is cleared first; an empty or null reply then shows the
					// no-message layout and returns before the toasts below.
					if (mPageBegin == 1) {
						userCastMessageList.clear();
						if (resp == null|| CollectionUtil.isEmpty(resp.getUserCastMessages())) {
							if (lv_channelmessage != null) {
								lv_channelmessage.onRefreshComplete();
							}
							layout_messagenone.setVisibility(View.VISIBLE);
							layout_messagelist.setVisibility(View.GONE);
							return;
						}else{
							layout_messagenone.setVisibility(View.GONE);
							layout_messagelist.setVisibility(View.VISIBLE);
						}
					}

					// This point is reached on page 1 only with a non-empty reply, so the toasts
					// appear only for later pages that come back empty.
					if (resp == null) {
						ToastUtil.showShotToast(ChannelMessageActivity.this,
								"没有更多的数据了！");
					} else {
						List<UserCastMessage>list= resp.getUserCastMessages();
						if(CollectionUtil.isEmpty(list)){
							ToastUtil.showShotToast(ChannelMessageActivity.this,
									"没有更多的数据了！");
						}else {
							// Both branches append; only a full page turns pull-up loading back
							// on, so 12 rows re-enable it and 7 rows do not.
							if (list.size() < PAGE_SIZE) {
								userCastMessageList.addAll(list);
							} else {
								userCastMessageList.addAll(list);
								lv_channelmessage.setCanLoadMoreOnlyUp(true);// 可以继续加载更多
							}
						}
					}
					listChannelMsgAdapter.notifyDataSetChanged();
					if (lv_channelmessage != null) {
						lv_channelmessage.onRefreshComplete();
					}
				}
			}, IF2_55GetChannelCastMessageListResponse.class);
			break;
			
		case 263:
			CommonResponse clearMsgRecordResponse =genralHttpCommonResponse(msg);
			HttpProcesser.process(clearMsgRecordResponse, new HttpProcesser.OnError() {

				@Override
				public void onError(String resultCode, String resultMsg) {
					// Two result codes send the user to the login screen with different extras;
					// any other error is shown as a toast.
					if("263001".equals(resultCode)){
						ToastUtil.showShotToast(ChannelMessageActivity.this, "用户不存在，请重新登录");	
						ActivityUtil.startActivity(mContext, LoginActivity.class, null, 0);
					}else if("99998".equals(resultCode)){
						ActivityUtil.startActivity(mContext, LoginActivity.class,"jumpType",1);
					}else{
						ToastUtil.showLongToast(resultMsg);
					}
				}
			}, new HttpProcesser.OnSuccess<IF2_63ClearChannelMsgRecordResponse>() {

				@Override
				public void onSuccess(IF2_63ClearChannelMsgRecordResponse resp) {
					// A successful clear empties the local list and shows the no-message layout
					// without reloading from the server.
					userCastMessageList.clear();
					listChannelMsgAdapter.notifyDataSetChanged();
					layout_messagenone.setVisibility(View.VISIBLE);
					layout_messagelist.setVisibility(View.GONE);
				}
				
			},IF2_63ClearChannelMsgRecordResponse.class);
			
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public String getCommonTitle() {
		return "动态消息";
	}
	/**
	 * Returns the logged-in user or null; on null the login screen is already launched, so callers
	 * only need to return.
	 */
	private UserInfo checkLogin(){
		UserInfo loginUserInfo = getLoginUserInfo();
		if(loginUserInfo==null){
			ActivityUtil.startActivity(this, LoginActivity.class, "jumpType",1);
		}
		return loginUserInfo;
	}
	/**
	 * Pull-down reloads from page 1; pull-up fetches the next page.
	 */
	class OnMessageListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			loadUserCastMsgList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadUserCastMsgMore();
		}
		
	}
}
