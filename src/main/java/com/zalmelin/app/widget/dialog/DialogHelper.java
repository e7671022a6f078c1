/*
 * Shows any content view in a transparent Dialog placed at the centre or an edge of the screen, or
 * next to an anchor view, with slide or scale animations. ViewLocation turns the anchor's geometry
 * into the window's x and y, and AnimHelper builds the in and out animators once the content
 * height is known. Both depend on the one-time layout listener registered at construction, so
 * positioning and the first in animation happen after the first layout, not at the show call.
 * dissmiss ends through the out animation, while dissmissNow skips it.
 */
package com.zalmelin.app.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.zalmelin.app.R;

public class DialogHelper {
    private static final String TAG = "DialogHelper";
    /**
     * Pixels, or 0 when the platform has no status_bar_height resource; taken off every anchor's
     * screen y.
     */
    private int statusBarHeight;
    private DissMissDialog dialog;
    private ViewLocation viewLocation;
    /**
     * Taken from the window once; setW, setH and setDimAmount only change this object, and
     * setAttributes is called only in autoAdjustSize, which runs only when an anchor is set.
     */
    private WindowManager.LayoutParams lp;
    private Window dialogWindow;
    private int contentViewH;
    private int contentViewW;
    private AnimHelper animHelper;
    private int screenWidth;
    private int screenHeight;
    protected Context context;
    protected View contentView;

    public DialogHelper(Context context, View contentView) {
        init(context, contentView);
    }

    public DialogHelper(Context context, int layoutId) {
        this(context, View.inflate(context, layoutId,null));
    }

    private void init(Context context, View contentView) {
        this.context = context;
        initScreenWidth(context);
        statusBarHeight = getStatusBarHeight(context);
        viewLocation = new ViewLocation();
        this.contentView = contentView;
        dialog = new DissMissDialog(context, R.style.Transparent);
        dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.setContentView(contentView);
        conputeContentView();
        // One AnimHelper is shared by the dialog, which uses it on dismiss, and by this helper,
        // which uses it on show and on gravity changes.
        animHelper = new AnimHelper().setContentView(contentView).setDialog(dialog);
        dialog.setAnimHelper(animHelper);
    }

