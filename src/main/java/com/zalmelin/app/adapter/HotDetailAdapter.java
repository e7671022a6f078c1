/*
 * Shows one row per Hot activity entry: the user's avatar and a sentence built from the activity
 * type and nickname. onBindViewHolder hands each row to updateHolderData. That method loads the
 * avatar, picks the hint string and attaches a click handler. The handler logs an analytics event
 * and opens PersonalCenterActivity for that user.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.model.Hot;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@Deprecated
public class HotDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Hot> mDataList;

    public HotDetailAdapter(Context context, ArrayList<Hot> datas) {
        mContext = context;
        mDataList = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_hotdetail, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateHolderData((NiceViewHolder) holder, position);
    }



    private void updateHolderData(NiceViewHolder holder, int position) {
        final Hot data = mDataList.get(position);

        // Valid icon URLs are loaded by Picasso, resized to a 25 dp square, with a sex-based
        // default image on error; otherwise that default is set directly. Sex "M" picks the boy
        // image and any other value picks the girl image. getSex must be non-null because equals
        // is called on its result.
        if(AppUtils.isImageUrlValid(data.getUser().getIcon())) {
            Picasso.with(mContext).load(data.getUser().getIcon())
                    .resize(DisplayUtils.dip2px(25), DisplayUtils.dip2px(25))
                    .error(data.getUser().getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(holder.authorImg);
        }else {
            holder.authorImg.setImageDrawable(ContextCompat.getDrawable(mContext,
                    data.getUser().getSex().equals("M")?R.mipmap.boy_normal:R.mipmap.girl_normal));
        }

        // Four types map to four hint strings, each formatted with the nickname. Any other type
        // leaves content unchanged, so a recycled row keeps its old text.
        if ("collect".equals(data.getType())) {
            holder.content.setText(mContext.getString(R.string.hot_detail_hint1, data.getUser().getNickname()));
        } else if ("fav".equals(data.getType())) {
            holder.content.setText(mContext.getString(R.string.hot_detail_hint2, data.getUser().getNickname()));
        } else if ("review".equals(data.getType())) {
            holder.content.setText(mContext.getString(R.string.hot_detail_hint3, data.getUser().getNickname()));
        } else if ("impress".equals(data.getType())) {
            holder.content.setText(mContext.getString(R.string.hot_detail_hint4, data.getUser().getNickname()));
        }


        // The listener is reset on each bind and captures this row's data, so the user id that
        // gets opened matches the row shown.
        holder.authorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "booktrends_clickauser");
                jump2PersonalCenterPage(data.getUser().getId());
            }
        });
    }

    /**
     * The activity receives the source name under key_column_name and the user id under
     * key_intent_id.
     */
    private void jump2PersonalCenterPage(int authodId) {
        Intent intent = new Intent(mContext, PersonalCenterActivity.class);
        intent.putExtra("key_column_name", "HotListActivity");
        intent.putExtra("key_intent_id", authodId);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return this.mDataList.size();
    }

    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        ImageView authorImg;
        TextView content;

        public NiceViewHolder(View itemView) {
            super(itemView);
            authorImg = (ImageView) itemView.findViewById(R.id.author_icon);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
