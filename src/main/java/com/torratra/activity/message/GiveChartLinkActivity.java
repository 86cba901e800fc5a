/*
 * Fetches the current give-count ranking from the server and shows it, and each row opens that
 * user's page. initView only posts message 0, and handleMessageUI then sends the request for the
 * logged-in user. The reply arrives as message 267. The layout is set only once that reply is
 * handled: loadPage builds the ranking layout and a fresh adapter over giveCountInfoList, while
 * loadPageUnkown shows a fallback layout for result code 267002. Rows get their profile data from
 * the local ownerUserModel table, and getMinGiveNum supplies the lowest listed count for the
 * gap-to-10th text.
 */
package com.torratra.activity.message;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.me.UserIndexActivity;
import com.torratra.activity.owner.OwnerUserModel;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.DBHelper;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.GiveCountInfo;
import com.torratra.http.request.IF2_67GetUserGiveCountRequest;
import com.torratra.http.response.IF2_67GetUserGiveCountResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 大神达人榜
 * 
 */
public class GiveChartLinkActivity extends BaseActivity {
	
	/**
	 * These view fields stay null until loadPage runs, so they can be used only after the reply
	 * has been handled.
	 */
	private TextView tv_mygiveinfo;
	private TextView tv_countTime;
	private TextView tv_villageName;
	
	private ListView lv_chart;

