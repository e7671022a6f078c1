/*
 * Shows selected FavCP entries, each row titled with the short name of its cp and subtitled with
 * the entry's own name. The subtitle shows only when the short name matches the R.string.all or
 * R.string.crossover resource. Entries can be added or removed with item-level notifications, and
 * removal by FavCP first finds the index through AppUtils.findSusbcribeItemByCPID. A tap sends the
 * row's current layout position to the OnItemClickListener.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.object.FavCP;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;

public class SelectedFavoriteRoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<FavCP> mDataList;

    public SelectedFavoriteRoleAdapter(Context mContext, ArrayList<FavCP> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_select_favorite_role, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        updateHolderData((NiceViewHolder) holder, position);
    }

    private void updateHolderData(final NiceViewHolder holder, final int position) {
        FavCP cp = mDataList.get(position);
        // getCp() must be non-null here.
        String shortName = cp.getCp().getShortName();
        holder.titleTv.setText(shortName);
        holder.smallTitleTv.setText(cp.getName());

            // The first match is case-sensitive and the second ignores case. Visibility is set in
            // both branches because recycled holders keep the last value.
            if (mContext.getString(R.string.all).equals(shortName)
                    || mContext.getString(R.string.crossover).equalsIgnoreCase(shortName)){
                holder.smallTitleTv.setVisibility(View.VISIBLE);
            }else {
                holder.smallTitleTv.setVisibility(View.GONE);
            }



        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Read at tap time, so the position stays correct after earlier inserts or
                    // removals.
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition());
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The first entry triggers a full refresh, and later entries an insert at the last index, e.g.
     * a list that grows to 3 inserts at 2.
     */
    public void addData(FavCP favCP) {
        mDataList.add(favCP);
        if (mDataList.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(mDataList.size() - 1);
        }
    }

    /**
     * No bounds check, so an out-of-range position makes ArrayList.remove throw.
     */
    public void removeData(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeData(FavCP favRole) {
        int index = AppUtils.findSusbcribeItemByCPID(mDataList, favRole);
        // -1 means no matching entry, and nothing is removed.
        if (index != -1) {
            removeData(index);
        }
    }


    /**
     * Keeps the row view itself so the click listener can be set on the whole row.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {

        TextView smallTitleTv;
        TextView titleTv;
        View view;

        public NiceViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            smallTitleTv = (TextView) itemView.findViewById(R.id.small_title_tv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);

        }
    }


}
