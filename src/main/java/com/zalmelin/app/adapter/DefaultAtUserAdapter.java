/*
 * Shows User rows grouped under sticky headers. Each row is inflated from item_search_author and
 * filled with the nickname, intro and avatar. A tap on a row forwards the bound User to the
 * listener given to setOnItemClickListener. Headers are grouped by the first character of each
 * user's tag, and each header shows that tag's full text.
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
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class DefaultAtUserAdapter extends RecyclerArrayAdapter<User, RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private AtUserListActivity.OnClickUserItemListener mOnItemClickListener;

    public DefaultAtUserAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_author, parent, false);
        return new AuthorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The skin is reapplied on every bind, so a recycled row picks up the current skin before
        // its content is set.
        SkinManager.with(holder.itemView).applySkin(true);
        final User user = getItem(position);
        AuthorViewHolder authorHolder = (AuthorViewHolder) holder;
        // A null item leaves the row untouched, so a recycled row keeps the previous user's text,
        // photo and click listener.
        if (user != null) {
            authorHolder.nameTv.setText(user.getNickname());
            authorHolder.introTv.setText(user.getIntro());
            AppUtils.setDefaultPhoto(mContext, user, authorHolder.headerIv);
            authorHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at tap time, so a listener set after binding still
                    // receives the click. With no listener set, the tap is ignored.
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(user);
                }
            });
        }
    }

    public static class AuthorViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView headerIv;
        TextView nameTv;
        TextView introTv;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            headerIv = (ImageView) itemView.findViewById(R.id.imageView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            introTv = (TextView) itemView.findViewById(R.id.intro_tv);
        }
    }


    /**
     * The header id is the code of the tag's first character, so consecutive users whose tags
     * start with the same character share one header. Every tag must be non-empty for charAt(0) to
     * succeed.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getTag().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_atuser_header, parent, false);
        // Headers are skinned once, when they are created, while item rows are reskinned on each
        // bind.
        SkinManager.with(view).applySkin(true);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.nameTv.setText(getItem(position).getTag());
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.header_name_tv);
        }
    }

    public void setOnItemClickListener(AtUserListActivity.OnClickUserItemListener listener) {
        mOnItemClickListener = listener;
    }

}
