/*
 * Binds a list of users into follow-list rows. Each row shows an avatar, a nickname, an intro that
 * is hidden when empty, and a follow-status icon. A mode flag, true until notMe() clears it,
 * decides how the icon is chosen. The default mode shows mutual or one-way following and wires a
 * delete view. The other mode hides the icon for the signed-in user and otherwise shows whether
 * that user follows back. Taps on the status icon, and on delete in the default mode, pass only
 * the row position to the single registered OnItemClickListener.
 */
package com.zalmelin.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Follow;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MemberFollowAdapter extends BaseAdapter{

	private ArrayList<User> mDataList;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Starts true and only notMe() changes it, so only rows bound after that call use the other
	 * mode.
	 */
	private boolean isMe = true;
	
	public MemberFollowAdapter(ArrayList<User> dataList){
		this.mDataList = dataList;
	}
	
	public void notMe(){
		isMe = false;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mDataList == null ? 0 : mDataList.size(); 
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mOnItemClickListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fresh rows inflate the layout and cache their child views in a holder; recycled rows
		// reuse the holder stored in the tag.
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.item_member_follow_new, null);
			holder = new ViewHolder();
			holder.author_icon = (CircleImageView) convertView.findViewById(R.id.author_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.delete = convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		User user = mDataList.get(position);
		AppUtils.setDefaultPhoto(ZalmelinApplication.getInstance(), user, holder.author_icon);
		holder.name.setText(user.getNickname());
		String intro = user.getIntro();
		if (TextUtils.isEmpty(intro)) {
			holder.desc.setVisibility(View.GONE);
		} else {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(intro);
		}
		// Reset to visible on every bind because a recycled row may have been hidden earlier for
		// the signed-in user.
		holder.status.setVisibility(View.VISIBLE);
		final Follow follow = user.getFollow();
		if(isMe){
			// Mutual icon only when both flags are true; for example, followed but not followed
			// back gives the one-way icon.
			if(follow.isFollowMe() && follow.isFollowed()){
				holder.status.setImageResource(R.mipmap.member_follow_both_circle);
			}else{
				holder.status.setImageResource(R.mipmap.member_follow_done_circle);
			}
			// Delete gets a listener only in the default mode, and it reports the same row
			// position as the status icon.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnItemClickListener != null){
						mOnItemClickListener.onItemClick(position);
					}
				}
			});
		} else {
			// A matching id means the row is the signed-in user, who gets no follow icon.
			if(UserDao.getCurrentUserId() == user.getId()){
				holder.status.setVisibility(View.GONE);
			}else{
				if(follow.isFollowMe()){
					holder.status.setImageResource(R.mipmap.member_follow_done_circle);
				}else{
					holder.status.setImageResource(R.mipmap.member_follow_to_circle);
				}
			}
		}
		
		holder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView author_icon;
		TextView name;
		TextView desc;
		ImageView status;
		View delete;
	}

}
