/*
 * Builds a card for a forum post reply so it can be shared as an image. update fills in the
 * replier's avatar and nickname, the reply text parsed by AtEmojiHelper, and the post's title,
 * topics and cover. viewShot draws the contents area onto a white bitmap. The one- and
 * two-argument constructors pass null attrs and style 0 to the three-argument one, so initView
 * runs exactly once for each instance.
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

import com.zalmelin.app.R;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.databinding.SharePostCommentLayoutBinding;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.help.AtEmojiHelper;

import java.util.List;

/**
 * 描述: 帖子评论装饰页
 */
public class SharePostCommentView extends LinearLayout implements ViewBitmapSave {

    /**
     * Set by initView during construction; every later call relies on it.
     */
    private SharePostCommentLayoutBinding binding;
    public SharePostCommentView(Context context) {
        this(context, null);
    }

    public SharePostCommentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharePostCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToParent is true, so the inflated root becomes a child of this layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.share_post_comment_layout, this, true);
    }


    public void update(PostReplyItemBean bean) {
        // A null bean is ignored, but its user is dereferenced without a check, so any bean passed
        // in must carry a user.
        if (bean == null) return;
        User user = bean.getUser();
        AppUtils.setDefaultPhoto(getContext(), user.getSex(), user.getIcon(), binding.iconLeft, null);
        binding.itemUserName.setText(user.getNickname());
        AtEmojiHelper.parsePostComment(getContext(), binding.comment, bean.getReplyContent());

        binding.tvBooklistName.setText(bean.getTitle());
        List<TopicBean> topics = bean.getTopic();
        if (topics != null) {
            // Each topic is wrapped in # and followed by two spaces: for example, topics a and b
            // give "#a#  #b#  ", trailing spaces included. An empty list gives "".
            StringBuilder builder = new StringBuilder();
            for (TopicBean topicBean : topics) {
                builder.append("#");
                builder.append(topicBean.getTopic());
                builder.append("#");
                builder.append("  ");
            }
            binding.tvBooklistInfo.setText(builder.toString());
        } else {
            binding.tvBooklistInfo.setText("");
        }

        // With a null or empty address the cover is INVISIBLE and keeps its slot; otherwise
        // loading starts and the cover is shown.
        if (TextUtils.isEmpty(bean.getImageAddr())) {
            binding.ivBooklistCover.setVisibility(INVISIBLE);
        } else {
            ImageHelper.load(getContext(), bean.getImageAddr(), binding.ivBooklistCover);
            binding.ivBooklistCover.setVisibility(VISIBLE);
        }
    }

    @Override
    public Bitmap viewShot() {
        if (binding.contents == null) {
            return null;
        }
        // Returns null before the first layout, because a zero-sized bitmap cannot be created.
        if (binding.contents.getWidth() == 0 || binding.contents.getHeight() == 0){
            return null;
        }
        Bitmap screenshoot = Bitmap.createBitmap(binding.contents.getWidth(), binding.contents.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshoot);

        // From API 11 the view is re-measured at its current size and only a layout is requested.
        // Below that it is laid out at its unconstrained measured size, while the bitmap keeps the
        // earlier size.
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

        // The white fill goes under the drawing, since the ARGB bitmap starts transparent.
        Paint paint =new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, screenshoot.getWidth(), screenshoot.getHeight(), paint);
        binding.contents.draw(canvas);
        return  screenshoot;
    }
}
