/*
 * Abstract base activity: subclasses supply initView and handleMessageUI. onCreate records the
 * instance in a static class-name map and a static current-activity pointer, makes sure the intent
 * has an extras bundle, calls initView, and then fills a tv_title view from getCommonTitle.
 * onDestroy clears those static references only while they still point at this instance. Messages
 * sent to the shared Handler go to handleMessageUI, and processHttpMsg pulls a CommonResponse out
 * of a Message's obj and hands it to HttpProcesser. The class also hides the soft keyboard on
 * touches outside a focused EditText, finishes the page on a rightward fling, and sets red-dot
 * markers from a local function-code store or from a server reply.
 */
package com.torratra.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.internal.StringMap;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.PhotoPicPreviewActivity;
import com.torratra.activity.find.AddChannelActivity;
import com.torratra.activity.login.LoginActivity;
import com.torratra.activity.login.RegisterActivity;
import com.torratra.bean.photopic.PhotoPicPreview;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.MemoryCache;
import com.torratra.exception.CrashHandler;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_57GetAppUsedRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_57GetAppUsedResponse;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.ActivityUtil;
import com.torratra.util.AnimUtil;
import com.torratra.util.CheckUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.FunctionCodeUtil;
import com.torratra.util.ToastUtil;
import com.torratra.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The lint warning is suppressed because the loading layouts are inflated with a null parent,
 * which is needed for dialog content.
 */
