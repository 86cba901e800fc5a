/*
 * Builds list rows for messages about casts, either replies or praises. getView reads the message
 * at the given position and uses its reply type to inflate a fresh item_message_reply or
 * item_message_praise layout. It then fills the head picture, verification badge, name, content
 * and time, and shows the cast either as an image, with the video picture taking priority over the
 * cast picture, or as text when neither is set. The message list may be null, in which case
 * getCount returns 0 and getItem returns null. Image loads pass the listener set through
 * setReleaseBitMapListener, which is null until that call.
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
import com.torratra.http.common.UserCastMessage;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;

import java.util.List;

@SuppressLint("InflateParams")
public class ListChannelMsgAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Kept as given and may be null. getCount and getItem check for null, but getView reads the
	 * list without a check, relying on the list view to call it only for positions below getCount.
	 */
	private List<UserCastMessage> userCastMessageList;

	private ReleaseBitMapListener releaseBitMapListener;

	public ListChannelMsgAdapter(Context context,
			List<UserCastMessage> castMessageList) {

		mContext = context;
		userCastMessageList = castMessageList;

	}

	@Override
	public int getCount() {
		return userCastMessageList == null ? 0 : userCastMessageList.size();
	}

	@Override
	public Object getItem(int itemId) {
		return userCastMessageList == null ? null : userCastMessageList
				.get(itemId);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * The passed convertView is never reused: every call inflates a new layout for the message's
	 * type. A recycled reply row therefore can never come back holding the praise layout, or the
	 * reverse, at the cost of one inflate and seven findViewById calls per row.
	 */
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {

		UserCastMessage userCastMessage = userCastMessageList.get(postion);
		// reply type 1 is a reply, 2 is a praise
		if (userCastMessage.getReplyType() == 1) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_message_reply, null);

			ImageView reply_user_head = (ImageView) convertView
					.findViewById(R.id.reply_user_head);
			ImageView reply_uservz = (ImageView) convertView
					.findViewById(R.id.reply_uservz);
			TextView reply_UserName = (TextView) convertView
					.findViewById(R.id.reply_UserName);
			TextView reply_content = (TextView) convertView
					.findViewById(R.id.reply_content);
			TextView reply_time = (TextView) convertView
					.findViewById(R.id.reply_time);
			TextView reply_castInfo = (TextView) convertView
					.findViewById(R.id.reply_castInfo);
			ImageView reply_castImage = (ImageView) convertView
					.findViewById(R.id.reply_castImage);

			// A missing replier head URL shows headertemp, not the loading picture that serves as
			// the placeholder when a URL is present.
			if (CommonUtil.isNotEmpty(userCastMessage.getReplyUserHead())) {
				ImageHelper.getInstance_2().showImage(
						userCastMessage.getReplyUserHead(), reply_user_head,
						R.drawable.album_default_loading_pic,
						R.drawable.album_default_loading_pic, mContext,
						releaseBitMapListener);
			} else {
				reply_user_head.setImageResource(R.drawable.headertemp);
			}
			// The badge appears only for a non-null level above 0. A null, zero or negative level
			// hides it.
			if (userCastMessage.getReplyVzLevel() != null
					&& userCastMessage.getReplyVzLevel() > 0) {
				reply_uservz.setVisibility(View.VISIBLE);
			} else {
				reply_uservz.setVisibility(View.GONE);
			}
			reply_UserName.setText(userCastMessage.getReplyUserName());
			reply_content.setText(userCastMessage.getReplyContent());
			reply_time.setText(userCastMessage.getReplyDate());

			// Only one cast preview is shown. With both a video picture and a cast picture set,
			// only the video picture loads; with neither, the cast text fills the slot. Each
			// branch sets the visibility of both widgets, so exactly one of the image and the text
			// is visible.
			if (CommonUtil.isNotEmpty(userCastMessage.getVedioPic())) {
				reply_castInfo.setVisibility(View.GONE);
				reply_castImage.setVisibility(View.VISIBLE);
				ImageHelper.getInstance_2().showImage(
						userCastMessage.getVedioPic(), reply_castImage,
						R.drawable.album_default_loading_pic,
						R.drawable.album_default_loading_pic, mContext,
						releaseBitMapListener);
			} else if (CommonUtil.isNotEmpty(userCastMessage.getCastPic())) {
				reply_castInfo.setVisibility(View.GONE);
				reply_castImage.setVisibility(View.VISIBLE);
				ImageHelper.getInstance_2().showImage(
						userCastMessage.getCastPic(), reply_castImage,
						R.drawable.album_default_loading_pic,
						R.drawable.album_default_loading_pic, mContext,
						releaseBitMapListener);

				ImageHelper.getInstance_2().showImage(
						userCastMessage.getCastPic(), reply_castImage,
						R.drawable.album_default_loading_pic,
						R.drawable.album_default_loading_pic, mContext,
						releaseBitMapListener);
			} else {
				reply_castInfo.setVisibility(View.VISIBLE);
				reply_castImage.setVisibility(View.GONE);
				reply_castInfo.setText(userCastMessage.getCastInfo());
			}
		} else if (userCastMessage.getReplyType() == 2) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_message_praise, null);

			ImageView praise_user_head = (ImageView) convertView
					.findViewById(R.id.praise_user_head);
			ImageView praise_uservz = (ImageView) convertView
					.findViewById(R.id.praise_uservz);
			TextView praise_UserName = (TextView) convertView
					.findViewById(R.id.praise_UserName);
			TextView praise_content = (TextView) convertView
					.findViewById(R.id.praise_content);
			TextView praise_time = (TextView) convertView
					.findViewById(R.id.praise_time);
			TextView praise_castInfo = (TextView) convertView
					.findViewById(R.id.praise_castInfo);
			ImageView praise_castImage = (ImageView) convertView
					.findViewById(R.id.praise_castImage);

			if (CommonUtil.isNotEmpty(userCastMessage.getReplyUserHead())) {
				ImageHelper.getInstance_2().showImage(
						userCastMessage.getReplyUserHead(), praise_user_head,
						R.drawable.album_default_loading_pic,
						R.drawable.album_default_loading_pic, mContext,
						releaseBitMapListener);
			} else {
				praise_user_head.setImageResource(R.drawable.headertemp);
			}
			if (userCastMessage.getReplyVzLevel() != null
					&& userCastMessage.getReplyVzLevel() > 0) {
				praise_uservz.setVisibility(View.VISIBLE);
			} else {
				praise_uservz.setVisibility(View.GONE);
			}
			praise_UserName.setText(userCastMessage.getReplyUserName());
			praise_content.setText("[给你点了个赞]");
			praise_time.setText(userCastMessage.getReplyDate());

			if (CommonUtil.isNotEmpty(userCastMessage.getVedioPic())) {
				praise_castInfo.setVisibility(View.GONE);
				praise_castImage.setVisibility(View.VISIBLE);
				ImageHelper.getInstance_2().showImage(
						userCastMessage.getVedioPic(), praise_castImage,
						R.drawable.album_default_loading_pic,
						R.drawable.album_default_loading_pic, mContext,
						releaseBitMapListener);
			} else if (CommonUtil.isNotEmpty(userCastMessage.getCastPic())) {
				praise_castInfo.setVisibility(View.GONE);
				praise_castImage.setVisibility(View.VISIBLE);
				ImageHelper.getInstance_2().showImage(
						userCastMessage.getCastPic(), praise_castImage,
						R.drawable.album_default_loading_pic,
						R.drawable.album_default_loading_pic, mContext,
						releaseBitMapListener);
			} else {
				praise_castInfo.setVisibility(View.VISIBLE);
				praise_castImage.setVisibility(View.GONE);
				praise_castInfo.setText(userCastMessage.getCastInfo());
			}
		} else {
			// A bare View built from the context alone has no children and no layout parameters of
			// its own.
			convertView = new View(mContext);
		}

		// For reply types other than 1 and 2, an empty view is returned.
		return convertView;
	}

	public static final class ViewHolder {
		ImageView reply_user_head;
		ImageView reply_uservz;
		TextView reply_UserName;
		TextView reply_content;
		TextView reply_time;
		TextView reply_castInfo;
		ImageView reply_castImage;

		ImageView praise_user_head;
		ImageView praise_uservz;
		TextView praise_UserName;
		TextView praise_time;
		TextView praise_castInfo;
		ImageView praise_castImage;
	}

	/**
	 * Applies only to rows drawn after this call. Rows already on screen keep the listener,
	 * possibly null, that they were built with.
	 */
	public void setReleaseBitMapListener(
			ReleaseBitMapListener releaseBitMapListener) {
		this.releaseBitMapListener = releaseBitMapListener;
	}

}
