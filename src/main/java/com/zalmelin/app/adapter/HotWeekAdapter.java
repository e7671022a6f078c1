/*
 * Lists ranked books, each in a RankBookView that is created in code. Each row is filled by
 * bindView with the book, its position and the rankType passed to the constructor, and the skin is
 * applied after each bind.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.bean.RankBookBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.RankBookView;

import java.util.List;

public class HotWeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String rankType;
    private Context context;
    private List<RankBookBean> books;

    public HotWeekAdapter(List<RankBookBean> books, Context context, String rankType) {
        this.rankType = rankType;
        this.context = context;
        this.books = books;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new RankBookView(context);
        // The view is built without inflation, so these params make it fill the parent's width and
        // wrap its content in height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).rankBookView.bindView(books.get(position), position, rankType);
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RankBookView rankBookView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always creates a RankBookView.
            rankBookView = (RankBookView) itemView;
        }
    }
}
