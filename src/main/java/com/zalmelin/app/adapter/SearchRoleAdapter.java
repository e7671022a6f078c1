/*
 * Lists Role entries below a single header row at position 0, so each adapter position is one more
 * than its index in mDataList. The header holder comes from outside through setFooterViewHolder
 * and is returned whenever the header type is created. Tapping a row sends that row's list index
 * to the OnItemClickListener.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.fragment.MaskSettingFragment;
import com.zalmelin.app.interfac.OnItemClickListener;

import java.util.ArrayList;

public class SearchRoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Role> mDataList;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    /**
     * Supplied from outside and handed back as the same instance every time a header is created.
     */
    private MaskSettingFragment.HeaderViewHolder mHeaderHolder;
    private static final int ITEM_VIEW_TYPE_HEADER = 2;

    public SearchRoleAdapter(Context mContext, ArrayList<Role> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without a supplied holder, the header falls through to an inflated item view that
        // onBindViewHolder leaves unbound.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            if (mHeaderHolder != null)
                return mHeaderHolder;
        }
        View view = mInflater.inflate(R.layout.item_add_subscription, parent, false);
        return new AuthorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (isHeader(position)) {
            return;
        }
        updateHolderData((AuthorViewHolder) holder, position);
    }


    private void updateHolderData(final AuthorViewHolder holder, final int position) {
        // Adapter position 1 maps to role 0. getOrigin() must be non-null here.
        Role role = mDataList.get(position - 1);
        holder.nameTv.setText(role.getName());
        holder.orignTv.setText(role.getOrigin().getName());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the list index captured at bind time, not the adapter position.
                    mOnItemClickListener.onItemClick(position - 1);
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one row.
        return mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        } else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }


    /**
     * Despite its name, stores the holder used for the header row at position 0.
     */
    public void setFooterViewHolder(MaskSettingFragment.HeaderViewHolder holder) {
        mHeaderHolder = holder;
    }

    public boolean isHeader(int position) {
        // Only position 0 is the header; every other position is a role row.
        return position == 0;
    }

    public static class AuthorViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView nameTv, orignTv;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            nameTv = (TextView) itemView.findViewById(R.id.subscribe_name_tv);
            orignTv = (TextView) itemView.findViewById(R.id.tv_orign);

        }
    }

}
