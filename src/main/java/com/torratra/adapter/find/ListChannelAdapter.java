/*
 * Feeds a list view with channel rows. The constructor keeps the given channel list, and getCount
 * and getItem read from it by position. getView inflates an item_channelinfo row or reuses one,
 * keeping its four child views in a ViewHolder stored as the row's tag. Each row shows the channel
 * picture (loaded through ImageHelper, or a default drawable), a visibility label chosen from the
 * ACL mode, the channel name, and a subscription marker. Rows drawn before
 * setReleaseBitMapListener is called pass a null listener to the image loader.
 */
package com.torratra.adapter.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.http.common.ChannelInfo;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListChannelAdapter extends BaseAdapter {

	/**
	 * Never null after construction: a null argument is replaced by an empty list, so getCount
	 * returns 0 instead of throwing. A non-null list is kept as given, not copied.
	 */
	private List<ChannelInfo> channelInfoList;

	private Context mContext = null;

	/**
	 * Handed to every image load in getView; null until setReleaseBitMapListener is called.
	 */
	private ReleaseBitMapListener releaseBitMapListener;

	public ListChannelAdapter(Context context, List<ChannelInfo> channelInfolist) {
		mContext = context;
		if (channelInfolist == null) {
			channelInfoList = new ArrayList<ChannelInfo>();
		} else {
			channelInfoList = channelInfolist;
		}
	}

	public int getCount() {
		return channelInfoList.size();
	}

	@Override
	public Object getItem(int itemId) {
		return channelInfoList.get(itemId);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView already carries its ViewHolder as its tag, so findViewById runs only
	 * when a row is first inflated. Every holder field is rewritten below on each call, so a
	 * reused row never keeps content from the row it showed before.
	 */
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_channelinfo, null);
			holder.iv_channelPic = (ImageView) convertView
					.findViewById(R.id.iv_channelPic);
			holder.tv_channelAclMode = (TextView) convertView
					.findViewById(R.id.tv_channelAclMode);
			holder.tv_channelName = (TextView) convertView
					.findViewById(R.id.tv_channelName);
			holder.tv_channelSub = (TextView) convertView
					.findViewById(R.id.tv_channelSub);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChannelInfo channelInfo = channelInfoList.get(postion);
		// An empty picture URL shows the default loading drawable directly. Otherwise the same
		// drawable is passed to ImageHelper for both of its placeholder arguments.
		if (CommonUtil.isEmpty(channelInfo.getChannelPic())) {
			holder.iv_channelPic
					.setImageResource(R.drawable.album_default_loading_pic);
		} else {
			ImageHelper.getInstance_2().showImage(
					channelInfo.getChannelPic(), holder.iv_channelPic,
					R.drawable.album_default_loading_pic,
					R.drawable.album_default_loading_pic,mContext, releaseBitMapListener);
		}

		// Modes 1 and 2 get their own labels, while 0, any other value and null all show the
		// mode-0 label. For example, a mode of 5 displays the same text as 0.
		if (channelInfo.getAclMode() != null) {
			switch (channelInfo.getAclMode()) {
			case 0:
				holder.tv_channelAclMode.setText("全国可见");
				break;
			case 1:
				holder.tv_channelAclMode.setText("同城可见");
				break;
			case 2:
				holder.tv_channelAclMode.setText("本小区可见");
				break;
			default:
				holder.tv_channelAclMode.setText("全国可见");
				break;
			}
		} else {
			holder.tv_channelAclMode.setText("全国可见");
		}

		holder.tv_channelName.setText(channelInfo.getChannelName());
		// Only a flag of exactly 1 shows the subscription marker. A flag of 0, any other value or
		// null hides it with GONE, so it takes no space in the row.
		if (channelInfo.getSubscibeFlag() != null) {
			switch (channelInfo.getSubscibeFlag()) {
			case 0:
				holder.tv_channelSub.setVisibility(View.GONE);
				break;
			case 1:
				holder.tv_channelSub.setVisibility(View.VISIBLE);
				break;
			default:
				holder.tv_channelSub.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.tv_channelSub.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static final class ViewHolder {
		ImageView iv_channelPic;
		TextView tv_channelAclMode;
		TextView tv_channelName;
		TextView tv_channelSub;
	}

	public void setReleaseBitMapListener(
			ReleaseBitMapListener releaseBitMapListener) {
		this.releaseBitMapListener = releaseBitMapListener;
	}

}
