/*
 * Abstract dialog base that gives each subclass a full-width, wrap-content window with a built-in
 * toast banner. The constructor installs a shared frame layout, binds the content container and
 * toast views, and then calls initContentView, so subclasses build their UI there. The overridden
 * setContentView overloads append views into the container instead of replacing the window
 * content. showToast styles the banner as success or failure, animates it in, and posts a runnable
 * that hides it 1500 ms later. If a hide is still pending, showToast cancels it first, so each new
 * toast restarts the timer.
 */
package com.zalmelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.engine.library.common.tools.CommonTools;

/**
 * Subclasses supply only initContentView; the window sizing and the toast banner come from this
 * class.
 */
public abstract class BaseDialog extends Dialog {
    private FrameLayout layout_content;
    public Context context;

    private RelativeLayout toast_view;
    private TextView toast_content;
    private ImageView toast_icon;
    

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.DialogNormalStyle);
        this.context=context;
        // The superclass method is called because this class's own overloads add into
        // layout_content, which is not yet bound at this point and would throw a
        // NullPointerException.
        super.setContentView(R.layout.activity_base_content);
        layout_content= (FrameLayout) findViewById(R.id.layout_base_content);

        toast_view = (RelativeLayout) findViewById(R.id.toast_view);
        toast_content = (TextView) findViewById(R.id.message);
        toast_icon = (ImageView) findViewById(R.id.imageView);
        // The cast requires the toast view's parent in the base layout to be a FrameLayout; only
        // the left and right margins change, to 30 dp each.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toast_view.getLayoutParams();
        params.setMargins(CommonTools.dpToPx(context, 30.0F), params.topMargin, CommonTools.dpToPx(context, 30.0F), params.bottomMargin);
        toast_view.setLayoutParams(params);

        // Clears any children the base layout put in the container, so only views added by the
        // subclass are shown.
        layout_content.removeAllViews();
        Window window = getWindow();
        // Zeroing the decor padding lets the MATCH_PARENT width below span the full screen edge to
        // edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // This runs inside the superclass constructor, before subclass field initializers, so
        // initContentView must not rely on the subclass's own instance fields.
        initContentView();
    }

    @Override
    public void setContentView(View view) {
        layout_content.addView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null root drops the layout_ attributes of the XML root, so the
        // container applies default layout params.
        layout_content.addView(LayoutInflater.from(context).inflate(layoutResId,null));
    }

    protected abstract void initContentView();

    public void showToast(String message,boolean isSucceed){
        // isRunning means a hide is still queued; removing it stops the earlier toast's timer from
        // hiding this one early.
        if(isRunning) {
            toastHandler.removeCallbacks(runnable);
        }

        if(isSucceed){
            toast_content.setText(message);
            toast_icon.setImageResource(R.mipmap.icon_toast_succeed);
            toast_view.setBackgroundResource(R.drawable.toast_style_blue);
        }else {
            toast_content.setText(message);
            toast_icon.setImageResource(R.mipmap.icon_toast_failed);
            toast_view.setBackgroundResource(R.drawable.toast_style_red);
        }


        animationStart();

        // The hide fires 1500 ms after the start, and the first 500 ms of that are taken by the
        // fade-in.
        toastHandler.postDelayed(runnable,1500);

        isRunning = true;

    }
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so the hide runs on
     * that thread.
     */
    Handler toastHandler = new Handler();
    private boolean isRunning = false;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isRunning = false;
            animationEnd();

        }
    };

    /**
     * The banner slides down from 20 dp above its resting place while fading from transparent to
     * opaque over 500 ms.
     */
    private void animationStart(){
        AnimationSet mAnimationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -CommonTools.dpToPx(context,20.0F),
                Animation.ABSOLUTE, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        translateAnimation.setDuration(500);
        alphaAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.addAnimation(alphaAnimation);
        toast_view.setVisibility(View.VISIBLE);
        // mutate() gives this view its own drawable state, so an alpha of 230 out of 255 does not
        // affect other users of the same background resource.
        toast_view.getBackground().mutate().setAlpha(230);
        toast_view.startAnimation(mAnimationSet);
    }

    private void animationEnd(){
        AnimationSet mAnimationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(500);
        mAnimationSet.addAnimation(alphaAnimation);
        toast_view.setVisibility(View.GONE);
        toast_view.startAnimation(mAnimationSet);
    }
}
