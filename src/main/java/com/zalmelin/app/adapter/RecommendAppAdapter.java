/*
 * Adapter that shows one row per recommended app with its name, a description fixed at two lines
 * and an icon loaded by Picasso. Tapping a row logs an event and fires a VIEW intent on the link
 * that the bean's getAndroid() returns.
 */
package com.zalmelin.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.RecommendApp;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 推荐的app的适配器
 */
public class RecommendAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<RecommendApp.DataBean> dataList;

    public RecommendAppAdapter(Context context, ArrayList<RecommendApp.DataBean> data) {
        this.context = context;
        this.dataList = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.apprecomment_item, parent, false);
        return new RecommendViewHolder(inflate);
    }

    /**
     * The annotation covers TextView.getMaxLines, which exists only from API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The skin is applied before the texts and image are set on the recycled row.
        SkinManager.with(holder.itemView).applySkin(true);
        RecommendViewHolder vh = (RecommendViewHolder) holder;
        vh.nameTv.setText(dataList.get(position).getName());
        vh.introTv.setText(dataList.get(position).getDescription());
        // When up to two or more lines are allowed, setLines pins the description to exactly two
        // lines, so rows stay the same height whether the text is short or long.
        if(vh.introTv.getMaxLines()>=2){
            vh.introTv.setLines(2);
        }
        // The icon is decoded at 56dp square, converted to pixels, before Picasso puts it into the
        // image view.
        int size = DisplayUtils.dip2px(56);
        Picasso.with(context).load(dataList.get(position).getIcon()).resize(size,size).into(vh.headerIv);
        // The listener captures the bound position, and a new one replaces the old on each bind.
        vh.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"click_an_app");
                Intent intent =new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The link string is parsed as is. If no installed app can handle the resulting
                // intent, startActivity throws.
                Uri content_url = Uri.parse(dataList.get(position).getAndroid());
                intent.setData(content_url);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {

        ImageView headerIv;
        TextView nameTv;

        TextView introTv;
        View view;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            headerIv = (ImageView) itemView.findViewById(R.id.imageView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            introTv = (TextView) itemView.findViewById(R.id.intro_tv);

        }
    }
}
