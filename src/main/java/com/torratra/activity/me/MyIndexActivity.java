/*
 * Shows the logged-in user's own home page: a header with picture, badge, name, sex icon and mood
 * above two tabs in a ViewPager. initView builds the screen only when checkNetWork passes, then
 * sends handler message 1, which posts an IF2_18 detail request for the user's own id. The reply
 * is handled in case 218 and painted by showUserBaseInfo.
 */
package com.torratra.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.DdGivenUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;
import com.torratra.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的个人主页
 *
 */
public class MyIndexActivity extends BaseActivity {

	private PagerSlidingTabStrip tabs;

	private ViewPager vp_myIndex;

	private ImageView iv_userHeader, iv_userHeaderVip, iv_userSex;

	private TextView tv_userName, tv_xinqing;

	private String[] titles = { "动态", "个人资料" };

	private List<Fragment> pageList = new ArrayList<Fragment>();

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		if (checkNetWork(getCommonTitle())) {
			setContentView(R.layout.activity_myindex);

			vp_myIndex = $(R.id.vp_myIndex);
			tabs = $(R.id.tabs);

			iv_userHeader = $(R.id.iv_userHeader);
			iv_userHeaderVip = $(R.id.iv_userHeaderVip);
			tv_userName = $(R.id.tv_userName);
			iv_userSex = $(R.id.iv_userSex);
			tv_xinqing = $(R.id.tv_xinqing);

			handler.sendEmptyMessage(1);

			pageList.add(new MyIndexDymicFragment(this));
			pageList.add(new MyIndexInfoFragment());
			vp_myIndex
					.setAdapter(new MyAdapter(getSupportFragmentManager(),
							titles));
			tabs.setViewPager(vp_myIndex);

			// The int extra pageIndex picks the starting tab, 0 for the first title and 1 for the
			// second, with 0 as default.
			Intent intent = getIntent();
			if (intent != null) {

				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					tabs.setCurrentPager(bundle.getInt("pageIndex", 0));
				}
			}

		}
	}

	@Override
	public String getCommonTitle() {
		return "我的主页";
	}

	public void setRongImage() {

	}

	/**
	 * 
	 * 发起与当前登录用户的私聊
	 * 
	 * @param view
	 */
	public void sendMsg(View view) {
		// Opens a private chat keyed by the login user's own id and name.
		RongUtil.getInstance().startPrivateChat(this,
				"" + getLoginUserInfo().getUserId(),
				getLoginUserInfo().getUserName());
	}

	public class MyAdapter extends FragmentPagerAdapter {
		String[] _titles;

		public MyAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			_titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}

		@Override
		public int getCount() {
			// Page count and titles both come from the titles array, so only positions 0 and 1
			// reach getItem.
			return _titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are created once and kept in afrag and bfrag, so later calls for the same
			// position return the same instance; any other position returns null.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (afrag == null) {
					afrag = new MyIndexDymicFragment(MyIndexActivity.this);
				}
				fragment = afrag;
				break;
			case 1:
				if (bfrag == null) {
					bfrag = new MyIndexInfoFragment();
				}
				fragment = bfrag;
				break;
			}
			return fragment;
		}
	}

	// tab需要的fragment...
	Fragment afrag, bfrag;

	public void sendPoli(View view) {
		// Passes the login user's id as both ids to brokenGlass; without a login user nothing
		// happens.
		if (getLoginUserInfo() != null)// 自己给自己发普利
			DdGivenUtil.getInstance().brokenGlass(this,
					getLoginUserInfo().getUserId(),
					getLoginUserInfo().getUserId());
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 1:
			IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
			// Without a login user the ids are -1 and the token empty; otherwise the user's own id
			// goes in both userId and villageUserId, so the detail fetched is the user's own.
			requestData.setUserId(getLoginUserInfo() == null ? -1
					: getLoginUserInfo().getUserId());
			requestData.setAuthToken(getLoginUserInfo() == null ? ""
					: getLoginUserInfo().getAuthToken());
			requestData.setVillageUserId(getLoginUserInfo() == null ? -1
					: getLoginUserInfo().getUserId());
			IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(
					handler));
			break;
		// Reply to the message 1 request; on failure a short toast shows the server message and
		// the header keeps its current content.
		case 218:
			processHttpMsg(msg, new HttpProcesser.OnError() {

				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showShotToast(curActivity, "获取信息失败，失败原因:"
							+ resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_18OwnerDetailResponse>() {
				@Override
				public void onSuccess(
						final IF2_18OwnerDetailResponse resp) {
					showUserBaseInfo(resp);
				}
			}, IF2_18OwnerDetailResponse.class);
			break;

		default:
			break;
		}
		return false;
	}

	private void showUserBaseInfo(final IF2_18OwnerDetailResponse resp) {
		if (resp != null) {

			if (CommonUtil.isNotEmpty(resp.getHeadPic())) { // 头像不为空
				ImageHelper.getInstance_2().displayImage(resp.getHeadPic(),
						iv_userHeader);
				iv_userHeader.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPreviewPic(resp.getHeadPic());
					}
				});
			} else {
				iv_userHeader.setImageResource(R.drawable.headertemp);
			}

			if (CommonUtil.isNotEmpty(resp.getAuthTime())) {
				iv_userHeaderVip.setVisibility(View.VISIBLE);
			} else {
				iv_userHeaderVip.setVisibility(View.GONE);
			}

			tv_userName.setText(resp.getuName());

			// Sex code 1 gets the male icon; every other value gets the other icon.
			if (1 == resp.getuSex()) {
				iv_userSex.setImageResource(R.drawable.male);
			} else {
				iv_userSex.setImageResource(R.drawable.famaile);
			}

			// This check runs after the authTime check, so vzLevel alone decides the final badge
			// visibility: a positive level shows it, null or non-positive hides it.
			if (resp.getVzLevel() != null && resp.getVzLevel() > 0) {
				iv_userHeaderVip.setVisibility(View.VISIBLE);
			} else {
				iv_userHeaderVip.setVisibility(View.GONE);
			}
			// The length test uses the trimmed mood while getStringWithLen receives the untrimmed
			// one; a mood whose trimmed length is 60 is cut with limit 50 and followed by an
			// ellipsis and spaces, and an empty mood gets fixed placeholder text.
			if (CommonUtil.isNotEmpty(resp.getUserMood())
					&& resp.getUserMood().trim().length() > 50) {
				tv_xinqing.setText(CommonUtil.getStringWithLen(
						resp.getUserMood(), 50));
				tv_xinqing.append("...   ");
			} else if (CommonUtil.isNotEmpty(resp.getUserMood())) {
				tv_xinqing.setText(resp.getUserMood());
			} else {
				tv_xinqing.setText("这个家伙很懒什么也没有留下");
			}

		}
	}

	public void playGlass(View view) {
		DdGivenUtil.getInstance().playDdGiven();
	}
}
