/*
 * Carries out the "break glass" action from one user to another. brokenGlass reads the give.repeat
 * setting. When it is "1", the action is allowed once per pair: a local cache record or the
 * server's owner-detail reply can block it. Otherwise the action goes straight to recordDdGiven,
 * which sends an IM message, plays the animation activity, stores the pair in the cache and
 * reports the give to the server. Server replies are moved onto the main thread before
 * HttpProcesser runs the error or success callbacks.
 */
package com.torratra.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torratra.SanlimiApplication;
import com.torratra.activity.rong.MogicPlayActivity;
import com.torratra.cache.MemoryCache;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.request.IF2_59UserDDRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.http.response.IF2_59UserDDResponse;
import com.torratra.rong.message.MogicMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class DdGivenUtil {
	
	private static DdGivenUtil ddGivenUtil = null;
	
	private DdGivenUtil() {
		
	}
	
	/**
	 * The single instance is created lazily on the first call.
	 */
	public static DdGivenUtil getInstance(){
		if(ddGivenUtil == null){
			ddGivenUtil = new DdGivenUtil();
		}
		return ddGivenUtil;
	}
	
	public void brokenGlass(final Context context, final Integer srcDdId, final Integer destDdId){
		// When the setting is missing, the default "0" leaves repeats unrestricted.
		String givenRepeat = MemoryCache.getSysConfig
			("gme.common.properties", "give.repeat", "0");
		
		if("1".equals(givenRepeat)){ // 只能给对方蛋一次，记录用于判断
			String ddRecord = MemoryCache.getDdRecord(srcDdId, destDdId);
			// A non-empty cache record rejects the action at once, with no network request. Only a
			// missing record leads to asking the server.
			if(CommonUtil.isEmpty(ddRecord)){
				IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
				requestData.setUserId(srcDdId);
				requestData.setAuthToken(MemoryCache.getUserInfo(context).getAuthToken());
				requestData.setVillageUserId(destDdId);
				IF2Client.send(context, requestData, new HttpHelp.HttpResponseListener() {
					@Override
					public void onHttpResponse(final CommonResponse responseData, int id) {
						// The reply is handled on the main thread, which has the Looper the
						// toasts need.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
						HttpProcesser.process(responseData, 
							new HttpProcesser.OnError() {
	 							@Override
							public void onError(String resultCode, String resultMsg) {
									ToastUtil.showShotToast(context, resultMsg);
							}
						}, new HttpProcesser.OnSuccess<IF2_18OwnerDetailResponse>() {
								@Override
							public void onSuccess(IF2_18OwnerDetailResponse resp) {
								if (resp != null) {
									if (resp.getIsGive() == 0) {//未打赏过蛋
										recordDdGiven(context, srcDdId, destDdId);
									}else{
										ToastUtil.showShotToast(context, "\"砸玻璃大赛\"活动期间，只能砸对方一次哦~");
									}
								}
							}
						}, IF2_18OwnerDetailResponse.class);
						}
						});
					}
				});
			}else{
				ToastUtil.showShotToast(context, "\"砸玻璃大赛\"活动期间，只能砸对方一次哦~");
			}
		}else{
			recordDdGiven(context, srcDdId, destDdId);
		}
	}
	
	private void recordDdGiven(Context context, Integer srcDdId, Integer destDdId){
		// When the IM client is null, nothing in this method runs: no message, no animation, no
		// cache record and no server report.
		if (RongIM.getInstance().getRongIMClient() != null) {
			MogicMessage content = new MogicMessage("砸玻璃");
			// The target's numeric id is turned into the string id used for the private
			// conversation, and the send result is only logged.
			RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, destDdId + "", content, null, null,
				new RongIMClient.SendMessageCallback() {
					@Override
					public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
						Log.d("ExtendProvider", "onError--" + errorCode);
					}
		
					@Override
						public void onSuccess(Integer integer) {
						Log.d("ExtendProvider", "onSuccess--" + integer);
					}
				});
	
			Intent intent = new Intent();
			// The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
			// start an activity from it.
			intent.setClass(SanlimiApplication.getInstance(), MogicPlayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SanlimiApplication.getInstance().startActivity(intent);
			
			// The pair is cached before the server confirms the give. Later once-only checks in
			// this process therefore reject the pair even if the report below fails.
			MemoryCache.addDdRecord(srcDdId, destDdId);
			
			//记录送蛋
			IF2_59UserDDRequest requestData = new IF2_59UserDDRequest();
			requestData.setGiveUserId(srcDdId);
			requestData.setReGiveUserId(destDdId);
			requestData.setGiveType(1);
			IF2Client.send(context, requestData, new HttpHelp.HttpResponseListener() {
				@Override
				public void onHttpResponse(final CommonResponse responseData, int id) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
					// No success handler is passed, so only a failed report gives feedback,
					// through the test toast.
					HttpProcesser.process(responseData, new HttpProcesser.OnError() {
						@Override
						public void onError(String resultCode, String resultMsg) {
							ToastUtil.showShotToastTest("捣蛋记录失败，原因:" + resultMsg);
						}
					}, null, IF2_59UserDDResponse.class);
					}
					});
				}
			});
		}
	}
	
	/**
	 * Replays only the animation. It sends no message and records nothing.
	 */
	public void playDdGiven() {
		Intent intent = new Intent();
		intent.setClass(SanlimiApplication.getInstance(), MogicPlayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SanlimiApplication.getInstance().startActivity(intent);
	}
	
}
