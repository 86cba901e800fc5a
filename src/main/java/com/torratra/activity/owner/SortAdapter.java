/*
 * Feeds a ListView with OwnerUserModel rows, drawing each one either as a user row with an
 * optional letter header or as a total-count row. getView decides by the row's sort key: the "我"
 * key always gets its own header, and the "$" key becomes the count row. Any other row shows a
 * header only when getPositionForSection finds it is the first row whose key starts with the same
 * letter, so headers group correctly only when the list arrives ordered. Row widgets are cached in
 * a ViewHolder kept in the view tag. The list is replaced through setList or updateListView.
 */
package com.torratra.activity.owner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;

import java.util.List;

@SuppressLint({ "DefaultLocale", "InflateParams" }) 
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	
	// Holds the caller's list itself and never copies it; every method reads it directly, so a
	// null list makes getCount throw.
	private List<OwnerUserModel> list = null;
	private Context mContext;
	
	// Stays null until setReleaseBitMapListener is called, and is passed unchanged to each head
	// image load.
	private ReleaseBitMapListener releaseBitMapListener;

	public SortAdapter(Context mContext, List<OwnerUserModel> list) {
		
		this.mContext = mContext;
		this.list = list;
	}
	
	
	public List<OwnerUserModel> getList() {
		return list;
	}


	public void setList(List<OwnerUserModel> list) {
		this.list = list;
	}


	public Context getmContext() {
		return mContext;
	}


	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	// Swaps in the new list and calls notifyDataSetChanged so the ListView redraws; setList swaps
	// the list without notifying.
	public void updateListView(List<OwnerUserModel> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	// The id is the position, so ids follow positions rather than users when the list changes.
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		
		ViewHolder viewHolder = null;
		final OwnerUserModel mContent = list.get(position);
		// A view is inflated only when no recycled view is offered. Its widgets are looked up once
		// and stored in the tag, so later binds skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.owner_item, null);
            
            viewHolder.tv_ownerUserName = (TextView) view.findViewById(R.id.owneruser_name);
            viewHolder.tv_ownerUserMood = (TextView) view.findViewById(R.id.owneruser_mood);
            viewHolder.iv_ownerUserHead = (ImageView) view.findViewById(R.id.owneruser_head);
            viewHolder.iv_uservz = (ImageView) view.findViewById(R.id.img_uservz);
            viewHolder.iv_ownerUserSex = (ImageView) view.findViewById(R.id.owneruser_sex);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            
            viewHolder.tv_countItem_postfix = (TextView) view.findViewById(R.id.countItem_postfix);
            viewHolder.tv_countItem_prefix = (TextView) view.findViewById(R.id.countItem_prefix);
            viewHolder.tv_countItem_value = (TextView) view.findViewById(R.id.countItem_value);
            viewHolder.layOut_CountItem = (LinearLayout)view.findViewById(R.id.countItem);
            viewHolder.layOut_UserItem = (LinearLayout)view.findViewById(R.id.userItem);
            
            view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		//当前位置的首字母值
		int section = getSectionForPosition(position);
		
		// Every branch sets the visibility of the header, the user block and the count block
		// itself, because a recycled view keeps whatever the previous row left visible.
		if ("我".equalsIgnoreCase(mContent.getSortLetters())) {
            // 如果是第一个 显示首字母
             
            viewHolder.tvLetter.setVisibility(android.view.View.VISIBLE);
            viewHolder.layOut_UserItem.setVisibility(android.view.View.VISIBLE);
            viewHolder.layOut_CountItem.setVisibility(android.view.View.GONE);
            
            viewHolder.tvLetter.setText("我");
            
            // The verified badge appears only for a non-null vzLevel above 0; null or 0 hides it,
            // and the later branches repeat the same test.
            if(mContent.getVzLevel()!=null && mContent.getVzLevel()>0){
	            viewHolder.iv_uservz.setVisibility(android.view.View.VISIBLE);
            }else{
            	viewHolder.iv_uservz.setVisibility(android.view.View.GONE);
            }
			
        }else if ("$".equalsIgnoreCase(mContent.getSortLetters())) {
            // 如果是第二个 显示总数
        	
        	viewHolder.tvLetter.setVisibility(android.view.View.GONE);
            viewHolder.layOut_UserItem.setVisibility(android.view.View.GONE);
            viewHolder.layOut_CountItem.setVisibility(android.view.View.VISIBLE);
            
            // Five rows show 3; fewer than two rows show 0 rather than a negative number.
            viewHolder.tv_countItem_value.setText(String.valueOf((list.size()>2?(list.size()-2):0) ));  //减“我” 所在项
        	
        }
		else if (position == getPositionForSection(section) ) {
            // 如果当前位置等于该分类首字母的Char的位置,则认为是第一次出现
            viewHolder.tvLetter.setVisibility(android.view.View.VISIBLE);
            viewHolder.layOut_UserItem.setVisibility(android.view.View.VISIBLE);
            viewHolder.layOut_CountItem.setVisibility(android.view.View.GONE);
            
            // The header shows the whole sort key, not just its first char.
            viewHolder.tvLetter.setText(mContent.getSortLetters());
            
            
            if(mContent.getVzLevel()!=null && mContent.getVzLevel()>0){
	            viewHolder.iv_uservz.setVisibility(android.view.View.VISIBLE);
            }else{
            	viewHolder.iv_uservz.setVisibility(android.view.View.GONE);
            }
        } else {
        	// 否则隐藏首字母
        	
            viewHolder.tvLetter.setVisibility(android.view.View.GONE);
            viewHolder.layOut_UserItem.setVisibility(android.view.View.VISIBLE);
            viewHolder.layOut_CountItem.setVisibility(android.view.View.GONE);
            
            if(mContent.getVzLevel()!=null && mContent.getVzLevel()>0){
	            viewHolder.iv_uservz.setVisibility(android.view.View.VISIBLE);
            }else{
            	viewHolder.iv_uservz.setVisibility(android.view.View.GONE);
            }
        }
		
		// Name, mood, head and sex are bound in every branch, including the count row, whose user
		// block is hidden.
		OwnerUserModel ownerUserModel = list.get(position);
		
		viewHolder.tv_ownerUserName.setText(ownerUserModel.getName());
		// A mood longer than 50 characters after trimming is cut to 50 by getStringWithLen and
		// given a trailing ellipsis. An empty mood falls back to a fixed placeholder text.
		if(CommonUtil.isNotEmpty(ownerUserModel.getUserMood()) && ownerUserModel.getUserMood().trim().length()>50){
			viewHolder.tv_ownerUserMood.setText( CommonUtil.getStringWithLen(ownerUserModel.getUserMood(),50));
			viewHolder.tv_ownerUserMood.append("...   ");
		}else if(CommonUtil.isNotEmpty(ownerUserModel.getUserMood())){
			viewHolder.tv_ownerUserMood.setText(ownerUserModel.getUserMood());
		}else{
			viewHolder.tv_ownerUserMood.setText("这个家伙很懒什么也没有留下");
		}
		
		// An empty head URL uses the bundled placeholder drawable. Otherwise ImageHelper loads the
		// URL, with the loading drawable given in both of its drawable slots.
		if(CommonUtil.isEmpty(ownerUserModel.getHeadPic())){
			viewHolder.iv_ownerUserHead.setImageResource(R.drawable.headertemp);
		}else{
			ImageHelper.getInstance_2().showImage(
					ownerUserModel.getHeadPic(),
					viewHolder.iv_ownerUserHead,
					R.drawable.album_default_loading_pic,
					R.drawable.album_default_loading_pic, mContext, releaseBitMapListener);
		}
		// Only sex value 1 picks the male icon; null or any other value gets the other icon.
		if (ownerUserModel.getUserSex()!=null && 1 == ownerUserModel.getUserSex()) {
			viewHolder.iv_ownerUserSex.setImageResource(R.drawable.male);
		} else {
			viewHolder.iv_ownerUserSex.setImageResource(R.drawable.famaile);
		}
		return view;

	}
	

	// Caches one row's widgets so that recycled views avoid repeat lookups. The prefix and postfix
	// count views are looked up here but never set by this adapter.
	final static class ViewHolder {

		TextView tv_ownerUserName;
		TextView tv_ownerUserMood;
		ImageView iv_ownerUserHead;
		ImageView iv_uservz;
		ImageView iv_ownerUserSex;

		TextView tvLetter;
		
		TextView tv_countItem_prefix;
		TextView tv_countItem_value;
		TextView tv_countItem_postfix;
		
		LinearLayout layOut_CountItem;
		LinearLayout layOut_UserItem;
	}


	// Returns the raw first char of the row's sort key as the section number, so 'B' gives 66. An
	// empty key throws StringIndexOutOfBoundsException.
	public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }


	// Scans linearly for the first row whose upper-cased key starts with the section char, and
	// returns -1 if none matches. For keys 我, A, A, B and section 'A' it returns 1, so row 2 gets
	// no header.
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}


	@Override
	public Object[] getSections() {
		return null;
	}

	public void setReleaseBitMapListener(
			ReleaseBitMapListener releaseBitMapListener) {
		this.releaseBitMapListener = releaseBitMapListener;
	}

}
