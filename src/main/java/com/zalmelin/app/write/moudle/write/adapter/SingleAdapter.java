/*
 * Shows Role entries in the item_origin layout with an icon and a name, and passes row clicks with
 * their position to the listener from setOnItemClickListener. getItemViewType marks the last two
 * positions, so onCreateViewHolder can shape their holders once. The second to last row loses its
 * divider line, and the last becomes an input row with the cp_tag_input text and no icon. Each
 * bind hides the description view, so rows carry no description text.
 */
package com.zalmelin.app.write.moudle.write.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Role> mDataList;
    /**
     * These are negative so they differ from the default type 0, which the base method returns for
     * all other rows.
     */
    final int VIEW_TYP_NEWS_TEASER = -10;
    final int VIEW_TYP_NEWS_TEASER_2 = -11;

    public SingleAdapter(Context mContext, ArrayList<Role> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of three roles, position 0 gets type 0, position 1 gets -11 and position 2
        // gets -10.
        if (position == mDataList.size() - 1) {
            return VIEW_TYP_NEWS_TEASER;
        } else if (position == mDataList.size() - 2) {
            return VIEW_TYP_NEWS_TEASER_2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_origin, parent, false);
        // A holder is only reused for the same view type, so the visibility changes made here stay
        // with the rows they were meant for.
        if (viewType == VIEW_TYP_NEWS_TEASER_2) {
            NiceViewHolder viewHolder = new NiceViewHolder(view);
            viewHolder.line.setVisibility(View.GONE);
            return viewHolder;
        } else if (viewType == VIEW_TYP_NEWS_TEASER) {
            NiceViewHolder viewHolder = new NiceViewHolder(view);
            viewHolder.rl_input_view.setVisibility(View.GONE);
            viewHolder.ll_input_view.setVisibility(View.VISIBLE);
            viewHolder.tv_input.setText(mContext.getResources().getText(R.string.cp_tag_input));
            // The last row also hides the icon, though binding still loads an image into it.
            viewHolder.bookImg.setVisibility(View.GONE);
            return viewHolder;
        }
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        updateHolderData((NiceViewHolder) viewHolder, position);
    }

    private void updateHolderData(final NiceViewHolder viewHolder, final int position) {
        final Role data = mDataList.get(position);
        viewHolder.bookTitle.setText(data.getName());
        viewHolder.content.setVisibility(View.GONE);
        // A valid icon URL gets a 1 dp border and the default avatar on a load error. Otherwise
        // the border is cleared for recycled holders and the default avatar is loaded directly.
        if (AppUtils.isImageUrlValid(data.getIcon())) {
            viewHolder.bookImg.setBorderWidth((int) DisplayUtil.dpToPx(1));
            Picasso.with(mContext).load(data.getIcon()).error(R.mipmap.default_grey_big_avater).into(viewHolder.bookImg);
        } else {
            viewHolder.bookImg.setBorderWidth(0);
            Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(viewHolder.bookImg);
        }


        viewHolder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so it must be set before a row is
                // clicked.
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        CircleImageView bookImg;
        TextView bookTitle;
        TextView content;
        RelativeLayout rl_input_view;
        LinearLayout ll_input_view;
        View itemview, line;
        TextView tv_input;

        public NiceViewHolder(View itemView) {
            super(itemView);
            bookImg = (CircleImageView) itemView.findViewById(R.id.author_icon);
            bookTitle = (TextView) itemView.findViewById(R.id.bookTitle);
            content = (TextView) itemView.findViewById(R.id.bookDec);
            rl_input_view = (RelativeLayout) itemView.findViewById(R.id.rl_input_view);
            ll_input_view = (LinearLayout) itemView.findViewById(R.id.ll_input_view);
            line = itemView.findViewById(R.id.line);
            tv_input = (TextView) itemView.findViewById(R.id.tv_input);
            itemview = itemView;
        }
    }
}
