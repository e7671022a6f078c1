/*
 * Turns a post's content into a list and captures that list as a bitmap for sharing. refreshView
 * splits the content and images into PostReadBean rows sized to the screen width minus 80dp, then
 * installs a FullyLinearLayoutManager and a PostShareAdapter on the RecyclerView. viewShot
 * captures the RecyclerView itself, so it works only after that list has been laid out with a
 * non-zero size.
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

import com.app.booklibrary.utils.PostParseUtils;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.PostShareAdapter;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.databinding.BookendPicShareBinding;
import com.zalmelin.app.model.PostReadBean;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 描述:  帖子
 */
public class SharePostView extends LinearLayout implements ViewBitmapSave{

    /**
     * Filled from bookend_pic_share by initView, which each constructor calls.
     */
    BookendPicShareBinding binding;

    public SharePostView(Context context) {
        super(context);
        initView();
    }

    public SharePostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SharePostView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.bookend_pic_share, this, true);
    }

    public void refreshView(PostBean postBean) {
        if (postBean == null) return;
        // The row width is the screen width minus 80dp. For example, on a 1080 px screen where
        // dip2px(80) is 240, the rows are built for 840 px.
        ArrayList<PostReadBean> readbeans = PostParseUtils.transformReader(postBean.getContent(),
                ScreenUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(80), postBean.getImages());
        // Each call installs a new layout manager and adapter, replacing the previous ones.
        binding.recyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        binding.recyclerview.setAdapter(new PostShareAdapter(getContext(), postBean, readbeans));
    }

    @Override
    public Bitmap viewShot() {
        if (binding.recyclerview == null) {
            return null;
        }
        View view = binding.recyclerview;
        // Zero width or height means no layout yet, and createBitmap would throw, so null is
        // returned.
        if (view.getWidth() == 0 || view.getHeight() == 0){
            return null;
        }
        Bitmap screenshoot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshoot);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
            // From API 11 the view is laid out again at its current position; getX and getY
            // include any translation, and the size is the exact measured one.
            view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        } else {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(),
                    view.getMeasuredHeight());
        }

        Paint paint =new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, screenshoot.getWidth(), screenshoot.getHeight(), paint);
        // draw paints in the view's own coordinates, so its position in the parent doesn't shift
        // the captured image.
        view.draw(canvas);
        return  screenshoot;
    }
}