@SuppressLint("InflateParams")
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener,GestureDetector.OnGestureListener {
	/**
	 * Receives every touch that reaches onTouchEvent; its only acting callback here is onFling.
	 */
	protected GestureDetector detector;
	// 当前activity,用于收集当前activty
	protected Activity curActivity;
	//当前的类静态
	protected static Activity curActivityStatic;
	//上一个activity
	protected static Activity preActivity;
	/**
	 * Shared by initProcess, both showProcess overloads and colseProcess; it stays null until
	 * initProcess or showProcess(String) builds it.
	 */
	private AlertDialog alertDialog;
	// 当前activty对应的Bundle数据,用来接受传递过来的数据
	protected Bundle curBundle;
	// 当前的LayoutInflater，用于接受来初始化
	protected LayoutInflater curLayoutInflater;
	//activity的静态集合
	protected static Map<String, Activity> activityMap = new HashMap<String, Activity>();
	//收集当前activity的handler
	protected Handler handler;
	// 是否测试版本
	private boolean isTestEnv = false;
	//释放图片资源
	private ReleaseBitMapListener releaseBitMapListener;
	
	public BaseActivity() {
		// The Handler is built in the constructor, on the thread that instantiates the activity.
		// Each message is routed to the subclass's handleMessageUI, whose return value tells the
		// Handler whether the message was consumed.
		this.handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return handleMessageUI(msg);
			}
		});
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		this.curActivity = this;
		this.detector = new GestureDetector(curActivity, this);
		// A missing network only produces a toast; creation continues either way.
		if(!CheckUtil.checkNetWork()){
			ToastUtil.showShotToast(this.curActivity, "网络连接不可用，请检查后重试");
		}
		//收集当前activity
		activityMap.put(this.getClass().getName(), curActivity);
		// activityMap is keyed by class name, so a second instance of the same class replaces the
		// first entry. curActivityStatic points at the most recently created activity until it is destroyed.
		curActivityStatic = this;
		// 如果是测试版本，初始化CrashHandler用于用来跟踪和收集错误日志
		if (this.isTestEnv) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this);
		}
		// Guarantees that curBundle is never null, so subclasses can read extras without checking.
		if (getIntent().getExtras() == null) {
			getIntent().putExtras(new Bundle());
		}
		this.curBundle = getIntent().getExtras();
		this.curLayoutInflater = getLayoutInflater();
		// initView runs before the title lookup, so a subclass must call setContentView inside
		// initView for tv_title to be found.
		this.initView();
		if(getCommonTitle() != null){
			TextView tv_title = (TextView) $(R.id.tv_title);
			if(tv_title != null){
				tv_title.setText(getCommonTitle());
			}
		}
		// Created after initView, so getReleaseBitMapListener returns null while initView is still
		// running.
		this.releaseBitMapListener = new ReleaseBitMapListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The onCreate warning is repeated each time the activity returns to the foreground.
		if(!CheckUtil.checkNetWork()){
			ToastUtil.showShotToast(this.curActivity, "网络连接不可用，请检查后重试");
		}
	}
	
	/**
	 * 初始化一些交互控件
	 * 比如进度条,弹出框
	 * */
	protected void initProcess(){
		// The dialog is only built here; showProcess() must be called afterwards to display it.
		View view = LayoutInflater.from(this.curActivity).inflate(R.layout.loading, null);
	   	TextView textView = (TextView)view.findViewById(R.id.tv_loading);
	   	String content = "正在处理,请稍后...";
	   	textView.setText(content);
		alertDialog = new AlertDialog.Builder(this.curActivity,3).setView(view).create();
	}
	
	@Override
	public void finish() {
		// 要先置空
		curActivity = preActivity;
		super.finish();
		if(this.releaseBitMapListener != null)
		{
			// Bitmaps are released only after the framework has been asked to finish this
			// activity.
			this.releaseBitMapListener.cleanBitMap();
		}
	}

	/**
	 * 弹出进度框
	 * */
	protected void showProcess(){
		// Does nothing until initProcess or showProcess(String) has created a dialog.
		if(alertDialog != null){
			alertDialog.show();
		}
	}
	
	/**
	 * 弹出对话进度框,带提示文字
	 * */
	protected void showProcess(String message){
		// Each call builds a new dialog and replaces alertDialog. Any earlier dialog is dismissed
		// first, so colseProcess closes the only one showing.
		if(alertDialog != null){
			alertDialog.dismiss();
		}
		View view = LayoutInflater.from(this.curActivity).inflate(R.layout.loading, null);
	   	TextView textView = (TextView)view.findViewById(R.id.tv_loading);
	   	textView.setText(message);
		alertDialog = new AlertDialog.Builder(this.curActivity,3).setView(view).create();
		alertDialog.show();
	}
	
	/**
	 * 关闭进度框
	 * */
	protected void colseProcess(){
		// Does nothing if no dialog has been built yet.
		if(alertDialog != null){
			alertDialog.dismiss();
		}
	}

	/**
	 * 初始化页面
	 * */
	public abstract void initView();
	
	/**
	 * 点击事件统一处理
	 */
	public void onClick(View v) {
	}

	/**
	 * 由handler来处理消息
	 * 
	 * @param msg
	 *            消息
	 */
	protected abstract boolean handleMessageUI(Message msg);

	/**
	 * general find VIEW
	 * */
	public <T extends View> T $(int resId) {
		// The cast is unchecked: asking for the wrong view type fails with ClassCastException at
		// the caller's assignment, and an unknown id yields null.
		return (T) super.findViewById(resId);
	}

	/**
	 * general find VIEW
	 * */
	public <T extends View> T $(View contentView, int resId) {
		// A null container returns null instead of throwing.
		return contentView != null ? (T) contentView.findViewById(resId) : null;
	}

	/**
	 * 返回上一个页面
	 * */
	public void returnBack(View view){
		// The View parameter gives this method the signature needed for an XML onClick handler.
		if(this.curActivity != null){
			this.curActivity.finish();
		}
	}

	/**
	 * 结束当前的activity
	 * 
	 * */
	public static void dismiss() {
		// Finishes the most recently created activity that is still alive. Example: A is created,
		// then B; dismiss() finishes B, and after B is destroyed the pointer is null rather than
		// A.
		if (curActivityStatic != null) {
			curActivityStatic.finish();
		}
	}

	/**
	 * 结束指定的activity
	 * */
	public static <T> void dismiss(Class<T> clz) {
		String clzName = clz.getName();
		// The map is keyed by getName, so only the latest instance of that class is finished. Its
		// entry is removed here, which leaves nothing for its onDestroy to remove.
		if (!activityMap.isEmpty() && activityMap.containsKey(clzName)) {
			Activity actTemp = activityMap.get(clzName);
			if (actTemp != null) {
				actTemp.finish();
				activityMap.remove(clzName);
			}
		}
	}

	/**
	 * 释放掉全部activity,除了当前的
	 * */
	public void finishAll() {
		// Removal goes through the iterator so the map can be changed during the loop. The current
		// activity's own entry is kept and later removed by its onDestroy.
		if (!activityMap.isEmpty()) {
			Iterator<Map.Entry<String, Activity>> it = activityMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Activity> entry = it.next();
				if (!curActivity.equals(entry.getValue())) {
					entry.getValue().finish();
					it.remove();
				}
			}
			// The current activity is finished last, and only when the map was not empty.
			curActivity.finish();
		}
	}

	public LayoutInflater getCurLayoutInflater() {
		return curLayoutInflater;
	}

	public Activity getCurActivity() {
		return curActivity;
	}

	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * 普通title
	 * */
	public String getCommonTitle(){
		// Returning null leaves tv_title untouched in onCreate and makes checkNetWork show
		// menuName instead.
		return null ;
	}
	
	protected <T> T parseCommonResponseData(CommonResponse commonResponse,
			Class<T> clsType) {
		// A missing response or missing data returns null without parsing.
		if (commonResponse == null || commonResponse.getResponseData() == null) {
			return null;
		}
		// responseData is expected to be a Gson StringMap, meaning a deserialised JSON object; any
		// other type throws ClassCastException here.
		@SuppressWarnings("unchecked")
		StringMap<String> obj = (StringMap<String>) commonResponse
				.getResponseData();
		return CommonUtil.parseResponseData(obj, clsType);
	}
	
	
	protected CommonResponse genralHttpCommonResponse(Message msg) {
		CommonResponse response = null;
		// An empty Message yields null; an obj that is not a CommonResponse throws
		// ClassCastException.
		if (msg.obj == null) {
			return response;
		}
		response = (CommonResponse)msg.obj;
		return response;
	}
	
	/**
	 * 处理后台返回的结果
	 * */
	protected <T> void processHttpMsg(CommonResponse commonResponse,HttpProcesser.OnError error,
			final HttpProcesser.OnSuccess<T> onSuccess, final Class<T> clsType){
		HttpProcesser.process(commonResponse, error, onSuccess, clsType);
	}
	/**
	 * 处理后台返回的结果
	 * */
	protected <T> void processHttpMsg(Message msg,HttpProcesser.OnError error,
			final HttpProcesser.OnSuccess<T> onSuccess, final Class<T> clsType){
		// The response extracted from msg.obj is passed on even when it is null.
		CommonResponse commonResponse = this.genralHttpCommonResponse(msg);
		HttpProcesser.process(commonResponse, error, onSuccess, clsType);
	}
	
	/**
	 * 获取当前登录用户的用户信息
	 * */
	protected UserInfo getLoginUserInfo(){
		return MemoryCache.getUserInfo(curActivity);
	}
	
	/**
	 * 点击空白处键盘收起
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and every event is still passed to super so the views
		// receive their touches.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();

			// A null focus or a non-EditText focus returns false, so getWindowToken is never
			// called on null.
			if (isShouldHideKeyboard(v, ev)) {

				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 因为dispatchTouchEvent已经全局处理,不需要覆盖的此方法
	 * */
	protected boolean hideKeyBord(View view){
		//隐藏键盘统一在dispatchTouchEvent处理
		return true;
	}
	
	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// Compares window coordinates of the focused EditText with the touch point. Example:
			// an EditText at (20,100) sized 200x50 keeps the keyboard for a touch at (50,120) and
			// hides it for (50,300). The comparisons are strict, so a touch exactly on the border
			// counts as outside.
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],top = l[1],bottom = top + v.getHeight(),right = left+ v.getWidth();
			
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// Without a window token there is no keyboard to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * dip转为PX
	 */
	protected int dip2Px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 3dip
		// at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px rather than 4.
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * 跳回到登录页面
	 * */
	@Deprecated
	protected void jumpToLogin(){
	}
	/**
	 * 跳转到添加标签
	 * */
	public void jumpAddChannel(View view){
		// The View parameter makes this usable as an XML onClick handler; no extras are passed.
		ActivityUtil.startActivity(curActivity, AddChannelActivity.class, null, 0);
	}
	
	/**
	 * 更新用户信息的缓存文件
	 * */
	protected void updateUserInfoFileCache(){
		// Persists the currently cached user info through MemoryCache.
		MemoryCache.saveUserInfoDB(curActivity);
	}
	
	/**
	 *获得会员的婚姻状态
	 *@param flag :婚姻状态(0-未填写 1-单身 4-保密 2-恋爱中  3-已婚)
	 * */
	protected String getMarry(Integer flag){
		// A null code and any unlisted code give the same text as 0. Note that in this method 4
		// means 保密, whereas getChild uses 3.
		String result = "未填写";
		if (flag == null) {
			result = "未填写";
		}else{
			switch (flag) {
			case 0:
				result = "未填写";
				break;
			case 1:
				result = "单身";
				break;
			case 4:
				result = "保密";
				break;
			case 2:
				result = "恋爱中";
				break;
			case 3:
				result = "已婚";
				break;
			default:
				result = "未填写";
				break;
			}
		}
		return result;
	}
	
	public ReleaseBitMapListener getReleaseBitMapListener()
	{
		return this.releaseBitMapListener;
	}
	
	/**
	 *获得会员的宝宝状态
	 *@param flag :宝宝状态(0-未填写 1-没有 3-保密 2-有)
	 * */
	protected String getChild(Integer flag){
		// A null code and any unlisted code give the same text as 0, for example 5 gives 未填写.
		String result = "未填写";
		if (flag == null) {
			result = "未填写";
		}else{
			switch (flag) {
			case 0:
				result = "未填写";
				break;
			case 1:
				result = "没有";
				break;
			case 2:
				result = "有";
				break;
			case 3:
				result = "保密";
				break;
			default:
				result = "未填写";
				break;
			}
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With no curActivity there is no class name to look up, so cleanup is skipped.
		if(this.curActivity == null){
			return;
		}
		String clzName = this.curActivity.getClass().getName();
		if (!activityMap.isEmpty() && activityMap.containsKey(clzName)) {
			Activity actTemp = activityMap.get(clzName);
			// The identity check stops an older instance from removing a newer one of the same
			// class. Example: if DetailActivity instances D1 and D2 exist, the map holds D2, so
			// destroying D1 leaves D2's entry in place.
			if (actTemp == this) {
				activityMap.remove(clzName);
			}
		}
		// Cleared only when no later activity has already replaced it.
		if (curActivityStatic == this) {
			curActivityStatic = null;
		}
	}
	
	
	/**
	 * 检测网络是否可用
	 * @param menuName 菜单名字
	 * */
	public boolean checkNetWork(String menuName){
		boolean isNetOk = false;
		// The network counts as usable if any reported network is CONNECTED; a missing
		// ConnectivityManager counts as offline.
		ConnectivityManager connectivity = (ConnectivityManager) curActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			isNetOk = false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						isNetOk = true;
						break;
					}
				}
			}
		}
		// On failure the whole content view is replaced by the failure page, so the caller's
		// layout is gone, and false is returned so the caller can stop loading.
		if(!isNetOk){
			setContentView(R.layout.activity_common_loadpagefail);
			final ProgressBar pb_loadpb = (ProgressBar) $(R.id.pb_loadpb);
			final ImageView iv_failrefresh = (ImageView) $(R.id.iv_failrefresh);
			final TextView tv_failtip = (TextView) $(R.id.tv_failtip);
			tv_failtip.setText("数据加载失败，轻触屏幕重新加载");
			TextView tv_title = (TextView) $(R.id.tv_title);
			// A subclass title from getCommonTitle takes priority over the menuName argument.
			if(getCommonTitle() != null){
				tv_title.setText(getCommonTitle());
			}else{
				tv_title.setText(menuName);
			}
			LinearLayout ll_loadbtn = (LinearLayout) $(R.id.ll_loadbtn);
			// Tapping shows the progress bar and spins the refresh icon. When the spin ends,
			// recreate() rebuilds the activity, which runs onCreate and initView again.
			ll_loadbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pb_loadpb.setVisibility(View.VISIBLE);
					tv_failtip.setText("正在加载...");
					RotateAnimation rotateAnim = AnimUtil.getRotateAnim(new AnimUtil.MyAnimationListener() {
						@Override
						public void endAnimCallBack(Animation animation) {
							curActivity.recreate();
						}
					});
					iv_failrefresh.startAnimation(rotateAnim);
				}
			});
		}
		return isNetOk;
	}

	/**
	 * 需要显示出来的红点
	 * */
	protected void showRedFunctions(){
		
	}
	
	/**
	 * 隐藏指定的红点
	 * **/
	protected void hideRedFunction(String functionCode){
		// Expects a logged-in user, since getUserId is called directly on the cached UserInfo.
		// Storing the code under that user is what doFunctionCode later finds in order to hide the
		// dot.
		FunctionCodeUtil.getInstance().insertFunCode(this.curActivity, this.getLoginUserInfo().getUserId(), functionCode);
	}
	
	
	/**
	 * 判断是否需要显示的缓存
	 * @param dotParentView 需要显示红点的父元素
	 * @param functionCode key
	 * */
	protected void doFunctionCode(Context context,final View dotParentView,final String functionCode){
		//判断功能项对应的功能码是否能查询到
		if (!FunctionCodeUtil.getInstance().isExist(context, getLoginUserInfo().getUserId(), functionCode)) {
			//查询不到时，向服务器查询
			this.doFunctionCodeServer(context, functionCode,dotParentView);
		} else {
			//能查到时,隐藏红点
			this.showRedDot(dotParentView, false);
		}
	}
	
	/**
	 * 判断是否需要显示的服务器
	 * @param functionCode key
	 * @param dotParentView 需要显示红点的父元素
	 * */
	protected void doFunctionCodeServer(Context context,String functionCode,final View dotParentView){
		// The reply decides the dot: a response with a non-empty versionCode hides it, while a
		// null response or an empty versionCode shows it.
		final UserInfo userInfo = getLoginUserInfo();
		IF2_57GetAppUsedRequest request = new IF2_57GetAppUsedRequest();
		// The numeric version code is sent as a string.
		request.setVersionCode(""+VersionUtil.getAppVersionCode(curActivity));
		request.setFunctionCode(functionCode);
		request.setUserId(userInfo.getUserId());
		request.setAuthToken(userInfo.getAuthToken());
		IF2Client.send(context, request, new HttpHelp.HttpResponseListener() {
			@Override
			public void onHttpResponse(CommonResponse responseData, int id) {
				HttpProcesser.process(responseData, null, new HttpProcesser.OnSuccess<IF2_57GetAppUsedResponse>() {
					@Override
					public void onSuccess(final IF2_57GetAppUsedResponse resp) {
						// The view change is posted to the shared Handler so it runs on that
						// Handler's thread rather than in the HTTP callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(dotParentView != null){
									ImageView imageView = $(dotParentView, R.id.iv_commonreddot);
									if(imageView != null){
										if(resp != null && CommonUtil.isNotEmpty(resp.getVersionCode())){
											imageView.setVisibility(View.GONE);
										}else{
											imageView.setVisibility(View.VISIBLE);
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
	 * 显示红点
	 * */
	protected void showRedDot(final View dotParentView,boolean isShow){
		// Does nothing when the parent or its iv_commonreddot child is missing.
		if(dotParentView != null){
			ImageView imageView = $(dotParentView, R.id.iv_commonreddot);
			if(imageView != null){
				if(isShow){
					imageView.setVisibility(View.VISIBLE);
				}else{
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On pages where isExistSystem returns true, Back launches the home screen instead of
		// finishing, which sends the app to the background. The key is reported as consumed even
		// if the launch fails.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.isExistSystem()) {
			try {
				PackageManager pm = this.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				// Resolves the current home activity and then targets that component directly with
				// a LAUNCHER intent in a new task.
				ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
				ActivityInfo ai = resolveInfo.activityInfo;
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				homeIntent.setComponent(new ComponentName(ai.packageName,ai.name));
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(homeIntent);
			} catch (Exception e) {
				// Any failure, such as resolveActivity returning null, ends up here instead of
				// propagating.
				ToastUtil.showShotToast(null);
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 预览图片
	 * */
	protected void showPreviewPic(String picUrl){
		// Wraps a single URL as a one-item gallery starting at index 0, passed under the key
		// photoPicPreview with request code 2.
		List<String> pictures = new ArrayList<String>();
		pictures.add(picUrl);
		PhotoPicPreview photoPicPreview = new PhotoPicPreview();
		photoPicPreview.setCurIndex(0);
		photoPicPreview.setPictures(pictures);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photoPicPreview", photoPicPreview);
		ActivityUtil.startActivityForResult(curActivity, PhotoPicPreviewActivity.class, 2, bundle);
	}
	
	
	/**是否存在系统标题*/
	protected boolean isExistSystem(){
		// The default false keeps normal Back behaviour; subclasses return true to get the go-home
		// handling in onKeyDown.
		return false;
	}
		
	/**
	 * 处理Activity的touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 把当前Activity运行时的Touch事件交给mGestureDetector处理
		this.detector.onTouchEvent(event);
		// The detector's result is ignored, and the event always continues to the superclass.
		return super.onTouchEvent(event);
	}
	
	/**
	 * 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发 
	 * 轻击一下屏幕，立刻抬起来，才会有这个触发
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
	 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * 用户按下触摸屏、快速移动后松开 由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE,
	 * 1个ACTION_UP触发
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/**
	 * 长按触摸屏，超过一定时长，就会触发这个事件
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 *  在一个滚动动作中，然后最终放手 一个抛滑动作，即在抛的动作被触发，由1个MotionEvent ACTION_DOWN,
	 * 多个ACTION_MOVE, 1个ACTION_UP触发 e1：第1个ACTION_DOWN MotionEvent
	 * e2：最后一个ACTION_MOVE MotionEvent velocityX：X轴上的移动速度，像素/秒
	 * velocityY：Y轴上的移动速度，像素/秒
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//速度向右滑,上一个界面不为首页加载界面，和登录界面
		if (velocityX > 0) {
			//关闭当前页
			//跳转到上一个页面
			if(curActivity!= null){
				//如果是首页则不需要返回消失
				if(!(curActivity instanceof HomeActivity2) && !(curActivity instanceof LoginActivity) && !(curActivity instanceof RegisterActivity)){
					// Any positive horizontal velocity, however small, finishes the page, except
					// on the home, login and register screens. The method still returns false, so
					// the fling is not reported as consumed.
					curActivity.finish();
				}
			}
		}
		return false;
	}
}
