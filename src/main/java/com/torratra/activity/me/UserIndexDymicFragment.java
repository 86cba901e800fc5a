/*
 * Shows a paged list of one village user's activity records, each drawn with a layout chosen by
 * its action type and, for posts, by the post's cast type. Android handler messages drive the
 * order: initView posts message 0 to build the adapter over userActionList, then message 1 to
 * request the records. The list response is handled as message 256 and replaces the contents of
 * that same list. The row builders attach click handlers that open channel, detail, video or login
 * screens. Their praise toggles change the list's own objects and send a flag request through the
 * same handler.
 */
package com.torratra.activity.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Fragment whose list rows are produced by an anonymous CommonBaseAdapter built in handleMessageUI
 * and by the private build methods below.
 */
@SuppressLint("InflateParams")
public class UserIndexDymicFragment extends BaseFragment {

	/**
	 * Pull-to-refresh list set to refresh from both ends; both gestures send message 1.
	 */
	private PullToRefreshListView lv_dymic;
	/**
	 * Stays 1 here, so every request starts from the first page.
	 */
	private int pageBegin = 1;
	/**
	 * Added to the current list size to get the page size of the next request.
	 */
	private int pageSize = 20;
	/**
	 * Backing list of the adapter; the list response clears and refills it in place, so the
	 * adapter keeps the same list object.
	 */
	private List<UserActionFlow> userActionList = new ArrayList<UserActionFlow>();
	/**
	 * Created by message 0; the response callbacks call notifyDataSetChanged on it, so message 0
	 * has to be handled before the first response arrives.
	 */
	private CommonBaseAdapter<UserActionFlow> dymicAdapter = null;
	private LinearLayout ll_indexdata;
	private LinearLayout ll_indexdataempty;
	/**
	 * User whose activity is listed; sent as -1 when null.
	 */
	private Integer villageUserId;
	/**
	 * Optional host activity, finished after the user jumps to a channel screen so that it does
	 * not stay under the channel page.
	 */
	private Activity activity;

	public UserIndexDymicFragment() {
	}
	
	/**
	 * Takes the user to list and, optionally, the host activity to close on channel navigation.
	 */
	public UserIndexDymicFragment(Integer villageUserId, Activity activity) {
		this.villageUserId = villageUserId;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	}

	/**
	 * Inflates the layout and keeps the inflater for the row builders before initView runs,
	 * because those builders inflate every row with curLayoutInflater.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_userindexdymic, container, false);
		curLayoutInflater = inflater;
		initView();
		return rootView;
	}

	/**
	 * Binds the list and the two layouts that swap between data and empty state, then starts
	 * loading.
	 */
	private void initView() {
		lv_dymic = $(R.id.lv_dymic);
		ll_indexdata = $(R.id.ll_indexdata);
		ll_indexdataempty = $(R.id.ll_indexdataempty);
		
		// 下拉、上拉均刷新
		lv_dymic.setMode(PullToRefreshBase.Mode.BOTH);
		// Pulling down and pulling up both send the same message, which reloads from page 1 with a
		// bigger page size instead of appending a new page.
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
		
		// Order matters: message 0 creates the adapter and message 1 sends the request, so the
		// adapter exists before the success callback notifies it.
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessage(1);
	}

	/**
	 * Set in onCreateView; every row template is inflated with it, with a null parent.
	 */
	private LayoutInflater curLayoutInflater;

