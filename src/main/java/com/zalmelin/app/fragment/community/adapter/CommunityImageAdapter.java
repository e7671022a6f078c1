/*
 * Binds image items into CommonAdapter rows: each row's ImageView is forced to one shared height,
 * and the picture is loaded with Glide from the item's URL. convert hands straight to updateData,
 * which fixes the height and then loads the image or clears the view.
 */
package com.zalmelin.app.fragment.community.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.base.adapter.CommonAdapter;
import com.zalmelin.app.base.adapter.ViewHolder;
import com.zalmelin.app.bean.community.ImageTypeBean;
import com.zalmelin.app.view.explosionfield.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.List;

public class CommunityImageAdapter extends CommonAdapter<ImageTypeBean> {
    /**
     * Default row height of 110dp in pixels. setImageHeight replaces it for rows bound afterwards.
     */
    private int imageHeight = Utils.dp2Px(110);

    public CommunityImageAdapter(Context context, List<ImageTypeBean> datas, int 布局内容) {
        super(context, datas, 布局内容);

    }

    /**
     * 0 is ignored, so the previous height stays.
     */
    public void setImageHeight(int imageHeight) {
        if (imageHeight == 0)
            return;
        this.imageHeight = imageHeight;
    }

    @Override
    public void convert(final ViewHolder holder, final ImageTypeBean item, final int position) {
        updateData(position, item, holder);

    }

    class LoadTarget extends SimpleTarget<File> {
        private int position;
        private ImageTypeBean imageTypeBean;
        private ViewHolder holder;

        LoadTarget(int position, ImageTypeBean imageTypeBean, ViewHolder holder) {
            this.position = position;
            this.imageTypeBean = imageTypeBean;
            this.holder = holder;
        }

        @Override
        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
            if (resource != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the file's header is decoded, which fills outMimeType without allocating a
                // bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resource.getPath(), options);
                imageTypeBean.setType(options.outMimeType);
                imageTypeBean.setDownLoad(true);
                imageTypeBean.setPath(resource.getPath());
                updateData(position, imageTypeBean, holder);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            imageTypeBean.setType("image/jpeg");
            imageTypeBean.setPath(imageTypeBean.getUrl());
            imageTypeBean.setDownLoad(true);
            updateData(position, imageTypeBean, holder);
        }
    }

    private void updateData(final int position, ImageTypeBean item, ViewHolder holder) {
        ImageView imageView = (ImageView) holder.getView(R.id.image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The params are reassigned only when the height differs, which avoids a layout pass on
        // rows that are already right.
        if (layoutParams.height != imageHeight) {
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }
        // An empty URL clears the ImageView so it does not show a previous item's picture.
        if(!TextUtils.isEmpty(item.getUrl())){

            // A failed load shows the ic_post_image_error drawable.
            Glide.with(mContext)
                    .load(item.getUrl())
                    .error(R.drawable.ic_post_image_error)
                    .into(imageView);
        } else {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }

    }
}
