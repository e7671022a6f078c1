/*
 * Shows a full-width popup with one promotional image, loaded through Glide, and a cancel image
 * over a surrounding layout, while the host activity's window is faded. The constructor inflates
 * and configures the popup, lowers the activity window's alpha and starts the image load;
 * dismiss() releases the image and puts the alpha back. The caller passes one click listener that
 * is attached to all three views, so it must tell them apart by the clicked view.
 */
package com.zalmelin.app.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ActivitiesPopupWindow extends PopupWindow {

    private ImageView iv_activities;
    private ImageView iv_cancel;
    private View view;
    private RelativeLayout rl_praent;
    private Activity context;

    /**
     * imgUrl must be non-null because endsWith is called on it; the popup stays hidden until the
     * caller uses one of PopupWindow's show methods.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ActivitiesPopupWindow(final Activity context, String imgUrl, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.activities_layout, null);
        iv_activities = (ImageView) view.findViewById(R.id.iv_activities);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        rl_praent = (RelativeLayout) view.findViewById(R.id.rl_praent);
        // 导入布局
        this.setContentView(view);
        // 设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可触
        this.setFocusable(true);
        // 设置背景透明
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        this.setBackgroundDrawable(dw);

        // This alpha applies to the whole activity window behind the popup, not to the popup, and
        // stays at 0.5 until dismiss() restores it to 1.
        final WindowManager.LayoutParams wl = context.getWindow().getAttributes();
        wl.alpha = 0.5f;//0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(wl);
        Drawable placeholder = ContextCompat.getDrawable(context, R.mipmap.cover_placeholder_340);
        // Only these two spellings count as GIF, so a URL ending in ".Gif" is loaded as a still
        // image; GIFs keep their source data in Glide's disk cache.
        if (imgUrl.endsWith(".gif")||imgUrl.endsWith(".GIF")) {
            Glide.with(context).load(imgUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(placeholder).into(iv_activities);
        } else {
            Glide.with(context).load(imgUrl).error(placeholder).into(iv_activities);
        }

        iv_activities.setOnClickListener(onClickListener);
        iv_cancel.setOnClickListener(onClickListener);
        rl_praent.setOnClickListener(onClickListener);
    }

    @Override
    public void dismiss() {
        // The view's pending load is cleared and Glide's memory cache emptied before the popup
        // closes and the activity window's alpha is restored.
        Glide.clear(iv_activities);
        Glide.get(context).clearMemory();
        super.dismiss();
        final WindowManager.LayoutParams wl = context.getWindow().getAttributes();
        wl.alpha = 1f;//0.0-1.0
        context.getWindow().setAttributes(wl);
    }
}