	/**
	 * Message 0 installs the adapter, 1 sends the list request and 256 processes its response; the
	 * method always returns false.
	 */
	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		// The adapter turns each UserActionFlow into a row view; apart from the fallback cases,
		// each bind inflates a fresh view rather than reusing convertView.
		case 0:
			// The application instance serves as the context, and userActionList is passed as the
			// data.
			lv_dymic.setAdapter(dymicAdapter = new CommonBaseAdapter<UserActionFlow>(SanlimiApplication.getInstance(),
					userActionList) {
				private TextView tv_content;
				private CircleImageView civ_channel;
				private CircleImageView civ_createchannel;
				@Override
				public View getConvertView(int position, View convertView, LayoutInflater layoutInflater,
						UserActionFlow userActionFlow) {
					// A null record gets the normal template, reused from convertView when one is
					// passed in.
					if (userActionFlow == null) {
						return convertView == null ? curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null)
								: convertView;
					}
					// Action types 1 to 5 each pick a template; any other type falls through to
					// the normal template at the end.
					switch (userActionFlow.getActionType()) {
					// Type 1 is a post; its layout depends on the post's cast type, and a post
					// with no cast data gets the normal template.
					case 1:
						AddCastInfo caseInfo = userActionFlow.getAddCast();
						if (caseInfo == null) {
							return convertView == null ? curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null)
									: convertView;
						}
						convertView = buildContentViewByType(convertView, userActionFlow, caseInfo);
						break;
					// Header part: avatar only when a head picture URL is present, name, a sex
					// icon (famaile drawable only for sex value 2, male for null or any other
					// value) and the time string.
					case 2:		// 创建频道
						convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_createchannel, null);
						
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
						
						
						final CreateChannelInfo createChannelInfo = userActionFlow.getCreateChannel();
						
						tv_content = $(convertView, R.id.tv_content);
						civ_createchannel = $(convertView, R.id.civ_createchannel);
						tv_content.setText("[ 创建了频道   ");
						
						// Builds the channel name as a colored, clickable span inside the brackets
						// of the text.
						SpannableString spanStr = new SpannableString(createChannelInfo.getChannelName());
						spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00b2be")), 0, spanStr.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						// Clicking the name opens ChannelInfoActivity with the channel id and
						// closes the host activity if there is one.
						spanStr.setSpan(new ClickableSpan() {
							
							// ClickableSpan's default drawing uses the link color; setting the
							// color after super keeps the default underline and replaces the
							// color.
							@Override
					        public void updateDrawState(TextPaint ds) {
					           super.updateDrawState(ds);
					           ds.setColor(Color.parseColor("#00b2be"));
					        }
							
							@Override
							public void onClick(View widget) {
								Bundle bundle = new Bundle();
								bundle.putInt("channelId", createChannelInfo.getChannelId());
								ActivityUtil.startActivity(UserIndexDymicFragment.this.context, ChannelInfoActivity.class, bundle);
								if (activity != null) {
									activity.finish();
								}
							}
						}, 0, spanStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						
						tv_content.append(spanStr);
						// Without LinkMovementMethod the TextView would not pass taps to the
						// ClickableSpan; the closing bracket is appended after the span.
						tv_content.setMovementMethod(LinkMovementMethod.getInstance());
						tv_content.append(" ]");
						if (CommonUtil.isNotEmpty(createChannelInfo.getChannelPic()) && civ_createchannel != null) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(createChannelInfo.getChannelPic()).toString(),
									civ_createchannel);
						}
						break;
					// Type 3 builds the same header and bracketed clickable channel name as type
					// 2, but from the subscribed-channel data and with the civ_channel image.
					case 3:
						convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_focuschannel, null);
						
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
						
						final SubChannelInfo subChannelInfo = userActionFlow.getSubChannel();
						
						tv_content = $(convertView, R.id.tv_content);
						civ_channel = $(convertView, R.id.civ_channel);
						tv_content.setText("[ 关注了频道   ");
						
						SpannableString spanStr2 = new SpannableString(subChannelInfo.getChannelName());
						spanStr2.setSpan(new ForegroundColorSpan(Color.parseColor("#00b2be")), 0, spanStr2.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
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
								ActivityUtil.startActivity(UserIndexDymicFragment.this.context, ChannelInfoActivity.class, bundle);
								if (activity != null) {
									activity.finish();
								}
							}
						}, 0, spanStr2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						
						tv_content.append(spanStr2);
						tv_content.setMovementMethod(LinkMovementMethod.getInstance());
						tv_content.append(" ]");
						if (CommonUtil.isNotEmpty(subChannelInfo.getChannelPic())) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(subChannelInfo.getChannelPic()).toString(), civ_channel);
						}
						
						break;
						
					// Types 4 and 5 have no click target in the text; the other user's name is
					// only colored.
					case 4:
						convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_glassing, null);
						
						CircleImageView iv_userHeader4 = $(convertView, R.id.iv_myHeader);
						TextView tv_userName4 = $(convertView, R.id.tv_userName);
						ImageView iv_userSex4 = $(convertView, R.id.iv_userSex);
						TextView tv_time4 = $(convertView, R.id.tv_time);
						if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader4);
						}
						tv_userName4.setText(userActionFlow.getUserName());
						if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
							iv_userSex4.setImageResource(R.drawable.famaile);
						} else {
							iv_userSex4.setImageResource(R.drawable.male);
						}
						tv_time4.setText(userActionFlow.getActionTimeStr());
						
						tv_content = $(convertView, R.id.tv_content);
						tv_content.setText("[ 用石头砸烂了   ");
						GiveInfo giveInfo = userActionFlow.getGive();
						// The name is placed unescaped inside a font tag and parsed by
						// Html.fromHtml, so markup in the name would be interpreted.
						tv_content.append(Html.fromHtml("<font color=\"#00b2be\">" + giveInfo.getUserName() + "</font>"));
						tv_content.append(" 家的玻璃~~~]");
						break;
					// Type 5 mirrors type 4 with the other template, using the ReGiveInfo user's
					// name.
					case 5:
						convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_glassed, null);
						
						CircleImageView iv_userHeader5 = $(convertView, R.id.iv_myHeader);
						TextView tv_userName5 = $(convertView, R.id.tv_userName);
						ImageView iv_userSex5 = $(convertView, R.id.iv_userSex);
						TextView tv_time5 = $(convertView, R.id.tv_time);
						if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
							ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader5);
						}
						tv_userName5.setText(userActionFlow.getUserName());
						if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
							iv_userSex5.setImageResource(R.drawable.famaile);
						} else {
							iv_userSex5.setImageResource(R.drawable.male);
						}
						tv_time5.setText(userActionFlow.getActionTimeStr());
						
						tv_content = $(convertView, R.id.tv_content);
						tv_content.setText("[ 被   ");
						ReGiveInfo reGiveInfo = userActionFlow.getReGive();
						tv_content.append(Html.fromHtml("<font color=\"#00b2be\">" + reGiveInfo.getUserName() + "</font>"));
						tv_content.append(" 用石头砸烂了家里的玻璃！！！]");
						break;
					}
					// Catch-all for unmatched types: without a built view the normal template is
					// returned, so the list never gets a null row.
					return convertView == null ? curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null) : convertView;
				}

			});
			break;
		// Builds the list request: the user id is the logged-in user's or -1, and the village user
		// id is the field's or -1.
		case 1:
			IF2_56GetUserActionFlowListRequest requestData256 = new IF2_56GetUserActionFlowListRequest();
			requestData256.setPageBegin(pageBegin);
			// Re-requests everything loaded so far plus one more page from page 1; for example
			// with 40 rows loaded it asks for 60 rows starting at page 1.
			requestData256.setPageSize(userActionList.size() + pageSize);
			requestData256.setUserId(getLoginUserInfo() == null ? -1 : getLoginUserInfo().getUserId());
			requestData256.setVillageUserId(villageUserId != null ? villageUserId : -1);
			// The response is posted back to this fragment's handler, where it is handled as
			// message 256.
			IF2Client.send(context, requestData256, new HttpHelp.HttpResponseListenerSupport(handler));
			break;
		// Decodes the list response; error and success both end by stopping the refresh indicator.
		case 256:
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					// On error the toast shows the result code and message; rows already loaded
					// stay visible, otherwise the empty layout replaces the list.
					ToastUtil.showLongToastTest(getActivity(), "获取动态列表错误，resultCode=" + resultCode + ",resultMsg=" + resultMsg);
					if (CollectionUtil.isEmpty(userActionList)) {
						ll_indexdataempty.setVisibility(View.VISIBLE);
						ll_indexdata.setVisibility(View.GONE);
					} else {
						ll_indexdataempty.setVisibility(View.GONE);
						ll_indexdata.setVisibility(View.VISIBLE);
						dymicAdapter.notifyDataSetChanged();
					}
					if (lv_dymic != null) {
						lv_dymic.onRefreshComplete();
					}
				}
			}, new HttpProcesser.OnSuccess<IF2_56GetUserActionFlowListResponse>() {

				@Override
				public void onSuccess(IF2_56GetUserActionFlowListResponse resp) {
					// Only a non-empty response replaces the list; a null or empty one keeps the
					// earlier rows and the current visibility.
					if (resp != null && !CollectionUtil.isEmpty(resp.getUserActionFlows())) {
						userActionList.clear();
						userActionList.addAll(resp.getUserActionFlows());
						if (CollectionUtil.isEmpty(userActionList)) {
							ll_indexdataempty.setVisibility(View.VISIBLE);
							ll_indexdata.setVisibility(View.GONE);
						} else {
							ll_indexdataempty.setVisibility(View.GONE);
							ll_indexdata.setVisibility(View.VISIBLE);
							dymicAdapter.notifyDataSetChanged();
						}
					}
					// Called on every success path so that the pull-to-refresh header or footer
					// stops spinning even when nothing changed.
					if (lv_dymic != null) {
						lv_dymic.onRefreshComplete();
					}
				}
			}, IF2_56GetUserActionFlowListResponse.class);
			break;
		}
		return false;
	}

	/**
	 * 展示动态详情
	 * 
	 * @param dyType
	 *            动态类型
	 * @param userActionFlow
	 *            动态详情
	 */
	public void showDymicDetail(int dyType, UserActionFlow userActionFlow) {
		// Opens the detail screen with the post's castId (-1 when null) and the given type;
		// getAddCast is assumed to be non-null for every caller here.
		Bundle bundle = new Bundle();
		bundle.putInt("castId", userActionFlow.getAddCast().getCastId() == null ? -1 : userActionFlow.getAddCast().getCastId());
		bundle.putInt("castType", dyType);
		ActivityUtil.startActivity(context, MyIndexDymicDetailActivity.class, bundle);
	}

	/**
	 * 显示全部内容
	 */
	public void showTextViewAll(TextView textView, String content) {
		textView.setText(content);
	}

	/**
	 * A picture is added only when its thumbnail URL is not empty; the full URL is copied as it
	 * is, even if empty.
	 */
	private void addPicItem(List<PhotoPicItem> photoPicItemList, String picUrl, String thumbPicUrl) {
		if (CommonUtil.isNotEmpty(thumbPicUrl)) {
			PhotoPicItem photoPicItem1 = new PhotoPicItem();
			photoPicItem1.setThumbnailPath(thumbPicUrl);
			photoPicItem1.setImagePath(picUrl);
			photoPicItemList.add(photoPicItem1);
		}
	}

	/**
	 * Builds the row for cast type 5: header, reply and praise counts, fields parsed from the JSON
	 * in castInfo, up to nine pictures, an optional video and click handlers; detail clicks always
	 * pass type 5.
	 */
	private View buildBmxxView(UserActionFlow userActionFlow, AddCastInfo caseInfo) {
		View convertView;
		
		convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_bmxx, null);
		
		CircleImageView iv_userHeader = $(convertView, R.id.iv_myHeader);
		TextView tv_channelName = $(convertView, R.id.tv_channelName);
		TextView tv_userName = $(convertView, R.id.tv_userName);
		ImageView iv_userSex = $(convertView, R.id.iv_userSex);
		TextView tv_time = $(convertView, R.id.tv_time);
		TextView tv_title = $(convertView, R.id.tv_pbtitle);
		TextView tv_tel = $(convertView, R.id.tv_tel);
		TextView tv_address = $(convertView, R.id.tv_address);
		
		TextView tv_msgcontent = $(convertView, R.id.tv_msgcontent);
		LinearLayout ll_msgassertbm = $(convertView, R.id.ll_msgassertbm);
		LinearLayout ll_zanbm = $(convertView, R.id.ll_zanbm);
		TextView tv_assertNum = $(convertView, R.id.tv_assertNum);
		
		LinearLayout ll_bmtel = $(convertView, R.id.ll_bmtel);
		LinearLayout ll_bmaddress = $(convertView, R.id.ll_bmaddress);
		
		TextView tv_zanNum = $(convertView, R.id.tv_zanNum);
		ImageView iv_zan = $(convertView, R.id.iv_zan);
		final UserActionFlow curUserActionFlow = userActionFlow;
		final AddCastInfo caseInfoTemp = caseInfo;
		
		// Missing counts are shown as 0.
		if (caseInfo != null) {
			tv_assertNum.setText(caseInfo.getReplyNum() == null ? "0" : (caseInfo.getReplyNum() + ""));
			tv_zanNum.setText(caseInfo.getPraiseNum() == null ? "0" : (caseInfo.getPraiseNum() + ""));
		}
		if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
			ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader);
		}
		tv_userName.setText(userActionFlow.getUserName());
		if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
			iv_userSex.setImageResource(R.drawable.famaile);
		} else {
			iv_userSex.setImageResource(R.drawable.male);
		}
		tv_time.setText(userActionFlow.getActionTimeStr());

		// castInfo holds JSON that is parsed into BmxxInfo for title, content, phone number and
		// address; each optional row is hidden when its value is empty.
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
						// Tapping the number passes the trimmed phone number to
						// ActivityUtil.callTel.
						tv_tel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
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
				// Any parse or binding failure leaves a placeholder title and hides the phone and
				// address rows.
				tv_title.setText("呜~此信息好像已经不存在了");
				tv_tel.setText("");
				ll_bmtel.setVisibility(View.GONE);
				tv_address.setText("");
				ll_bmaddress.setVisibility(View.GONE);
			}
		}
		
		WrapHeightGridView lv_piccontent = $(convertView, R.id.lv_piccontent);
		
		// Collects pictures 1 to 9 in order, keeping only those with a thumbnail; the grid stays
		// as the layout defines it when none qualify.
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
			final PicShowAdapter picShowAdapter = new PicShowAdapter(context, photoPicItemList);
			lv_piccontent.setAdapter(picShowAdapter);
			picShowAdapter.notifyDataSetChanged();
			// A touch on an empty part of the grid opens the post detail, the same as a tap on the
			// row.
			lv_piccontent.setOnTouchInvalidPositionListener(new WrapHeightGridView.OnTouchInvalidPositionListener() {
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					showDymicDetail(5, curUserActionFlow);
					return false;
				}
			});
		}
		
		// Only an isPraise value of 1 shows the praised icon; null or other values show the plain
		// one.
		if (userActionFlow.getIsPraise() != null && userActionFlow.getIsPraise() == 1) {// 已赞
			iv_zan.setImageResource(R.drawable.praised);
		} else {
			iv_zan.setImageResource(R.drawable.praise);
		}
		
		// 视频
		LinearLayout lv_video = $(convertView, R.id.ll_video);
		ImageView iv_video = $(convertView, R.id.iv_video);
		// The video block shows only when a video URL exists; the preview image uses the same
		// drawable for loading and for failure.
		if (CommonUtil.isNotEmpty(caseInfoTemp.getVedioUrl())) {
			lv_video.setVisibility(View.VISIBLE);
			ImageHelper.getInstance_2().showImage(caseInfo.getVedioPic(), iv_video, R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic,
					context, null);
			iv_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundel = new Bundle();
					bundel.putString("videoPath", caseInfoTemp.getVedioUrl());
					// Starts the video player for a result with request code 3 and the video URL
					// under videoPath.
					ActivityUtil.startActivityForResult(context, ShowVideoActivity.class, 3, bundel);
				}
			});
		} else {
			lv_video.setVisibility(View.GONE);
		}
		
		if (ll_msgassertbm != null) {
			ll_msgassertbm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDymicDetail(5, curUserActionFlow);
				}
			});
		}
		
		// Tapping the channel name opens its page and closes the host activity if one was given.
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
		
		// Praise toggle: the login check runs first, and the screen is updated before the request
		// is sent, without waiting for its answer.
		if (ll_zanbm != null) {
			ll_zanbm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo loginUserInfo = checkLogin();
					if (loginUserInfo == null) {
						return;
					}
					// Any non-zero isPraise counts as praised, so the tap cancels it with op flag
					// 0; otherwise it praises with op flag 1.
					if (curUserActionFlow.getIsPraise() != null && curUserActionFlow.getIsPraise() != 0) {// 已赞
						curUserActionFlow.setIsPraise(0);
						caseInfoTemp.setPraiseNum(caseInfoTemp.getPraiseNum() - 1);
						tv_zanNum.setText(caseInfoTemp.getPraiseNum() + "");
						iv_zan.setImageResource(R.drawable.praise);
						ToastUtil.showShotToast(context, "取消成功");
						// The request carries the logged-in user's id and auth token with the cast
						// id; its response goes to this fragment's handler.
						IF2_14CommentFlagRequest commentFlagRequest = new IF2_14CommentFlagRequest();
						commentFlagRequest.setUserId(loginUserInfo.getUserId());
						commentFlagRequest.setAuthToken(loginUserInfo.getAuthToken());
						commentFlagRequest.setOpFlag(0);
						commentFlagRequest.setCastId(caseInfoTemp.getCastId());
						IF2Client.send(context, commentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));
					} else {
						curUserActionFlow.setIsPraise(1);
						// A null praise count is treated as 0 before adding one, so the first
						// praise shows 1.
						caseInfoTemp.setPraiseNum((caseInfoTemp.getPraiseNum() == null ? 0 : caseInfoTemp.getPraiseNum()) + 1);
						tv_zanNum.setText(caseInfoTemp.getPraiseNum() + "");
						iv_zan.setImageResource(R.drawable.praised);
						ToastUtil.showShotToast(context, "点赞成功");
						IF2_14CommentFlagRequest commentFlagRequest = new IF2_14CommentFlagRequest();
						commentFlagRequest.setUserId(loginUserInfo.getUserId());
						commentFlagRequest.setAuthToken(loginUserInfo.getAuthToken());
						commentFlagRequest.setOpFlag(1);
						commentFlagRequest.setCastId(caseInfoTemp.getCastId());
						IF2Client.send(context, commentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));
					}
				}
			});
		}
		
		// A tap anywhere else on the row opens the detail screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDymicDetail(5, curUserActionFlow);
			}
		});
		return convertView;
	}
	
	/**
	 * Maps cast types 0 to 3 to buildNormalView with the same type, 4 to an empty normal template
	 * and 5 to buildBmxxView; any other value returns convertView unchanged.
	 */
	private View buildContentViewByType(View convertView, UserActionFlow userActionFlow, AddCastInfo caseInfo) {
		if (caseInfo.getCastType() == 0) {
			convertView = buildNormalView(userActionFlow, caseInfo, 0);
		} else if (1 == caseInfo.getCastType()) {
			convertView = buildNormalView(userActionFlow, caseInfo, 1);
		} else if (2 == caseInfo.getCastType()) {
			convertView = buildNormalView(userActionFlow, caseInfo, 2);
		} else if (3 == caseInfo.getCastType()) {		// 视频
			convertView = buildNormalView(userActionFlow, caseInfo, 3);
		} else if (4 == caseInfo.getCastType()) {
			convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null);
		} else if (5 == caseInfo.getCastType()) {
			convertView = buildBmxxView(userActionFlow, caseInfo);
		}
		return convertView;
	}
	
	/**
	 * Builds the row for cast types 0 to 3; the type decides which parts show, and every click
	 * that opens the detail passes that same type.
	 */
	private View buildNormalView(UserActionFlow userActionFlow, AddCastInfo caseInfo, int castType) {
		View convertView;
		
		convertView = curLayoutInflater.inflate(R.layout.item_myindexdymic_template_normal, null);
		
		CircleImageView iv_userHeader = $(convertView, R.id.iv_myHeader);
		TextView tv_userName = $(convertView, R.id.tv_userName);
		TextView tv_channelName = $(convertView, R.id.tv_channelName);
		ImageView iv_userSex = $(convertView, R.id.iv_userSex);
		TextView tv_time = $(convertView, R.id.tv_time);
		TextView tv_msgcontent = $(convertView, R.id.tv_msgcontent);
		LinearLayout ll_msgassert = $(convertView, R.id.ll_msgassert);
		LinearLayout ll_zan = $(convertView, R.id.ll_zan);
		TextView tv_assertNum = $(convertView, R.id.tv_assertNum);
		TextView tv_zanNum = $(convertView, R.id.tv_zanNum);
		ImageView iv_zan = $(convertView, R.id.iv_zan);
		final UserActionFlow curUserActionFlow = userActionFlow;
		final int castTypeTemp = castType;
		final AddCastInfo caseInfoTemp = caseInfo;
 		
		if (caseInfo != null) {
			tv_assertNum.setText(caseInfo.getReplyNum() == null ? "0" : (caseInfo.getReplyNum() + ""));
			tv_zanNum.setText(caseInfo.getPraiseNum() == null ? "0" : (caseInfo.getPraiseNum() + ""));
		}
		if (CommonUtil.isNotEmpty(userActionFlow.getHeadPic())) {
			ImageHelper.getInstance_2().displayImage(Uri.parse(userActionFlow.getHeadPic()).toString(), iv_userHeader);
		}
		tv_userName.setText(userActionFlow.getUserName());
		tv_channelName.setText(caseInfo.getChannelName());
		if (userActionFlow.getUserSex() != null && 2 == userActionFlow.getUserSex()) {
			iv_userSex.setImageResource(R.drawable.famaile);
		} else {
			iv_userSex.setImageResource(R.drawable.male);
		}
		tv_time.setText(userActionFlow.getActionTimeStr());
		
		// Text shows only for types 0, 2 and 3 with non-empty castInfo; type 1 never shows text.
		if (CommonUtil.isNotEmpty(caseInfo.getCastInfo()) && (castType == 0 || 2 == castType || 3 == castType)) {
			tv_msgcontent.setVisibility(View.VISIBLE);
			// Text longer than 100 characters goes to SpannableUtil.dealMoreContent with a
			// 100-character limit and the show-all label; shorter text is set as it is.
			if (caseInfo.getCastInfo().length() > 100) {
				SpannableUtil.dealMoreContent(tv_msgcontent, caseInfo.getCastInfo(), 100, "查看全部");
			} else {
				tv_msgcontent.setText(caseInfo.getCastInfo());
			}
		} else {
			tv_msgcontent.setVisibility(View.GONE);
		}
		
		WrapHeightGridView lv_piccontent = $(convertView, R.id.lv_piccontent);
		// Only types 1 and 2 show the picture grid, filled from the same nine picture slots as
		// buildBmxxView.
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
				final PicShowAdapter picShowAdapter = new PicShowAdapter(context, photoPicItemList);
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
		
		// 视频
		LinearLayout lv_video = $(convertView, R.id.ll_video);
		ImageView iv_video = $(convertView, R.id.iv_video);
		// Only type 3 can show the video block, and only when the video URL is non-empty.
		if (3 == castType) {
			if (CommonUtil.isNotEmpty(caseInfoTemp.getVedioUrl())) {
				lv_video.setVisibility(View.VISIBLE);
				ImageHelper.getInstance_2().showImage(caseInfo.getVedioPic(), iv_video, R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic,
						context, null);
				iv_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundel = new Bundle();
						bundel.putString("videoPath", caseInfoTemp.getVedioUrl());
						ActivityUtil.startActivityForResult(context, ShowVideoActivity.class, 3, bundel);
					}
				});
			} else {
				lv_video.setVisibility(View.GONE);
			}
		} else {
			lv_video.setVisibility(View.GONE);
		}
		
		if (userActionFlow.getIsPraise() != null && userActionFlow.getIsPraise() == 1) {// 已赞
			iv_zan.setImageResource(R.drawable.praised);
		} else {
			iv_zan.setImageResource(R.drawable.praise);
		}
		
		// The reply-count area opens the detail screen, like a tap on the row.
		ll_msgassert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDymicDetail(castTypeTemp, curUserActionFlow);
			}
		});
		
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
		
		// Same praise toggle as in buildBmxxView: it changes the objects held in userActionList,
		// so the new state survives rebinding until the next list response replaces them.
		ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo loginUserInfo = checkLogin();
				if (loginUserInfo == null) {
					return;
				}
				if (curUserActionFlow.getIsPraise() != null && curUserActionFlow.getIsPraise() != 0) {// 已赞
					curUserActionFlow.setIsPraise(0);
					caseInfoTemp.setPraiseNum(caseInfoTemp.getPraiseNum() - 1);
					tv_zanNum.setText(caseInfoTemp.getPraiseNum() + "");
					iv_zan.setImageResource(R.drawable.praise);
					ToastUtil.showShotToast(context, "取消成功");
					IF2_14CommentFlagRequest commentFlagRequest = new IF2_14CommentFlagRequest();
					commentFlagRequest.setUserId(loginUserInfo.getUserId());
					commentFlagRequest.setAuthToken(loginUserInfo.getAuthToken());
					commentFlagRequest.setOpFlag(0);
					commentFlagRequest.setCastId(caseInfoTemp.getCastId());
					IF2Client.send(context, commentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));
				} else {
					curUserActionFlow.setIsPraise(1);
					// A null praise count counts as 0, so praising shows 1.
					caseInfoTemp.setPraiseNum((caseInfoTemp.getPraiseNum() == null ? 0 : caseInfoTemp.getPraiseNum()) + 1);
					tv_zanNum.setText(caseInfoTemp.getPraiseNum() + "");
					iv_zan.setImageResource(R.drawable.praised);
					ToastUtil.showShotToast(context, "点赞成功");
					IF2_14CommentFlagRequest commentFlagRequest = new IF2_14CommentFlagRequest();
					commentFlagRequest.setUserId(loginUserInfo.getUserId());
					commentFlagRequest.setAuthToken(loginUserInfo.getAuthToken());
					commentFlagRequest.setOpFlag(1);
					commentFlagRequest.setCastId(caseInfoTemp.getCastId());
					IF2Client.send(context, commentFlagRequest, new HttpHelp.HttpResponseListenerSupport(handler));
				}
			}
		});
		
		// The whole row opens the detail with this row's cast type.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDymicDetail(castTypeTemp, curUserActionFlow);
			}
		});
		return convertView;
	}
	
	/**
	 * Returns the logged-in user; when there is none it starts LoginActivity with jumpType 1 and
	 * returns null, so callers must stop on null.
	 */
	private UserInfo checkLogin() {
		UserInfo loginUserInfo = getLoginUserInfo();
		if (loginUserInfo == null) {
			ActivityUtil.startActivity(getActivity(), LoginActivity.class, "jumpType", 1);
		}
		return loginUserInfo;
	}
}
