/*
 * Lists WActivity entries with cover, name, join count and remaining days, and lets the user tick
 * entries whose book_join is "0". The picked acid strings live in the acids list, which the
 * adapter owns and hands out through getAcids. Each bind redraws the check icon from that list,
 * and each click toggles membership and tells an optional OnItemClickListener the new state.
 * Entries with book_join "1" show the joined label instead of a checkbox.
 */
package com.zalmelin.app.write.moudle.write.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.write.moudle.write.bean.WActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ACAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList< WActivity > mDataList;
    /**
     * getAcids returns this same list, so changes a caller makes show up in the icons at the next
     * bind. A click adds an acid only when it is absent, so clicking never creates duplicates.
     */
    private ArrayList<String> acids = new ArrayList<>();
    /**
     * Milliseconds in one day, 86,400,000. It is read as this.day below because a local variable
     * in updateHolderData has the same name.
     */
    long day = 24 * 60 * 60 * 1000;

    public ACAdapter(Context mContext, ArrayList< WActivity > mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_ac, parent, false);
        return new NiceViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        updateHolderData((NiceViewHolder) viewHolder, position);
    }

    private void updateHolderData(final NiceViewHolder holder, final int position) {

        final WActivity data = mDataList.get(position);
        holder.title.setText(data.getName());
        Picasso.with(mContext).load(data.getCover()).into(holder.bg);
        holder.joinNum.setText(mContext.getString(R.string.essay_join_count_s, data.getJoin_cnt()));
        long now = System.currentTimeMillis();
        // end_time is parsed as seconds and the gap is truncated to whole days: an end 53 hours
        // away gives 190,800,000 / 86,400,000 = 2. A non-numeric end_time makes parseInt throw.
        long day = ((Integer.parseInt(data.getEnd_time())) * 1000l - now) / this.day ;
        // Less than one full day left, or an end already passed, yields 0 or less, and the row
        // shows 1 instead.
        if(day > 0 ) {
            holder.days.setText(mContext.getString(R.string.essay_only_s, "" + day));
        } else {
            holder.days.setText(mContext.getString(R.string.essay_only_s, "1"));
        }
        // Visibility is set in each branch because holders are recycled. A book_join other than
        // "0" or "1" leaves the check and joined views as the previous binding set them.
        if(data.getBook_join().equals("0")) {
            holder.check.setImageResource(R.mipmap.icon_uncheck_48);
            holder.check.setVisibility(View.VISIBLE);
            holder.joined.setVisibility(View.GONE);
            if (acids.contains(data.getAcid())) {
                holder.check.setImageResource(R.mipmap.icon_check_48);
            }else {
                holder.check.setImageResource(R.mipmap.icon_uncheck_48);
            }
        } else  if(data.getBook_join().equals("1")) {
            holder.check.setVisibility(View.GONE);
            holder.joined.setVisibility(View.VISIBLE);
        }

        // A click on a row that is not joined toggles the acid and the icon in place without
        // rebinding. The listener gets the new selected state.
        holder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A joined row still reaches the listener below, with the selected flag taken from
                // acids.
                if ("1".equals(data.getBook_join())) {
                    // A joined entry cannot be picked.
                } else if(acids.contains(data.getAcid())) {
                    holder.check.setImageResource(R.mipmap.icon_uncheck_48);
                    acids.remove(data.getAcid());
                } else {
                    holder.check.setImageResource(R.mipmap.icon_check_48);
                    acids.add(data.getAcid());
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position, acids.contains(data.getAcid()));
                }
            }
        });
        // Both branches set visibility, since a recycled holder may have been the last row before.
        if(position == mDataList.size() - 1) {
            holder.bottom.setVisibility(View.VISIBLE);
        } else {
            holder.bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public ArrayList<String> getAcids() {
        return acids;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean selected);
    }

    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        ImageView bg;
        ImageView check;
        TextView joinNum;
        TextView days, title;
        View itemview, bottom;
        TextView joined;

        public NiceViewHolder(View itemView) {
            super(itemView);
            bg = (ImageView) itemView.findViewById(R.id.bg);
            check = (ImageView) itemView.findViewById(R.id.checkicon);
            joinNum = (TextView) itemView.findViewById(R.id.joinNum);
            days = (TextView) itemView.findViewById(R.id.days);
            title = (TextView) itemView.findViewById(R.id.title);
            bottom = itemView.findViewById(R.id.bottom);
            joined = (TextView) itemView.findViewById(R.id.joined);
            itemview = itemView;
        }
    }
}
