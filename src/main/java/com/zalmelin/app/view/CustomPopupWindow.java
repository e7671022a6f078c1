/*
 * The Builder collects a context, layout id, size, focus, outside-touch and dim settings. The
 * constructor inflates the layout with no parent and wraps it in one PopupWindow. When a dim
 * activity is set, it dims that activity's window at once and restores alpha 1 on dismiss.
 * showAtLocation, getItemView and dismiss then act on that popup.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup built from a layout through its Builder; while it shows, the activity behind can be
 * dimmed.
 */
public class CustomPopupWindow {
    private final PopupWindow mPopupWindow;
    private final View contentView;
    private final Context mContext;

    private CustomPopupWindow(final Builder builder) {
        mContext = builder.context;
        // setContext and setContentView must have been called. A null root means layout params on
        // the layout's root element are ignored, and width and height stay 0 unless set.
        contentView = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.fouse);
        mPopupWindow.setOutsideTouchable(builder.outsideCancel);
        // A background, even a transparent one, is needed for outside touches to dismiss the popup
        // on older platforms.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (builder.alphaActivity != null) {
            // Dimming starts here at construction, not when the popup is shown.
            setAlpha(builder.alphaActivity, builder.alpha);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAlpha(builder.alphaActivity, 1f);
                }
            });
        }
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window alpha runs from 0 (invisible) to 1 (opaque); e.g. 0.5 shows the activity at half
        // strength behind the popup.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Shows the popup over the window of the activity whose layout is given.
     */
    public CustomPopupWindow showAtLocation(int rootViewId, int gravity, int x, int y) {
        // Anchors to the decor view of the context when it is an Activity; rootViewId is not read,
        // and any other context leaves the popup unshown.
        if (mContext instanceof Activity) {
            mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), gravity, x, y);
        }
        return this;
    }

    public View getItemView(int viewId) {
        return contentView.findViewById(viewId);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class Builder {
        private Context context;
        private int contentViewId;
        private int width;
        private int height;
        private boolean fouse;
        private boolean outsideCancel;
        private Activity alphaActivity;
        private float alpha = 1f;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFouse(boolean fouse) {
            this.fouse = fouse;
            return this;
        }

        public Builder setOutSideCancel(boolean outsideCancel) {
            this.outsideCancel = outsideCancel;
            return this;
        }

        public Builder setBackGroudAlpha(Activity activity, float alpha) {
            this.alphaActivity = activity;
            this.alpha = alpha;
            return this;
        }

        public CustomPopupWindow builder() {
            return new CustomPopupWindow(this);
        }
    }
}
