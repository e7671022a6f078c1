/*
 * Shows Other entries as subscription rows, each with a cover, a name, a description and a
 * subscribe button whose look follows the entry's subscribed flag. Entries of type "hint" are
 * identified by hint id and hint name, and all others by origin id and name. Tapping an
 * unsubscribed button passes the position to the OnItemClickListener; tapping a subscribed one
 * asks MySubscriptionApi to delete the subscription. On success the row posts a SUB_REFRESH event,
 * clears the flag and, if the holder still shows that row, resets the button. Tapping the row
 * opens TagHomePageActivity for the entry.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Other;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SubscribeOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Other> mDataList;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Filled by setSubcriptionList and addSub; a null list passed in is replaced with an empty one
	 * so addSub always has a list to add to.
	 */
	private List<String> subList = new ArrayList<String>();
	/**
	 * A new instance is created on each unsubscribe request.
	 */
	private MySubscriptionApi mySubscriptionApi;

	public SubscribeOtherAdapter(Context context, ArrayList<Other> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}
	public void setSubcriptionList(List<String> subList) {
		this.subList = subList;
		if (this.subList == null) {
			this.subList = new ArrayList<String>();
		}
	}
	public void addSub(String str) {
		subList.add(str);
	}
	/**
	 * Caches the child views of item_subscribe, including the check icon shown only for subscribed
	 * entries.
	 */
	public static class NiceViewHolder extends RecyclerView.ViewHolder {
		View view;
		CircleImageView icon_checked;
		ImageView headerIv;
		TextView nameTv;
		TextView detailTv;
		TextView subscribeBtn;

		public NiceViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			icon_checked = (CircleImageView) view.findViewById(R.id.icon_checked);
			headerIv = (ImageView) view.findViewById(R.id.imageView);
			nameTv = (TextView) view.findViewById(R.id.name_tv);
			detailTv = (TextView) view.findViewById(R.id.detail_tv);
			subscribeBtn = (TextView) view.findViewById(R.id.subscribe_btn);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.item_subscribe, parent, false);
		return new NiceViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		NiceViewHolder niceHolder = (NiceViewHolder) holder;
		updateHolderData(niceHolder, position);
	}

	private void updateHolderData(final NiceViewHolder holder, final int position) {
		final Other data = mDataList.get(position);
		getId(data);
		// Hint entries show their hint name and all others their name; parseEmpty is applied
		// before setting the text.
		holder.nameTv.setText(StringUtil.parseEmpty(getOtherShowName(data)));
		holder.detailTv.setText(StringUtil.parseEmpty(data.getDescription()));
		holder.subscribeBtn.setEnabled(true);

		// An empty cover URL skips loading and clears headerIv.
		if (!TextUtils.isEmpty(data.getCover())) {
			Picasso.with(mContext).load(data.getCover()).into(holder.headerIv);
		} else {
			// Cancelling the pending request stops an earlier row's cover from loading into this
			// recycled view after it has been cleared.
			Picasso.with(mContext).cancelRequest(holder.headerIv);
			holder.headerIv.setImageDrawable(null);
		}
	
		// The button's selected state, set by showSubscribeBtnState just below, decides between
		// unsubscribing and forwarding the click; position is the one captured at bind time.
		holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (holder.subscribeBtn.isSelected()) {
					deleteMySubData(position, holder);
				} else {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position);
					}
				}
			}
		});
		// Only a subscribed value of exactly 1 shows the subscribed look; any other value shows
		// the subscribe button.
		showSubscribeBtnState(holder, data.getSubscribed() == 1);

		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hint entries pass their hint name and hint id; others pass the static
				// SelectSubscriptionActivity.orName as the title together with the origin id.
				Intent intent = new Intent(mContext, TagHomePageActivity.class);
				intent.putExtra("type", data.getType());
				if (data.getType().equals("hint")) {
					intent.putExtra("title", data.getHintName());
					intent.putExtra("hintId", data.getHintID());
				} else {
					intent.putExtra("title", SelectSubscriptionActivity.orName);
					intent.putExtra("originId", data.getOriginID());
				}
				mContext.startActivity(intent);
			}

		});

		// Applied after the bind so the current skin also covers the views that were just filled.
		SkinManager.with(holder.itemView).applySkin(true);
	}
	
	/**
	 * Picks the id the same way the row click does: the hint id for "hint" entries, the origin id
	 * otherwise.
	 */
	private String getId(Other other){
		if("hint".equals(other.getType())){
			return other.getHintID();
		}else{
			return other.getOriginID();
		}
	}
	
	private String getOtherShowName(Other other){
		if("hint".equals(other.getType())){
			return other.getHintName();
		}else{
			return other.getName();
		}
	}

	/*
    * Set the status of the attention button
    * */
	private void showSubscribeBtnState(NiceViewHolder holder, boolean isSub) {
		// Subscribed: selected button, check icon, "already subscribed" text, no padding and no
		// drawable. Otherwise: unselected, icon hidden, 19dp left padding and the add icon on the
		// left.
		if (isSub) {
			holder.subscribeBtn.setEnabled(true);
			holder.subscribeBtn.setSelected(true);
			//Show selected status picture
			holder.icon_checked.setVisibility(View.VISIBLE);
			holder.subscribeBtn.setText(R.string.already_subscribe);
			holder.subscribeBtn.setPadding(0, 0, 0, 0);
			holder.subscribeBtn.setCompoundDrawables(null, null, null, null);
		} else {
			holder.subscribeBtn.setEnabled(true);
			holder.subscribeBtn.setSelected(false);
			//Hide the selected status icon
			holder.icon_checked.setVisibility(View.GONE);
			holder.subscribeBtn.setText(R.string.subscribe);
			holder.subscribeBtn.setPadding(DisplayUtils.dip2px(19), 0, 0, 0);
			Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_add_b_20);
			// setCompoundDrawables draws the drawable with its current bounds, so they are set to
			// its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.subscribeBtn.setCompoundDrawables(drawable, null, null, null);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// No footer here: one item per entry.
		return mDataList.size();
	}

	/**
	 * Entries whose origin id is not the empty string are removed by origin id and type; the rest
	 * are removed by hint id.
	 */
	private void deleteMySubData(final int position, final NiceViewHolder holder) {
		mySubscriptionApi = new MySubscriptionApi();
		final Other other = mDataList.get(position);
		if (!"".equals(other.getOriginID())) {//Unsubscribe the original article
			mySubscriptionApi.requestDeleteSubscriptionByOrid(other.getOriginID(), other.getType(), new OnDataRequestListener<String>() {
				@Override
				public void onRequestDataSuccess(String resultData) {
					// On success the item is marked unsubscribed and the button, if it still shows
					// this item, is reset to the unsubscribed look, matching showSubscribeBtnState
					// with false.
					EventBus.getDefault().post(new CommonEvent("SUB_REFRESH"));
					// The model is cleared before the position check, so a later rebind shows the
					// entry as unsubscribed even if this holder has since moved to another row.
					other.setSubscribed(0);
					if (holder.getAdapterPosition() != position) return;

					holder.subscribeBtn.setSelected(false);
					//Hide the selected status icon
					holder.icon_checked.setVisibility(View.GONE);
					holder.subscribeBtn.setText(R.string.subscribe);
					holder.subscribeBtn.setPadding(DisplayUtils.dip2px(19), 0, 0, 0);
					Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_add_b_20);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.subscribeBtn.setCompoundDrawables(drawable, null, null, null);
				}
				@Override
				public void onRequestDataFailed(int failCode, String errorMsg) {
					// On failure the server message is shown as a toast and the button keeps its
					// subscribed look.
					CommonTools.showToast(mContext, errorMsg, false);
				}

				@Override
				public void done() {

				}
			});
		} else {
			// Same success and failure handling as the origin branch, but keyed only by hint id.
			mySubscriptionApi.requestDeleteSubscriptionByHid(other.getHintID(), new OnDataRequestListener<String>() {
				@Override
				public void onRequestDataSuccess(String resultData) {
					EventBus.getDefault().post(new CommonEvent("SUB_REFRESH"));
					other.setSubscribed(0);
					if (holder.getAdapterPosition() != position) return;

					holder.subscribeBtn.setSelected(false);
					//Hide the selected status icon
					holder.icon_checked.setVisibility(View.GONE);
					holder.subscribeBtn.setText(R.string.subscribe);
					holder.subscribeBtn.setPadding(DisplayUtils.dip2px(19), 0, 0, 0);
					Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_add_b_20);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.subscribeBtn.setCompoundDrawables(drawable, null, null, null);
				}

				@Override
				public void onRequestDataFailed(int failCode, String errorMsg) {
					CommonTools.showToast(mContext, errorMsg, false);
				}

				@Override
				public void done() {

				}
			});
		}
	}
}
