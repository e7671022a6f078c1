/*
 * Lists topics as rows reading "#topic#", and tapping a row passes its bean to the view's addTopic
 * with true. Only the first row can show a create button, and only when that topic has no id yet.
 * setData refills the list in place and redraws everything. The skin is reapplied on every bind.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.mvp.contract.AddTopicContract;
import com.zalmelin.app.skinloader.SkinManager;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    Context             context;
    List<TopicBean> topicList;
    private LayoutInflater           layoutInflater;
    AddTopicContract.IView iView;

    public TopicAdapter(Context context, List<TopicBean> readMarks, AddTopicContract.IView iView) {
        this.context = context;
        // Held by reference, so setData's clear and addAll also change the caller's list.
        this.topicList = readMarks;
        layoutInflater = LayoutInflater.from(context);
        this.iView = iView;
    }

    /**
     * Replaces the contents in place, then notifyDataSetChanged redraws every row.
     */
    public void setData(List<TopicBean> list) {
        topicList.clear();
        topicList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        TopicViewHolder holder = new TopicViewHolder(
                layoutInflater.inflate(R.layout.item_topic, parent, false)
        );
        return holder;
    }

    @Override
    public void onBindViewHolder(final TopicViewHolder holder, int position) {
        final TopicBean bean = topicList.get(position);
        // A first topic without an id is a new one and gets the create button
        if (position == 0 && bean.getTopicId() < 1) {
            // For example, id 0 at position 0 shows the button, id 0 at position 2 hides it, and
            // id 5 at position 0 hides it.
            holder.create_bt.setVisibility(View.VISIBLE);
        } else {
            // Hidden again explicitly because a recycled holder may have shown the button for a
            // previous row.
            holder.create_bt.setVisibility(View.GONE);
        }
        // A topic "travel" is shown as "#travel#".
        holder.content.setText("#" + bean.getTopic() + "#");
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // bean is final so the listener sends the topic this row was bound to.
                iView.addTopic(bean, true);
            }
        });
        // Applied on each bind so every row, including recycled ones, is styled by the current
        // skin.
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }



    @Override
    public int getItemCount() {
        return topicList.size();
    }

    static class TopicViewHolder extends RecyclerView.ViewHolder {

        TextView content;
        TextView create_bt;

        public TopicViewHolder(View v) {
            super(v);
            content = (TextView) v.findViewById(R.id.content);
            create_bt = (TextView) v.findViewById(R.id.create_bt);
        }
    }
}
