/*
 * Static helpers shared by the app's screens: photo loading through Picasso with a sex-based
 * placeholder, number, size and amount formatting, mapping sex and tag-type codes to display text,
 * and small clipboard, keyboard, screen, animation and bitmap helpers. Photo overloads that take a
 * User or Author first set the picture and then, on request, a tap listener that opens
 * PersonalCenterActivity through gotoPersonal. Every gotoRead overload funnels into startRead,
 * which either shows WifiDialog or starts DownloadBookActivity for a result, with the target
 * position in extras. isFastClick keeps one static timestamp shared by every caller.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import com.engine.library.common.tools.CommonTools;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashSet;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import android.content.Intent;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.activity.DownloadBookActivity;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.MyBook;
import com.zalmelin.app.object.FavCP;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.RankBookBean;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.SubscribeItem;
import com.zalmelin.app.data.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtils extends com.zalmelin.app.write.moudle.write.bookdetail.AppUtils {

    @SuppressWarnings("deprecation")
    public static void setDefaultPhoto(Context context, String type, String url, ImageView imageView, UserPhotoCallBack callBack) {
        // An empty url shows the placeholder without calling the callback; otherwise the callback
        // is told whether the url was rejected (true) or accepted (false). Any type other than
        // TYPE_SEX_MALE gets the girl placeholder.
        if (TextUtils.isEmpty(url)) {
            Picasso.with(context).load((TYPE_SEX_MALE.equals(type) ? R.mipmap.boy_normal : R.mipmap.girl_normal)).into(imageView);
        } else {
            if (isImageUrlValid(url)) {
                if (callBack != null) {
                    callBack.callback(false);
                }
                // The placeholder is also the error image, so a valid url that fails to load still
                // ends on it.
                Picasso.with(context).load(url).error((TYPE_SEX_MALE.equals(type) ? R.mipmap.boy_normal : R.mipmap.girl_normal))
                        .into(imageView);
            } else {
                if (callBack != null) {
                    callBack.callback(true);
                }
                Picasso.with(context).load((TYPE_SEX_MALE.equals(type) ? R.mipmap.boy_normal : R.mipmap.girl_normal)).into(imageView);
            }
        }
    }

    /**
     * The rank list's author carries neither an icon, a sex nor an id, so it gets the plain
     * placeholder and no tap.
     */
    public static void setDefaultPhoto(Context context, RankBookBean.AuthorBean author, ImageView imageView, boolean clickable, String columnName, int bookType) {
        // Empty type and url take the empty-url branch, so no callback and no click listener are
        // set.
        setDefaultPhoto(context, "", "", imageView, null);
    }

    
    /**
     * Static, so one timestamp is shared by all callers app-wide; it starts at 0, so the first
     * call is never fast.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The timestamp is updated even when the click is judged fast, e.g. taps at 1000, 1400 and
        // 1800 ms give false, true, true, since each is measured from the one before.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    // The one tag an AllTag carries, whichever kind it is
    public static ITag objectToInterface(AllTag allTag) {
        if (allTag == null) {
            return null;
        }
        // Checked in a fixed order (origin, CP, tag, hint, role); the first non-null wins, and the
        // role is returned as is, so an AllTag with nothing set gives null.
        if (allTag.getOrigin() != null) {
            return allTag.getOrigin();
        } else if (allTag.getCp() != null) {
            return allTag.getCp();
        } else if (allTag.getTag() != null) {
            return allTag.getTag();
        } else if (allTag.getHint() != null) {
            return allTag.getHint();
        }
        return allTag.getRole();
    }

    public static List<ITag> objectToInterface(List<AllTag> allTags) {
        List<ITag> tags = new ArrayList<>();
        // A null list gives an empty list, and entries that map to null are dropped, so the result
        // may be shorter than the input.
        if (allTags != null) {
            for (AllTag allTag : allTags) {
                ITag tag = objectToInterface(allTag);
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    public static boolean isNumeric(String str) {
        // Needs at least one ASCII digit and nothing else: "" , "-1" and "1.5" all give false.
        return str != null && str.matches("[0-9]+");
    }

    // Counts from 10000 up are shown in 万 with one decimal, e.g. 12345 gives "1.2万"
    public static String getNum(int num) {
        // Negative numbers also fall in this branch and are shown as they are.
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Truncates rather than rounds: 12345 gives 1.2345, cut to 1.2; 19999 gives "1.9万", not
        // "2.0万"; 20000 gives "2.0", trimmed below to "2万".
        String value = new BigDecimal(num / 10000.0).setScale(1, RoundingMode.DOWN).toPlainString();
        if (value.endsWith(".0")) {
            value = value.substring(0, value.length() - 2);
        }
        return value + "万";
    }

    public static String convertNum(int num) {
        return getNum(num);
    }

    public static String convertNum(String num) {
        try {
            // Text that does not parse, such as "1.5万", or null is returned unchanged.
            return getNum(Integer.parseInt(num.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return num;
        }
    }

    // Bytes as MB with the given number of decimals
    public static String bytes2kb(long bytes, int scale) {
        // 1024 * 1024 = 1048576 fits in an int; e.g. 1572864 bytes with scale 1 gives "1.5MB",
        // rounded half up.
        BigDecimal mb = new BigDecimal(bytes).divide(new BigDecimal(1024 * 1024), scale, RoundingMode.HALF_UP);
        return mb.toPlainString() + "MB";
    }

    // An amount as text with two decimals, e.g. "12.5" gives "12.50"
    public static String convertString2Double(String value) {
        // Rounds half up, so "12.345" gives "12.35"; null or non-numeric input throws rather than
        // returning.
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getLimitSubstring(String text, int limit) {
        return CommonTools.getLimitSubstring(text, limit);
    }

    public static String getThumbStr() {
        return "";
    }

    public static String convertSexValue2Symbol(String value) {
        // Anything other than the two exact words, including null, maps to TYPE_SEX_UNKNOWN.
        if ("男".equals(value)) {
            return TYPE_SEX_MALE;
        } else if ("女".equals(value)) {
            return TYPE_SEX_FEMALE;
        }
        return TYPE_SEX_UNKNOWN;
    }

    public static String convertSexSymbol2Value(String symbol) {
        // The inverse of the mapping above; an unknown symbol gives an empty string rather than
        // null.
        if (TYPE_SEX_MALE.equals(symbol)) {
            return "男";
        } else if (TYPE_SEX_FEMALE.equals(symbol)) {
            return "女";
        }
        return "";
    }

    public static String getFanTagNameByType(int type) {
        // Only codes 1 to 3 have names; any other code gives an empty string.
        switch (type) {
            case 1:
                return "CP";
            case 2:
                return "角色";
            case 3:
                return "原著";
            default:
                return "";
        }
    }

    public static String getGradeTagNameByType(int type) {
        // Codes 1 to 6 have names; any other code gives an empty string.
        switch (type) {
            case 1:
                return "情感";
            case 2:
                return "类型";
            case 3:
                return "风格";
            case 4:
                return "时代";
            case 5:
                return "主题";
            case 6:
                return "口味";
            default:
                return "";
        }
    }

    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Any surrogate char means a code point outside the Basic Multilingual Plane, where
            // most emoji live; 0x2600–0x27BF covers the Miscellaneous Symbols and Dingbats blocks.
            // Other characters outside that plane also count.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    public static void copy(String text) {
        // The application context lets this run without an activity; the clip gets a null label.
        ClipboardManager cm = (ClipboardManager) ZalmelinApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    // The part of the real screen height below the usable display: the navigation bar, 0 without one
    public static Point getNavigationBarSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point appSize = new Point();
        Point realSize = new Point();
        wm.getDefaultDisplay().getSize(appSize);
        wm.getDefaultDisplay().getRealSize(realSize);
        // The usable size excludes system decorations, so a bottom bar shows as a height
        // difference, e.g. real 1080x2340 and usable 1080x2214 give (1080, 126); otherwise a side
        // bar is measured as a width difference.
        if (appSize.y < realSize.y) {
            return new Point(appSize.x, realSize.y - appSize.y);
        }
        if (appSize.x < realSize.x) {
            return new Point(realSize.x - appSize.x, appSize.y);
        }
        return new Point();
    }

    // Removes repeats in place, keeping the first of each
    public static void removeDuplicateWithOrder(List<String> list) {
        // LinkedHashSet keeps first-insertion order; the list must support clear and addAll, or
        // this throws UnsupportedOperationException.
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    public static List<Object> getNewList(List<?> list) {
        // Returns a new deduplicated list in first-seen order and leaves the input untouched.
        return new ArrayList<Object>(new LinkedHashSet<Object>(list));
    }

    // Text from start1 to end1 in size1 dp and from start2 to end2 in size2 dp
    public static void changeTextSize(String text, int start1, int end1, int size1, int start2, int end2, int size2, TextView textView) {
        SpannableString span = new SpannableString(text);
        // The true flag makes the sizes dp; each range must lie inside text, or setSpan throws
        // IndexOutOfBoundsException.
        span.setSpan(new AbsoluteSizeSpan(size1, true), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(size2, true), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    // The floating label moves up and shrinks when its field gains focus, and back when it loses it
    public static void propertyValuesHolder(TextView label, boolean hasFocus) {
        float scale = hasFocus ? 0.8f : 1f;
        // Uses the label's current height, so before layout it is 0 and the label only scales in
        // place.
        float translationY = hasFocus ? -label.getHeight() : 0f;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scale);
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("translationY", translationY);
        // Pivot X 0 keeps the left edge fixed while scaling; pivot Y stays at its default.
        label.setPivotX(0);
        ObjectAnimator.ofPropertyValuesHolder(label, scaleX, scaleY, translate).setDuration(200).start();
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // 255 is the top of the setting's 0–255 range, so a missing value reads as full
            // brightness.
            return 255;
        }
    }

    public static Drawable readBitMapDrawable(Context context, int resId, float width, float height) {
        // decodeResource gives null for resources that aren't bitmaps, such as XML drawables,
        // which are returned as null here.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        // The float sizes are truncated toward zero when cast; createScaledBitmap then filters the
        // scaled result.
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true));
    }

    // The drawable drawn over a screen-sized bitmap
    public static Bitmap drawBg4Bitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        // Width and height must be positive, or createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap drawBg4Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The system display metrics need no context and give the display's pixel size.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, dm.widthPixels, dm.heightPixels);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * With clickable set, a tap on the photo opens the user's personal page; columnName names the
     * page the tap came from.
     */
    public static void setDefaultPhoto(final Context context, final User user, ImageView imageView, boolean clickable, final String columnName) {
        setDefaultPhoto(context, user, imageView);
        // The listener captures the user, whose id is read at tap time rather than now.
        if (clickable && user != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPersonal(context, user.getId(), columnName);
                }
            });
        }
    }

    /**
     * The author's photo on a book card of the given book type; with clickable set, a tap opens the
     * author's personal page.
     */
    public static void setDefaultPhoto(final Context context, final Author author, ImageView imageView, boolean clickable, final String columnName, int bookType) {
        setAuthorDefaultPhoto(context, author, imageView);
        if (clickable && author != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPersonal(context, author.getId(), columnName);
                }
            });
        }
    }

    private static void gotoPersonal(Context context, int uid, String columnName) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // The target page reads the user id and the source column under these two keys.
        intent.putExtra("key_intent_id", uid);
        intent.putExtra("key_column_name", columnName);
        context.startActivity(intent);
    }

    // Tells the server about a share: what was shared (type), the platform (0 sina, 1 wechat, 2 friends, 3 qq,
    // 4 qzone), its id and text
    public static void sendUserShareLog(int type, int channel, String refid, String des) {
        // Nothing is done with the response beyond what RequestListner does by default; callers
        // get no result.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getShareLog(type, channel, refid, des),
                new RequestListner<String>(String.class));
    }

    // Opens the shelf book where it was left; from is the reader's action
    public static void gotoRead(Activity activity, OldMyBook myBook, String from) {
        gotoRead(activity, myBook, -1, from);
    }

    // Opens the book at catalog position index, -1 for where it was left
    public static void gotoRead(Activity activity, OldMyBook myBook, int index, String from) {
        // A catalog index is given with chapter id -1 and an empty mark, so only the index picks
        // the position.
        startRead(activity, myBook.getBook().getId(), myBook.getBook(), myBook.isSyncdone(), index, -1, "", from);
    }

    // Opens the book at chapter cid, where the reader marks the excerpt text mark
    public static void gotoRead(Activity activity, OldMyBook myBook, Integer cid, String mark, String from) {
        // The chapter id picks the position here, so the catalog index is -1.
        startRead(activity, myBook.getBook().getId(), myBook.getBook(), myBook.isSyncdone(), -1, cid, mark, from);
    }

    /**
     * Reading goes through DownloadBookActivity, which fetches the chapters around the asked one
     * and opens the reader. When downloads are for Wi-Fi only and Wi-Fi is off, WifiDialog asks
     * first; it can still open a book that is already synced.
     */
    private static void startRead(Activity activity, String bookId, OldBook book, boolean syncdone, int index, int cid, String mark, String from) {
        // When the Wi-Fi-only setting is on and Wi-Fi is off, only bookId and from reach the
        // dialog; index, chapter id and mark are not passed on.
        if (SettingManager.isDownloadInWifi(activity) && !isWifiActive(activity)) {
            new WifiDialog(activity, bookId, from).show();
            return;
        }
        Intent intent = new Intent(activity, DownloadBookActivity.class);
        intent.putExtra("key_book_id", bookId);
        // Callers without an OldBook pass null, and then the book extra is left out rather than
        // put as null.
        if (book != null) {
            intent.putExtra("book", book);
        }
        // The sync flag is sent as 1 or 0, not as a boolean.
        intent.putExtra("syncdone", syncdone ? 1 : 0);
        intent.putExtra("book_catalog_index", index);
        intent.putExtra("book_chapter_id", cid);
        intent.putExtra("book_chapter_string", mark);
        intent.putExtra("action", from);
        // Started for a result with REQ_WIFI_ERROR as the request code, so the outcome comes back
        // to the calling activity's onActivityResult under that code.
        activity.startActivityForResult(intent, DownloadBookActivity.REQ_WIFI_ERROR);
    }

    // Opens the shelf book where it was left
    public static void gotoRead(Activity activity, MyBook myBook) {
        gotoRead(activity, myBook, -1);
    }

    // Opens the book at catalog position index, -1 for where it was left
    public static void gotoRead(Activity activity, MyBook myBook, int index) {
        // The numeric id becomes a String; no book object and an empty action are sent on this
        // path.
        startRead(activity, String.valueOf(myBook.getBook().getId()), null, myBook.isSyncdone(), index, -1, "", "");
    }

    // The ended or the serial status text
    public static String getBookStateDesc(OldBook book) {
        return ZalmelinApplication.getInstance().getString(book.isDone() ? R.string.book_status_end : R.string.book_status_serial);
    }

    // The position of the entry with the same CP id as item, -1 if none
    public static int findSusbcribeItemByCPID(List<FavCP> list, FavCP item) {
        for (int i = 0; i < list.size(); i++) {
            // TextUtils.equals treats two null ids as equal; the first match wins, and a null list
            // or CP throws NullPointerException.
            if (TextUtils.equals(list.get(i).getCp().getId(), item.getCp().getId())) {
                return i;
            }
        }
        return -1;
    }
}
