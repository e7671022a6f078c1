/*
 * Lists users in rows inflated from item_search_author, showing nickname, intro and an avatar
 * chosen by AppUtils.setDefaultPhoto. onBindViewHolder first applies the current skin to the row,
 * then updateHolderData fills it. A tap delivers the bound User object, rather than a position, to
 * the listener stored by setOnItemClickListener.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied; getItemCount reads its current size.
	 */
	private ArrayList<User> mDataList;
	private AtUserListActivity.OnClickUserItemListener mOnItemClickListener;

	public UserAdapter(ArrayList<User> list, Context context) {
		this.mContext = context;
		this.mDataList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_search_author, parent, false);
		return new UserViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The skin is applied before the data is bound, on every bind, so recycled rows pick up
		// the current skin too.
		SkinManager.with(holder.itemView).applySkin(true);
		UserViewHolder userViewHolder = (UserViewHolder)holder;
		updateHolderData(userViewHolder, position);

	}

	private void updateHolderData(UserViewHolder holder, int position) {
		// Final so the click listener captures the user this row was bound to and reports that
		// object.
		final User data = mDataList.get(position);
		holder.nameTv.setText(data.getNickname());
		holder.introTv.setText(data.getIntro());
		AppUtils.setDefaultPhoto(mContext, data, holder.headerIv);

		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null until setOnItemClickListener is called; taps before then do nothing.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(data);
				}
			}
		});
	}

	public void setOnItemClickListener(AtUserListActivity.OnClickUserItemListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	public static class UserViewHolder extends RecyclerView.ViewHolder {

		View view;
		TextView nameTv;
		TextView introTv;
		ImageView headerIv;

		public UserViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			// Looked up once per inflated row; each later bind only refills these views.
			headerIv = (ImageView) itemView.findViewById(R.id.imageView);
			nameTv = (TextView) itemView.findViewById(R.id.name_tv);
			introTv = (TextView) itemView.findViewById(R.id.intro_tv);
		}
	}
}
