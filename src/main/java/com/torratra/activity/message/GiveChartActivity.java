/*
 * Shows a ranking of give counts read from a JSON string passed in the intent extras under
 * "giveChartInfo". initView binds the views, attaches an adapter over giveCountInfoList, parses
 * the JSON, fills that list and the summary texts, and finishes the activity when the extra is
 * missing or any step throws. Each row fetches cached profile data for its user from the local
 * ownerUserModel table through getOwnerUserModel. getMinGiveNum gives the lowest count in the
 * list, which the viewer's own count is compared with. No handler messages are used, and
 * handleMessageUI just returns false.
 */
package com.torratra.activity.message;

import android.database.Cursor;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.owner.OwnerUserModel;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.bean.message.GiveChartInfo;
import com.torratra.http.common.GiveCountInfo;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.DBHelper;
import com.torratra.framework.BaseActivity;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 大神达人榜
 * 
 */
public class GiveChartActivity extends BaseActivity {
	
	private TextView tv_mygiveinfo;
	private TextView tv_countTime;
	private TextView tv_villageName;
	
	private ListView lv_chart;
	
	
	private List<GiveCountInfo> giveCountInfoList = new ArrayList<GiveCountInfo>();

	private String giveChartInfoStr;// 排行榜信息(JSON)
	
	@Override
	protected boolean handleMessageUI(Message msg) {
		return false;
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_givechart);
		tv_mygiveinfo = (TextView) $(R.id.tv_mygiveinfo);
		tv_countTime = (TextView) $(R.id.tv_countTime);
		tv_villageName = (TextView) $(R.id.tv_villageName);
		lv_chart = (ListView) $(R.id.lv_chart);

		lv_chart.setAdapter(new CommonBaseAdapter<GiveCountInfo>(this,
				giveCountInfoList) {
			@Override
			public View getConvertView(final int position, View convertView,
					LayoutInflater layoutInflater, GiveCountInfo giveCountInfo) {
				ViewHolder viewHolder = null;
				// The login user is read for each row and passed to getOwnerUserModel, which
				// returns null when nobody is logged in.
				UserInfo loginUser = getLoginUserInfo();
				// A new row inflates item_givechart and keeps its child views in a ViewHolder on
				// its tag; a recycled row takes that holder back from the tag.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(GiveChartActivity.this)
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
				OwnerUserModel ownerUserModel = getOwnerUserModel(loginUser,
						giveCountInfo.getUserId());
				// 用户昵称
				viewHolder.tv_user_name.setText(giveCountInfo.getUserName());
				// 名次
				viewHolder.tv_user_num.setText(getNum(giveCountInfo.getNumber()));
				viewHolder.tv_user_count.setText(giveCountInfo.getGiveNum()+"次");
				// Profile data comes only from the local table; with no cached row the badge is
				// hidden and the default head and male icon are used.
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
										GiveChartActivity.this,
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
				return convertView;
			}
		});
		
		// The extra is read into giveChartInfoStr inside the condition; missing extras or a value
		// CommonUtil.isNotEmpty rejects finish the activity.
		if(getIntent().getExtras()!=null&&CommonUtil.isNotEmpty((giveChartInfoStr = getIntent().getExtras().getString("giveChartInfo"))))
		{
			try {
				UserInfo loginUser = getLoginUserInfo();
				GiveChartInfo giveChartInfo = JsonUtil.json2Entity(giveChartInfoStr, GiveChartInfo.class);
				// The list is replaced rather than appended to, then the adapter is told to
				// redraw.
				giveCountInfoList.clear();
				giveCountInfoList.addAll(giveChartInfo.getGiveCountList());
				((CommonBaseAdapter) lv_chart.getAdapter()).notifyDataSetChanged();
				tv_countTime.setText(giveChartInfo.getGiveCountTime());
				// A null login user throws here; the catch below handles it by finishing the
				// activity.
				tv_villageName.setText(getUserVName(loginUser.getvName()));
				if(giveChartInfo.getMyGiveCount()!=null&&giveChartInfo.getMyGiveCount().getGiveNum()!=null)
				{
					tv_mygiveinfo.setText(String.valueOf(giveChartInfo.getMyGiveCount().getGiveNum())+"次");
					// The gap to 10th place is the lowest listed count minus the user's count plus
					// one: lowest 5 and own 3 gives 3; a count above the lowest shows only the
					// total.
					if(giveChartInfo.getMyGiveCount().getGiveNum()<=getMinGiveNum())
					{
						tv_mygiveinfo.append("(离第10名还差"+(getMinGiveNum()-giveChartInfo.getMyGiveCount().getGiveNum()+1)+"次)");
					}
				}
			} catch (Exception e) {
				// A parse or binding failure closes the screen instead of leaving a partly filled
				// chart.
				finish();
			}
		}
		else
		{
			finish();
		}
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
	 * Reads the cached profile of userId as stored for the logged-in user (srcUserId) from the
	 * ownerUserModel table, with both ids joined into the selection text. Only the first row is
	 * used and the cursor is closed before returning; null means no login user or no matching row.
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
