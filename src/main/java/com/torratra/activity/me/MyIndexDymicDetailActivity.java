/*
 * Shows one post (a "cast") with its paged comment list, and lets the logged-in user comment on
 * it, reply to a comment and toggle a like. Work runs through the base class's handler. initView
 * sends the detail request, and case 212 fills castInfo, calls initContentView and then posts 0 or
 * 5 to render. initContentView posts 30 to load the first comment page. Taps post 21, 22 and 23,
 * and the replies handled in 213, 214 and 216 update commentList, the counters and castInfo. On
 * back, castInfo with its changed counts goes back to the caller.
 */
package com.torratra.activity.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.SanlimiApplication;
import com.torratra.activity.ShowVideoActivity;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.adapter.PicShowAdapter;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.bean.template.BmxxInfo;
import com.torratra.bean.user.UserInfo;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.CastInfo;
import com.torratra.http.common.CommentInfo;
import com.torratra.http.request.IF2_12GetCastRequest;
import com.torratra.http.request.IF2_13GetCommentListRequest;
import com.torratra.http.request.IF2_14CommentFlagRequest;
import com.torratra.http.request.IF2_16CommentReplyRequest;
import com.torratra.http.request.IF2_41OrderUserChannelRequest;
import com.torratra.http.response.IF2_12GetCastResponse;
import com.torratra.http.response.IF2_13GetCommentListResponse;
import com.torratra.http.response.IF2_14CommentFlagResponse;
import com.torratra.http.response.IF2_16CommentReplyResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.JsonUtil;
import com.torratra.util.LoadingUtil;
import com.torratra.util.ToastUtil;
import com.torratra.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己的动态详情
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class MyIndexDymicDetailActivity extends BaseActivity {

	// Post id read from the launch bundle with a default of 0 and copied into castInfo when the
	// detail arrives; the request cases in handleMessageUI read the bundle again with a default of
	// -1.
	private Integer castId;
	private EditText et_reply;
	// bt_send is enabled only while the input holds text. The three hidden-state views keep the
	// reply target as text: type ("0" comment on the post, "1" reply to a comment), source comment
	// id and source user id, which case 21 parses back into ints.
	private TextView bt_send, tv_commenttype, tv_srcCommentId, tv_srcUserId;
	private ListView lv_dymicdetail;
	// 1-based comment page number. The scroll listener raises it before a fetch, and the 213 error
	// path steps it back but never below 1.
	private int pageBegin = 1;
	private int pageSize = 10;
	// Comment and like counters; the 214 and 216 handlers parse their text, add or subtract one,
	// and write the new value back into castInfo.
	private TextView tb_assertnum, tb_zannum;

	// Backing list of the comment adapter: page 1 replaces its contents, while later pages and
	// newly sent comments are appended.
	private List<CommentInfo> commentList = new ArrayList<CommentInfo>();
	// 动态详情信息
	private CastInfo castInfo;
	// Like icon, switched between the praised and praise drawables as the like state changes.
	private ImageView iv_zan;

	// When 1, the render methods post 23 so the input targets the post and takes focus on open.
	private Integer isReply;
	// ScrollY from the last move inside the bottom zone; a new page is requested only when the
	// user scrolls further down than this.
	private int scrollSec = 0;
	// Spinner row shown while a comment page loads; its visibility also serves as the in-flight
	// flag that blocks further scroll loads.
	private LinearLayout layout_loading;

	@Override
	public void initView() {
		// The layout is chosen from the bundle's castType (5 gets its own layout, any other value
		// the generic one). The render branch in case 212 follows the castType in the response
		// instead.
		if (5 == curBundle.getInt("castType", 0)) {
			setContentView(R.layout.activity_myindexdymic_detail5);
		} else {
			setContentView(R.layout.activity_myindexdymic_detail0);
		}
		// Views are not bound yet; that waits for case 212, so nothing here may touch et_reply,
		// the list or the counters.
		UserInfo loginUser = getLoginUserInfo();
		castId = curBundle.getInt("castId", 0);
		isReply = curBundle.getInt("isReply", 0);
		// 获取动态详情
		IF2_12GetCastRequest getCastRequest = new IF2_12GetCastRequest();
		getCastRequest.setAuthToken(loginUser.getAuthToken());
		getCastRequest.setUserId(loginUser.getUserId());
		getCastRequest.setCastId(castId);
		// The reply comes back through handler and is handled in case 212.
		IF2Client.send(this, getCastRequest,
				new HttpHelp.HttpResponseListenerSupport(handler));

	}

	// Binds the input bar and comment list. Case 212 calls it before posting the render message,
	// so the adapter exists before any comment page arrives.
	private void initContentView() {
		et_reply = $(R.id.et_reply);
		bt_send = $(R.id.bt_send);
		tv_commenttype = $(R.id.tv_commenttype);
		tv_srcCommentId = $(R.id.tv_srcCommentId);
		tv_srcUserId = $(R.id.tv_srcUserId);
		lv_dymicdetail = $(R.id.lv_dymicdetail);
		et_reply.addTextChangedListener(new CommonTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text greys the send label to #999999 and disables the button; any text
				// darkens it to #333333 and enables it.
				if (!"".equals(et_reply.getText().toString())) {
					et_reply.setBackgroundResource(R.drawable.villagecheck);
					// setBackgroundResource replaces the view's padding with the drawable's, so
					// the 5dp vertical padding is applied again after each background swap.
					et_reply.setPadding(0, dip2Px(5), 0, dip2Px(5));
					bt_send.setBackgroundResource(R.drawable.villagecheck);
					SpannableString spanStr = new SpannableString("发送");
					spanStr.setSpan(
							new ForegroundColorSpan(Color.parseColor("#333333")),
							0, spanStr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bt_send.setText(spanStr);
					bt_send.setEnabled(true);
				} else {
					et_reply.setBackgroundResource(R.drawable.villageuncheck);
					et_reply.setPadding(0, dip2Px(5), 0, dip2Px(5));
					bt_send.setBackgroundResource(R.drawable.villageuncheck);
					SpannableString spanStr = new SpannableString("发送");
					spanStr.setSpan(
							new ForegroundColorSpan(Color.parseColor("#999999")),
							0, spanStr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bt_send.setText(spanStr);
					bt_send.setEnabled(false);

				}

			}
		});

		// Rows are reused through convertView, so every bind finds the child views again and sets
		// listeners for the current comment.
		lv_dymicdetail
				.setAdapter(new CommonBaseAdapter<CommentInfo>(this,
						commentList) {

					@Override
					public View getConvertView(int position, View convertView,
							LayoutInflater layoutInflater,
							final CommentInfo commentInfo) {
						if (convertView == null) {
							convertView = layoutInflater.inflate(
									R.layout.item_dymicdetail_comment, null);
						}
						if (null != commentInfo) {

							CircleImageView iv_myHeader = $(convertView,
									R.id.iv_myHeader);
							TextView tv_userName = $(convertView,
									R.id.tv_userName);
							TextView tv_replymsg = $(convertView,
									R.id.tv_replymsg);
							TextView tv_replytime = $(convertView,
									R.id.tv_replytime);
							TextView bt_reply = $(convertView, R.id.bt_reply);

							// The avatar is only loaded when the comment has a head picture URL.
							if (CommonUtil.isNotEmpty(commentInfo.getHeadPic())) {
								ImageHelper.getInstance_2().displayImage(
										commentInfo.getHeadPic(), iv_myHeader);
							}

							// Tapping the avatar or the name opens that commenter's
							// UserIndexActivity with villageUserId and pageIndex 1, the same
							// bundle the post header uses.
							iv_myHeader.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putInt("villageUserId",
											commentInfo.getUserId());
									bundle.putInt("pageIndex", 1);
									ActivityUtil.startActivity(curActivity,
											UserIndexActivity.class, bundle);
								}
							});
							tv_userName.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putInt("villageUserId",
											commentInfo.getUserId());
									bundle.putInt("pageIndex", 1);
									ActivityUtil.startActivity(curActivity,
											UserIndexActivity.class, bundle);
								}
							});

							// Type 1 is a reply, and the name line becomes "<commenter> 回复
							// <replied-to user>" with only the middle word greyed. Any other type
							// shows just the commenter's name.
							if (1 == commentInfo.getCommentType()) {
								SpannableString spanStr1 = new SpannableString(
										commentInfo.getuName());
								tv_userName.setText(spanStr1);
								SpannableString spanStr2 = new SpannableString(
										" 回复 ");
								spanStr2.setSpan(
										new ForegroundColorSpan(Color
												.parseColor("#999999")), 0,
										spanStr2.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv_userName.append(spanStr2);
								SpannableString spanStr3 = new SpannableString(
										commentInfo.getSrcUserName());
								tv_userName.append(spanStr3);

							} else {
								tv_userName.setText(commentInfo.getuName());
							}

							tv_replymsg.setText(commentInfo.getCommentContent());
							tv_replytime.setText(commentInfo.getCommentTime());
							final CommentInfo curCommentInfo = commentInfo;
							// Posting 22 with this row's comment switches the input into reply
							// mode aimed at it.
							bt_reply.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Message msg = new Message();
									msg.what = 22;
									msg.obj = curCommentInfo;
									handler.sendMessage(msg);
								}
							});

						}
						return convertView;
					}

				});
		// This 30 is queued before the render message that case 212 posts afterwards, so page 1 is
		// requested before the scroll listener exists to raise pageBegin.
		handler.sendEmptyMessage(30);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		// Codes: 0 and 5 render the post, 20 re-requests it, 21 sends a comment, 22 and 23 set the
		// reply target, and 30 requests a comment page. 212, 213, 214 and 216 handle the replies
		// to the IF2 requests of the matching response types.
		switch (msg.what) {
		case 0:
			showDetailCastType0();
			break;
		case 5:
			showDetailCastType5();
			break;
		// 动态详情业务(12)
		case 20: {
			IF2_12GetCastRequest requestData = new IF2_12GetCastRequest();
			requestData.setCastId(curBundle.getInt("castId", -1));
			requestData.setUserId(getLoginUserInfo().getUserId());
			requestData.setAuthToken(getLoginUserInfo().getAuthToken());
			IF2Client.send(this, requestData,
					new HttpHelp.HttpResponseListenerSupport(handler));
			break;
		}
		// 发送评论信息(16)
		case 21: {
			// The loading dialog stays open until the 216 handler closes it, on success or on
			// error.
			LoadingUtil.showLoadingDialog(this);
			IF2_16CommentReplyRequest requestData16 = new IF2_16CommentReplyRequest();
			requestData16.setUserId(getLoginUserInfo().getUserId());
			requestData16.setAuthToken(getLoginUserInfo().getAuthToken());
			requestData16.setCastId(curBundle.getInt("castId", -1));
			// The type comes from tv_commenttype's text: resumeReplyStatus and case 23 set "0",
			// and case 22 sets "1".
			requestData16.setCommentType(Integer.parseInt(tv_commenttype
					.getText().toString()));
			// 0:表示评论动态 1:表示回复评论
			if (1 == requestData16.getCommentType()) { // 是回复
				// For a reply, the replied-to comment's id goes into srcCastId and its author into
				// srcUserId. A plain comment sends -1 for both.
				requestData16.setSrcCastId(Integer.parseInt(tv_srcCommentId
						.getText().toString()));
				requestData16.setSrcUserId(Integer.parseInt(tv_srcUserId
						.getText().toString()));
			} else {
				requestData16.setSrcCastId(-1);
				requestData16.setSrcUserId(-1);
			}
			requestData16.setCommentContent(et_reply.getText().toString());
			IF2Client.send(this, requestData16,
					new HttpHelp.HttpResponseListenerSupport(handler));// 开始网络请求数据
			// Resetting only after the request is built keeps the typed content and target in the
			// request, then clears the input for the next comment.
			resumeReplyStatus();
		}
			break;

		case 22: {
			// Reply mode: a tap on comment 7 written by user 42 sets "1", "7" and "42", with a
			// hint naming that author.
			CommentInfo commentInfo = (CommentInfo) msg.obj;
			tv_commenttype.setText("1");
			tv_srcCommentId.setText("" + commentInfo.getCommentId());
			tv_srcUserId.setText("" + commentInfo.getUserId());
			et_reply.setHint("回复:" + commentInfo.getuName());
			et_reply.requestFocus();
		}
			break;

		case 23: {
			// Back to commenting on the post. The blank source ids are never parsed, because case
			// 21 reads them only when the type is "1".
			tv_commenttype.setText("0");
			tv_srcCommentId.setText("");
			tv_srcUserId.setText("");
			et_reply.setHint("回复:");
			et_reply.requestFocus();
		}
			break;
		// 获取评论列表(13)
		case 30: {
			IF2_13GetCommentListRequest requestData30 = new IF2_13GetCommentListRequest();
			requestData30.setCastId(curBundle.getInt("castId", -1));
			requestData30.setUserId(getLoginUserInfo().getUserId());
			requestData30.setAuthToken(getLoginUserInfo().getAuthToken());
			// Asks for page pageBegin of pageSize (10) comments, e.g. page 3 after two scroll
			// loads.
			requestData30.setPageBegin(pageBegin);
			requestData30.setPageSize(pageSize);
			IF2Client.send(this, requestData30,
					new HttpHelp.HttpResponseListenerSupport(handler));
		}
			break;

		// 获取动态详情(212)
		case 212: {
			// On success, every response field is copied into a new CastInfo with the bundle's
			// castId as its id. Then views are bound and the render message for the response's
			// castType is posted.
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showShotToast(curActivity,
							"获取动态详情(212)失败,失败原因:" + resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_12GetCastResponse>() {
				@Override
				public void onSuccess(IF2_12GetCastResponse resp) {
					// A null response leaves castInfo unset, and nothing is bound or rendered.
					if (null != resp) {
						castInfo = new CastInfo();
						castInfo.setCastCode(resp.getCastCode());
						castInfo.setCastContent(resp.getCastContent());
						castInfo.setCastId(castId);
						castInfo.setCastMinPic1(resp.getCastMinPic1());
						castInfo.setCastMinPic2(resp.getCastMinPic2());
						castInfo.setCastMinPic3(resp.getCastMinPic3());
						castInfo.setCastMinPic4(resp.getCastMinPic4());
						castInfo.setCastMinPic5(resp.getCastMinPic5());
						castInfo.setCastMinPic6(resp.getCastMinPic6());
						castInfo.setCastMinPic7(resp.getCastMinPic7());
						castInfo.setCastMinPic8(resp.getCastMinPic8());
						castInfo.setCastMinPic9(resp.getCastMinPic9());
						castInfo.setCastPic1(resp.getCastPic1());
						castInfo.setCastPic2(resp.getCastPic2());
						castInfo.setCastPic3(resp.getCastPic3());
						castInfo.setCastPic4(resp.getCastPic4());
						castInfo.setCastPic5(resp.getCastPic5());
						castInfo.setCastPic6(resp.getCastPic6());
						castInfo.setCastPic7(resp.getCastPic7());
						castInfo.setCastPic8(resp.getCastPic8());
						castInfo.setCastPic9(resp.getCastPic9());
						castInfo.setCastType(resp.getCastType());
						castInfo.setChannelId(resp.getChannelId());
						castInfo.setChannelName(resp.getChannelName());
						castInfo.setClassCode(resp.getClassCode());
						castInfo.setClassName(resp.getClassName());
						castInfo.setCreateTime(resp.getCreateTime());
						castInfo.setFocusNum(resp.getFocusNum());
						castInfo.setHeadPic(resp.getHeadPic());
						castInfo.setIsFocus(resp.getIsFocus());
						castInfo.setIsPraise(resp.getIsPraise());
						castInfo.setIsStore(resp.getIsStore());
						castInfo.setPraiseNum(resp.getPraiseNum());
						castInfo.setReplyNum(resp.getReplyNum());
						castInfo.setStoreNum(resp.getStoreNum());
						castInfo.setuCode(resp.getuCode());
						castInfo.setuName(resp.getuName());
						castInfo.setUserId(resp.getUserId());
						castInfo.setuSex(resp.getuSex());
						castInfo.setVedioPic(resp.getVedioPic());
						castInfo.setVedioUrl(resp.getVedioUrl());

						if (5 == resp.getCastType()) {
							initContentView();
							handler.sendEmptyMessage(5);
						} else {
							initContentView();
							handler.sendEmptyMessage(0);
						}
					}
				}
			}, IF2_12GetCastResponse.class);
		}
			break;
		// 获取评论列表(213)
		case 213: {
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					// A failed page steps pageBegin back by one, e.g. 3 to 2, so the next scroll
					// asks for the same page again; at 1 it stays 1. Hiding layout_loading lets
					// scroll loading run again.
					pageBegin = (pageBegin > 1) ? --pageBegin : 1;
					layout_loading.setVisibility(View.GONE);
					ToastUtil.showShotToast(curActivity, "获取动态评论列表失败，失败原因："
							+ resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_13GetCommentListResponse>() {
				@Override
				public void onSuccess(IF2_13GetCommentListResponse resp) {
					// Hidden first on success as well, which unblocks the scroll listener.
					layout_loading.setVisibility(View.GONE);
					// Only a non-empty page changes the list, replacing it on page 1 and appending
					// otherwise. An empty reply leaves both commentList and pageBegin as they are.
					if (resp != null
							&& !CollectionUtil.isEmpty(resp
									.getCastCommentList())) {
						if (pageBegin == 1) {
							commentList.clear();
							commentList.addAll(resp.getCastCommentList());
						} else {
							if (CollectionUtil.isEmpty(resp
									.getCastCommentList())) {
								pageBegin = (pageBegin > 1) ? --pageBegin : 1;
							} else {
								commentList.addAll(resp.getCastCommentList());
							}
						}
						((CommonBaseAdapter<CommentInfo>) lv_dymicdetail
								.getAdapter()).notifyDataSetChanged();
					}
				}
			}, IF2_13GetCommentListResponse.class);
		}
			break;
		case 214: {
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showShotToast(curActivity, "214接口失败，失败原因："
							+ resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_14CommentFlagResponse>() {
				@Override
				public void onSuccess(IF2_14CommentFlagResponse resp) {
					// The like click flipped castInfo's isPraise before sending, so it already
					// holds the new state: 1 means a like was added, 0 means it was removed.
					if (castInfo.getIsPraise() == 1) {
						ToastUtil.showShotToast(curActivity, "点赞成功");
						// The count is parsed from the displayed text, with empty text counting as
						// 0, e.g. "12" becomes 13.
						int num = 0;
						if(!CommonUtil.isEmpty(tb_zannum.getText().toString())){
							num = Integer.parseInt(tb_zannum.getText()
									.toString());
						}
						tb_zannum.setText("" + (num + 1));
						iv_zan.setImageResource(R.drawable.praised);
						castInfo.setPraiseNum(num + 1);
					} else {
						ToastUtil.showShotToast(curActivity, "取消成功");
						int num = 0;
						if(!CommonUtil.isEmpty(tb_zannum.getText().toString())){
							num = Integer.parseInt(tb_zannum.getText()
									.toString());
						}
						// A removal only decreases the count when it is above 0, so a shown 0
						// stays 0; the icon is reset either way.
						if (num > 0) {
							tb_zannum.setText("" + (num - 1));
							castInfo.setPraiseNum(num - 1);
						}
						iv_zan.setImageResource(R.drawable.praise);
					}
				}
			}, IF2_14CommentFlagResponse.class);
		}
			break;
		// 发送评论信息(216)
		case 216: {
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					// Closes the dialog opened in case 21.
					LoadingUtil.close();
					ToastUtil.showShotToast(curActivity, "评论回复失败，失败原因："
							+ resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_16CommentReplyResponse>() {
				@Override
				public void onSuccess(IF2_16CommentReplyResponse resp) {
					LoadingUtil.close();
					ToastUtil.showShotToast(curActivity, "回复成功");
					int num = 0;
					
					// The counter is only raised when the tb_assertnum field was assigned, which
					// showDetailCastType0 does. Text that fails to parse counts as 0, so it then
					// shows 1.
					if(null != tb_assertnum)
					{
						if(tb_assertnum.getText() != null && CommonUtil.isNotEmpty(tb_assertnum.getText().toString())){
							try {
								num = Integer.parseInt(tb_assertnum.getText()
										.toString());
							} catch (Exception e) {
							}
						}
						tb_assertnum.setText("" + (num + 1));
						castInfo.setReplyNum(num + 1);
					}
					
					// The server's echo of the new comment is appended to the end of commentList
					// without refetching the page.
					if (resp != null) {
						CommentInfo commentInfo = new CommentInfo();
						commentInfo.setCastId(resp.getCastId());
						commentInfo.setCommentContent(resp.getCommentContent());
						commentInfo.setCommentId(resp.getCommentId());
						commentInfo.setCommentTime(resp.getCommentTime());
						commentInfo.setCommentType(resp.getCommentType());
						commentInfo.setHeadPic(resp.getHeadPic());
						commentInfo.setSrcCommentId(resp.getSrcCommentId());
						commentInfo.setSrcHeadPic(resp.getSrcHeadPic());
						commentInfo.setSrcUserId(resp.getSrcUserId());
						commentInfo.setSrcUserName(resp.getSrcUserName());
						commentInfo.setSrcUserSex(resp.getSrcUserSex());
						commentInfo.setuCode(resp.getuCode());
						commentInfo.setuName(resp.getuName());
						commentInfo.setUserId(resp.getUserId());
						commentInfo.setuSex(resp.getuSex());
						commentInfo.setVzLevel(resp.getVzLevel());
						commentList.add(commentInfo);
						((CommonBaseAdapter<CommentInfo>) lv_dymicdetail
								.getAdapter()).notifyDataSetChanged();
						
						// 评论成功，记录用户对该社区的订阅
						IF2_41OrderUserChannelRequest orderUserChannelRequest = new IF2_41OrderUserChannelRequest();
						// After a successful comment, the user is subscribed to the post's channel
						// with opFlag 1, sent through the application instance rather than this
						// activity.
						orderUserChannelRequest.setAuthToken(getLoginUserInfo().getAuthToken());
						orderUserChannelRequest.setUserId(getLoginUserInfo().getUserId());
						orderUserChannelRequest.setChannelId(castInfo.getChannelId());
						orderUserChannelRequest.setOpFlag(1);
						IF2Client.send(
								SanlimiApplication.getInstance(),
								orderUserChannelRequest,
								new HttpHelp.HttpResponseListenerSupport(handler));
					}
				}
			}, IF2_16CommentReplyResponse.class);
		}
			break;

		}

		// Returns false for every code, after handling it.
		return false;
	}

	// Renders any type other than 5 into the generic layout and wires the like button, comment
	// button and scroll-to-load. It reads castInfo without a null check, so it must only run after
	// case 212 has set it.
	public void showDetailCastType0() {
		CircleImageView iv_userHeader = $(R.id.iv_myHeader);
		TextView tv_toptitle = $(R.id.tv_title);
		tv_toptitle.setText("动态详情");
		TextView tv_userName = $(R.id.tv_userName);
		TextView tv_channelName = $(R.id.tv_channelName);
		ImageView iv_userSex = $(R.id.iv_userSex);
		TextView tv_time = $(R.id.tv_time);
		TextView tv_msgcontent = $(R.id.tv_msgcontent);
		LinearLayout ll_msgassert = $(R.id.ll_msgassert);
		LinearLayout ll_zan = $(R.id.ll_zan);
		// layout_loading, tb_assertnum, tb_zannum and iv_zan are assigned to fields here, where
		// the 213, 214 and 216 handlers reach them.
		layout_loading = $(R.id.layout_loading);
		ImageView iv_loading = $(R.id.iv_loading);

		// 评论
		tb_assertnum = $(R.id.tb_assertnum);
		// 赞
		tb_zannum = $(R.id.tb_zannum);

		iv_zan = $(R.id.iv_zan);

		if (CommonUtil.isNotEmpty(castInfo.getHeadPic())) {
			ImageHelper.getInstance_2().displayImage(castInfo.getHeadPic(), iv_userHeader);
		}

		iv_userHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("villageUserId", castInfo.getUserId());
				bundle.putInt("pageIndex", 1);
				ActivityUtil.startActivity(curActivity,
						UserIndexActivity.class, bundle);
			}
		});
		tv_userName.setText(castInfo.getuName());
		tv_userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("villageUserId", castInfo.getUserId());
				bundle.putInt("pageIndex", 1);
				ActivityUtil.startActivity(curActivity,
						UserIndexActivity.class, bundle);
			}
		});
		if (CommonUtil.isNotEmpty(castInfo.getChannelName())) {
			tv_channelName.setText(castInfo.getChannelName());
		}

		// uSex 2 gets the famaile icon; any other value gets the male icon.
		if (2 == castInfo.getuSex()) {
			iv_userSex.setImageResource(R.drawable.famaile);
		} else {
			iv_userSex.setImageResource(R.drawable.male);
		}

		// isPraise is null-checked here, but the click handler below compares it directly.
		if (null != castInfo.getIsPraise() && castInfo.getIsPraise() == 1) {
			iv_zan.setImageResource(R.drawable.praised);
		} else {
			iv_zan.setImageResource(R.drawable.praise);
		}

		tv_time.setText(castInfo.getCreateTime());
		// Text is shown for types 0, 2 and 3 when non-empty, and hidden for type 1 and for empty
		// content.
		if (CommonUtil.isNotEmpty(castInfo.getCastContent())
				&& (castInfo.getCastType() == 0 || 2 == castInfo.getCastType() || 3 == castInfo
						.getCastType())) {
			tv_msgcontent.setVisibility(View.VISIBLE);
			tv_msgcontent.setText(castInfo.getCastContent());
		} else {
			tv_msgcontent.setVisibility(View.GONE);
		}

		// Types 1 and 2 show the picture grid, built in order from pairs 1 to 9, with addPicItem
		// skipping pairs without a thumbnail.
		if (1 == castInfo.getCastType() || 2 == castInfo.getCastType()) {
			GridView lv_piccontent = $(R.id.lv_piccontent);

			List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
			addPicItem(photoPicItemList, castInfo.getCastPic1(),
					castInfo.getCastMinPic1());
			addPicItem(photoPicItemList, castInfo.getCastPic2(),
					castInfo.getCastMinPic2());
			addPicItem(photoPicItemList, castInfo.getCastPic3(),
					castInfo.getCastMinPic3());
			addPicItem(photoPicItemList, castInfo.getCastPic4(),
					castInfo.getCastMinPic4());
			addPicItem(photoPicItemList, castInfo.getCastPic5(),
					castInfo.getCastMinPic5());
			addPicItem(photoPicItemList, castInfo.getCastPic6(),
					castInfo.getCastMinPic6());
			addPicItem(photoPicItemList, castInfo.getCastPic7(),
					castInfo.getCastMinPic7());
			addPicItem(photoPicItemList, castInfo.getCastPic8(),
					castInfo.getCastMinPic8());
			addPicItem(photoPicItemList, castInfo.getCastPic9(),
					castInfo.getCastMinPic9());
			lv_piccontent.setVisibility(View.VISIBLE);

			PicShowAdapter picShowAdapter = new PicShowAdapter(this, photoPicItemList);
			lv_piccontent.setAdapter(picShowAdapter);
			picShowAdapter.notifyDataSetChanged();
		}

		LinearLayout lv_video = $(R.id.ll_video);
		RelativeLayout layout_video = $(R.id.layout_video);
		ImageView iv_video = $(R.id.iv_video);
		// The video block appears only for type 3 with a video URL. Tapping the cover opens
		// ShowVideoActivity for result with request code 3 and the URL as videoPath.
		if (3 == castInfo.getCastType()
				&& CommonUtil.isNotEmpty(castInfo.getVedioUrl())) {
			lv_video.setVisibility(View.VISIBLE);
			ImageHelper.getInstance_2().showImage(castInfo.getVedioPic(), iv_video,
					R.drawable.album_default_loading_pic,
					R.drawable.album_default_loading_pic, curActivity, null);

			layout_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Bundle bundel = new Bundle();
					bundel.putString("videoPath", castInfo.getVedioUrl());
					ActivityUtil.startActivityForResult(curActivity,
							ShowVideoActivity.class,
							3, bundel);
				}
			});
		} else {
			lv_video.setVisibility(View.GONE);
		}

		tb_assertnum.setText(String.valueOf(castInfo.getReplyNum()));
		tb_zannum.setText(String.valueOf(castInfo.getPraiseNum()));
		// When opened to comment, 23 is posted so the input aims at the post.
		if (null != isReply && isReply == 1) {
			Message msg = new Message();
			msg.what = 23;
			handler.sendMessage(msg);
		}
		ll_msgassert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 23;
				handler.sendMessage(msg);
			}
		});
		ll_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// castInfo's isPraise is flipped before the request goes out (opFlag 0 removes, 1
				// adds), and case 214 relies on that flipped value to pick its branch.
				IF2_14CommentFlagRequest requestData = new IF2_14CommentFlagRequest();
				requestData.setUserId(getLoginUserInfo().getUserId());
				requestData.setAuthToken(getLoginUserInfo().getAuthToken());
				requestData.setCastId(castInfo.getCastId());
				requestData.setChannelId(castInfo.getChannelId());
				if (castInfo.getIsPraise() == 1) {
					requestData.setOpFlag(0);
					castInfo.setIsPraise(0);
				} else {
					requestData.setOpFlag(1); // 1:点赞 0:取消点赞
					castInfo.setIsPraise(1);
				}

				IF2Client.send(curActivity, requestData,
						new HttpHelp.HttpResponseListenerSupport(handler));
			}
		});

		final ScrollView view = (ScrollView) findViewById(R.id.scroll_view);
		// The spinner rotates continuously; layout_loading's visibility decides whether it is
		// seen.
		final Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		iv_loading.startAnimation(operatingAnim);
		// 滑到底部附近时加载下一页评论
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (v.getScrollY() > 0) {
						// Bottom-zone test, content height minus 200 px against viewport plus
						// offset. With content 3000 and viewport 1000, it triggers from scrollY
						// 1800.
						if ((view.getChildAt(0).getMeasuredHeight() - 200) <= (v
								.getHeight() + v.getScrollY())) {
							// Only a downward move past the last recorded position requests a
							// page, and only while no page is loading (layout_loading shows until
							// the reply), so one swipe does not fire repeated requests.
							if (v.getScrollY() > scrollSec && layout_loading.getVisibility() != View.VISIBLE) {
								pageBegin++;
								layout_loading.setVisibility(View.VISIBLE);
								handler.sendEmptyMessage(30);
							}
							// Updated on each move inside the zone, so after scrolling back up the
							// user must pass this position again before another page is requested.
							scrollSec = v.getScrollY();
						}
					}
					break;
				}
				return false;
			}
		});
	}

	// Renders a type-5 post, whose content is JSON parsed into BmxxInfo (title, body, phone,
	// address); it likewise needs castInfo set by case 212.
	public void showDetailCastType5() {
		CircleImageView iv_userHeader = $(R.id.iv_myHeader);
		TextView tv_toptitle = $(R.id.tv_title);
		tv_toptitle.setText("动态详情");
		TextView tv_userName = $(R.id.tv_userName);
		ImageView iv_userSex = $(R.id.iv_userSex);
		TextView tv_time = $(R.id.tv_time);
		TextView tv_title = $(R.id.tv_pbtitle);
		TextView tv_tel = $(R.id.tv_tel);
		TextView tv_address = $(R.id.tv_address);
		TextView tv_msgcontent = $(R.id.tv_msgcontent);
		LinearLayout ll_msgassert = $(R.id.ll_msgassert);
		LinearLayout ll_zan = $(R.id.ll_zan);

		LinearLayout ll_bmtel = $(R.id.ll_bmtel);
		LinearLayout ll_bmaddress = $(R.id.ll_bmaddress);
		// 评论
		TextView tb_assertnum = $(R.id.tb_assertnum);
		// 赞
		tb_zannum = $(R.id.tb_zannum);
		// 点赞
		iv_zan = $(R.id.iv_zan);
		// Assigned to the field so the scroll listener and case 213 reach it.
		layout_loading = $(R.id.layout_loading);
		ImageView iv_loading = $(R.id.iv_loading);

		if (CommonUtil.isNotEmpty(castInfo.getHeadPic())) {
			ImageHelper.getInstance_2().displayImage(castInfo.getHeadPic(), iv_userHeader);
		}

		iv_userHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("villageUserId", castInfo.getUserId());
				bundle.putInt("pageIndex", 1);
				ActivityUtil.startActivity(curActivity,
						UserIndexActivity.class, bundle);
			}
		});
		tv_userName.setText(castInfo.getuName());
		tv_userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("villageUserId", castInfo.getUserId());
				bundle.putInt("pageIndex", 1);
				ActivityUtil.startActivity(curActivity,
						UserIndexActivity.class, bundle);
			}
		});
		if (2 == castInfo.getuSex()) {
			iv_userSex.setImageResource(R.drawable.famaile);
		} else {
			iv_userSex.setImageResource(R.drawable.male);
		}

		tv_time.setText(castInfo.getCreateTime());
		// 类型为5是时解析
		if (CommonUtil.isNotEmpty(castInfo.getCastContent())) {
			try {
				BmxxInfo bmxxInfo = JsonUtil.json2Entity(
						castInfo.getCastContent(), BmxxInfo.class);
				if (null != bmxxInfo) {
					tv_title.setText(bmxxInfo.getTitleInfo());
					tv_msgcontent.setText(bmxxInfo.getContentInfo());
					// The phone row hides for an empty number. Otherwise tapping the number calls
					// it, trimmed, through ActivityUtil.callTel.
					if (CommonUtil.isEmpty(bmxxInfo.getTelenetNum())) {
						ll_bmtel.setVisibility(View.GONE);
					} else {
						ll_bmtel.setVisibility(View.VISIBLE);
						tv_tel.setText(bmxxInfo.getTelenetNum());
						tv_tel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ActivityUtil.callTel(
										MyIndexDymicDetailActivity.this,
										bmxxInfo.getTelenetNum().trim());
							}
						});
					}
					// The address row shows descInfo, or hides when it is empty.
					if (CommonUtil.isEmpty(bmxxInfo.getDescInfo())) {
						ll_bmaddress.setVisibility(View.GONE);
					} else {
						ll_bmaddress.setVisibility(View.VISIBLE);
						tv_address.setText(bmxxInfo.getDescInfo());
					}
				}
			} catch (Exception e) {
				ToastUtil
						.showShotToastTest(
								curActivity,
								"便民信息字串js格式错误，"
										+ castInfo.getCastContent());
			}
		}

		if (null != castInfo.getIsPraise() && castInfo.getIsPraise() == 1) {
			iv_zan.setImageResource(R.drawable.praised);
		} else {
			iv_zan.setImageResource(R.drawable.praise);
		}

		GridView lv_piccontent = $(R.id.lv_piccontent);
		List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
		addPicItem(photoPicItemList, castInfo.getCastPic1(),
				castInfo.getCastMinPic1());
		addPicItem(photoPicItemList, castInfo.getCastPic2(),
				castInfo.getCastMinPic2());
		addPicItem(photoPicItemList, castInfo.getCastPic3(),
				castInfo.getCastMinPic3());
		addPicItem(photoPicItemList, castInfo.getCastPic4(),
				castInfo.getCastMinPic4());
		addPicItem(photoPicItemList, castInfo.getCastPic5(),
				castInfo.getCastMinPic5());
		addPicItem(photoPicItemList, castInfo.getCastPic6(),
				castInfo.getCastMinPic6());
		addPicItem(photoPicItemList, castInfo.getCastPic7(),
				castInfo.getCastMinPic7());
		addPicItem(photoPicItemList, castInfo.getCastPic8(),
				castInfo.getCastMinPic8());
		addPicItem(photoPicItemList, castInfo.getCastPic9(),
				castInfo.getCastMinPic9());
		// Unlike the generic layout, the grid is shown only when at least one thumbnail exists.
		if (!CollectionUtil.isEmpty(photoPicItemList)) {
			lv_piccontent.setVisibility(View.VISIBLE);
			PicShowAdapter picShowAdapter = new PicShowAdapter(this, photoPicItemList);
			lv_piccontent.setAdapter(picShowAdapter);
			picShowAdapter.notifyDataSetChanged();
		}

		LinearLayout lv_video = $(R.id.ll_video);
		RelativeLayout layout_video = $(R.id.layout_video);
		ImageView iv_video = $(R.id.iv_video);
		// The video block shows whenever a URL exists; castType is not checked here.
		if (CommonUtil.isNotEmpty(castInfo.getVedioUrl())) {
			lv_video.setVisibility(View.VISIBLE);
			ImageHelper.getInstance_2().showImage(castInfo.getVedioPic(), iv_video,
					R.drawable.album_default_loading_pic,
					R.drawable.album_default_loading_pic, curActivity, null);

			layout_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Bundle bundel = new Bundle();
					bundel.putString("videoPath", castInfo.getVedioUrl());
					ActivityUtil.startActivityForResult(curActivity,
							ShowVideoActivity.class,
							3, bundel);
				}
			});
		} else {
			lv_video.setVisibility(View.GONE);
		}

		// This counter is held in a local view, separate from the tb_assertnum field that case 216
		// updates.
		tb_assertnum.setText(String.valueOf(castInfo.getReplyNum()));
		tb_zannum.setText(String.valueOf(castInfo.getPraiseNum()));

		if (null != isReply && isReply == 1) {
			Message msg = new Message();
			msg.what = 23;
			handler.sendMessage(msg);
		}

		ll_msgassert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 23;
				handler.sendMessage(msg);
			}
		});
		ll_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IF2_14CommentFlagRequest requestData = new IF2_14CommentFlagRequest();
				requestData.setUserId(getLoginUserInfo().getUserId());
				requestData.setAuthToken(getLoginUserInfo().getAuthToken());
				requestData.setCastId(castInfo.getCastId());
				requestData.setChannelId(castInfo.getChannelId());
				if (castInfo.getIsPraise() == 1) {
					requestData.setOpFlag(0);
					castInfo.setIsPraise(0);
				} else {
					requestData.setOpFlag(1); // 1:点赞 0:取消点赞
					castInfo.setIsPraise(1);
				}

				IF2Client.send(curActivity, requestData,
						new HttpHelp.HttpResponseListenerSupport(handler));
			}
		});

		final ScrollView view = (ScrollView) findViewById(R.id.scroll_view);
		final Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		iv_loading.startAnimation(operatingAnim);
		// 滑到底部附近时加载下一页评论
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (v.getScrollY() > 0) {
						// The same test as the generic layout but with an 80 px margin: content
						// 3000 and viewport 1000 trigger from scrollY 1920.
						if ((view.getChildAt(0).getMeasuredHeight() - 80) <= (v
								.getHeight() + v.getScrollY())) {
							// The same guard as the generic layout: further down than scrollSec
							// and no page in flight.
							if (v.getScrollY() > scrollSec && layout_loading.getVisibility() != View.VISIBLE) {
								pageBegin++;
								layout_loading.setVisibility(View.VISIBLE);
								handler.sendEmptyMessage(30);
							}
							scrollSec = v.getScrollY();
						}
					}
					break;
				}
				return false;
			}
		});
	}

	// Posts 21, which builds the request from the current input text and reply target.
	public void sendMsg(View view) {
		handler.sendEmptyMessage(21);
	}

	@Override
	public String getCommonTitle() {
		return "动态详情";
	}

	// Sets the text as given, with no truncation or expansion.
	public void showTextViewAll(TextView textView, String content) {
		textView.setText(content);

	}

	// Returns to commenting on the post, with -1 source ids, hint 评论 and an empty input.
	public void resumeReplyStatus() {
		tv_commenttype.setText("0");
		tv_srcCommentId.setText("-1");
		tv_srcUserId.setText("-1");
		et_reply.setHint("评论");
		et_reply.setText("");
	}

	// Adds an item only when the thumbnail URL is non-empty. A full picture without a thumbnail is
	// skipped, while a thumbnail with an empty full URL is still added.
	private void addPicItem(List<PhotoPicItem> photoPicItemList,
			String picUrl, String thumbPicUrl) {
		if (CommonUtil.isNotEmpty(thumbPicUrl)) {
			PhotoPicItem photoPicItem1 = new PhotoPicItem();
			photoPicItem1.setThumbnailPath(thumbPicUrl);
			photoPicItem1.setImagePath(picUrl);
			photoPicItemList.add(photoPicItem1);
		}
	}

	/**
	 * 拦截键盘弹出
	 */
	@Override
	public boolean hideKeyBord(View view) {
		// Returns false only for a Button whose trimmed label is 发送, and true for every other
		// view.
		if (view instanceof Button) {
			if ("发送".equals(((Button) view).getText().toString().trim())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void returnBack(View view) {
		// Hands castInfo, with the like state and counts changed on this page, to the caller under
		// "castInfo" with RESULT_CANCELED. It is null if the detail never loaded.
		if (null != curActivity) {
			Intent result = new Intent();
			Bundle bundelResult = new Bundle();
			bundelResult.putSerializable("castInfo", castInfo);

			result.putExtras(bundelResult);
			setResult(Activity.RESULT_CANCELED, result);
			curActivity.finish();
		}
	}
}
