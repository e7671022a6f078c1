/*
 * Static helpers for view animations: a wave drawable that is set as a view background and started
 * at once, a delayed fade, and lookups of the screen size in pixels, which also set the wave's
 * size.
 */
package com.zalmelin.app.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zalmelin.app.R;

public class AnimatorTools {
    /**水波纹动画**/
    public static void WaveAnimation(Context mContext, View v, boolean isBg){
        WaveDrawable d;
        // isBg picks the WaveDrawable constructor that takes an extra true argument; both get the
        // wave color and twice the screen width, e.g. 2160 on a 1080 px wide screen.
        if (isBg)
            d = new WaveDrawable(mContext.getResources().getColor(R.color.wave_anim_color), (getScreenWidth(mContext) * 2), true);
        else
            d = new WaveDrawable(mContext.getResources().getColor(R.color.wave_anim_color), (getScreenWidth(mContext) * 2));

        v.setBackgroundDrawable(d);
        d.startAnimation();
    }

    /**透明度渐变的动画Tool**/
    public static Animation AlphaAnimationTool(float fromAlpha, float toAlpha, int duration){
        Animation a = new AlphaAnimation(fromAlpha, toAlpha);
        a.setDuration(duration);
        // Every fade begins 100 ms after it is started, on top of the given duration.
        a.setStartOffset(100);
        return a;
    }

    /**获取屏幕的宽度 单位(PX)**/
    public static int getScreenWidth(Context mContext) {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**获取屏幕的高度 单位(PX)**/
    public static int getScreenHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
