/*
 * Lists CP pairings in a RecyclerView, each row showing two role avatars, a short name, a "top x
 * bottom" line and a subscribe button. Tapping the row opens the tag home page for that CP.
 * Subscribing is handed to the OnItemClickListener, but unsubscribing happens here in
 * deleteMySubData. That method removes a stored preference entry, asks the server to delete the
 * subscription, and on success posts SUB_REFRESH, clears the CP's subscribed flag and redraws the
 * button. The button's selected state, set on each bind by showSubscribeBtnState from the CP's
 * subscribed value, is what the click handler reads to choose between subscribing and
 * unsubscribing.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SubscribeCpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CP> mDataList;
    /**
     * Handles taps on an unsubscribed button. While it is null, those taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * A new instance is created for each unsubscribe request.
     */
    private MySubscriptionApi mySubscriptionApi;

    public SubscribeCpAdapter(Context context, ArrayList<CP> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_subscribe_cp, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NiceViewHolder viewHolder = (NiceViewHolder) holder;
        updateHolderData(viewHolder, position);
        SkinManager.with(holder.itemView).applySkin(true);
    }

    private void updateHolderData(final NiceViewHolder holder, final int position) {
        final CP data = mDataList.get(position);

        // A null role shows the default picture, so a recycled row does not keep its old one.
        if (data.getTopRole() != null) {
            // Each avatar falls back to the grey default when the role is missing, its URL fails
            // the validity check, or the load errors.
            if (AppUtils.isImageUrlValid(data.getTopRole().getIcon())) {
                Picasso.with(mContext)
                        .load(data.getTopRole().getIcon())
                        .error(R.mipmap.default_grey_small_avater)
                        .into(holder.icon_left);
            } else {
                holder.icon_left.setImageDrawable(ContextCompat
                        .getDrawable(mContext, R.mipmap.default_grey_small_avater));
            }
        } else {
            Picasso.with(mContext).cancelRequest(holder.icon_left);
            holder.icon_left.setImageDrawable(ContextCompat
                    .getDrawable(mContext, R.mipmap.default_grey_small_avater));
        }
        if (data.getBottomRole() != null) {
            if (AppUtils.isImageUrlValid(data.getBottomRole().getIcon())) {
                Picasso.with(mContext)
                        .load(data.getBottomRole().getIcon())
                        .error(R.mipmap.default_grey_small_avater)
                        .into(holder.icon_right);
            } else {
                holder.icon_right.setImageDrawable(ContextCompat
                        .getDrawable(mContext, R.mipmap.default_grey_small_avater));
            }
        } else {
            Picasso.with(mContext).cancelRequest(holder.icon_right);
            holder.icon_right.setImageDrawable(ContextCompat
                    .getDrawable(mContext, R.mipmap.default_grey_small_avater));
        }
        // A missing role or empty name shows "ALL", so a CP with only a top role named A reads "A
        // x ALL".
        final String topName = (data.getTopRole() == null || TextUtils.isEmpty(data.getTopRole().getName()))
                ? "ALL" : data.getTopRole().getName();
        final String bottomName = (data.getBottomRole() == null || TextUtils.isEmpty(data.getBottomRole().getName()))
                ? "ALL" : data.getBottomRole().getName();

        holder.nameTv.setText(StringUtil.parseEmpty(data.getShortName()));
        holder.detailTv.setText(topName + " x " + bottomName);

        holder.subscribeBtn.setEnabled(true);
        holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected button means the row shows as subscribed, so this tap unsubscribes.
                // Otherwise the bound position goes to the listener, which handles subscribing.
                if (holder.subscribeBtn.isSelected()) {
                    deleteMySubData(position, holder);
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            }
        });

        // Only a subscribed value of exactly 1 counts as subscribed. Any other value, including 0,
        // shows the subscribe button.
        showSubscribeBtnState(holder, data.getSubscribed() == 1);

        // The whole row opens TagHomePageActivity with type "cp", the CP id and its short name as
        // the title.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TagHomePageActivity.class);
                intent.putExtra("type", "cp");
                intent.putExtra("cpId", data.getId());
                intent.putExtra("title", data.getShortName());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * 是否显示关注按钮
     *
     * @param holder   ViewHolder
     * @param subState 是否关注
     */
    private void showSubscribeBtnState(NiceViewHolder holder, boolean subState) {
        // Padding and compound drawables are reset in both branches, so a recycled button never
        // keeps the other state's icon or offset.
        if (subState) {
            holder.subscribeBtn.setSelected(true);
            holder.icon_checked.setVisibility(View.VISIBLE);
            holder.subscribeBtn.setText(R.string.already_subscribe);
            holder.subscribeBtn.setPadding(0, 0, 0, 0);
            holder.subscribeBtn.setCompoundDrawables(null, null, null, null);
        } else {
            holder.subscribeBtn.setEnabled(true);
            holder.subscribeBtn.setSelected(false);
            holder.icon_checked.setVisibility(View.GONE);
            holder.subscribeBtn.setText(R.string.subscribe);
            holder.subscribeBtn.setPadding(DisplayUtils.dip2px(19), 0, 0, 0);
            Drawable bg = ContextCompat.getDrawable(mContext, R.mipmap.icon_add_b_20);
            // setCompoundDrawables draws a drawable only if its bounds are set, so the plus icon
            // gets bounds at its natural minimum size.
            bg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
            holder.subscribeBtn.setCompoundDrawables(bg, null, null, null);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Finds all row views once at creation. view is the row root that the row tap listener is
     * attached to.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon_left;
        CircleImageView icon_right;
        CircleImageView icon_checked;
        TextView nameTv;
        TextView detailTv;
        TextView subscribeBtn;
        View view;

        public NiceViewHolder(View view) {
            super(view);
            this.view = view;
            icon_left = (CircleImageView) view.findViewById(R.id.icon_left);
            icon_right = (CircleImageView) view.findViewById(R.id.icon_right);
            icon_checked = (CircleImageView) view.findViewById(R.id.icon_checked);
            nameTv = (TextView) view.findViewById(R.id.name_tv_item_cp);
            detailTv = (TextView) view.findViewById(R.id.detail_tv_item_cp);
            subscribeBtn = (TextView) view.findViewById(R.id.subscribe_btn);
        }
    }

    // 服务端撤消订阅数据
    private void deleteMySubData(final int position, final NiceViewHolder holder) {
        // The CP is read at tap time using the position captured at bind, so this is whatever
        // entry sits at that index now.
        final CP cp = mDataList.get(position);
        mySubscriptionApi = new MySubscriptionApi();
        // The key is the CP id joined directly to its short name, so id 12 with name "AB" gives
        // "12AB". The entry is removed and committed before the request is sent, so it is gone
        // even if the server call fails.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("subscribeID", Context.MODE_PRIVATE).edit();
        editor.remove(cp.getId() + cp.getShortName());
        editor.commit();

        mySubscriptionApi.requestDeleteSubscriptionByCPid(cp.getId(), new OnDataRequestListener<String>() {

            @Override
            public void done() {
            }

            @Override
            public void onRequestDataSuccess(String code) {
                // Posts SUB_REFRESH on EventBus so other listeners can reload subscriptions. The CP
                // is marked unsubscribed, and this holder's button state is changed only if it
                // still shows this CP.
                CommonTools.showToast(mContext, mContext.getString(R.string.cancel_success), true);
                EventBus.getDefault().post(new CommonEvent("SUB_REFRESH"));
                cp.setSubscribed(0);
                if (holder.getAdapterPosition() == position) {
                    showSubscribeBtnState(holder, false);
                }
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
                // A failure only shows the server's message. The button stays selected and the
                // CP's subscribed value is unchanged.
                CommonTools.showToast(mContext, message, false);
            }
        });
    }

}
