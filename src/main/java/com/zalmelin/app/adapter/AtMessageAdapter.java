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
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.AtMessageBean;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.item.AuthorLevelView;

import java.util.List;

/**
 * Adapter for @-mention messages, all using the item_atmessage layout. The first pointCount
 * positions are drawn with an unread point.
 */
public class AtMessageAdapter extends BaseRecyclerViewAdapter<AtMessageBean> {

    private RecyclerView recyclerView;
    private LayoutInflater mInflater;

    public static int VIEW_REVIEW = 1;
    public static int VIEW_REPLY = 2;
    private int pointCount;

    public AtMessageAdapter(Context context, List<AtMessageBean> items, int pointCount, RecyclerView recommendRecyclerView) {
        super(context, items);
        this.recyclerView = recommendRecyclerView;

        this.pointCount = pointCount;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_atmessage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder viewHolder, final int position, final AtMessageBean atMessageBean) {
        // A null item only gets the skin applied. A recycled holder keeps the text and listeners
        // from its previous binding.
        if (atMessageBean == null) {
            SkinManager.with(viewHolder.itemView).applySkin(true);
            return ;
        }

        ViewHolder holder = (ViewHolder) viewHolder;

         if (atMessageBean.getUser_info() != null) {
             setText(holder.getAuthor_name(), atMessageBean.getUser_info().getNickname());
             AppUtils.setDefaultPhoto(context, atMessageBean.getUser_info(), holder.getAuthor_image(), true,"@我的消息");
             // The click reads the user info from the bound bean when tapped, so it opens the
             // profile of the user shown in this row.
             holder.getAuthor_name().setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Intent intent = new Intent(context, PersonalCenterActivity.class);
                     intent.putExtra("key_column_name", "@我的消息");
                     intent.putExtra("key_intent_id", atMessageBean.getUser_info().getId());
                     context.startActivity(intent);
                 }
             });
         }

        String content;
        // getType() must not be null. "review" and "replyPost" get the released wording; every
        // other type gets the reviewed wording.
        if (atMessageBean.getType().equals("review") || atMessageBean.getType().equals("replyPost")) {
            content = context.getString(R.string.comments_hasreleased) + context.getString(R.string.comments_comments);
        } else {
            content = context.getString(R.string.comments_hasreviewed) + context.getString(R.string.comments_comments);
        }

        // Shown as relative time, one space, then the wording, so the point drawable set below
        // sits after both.
        setText(holder.getPublish_time(), TimeUtil.diffTimeTool(atMessageBean.getCreate_time()) + " "+content);

        // Community messages show the reply text. Others show the bean's own content.
        if (atMessageBean.getCommunity() != null) {
            AtUtils.analyzeAtColorContent2Show(context, holder.getTv_content(),atMessageBean.getCommunity().getReplyContent());
        } else {
            AtUtils.analyzeAtColorContent2Show(context, holder.getTv_content(),atMessageBean.getContent());
        }


        holder.getTv_content().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same community check as the displayed text, so a tap opens the
                // detail for what is shown. On the else path, getReview() must not be null.
                if (atMessageBean.getCommunity() != null) {
                    JumpUtils.gotoPostCommentDetail(context, atMessageBean.getCommunity().getPostId(), atMessageBean.getCommunity().getParentReplyId());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("rwid", "" + atMessageBean.getReview().getId());
                    // Only the presence of these flag extras matters: each value repeats its own
                    // key.
                    intent.putExtra("keyClose", "keyClose");
                    if (atMessageBean.getReview().getBookList() != null) {
                        intent.putExtra("booklist","booklist");
                    }
                    JumpUtils.toActivity(context, intent, BookCommentDetailActivity.class);
                }
            }
        });

        // unread items are marked with a point next to the publish time
        if (position < pointCount) {
            holder.getPublish_time().setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(context,
                    R.mipmap.point),null);
            holder.getPublish_time().setCompoundDrawablePadding(DisplayUtils.dip2px(4));
        } else {
            // The drawable must be cleared because holders are recycled. Without this, a read row
            // could keep the point from an earlier unread binding.
            holder.getPublish_time().setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        // Skin is applied after all views are set, matching the null-item path.
        SkinManager.with(viewHolder.itemView).applySkin(true);
    }

    /**
     * This only stores the count. Rows already on screen keep or lack their point until they are
     * bound again.
     */
    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * Views are looked up lazily on the first getter call and then cached in the public fields.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder<AtMessageBean> {

        public AuthorLevelView layout_author_level;
        public TextView tv_content;
        public TextView author_name;
        public TextView publish_time;
        public ImageView author_image;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public AuthorLevelView getLayout_author_level() {
            if (isNeedNew(layout_author_level)){
                layout_author_level = (AuthorLevelView) findViewById(R.id.layout_author_level);
            }
            return layout_author_level;
        }

        public TextView getTv_content() {
            if (isNeedNew(tv_content)){
                tv_content = (TextView) findViewById(R.id.tv_content);
            }
            return tv_content;
        }

        public TextView getAuthor_name() {
            if (isNeedNew(author_name)){
                author_name = (TextView) findViewById(R.id.author_name);
            }
            return author_name;
        }

        public TextView getPublish_time() {
            if (isNeedNew(publish_time)){
                publish_time = (TextView) findViewById(R.id.publish_time);
            }
            return publish_time;
        }

        public ImageView getAuthor_image() {
            if (isNeedNew(author_image)){
                author_image = (ImageView) findViewById(R.id.author_image);
            }
            return author_image;
        }
    }
}