	private List<GiveCountInfo> giveCountInfoList = new ArrayList<GiveCountInfo>();
	
	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0:
			IF2_67GetUserGiveCountRequest requestData = new IF2_67GetUserGiveCountRequest();
			requestData.setUserId(getLoginUserInfo().getUserId());
			requestData.setAuthToken(getLoginUserInfo().getAuthToken());
			// Every request built here asks for giveType 1.
			requestData.setGiveType(1);
			IF2Client.send(curActivity, requestData, new HttpHelp.HttpResponseListenerSupport(
					handler));
			break;
		case 267:
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					// Result code 267002 switches to the fallback layout with no toast; any other
					// error shows the ranking layout over the current giveCountInfoList plus the
					// server message.
					if("267002".equals(resultCode))
					{
						loadPageUnkown();
					}
					else
					{
						loadPage();
						ToastUtil.showShotToast(resultMsg);
					}
				}
			}, new HttpProcesser.OnSuccess<IF2_67GetUserGiveCountResponse>() {
				@Override
				public void onSuccess(IF2_67GetUserGiveCountResponse resp) {
					// loadPage has to run before the text views below are set, because it creates
					// the layout they come from; it also attaches a new adapter on the current
					// list.
					loadPage();
					if(resp!=null)
					{
						List<GiveCountInfo> tempList = resp.getGiveCountList();
						// The list is cleared even when the reply's list is empty, which leaves an
						// empty ranking with the summary texts unset.
						giveCountInfoList.clear();
						if(!CollectionUtil.isEmpty(tempList))
						{
							giveCountInfoList.addAll(tempList);
							GiveCountInfo giveChartInfo = resp.getMyGiveCount();
							// The count time is the current device time, formatted by CommonUtil,
							// not a time taken from the reply.
							tv_countTime.setText(CommonUtil.formatDateToDisplay(new Date()));
							tv_villageName.setText(getUserVName(getLoginUserInfo().getvName()));
							if(giveChartInfo!=null&&giveChartInfo.getGiveNum()!=null)
							{
								tv_mygiveinfo.setText(String.valueOf(giveChartInfo.getGiveNum())+"次");
								// The gap to 10th place is the lowest listed count minus the
								// user's count plus one, so lowest 5 and own 3 gives 3; a count
								// above the lowest shows only the total.
								if(giveChartInfo.getGiveNum()<=getMinGiveNum())
								{
									tv_mygiveinfo.append("(离第10名还差"+(getMinGiveNum()-giveChartInfo.getGiveNum()+1)+"次)");
								}
							}
						}
						((CommonBaseAdapter) lv_chart.getAdapter()).notifyDataSetChanged();
					}
				}
			}, IF2_67GetUserGiveCountResponse.class);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void initView() {
		// No layout is set here; it is chosen when the reply is handled.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Sets the ranking layout, looks up the view fields again and attaches a new adapter that
	 * reads giveCountInfoList directly, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	public void loadPage()
	{
		setContentView(R.layout.activity_givechartlink);
		tv_mygiveinfo = (TextView) $(R.id.tv_mygiveinfo);
		tv_countTime = (TextView) $(R.id.tv_countTime);
		tv_villageName = (TextView) $(R.id.tv_villageName);
		lv_chart = (ListView) $(R.id.lv_chart);
		lv_chart.setAdapter(new CommonBaseAdapter<GiveCountInfo>(this,
				giveCountInfoList) {
			@Override
			public View getConvertView(final int position, View convertView,
					LayoutInflater layoutInflater, final GiveCountInfo giveCountInfo) {
				ViewHolder viewHolder = null;
				UserInfo loginUser = getLoginUserInfo();
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(GiveChartLinkActivity.this)
							.inflate(R.layout.item_givechart, null);
					viewHolder.img_uservz = (ImageView) convertView
							.findViewById(R.id.img_uservz);
					viewHolder.iv_user_head = (ImageView) convertView
							.findViewById(R.id.iv_user_head);
					viewHolder.tv_user_name = (TextView) convertView
							.findViewById(R.id.tv_user_name);
					viewHolder.iv_user_sex = (ImageView) convertView
							.findViewById(R.id.iv_user_sex);// 性别
					viewHolder.tv_user_num = (TextView) convertView
							.findViewById(R.id.tv_user_num);
					viewHolder.tv_user_count = (TextView) convertView
							.findViewById(R.id.tv_user_count);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Profile data comes from the local table only; with no cached row the badge is
				// hidden and the default head and male icon are shown.
				OwnerUserModel ownerUserModel = getOwnerUserModel(loginUser,
						giveCountInfo.getUserId());
				// 用户昵称
				viewHolder.tv_user_name.setText(giveCountInfo.getUserName());
				// 名次
				viewHolder.tv_user_num.setText(getNum(giveCountInfo.getNumber()));
				viewHolder.tv_user_count.setText(giveCountInfo.getGiveNum()+"次");
				if (ownerUserModel != null) {
					if (ownerUserModel.getVzLevel() > 0) {
						viewHolder.img_uservz.setVisibility(View.VISIBLE);
					} else {
						viewHolder.img_uservz.setVisibility(View.GONE);
					}
					if (CommonUtil.isEmpty(ownerUserModel.getHeadPic())) {
						viewHolder.iv_user_head
								.setImageResource(R.drawable.headertemp);
					} else {
						ImageHelper
								.getInstance_2()
								.showImage(
										ownerUserModel.getHeadPic(),
										viewHolder.iv_user_head,
										R.drawable.headertemp,
										R.drawable.headertemp,
										GiveChartLinkActivity.this,
										getReleaseBitMapListener());
					}
					// userSex is compared with 1 only when it is not null; null and every other
					// value show the famaile icon.
					if (ownerUserModel.getUserSex()!=null&&1 == ownerUserModel.getUserSex()) {
						viewHolder.iv_user_sex.setImageResource(R.drawable.male);
					} else {
						viewHolder.iv_user_sex.setImageResource(R.drawable.famaile);
					}
				} else {
					viewHolder.iv_user_sex.setImageResource(R.drawable.male);
					viewHolder.iv_user_head
							.setImageResource(R.drawable.headertemp);
					viewHolder.img_uservz.setVisibility(View.GONE);
				}
			
				// A new click listener is set on each bind, so a recycled row opens the user it
				// now shows; it passes that user id as villageUserId, with pageIndex 1, to
				// UserIndexActivity.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("villageUserId", giveCountInfo.getUserId());
						bundle.putInt("pageIndex", 1);
						ActivityUtil.startActivity(curActivity,UserIndexActivity.class,  bundle);					
					}
				});
				return convertView;
			}
		});
	}
	
	private void loadPageUnkown()
	{
		setContentView(R.layout.activity_givechartlinkfail);
	}
	
	/**
	 * Returns the smallest giveNum in the list, or 0 when the list is empty; counts 12, 7 and 9
	 * give 7.
	 */
	private int getMinGiveNum()
	{
		int result = Integer.MAX_VALUE;
		if(!CollectionUtil.isEmpty(giveCountInfoList))
		{ 
			for(GiveCountInfo giveCountInfo:giveCountInfoList)
			{
				if(giveCountInfo.getGiveNum()<result)
				{
					result = giveCountInfo.getGiveNum();
				}
			}
			return result;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Maps ranks 1 to 10 to their labels; any other value, such as 0 or 11, gets the rank 1 label.
	 */
	private String getNum(int num) {
		switch (num) {
		case 1:
			return "第1名";
		case 2:
			return "第2名";
		case 3:
			return "第3名";
		case 4:
			return "第4名";
		case 5:
			return "第5名";
		case 6:
			return "第6名";
		case 7:
			return "第7名";
		case 8:
			return "第8名";
		case 9:
			return "第9名";
		case 10:
			return "第10名";
		default:
			return "第1名";

		}
	}
	
	
	/**
	 * Reads the cached profile of userId as stored for the logged-in user (srcUserId), with both
	 * ids joined into the selection text. Only the first row is used and the cursor is closed
	 * before returning; null means no login user or no matching row.
	 */
	public OwnerUserModel getOwnerUserModel(
			UserInfo loginUser, Integer userId) {
		OwnerUserModel ownerUserModel = null;
		if (loginUser != null) {
			Cursor cursor = DBHelper.getInstance(this).query(
					"ownerUserModel",
					"userId = " + userId + " and srcUserId = "
							+ loginUser.getUserId(), new String[] { "userId",
							"name", "userSex", "vzLevel", "headPic", "userMood" }, "userId");
			while (cursor.moveToNext()) {
				ownerUserModel = new OwnerUserModel();
				ownerUserModel.setHeadPic(cursor.getString(cursor
						.getColumnIndex("headPic")));
				ownerUserModel.setUserId(cursor.getInt(cursor
						.getColumnIndex("userId")));
				ownerUserModel.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				ownerUserModel.setUserMood(cursor.getString(cursor
						.getColumnIndex("userMood")));
				ownerUserModel.setUserSex(cursor.getInt(cursor
						.getColumnIndex("userSex")));
				ownerUserModel.setVzLevel(cursor.getInt(cursor
						.getColumnIndex("vzLevel")));
				break;
			}
			cursor.close();
		}
		return ownerUserModel;
	}
	
	/**
	 * Returns the last space-separated part of vName, so "a b c" gives "c"; an empty value gives
	 * an empty string.
	 */
	private String getUserVName(String vName)
	{
		if(CommonUtil.isNotEmpty(vName))
		{
			String[] vNames = vName.split(" ");
			return vNames[vNames.length-1];
		}
		else
		{
			return "";
		}
	}

	/**
	 * Keeps a row's child views on its tag so that a recycled row skips findViewById.
	 */
	static final class ViewHolder {
		ImageView img_uservz;// v标签
		ImageView iv_user_head;// 头像
		TextView tv_user_name;// 用户名
		ImageView iv_user_sex;// 性别
		TextView tv_user_num;// 名次
		TextView tv_user_count;//总送出
	}

}
