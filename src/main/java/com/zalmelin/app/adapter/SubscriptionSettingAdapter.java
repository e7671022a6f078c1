/*
 * Binds a list of OriginBook entries to rows inflated from item_box_search, each showing the name,
 * the description and a circular icon loaded with Picasso. onCreateViewHolder always builds an
 * AuthorViewHolder, and onBindViewHolder hands it to updateHolderData, which fills the views and
 * sets the row click. Clicks report the row position to whatever listener setOnItemClickListener
 * last stored, and nothing happens while none is set.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SubscriptionSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context                               mContext;
	private LayoutInflater                         mInflater;
	/**
	 * Kept by reference rather than copied, so changes the caller makes to its list appear once
	 * the adapter is notified; getItemCount reads its size directly.
	 */
	private ArrayList<OriginBook> mDataList_origin;
	private OnItemClickListener                   mOnItemClickListener;

	public SubscriptionSettingAdapter(Context context,
									  ArrayList<OriginBook> list) {
		this.mContext = context;
		this.mDataList_origin = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself; the parent only
		// supplies layout params.
		View view = mInflater.inflate(R.layout.item_box_search, parent, false);
		return new AuthorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder comes from onCreateViewHolder, which builds only AuthorViewHolder, so this
		// cast holds for any view type.
		AuthorViewHolder authorViewHolder = (AuthorViewHolder)holder;
		updateHolderData(authorViewHolder, position);

	}

	private void updateHolderData(AuthorViewHolder holder, final int position) {
		OriginBook origin = mDataList_origin.get(position);
		holder.nameTv.setText(origin.getName());
		holder.introTv.setText(origin.getDescription());
		// A usable URL gets a 1dp border and falls back to the default avatar if loading fails;
		// the else branch resets the border to 0 because a recycled holder would otherwise keep
		// the previous row's border.
		if (AppUtils.isImageUrlValid(origin.getIcon())) {
			holder.headerIv.setBorderWidth((int) DisplayUtil.dpToPx(mContext.getResources(), 1));
			Picasso.with(mContext).load(origin.getIcon()).error(R.mipmap.default_grey_big_avater).into(holder.headerIv);
		} else {
			holder.headerIv.setBorderWidth(0);
			Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(holder.headerIv);
		}

		// A new listener is set on every bind and captures this position; the null check runs at
		// click time, so a listener set after binding still receives clicks.
		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		return mDataList_origin.size();
	}

	public static class AuthorViewHolder extends RecyclerView.ViewHolder {

		View           view;
		TextView       nameTv;
		TextView       introTv;
		CircleImageView     headerIv;
        CircleImageView       lv_left;
        CircleImageView       lv_right;

        public AuthorViewHolder(View itemView) {
			super(itemView);
			view = itemView;
            lv_left = (CircleImageView)itemView.findViewById(R.id.icon_left);
            lv_right = (CircleImageView)itemView.findViewById(R.id.icon_right);
            headerIv = (CircleImageView) itemView.findViewById(R.id.imageView);
			nameTv = (TextView) itemView.findViewById(R.id.name_tv);
			introTv = (TextView) itemView.findViewById(R.id.intro_tv);
		}
	}
}
