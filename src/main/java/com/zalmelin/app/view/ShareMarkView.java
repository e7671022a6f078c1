/*
 * Renders a shared comment card with an avatar, the comment text with mentions coloured, and a row
 * of tags, all through data binding, and can capture its contents area as a bitmap. Each
 * constructor inflates the share_mark layout into this view. refreshView fills the card from a
 * ShareCommentMode. viewShot needs the view to have been laid out, because it returns null while
 * the contents view has zero width or height.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.databinding.ShareMarkBinding;
import com.zalmelin.app.model.ShareCommentMode;
import com.zalmelin.app.utils.AbImageUtil;
import com.zalmelin.app.utils.AppUtils;

import java.util.List;

public class ShareMarkView extends LinearLayout implements ViewBitmapSave{

    /**
     * Set by initView from each constructor, so it is non-null once construction ends.
     */
    ShareMarkBinding binding;

    public ShareMarkView(Context context) {
        super(context);
        initView();
    }

    public ShareMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToParent is true, so the layout's root is added as a child of this LinearLayout.
        binding = DataBindingUtil.inflate(inflater, R.layout.share_mark, this, true);
    }

    public void refreshView(ShareCommentMode mode) {
        // A null model leaves whatever an earlier call displayed.
        if (mode == null) return;
        binding.setMode(mode);
        AppUtils.setDefaultPhoto(getContext(), "", mode.getIcon(), binding.iconLeft, null);
        AtUtils.analyzeAtColorContent2Show(getContext(), binding.comment, mode.getReContent());

        List<ShareCommentMode.TagsBean> tags = mode.getTags();
        // Old tag views are cleared first so repeated refreshes don't pile up; with null or empty
        // tags the row stays empty.
        binding.tags.removeAllViews();
        if(tags==null||tags.size()<=0){
            return;
        }
        for(ShareCommentMode.TagsBean tag:tags){
            TextView textView = new TextView(getContext());
            // The single-argument setTextSize is in sp units.
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.color_707376));
            textView.setText(tag.getName());
            // Padding on the right only, 6dp, spaces each tag from the next one.
            textView.setPadding( 0, 0, AbImageUtil.dp2px(getContext(), 6), 0);
            binding.tags.addView(textView);
        }
    }

    @Override
    public Bitmap viewShot() {
        if (binding.contents == null) {
            return null;
        }
        // Bitmap.createBitmap throws for a zero dimension, so an unlaid-out view yields null
        // instead.
        if (binding.contents.getWidth() == 0 || binding.contents.getHeight() == 0){
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel; for example, 1080 × 1500 is about 6.5 MB.
        Bitmap screenshoot = Bitmap.createBitmap(binding.contents.getWidth(), binding.contents.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshoot);

        // On API 11 and above the view is re-measured at its current size and only a layout is
        // requested, so drawing uses the current positions. Below that it is measured without
        // limits and laid out at its natural size, but the bitmap keeps the earlier size, so
        // anything larger is cropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            binding.contents.measure(
                    View.MeasureSpec.makeMeasureSpec(binding.contents.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(binding.contents.getHeight(), View.MeasureSpec.EXACTLY));
            binding.contents.requestLayout();
        } else {
            binding.contents.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            binding.contents.layout(0, 0, binding.contents.getMeasuredWidth(),
                    binding.contents.getMeasuredHeight());
        }

        // A new ARGB bitmap starts transparent, so the white fill gives the see-through parts of
        // the capture a white background.
        Paint paint =new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, screenshoot.getWidth(), screenshoot.getHeight(), paint);
        binding.contents.draw(canvas);
        return  screenshoot;
    }
}
