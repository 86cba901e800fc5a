/*
 * Handles JPush broadcasts by branching on the intent action. A custom message is parsed as JSON
 * and its serviceType picks the path. Type 1 queues another user onto
 * SanlimiApplication.welcomeListUtil. Types 2 and 3 insert a row into the SystemMessage table,
 * then send a "com.torratra.UpdateSystemMessage" broadcast. An opened notification starts the
 * login or system-message screen and cancels that notification. Every other action is only logged.
 */
package com.torratra.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torratra.SanlimiApplication;
import com.torratra.activity.login.LoginActivity;
import com.torratra.activity.message.SystemMessageListActivity;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.DBHelper;
import com.torratra.cache.MemoryCache;
import com.torratra.util.CommonUtil;
import com.torratra.util.JsonUtil;
import com.torratra.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JiaJpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "[JiaJpushReceiver] 接收Registration Id : "
					+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) { //接收到自定义消息
			String jpushMsg = bundle.getString(JPushInterface.EXTRA_MESSAGE);	//消息
			if(CommonUtil.isNotEmpty(jpushMsg)){
				try {
					JSONObject jsonObj = JsonUtil.parseJsonObject(jpushMsg);
					// Stays 0 when the JSON could not be parsed or serviceType is not an integer,
					// so no branch matches and the message is only logged.
					int serviceType = 0;
					// org.json's get throws JSONException when the key is absent, so a message
					// without serviceType jumps to the outer catch and its toast.
					if(jsonObj!=null&&jsonObj.get("serviceType")!=null){
						try {
							serviceType = jsonObj.getInt("serviceType");
						} catch (Exception e) {
							e.printStackTrace();
							serviceType = 0;
						}
					}
					if(1 == serviceType){//有客户下载APP并且注册了
							String data = jsonObj.getString("extInfo");
							if(CommonUtil.isNotEmpty(data)){
								JSONObject jsonStr = JsonUtil.parseJsonObject(data);
								if(jsonStr!=null){
									// Queues the user only when a cached user with an id exists
									// and the pushed userId differs from it; for example, a push
									// carrying the current user's own id is ignored.
									if(MemoryCache.getUserInfo(context)!=null&&MemoryCache.getUserInfo(context).getUserId()!=null
											&&!MemoryCache.getUserInfo(context).getUserId().equals(jsonStr.getInt("userId"))){
										UserInfo userInfo = new UserInfo();
										userInfo.setUserId(jsonStr.getInt("userId"));
										userInfo.setUserName(jsonStr.getString("userName"));
										userInfo.setTelenetNum(jsonStr.getString("telenetNum"));
										SanlimiApplication.welcomeListUtil.add(userInfo);
									}
								}
							}
							
					}else if(2 == serviceType||3 == serviceType){
						ContentValues contentVals = new ContentValues();
						contentVals.put("serviceType", jsonObj.getInt("serviceType"));
						contentVals.put("pushTime", jsonObj.getString("pushTime"));
						contentVals.put("pushTitle",jsonObj.getString("pushTitle"));
						contentVals.put("pushContent", jsonObj.getString("pushContent"));
						contentVals.put("extInfo", jsonObj.getString("extInfo"));
						contentVals.put("isRead", 0);
						// With no cached user, the row is stored with userId -1 and an empty
						// telenetNum.
						contentVals.put("userId", MemoryCache.getUserInfo(context)==null?-1:MemoryCache.getUserInfo(context).getUserId());
						contentVals.put("telenetNum", MemoryCache.getUserInfo(context)==null?"":MemoryCache.getUserInfo(context).getTelenetNum());
						DBHelper.getInstance(context).insert("SystemMessage", contentVals);
						Intent jinLinIntent = new Intent();
						// Sent only after the insert, so listeners that re-query see the new row.
						jinLinIntent.setAction("com.torratra.UpdateSystemMessage");
						context.sendBroadcast(jinLinIntent);//发送一个广播，提醒UI重新查询所有的消息
					}
					
				} catch (JSONException e) {
					// After this toast, execution continues to the log line below.
					ToastUtil.showLongToastTest("获得的系统消息转换为JSON失败,内容为：\r\n"+jpushMsg);
				}
			}
			Log.d(TAG, "[JiaJpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) { //接收到推送通知后（没有点击）
			Log.d(TAG, "[JiaJpushReceiver] 接收到推送下来的通知: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
					+ bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//用户点了推送通知栏，打开系统消息
			Log.d(TAG, "[JiaJpushReceiver] 用户点击打开了通知");
			if(!MemoryCache.isLogin()){//没有登录，未登录则先登录
				Intent intent2 = new Intent(context,LoginActivity.class);
				// The receiver's context is not an Activity, so starting an activity from it
				// requires the new-task flag.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}else{
				Intent intentNew = new Intent(context,SystemMessageListActivity.class);
				intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentNew);
			}
			// Runs after either activity is started, whether or not the user is logged in.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notifactionId);//取消这条通知

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[JiaJpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the intent carries no connection-state extra.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[JiaJpushReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[JiaJpushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
