/*
 * Shows OriginBook entries as rows with a name, a description and a round icon, grouped under
 * sticky letter headers. onCreateViewHolder inflates each row into a NiceViewHolder, and
 * onBindViewHolder fills it through updateHolderData, which loads the icon with Picasso and wires
 * a click that reports the row position to the listener from setOnItemClickListener. getHeaderId
 * groups rows by the first character of getFirstLetter, and the two header methods build and fill
 * a header showing that letter. Rows sharing a letter get a single header only when they sit next
 * to each other in the list.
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
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class OriginBookAdapter extends RecyclerArrayAdapter<OriginBook, RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Context used for Picasso loads and for resources when sizing the icon border.
     */
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public OriginBookAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_origin_book, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns NiceViewHolder for rows.
        final NiceViewHolder niceHolder = (NiceViewHolder) holder;

        updateHolderData(niceHolder, position);
    }

    private void updateHolderData(final NiceViewHolder holder, final int position) {
        OriginBook book = getItem(position);
        holder.nameTv.setText(book.getName());
        holder.introTv.setText(book.getDescription());

        // With a usable URL the icon gets a 1dp ring and is loaded remotely, falling back to the
        // default avatar if the load fails.
        if (AppUtils.isImageUrlValid(book.getIcon())) {
            holder.headerIv.setBorderWidth((int) DisplayUtil.dpToPx(mContext.getResources(), 1));

            // The icon is decoded as a 52dp square in pixels, so Picasso does not keep the
            // full-size bitmap.
            int dimenDp30 = DisplayUtils.dip2px(52);

            Picasso.with(mContext).load(book.getIcon()).resize
                    (dimenDp30, dimenDp30).error(R.mipmap.default_grey_big_avater).into(holder.headerIv);

        } else {
            // The border is reset to zero because holders are reused; without this, a recycled row
            // that last showed a remote icon would keep its ring around the placeholder.
            holder.headerIv.setBorderWidth(0);
            Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(holder.headerIv);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; the position is the one captured at this bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        OriginBook book = getItem(position);
        // The header id is the character code, e.g. "A" gives 65, so all rows whose letter starts
        // with the same character share one id; an empty letter string throws here.
        return book.getFirstLetter().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_origin_book_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        OriginBook book = getItem(position);
        // The header text is the full getFirstLetter string, while grouping uses only its first
        // character.
        headerViewHolder.nameTv.setText(book.getFirstLetter());
    }

    /**
     * Passing null turns clicks into no-ops, since onClick checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.header_name_tv);
        }
    }

    /**
     * Row views are looked up once here so each bind only sets their contents.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headerIv;
        TextView nameTv, introTv;
        View view;

        public NiceViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            headerIv = (CircleImageView) itemView.findViewById(R.id.imageView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            introTv = (TextView) itemView.findViewById(R.id.intro_tv);
        }
    }

}
