/*
 * Shows one reply as a header row at position 0, followed by the replies beneath it. getItemCount
 * adds one for the header, and getItemViewType maps position 0 to HEAD and every other position to
 * ITEM. bindItem shifts positions back by one to index mReplys. The header is hidden while
 * itemBean is null. Clicks are forwarded to the ReplyItemClick and PostItemClick set on the
 * adapter. setComments only swaps the list, so the caller must trigger a refresh afterwards.
 */
package com.zalmelin.app.activity.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.datacallback.PostItemClick;
import com.zalmelin.app.datacallback.ReplyItemClick;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.PostReplyItemView;
import com.zalmelin.app.view.item.PostReviewItemView;
import com.zalmelin.app.view.item.PostTagItemView;

import java.util.ArrayList;

public class PostCommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private  final static  int HEAD = 1;
    private  final static  int ITEM = 2;

    private Context mContext;
    private PostReplyItemBean itemBean;
    private ReplyItemClick replyItemClick;
    private PostItemClick postItemClick;
    private ArrayList<PostReplyItemBean> mReplys = new ArrayList<>();
    public PostCommentDetailAdapter(Context context){
        mContext = context;
    }
    public void setItemBean(PostReplyItemBean itemBean){
        this.itemBean = itemBean;
        // The header always sits at position 0, so only that row is rebound when the bean changes.
        notifyItemChanged(0);
    }

    public PostReplyItemBean getItemBean(){
        return itemBean;
    }

    /**
     * Item views receive this callback when they are created, so it must be set before the first
     * reply row is built; rows built earlier keep the old value.
     */
    public void setReplyItemClick(ReplyItemClick replyItemClick){
        this.replyItemClick = replyItemClick;
    }

    public void setPostItemClick(PostItemClick postItemClick){
        this.postItemClick = postItemClick;
    }

    public void setComments(ArrayList<PostReplyItemBean> mReplys){
        this.mReplys = mReplys;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == HEAD){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_detail_head_layout, parent, false);
            return new HeadHolder(view);
        }else if(viewType == ITEM){
            // The PostReplyItemView is the whole row view, and ItemHolder casts itemView back to
            // it.
            return new ItemHolder(new PostReplyItemView(mContext).setReplyItemClick(replyItemClick));
        }
        // Not reached from getItemViewType, which only returns HEAD or ITEM.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The skin is applied on every bind, so recycled rows pick up the current skin before data
        // is set.
        SkinManager.with(holder.itemView).applySkin(true);
        if(holder instanceof HeadHolder){
            bindHead((HeadHolder) holder);
        }else if(holder instanceof ItemHolder){
            bindItem((ItemHolder) holder,position);
        }
    }

    class HeadHolder extends RecyclerView.ViewHolder{
        ImageView tab_list;
        PostReviewItemView postReviewItemView;
        PostTagItemView postTagItemView;
        public HeadHolder(View itemView) {
            super(itemView);
            tab_list = (ImageView) itemView.findViewById(R.id.tab_list);
            postReviewItemView = (PostReviewItemView) itemView.findViewById(R.id.post_item_view);
            postTagItemView = (PostTagItemView) itemView.findViewById(R.id.post_tag_view);
            // The line limit is set once per holder rather than on every bind.
            postReviewItemView.setMaxLine();
        }
    }
    class ItemHolder extends RecyclerView.ViewHolder{
        PostReplyItemView replyItemView;
        public ItemHolder(View itemView) {
            super(itemView);
            replyItemView = (PostReplyItemView) itemView;
        }
    }

    private void bindHead(HeadHolder headH){
        // Only visibility depends on the bean; the update calls below still receive itemBean as it
        // is, including null.
        if(itemBean == null){
            headH.itemView.setVisibility(View.GONE);
        }else {
            headH.itemView.setVisibility(View.VISIBLE);
        }
        headH.postReviewItemView.hideBottomLine();
        headH.postReviewItemView.updateData(itemBean);
        headH.postTagItemView.updateData(itemBean);
        // The listener reads replyItemClick when clicked, so a callback set after binding still
        // receives sort clicks.
        headH.tab_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(replyItemClick != null){
                    replyItemClick.onSortClick();
                }
            }
        });

        // The header callback is reassigned on every bind, unlike item rows, which take their
        // callback at creation.
        headH.postReviewItemView.setPostItemClick(postItemClick);
    }
    private void bindItem(ItemHolder holder, int position){
        // The offset skips the header; for example, position 1 reads mReplys.get(0) and position 3
        // reads mReplys.get(2).
        PostReplyItemBean replyItemBean = mReplys.get(position-1);
        holder.replyItemView.updateData(replyItemBean);
    }

    @Override
    public int getItemCount() {
        // With an empty reply list the count is 1, and only the header row is shown.
        return mReplys.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) return HEAD;
        return ITEM;
    }
}
