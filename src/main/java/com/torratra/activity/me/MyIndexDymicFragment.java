/*
 * Shows a pull-to-refresh list of activity-feed entries fetched from the server, drawing each
 * entry with one of several row layouts. initView posts message 0 to the fragment's handler, which
 * attaches the adapter, then message 1, which sends the list request; the reply comes back as
 * message 256 and refills the shared userActionList in place. The adapter's getConvertView picks a
 * layout by action type, and posted content goes through buildContentViewByType to buildNormalView
 * or buildBmxxView. Those builders wire the detail, channel, video and praise clicks. A praise tap
 * updates the in-memory entry and its count before the request is sent.
 */
package com.torratra.activity.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.SanlimiApplication;
import com.torratra.activity.ShowVideoActivity;
import com.torratra.activity.find.ChannelInfoActivity;
import com.torratra.activity.login.LoginActivity;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.adapter.PicShowAdapter;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.bean.template.BmxxInfo;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseFragment;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.AddCastInfo;
import com.torratra.http.common.CreateChannelInfo;
import com.torratra.http.common.GiveInfo;
import com.torratra.http.common.ReGiveInfo;
import com.torratra.http.common.SubChannelInfo;
import com.torratra.http.common.UserActionFlow;
import com.torratra.http.request.IF2_14CommentFlagRequest;
import com.torratra.http.request.IF2_56GetUserActionFlowListRequest;
import com.torratra.http.response.IF2_56GetUserActionFlowListResponse;
import com.torratra.pulltorefresh.PullToRefreshBase;
import com.torratra.pulltorefresh.PullToRefreshListView;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.JsonUtil;
import com.torratra.util.SpannableUtil;
import com.torratra.util.ToastUtil;
import com.torratra.view.CircleImageView;
import com.torratra.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MyIndexDymicFragment extends BaseFragment {
	
	// 跳转频道后需要关闭的Activity
	private Activity activity = null;
	// 动态列表
	private PullToRefreshListView lv_dymic;

	/**
	 * Shown when userActionList has entries. It is toggled against ll_indexdataempty after each
	 * list response, so only one of the two is visible.
	 */
	private LinearLayout ll_indexdata;
	private LinearLayout ll_indexdataempty;
	
	// 请求起始页
	private int pageBegin = 1;
	// 请求的一页数据大小
	private int pageSize = 20;
	// 列表
	private List<UserActionFlow> userActionList = new ArrayList<UserActionFlow>();
	// 适配器
	private CommonBaseAdapter<UserActionFlow> dymicAdapter = null;
	// 用于加载自定义View
	private LayoutInflater curLayoutInflater;
	
	public MyIndexDymicFragment() {
	}
	
	/**
	 * Keeps the screen to close when the user jumps to a channel; see the activity field.
	 */
	public MyIndexDymicFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated before initView, which looks up the list and the two containers.
		rootView = inflater.inflate(R.layout.fragment_myindexdymic, container, false);
		curLayoutInflater = inflater;
		initView();
		return rootView;
	}
	
	/**
	 * Finds the views, turns on both pull directions and queues the first load.
	 */
	private void initView() {
		lv_dymic = $(R.id.lv_dymic);
		ll_indexdata = $(R.id.ll_indexdata);
		ll_indexdataempty = $(R.id.ll_indexdataempty);
		// 上拉加载与刷新
		lv_dymic.setMode(PullToRefreshBase.Mode.BOTH);
		lv_dymic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessage(1);
			}
		});
		// Order matters: message 0 creates dymicAdapter before message 1 starts the request, so
		// the response handler for 256 finds a non-null adapter to notify.
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessage(1);
	}
	
	/***************** 以下为handler中方法对应函数 start **********************/
	@Override
	protected boolean handleMessageUI(Message msg) {
		// User id sent when nobody is logged in.
		final int noUserId = -1;
		switch (msg.what) {
		case 0:
			lv_dymic.setAdapter(dymicAdapter = new CommonBaseAdapter<UserActionFlow>(SanlimiApplication.getInstance(), userActionList) {
				
				private CircleImageView civ_channel;
				private CircleImageView civ_createchannel;
				private TextView tv_content;

				@Override
				public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, final UserActionFlow userActionFlow) {
					// A null entry gets the plain template, reusing a recycled row when one is
					// passed in.
					if (userActionFlow == null) {
						return convertView == null ? curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null) : convertView;
					}
					// Action types 1 to 5 each have their own rendering. Any other value leaves
					// convertView as passed and falls through to the fallback at the end.
					switch (userActionFlow.getActionType()) {
					case 1: { // 消息模板
						final AddCastInfo caseInfo = userActionFlow.getAddCast();
						// A message entry without cast data shows the plain template instead of
						// going to the builders.
						if (caseInfo == null) {
							return convertView == null ? curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null) : convertView;
						}
						convertView = buildContentViewByType(convertView, userActionFlow, caseInfo);
						break;
					}
					case 2: // 创建频道动态
						// Types 2 to 5 always inflate a fresh row and ignore convertView, so a
						// recycled row of a different layout is never reused for them.
						convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_createchannel, null);
						CircleImageView iv_userHeader = $(convertView, R.id.iv_myHeader);
						TextView tv_userName = $(convertView, R.id.tv_userName);
						ImageView iv_userSex = $(convertView, R.id.iv_userSex);
						TextView tv_time = $(convertView, R.id.tv_time);
						Button btn_addChannel = $(convertView, R.id.btn_addChannel);
						// The add-channel button in this layout is hidden in this list.
						btn_addChannel.setVisibility(View.GONE);
						if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader);
						}
						tv_userName.setText(userActionFlow.getUserName());
						// A sex value of 2 shows the female icon. Any other value, including null,
						// shows the male icon. The same rule is used in every row builder.
						if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {    
							iv_userSex.setImageResource(R.drawable.famaile);
						} else {
							iv_userSex.setImageResource(R.drawable.male);
						}  
						tv_time.setText(userActionFlow.getActionTimeStr());
						final CreateChannelInfo createChannelInfo = userActionFlow.getCreateChannel();
						tv_content = $(convertView, R.id.tv_content);
						civ_createchannel = $(convertView, R.id.civ_createchannel);
						tv_content.setText("[ \u521b\u5efa\u4e86\u9891\u9053   ");
						// Only the channel name is colored and clickable. It sits between the
						// fixed prefix and the closing bracket appended after it.
						SpannableString spanStr = new SpannableString(createChannelInfo.getChannelName());
						spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00b2be")), 0, spanStr.length(),
								SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
						spanStr.setSpan(new ClickableSpan() {
							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								// Sets the link color again so the span's default link styling
								// does not replace the teal color.
								ds.setColor(Color.parseColor("#00b2be"));
							}

							@Override
							public void onClick(View widget) {
								Bundle bundle = new Bundle();
								bundle.putInt("channelId", createChannelInfo.getChannelId());
								// Opens the channel page with the channel id, then closes the host
								// screen if one was given.
								ActivityUtil.startActivity(context, ChannelInfoActivity.class, bundle);
								if (activity != null) {
									activity.finish();
								}
							}

						}, 0, spanStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
						tv_content.append(spanStr);
						// Without LinkMovementMethod the TextView would not send taps to the
						// ClickableSpan, and the channel name would do nothing.
						tv_content.setMovementMethod(LinkMovementMethod.getInstance());
						tv_content.append(" ]");
						// 显示图片
						if (CommonUtil.isNotEmpty(createChannelInfo.getChannelPic()) && civ_createchannel != null) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(createChannelInfo.getChannelPic()).toString(), civ_createchannel);
						}
						break;
					case 3: // 关注频道动态
						convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_focuschannel, null);
						CircleImageView iv_userHeader1 = $(convertView, R.id.iv_myHeader);
						TextView tv_userName1 = $(convertView, R.id.tv_userName);
						ImageView iv_userSex1 = $(convertView, R.id.iv_userSex);
						TextView tv_time1 = $(convertView, R.id.tv_time);
						if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader1);
						}
						tv_userName1.setText(userActionFlow.getUserName());
						if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
							iv_userSex1.setImageResource(R.drawable.famaile);
						} else {
							iv_userSex1.setImageResource(R.drawable.male);
						}
						tv_time1.setText(userActionFlow.getActionTimeStr());
						final SubChannelInfo subChannelInfo = userActionFlow.getSubChannel();
						tv_content = $(convertView, R.id.tv_content);
						// civ_channel and tv_content are adapter fields, but each call assigns
						// them from the row it has just inflated before using them.
						civ_channel = $(convertView, R.id.civ_channel);
						tv_content.setText("[ \u5173\u6ce8\u4e86\u9891\u9053   ");
						// Same clickable channel-name pattern as the create-channel case, but
						// built from the followed channel's data.
						SpannableString spanStr2 = new SpannableString(subChannelInfo.getChannelName());
						spanStr2.setSpan(new ForegroundColorSpan(Color.parseColor("#00b2be")), 0, spanStr2.length(),
								SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
						spanStr2.setSpan(new ClickableSpan() {
							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(Color.parseColor("#00b2be"));
							}

							@Override
							public void onClick(View widget) {
								Bundle bundle = new Bundle();
								bundle.putInt("channelId", subChannelInfo.getChannelId());
								ActivityUtil.startActivity(context, ChannelInfoActivity.class, bundle);
								if (activity != null) {
									activity.finish();
								}
							}

						}, 0, spanStr2.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
						tv_content.append(spanStr2);
						tv_content.setMovementMethod(LinkMovementMethod.getInstance());
						tv_content.append(" ]");
						// 显示图片
						if (CommonUtil.isNotEmpty(subChannelInfo.getChannelPic())) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(subChannelInfo.getChannelPic()).toString(), civ_channel);
						}
						break;
					case 4: // 砸别人家玻璃的动态
						convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_glassing, null);
						CircleImageView iv_userHeader2 = $(convertView, R.id.iv_myHeader);
						TextView tv_userName2 = $(convertView, R.id.tv_userName);
						ImageView iv_userSex2 = $(convertView, R.id.iv_userSex);
						TextView tv_time2 = $(convertView, R.id.tv_time);
						if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader2);
						}
						tv_userName2.setText(userActionFlow.getUserName());
						if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
							iv_userSex2.setImageResource(R.drawable.famaile);
						} else {
							iv_userSex2.setImageResource(R.drawable.male);
						}
						tv_time2.setText(userActionFlow.getActionTimeStr());
						tv_content = $(convertView, R.id.tv_content);
						tv_content.setText("[ \u7528\u77f3\u5934\u7838\u70c2\u4e86   ");
						GiveInfo giveInfo = userActionFlow.getGive();
						// String.valueOf turns a null name into the text "null", and htmlEncode
						// escapes any markup in the name before fromHtml applies the color tag.
						tv_content.append(Html.fromHtml("<font color=\"#00b2be\">" + TextUtils.htmlEncode(String.valueOf(giveInfo.getUserName())) + "</font>"));
						tv_content.append(" \u5bb6\u7684\u73bb\u7483~~~]");
						break;
					case 5: // 自家玻璃被砸的动态
						convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_glassed, null);
						CircleImageView iv_userHeader3 = $(convertView, R.id.iv_myHeader);
						TextView tv_userName3 = $(convertView, R.id.tv_userName);
						ImageView iv_userSex3 = $(convertView, R.id.iv_userSex);
						TextView tv_time3 = $(convertView, R.id.tv_time);
						if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader3);
						}
						tv_userName3.setText(userActionFlow.getUserName());
						if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
							iv_userSex3.setImageResource(R.drawable.famaile);
						} else {
							iv_userSex3.setImageResource(R.drawable.male);
						}
						tv_time3.setText(userActionFlow.getActionTimeStr());
						tv_content = $(convertView, R.id.tv_content);
						tv_content.setText("[ \u88ab   ");
						ReGiveInfo reGiveInfo = userActionFlow.getReGive();
						// Same escaping as the type 4 case, using the other user's name from the
						// reverse record.
						tv_content.append(Html.fromHtml("<font color=\"#00b2be\">" + TextUtils.htmlEncode(String.valueOf(reGiveInfo.getUserName())) + "</font>"));
						tv_content.append(" \u7528\u77f3\u5934\u7838\u70c2\u4e86\u5bb6\u91cc\u7684\u73bb\u7483\uff01\uff01\uff01]");
						break;
					}
					// Fallback for unknown action types and any path that left convertView null.
					return convertView == null ? curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null) : convertView;
				}
			});
			break;
		case 1:
			// The request always starts at page 1 and asks for the current size plus 20. For
			// example, with 40 entries loaded it asks for 60, so a pull-up re-fetches everything
			// plus one more page, and the result replaces the list.
			IF2_56GetUserActionFlowListRequest requestData256 = new IF2_56GetUserActionFlowListRequest();
			requestData256.setPageBegin(1);
			requestData256.setPageSize(userActionList.size() + 20);
			// Both user fields carry the logged-in user's id, or -1 when nobody is logged in.
			requestData256.setUserId(getLoginUserInfo() == null ? -1 : getLoginUserInfo().getUserId());
			requestData256.setVillageUserId(getLoginUserInfo() != null ? getLoginUserInfo().getUserId() : noUserId);
			// The listener is bound to the fragment's handler, so the reply is processed on the
			// handler side, in handleMessageUI, not on the network callback.
			IF2Client.send(context, requestData256, new HttpHelp.HttpResponseListenerSupport(handler));
			break;
		// Receives the feed reply and parses it as IF2_56GetUserActionFlowListResponse.
		case 256:
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					// Shows the server's result code and message in a long toast.
					ToastUtil.showLongToastTest(getActivity(), "\u83b7\u53d6\u52a8\u6001\u5217\u8868\u9519\u8bef\uff0cresultCode=" + resultCode + ",resultMsg=" + resultMsg);
					
					// -- 空视图 start
					if (CollectionUtil.isEmpty(userActionList)) {
						ll_indexdataempty.setVisibility(View.VISIBLE);
						ll_indexdata.setVisibility(View.GONE);
					} else {
						ll_indexdataempty.setVisibility(View.GONE);
						ll_indexdata.setVisibility(View.VISIBLE);
						dymicAdapter.notifyDataSetChanged();
					}
					// -- 空视图 end
					
					if (lv_dymic != null) {
						// Ends the pull-to-refresh indicator. The success path does the same, so a
						// pull never stays stuck spinning.
						lv_dymic.onRefreshComplete();
					} 
				}
			}, new HttpProcesser.OnSuccess<IF2_56GetUserActionFlowListResponse>() {
				@Override
				public void onSuccess(IF2_56GetUserActionFlowListResponse resp) {
					// Only a non-empty reply replaces the list. A null or empty reply leaves the
					// previous entries and visibility unchanged.
					if (resp != null && !CollectionUtil.isEmpty(resp.getUserActionFlows())) {
						userActionList.clear();
						userActionList.addAll(resp.getUserActionFlows());
						
						// -- 空视图 start
						if (CollectionUtil.isEmpty(userActionList)) {
							ll_indexdataempty.setVisibility(View.VISIBLE);
							ll_indexdata.setVisibility(View.GONE);
						} else {
							ll_indexdataempty.setVisibility(View.GONE);
							ll_indexdata.setVisibility(View.VISIBLE);
							dymicAdapter.notifyDataSetChanged();
						}
						// -- 空视图 end
					}
					if (lv_dymic != null) {
						lv_dymic.onRefreshComplete();
					}
				}
			}, IF2_56GetUserActionFlowListResponse.class);
			break;
		}
		return false;
	}
	/***************** 以下为handler中方法对应函数 end **********************/
	
	/** 进入动态详情页 */
	public void showDymicDetail(int dyType, final UserActionFlow userActionFlow) {
		Bundle bundle = new Bundle();
		bundle.putInt("castId", userActionFlow.getAddCast().getCastId() == null ? -1 : userActionFlow.getAddCast().getCastId().intValue());
		bundle.putInt("castType", dyType);
		ActivityUtil.startActivity(context, MyIndexDymicDetailActivity.class, bundle);
	}

	/** 显示所有正文 */
	public void showTextViewAll(TextView textView, String content) {
		textView.setText(content);
	}
	
	/**
	 * 添加图片项的信息封装
	 * 
	 * @param photoPicItemList
	 * @param picUrl
	 * @param thumbPicUrl
	 */
	private void addPicItem(List<PhotoPicItem> photoPicItemList, String picUrl, String thumbPicUrl) {
		// A slot is added only when its thumbnail URL is non-empty. A full image URL without a
		// thumbnail is dropped, so the grid shows only slots it can preview.
		if (CommonUtil.isNotEmpty(thumbPicUrl)) {
			PhotoPicItem photoPicItem1 = new PhotoPicItem();
			photoPicItem1.setThumbnailPath(thumbPicUrl);
			photoPicItem1.setImagePath(picUrl);
			photoPicItemList.add(photoPicItem1);
		}
	}
	
	/**
	 * 构建招聘信息动态
	 * 
	 * @param userActionFlow
	 * @param caseInfo
	 * @return
	 */
	private View buildBmxxView(UserActionFlow userActionFlow, final AddCastInfo caseInfo) {
		View convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_bmxx, null);
		// 左上角头像
		CircleImageView iv_userHeader = $(convertView, R.id.iv_myHeader);
		// 频道名称
		final TextView tv_channelName = $(convertView, R.id.tv_channelName);
		// 发布者名称
		TextView tv_userName = $(convertView, R.id.tv_userName);
		// 性别图标
		ImageView iv_userSex = $(convertView, R.id.iv_userSex);
		// 时间
		TextView tv_time = $(convertView, R.id.tv_time);
		// 标题
		TextView tv_title = $(convertView, R.id.tv_pbtitle);
		// 电话
		TextView tv_tel = $(convertView, R.id.tv_tel);
		// 地址
		TextView tv_address = $(convertView, R.id.tv_address);
		// 正文
		TextView tv_msgcontent = $(convertView, R.id.tv_msgcontent);
		// 评论招聘信息
		LinearLayout ll_msgassertbm = $(convertView, R.id.ll_msgassertbm);
		// 点赞招聘信息
		LinearLayout ll_zanbm = $(convertView, R.id.ll_zanbm);
		// 评论数
		TextView tv_assertNum = $(convertView, R.id.tv_assertNum);
		// 电话
		LinearLayout ll_bmtel = $(convertView, R.id.ll_bmtel);
		// 地址
		LinearLayout ll_bmaddress = $(convertView, R.id.ll_bmaddress);
		// 点赞总数量
		final TextView tv_zanNum = $(convertView, R.id.tv_zanNum);
		final ImageView iv_zan = $(convertView, R.id.iv_zan);

		// Final copies are captured by the click listeners created below.
		final UserActionFlow curUserActionFlow = userActionFlow;
		// 显示评论数、点赞的数量
		if (caseInfo != null) {
			// A null reply or praise count shows as "0".
			tv_assertNum.setText(caseInfo.getReplyNum() == null ? "0" : "" + caseInfo.getReplyNum()); // 评论
			tv_zanNum.setText(caseInfo.getPraiseNum() == null ? "0" : "" + caseInfo.getPraiseNum()); // 点赞
		}

		// 发布者头像
		if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
			ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader);
		}
		// 发布者名称
		tv_userName.setText(userActionFlow.getUserName());
		// 发布者性别
		if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
			iv_userSex.setImageResource(R.drawable.famaile);
		} else {
			iv_userSex.setImageResource(R.drawable.male);
		}
		// 时间
		tv_time.setText(userActionFlow.getActionTimeStr());
		// 解析招聘信息详情
		if (CommonUtil.isNotEmpty(caseInfo.getCastInfo())) {
			try {
				final BmxxInfo bmxxInfo = JsonUtil.json2Entity(caseInfo.getCastInfo(), BmxxInfo.class);
				if (bmxxInfo != null) {
					tv_title.setText(bmxxInfo.getTitleInfo());
					tv_msgcontent.setText(bmxxInfo.getContentInfo());
					if (CommonUtil.isEmpty(bmxxInfo.getTelenetNum())) {
						ll_bmtel.setVisibility(View.GONE);
					} else {
						ll_bmtel.setVisibility(View.VISIBLE);
						tv_tel.setText(bmxxInfo.getTelenetNum());
						// 点击一键拨打
						tv_tel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Dials the number with surrounding whitespace trimmed.
								ActivityUtil.callTel(getActivity(), bmxxInfo.getTelenetNum().trim());
							}
						});
					}
					if (CommonUtil.isEmpty(bmxxInfo.getDescInfo())) {
						ll_bmaddress.setVisibility(View.GONE);
					} else {
						ll_bmaddress.setVisibility(View.VISIBLE);
						tv_address.setText(bmxxInfo.getDescInfo());
					}
				}
			} catch (Exception e) {
				// If parsing fails, the row shows a fixed notice in the title and hides the phone
				// and address lines, so no stale text remains.
				tv_title.setText("\u545c~\u6b64\u4fe1\u606f\u597d\u50cf\u5df2\u7ecf\u4e0d\u5b58\u5728\u4e86");
				tv_tel.setText("");
				ll_bmtel.setVisibility(View.GONE);
				tv_address.setText("");
				ll_bmaddress.setVisibility(View.GONE);
			}
		}

		// 动态图片
		WrapHeightGridView lv_piccontent = $(convertView, R.id.lv_piccontent);
		List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
		// Nine fixed picture slots are checked in order, so the grid keeps the slot order and
		// skips empty ones.
		addPicItem(photoPicItemList, caseInfo.getCastPic1(), caseInfo.getCastMinPic1());
		addPicItem(photoPicItemList, caseInfo.getCastPic2(), caseInfo.getCastMinPic2());
		addPicItem(photoPicItemList, caseInfo.getCastPic3(), caseInfo.getCastMinPic3());
		addPicItem(photoPicItemList, caseInfo.getCastPic4(), caseInfo.getCastMinPic4());
		addPicItem(photoPicItemList, caseInfo.getCastPic5(), caseInfo.getCastMinPic5());
		addPicItem(photoPicItemList, caseInfo.getCastPic6(), caseInfo.getCastMinPic6());
		addPicItem(photoPicItemList, caseInfo.getCastPic7(), caseInfo.getCastMinPic7());
		addPicItem(photoPicItemList, caseInfo.getCastPic8(), caseInfo.getCastMinPic8());
		addPicItem(photoPicItemList, caseInfo.getCastPic9(), caseInfo.getCastMinPic9());
		if (photoPicItemList.size() > 0) {
			lv_piccontent.setVisibility(View.VISIBLE);
			PicShowAdapter picShowAdapter = new PicShowAdapter(context, photoPicItemList);
			lv_piccontent.setAdapter(picShowAdapter);
			picShowAdapter.notifyDataSetChanged();
			// A tap in the grid that does not hit a picture opens the detail screen, the same as
			// tapping the row.
			lv_piccontent.setOnTouchInvalidPositionListener(new WrapHeightGridView.OnTouchInvalidPositionListener() {
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					showDymicDetail(5, curUserActionFlow);
					return false;
				}
			});
		} else {
			lv_piccontent.setVisibility(View.GONE);
		}

		// Only a praise flag of exactly 1 shows the praised icon; null or 0 shows the unpraised
		// one.
		if (userActionFlow.getIsPraise() != null && userActionFlow.getIsPraise() == 1) {
			iv_zan.setImageResource(R.drawable.praised);
		} else {
			iv_zan.setImageResource(R.drawable.praise);
		}

		LinearLayout lv_video = $(convertView, R.id.ll_video);
		ImageView iv_video = $(convertView, R.id.iv_video);
		final AddCastInfo caseInfoTemp = caseInfo;
		// In this builder the video block depends only on a non-empty video URL; buildNormalView
		// also requires cast type 3.
		if (CommonUtil.isNotEmpty(caseInfoTemp.getVedioUrl())) {
			lv_video.setVisibility(View.VISIBLE);
			ImageHelper.getInstance_2().showImage(caseInfo.getVedioPic(), iv_video, R.drawable.album_default_loading_pic,
					R.drawable.album_default_loading_pic, context, null);
			// 点击视频按钮，全屏播放视频
			iv_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundel = new Bundle();
					bundel.putString("videoPath", caseInfoTemp.getVedioUrl());
					// Starts full-screen playback of the video URL with request code 3.
					ActivityUtil.startActivityForResult(context, ShowVideoActivity.class, 3, bundel);
				}
			});
		} else {
			lv_video.setVisibility(View.GONE);
		}
		// 点击评论进入详情
		if (ll_msgassertbm != null) {
			ll_msgassertbm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDymicDetail(5, curUserActionFlow);
				}
			});
		}

		// 跳转到频道
		tv_channelName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("channelId", caseInfoTemp.getChannelId());
				ActivityUtil.startActivity(context, ChannelInfoActivity.class, bundle);
				if (activity != null) {
					activity.finish();
				}
			}
		});

		// 点赞处理
		if (ll_zanbm != null) {
			ll_zanbm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 检查用户登录
					UserInfo loginUserInfo = checkLogin();
					if (loginUserInfo == null) {
						return;
					}

					// 点赞或取消点赞
					if (curUserActionFlow.getIsPraise() == null || curUserActionFlow.getIsPraise() == 0) {
						curUserActionFlow.setIsPraise(1);
						caseInfoTemp.setPraiseNum((caseInfoTemp.getPraiseNum() == null ? 0 : caseInfoTemp.getPraiseNum()) + 1);
						tv_zanNum.setText(String.valueOf(caseInfoTemp.getPraiseNum()));
						iv_zan.setImageResource(R.drawable.praised);
						ToastUtil.showShotToast(context, "\u70b9\u8d5e\u6210\u529f");
						IF2_14CommentFlagRequest commentFlagRequest = new IF2_14CommentFlagRequest();
						commentFlagRequest.setUserId(loginUserInfo.getUserId());
						commentFlagRequest.setAuthToken(loginUserInfo.getAuthToken());
						// The flag sent matches the new local state: 1 adds praise, 0 removes it.
						commentFlagRequest.setOpFlag(1); // 0表示取消赞，1表示点赞
						commentFlagRequest.setCastId(caseInfoTemp.getCastId());
						IF2Client.send(context, commentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));
					} else {
						curUserActionFlow.setIsPraise(0);
						// Removing praise lowers the stored count by one and shows the new value.
						caseInfoTemp.setPraiseNum(caseInfoTemp.getPraiseNum() - 1);
						tv_zanNum.setText(String.valueOf(caseInfoTemp.getPraiseNum()));
						iv_zan.setImageResource(R.drawable.praise);
						ToastUtil.showShotToast(context, "\u53d6\u6d88\u6210\u529f");
						IF2_14CommentFlagRequest commentFlagRequest = new IF2_14CommentFlagRequest();
						commentFlagRequest.setUserId(loginUserInfo.getUserId());
						commentFlagRequest.setAuthToken(loginUserInfo.getAuthToken());
						commentFlagRequest.setOpFlag(0); // 0表示取消赞，1表示点赞
						commentFlagRequest.setCastId(caseInfoTemp.getCastId());
						IF2Client.send(context, commentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));
					}
				}
			});
		}

		// A tap anywhere else on the row also opens the detail screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDymicDetail(5, curUserActionFlow);
			}
		});
		return convertView;
	}
	
	/**
	 * 按动态类型构建内容视图
	 * 
	 * @param convertView
	 * @param userActionFlow
	 * @param caseInfo
	 * @return
	 */
	private View buildContentViewByType(View convertView, UserActionFlow userActionFlow, final AddCastInfo caseInfo) {
		if (caseInfo.getCastType() == 0) {
			convertView = buildNormalView(userActionFlow, caseInfo, 0);
		} else if (1 == caseInfo.getCastType()) {
			convertView = buildNormalView(userActionFlow, caseInfo, 1);
		} else if (2 == caseInfo.getCastType()) {
			convertView = buildNormalView(userActionFlow, caseInfo, 2);
		} else if (3 == caseInfo.getCastType()) {
			convertView = buildNormalView(userActionFlow, caseInfo, 3);
		} else if (4 == caseInfo.getCastType()) {
			// 暂无此类型，直接返回正常模板
			convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null);
		} else if (5 == caseInfo.getCastType()) {
			// 构建招聘信息
			convertView = buildBmxxView(userActionFlow, caseInfo);
		}
		return convertView;
	}
	
	/**
	 * 构建普通（动态）消息
	 * 
	 * @param userActionFlow
	 * @param caseInfo
	 * @param castType
	 * @return
	 */
	private View buildNormalView(UserActionFlow userActionFlow, final AddCastInfo caseInfo, int castType) {
		// 取得自定义模版视图
		View convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null);

		// 左上角头像
		CircleImageView iv_userHeader = $(convertView, R.id.iv_myHeader);
		// 发布者名称
		TextView tv_userName = $(convertView, R.id.tv_userName);
		// 频道名称
		final TextView tv_channelName = $(convertView, R.id.tv_channelName);
		// 性别图标
		ImageView iv_userSex = $(convertView, R.id.iv_userSex);
		// 时间
		TextView tv_time = $(convertView, R.id.tv_time);
		// 正文
		TextView tv_msgcontent = $(convertView, R.id.tv_msgcontent);
		// 评论文字动态
		LinearLayout ll_msgassert = $(convertView, R.id.ll_msgassert);
		// 点赞文字动态
		LinearLayout ll_zan = $(convertView, R.id.ll_zan);
		// 评论数
		TextView tv_assertNum = $(convertView, R.id.tv_assertNum);
		// 点赞总数量
		final TextView tv_zanNum = $(convertView, R.id.tv_zanNum);
		final ImageView iv_zan = $(convertView, R.id.iv_zan);

		final UserActionFlow curUserActionFlow = userActionFlow;
		// Captured so the detail listeners pass this row's cast type to showDymicDetail.
		final int castTypeTemp = castType;
		// 显示评论数、点赞的数量
		if (caseInfo != null) {
			tv_assertNum.setText(caseInfo.getReplyNum() == null ? "0" : "" + caseInfo.getReplyNum());
			tv_zanNum.setText(caseInfo.getPraiseNum() == null ? "0" : "" + caseInfo.getPraiseNum());
		}
		// 发布者头像
		if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
			ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader);
		}
		// 发布者名称
		tv_userName.setText(userActionFlow.getUserName());
		// 频道名称
		tv_channelName.setText(caseInfo.getChannelName());
		// 发布者性别
		if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
			iv_userSex.setImageResource(R.drawable.famaile);
		} else {
			iv_userSex.setImageResource(R.drawable.male);
		}
		// 时间
		tv_time.setText(userActionFlow.getActionTimeStr());
		// 正文，超过100字时折叠
		if (CommonUtil.isNotEmpty(caseInfo.getCastInfo()) && (castType == 0 || 2 == castType || 3 == castType)) {
			tv_msgcontent.setVisibility(View.VISIBLE);
			// Text longer than 100 characters goes to SpannableUtil.dealMoreContent with a limit
			// of 100 and a link label. For example, a 150-character text is folded, and a
			// 100-character text is shown in full.
			if (caseInfo.getCastInfo().length() > 100) {
				SpannableUtil.dealMoreContent(tv_msgcontent, caseInfo.getCastInfo(), 100, "\u67e5\u770b\u5168\u90e8");
			} else {
				tv_msgcontent.setText(caseInfo.getCastInfo());
			}
		} else {
			tv_msgcontent.setVisibility(View.GONE);
		}

		// 动态图片
		WrapHeightGridView lv_piccontent = $(convertView, R.id.lv_piccontent);
		// Types 0 and 3 never show the picture grid. Types 1 and 2 fill it from the nine slots.
		if (1 != castType && 2 != castType) {
			lv_piccontent.setVisibility(View.GONE);
		} else {
			List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
			addPicItem(photoPicItemList, caseInfo.getCastPic1(), caseInfo.getCastMinPic1());
			addPicItem(photoPicItemList, caseInfo.getCastPic2(), caseInfo.getCastMinPic2());
			addPicItem(photoPicItemList, caseInfo.getCastPic3(), caseInfo.getCastMinPic3());
			addPicItem(photoPicItemList, caseInfo.getCastPic4(), caseInfo.getCastMinPic4());
			addPicItem(photoPicItemList, caseInfo.getCastPic5(), caseInfo.getCastMinPic5());
			addPicItem(photoPicItemList, caseInfo.getCastPic6(), caseInfo.getCastMinPic6());
			addPicItem(photoPicItemList, caseInfo.getCastPic7(), caseInfo.getCastMinPic7());
			addPicItem(photoPicItemList, caseInfo.getCastPic8(), caseInfo.getCastMinPic8());
			addPicItem(photoPicItemList, caseInfo.getCastPic9(), caseInfo.getCastMinPic9());
			if (!CollectionUtil.isEmpty(photoPicItemList)) {
				lv_piccontent.setVisibility(View.VISIBLE);
				PicShowAdapter picShowAdapter = new PicShowAdapter(context, photoPicItemList);
				lv_piccontent.setAdapter(picShowAdapter);
				picShowAdapter.notifyDataSetChanged();

				lv_piccontent.setOnTouchInvalidPositionListener(new WrapHeightGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						showDymicDetail(castTypeTemp, curUserActionFlow);
						return false;
					}
				});
			}
		}
		// 视频图片
		LinearLayout lv_video = $(convertView, R.id.ll_video);
		ImageView iv_video = $(convertView, R.id.iv_video);
		final AddCastInfo caseInfoTemp = caseInfo;
		// The video block needs both cast type 3 and a non-empty video URL.
		if (3 == castType && CommonUtil.isNotEmpty(caseInfoTemp.getVedioUrl())) {
			lv_video.setVisibility(View.VISIBLE);
			ImageHelper.getInstance_2().showImage(caseInfo.getVedioPic(), iv_video, R.drawable.album_default_loading_pic,
					R.drawable.album_default_loading_pic, context, null);
			// 点击视频按钮，全屏播放视频
			iv_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundel = new Bundle();
					bundel.putString("videoPath", caseInfoTemp.getVedioUrl());
					ActivityUtil.startActivityForResult(context, ShowVideoActivity.class, 3, bundel);
				}
			});
		} else {
			lv_video.setVisibility(View.GONE);
		}

		// The praise icon follows the same rule as in buildBmxxView: only a flag of 1 shows as
		// praised.
		if (userActionFlow.getIsPraise() != null && userActionFlow.getIsPraise() == 1) {
			iv_zan.setImageResource(R.drawable.praised);
		} else {
			iv_zan.setImageResource(R.drawable.praise);
		}
		// 点击评论进入详情
		ll_msgassert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDymicDetail(castTypeTemp, curUserActionFlow);
			}
		});
		// 跳转到频道
		tv_channelName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("channelId", caseInfoTemp.getChannelId());
				ActivityUtil.startActivity(context, ChannelInfoActivity.class, bundle);
				if (activity != null) {
					activity.finish();
				}
			}
		});

		// 点赞处理
		ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查用户登录
				UserInfo loginUserInfo = checkLogin();
				if (loginUserInfo == null) {
					return;
				}

				// 点赞或取消点赞
				if (curUserActionFlow.getIsPraise() == null || curUserActionFlow.getIsPraise() == 0) {
					curUserActionFlow.setIsPraise(1);
					caseInfoTemp.setPraiseNum((caseInfoTemp.getPraiseNum() == null ? 0 : caseInfoTemp.getPraiseNum()) + 1);
					tv_zanNum.setText(String.valueOf(caseInfoTemp.getPraiseNum()));
					iv_zan.setImageResource(R.drawable.praised);
					ToastUtil.showShotToast(context, "\u70b9\u8d5e\u6210\u529f");
					IF2_14CommentFlagRequest commentFlagRequest = new IF2_14CommentFlagRequest();
					commentFlagRequest.setUserId(loginUserInfo.getUserId());
					commentFlagRequest.setAuthToken(loginUserInfo.getAuthToken());
					commentFlagRequest.setOpFlag(1); // 0表示取消赞，1表示点赞
					commentFlagRequest.setCastId(caseInfoTemp.getCastId());
					IF2Client.send(context, commentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));
				} else {
					curUserActionFlow.setIsPraise(0);
					caseInfoTemp.setPraiseNum(caseInfoTemp.getPraiseNum() - 1);
					tv_zanNum.setText(String.valueOf(caseInfoTemp.getPraiseNum()));
					iv_zan.setImageResource(R.drawable.praise);
					ToastUtil.showShotToast(context, "\u53d6\u6d88\u6210\u529f");
					IF2_14CommentFlagRequest commentFlagRequest = new IF2_14CommentFlagRequest();
					commentFlagRequest.setUserId(loginUserInfo.getUserId());
					commentFlagRequest.setAuthToken(loginUserInfo.getAuthToken());
					commentFlagRequest.setOpFlag(0); // 0表示取消赞，1表示点赞
					commentFlagRequest.setCastId(caseInfoTemp.getCastId());
					IF2Client.send(context, commentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDymicDetail(castTypeTemp, curUserActionFlow);
			}
		});

		return convertView;
	}
	
	/**
	 * 检查用户是否已经登录，未登录时跳转到登录页
	 * @return 登录用户信息，未登录时为null
	 */
	private UserInfo checkLogin() {
		UserInfo loginUserInfo = getLoginUserInfo();
		if(loginUserInfo == null) {
			ActivityUtil.startActivity(getActivity(), LoginActivity.class, "jumpType", 1);
			return loginUserInfo;
		}
		return loginUserInfo;
	}
}
