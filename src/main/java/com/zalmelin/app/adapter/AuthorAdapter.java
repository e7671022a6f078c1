/*
 * Shows author search results as rows with portrait, name and introduction, and opens the author's
 * personal page when a row is tapped. updateHolderData fills each row from the Author at that
 * position and installs the click handler. When the adapter's context is NewSearchActivity, a tap
 * also sends up to two requests, whose responses are ignored, before logging a statistics event
 * and starting the activity.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AuthorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, so the caller's later edits show after the adapter is notified.
     */
    private ArrayList<Author> mDataList;

    private OnAvaterClickListener mOnAvaterClickListener;

    public AuthorAdapter(ArrayList<Author> dataList, Context context) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_search_author, parent, false);
        return new AuthorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder always returns an AuthorViewHolder.
        updateHolderData((AuthorViewHolder) holder, position);
        // Skin is applied after the data is bound, so it acts on the freshly set views.
        SkinManager.with(holder.itemView).applySkin(true);
    }

    private void updateHolderData(AuthorViewHolder holder, int position) {
        final Author data = mDataList.get(position);

        holder.nameTv.setText(StringUtil.parseEmpty(data.getName()));
        holder.introTv.setText(StringUtil.parseEmpty(data.getIntro()));
        if (AppUtils.isImageUrlValid(data.getPortrait())) {
            // The portrait is resized to a 52dp square; sex must be non-null, with "M" picking the
            // boy placeholder and any other value the girl one, used both on load errors and for
            // invalid URLs.
            Picasso.with(mContext).load(data.getPortrait())
                    .resize(DisplayUtils.dip2px(52), DisplayUtils.dip2px(52))
                    .error(data.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(holder.headerIv);
        } else {
            holder.headerIv.setImageDrawable(ContextCompat.getDrawable(mContext, data.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }

        // data is captured final, so the handler always acts on the author bound to this row.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first request runs only when the index id is non-empty; the second, below,
                // only when the numeric id is nonzero; both use empty listeners, so their results
                // are discarded.
                if (mContext instanceof NewSearchActivity && !TextUtils.isEmpty(data.getIndexId())) {
                    RequestParem url = PhpRequestPeremUtils.searchUserClick(data.getIndexId());
                    IonNetInterface.get().doRequest(url, new RequestListner<String>(String.class) {
                    });
                }

                if (mContext instanceof NewSearchActivity&&data.getId()!=0){
                    RequestParem url = JavaRequestParemUtils.getDaguanAction(UserDao.getCurrentUserId()+"",data.getId()+"","1","3");
                    IonNetInterface.get().doRequest(url, new RequestListner<String>(String.class) {
                    });
                }

                StatisticsUtil.onEvent(mContext, "search_clickauser", "搜索-点击用户");
                // The personal page receives the author's id and a fixed column label as extras,
                // whether or not the requests above were sent.
                Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", data.getId());
                intent.putExtra("key_column_name", "搜索用户");
                mContext.startActivity(intent);
            }
        });
    }

    public void setOnAvaterClickListener(OnAvaterClickListener onAvaterClickListener) {
        this.mOnAvaterClickListener = onAvaterClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class AuthorViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView headerIv;
        TextView nameTv, introTv;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            headerIv = itemView.findViewById(R.id.imageView);
            nameTv = itemView.findViewById(R.id.name_tv);
            introTv = itemView.findViewById(R.id.intro_tv);
        }
    }

}
