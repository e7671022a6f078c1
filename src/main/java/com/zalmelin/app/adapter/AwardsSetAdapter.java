/*
 * Shows an event's prize tiers, one row per ActivitePrize. Each row has the description, a line of
 * name, count and the essay_ming string, and the prize text. Each bind applies the current skin to
 * the row before filling its three TextViews from the item at that position.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.ActivitePrize;
import com.zalmelin.app.skinloader.SkinManager;

import java.util.List;

public class AwardsSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ActivitePrize> mDataList;

    public AwardsSetAdapter(Context context, List<ActivitePrize> data) {
        mContext = context;
        // Kept by reference, so the row count follows the caller's list.
        mDataList = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_awardset, parent, false);
        return new NiceViewHolder(v);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SkinManager.getInstance().applySkin(holder.itemView, true);
        updateHolderData((NiceViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private void updateHolderData(NiceViewHolder holder, int position) {
        ActivitePrize mData = mDataList.get(position);
        holder.awardInfo.setText(mData.getDescription());
        // Name and count are joined by one space, and the count is followed directly by the
        // essay_ming string. For name "First" and number 3, the text is "First 3" followed by that
        // string.
        holder.awards.setText(mData.getName() + " " + mData.getNumber() + mContext.getString(R.string.essay_ming));
        holder.prize.setText(mData.getPrize());

    }

    public class NiceViewHolder extends RecyclerView.ViewHolder {
        TextView awardInfo, awards, prize;

        public NiceViewHolder(View itemView) {
            super(itemView);
            awardInfo = (TextView) itemView.findViewById(R.id.awardInfo);
            awards = (TextView) itemView.findViewById(R.id.awards);
            prize = (TextView) itemView.findViewById(R.id.prize);
        }
    }
}
