/*
 * Shows a list of banners as rounded images; RecommendBAdapter uses it for its horizontal strip.
 * Every position uses one layout, and binding loads the image and sets margins. Each click is
 * forwarded to the listener with the position read at bind time.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Banner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.explosionfield.Utils;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Banner> beans;

    public static final int TYPE_ONE = 0;

    public static final int TYPE_TWO = 1;

    private Context mContext;

    /**
     * Only stored and reported; setting it triggers a full refresh, but nothing in this adapter
     * reads it.
     */
    private boolean loadMore = false;

    private OnItemClickListener onItemClickListener;

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public RecyclerAdapter(Context mContext, List<Banner> beans) {
        this.mContext = mContext;
        this.beans = beans;
    }

    /**
     * Appends to the list passed to the constructor and redraws every item.
     */
    public void add(Banner bean) {
        beans.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType, so TYPE_ONE and TYPE_TWO never pick a layout.
        View view_one = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_banner_2_child, parent, false);
        return new ViewHolderOne(view_one);
    }

    //横向排列根据位置设置不同边距  按照间距15设置
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SkinManager.getInstance().applySkin(holder.itemView,true);
        ViewHolderOne holderOne = (ViewHolderOne) holder;
        // A null or empty URL cancels any pending Picasso load into this recycled view and clears
        // the drawable, so an old image neither stays nor arrives late.
        if(beans.get(position).getImg() != null && !beans.get(position).getImg().equals("")) {
            Picasso.with(mContext).load(beans.get(position).getImg()).into(holderOne.round_image_view);
        } else {
            Picasso.with(mContext).cancelRequest(holderOne.round_image_view);
            holderOne.round_image_view.setImageDrawable(null);
        }
        // Only the first item gets a 15dp left margin. The others are reset to zero because
        // recycled holders keep earlier layout params.
        if (position == 0) {
            ((RecyclerView.LayoutParams) holderOne.itemView.getLayoutParams()).setMargins(Utils.dp2Px(15), 0, 0, 0);
        } else {
            ((RecyclerView.LayoutParams) holderOne.itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        onItemEventClick(holderOne);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    protected void onItemEventClick(final RecyclerView.ViewHolder holder) {
        // Position is read when the item is bound, and onItemClickListener must be set before any
        // item is clicked.
        final int position = holder.getLayoutPosition();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClick(view, position);
            }
        });
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
    class ViewHolderOne extends RecyclerView.ViewHolder {
        SelectableRoundedImageView round_image_view;
        public ViewHolderOne(View itemView) {
            super(itemView);
            round_image_view = (SelectableRoundedImageView) itemView.findViewById(R.id.round_image_view);
        }

    }

}
