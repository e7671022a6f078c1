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

public class AppUtils {
    
    /**
     * Sex codes compared against User and Author sex values; only TYPE_SEX_MALE changes which
     * placeholder is chosen.
     */
    public static final String TYPE_SEX_UNKNOWN = "S";
    public static final String TYPE_SEX_MALE = "M";
    public static final String TYPE_SEX_FEMALE = "F";
    
    /**
     * Parses a JSON array of strings. A parse error is printed and null returned, and null or
     * empty input also yields null.
     */
    public static ArrayList<String> convertJson2SearchRecord(String json) {
        ArrayList<String> list = null;
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only checks for a non-empty string; the URL format is not checked.
     */
    public static boolean isImageUrlValid(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl);
    }

    /**
     * time is epoch milliseconds as text. Unparsable or null text falls back to 0, the epoch shown
     * in the device time zone. The pattern drops the year.
     */
    public static String formatTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        long date = 0;
        try {
            date = Long.parseLong(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sdf.format(new Date(date));
    }

    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * 获取当前应用版本号
     */
    public static String getVersionName(Context context) {
        // Returns null when the package lookup fails.
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        String versionName = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * A network counts only when its type name is exactly "WIFI" and it is connected.
     */
    public static boolean isWifiActive(Context icontext) {
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable() {
        Context context = ZalmelinApplication.getInstance().getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null item gives ""; otherwise the name is returned, which may itself be null.
     */
    public static String getSubscribeItemShowValue(SubscribeItem item) {
        String str = "";
        if (item == null) {
            return str;
        }
        str = item.getName();
        return str;
    }


    /**
     * A null author passes an empty sex and url, which shows the girl placeholder.
     */
    public static void setAuthorDefaultPhoto(Context context, Author author, ImageView imageView) {
        if (author == null) {
            setDefaultPhoto(context, "", "", imageView, null);
        } else {
            setDefaultPhoto(context, author.getSex(), author.getPortrait(), imageView, null);
        }
    }

    public static void setDefaultPhoto(Context context, User user, ImageView imageView) {
        setDefaultPhoto(context, user, imageView, null);
    }

    public interface UserPhotoCallBack {
        void callback(boolean isDefault);
    }

    /**
     * A null user is treated like one with no sex and no icon.
     */
    public static void setDefaultPhoto(Context context, User user, ImageView imageView, UserPhotoCallBack callBack) {
        if (user == null) {
            setDefaultPhoto(context, "", "", imageView, callBack);
        } else {
            setDefaultPhoto(context, user.getSex(), user.getIcon(), imageView, callBack);
        }
    }

    /**
     * An empty url loads the placeholder without calling the callback. A non-empty url reports
     * false before loading starts, so the callback still fires when the load later fails and the
     * placeholder shows. Only "M" picks the boy image; "F", "S", empty or null sex all get the
     * girl image.
     */
    @SuppressWarnings("deprecation")
    public static void setDefaultPhoto(Context context, String type, String url, ImageView imageView, UserPhotoCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            Picasso.with(context).load((TYPE_SEX_MALE.equals(type) ? R.mipmap.boy_normal : R.mipmap.girl_normal)).into(imageView);
        } else {
            if (isImageUrlValid(url)) {
                if (callBack != null) {
                    callBack.callback(false);
                }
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
        setDefaultPhoto(context, "", "", imageView, null);
    }

    /**
     * Picks the placeholder from the flag alone, without any URL.
     */
    @SuppressWarnings("deprecation")
    public static void setDefaultPhoto(Context context, boolean isBoy, ImageView imageView) {
        if (isBoy) {
            Picasso.with(context).load(R.mipmap.boy_normal).into(imageView);
        } else {
            Picasso.with(context).load(R.mipmap.girl_normal).into(imageView);
        }
    }

    /**
     * Sizes the ListView to the first row's height times the row count plus padding. For example,
     * 60px × 4 plus 10px top and bottom gives 260. Only the layout params change, so the new
     * height applies at the next layout pass. With no rows, the height is left as it was.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        final int count = listAdapter.getCount();
        if (count > 0) {
            // listAdapter内部有数据 
            // 计算所有子项的高度 
            View listViewItem = listAdapter.getView(0, null, listView);
            
            // 设置子项View的宽高，此处参数是随意指定的
            listViewItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 这段话不要忘记，否则子项的高度始终显示为0
            listViewItem.measure(0, 0);
            // 以第一项的高度估算所有子项的总高度
            totalHeight += (listViewItem.getMeasuredHeight() * count);

            // 获取ListView的布局参数
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // 设置高度
            params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
        }
    }
    
    /**
     * 计算listview高度，不含header和footer
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) { 
            return 0; 
        } 
 
        // 去掉header和footer的item数量
        final int count = listAdapter.getCount() - (listView.getHeaderViewsCount() + listView.getFooterViewsCount());
        LogUtil.d(AppUtils.class, "count:" + count);
        // count leaves out header and footer views, which the adapter's count includes. With 5
        // adapter items and one header, count is 4. The height assumes every row matches the first
        // data row: 48px × 4 plus 8px top and bottom padding gives 208.
        if (count > 0){
            // 取第一个数据项（跳过header）
        View listViewItem = listAdapter.getView(listView.getHeaderViewsCount(), null, listView); 

        // 计算子项View 的宽高 
        listViewItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 这段话不要忘记，否则子项的高度始终显示为0
        listViewItem.measure(0, 0);
        // 统计所有子项的总高度 
        return listViewItem.getMeasuredHeight() * count + listView.getPaddingTop() + listView.getPaddingBottom();
        }
 
        return 0;
    } 
    
    /**
     * Inserts a comma every three digits counted from the right by reversing, chunking and
     * reversing back: "1234567" becomes "7654321", then "765,432,1", then "1,234,567". An empty
     * string returns "" and a null num throws.
     */
    public static String formatHotNum(String num) {
        String resultStr = "";
        StringBuilder sb = new StringBuilder(num);
        String desStr = sb.reverse().toString();
        for (int i = 0; i < desStr.length(); i++) {
            // Fewer than three characters remain, possibly none; take the rest and stop.
            if (i * 3 + 3 > desStr.length()) {
                resultStr += desStr.substring(i * 3, desStr.length());
                break;
            }
            resultStr += desStr.substring(i * 3, i * 3 + 3) + ",";
        }
        // Only needed when the length is a multiple of three: "123456" gives "654,321," before
        // this trim.
        if (resultStr.endsWith(",")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }
        // 最后再反过来  
        sb = new StringBuilder(resultStr);
        resultStr = sb.reverse().toString();
        return resultStr;
    }
    
    /**
     * Writes the decoded bytes to a cache-dir file named by the current millis plus ".jpg", so two
     * calls in the same millisecond share one file. The path is returned whether or not the write
     * succeeded.
     */
    public static String base64toFile(Context context, String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        File dir = context.getCacheDir();
        File f = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f.getAbsolutePath());
            out.write(bytes);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getAbsolutePath();
    }
    
    /**
     * Base64.DEFAULT inserts line breaks into the output. An empty path gives "".
     */
    public static String GetImageStr(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        byte[] data = null;
        String result = "";
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data == null) return "";
        try {
            result = new String(Base64.encode(data, Base64.DEFAULT),"UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return result;
    }
    
    /**
     * Same as GetImageStr, but NO_WRAP keeps the output on a single line.
     */
    public static String GetImageStrNoWarp(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        byte[] data = null;
        String result = "";
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data == null) return "";
        try {
            result = new String(Base64.encode(data, Base64.NO_WRAP),"UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return result;
    }
    
    
    /**
     * Re-encodes the decoded bitmap as JPEG at quality 100, so the output is JPEG whatever the
     * source format was. Returns null for an empty path or an undecodable file.
     */
    public static String imgToBase64(String path) {
        String result = null;
        Bitmap bitmap = null;
        if (path != null && path.length() > 0) {
            bitmap = readBitmap(path);
        }
        if (bitmap == null) {
            return result;
        }
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            byte[] bitmapBytes = bos.toByteArray();
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        } catch (Exception e) {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * decodeFile returns null for files it cannot decode, and any exception here also becomes
     * null.
     */
    private static Bitmap readBitmap(String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            return bitmap;
        } catch (Exception e) {
        }
        return null;
    }

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    // The one tag an AllTag carries, whichever kind it is
    public static ITag objectToInterface(AllTag allTag) {
        if (allTag == null) {
            return null;
        }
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
        return str != null && str.matches("[0-9]+");
    }

    // Counts from 10000 up are shown in 万 with one decimal, e.g. 12345 gives "1.2万"
    public static String getNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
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
            return getNum(Integer.parseInt(num.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return num;
        }
    }

    // Bytes as MB with the given number of decimals
    public static String bytes2kb(long bytes, int scale) {
        BigDecimal mb = new BigDecimal(bytes).divide(new BigDecimal(1024 * 1024), scale, RoundingMode.HALF_UP);
        return mb.toPlainString() + "MB";
    }

    // An amount as text with two decimals, e.g. "12.5" gives "12.50"
    public static String convertString2Double(String value) {
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getLimitSubstring(String text, int limit) {
        return CommonTools.getLimitSubstring(text, limit);
    }

    public static String getThumbStr() {
        return "";
    }

    public static String convertSexValue2Symbol(String value) {
        if ("男".equals(value)) {
            return TYPE_SEX_MALE;
        } else if ("女".equals(value)) {
            return TYPE_SEX_FEMALE;
        }
        return TYPE_SEX_UNKNOWN;
    }

    public static String convertSexSymbol2Value(String symbol) {
        if (TYPE_SEX_MALE.equals(symbol)) {
            return "男";
        } else if (TYPE_SEX_FEMALE.equals(symbol)) {
            return "女";
        }
        return "";
    }

    public static String getFanTagNameByType(int type) {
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
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    public static void copy(String text) {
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
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    public static List<Object> getNewList(List<?> list) {
        return new ArrayList<Object>(new LinkedHashSet<Object>(list));
    }

    // Text from start1 to end1 in size1 dp and from start2 to end2 in size2 dp
    public static void changeTextSize(String text, int start1, int end1, int size1, int start2, int end2, int size2, TextView textView) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(size1, true), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(size2, true), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    // The floating label moves up and shrinks when its field gains focus, and back when it loses it
    public static void propertyValuesHolder(TextView label, boolean hasFocus) {
        float scale = hasFocus ? 0.8f : 1f;
        float translationY = hasFocus ? -label.getHeight() : 0f;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scale);
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("translationY", translationY);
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
            return 255;
        }
    }

    public static Drawable readBitMapDrawable(Context context, int resId, float width, float height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true));
    }

    // The drawable drawn over a screen-sized bitmap
    public static Bitmap drawBg4Bitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap drawBg4Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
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
        intent.putExtra("key_intent_id", uid);
        intent.putExtra("key_column_name", columnName);
        context.startActivity(intent);
    }

    // Tells the server about a share: what was shared (type), the platform (0 sina, 1 wechat, 2 friends, 3 qq,
    // 4 qzone), its id and text
    public static void sendUserShareLog(int type, int channel, String refid, String des) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getShareLog(type, channel, refid, des),
                new RequestListner<String>(String.class));
    }

    // Opens the shelf book where it was left; from is the reader's action
    public static void gotoRead(Activity activity, OldMyBook myBook, String from) {
        gotoRead(activity, myBook, -1, from);
    }

    // Opens the book at catalog position index, -1 for where it was left
    public static void gotoRead(Activity activity, OldMyBook myBook, int index, String from) {
        startRead(activity, myBook.getBook().getId(), myBook.getBook(), myBook.isSyncdone(), index, -1, "", from);
    }

    // Opens the book at chapter cid, where the reader marks the excerpt text mark
    public static void gotoRead(Activity activity, OldMyBook myBook, Integer cid, String mark, String from) {
        startRead(activity, myBook.getBook().getId(), myBook.getBook(), myBook.isSyncdone(), -1, cid, mark, from);
    }

    /**
     * Reading goes through DownloadBookActivity, which fetches the chapters around the asked one
     * and opens the reader. When downloads are for Wi-Fi only and Wi-Fi is off, WifiDialog asks
     * first; it can still open a book that is already synced.
     */
    private static void startRead(Activity activity, String bookId, OldBook book, boolean syncdone, int index, int cid, String mark, String from) {
        if (SettingManager.isDownloadInWifi(activity) && !isWifiActive(activity)) {
            new WifiDialog(activity, bookId, from).show();
            return;
        }
        Intent intent = new Intent(activity, DownloadBookActivity.class);
        intent.putExtra("key_book_id", bookId);
        if (book != null) {
            intent.putExtra("book", book);
        }
        intent.putExtra("syncdone", syncdone ? 1 : 0);
        intent.putExtra("book_catalog_index", index);
        intent.putExtra("book_chapter_id", cid);
        intent.putExtra("book_chapter_string", mark);
        intent.putExtra("action", from);
        activity.startActivityForResult(intent, DownloadBookActivity.REQ_WIFI_ERROR);
    }

    /**
     * Joins with single spaces, in this order: the origin name (only when showOrigin), CP short
     * names, single role names with the center suffix, the all-member marker, crossover, then hint
     * names. Null entries and empty names are skipped. If nothing is collected, or the book is
     * null, the "original" string is returned.
     */
    public static String getSubtitleFromBook(OldBook book, boolean showOrigin) {
        if (book == null) {
            return ZalmelinApplication.getInstance().getString(R.string.original);
        }
        StringBuffer buff = new StringBuffer();
        // GET 原著
        if (showOrigin) {
            OriginBook originBook = book.getOrigin();
            if (originBook != null) {
                String originBookName = originBook.getName();
                if (!TextUtils.isEmpty(originBookName)) {
                    if (!TextUtils.isEmpty(buff.toString())) {
                        buff.append(originBookName);
                    } else {
                        buff.append(originBookName);
                    }
                }
            }
        }
        // GET CPS
        List<CP> cps = book.getCps();
        if (cps != null) {
            for (CP cp : cps) {
                if (cp == null) {
                    continue;
                }
                String shortname = cp.getShortName();
                if (TextUtils.isEmpty(shortname)) {
                    continue;
                } else {
                    if (TextUtils.isEmpty(buff.toString())) {
                        buff.append(shortname);
                    } else {
                        buff.append(" " + shortname);
                    }
                }
            }
        }

        // GET ROLES
        List<Role> roles = book.getSingles();
        if (roles != null) {
            for (Role role : roles) {
                if (role == null) {
                    continue;
                }
                String rolename = role.getName();
                if (!TextUtils.isEmpty(rolename)) {
                    // Each single role gets the R.string.center text appended before joining.
                    rolename += ZalmelinApplication.getInstance().getString(R.string.center);
                    if (TextUtils.isEmpty(buff.toString())) {
                        buff.append(rolename);
                    } else {
                        buff.append(" " + rolename);
                    }
                }
            }
        }
       
        // GET全部
        if (book.isAllMember()) {
            String all = ZalmelinApplication.getInstance().getString(R.string.all);
            if (TextUtils.isEmpty(buff.toString())) {
                buff.append(all);
            } else {
                buff.append(" " + all);
            }
        }
        // GET crossover
        if (book.isCrossover()) {
            String crossover = ZalmelinApplication.getInstance().getString(R.string.crossover);
            if (TextUtils.isEmpty(buff.toString())) {
                buff.append(crossover);
            } else {
                buff.append(" " + crossover);
            }
        }

        // GET HintS
        List<Hint> hints = book.getHints();
        if (hints != null) {
            for (Hint hint : hints) {
                if (hint == null) {
                    continue;
                }
                String hintname = hint.getHintName();
                if (TextUtils.isEmpty(hintname)) {
                    continue;
                } else {
                    if (TextUtils.isEmpty(buff.toString())) {
                        buff.append(hintname);
                    } else {
                        buff.append(" " + hintname);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(buff.toString())) {
            String original = ZalmelinApplication.getInstance().getString(R.string.original);
            buff.append(original);
        }
        return buff.toString();
    }

    // Opens the shelf book where it was left
    public static void gotoRead(Activity activity, MyBook myBook) {
        gotoRead(activity, myBook, -1);
    }

    // Opens the book at catalog position index, -1 for where it was left
    public static void gotoRead(Activity activity, MyBook myBook, int index) {
        startRead(activity, String.valueOf(myBook.getBook().getId()), null, myBook.isSyncdone(), index, -1, "", "");
    }

    // The ended or the serial status text
    public static String getBookStateDesc(Book book) {
        return ZalmelinApplication.getInstance().getString(book.isDone() ? R.string.book_status_end : R.string.book_status_serial);
    }

    // The position of the entry with the same CP id as item, -1 if none
    public static int findSusbcribeItemByCPID(List<FavCP> list, FavCP item) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getCp().getId(), item.getCp().getId())) {
                return i;
            }
        }
        return -1;
    }
}
