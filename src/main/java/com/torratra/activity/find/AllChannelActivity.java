/*
 * Shows a browsable list of channels, fetched page by page from the server, that can be narrowed
 * by one tag and one visibility scope. initView finds the views, binds ListChannelAdapter to
 * channelInfoList, wires the listeners in initEvent and then requests both the tag list and page 1
 * of channels. Responses come back through the base handler into handleMessageUI, which either
 * rebuilds mTags for the tag grid or fills channelInfoList and refreshes the adapter. Every filter
 * change and every pull-down reloads from page 1 using the shared chooseKey, chooseMode and
 * mIntPage, while a pull-up asks for the next page. Opening a channel returns its subscription
 * flag through onActivityResult, which updates the matching list entry.
 */
package com.torratra.activity.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.adapter.find.ListChannelAdapter;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.ChannelInfo;
import com.torratra.http.common.KeyInfo;
import com.torratra.http.request.IF2_44GetChannelListByLabelRequest;
import com.torratra.http.request.IF2_49GetKeyListRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_44GetChannelListByLabelResponse;
import com.torratra.http.response.IF2_49GetKeyListResponse;
import com.torratra.layout.Tag;
import com.torratra.pulltorefresh.PullToRefreshBase;
import com.torratra.pulltorefresh.PullToRefreshListView;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部频道
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class AllChannelActivity extends BaseActivity implements
        View.OnClickListener {
	/** 页码条数 */
	private static final int PAGE_SIZE = 12;
	
	public Context mContext;
	private LinearLayout layout_container;
	private PullToRefreshListView lv_channellist;
	private FrameLayout layout_chooseMode;
	private FrameLayout layout_chooseKey;
	private TextView tv_chooseKey;
	private TextView tv_chooseKey_line;
	private TextView tv_chooseMode;
	private TextView tv_chooseMode_line;
	private ImageView iv_chooseMode;
	private ImageView iv_chooseKey;
	
	private LinearLayout layout_mode;
	private LinearLayout layout_choosenone;
	private LinearLayout layout_chooselocal;
	private LinearLayout layout_choosecity;
	private LinearLayout layout_chooseall;
	private ImageView iv_choose_none;
	private ImageView iv_choose_local;
	private ImageView iv_choose_city;
	private ImageView iv_choose_all;
	private ImageView iv_addChannel;
	// Scope sent as aclMode with each channel request; null until one of the four scope rows is
	// clicked, after which it holds the -1, 2, 1 or 0 that the clicked row assigns.
	private Integer chooseMode;
	// Request code used to start ChannelInfoActivity, matched again in onActivityResult.
	private final int RESULTCODE_CHANNELINFO=13001;
	private boolean initDataFlag = false;
	
	private ListChannelAdapter listChannelAdapter;
	// Page requested last; reset to 1 by loadChannelList, raised by loadMoreChannelList and
	// lowered again when a request fails on a page above 1.
	private int mIntPage = 1;
	
	// Backing list shared with listChannelAdapter; it is changed in place and then followed by
	// notifyDataSetChanged, so it must stay the same instance.
	private List<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
	// Tag title used as the filter; the empty string means no tag, which is also what choosing the
	// 全部 tag sets.
	private String chooseKey = "";
	
	private GridView mTagListView;
	// Tags shown in the grid, index-aligned with the grid positions that the tag click listener
	// reads through mTags.get(position).
	private final List<Tag> mTags = new ArrayList<Tag>();
	
	@Override
	public void onClick(View v) {

	}
	
	@Override
	protected boolean handleMessageUI(Message msg) {

		// Dispatches on msg.what: the 249 case parses a key-list response, the 244 case parses a
		// channel-list response, and any other message is ignored.
		switch (msg.what) {
		case 249:
			final CommonResponse commonResponse =genralHttpCommonResponse(msg);
			HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {
				
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showShotToast(AllChannelActivity.this, resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_49GetKeyListResponse>() {

				@Override
				public void onSuccess(IF2_49GetKeyListResponse resp) {
					List<KeyInfo> keyInfos = resp.getKeyList();
					// When keys arrive, the list is rebuilt as 全部 with id 0 followed by each key
					// with id index+1, so three keys give ids 0 to 3. An empty key list leaves the
					// earlier tags in place, but the adapter below is still reset.
					if (!CollectionUtil.isEmpty(keyInfos)) {
						mTags.clear();
						Tag nonetag =new Tag();
						nonetag.setId(0);
						nonetag.setTitle("全部");
						mTags.add(nonetag);
						for (int i = 0; i < keyInfos.size(); i++) {
							Tag tag =new Tag();
							tag.setId(i+1);
							tag.setTitle(keyInfos.get(i).getKeyName());
							mTags.add(tag);
						}
					}
					// A new adapter over mTags is set on every success, so the grid redraws from
					// the current tags.
					mTagListView.setAdapter(new CommonBaseAdapter<Tag>(mContext, mTags) {
						@Override
						public View getConvertView(int position, View convertView, LayoutInflater layoutInflater, Tag t) {
							if (convertView == null) {
								convertView = AllChannelActivity.this.curLayoutInflater.inflate(R.layout.item_keytag, null);
							}
							TextView tv_tagKey = (TextView) convertView.findViewById(R.id.tv_tagKey);
							tv_tagKey.setText(t.getTitle());
							tv_tagKey.setTextColor(Color.parseColor("#999999"));
							tv_tagKey.setBackgroundResource(R.drawable.tag_unchoose);
							// The Tag is stored on the row so the tag click listener can read each
							// visible row's title back.
							convertView.setTag(t);
							GridView gv = (GridView) getParentView();
							int horizontalSpacing = gv.getHorizontalSpacing();
							int numColumns = gv.getNumColumns();
							// Splits the grid's inner width evenly per column after subtracting
							// one spacing per column; for example, width 720, 4 columns, spacing
							// 10 and padding 20 on each side give (720-40-20-20)/4 = 160 px.
							int itemWidth = (gv.getWidth() - numColumns * horizontalSpacing - gv.getPaddingLeft() - gv.getPaddingRight()) / numColumns;
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, AllChannelActivity.this.dip2Px(24.0F));
							tv_tagKey.setLayoutParams(params);
							return convertView;
						}
					});
				}
			}, IF2_49GetKeyListResponse.class);
			break;
		case 244:
			final CommonResponse loadChannelListResponse =genralHttpCommonResponse(msg);
			HttpProcesser.process(loadChannelListResponse, new HttpProcesser.OnError() {
				
				@Override
				public void onError(String resultCode, String resultMsg) {
					// Stops the pull-to-refresh indicator whichever direction started the request.
					if(lv_channellist!=null){
						lv_channellist.onRefreshComplete();
					}
					// Undoes loadMoreChannelList's increment so the next pull-up asks for the same
					// page again; for example, a failed page 3 leaves mIntPage at 2.
					if (mIntPage > 1) {
						mIntPage--;
					}
					// Result code 244001 shows a toast and opens LoginActivity; any other error
					// only shows the server message.
					if ("244001".equals(resultCode)) {
						ToastUtil.showShotToast(AllChannelActivity.this, "用户不存在，请重新登录");
						ActivityUtil.startActivity(mContext,
								LoginActivity.class, null,0);
					} else {
						ToastUtil.showShotToast(AllChannelActivity.this, resultMsg);
					}
				}
			}, new HttpProcesser.OnSuccess<IF2_44GetChannelListByLabelResponse>() {

				@Override
				public void onSuccess(IF2_44GetChannelListByLabelResponse resp) {
					// Page 1 replaces the list and later pages append to it, so a reload after a
					// filter change drops the old rows.
					if (mIntPage == 1) {
						channelInfoList.clear();
					}
					// A null response or an empty page only shows a toast; the adapter is still
					// notified, so a cleared page-1 list displays as empty.
					if (resp == null) {
						ToastUtil.showShotToast(AllChannelActivity.this, "没有更多的数据了！");	
					}else {
						List<ChannelInfo> list = resp.getChannelList();
						if (CollectionUtil.isEmpty(list)) {
							ToastUtil.showShotToast(AllChannelActivity.this, "没有更多的数据了！");
						}else {
							if (list.size()<PAGE_SIZE) {
								channelInfoList.addAll(list);
							}else {
								channelInfoList.addAll(list);
							}
						}
					}
					listChannelAdapter.notifyDataSetChanged();
					if(lv_channellist!=null){
						lv_channellist.onRefreshComplete();
					}
				}
			}, IF2_44GetChannelListByLabelResponse.class);
			break;
		default:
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
		// Views must be bound before initEvent and initData run, because the listeners and the
		// response handling use these fields.
		setContentView(R.layout.activity_allchannel);
		mContext=this;
		layout_container=(LinearLayout) $(R.id.layout_container);
		mTagListView = (GridView) $(R.id.tagview);
		layout_chooseMode=(FrameLayout) $(R.id.layout_chooseMode);
		layout_chooseKey=(FrameLayout) $(R.id.layout_chooseKey);
		layout_mode=(LinearLayout) $(R.id.layout_mode);
		tv_chooseKey=(TextView) $(R.id.tv_chooseKey);
		tv_chooseKey_line=(TextView) $(R.id.tv_chooseKey_line);
		iv_chooseKey=(ImageView) $(R.id.iv_chooseKey);
		tv_chooseMode=(TextView) $(R.id.tv_chooseMode);
		tv_chooseMode_line=(TextView) $(R.id.tv_chooseMode_line);
		iv_chooseMode=(ImageView) $(R.id.iv_chooseMode);
		layout_choosenone=(LinearLayout) $(R.id.layout_choosenone);
		layout_chooselocal=(LinearLayout) $(R.id.layout_chooselocal);
		layout_choosecity=(LinearLayout) $(R.id.layout_choosecity);
		layout_chooseall=(LinearLayout) $(R.id.layout_chooseall);
		iv_choose_none=(ImageView) $(R.id.iv_choose_none);
		iv_choose_local=(ImageView) $(R.id.iv_choose_local);
		iv_choose_city=(ImageView) $(R.id.iv_choose_city);
		iv_choose_all=(ImageView) $(R.id.iv_choose_all);
		iv_addChannel=(ImageView) $(R.id.iv_addChannel);
		lv_channellist=(PullToRefreshListView) $(R.id.lv_channellist);
		// BOTH enables pull-down and pull-up, which OnChannelListRefreshListener turns into a
		// reload and a next-page request.
		lv_channellist.setMode(PullToRefreshBase.Mode.BOTH);
		listChannelAdapter = new ListChannelAdapter(this, channelInfoList);
		listChannelAdapter.setReleaseBitMapListener(getReleaseBitMapListener());
		lv_channellist.setAdapter(listChannelAdapter);
		
		
		initEvent();
		initData();
	}
	
	private void initEvent() {
		layout_container.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the container closes both dropdown panels.
				mTagListView.setVisibility(View.GONE);
				layout_mode.setVisibility(View.GONE);
			}
		});
		
		mTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tag tag = mTags.get(position);
				// Tapping the already selected tag does nothing. At start chooseKey is empty,
				// which differs from the 全部 title, so even 全部 triggers a reload on its first tap.
				if (!chooseKey.equals(tag.getTitle())) {
					// Only the grid's currently created children are restyled: the tapped title is
					// highlighted and the header text and arrow are updated, and every other row
					// gets the unselected look.
					for (int i = 0; i < mTagListView.getChildCount(); i++) {
						if (mTagListView.getChildAt(i) instanceof TextView) {
							TextView tagView = (TextView) mTagListView.getChildAt(i);
							Tag newTag = (Tag) tagView.getTag();
							if (tag.getTitle().equalsIgnoreCase(newTag.getTitle())) {
								tagView.setTextColor(getResources().getColor(R.color.white));
								tagView.setBackgroundColor(Color.parseColor("#00B2BE"));
								tagView.setBackgroundResource(R.drawable.tag_choose);
								if ("全部".equals(newTag.getTitle())) {
									chooseKey ="";
									tv_chooseKey.setText("频道标签");
									tv_chooseKey.setTextColor(Color.parseColor("#333333"));
									iv_chooseKey.setImageResource(R.drawable.smalljt_down);
									tv_chooseKey_line.setBackgroundColor(Color.parseColor("#999999"));
								}else {
									chooseKey = tag.getTitle();
									tv_chooseKey.setText(tag.getTitle());
									tv_chooseKey.setTextColor(Color.parseColor("#00B2BE"));
									iv_chooseKey.setImageResource(R.drawable.smalljt_up);
									tv_chooseKey_line.setBackgroundColor(Color.parseColor("#00B2BE"));
								}
								
								
							}else {
								tagView.setTextColor(Color.parseColor("#999999"));
								tagView.setBackgroundColor(Color.parseColor("#FFFFFF"));
								tagView.setBackgroundResource(R.drawable.tag_unchoose);
							}
						}
					}
					// Closes the panels, stores the chosen title in chooseKey (empty for 全部) and
					// reloads from page 1.
					mTagListView.setVisibility(View.GONE);
					layout_mode.setVisibility(View.GONE);
					if ("全部".equalsIgnoreCase(tag.getTitle())) {
						tv_chooseKey.setText("频道标签");
						chooseKey = "";
					}else {
						tv_chooseKey.setText(tag.getTitle());
						chooseKey = tag.getTitle();
					}
					loadChannelList();
				}
			}
		});
		
		layout_chooseMode.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scope panel and the tag panel are mutually exclusive, so opening one hides
				// the other.
				mTagListView.setVisibility(View.GONE);
				layout_mode.setVisibility(View.VISIBLE);
				
			}
		});
		
		layout_chooseKey.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTagListView.setVisibility(View.VISIBLE);
				layout_mode.setVisibility(View.GONE);
				
			}
		});
		
		layout_choosenone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each scope row shows only its own check mark, updates the header label and
				// colours, stores its chooseMode value and reloads from page 1; this row restores
				// the header's default look and uses -1.
				iv_choose_none.setVisibility(View.VISIBLE);
				iv_choose_local.setVisibility(View.GONE);
				iv_choose_city.setVisibility(View.GONE);
				iv_choose_all.setVisibility(View.GONE);
				tv_chooseMode.setText("可见范围");
				tv_chooseMode.setTextColor(Color.parseColor("#333333"));
				iv_chooseMode.setImageResource(R.drawable.smalljt_down);
				tv_chooseMode_line.setBackgroundColor(Color.parseColor("#999999"));
				chooseMode=-1;
				layout_mode.setVisibility(View.GONE);
				loadChannelList();
			}
		});
		
		layout_chooselocal.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_choose_none.setVisibility(View.GONE);
				iv_choose_local.setVisibility(View.VISIBLE);
				iv_choose_city.setVisibility(View.GONE);
				iv_choose_all.setVisibility(View.GONE);
				tv_chooseMode.setText("本小区可见");
				tv_chooseMode.setTextColor(Color.parseColor("#00B2BE"));
				iv_chooseMode.setImageResource(R.drawable.smalljt_up);
				tv_chooseMode_line.setBackgroundColor(Color.parseColor("#00B2BE"));
				chooseMode=2;
				layout_mode.setVisibility(View.GONE);
				loadChannelList();
			}
		});
		
		layout_choosecity.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_choose_none.setVisibility(View.GONE);
				iv_choose_local.setVisibility(View.GONE);
				iv_choose_city.setVisibility(View.VISIBLE);
				iv_choose_all.setVisibility(View.GONE);
				tv_chooseMode.setText("同城可见");
				tv_chooseMode.setTextColor(Color.parseColor("#00B2BE"));
				iv_chooseMode.setImageResource(R.drawable.smalljt_up);
				tv_chooseMode_line.setBackgroundColor(Color.parseColor("#00B2BE"));
				chooseMode=1;
				layout_mode.setVisibility(View.GONE);
				loadChannelList();
			}
		});
		
		layout_chooseall.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_choose_none.setVisibility(View.GONE);
				iv_choose_local.setVisibility(View.GONE);
				iv_choose_city.setVisibility(View.GONE);
				iv_choose_all.setVisibility(View.VISIBLE);
				tv_chooseMode.setText("全国可见");
				tv_chooseMode.setTextColor(Color.parseColor("#00B2BE"));
				iv_chooseMode.setImageResource(R.drawable.smalljt_up);
				tv_chooseMode_line.setBackgroundColor(Color.parseColor("#00B2BE"));
				chooseMode=0;
				layout_mode.setVisibility(View.GONE);
				loadChannelList();
			}
		});
		
		iv_addChannel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens AddChannelActivity without waiting for a result.
				ActivityUtil.startActivity(AllChannelActivity.this, AddChannelActivity.class, null, 0);
			}
		});
		lv_channellist.setOnRefreshListener(new OnChannelListRefreshListener());
		/** 进入频道详情 */
		lv_channellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// Click positions here are one higher than list indices, so position 1 opens
				// channelInfoList[0]; the same index is sent as postion so onActivityResult can
				// update that entry.
				ChannelInfo channelInfo = channelInfoList.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putInt("channelId", channelInfo.getChannelId());
				bundle.putInt("aclMode", channelInfo.getAclMode());
				bundle.putString("channelName", channelInfo.getChannelName());
				bundle.putString("channelPic", channelInfo.getChannelPic());
				bundle.putInt("subscibeFlag",channelInfo.getSubscibeFlag());
				bundle.putInt("msgNum",channelInfo.getMsgNum());
				bundle.putInt("postion",position-1);
				// The bundle keys postion and subscibeFlag must match the ones read in
				// onActivityResult.
				ActivityUtil.startActivityForResult(AllChannelActivity.this, ChannelInfoActivity.class,RESULTCODE_CHANNELINFO, bundle);
			}
		});
		
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		// Requests the tag list and page 1 of channels back to back; each response is handled in
		// its own case and updates separate views, so the order of arrival does not matter.
		loadKeyData();
		loadChannelList();
	}

	private void loadKeyData() {
		IF2_49GetKeyListRequest getKeyListRequest = new IF2_49GetKeyListRequest();
		getKeyListRequest.setKeyType(1);
		// The response reaches handleMessageUI through handler.
		IF2Client.send(this, getKeyListRequest, new HttpHelp.HttpResponseListenerSupport(handler));
	}

	/** 加载频道列表 */
	private void loadChannelList() {
		// Always restarts at page 1 so that the success handler clears the old rows.
		mIntPage=1;
		UserInfo loginUser = getLoginUserInfo();
		// Without a logged-in user no request is sent and LoginActivity opens instead.
		if (loginUser == null) {
			ActivityUtil.startActivity(mContext, LoginActivity.class,
					"jumpType", 1);
			return;
		}
		IF2_44GetChannelListByLabelRequest getChannelListByLabelRequest = new IF2_44GetChannelListByLabelRequest();
		getChannelListByLabelRequest.setPageBegin(mIntPage);
		getChannelListByLabelRequest.setPageSize(PAGE_SIZE);
		getChannelListByLabelRequest.setUserId(loginUser.getUserId());
		// The current scope and a one-element key list holding chooseKey, which may be empty, go
		// with every page request.
		getChannelListByLabelRequest.setAclMode(chooseMode);
		List<String> keyList = new ArrayList<String>();
		keyList.add(chooseKey);
		getChannelListByLabelRequest.setKeyList(keyList);
		IF2Client.send(mContext, getChannelListByLabelRequest,new HttpHelp.HttpResponseListenerSupport(handler));
	}
	
	/** 加载更多频道列表 */
	private void loadMoreChannelList() {
		// Moves to the next page; the request is otherwise built the same way as in
		// loadChannelList, with the current filters.
		mIntPage++;
		UserInfo loginUser = getLoginUserInfo();
		if (loginUser == null) {
			ActivityUtil.startActivity(mContext, LoginActivity.class,
					"jumpType", 1);
			return;
		}
		IF2_44GetChannelListByLabelRequest getChannelListByLabelRequest = new IF2_44GetChannelListByLabelRequest();
		getChannelListByLabelRequest.setPageBegin(mIntPage);
		getChannelListByLabelRequest.setPageSize(PAGE_SIZE);
		getChannelListByLabelRequest.setUserId(loginUser.getUserId());
		getChannelListByLabelRequest.setAclMode(chooseMode);
		List<String> keyList = new ArrayList<String>();
		keyList.add(chooseKey);
		getChannelListByLabelRequest.setKeyList(keyList);
		IF2Client.send(mContext, getChannelListByLabelRequest,new HttpHelp.HttpResponseListenerSupport(handler));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case RESULTCODE_CHANNELINFO:
			if(intent!=null){
				Bundle bundle = intent.getExtras();
				// Applies only when the returned bundle carries a positive channelId, a
				// non-negative postion and a non-negative subscibeFlag; otherwise the list is left
				// unchanged.
				if(bundle!=null&&bundle.getInt("channelId", 0)>0&&bundle.getInt("postion", -1)>=0&&bundle.getInt("subscibeFlag", -1)>=0){
					ChannelInfo channelInfoTemp = channelInfoList.get(bundle.getInt("postion",0));
					// Updates only the subscription flag of the entry at postion and then redraws
					// the list.
					channelInfoTemp.setSubscibeFlag(bundle.getInt("subscibeFlag",0));
					if(listChannelAdapter!=null){
						listChannelAdapter.notifyDataSetChanged();
					}
				}
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getCommonTitle() {
		return "所有频道";
	}
	///Inner Class 
	class OnChannelListRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads page 1 with the current filters.
			loadChannelList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up requests the next page, which is appended to the list on success.
			loadMoreChannelList();
		}
	}
}
