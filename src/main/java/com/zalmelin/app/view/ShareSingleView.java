/*
 * Builds a share card from a data-bound layout, fills it with the current user's avatar and
 * nickname plus a share model's tags and text, and renders the inner contents view into a bitmap.
 * refreshView pushes the data into the binding and viewShot draws whatever the contents view shows
 * at that moment, so refreshView has to run first for the picture to hold the data. viewShot
 * returns null while the contents view has no width or height, which is the case before it has
 * been laid out.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.booklibrary.reader.callback.Callback;
import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.databinding.SinglePicShareBinding;
import com.zalmelin.app.model.ShareSingleMode;
import com.zalmelin.app.utils.AbImageUtil;
import com.zalmelin.app.utils.AppUtils;

import java.util.List;

public class ShareSingleView extends LinearLayout implements ViewBitmapSave{

    /**
     * Created by initView in every constructor. Every later method reaches the child views through
     * it.
     */
    SinglePicShareBinding binding;
    public ShareSingleView(Context context) {
        super(context);
        initView();
    }

    public ShareSingleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareSingleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, the inflated layout becomes a child of this LinearLayout
        // instead of replacing it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.single_pic_share,
                this,
                true);

    }

    /**
     * A null mode returns at once and keeps whatever an earlier call showed. Avatar and nickname
     * come from UserDao's current user on each call, not from mode.
     */
    public void refreshView(ShareSingleMode mode, Callback yes){
        if(mode==null)return;
        AppUtils.setDefaultPhoto(getContext(),UserDao.getCurrentUser().getSex(),UserDao.getCurrentUser().getIcon(),binding.iconLeft,null);
        binding.shareUserName.setText(UserDao.getCurrentUser().getNickname());

        List<ShareSingleMode.TagsBean> tags = mode.getTags();
        // Old tag views are cleared first, so calling refreshView again does not stack the new
        // tags behind the earlier ones.
        binding.tags.removeAllViews();
        if(tags!=null&&tags.size()>0){
            binding.tags.setVisibility(VISIBLE);
            for (ShareSingleMode.TagsBean tag : tags) {
                TextView mTagTx = new TextView(getContext());
                mTagTx.setTextSize(14.0f);
                mTagTx.setTextColor(getResources().getColor(R.color.color_707376));
                mTagTx.setText(tag.getName());
                // Only right padding (6dp) is set, which leaves a gap between neighbouring tags in
                // the row.
                mTagTx.setPadding(0,0, AbImageUtil.dp2px(getContext(),6),0);
                binding.tags.addView(mTagTx);
            }
        }
        else{
            binding.tags.setVisibility(GONE);
        }

        /**
         * 内容过长时截断
         */
        if (!TextUtils.isEmpty(mode.getContent()) && mode.getContent().length() > 5000) {
            // The truncation is written back into the caller's mode object. For example, content
            // of 6200 characters becomes its first 5000 characters, both in the binding and in
            // mode.
            mode.setContent(mode.getContent().substring(0, 5000));
        }

        // Layout expressions read the model and callback from here, so the shown text and tap
        // handling follow whatever these two setters receive.
        binding.setMode(mode);
        binding.setCallBack(yes);
    }

    @Override
    public Bitmap viewShot() {
        if(binding.contents==null)return null;
        Bitmap returnedBitmap;
        // A zero width or height means contents has not been laid out yet. Bitmap.createBitmap
        // rejects zero sizes, so null is returned instead.
        if (binding.contents.getWidth() != 0 && binding.contents.getHeight() != 0) {
            //创建一个空视图大小的位图
            returnedBitmap = Bitmap.createBitmap(binding.contents.getWidth(), binding.contents.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            return null;
        }
        Canvas canvas = new Canvas(returnedBitmap);
        // getX and getY exist only from API 11. Older releases measure unconstrained and lay out
        // at the origin, while newer ones remeasure at the current exact size and keep the current
        // position.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            binding.contents.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            binding.contents.layout(0, 0, binding.contents.getMeasuredWidth(), binding.contents.getMeasuredHeight());
        } else {
            binding.contents.measure(
                    View.MeasureSpec.makeMeasureSpec(binding.contents.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(binding.contents.getHeight(), View.MeasureSpec.EXACTLY));
            binding.contents.layout((int) binding.contents.getX(), (int) binding.contents.getY(),
                    (int) binding.contents.getX() + binding.contents.getMeasuredWidth(),
                    (int) binding.contents.getY() + binding.contents.getMeasuredHeight());

        }

        // The ARGB_8888 bitmap starts out transparent, so it is painted white first and
        // transparent parts of contents come out white.
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, returnedBitmap.getWidth(), returnedBitmap.getHeight(), paint);
        binding.contents.draw(canvas);
        return returnedBitmap;
    }
}