    private void initScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    @SuppressWarnings("deprecation")
    private void conputeContentView() {
        // The size is only known after the first layout. The listener removes itself so it runs
        // once, then records the size, builds the animations, positions the window next to the
        // anchor when one is set and starts the in animation.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                contentViewW = contentView.getWidth();
                contentViewH = contentView.getHeight();
                animHelper.setContentViewH(contentViewH);
                Log.d(TAG, "contentViewH:" + contentViewH + "contentViewW" + contentViewW);
                viewLocation.updateLocation(true);
            }
        });
    }

    public void setAlp(int alp) {
        lp.alpha = alp;
    }

    public void setDimAmount(float dimAmount) {
        lp.dimAmount = dimAmount;
    }

    public DialogHelper setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return this;
    }

    private void startAnim() {
        animHelper.showAnimationIn();
    }

    /**
     * Values are pixels or LayoutParams constants such as WRAP_CONTENT; dip2px converts from dp.
     */
    public DialogHelper setWH(int w, int h) {
        return setW(w).setH(h);
    }

    public DialogHelper setW(int w) {
        this.lp.width = w;
        return this;
    }

    public DialogHelper setH(int h) {
        this.lp.height = h;
        return this;
    }


    /**
     * Uses window gravity to place the dialog and marks the animation as relative to the screen:
     * BOTTOM slides in from below, TOP from above, and CENTER scales vertically from 0 to 1.
     */
    public DialogHelper setLocationWithRoot(int location) {
        dialogWindow.setGravity(location);
        animHelper.setGravity(location, true);
        return this;
    }

    /**
     * LEFT|TOP window gravity makes lp.x and lp.y offsets from the top-left. location takes
     * Gravity flags: TOP puts the content above the anchor and BOTTOM below it, LEFT or RIGHT
     * lines up that edge, and otherwise it is centred; offsets are in pixels.
     */
    public DialogHelper setLocationWithView(View view, int location, int offsetX, int offsetY) {
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        viewLocation.set(view, location, offsetX, offsetY);
        animHelper.setGravity(location,false);
        return this;
    }

    /**
     * Places the content below the anchor, centred horizontally, with no offset.
     */
    public DialogHelper setLocationWithView(View view) {
        return setLocationWithView(view, Gravity.BOTTOM);
    }

    public DialogHelper setLocationWithView(View view, int location) {
        return setLocationWithView(view, location, 0, 0);
    }

    /**
     * Before the first layout, the layout listener starts the in animation instead of this call; a
     * dialog that is already showing is left untouched.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            if (viewLocation.isContentViewInit()) {
                startAnim();
            }
        }
    }

    public void dissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dissmissNow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dissmissDialog();
        }
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which is cast to
     * 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Dialog.cancel ends by calling dismiss, so closing with the back key also goes through the
     * out animation.
     */
    private static class DissMissDialog extends Dialog {

        private AnimHelper animHelper;

        public DissMissDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        public void setAnimHelper(AnimHelper helper) {
            animHelper = helper;
        }

        /**
         * With an AnimHelper set, this starts the out animation, and the window closes when that
         * animation ends, or at once when there is none. dissmissDialog closes it at once.
         */
        @Override
        public void dismiss() {
            if (animHelper != null) {
                animHelper.showAnimationOut();
            } else {
                dissmissDialog();
            }
        }

        /**
         * The only route to the real Dialog.dismiss: used by the out animator's end listener, by
         * AnimHelper when it has no out animator, and by dissmissNow.
         */
        public void dissmissDialog() {
            super.dismiss();
        }
    }

    /**
     * Positioning needs both an anchor and the measured content size, and whichever of the two
     * arrives last triggers it.
     */
    private class ViewLocation {
        private int[] location = new int[2];
        private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        private boolean isContentViewInit;
        private boolean hasAnchor;
        private int offsetX = 0;
        private int offsetY = 0;
        private int width;
        private int hight;
        private int updateX;
        private int updateY;

        public void set(View view, int gravity, int offsetX, int offsetY) {
            // The anchor's position is read only now, so if the anchor moves later the dialog
            // keeps the old position until set is called again.
            view.getLocationOnScreen(location);
            location[1] = location[1] - statusBarHeight;
            width = view.getWidth();
            hight = view.getHeight();
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.gravity = gravity;
            hasAnchor = true;
            // Before the first layout contentViewW and contentViewH are still 0, so positioning
            // waits for updateLocation(true).
            if (isContentViewInit) {
                updateLocation();
            }
        }

        /**
         * Runs once from the layout listener; it starts the in animation even when no anchor is
         * set.
         */
        public void updateLocation(boolean isContentViewInit) {
            this.isContentViewInit = isContentViewInit;
            if (hasAnchor) {
                updateLocation();
            }
            startAnim();
        }

        /**
         * Starts from the default (centred, below the anchor), and gravity flags override it: TOP
         * places the content's bottom offsetY above the anchor, BOTTOM is tested last and so wins
         * if both match, LEFT lines up the left edges and shifts left by offsetX, and RIGHT lines
         * up the right edges. Example: anchor at screen (100, 300), status bar 50, anchor 200x40,
         * content 120x80, BOTTOM, no offsets: x = 100 + (200-120)/2 = 140, y = 250 + 40 = 290.
         */
        public void updateLocation() {
            int offset = (width - contentViewW) / 2 + offsetX;
            updateX = location[0] + offset;
            updateY = location[1] + hight + offsetY;
            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                updateY = location[1] - contentViewH - offsetY;
            }
            if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                updateY = location[1] + hight + offsetY;
            }
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                updateX = location[0] - offsetX;
            }
            if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                updateX = location[0] + offsetX + width - contentViewW;
            }
            autoAdjustSize();
        }

        private void autoAdjustSize() {
            lp.x = updateX;
            lp.y = updateY;
            dialogWindow.setAttributes(lp);
        }

        public boolean isContentViewInit() {
            return isContentViewInit;
        }
    }

    /**
     * Until the height is known, or when no branch of initAnim matches the gravity, show animates
     * nothing and dismiss closes at once.
     */
    private static class AnimHelper {
        private View contentView;
        private int gravity = Gravity.CENTER;
        private boolean parent;
        private int contentViewH;
        private DissMissDialog dialog;
        /**
         * Milliseconds for the slide animators; the CENTER scale animators don't set a duration
         * and keep ObjectAnimator's default.
         */
        private int duration = 100;
        private ObjectAnimator objectAnimatorIn;
        private ObjectAnimator objectAnimatorOut;
        private AnimatorSet animationSetIn = new AnimatorSet();
        private AnimatorSet animationSetOut = new AnimatorSet();

        public AnimHelper() {
        }

        public AnimHelper setContentViewH(int contentViewH) {
            this.contentViewH = contentViewH;
            initAnim();
            return this;
        }

        public AnimHelper setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public AnimHelper setDialog(DissMissDialog dialog) {
            this.dialog = dialog;
            return this;
        }

        /**
         * If the height is already known the animators are rebuilt now; otherwise setContentViewH
         * builds them after the first layout.
         */
        public void setGravity(int gravity,boolean parent) {
            this.gravity = gravity;
            this.parent = parent;
            if (contentViewH != 0) {
                initAnim();
            }
        }

        public void showAnimationIn() {
            if (objectAnimatorIn != null) {
                animationSetIn = new AnimatorSet();
                animationSetIn.play(objectAnimatorIn);
                animationSetIn.start();
            }
        }

        public void showAnimationOut() {
            if (objectAnimatorOut != null) {
                animationSetOut.play(objectAnimatorOut);
                objectAnimatorOut.start();
            } else {
                dialog.dissmissDialog();
            }
        }

        /**
         * Every slide covers the content height H. On the screen, BOTTOM moves y from H to 0 and
         * TOP from -H to 0; next to an anchor, TOP moves from H to 0 and BOTTOM from -H to 0.
         * Example: the default gravity CENTER with parent false matches no anchored branch (CENTER
         * & TOP is 0x10, not 0x30), so nothing is built for it.
         */
        private void initAnim() {
            if (parent){
                if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    objectAnimatorIn = ObjectAnimator.ofFloat(contentView, "y", contentViewH, 0).setDuration(duration);
                    objectAnimatorOut = ObjectAnimator.ofFloat(contentView, "y", 0, contentViewH).setDuration(duration);
                }else
                if ((gravity & Gravity.TOP) == Gravity.TOP) {
                    objectAnimatorIn = ObjectAnimator.ofFloat(contentView, "y", -contentViewH, 0).setDuration(duration);
                    objectAnimatorOut = ObjectAnimator.ofFloat(contentView, "y", 0, -contentViewH).setDuration(duration);
                }
                else
                if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
                    objectAnimatorIn = ObjectAnimator.ofFloat(contentView, "scaleY", 0, 1);
                    objectAnimatorOut = ObjectAnimator.ofFloat(contentView, "scaleY", 1, 0);
                }
            }else {
                if ((gravity & Gravity.TOP) == Gravity.TOP) {
                    objectAnimatorIn = ObjectAnimator.ofFloat(contentView, "y", contentViewH, 0).setDuration(duration);
                    objectAnimatorOut = ObjectAnimator.ofFloat(contentView, "y", 0, contentViewH).setDuration(duration);
                }else
                if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    objectAnimatorIn = ObjectAnimator.ofFloat(contentView, "y", -contentViewH, 0).setDuration(duration);
                    objectAnimatorOut = ObjectAnimator.ofFloat(contentView, "y", 0, -contentViewH).setDuration(duration);
                }
            }

            // no gravity matched: no out animation, so dismiss closes the dialog at once
            if (objectAnimatorOut == null) {
                return;
            }
            objectAnimatorOut.removeAllListeners();
            objectAnimatorOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // This is what actually closes the window after an animated dismiss.
                        dialog.dissmissDialog();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        }

    }
}
