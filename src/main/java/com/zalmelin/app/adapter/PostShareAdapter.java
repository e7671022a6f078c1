/*
 * Builds a shareable post view: a header with the author, the title, the sharing user and topic
 * tags, then one row per PostReadBean, then a footer. getItemCount adds two to the list size, so
 * list items sit at adapter positions 1 to size and are read with position-1. getItemViewType
 * picks the row kind from the position and the bean type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder dispatches on the holder class to the binding helpers before
 * applying the skin. Image rows are sized against the screen width minus 80dp, computed once in
 * the constructor.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.databinding.ShareBookendFootBinding;
import com.zalmelin.app.databinding.SharePostHeadBinding;
import com.zalmelin.app.model.PostReadBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AbImageUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.ScreenUtils;
import com.zalmelin.app.view.PostReadTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class PostShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater layoutInflater;
    PostBean postBean;
    /**
     * Body items, kept as the caller's list; adapter position p shows list index p-1.
     */
    List<PostReadBean> list;
    /**
     * Text color resolved once and passed to every text row.
     */
    int color;
    /**
     * Pixel width available to images, screen width less 80dp; image heights are scaled down to
     * fit it.
     */
    private float width;
    public PostShareAdapter(Context context, PostBean postBean, List<PostReadBean> list) {
        this.context = context;

        layoutInflater = LayoutInflater.from(context);
        this.postBean = postBean;
        this.list = list;
        this.color = context.getResources().getColor(R.color.blue_2e9ffff);
        this.width = ScreenUtils.getScreenWidth(context)- DisplayUtils.dip2px(80);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType values come from getItemViewType: 0 header, 1 text, 2 image, 3 footer; any
        // other value yields null.
        switch (viewType) {
            case 0:
                SharePostHeadBinding headBinding = DataBindingUtil.inflate(layoutInflater, R.layout.share_post_head, parent, false);
                return new HeaderViewHolder(headBinding);
            case 1:
                return new PostTextViewHolder(layoutInflater.inflate(R.layout.post_read_share_tv, parent, false));
            case 2:
                return new ImageViewHolder(layoutInflater.inflate(R.layout.activity_post_image_share_item, parent, false));
            case 3:
                ShareBookendFootBinding footBinding = DataBindingUtil.inflate(layoutInflater, R.layout.share_bookend_foot, parent, false);
                return new FootViewHolder(footBinding);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatching on the holder class means each row is bound by its own kind; the footer only
        // has its ll container hidden.
        if (holder instanceof HeaderViewHolder ) {
            setHeaderView((HeaderViewHolder) holder);

        }else if (holder instanceof FootViewHolder) {
            ((FootViewHolder)holder).binding.ll.setVisibility(View.GONE);

        }else if (holder instanceof ImageViewHolder) {
            bindPostImage((ImageViewHolder)holder,position);

        }else if (holder instanceof PostTextViewHolder) {
            bindPostText((PostTextViewHolder) holder, position);

        }
        // The skin is applied to every row after its content is set, whichever branch ran.
        SkinManager.with(holder.itemView).applySkin(true);
    }

    private void bindPostImage(final ImageViewHolder holder, int position) {
        // position-1 skips the header, which holds adapter position 0.
        Object object = list.get(position-1);
        if (object instanceof PostReadBean) {
            final PostReadBean postReadBean = (PostReadBean)object;
            // Only type 11 gets sized and loaded; any other non-10 type reaches here through
            // getItemViewType and leaves the image view as it is.
            if (postReadBean.getType() == 11) {
                // Without both dimensions the view keeps its current height.
                if(postReadBean.getHeight()>0 && postReadBean.getWidth()>0){
                    ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
                    // rate compares image width to available width: with 600px available, a
                    // 1200x800 image gives rate 2 and height 400, while a 300x200 image gives 0.5
                    // and keeps height 200.
                    float rate = postReadBean.getWidth()/width;
                    if (rate<=1) {
                        layoutParams.height =   postReadBean.getHeight();
                    }else {
                        layoutParams.height = (int) (postReadBean.getHeight()/rate);
                    }

                    // Setting the params again makes the view pick up the new height.
                    holder.iv.setLayoutParams(layoutParams);
                }
                // Glide decodes the path as a bitmap into the row's image view; both overrides
                // defer to the target's default handling.
                Glide.with(context).load(postReadBean.path).asBitmap().into(new BitmapImageViewTarget(holder.iv) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            }
        }

    }

    private void bindPostText(final PostTextViewHolder holder, int position) {
        // Same position-1 mapping as image rows, past the header.
        Object object = list.get(position-1);
        if (object instanceof PostReadBean) {
            final PostReadBean postReadBean = (PostReadBean)object;
            ((PostReadTextView)holder.itemView).setText(postReadBean, color);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra slots for header and footer, so an empty list still shows 2 items.
        return list.size() + 2;
    }

    // 0: header, 1: text, 2: image, 3: footer
    @Override
    public int getItemViewType(int position) {
        // With 3 beans, position 0 is the header, 1 to 3 are body rows and 4 is the footer.
        if (position == 0) {
            return 0;
        }else if (position == list.size()+1) {
            return 3;
        }else {
            PostReadBean postReadBean  = list.get(position-1);
            // Type 10 selects the text layout; every other type gets the image layout.
            if (postReadBean.getType() == 10) {
                return 1;
            }else {
                return 2;
            }
        }
    }

    /**
     * Fills the header from postBean and the current user; called on every header bind.
     */
    public void setHeaderView(final HeaderViewHolder holder) {

        AppUtils.setDefaultPhoto(context, postBean.getSex(), postBean.getIcon(), holder.binding.iconLeft, null);
        holder.binding.bookAuthorName.setText(postBean.getNickname());
        holder.binding.bookName.setText(postBean.getTitle());

        AppUtils.setDefaultPhoto(context, UserDao.getCurrentUser().getSex(), UserDao.getCurrentUser().getIcon(), holder.binding.iconLeft, null);
        holder.binding.shareUserName.setText(UserDao.getCurrentUser().getNickname());

        // Existing tag views are cleared, then a tag view is added for each topic.
        holder.binding.tags.removeAllViews();
        for (TopicBean topicBean: postBean.getTopic()) {
            TextView textView = new TextView(context);
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.color_707376));
            // Each tag shows "#" before the topic text, with 10dp right padding separating it from
            // the next tag.
            textView.setText("#"+ topicBean.getTopic());
            textView.setPadding(0, 0, AbImageUtil.dp2px(context, 10),0);
            holder.binding.tags.addView(textView);

        }
    }


    /**
     * The header keeps its data binding so views are reached through generated fields.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public SharePostHeadBinding binding;
        public HeaderViewHolder(SharePostHeadBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * The footer keeps its data binding so onBindViewHolder can reach ll.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        ShareBookendFootBinding binding;
        public FootViewHolder(ShareBookendFootBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


    /**
     * Holds no fields; bindPostText casts itemView itself to PostReadTextView, so the root of
     * post_read_share_tv must be that view.
     */
    class PostTextViewHolder extends RecyclerView.ViewHolder {

        public PostTextViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * The image view is looked up once so bindPostImage can resize and load into it directly.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);


        }
    }
}
