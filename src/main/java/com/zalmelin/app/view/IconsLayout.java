/*
 * Renders a row of small circular user avatars inside an inflated view_icons layout and reports
 * taps by list position. setUsers rebuilds the row from scratch on each call. It loads each avatar
 * through Picasso or falls back to a sex-based default image, and records in isOut whether the
 * list was cut short. The OnIconClickListener field is read only at tap time, so it may be set
 * before or after setUsers.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class IconsLayout extends LinearLayout {
    private boolean isOut = false;
    private LinearLayout linearLayout;
    private Context context;
    OnIconClickListener onIconClickListener;

    public IconsLayout(Context context) {
        super(context);
    }

    public IconsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Inflating with attachToRoot true places view_icons inside this layout, so linearLayout is
     * found among this view's own children.
     */
    public IconsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_icons, this, true);
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);

    }

    /**
     * Clears the previous avatars first, so a null or empty list leaves the row empty while isOut
     * keeps its earlier value. Each icon is added before the index check, so the loop stops after
     * index 10. A 15-user list shows 11 avatars and sets isOut true, while a 10-user list shows
     * all 10 and leaves isOut false.
     */
    public void setUsers(ArrayList<User> list) {

        linearLayout.removeAllViews();

        if(list != null && list.size() > 0){
            DisplayUtil.getScreenWidth();
            for (int i = 0; i < list.size(); i++) {
                final User user = list.get(i);
                CircleImageView circleImageView = new CircleImageView(context);
                // Any non-default skin draws the avatars at 70 percent opacity.
                if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
                    circleImageView.setAlpha(0.7f);
                }
                circleImageView.setBorderColor(Color.parseColor("#dfe2e6"));
                circleImageView.setBorderWidth(2);
                // Each avatar is 20 dp square with 3 dp margins on each side, so it takes 26 dp of
                // row width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)DisplayUtil.dpToPx(20), (int)DisplayUtil.dpToPx(20));
                layoutParams.leftMargin = (int)DisplayUtil.dpToPx(3);
                layoutParams.rightMargin = (int)DisplayUtil.dpToPx(3);
                circleImageView.setLayoutParams(layoutParams);
                // position is copied into a final local so each click handler reports its own
                // index, which matches the user's index in the list passed in.
                final int position = i;
                circleImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onIconClickListener != null) {
                            onIconClickListener.iconClick(position);
                        }
                    }
                });


                // Valid URLs are loaded resized to a 20 dp square, with the sex-based default
                // shown on error; invalid URLs get the default directly. Sex "M" picks the boy
                // image, and any other value picks the girl image.
                if (AppUtils.isImageUrlValid(user.getIcon())) {
                    int zoomValue = DisplayUtils.dip2px(20);
                    RequestCreator creator = Picasso.with(context)
                            .load(user.getIcon())
                            .resize(zoomValue, zoomValue);
                    creator.error(
                                    user.getSex().equals("M") ? R.mipmap.boy_normal :
                                            R.mipmap.girl_normal
                            )
                            .into(circleImageView);
                } else {
                    circleImageView.setImageDrawable(ContextCompat.getDrawable(context,
                            user.getSex().equals("M") ? R.mipmap.boy_normal :
                                    R.mipmap.girl_normal));
                }


                linearLayout.addView(circleImageView);
                if (i > 9) {
                    isOut = true;
                    break;
                } else {
                    isOut = false;
                }
            }
        }

        postInvalidate();
    }


    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    /**
     * True only when the last non-empty setUsers call had more than 10 users; setOut lets callers
     * override it.
     */
    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean out) {
        isOut = out;
    }

    /**
     * 点击头像监听
     */
    public interface OnIconClickListener {
        /**
         * position is the index into the list last given to setUsers.
         */
        void iconClick(int position);
    }
}
