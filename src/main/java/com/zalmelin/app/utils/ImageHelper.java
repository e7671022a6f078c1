/*
 * Starts Glide image loads into an ImageView only while the given context is still usable, and
 * returns whether a load was started. Every load overload checks with isContextExisted first. The
 * overloads that take only a URL delegate with a transparent colour as both placeholder and error
 * image. setYearIcon sets a badge image from the levels UserHelper returns for a user.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalmelin.app.R;
import com.zalmelin.app.utils.help.UserHelper;
import com.bumptech.glide.Glide;

public class ImageHelper {

    public static final String JPG = "image/jpeg";

    private static final String GIF = "image/gif";

    /**
     * Matches only the exact lowercase string "image/gif". Empty or null input gives false.
     */
    public static boolean isGif(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return GIF.equals(mimeType);
    }

    public static boolean isContextExisted(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only an Activity that is not finishing, or an Application, counts as usable. Any other
     * Context, such as a Service or a wrapper, returns false, so no load is started for it.
     */
    public static boolean isContextExisted(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        } else if (context instanceof Application) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A true result means only that the request was passed to Glide, not that the image has been
     * displayed.
     */
    public static boolean load(Context context, int resId, ImageView iv) {
        if (isContextExisted(context)) {
            Glide.with(context).load(resId).into(iv);
            return true;
        } else {
            return false;
        }
    }

    public static boolean load(Context context, String url, ImageView iv) {
        return load(context, url, iv, android.R.color.transparent, android.R.color.transparent);
    }

    public static boolean load(Context context, String url, ImageView iv, int placeholder, int error) {
        if (isContextExisted(context)) {
            Glide.with(context).load(url).placeholder(placeholder).error(error).into(iv);
            return true;
        } else {
            return false;
        }
    }

    /**
     * With an Activity argument these overloads are chosen at compile time, so the check runs
     * through isContextExisted(Activity).
     */
    public static boolean load(Activity context, String url, ImageView iv) {
        return load(context, url, iv, android.R.color.transparent, android.R.color.transparent);
    }

    public static boolean load(Activity context, String url, ImageView iv, int placeholder, int error) {
        if (isContextExisted(context)) {
            Glide.with(context).load(url).placeholder(placeholder).error(error).into(iv);
            return true;
        } else {
            return false;
        }
    }


    /**
     * 设置老司机图标
     */
    public static boolean setYearIcon(ImageView iv, String userid) {
        // Level "4" wins at once and ends the scan. Level "3" sets the two-year icon but keeps
        // looking for a "4". For example, {"3","4"} gives icon_3years, {"3"} gives icon_2years,
        // and {"1"} returns false.
        String[] level = UserHelper.getUserLevel(userid);
        if (level == null) {
            return false;
        }
        int res = -1;
        for (String cur : level) {
            if (StringUtil.parseEmpty(cur).equals("4")) {
                res = R.mipmap.icon_3years;
                break;
            } else if (StringUtil.parseEmpty(cur).equals("3")) {
                res = R.mipmap.icon_2years;
            }
        }
        // Even when a level matched, a null ImageView makes the method return false. The view is
        // made visible because it may have been hidden before.
        if (-1 != res && null != iv) {
            iv.setImageResource(res);
            if (iv.getVisibility() != View.VISIBLE) {
                iv.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }
}
