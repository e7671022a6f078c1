/*
 * RecyclerView adapter that builds a PostItemView for each row in code and fills it from a shared
 * list of PostItemBean. The list is held, not copied, so the owner changes it and then calls
 * notifyDataSetChanged. The type and itemType values set here are passed on to the views.
 */
package com.zalmelin.app.fragment.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.PostItemView;

import java.util.List;

public class PostItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PostItemBean> list;
    private Context context;
    /**
     * Passed to each view on every bind, so changing it and rebinding updates existing rows.
     */
    private String type = "";
    /**
     * Applied only when a view is created, so later changes reach only views built afterwards.
     */
    private int itemType = -1;

    public PostItemAdapter(Context context, List<PostItemBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       PostItemView view = new PostItemView(context).setItemType(itemType);
        // Views shown inside HomeActivity are registered with the skin manager's window-view list.
        if(context instanceof HomeActivity){
            SkinManager.getWindowViewManager().addWindowView(view);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PostItemView communityItemView = ((ItemViewHolder) holder).communityItemView;
        final PostItemBean item = list.get(position);
        communityItemView.setType(type);
        communityItemView.updateData(item, position);
        SkinManager.with(holder.itemView).applySkin(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        PostItemView communityItemView;

        ItemViewHolder(View itemView) {
            super(itemView);
            communityItemView = (PostItemView) itemView;
        }
    }





}
