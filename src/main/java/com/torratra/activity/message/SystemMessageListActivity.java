/*
 * Shows the logged-in user's system messages, which are kept in a local "SystemMessage" table and
 * topped up from the server. initView posts handler messages 0 and 1. Message 0 marks the stored
 * rows read. Message 1 sends the list request, then falls through to 2, which rebuilds msgList
 * from the database and picks the list or empty layout. Case 266 stores the server reply and saves
 * the fetch time. On success or error it posts 2 again so the list is rebuilt. Rows can be
 * long-pressed to delete them, and rows with a link open a target through jumpLink.
 */
package com.torratra.activity.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.WebViewActivity;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.bean.message.LoadMessageFlag;
import com.torratra.bean.message.SystemMessage;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.DBHelper;
import com.torratra.cache.common.LoadMessageUtil;
import com.torratra.exception.CrashHandler;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.UserPushInfo;
import com.torratra.http.request.IF2_66GetSysMsgListRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_66GetSysMsgListResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageListActivity extends BaseActivity {

	private BroadcastReceiver broadcastReceiver;
	
	private ListView lv_systemmsglist;

	/**
	 * The adapter is built over this same list instance, so case 2 clears and refills it in place
	 * rather than reassigning it.
	 */
	private List<SystemMessage> msgList = new ArrayList<SystemMessage>();
	
	@Override
	public void initView() {
		// Handler messages run in the order they are posted, so the read flag is written before
		// the fetch and reload of message 1.
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessage(1);
	}
	
	//无数据图示
	private void loadNoData() {
		// Swapping the whole content view drops the old title, so it is set again here; the null
		// check covers a layout without a title view.
		setContentView(R.layout.activity_systemmsglist_empty);
		if (getCommonTitle() != null) {
			TextView tv_title = (TextView) $(R.id.tv_title);
			if (tv_title != null) {
				tv_title.setText(getCommonTitle());
			}
		}
	}
	
	//有数据图示
	private void loadHaveData() {
		setContentView(R.layout.activity_systemmsglist);
		lv_systemmsglist = (ListView) $(R.id.lv_systemmsglist);
		// With the rows sorted by pushTime ascending, stacking from the bottom and always
		// scrolling keep the newest message in view.
		lv_systemmsglist.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lv_systemmsglist.setStackFromBottom(true);
		lv_systemmsglist.setAdapter(new CommonBaseAdapter<SystemMessage>(
					SystemMessageListActivity.this, msgList) {

			@Override
			public View getConvertView(int position, View convertView,
					LayoutInflater layoutInflater, final SystemMessage msg) {
				// A fresh row is inflated on every call and convertView is ignored, so listeners
				// from a recycled row never carry over.
				convertView = layoutInflater.inflate(
						R.layout.item_systemmsglist, null);
				final SystemMessage curMsg = msg;
				final TextView tv_msgtime = (TextView) SystemMessageListActivity.this.$(convertView, R.id.tv_msgtime);
				TextView tv_systemcontent = (TextView) SystemMessageListActivity.this.$(convertView, R.id.tv_systemcontent);
				LinearLayout ll_systemmsgdetail = (LinearLayout) SystemMessageListActivity.this.$(convertView, R.id.ll_systemmsgdetail);
				// The detail link starts hidden. It is shown only for service types 2 or 3 whose
				// extInfo has a non-empty androidUrl, and for type 4.
				ll_systemmsgdetail.setVisibility(View.GONE);
				if (2 == msg.getServiceType() || 3 == msg.getServiceType()) {
					if (CommonUtil.isNotEmpty(msg.getExtInfo())) {
						String extInfo = msg.getExtInfo();
						try {
							// extInfo is read as JSON, and getString throws when androidUrl is
							// absent. The catch then leaves the link hidden.
							final String url = new JSONObject(extInfo).getString("androidUrl");
							if (CommonUtil.isNotEmpty(url)) {
								ll_systemmsgdetail.setVisibility(View.VISIBLE);
								ll_systemmsgdetail.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										SystemMessageListActivity.this.jumpLink(url);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (4 == msg.getServiceType()) {
					String extInfo = msg.getExtInfo();
					// For type 4 the raw extInfo string, unparsed and possibly null, is handed on
					// as the chart info.
					final String caseId = extInfo;
					ll_systemmsgdetail.setVisibility(View.VISIBLE);
					ll_systemmsgdetail.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("giveChartInfo", caseId);
							ActivityUtil.startActivity(SystemMessageListActivity.this, GiveChartActivity.class, bundle);
						}
					});
				}
				tv_msgtime.setText(msg.getPushTime());
				tv_systemcontent.setText(msg.getPushContent());
				tv_systemcontent.setOnLongClickListener(new View.OnLongClickListener(){
					@Override
					public boolean onLongClick(View v) {
						DialogUtil.showDelDialog(SystemMessageListActivity.this.curActivity, new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
								// Deletes the database row by id, then removes this row's object
								// from the shared list and refreshes the adapter.
								SystemMessageListActivity.this.delMsg(curMsg.getId());
								SystemMessageListActivity.this.msgList.remove(curMsg);
								((CommonBaseAdapter<SystemMessage>) lv_systemmsglist.getAdapter()).notifyDataSetChanged();
							}
						}, "删除该条消息");
						return true;
					}
				});
				return convertView;
			}

		});
		if (getCommonTitle() != null) {
			TextView tv_title = (TextView) $(R.id.tv_title);
			if (tv_title != null) {
				tv_title.setText(getCommonTitle());
			}
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		curActivity = this;
		activityMap.put(curActivity.getClass().getName(), curActivity);
		curActivityStatic = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		// onNewIntent does not call setIntent, so getIntent still returns the launch intent and
		// its extras.
		if (getIntent().getExtras() == null) {
			getIntent().putExtras(new Bundle());
		}
		curBundle = getIntent().getExtras();
		curLayoutInflater = getLayoutInflater();
		// Rerunning initView marks messages read again and repeats the fetch and reload.
		initView();
		if (getCommonTitle() != null) {
			TextView tv_title = (TextView) $(R.id.tv_title);
			if (tv_title != null) {
				tv_title.setText(getCommonTitle());
			}
		}
	}
	private void loadSystemList() {
		UserInfo loginUserInfo = getLoginUserInfo();
		// With no logged-in user no request is sent, and only the local reload in case 2 runs.
		if (loginUserInfo != null) {
			LoadMessageFlag loadMessageFlag = LoadMessageUtil.getLoadMessageFlag(this, loginUserInfo.getUserId());
			IF2_66GetSysMsgListRequest getSysMsgListRequest = new IF2_66GetSysMsgListRequest();
			getSysMsgListRequest.setUserId(loginUserInfo.getUserId());
			getSysMsgListRequest.setAuthToken(loginUserInfo.getAuthToken());
			// A last-get time of 0 asks for the full list, and flag 1 asks only for messages after
			// the saved time. Any other flag value leaves the time unset.
			if (loadMessageFlag == null || loadMessageFlag.getLoadAllFlag() == 0) { //如果从来没加载过，就加载全部数据
				getSysMsgListRequest.setLastGetTime(0L);
			} else if (1 == loadMessageFlag.getLoadAllFlag()) { //loadMessageFlag.getLoadAllFlag()=1时，加载增量数据
				getSysMsgListRequest.setLastGetTime(loadMessageFlag.getLastUpdateTime());
			}
			IF2Client.send(this, getSysMsgListRequest, new HttpHelp.HttpResponseListenerSupport(handler));
		}
	}
	
	@Override
	public String getCommonTitle() {
		return "系统消息";
	}

	public void delMsg(int msgId) {
		DBHelper.getInstance(this).deleteById("SystemMessage", msgId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click routed here repeats the same setup as onNewIntent, including a full read-mark
		// and reload.
		curActivity = this;
		activityMap.put(curActivity.getClass().getName(), curActivity);
		curActivityStatic = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		if (getIntent().getExtras() == null) {
			getIntent().putExtras(new Bundle());
		}
		curBundle = getIntent().getExtras();
		curLayoutInflater = getLayoutInflater();
		initView();
		if (getCommonTitle() != null) {
			TextView tv_title = (TextView) $(R.id.tv_title);
			if (tv_title != null) {
				tv_title.setText(getCommonTitle());
			}
		}
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		final UserInfo loginUserInfo = getLoginUserInfo();
		switch (msg.what) {
		case 0: // 设置所有消息已读
			ContentValues values = new ContentValues();
			values.put("isRead", 1);
			// A null where clause updates every row in the table, not only the current user's.
			DBHelper.getInstance(this).update("SystemMessage", values, null);
			break;
		case 1: // 加载系统列表信息
			// There is no break, so the stored list is shown right away while the request is still
			// pending.
			loadSystemList();
		case 2:
			msgList.clear();
			Cursor cursor = DBHelper.getInstance(this).query("SystemMessage",
					"userId=" + getLoginUserInfo().getUserId(), null, "pushTime asc");
			while (cursor.moveToNext()) {
				SystemMessage sysMessage = new SystemMessage();
				sysMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
				sysMessage.setServiceType(cursor.getInt(cursor.getColumnIndex("serviceType")));
				sysMessage.setPushTime(cursor.getString(cursor.getColumnIndex("pushTime")));
				sysMessage.setPushTitle(cursor.getString(cursor.getColumnIndex("pushTitle")));
				sysMessage.setPushContent(cursor.getString(cursor.getColumnIndex("pushContent")));
				sysMessage.setExtInfo(cursor.getString(cursor.getColumnIndex("extInfo")));
				sysMessage.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				msgList.add(sysMessage);
			}
			cursor.close();
			// loadHaveData resets the layout and creates a new adapter over msgList each time this
			// case runs.
			if (!CollectionUtil.isEmpty(msgList)) {
				loadHaveData();
				((CommonBaseAdapter<SystemMessage>) lv_systemmsglist.getAdapter()).notifyDataSetChanged();
			} else {
				loadNoData();
			}
			break;
		case 266: // 系统消息列表
			CommonResponse getSystemListResponse = genralHttpCommonResponse(msg);
			HttpProcesser.process(getSystemListResponse, new HttpProcesser.OnError(){
				@Override
				public void onError(String resultCode, String resultMsg) {
					// A failed request still triggers a reload, so the locally stored messages
					// stay visible.
					SystemMessageListActivity.this.handler.sendEmptyMessage(2);
				}
			}, new HttpProcesser.OnSuccess<IF2_66GetSysMsgListResponse>(){
				@Override
				public void onSuccess(IF2_66GetSysMsgListResponse resp) {
					if (resp != null && loginUserInfo != null) {
						if (!CollectionUtil.isEmpty(resp.getPushList())) {
							List<ContentValues> valuesList = new ArrayList<ContentValues>();
							for (UserPushInfo userPushInfo : resp.getPushList()) {
								ContentValues contentVals = new ContentValues();
								contentVals.put("serviceType", userPushInfo.getServiceType());
								contentVals.put("pushTime", userPushInfo.getPushTime());
								contentVals.put("pushTitle", userPushInfo.getPushTitle());
								contentVals.put("pushContent", userPushInfo.getPushContent());
								contentVals.put("extInfo", userPushInfo.getExtInfo());
								// Fetched messages are stored as already read, since they arrive
								// while the list is on screen.
								contentVals.put("isRead", 1);
								// With no logged-in user the row gets userId -1 and an empty
								// telenetNum. The case 2 query filters by the current user's id,
								// so these rows are not selected by it.
								contentVals.put("userId", SystemMessageListActivity.this
										.getLoginUserInfo() == null ? -1 : SystemMessageListActivity.this
										.getLoginUserInfo().getUserId().intValue());
								contentVals.put("telenetNum", SystemMessageListActivity.this
										.getLoginUserInfo() == null ? "" : SystemMessageListActivity.this
										.getLoginUserInfo().getTelenetNum());
								valuesList.add(contentVals);
							}
							DBHelper.getInstance(SystemMessageListActivity.this).insertByBatch("SystemMessage", valuesList);
						}
						// Only a positive server time is saved, and the next loadSystemList can
						// then ask only for newer messages.
						if (resp.getGetUserPushTime() != null && resp.getGetUserPushTime() > 0) {
							LoadMessageUtil.saveLoadMessageFlag(SystemMessageListActivity.this, loginUserInfo.getUserId(), resp.getGetUserPushTime());
						}
						SystemMessageListActivity.this.handler.sendEmptyMessage(2);
					}
				}
			}, IF2_66GetSysMsgListResponse.class);
			break;
		default:
			break;
		}

		// Returns false in every case.
		return false;
	}

	public void jumpLink(String path) {
		if (CommonUtil.isNotEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"))) {
			Bundle bundle = new Bundle();
			bundle.putString("url", path);
			ActivityUtil.startActivity(this, WebViewActivity.class, bundle);
		} else if (CommonUtil.isNotEmpty(path) && path.startsWith("com.")) {
			try {
				ActivityUtil.startActivity(this, Class.forName(path), null, 0);
			} catch (ClassNotFoundException e) {
				// An unknown class name only prints the stack trace, and nothing is opened.
				e.printStackTrace();
			}
		} else if (CommonUtil.isNotEmpty(path) && path.startsWith("jialin://")) {
			Intent intent = new Intent();
			Uri uri = Uri.parse(path);
			if (!CollectionUtil.isEmpty(uri.getQueryParameterNames())) {
				Bundle bundle = new Bundle();
				for (String key : uri.getQueryParameterNames()) {
					String paramVal = uri.getQueryParameter(key);
					bundle.putString(key, paramVal);
					// Each query value is first stored as a string. A Bundle keeps one value per
					// key, so a numeric value replaces that string: ?id=42 leaves id as int 42. A
					// value of all digits too large for int, such as 99999999999, makes parseInt
					// throw, and the string stays.
					if (CommonUtil.isNotEmpty(paramVal) && paramVal.matches("[0-9]*")) {
						try {
							int paramValInt = Integer.parseInt(paramVal);
							bundle.putInt(key, paramValInt);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (CommonUtil.isNotEmpty(paramVal) && paramVal.matches("[0-9]*.[0-9]*")) {
						try {
							double paramValDouble = Double.parseDouble(paramVal);
							bundle.putDouble(key, paramValDouble);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				intent.putExtras(bundle);
			}
			// The intent names no component, so the platform picks the target by the URI's scheme.
			intent.setData(Uri.parse(path));
			startActivity(intent);
		}
	}
}
