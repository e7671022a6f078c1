/*
 * Shows search-history strings, with the header and footer stored as marker strings in the same
 * data list. handleAddMockHeaderFooterData puts the header marker at the front and appends the
 * footer marker when at least two entries exist. isHeader and isFooter match entries against the
 * markers, getItemViewType maps them to types, and marker rows are inflated with the item layout
 * but left unbound. Taps on a row or its delete icon send the adapter position to
 * OnHotSearchListener, which is expected to call removeData itself.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

import java.util.ArrayList;

/**
 * 搜索历史adapter
 */
@Deprecated
public class SearchRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Optional; taps are ignored while it is null.
     */
    private OnHotSearchListener mOnHotSearchListener;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, holding both history strings and the marker strings.
     */
    private ArrayList<String> mDataList;
    public static final int TYPE_ITEM_VIEW_HEADER = 0;
    public static final int TYPE_ITEM_VIEW_ITEM = 1;
    public static final int TYPE_ITEM_VIEW_FOOTER = 2;

    public static final String SYMBOL_TYPE_HEADER = "SYMBOL_TYPE_HEADER";
    public static final String SYMBOL_TYPE_FOOTER = "SYMBO  L_TYPE_FOOTER";

    public SearchRecordAdapter(Context mContext, ArrayList<String> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all three types; header and footer rows are simply not bound.
        View view = mInflater.inflate(R.layout.item_search_record, parent, false);
        return new AuthorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (isHeader(position)) {
            return;
        } else if (isFooter(position)) {
            return;
        }
        updateHolderData((AuthorViewHolder) holder, position);
    }

    private void updateHolderData(final AuthorViewHolder holder, final int position) {
        // position indexes mDataList directly because the markers are list entries too.
        String item = mDataList.get(position);
        holder.nameTv.setText(item);
        holder.forkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so removals made after binding
                // are counted.
                int layoutPosition = holder.getPosition();
                if (mOnHotSearchListener != null) {
                    mOnHotSearchListener.onDeleteItem(layoutPosition);
                }
            }
        });
        holder.contentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int layoutPosition = holder.getPosition();
                if (mOnHotSearchListener != null) {
                    mOnHotSearchListener.onItemClick(layoutPosition);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public boolean isHeader(int position) {
        // The marker is on the left, so a null entry gives false instead of throwing.
        return SYMBOL_TYPE_HEADER.equals(mDataList.get(position));
    }

    public boolean isFooter(int position) {
        return SYMBOL_TYPE_FOOTER.equals(mDataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_ITEM_VIEW_HEADER;
        } else if (isFooter(position)) {
            return TYPE_ITEM_VIEW_FOOTER;
        } else {
            return TYPE_ITEM_VIEW_ITEM;
        }
    }


    /**
     * Ignores positions past the end. Example: [header, "a", footer] minus index 1 leaves size 2,
     * so the footer marker is dropped and only the header remains.
     */
    public void removeData(int position) {
        if (position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyItemRemoved(position);
        if (mDataList.size() <= 2) {
            removeFooterData();
        }
    }


    private void removeFooterData() {
        // Removes by value, i.e. the first entry equal to the marker, then redraws everything.
        mDataList.remove(SYMBOL_TYPE_FOOTER);
        notifyDataSetChanged();
    }

    public void clearData() {
        // Keeps the first entry, normally the header marker, and drops the rest; on an empty list
        // get(0) throws IndexOutOfBoundsException.
        String title = mDataList.get(0);
        mDataList.clear();
        mDataList.add(title);
        notifyDataSetChanged();
    }

    public static class AuthorViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentRl;
        ImageView iconIv;
        TextView nameTv;
        ImageView forkIv;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            contentRl = (RelativeLayout) itemView.findViewById(R.id.content_rl);
            iconIv = (ImageView) itemView.findViewById(R.id.history_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            forkIv = (ImageView) itemView.findViewById(R.id.fork_iv);
        }
    }


    /**
     * Positions given here are adapter positions, which count the header marker.
     */
    public interface OnHotSearchListener {
        void onDeleteItem(int position);

        void onItemClick(int position);
    }

    public void handleAddMockHeaderFooterData() {
        // E.g. ["x"] becomes [header, "x"], size 2, so a footer is added; an empty list becomes
        // [header] only.
        mDataList.add(0, SYMBOL_TYPE_HEADER);
        if (mDataList.size() >= 2) {
            mDataList.add(SYMBOL_TYPE_FOOTER);
        }
        notifyDataSetChanged();
    }

    public void setOnHotSearchListener(OnHotSearchListener mOnHotSearchListener) {
        this.mOnHotSearchListener = mOnHotSearchListener;
    }
}
