/*
 * Base class for fragments that sets up shared state and helpers for its subclasses. onCreate
 * stores the host activity in context and its intent extras in curBundle, so every helper that
 * reads context (dip2Px, checkNetWork, getLoginUserInfo, the red-dot methods) must run after
 * onCreate. Server replies delivered as Message objects reach handleMessageUI through handler;
 * processHttpMsg then unwraps the CommonResponse and passes it to HttpProcesser.process. The
 * red-dot helpers hide the dot when a function code is cached for the logged-in user; otherwise
 * they ask the server and set the iv_commonreddot image on the UI thread.
 */
package com.torratra.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.find.AddChannelActivity;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.MemoryCache;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_57GetAppUsedRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_57GetAppUsedResponse;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CheckUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.FunctionCodeUtil;
import com.torratra.util.ToastUtil;
import com.torratra.util.VersionUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View rootView;
	protected FragmentActivity context;
	protected Bundle curBundle;

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int resId) {
		// Returns null until rootView is set. The cast is unchecked, so asking for the wrong view
		// type fails with a ClassCastException where the result is assigned.
		return rootView != null ? (T) rootView.findViewById(resId) : null;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(View contentView, int resId) {
		return contentView != null ? (T) contentView.findViewById(resId) : null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		if (!CheckUtil.checkNetWork()) {
			ToastUtil.showShotToast(context, "网络连接不可用，请检查后重试");
		}
		// getExtras returns null when the intent carries no extras, so subclasses must null-check
		// curBundle.
		curBundle = context.getIntent().getExtras();
		releaseBitMapListener = new ReleaseBitMapListener();
	}

	/**
	 * 从消息中取出http返回数据，此方法由子类调用
	 * 
	 * @param msg
	 * @return
	 */
	protected CommonResponse genralHttpCommonResponse(Message msg) {
		// A message whose obj is not a CommonResponse throws a ClassCastException here.
		return msg.obj == null ? null : (CommonResponse) msg.obj;
	}

	/**
	 * 处理http消息，此方法由子类调用
	 * 
	 * @param commonResponse
	 * @param onError
	 * @param onSuccess
	 * @param classType
	 */
	protected <T> void processHttpMsg(CommonResponse commonResponse,
			HttpProcesser.OnError onError, HttpProcesser.OnSuccess<T> onSuccess, Class<T> classType) {
		HttpProcesser.process(commonResponse, onError, onSuccess, classType);
	}

	/**
	 * Intended for use inside handleMessageUI. A message with a null obj yields a null response,
	 * which HttpProcesser reports to onError as "-3".
	 */
	protected <T> void processHttpMsg(Message msg, HttpProcesser.OnError onError,
			HttpProcesser.OnSuccess<T> onSuccess, Class<T> classType) {
		CommonResponse commonResponse = genralHttpCommonResponse(msg);
		HttpProcesser.process(commonResponse, onError, onSuccess, classType);
	}

	/**
	 * 获取登录信息
	 * 
	 * @return
	 */
	protected UserInfo getLoginUserInfo() {
		return MemoryCache.getUserInfo(context);
	}

	/**
	 * 子类重写handleMessageUI处理消息，不想处理消息则返回false
	 */

	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The Handler is bound to the Looper of the thread that constructs the fragment.
			// Returning false lets the Handler fall through to its own handleMessage.
			return BaseFragment.this.handleMessageUI(msg);
		}
	});

	/**
	 * The default handles nothing and returns false.
	 */
	protected boolean handleMessageUI(Message msg) {
		return false;
	}

	private ReleaseBitMapListener releaseBitMapListener;

	public ReleaseBitMapListener getReleaseBitMapListener() {
		return releaseBitMapListener;
	}

	/***
	 * dip转换为px
	 * 
	 * @param dipValue
	 * @return
	 */
	protected int dip2Px(float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 判断婚姻状况
	 */
	protected String getMarry(Integer code) {
		// A null code, 0, and any code outside 0 to 4 all yield "未填写".
		String marry = "未填写";

		if (code == null) {
			marry = "未填写";
		} else {
			// 0:未填写, 1:单身,2:恋爱中,3:已婚,4:保密
			switch (code) {
			case 0:
				marry = "未填写";
				break;
			case 1:
				marry = "单身";
				break;
			case 2:
				marry = "恋爱中";
				break;
			case 3:
				marry = "已婚";
				break;
			case 4:
				marry = "保密";
				break;
			default:
				marry = "未填写";
				break;
			}
		}

		return marry;
	}

	/**
	 * 判断是否有小孩
	 */
	protected String getChild(Integer code) {
		// A null code, 0, and any code outside 0 to 3 all yield "未填写".
		String chlid = "未填写";

		if (code == null) {
			chlid = "未填写";
		} else {
			// 0：未填写 1:没有 2:有 3:保密
			switch (code) {
			case 0:
				chlid = "未填写";
				break;
			case 1:
				chlid = "没有";
				break;
			case 2:
				chlid = "有";
				break;
			case 3:
				chlid = "保密";
				break;
			default:
				chlid = "未填写";
				break;
			}
		}

		return chlid;
	}

	/**
	 * 跳转到添加频道页面
	 */
	public void jumpAddChannel(View view) {
		// Records function code "10000" as seen for the current user before opening the page, so
		// its red dot stays hidden on later checks. The view argument is not used.
		hideRedFunction("10000");
		ActivityUtil.startActivity(context, AddChannelActivity.class, null, 0);

	}

	/**
	 * 判断网络是否可用，不可用时加载缺省页
	 * 
	 * @param title
	 *            页面的标题
	 */
	public boolean checkNetWork(String title) {

		// Returns true as soon as any reported network is CONNECTED. It returns false when there
		// is no ConnectivityManager, no network info, or nothing connected.
		boolean ret = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conn == null) {
			ret = false;
		} else {
			NetworkInfo[] info = conn.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ret = true;
						break;
					}
				}
			}
		}

		// When offline, rootView is replaced by the load-failure layout, so later $(resId) lookups
		// search that layout. Its reload button only shows a toast.
		if (!ret) {
			// 设置缺省页
			rootView = LayoutInflater.from(context).inflate(
					R.layout.activity_common_loadpagefail, null, false);
			// 设置标题
			TextView tv_title = $(rootView, R.id.tv_title);
			tv_title.setText(title);
			// 重新加载刷新页面
			LinearLayout ll_loadbtn = $(rootView, R.id.ll_loadbtn);
			ll_loadbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showLongToastTest("重新加载刷新页面");
				}
			});
		}
		return ret;
	}

	/**
	 * 开始红点提示
	 */
	protected void showRedFunctions() {

	}

	/**
	 * 取消红点提示
	 */
	protected void hideRedFunction(String functionCode) {
		// 缓存
		FunctionCodeUtil.getInstance().insertFunCode(context,
				getLoginUserInfo().getUserId(), functionCode);
	}

	/**
	 * Requires a logged-in user, because getLoginUserInfo().getUserId() is read before anything
	 * else.
	 */
	protected void doFunctionCode(Context context, final View dotParentView,
			final String functionCode) {

		// 查看函数编码是否存在
		if (!FunctionCodeUtil.getInstance().isExist(context,
				getLoginUserInfo().getUserId(), functionCode)) {// 不在缓存中，到服务器取得确认

			doFunctionCodeServer(context, functionCode, dotParentView);

		} else {
			// 隐藏红点
			showRedDot(dotParentView, false);
		}
	}

	protected void doFunctionCodeServer(Context context,
			final String functionCode, final View dotParentView) {
		UserInfo userInfo = getLoginUserInfo();

		IF2_57GetAppUsedRequest request = new IF2_57GetAppUsedRequest();
		// 版本号
		String versionCode = VersionUtil.getAppVersionCode(context) + "";
		request.setVersionCode(versionCode);
		// 系统编号
		request.setFunctionCode(functionCode);

		// 用户ID
		request.setUserId(userInfo.getUserId());
		// 用户凭证
		request.setAuthToken(userInfo.getAuthToken());
		// The reply arrives on the HTTP pool thread, so the view change is posted to handler.
		// onError is null, so a failed request leaves the dot as it was.
		IF2Client.send(context, request, new HttpHelp.HttpResponseListener() {

			@Override
			public void onHttpResponse(CommonResponse responseData, int id) {
				HttpProcesser.process(
						responseData,
						null,
						new HttpProcesser.OnSuccess<IF2_57GetAppUsedResponse>() {

							@Override
							public void onSuccess(
									final IF2_57GetAppUsedResponse resp) {

								handler.post(new Runnable() {

									@Override
									public void run() {
										if (dotParentView != null) {
											ImageView imageView = $(
													dotParentView,
													R.id.iv_commonreddot);
											if (imageView != null) {
												// A non-empty versionCode in the response hides the
												// dot. A null response or an empty versionCode shows
												// it.
												if (resp != null
														&& CommonUtil
																.isNotEmpty(resp.getVersionCode())) {
													// 隐藏红点
													imageView
															.setVisibility(View.GONE);
												} else {
													// 显示红点
													imageView
															.setVisibility(View.VISIBLE);
												}
											}
										}
									}
								});
							}
						}, IF2_57GetAppUsedResponse.class);

			}
		});
	}

	/**
	 * Does nothing when the parent view is null or has no iv_commonreddot child.
	 */
	protected void showRedDot(View dotParentView, boolean isShow) {

		if (dotParentView != null) {

			ImageView imageView = (ImageView) $(dotParentView,
					R.id.iv_commonreddot);
			if (imageView != null) {
				if (isShow)
					imageView.setVisibility(View.VISIBLE);
				else
					imageView.setVisibility(View.GONE);

			}

		}
	}
}
