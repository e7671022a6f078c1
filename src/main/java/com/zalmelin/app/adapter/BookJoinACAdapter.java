/*
 * Shows a single-choice list of OldBook rows, each with the book's name, a subtitle from AppUtils
 * and a check icon whose drawable depends on both selection and the current skin. The adapter
 * stores the selected index in currPos. A row tap reports the position to the registered
 * OnItemClickListener, stores it and rebinds every row, so the check mark moves to the tapped row.
 * Only the last row shows its bottom section.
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
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;

public class BookJoinACAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<OldBook> mDataList;
    /**
     * Index of the selected row; -1 matches no position, so every row starts unchecked until the
     * first tap.
     */
    int currPos = -1;
    public BookJoinACAdapter (Context context, ArrayList<OldBook> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.item_book_join, parent,false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The row view goes through the skin manager on each bind, before its data is set, so
        // reused views are passed through it again.
        SkinManager.getInstance().applySkin(holder.itemView,true);
        NiceViewHolder nHolder = (NiceViewHolder)holder;

        updateHolderData(nHolder, position);

    }

    /**
     * position is final because the click listener below captures it; the listener is replaced on
     * every bind, so it always reports the row's latest bound position.
     */
    private void updateHolderData (NiceViewHolder holder, final int position) {
        OldBook onebook = mDataList.get(position);

        holder.name.setText(onebook.getName());


        holder.tag.setText(AppUtils.getSubtitleFromBook(onebook,true));

        // Four drawables are possible: checked or unchecked, each in a default-skin or other-skin
        // variant.
        if (currPos == position){
            holder.check.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin()?
                    R.mipmap.icon_check_48 : R.mipmap.ico_booklist_select_16_dark);
        }else {
            holder.check.setImageResource(SkinChangeHelper.getInstance().isDefaultSkin()? R.mipmap.icon_uncheck_48 : R.mipmap.ico_booklist_unselect_16_dark);
        }

        // The callback runs before currPos changes. Example: with row 2 selected, a tap on row 5
        // calls onItemClick(v, 5), sets currPos to 5, then rebinds all rows, so row 2 shows
        // unchecked and row 5 shows checked.
        holder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
                currPos =  position;
                notifyDataSetChanged();
            }
        });

        // Visibility is set in both branches because holders are reused; with 4 items only
        // position 3 shows botlay.
        if (position == (mDataList.size() - 1)){
            holder.botlay.setVisibility(View.VISIBLE);
        }else {
            holder.botlay.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Finds the child views once per inflated row; itemview keeps the row root so the click
     * listener can be attached to the whole row.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        TextView name,tag;
        ImageView check;

        View botlay,itemview;
        public NiceViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_cp);
            tag = itemView.findViewById(R.id.tag);
            check = itemView.findViewById(R.id.check);
            botlay = itemView.findViewById(R.id.botlay);
            itemview = itemView;
        }
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The host implements this to receive row taps; onItemClick gets the tapped view and its
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemCancelClick(View view, int position);
        void onItemClick (View view, int position);
    }
}
