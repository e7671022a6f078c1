/*
 * Gathers static helpers used across screens: toasts and audit messages, dp and sp conversion,
 * soft keyboard control, app and device identifiers, MD5 signing and sorted parameter strings,
 * length limits that count non-ASCII characters double, pinyin index letters, and bitmap cropping,
 * scaling and saving. The methods share no state; each one reads what it needs from the passed
 * context or arguments.
 */
package com.engine.library.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonTools {

    /**
     * The array is indexed by audit state, and the empty entry at index 0 is never shown.
     */
    private static final String[] AUDIT_MSG = {"", "审核未通过，请修改后重新提交", "审核中，暂不支持此操作"};

    public static void showToast(Context context, String msg) {
        // A null context or an empty message is dropped silently.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg, boolean isSuccess) {
        // The success flag is ignored, so success and failure toasts look the same.
        showToast(context, msg);
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, int resId, boolean isSuccess) {
        showToast(context, resId);
    }

    public static void showAuditMsg(Context context, int audit) {
        // Only states 1 and 2 have a message; any other value shows nothing.
        if (audit > 0 && audit < AUDIT_MSG.length) {
            showToast(context, AUDIT_MSG[audit], false);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. E.g. 10dp at
        // density 2.625 is 26.25 + 0.5, which truncates to 26.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale, so dividing by it gives sp rather than dp.
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getStatusbarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimension is looked up by name; if it is missing, the id is 0 and the height
        // is 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void closeInput(Activity activity) {
        // Hiding needs a window token, so nothing happens when no view has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows, so calling it while the keyboard is up can hide the
        // keyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static String getVersionValue(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any failure, including an unknown package, gives an empty version string.
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // MD5 of the text, lower-case hex
    public static String getSignature(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String convertEncodeByUtf8(String value) {
        if (value == null) {
            // Null becomes an empty string; any other value is form-encoded, with spaces written
            // as plus signs.
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // key=value pairs joined by '&', keys in ascending order
    public static String convertMap2ParamsForW(Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the output independent of the map's iteration order; e.g. {b=2, a=1} gives
        // a=1&b=2.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended through String.valueOf, so a null value appears as the text
            // null.
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.toString();
    }

    public static String convertObj2Str(Object obj) {
        return new Gson().toJson(obj);
    }

    public static int convertStr2Int(String value) {
        try {
            // Null, blank or non-numeric text, and numbers out of int range, all give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // A CJK (non-ASCII) character counts 2, any other 1; the text is cut where the count would pass the limit.
    public static String getLimitSubstring(String text, int limit) {
        if (TextUtils.isEmpty(text)) {
            // Null and empty text are returned unchanged.
            return text;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // For example, "ab中文" with a limit of 5 counts 1, 2, 4, 6, so the text is cut at index
            // 3 and gives "ab中".
            count += text.charAt(i) > 0x7f ? 2 : 1;
            if (count > limit) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    public static String getLimitSubstringAsMore(String text, int limit) {
        String sub = getLimitSubstring(text, limit);
        // The ellipsis is added only when something was cut, and it does not count toward the
        // limit.
        if (sub != null && !sub.equals(text)) {
            return sub + "...";
        }
        return sub;
    }

    // the first character of each pinyin initial from A to Z, in Chinese collation order
    private static final String PINYIN_BOUNDS = "阿八嚓哒妸发旮哈讥讥咔垃痳拏噢妑七呥扨它穵穵穵夕丫帀";

    /** The side-bar index letter of a name: its first letter, or its first pinyin initial, else "#". */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char c = name.charAt(0);
        // ASCII characters are handled directly: letters are upper-cased, and digits and symbols
        // map to #.
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        // The comparisons use Chinese-locale collation, so a character is placed by where it sorts
        // among the bounds.
        Collator collator = Collator.getInstance(Locale.CHINA);
        String s = String.valueOf(c);
        if (collator.compare(s, PINYIN_BOUNDS.substring(0, 1)) < 0 || !Character.isIdeographic(c)) {
            return "#";
        }
        // Scanning from the last bound down, the first bound the character sorts at or after gives
        // the letter, which is offset from A by that bound's position.
        for (int i = PINYIN_BOUNDS.length() - 1; i >= 0; i--) {
            if (collator.compare(s, PINYIN_BOUNDS.substring(i, i + 1)) >= 0) {
                return String.valueOf((char) ('A' + i));
            }
        }
        return "#";
    }

    // The bitmap cut to a circle, on the centre square of its shorter side
    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as a mask; SRC_IN then keeps only the bitmap pixels that fall
        // inside it.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source square is centred on the longer side; e.g. a 300x200 bitmap takes columns 50
        // to 250.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the aspect ratio changes unless the target size keeps
        // it.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Writes the bitmap as a PNG into the app's cache folder and returns its path, null on failure
    public static String saveCroppedImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The file is named by a millisecond timestamp, so two saves in the same millisecond write
        // to the same file.
        File file = new File(context.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
