/*
 * Lists game banners from GamesModel items, each shown as a screen-width image with a fixed aspect
 * ratio. The constructor computes the banner height once from the screen width. onBindViewHolder
 * resizes the image, loads it with Picasso and sets a click handler. The handler logs a statistics
 * event and opens WebActivity with the item's URL.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.model.GamesModel;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GamesModel> dataList;
    private float height;
    private float width;

    public GamesAdapter(Context context, List<GamesModel> dataList) {
        width = DisplayUtil.getScreenWidth();
        // The height keeps a 750:304 ratio to the screen width. For a width of 1080 pixels it is
        // 1080 / 750 * 304 = 437.76, which is truncated to 437 when bound.
        height = (width / 750) * 304;
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the XML layout params of the layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_games, null);
        return new GamesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GamesViewHolder gamesViewHolder = (GamesViewHolder) holder;
        final GamesModel gamesModel = dataList.get(position);
        ViewGroup.LayoutParams layoutparams = gamesViewHolder.background_image.getLayoutParams();
        // The cast requires background_image's parent in item_games to be a FrameLayout; otherwise
        // a ClassCastException is thrown.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) layoutparams;
        linearParams.width = DisplayUtil.getScreenWidth();
        linearParams.height = (int) height;
        gamesViewHolder.background_image.setLayoutParams(linearParams);

        // A null or empty image URL skips loading and clears the image left from a recycled row.
        if (gamesModel.getImg() != null && !gamesModel.getImg().equals("")) {
            Picasso.with(context).load(gamesModel.getImg()).into(gamesViewHolder.background_image);
        } else {
            Picasso.with(context).cancelRequest(gamesViewHolder.background_image);
            gamesViewHolder.background_image.setImageDrawable(null);
        }

        // A new listener replaces the old one on every bind, so a recycled row opens the URL of
        // the model it currently shows.
        gamesViewHolder.background_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(context, "games_click_game", "游戏抽奖-点击任意一个banner");

                Intent intent = new Intent(context, WebActivity.class);
                // The URL is passed under key_intent_url, with needwebpage set to an empty string.
                intent.putExtra("key_intent_url", gamesModel.getUrl());
                intent.putExtra("needwebpage", "");
                context.startActivity(intent);
            }
        });

        SkinManager.with(holder.itemView).applySkin(true);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class GamesViewHolder extends RecyclerView.ViewHolder {
        private ImageView background_image;

        private GamesViewHolder(View itemView) {
            super(itemView);
            background_image = (ImageView) itemView.findViewById(R.id.background_image);
        }
    }
}
