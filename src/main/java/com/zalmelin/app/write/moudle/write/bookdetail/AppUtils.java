/*
 * Static helpers for the writing screens. They parse and format JSON and times, check the app
 * version and the network, and load avatars through Picasso with sex-based placeholder images.
 * They also build subtitle and tag strings from a book, estimate ListView heights, group digits
 * with commas, and convert between files and Base64 text. No state is kept apart from three
 * sex-code constants, so each call stands alone. Many methods catch their exceptions and return
 * null, "", 0 or a partial result instead of throwing, so callers must check what comes back.
 * Every avatar overload that takes a user or author routes into one private setDefaultPhoto, which
 * picks the image source.
 */
package com.zalmelin.app.write.moudle.write.bookdetail;

import android.content.Context;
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

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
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
     * Sex codes compared with Author and User sex values. Only TYPE_SEX_MALE selects the boy
     * image, so "F", "S", "" and null all get the girl image.
     */
    public static final String TYPE_SEX_UNKNOWN = "S";
    public static final String TYPE_SEX_MALE = "M";
    public static final String TYPE_SEX_FEMALE = "F";
    
    /**
     * Parses a JSON array of strings, such as ["a","b"], into a list. Returns null when parsing
     * fails, and Gson also yields null for null or empty input, so callers need a null check.
     */
    public static ArrayList<String> convertJson2SearchRecord(String json) {
        ArrayList<String> list = null;
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds an
        // ArrayList<String> rather than a raw list.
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
     * Only tests for null or empty. Any non-empty text passes, even if it is not a well-formed
     * URL.
     */
    public static boolean isImageUrlValid(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl);
    }

    /**
     * Reads the string as epoch milliseconds and formats it as month-day hour:minute in the
     * device's default time zone. A null or non-numeric string falls back to 0, so it shows the
     * epoch moment (01-01 00:00 UTC, shifted to local time) instead of failing.
     */
    public static String formatTime(String time) {
        // A new formatter per call means this static helper shares no SimpleDateFormat instance,
        // which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        long date = 0;
        try {
            date = Long.parseLong(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sdf.format(new Date(date));
    }

    /**
     * Same pattern for a numeric millisecond value; nothing is parsed, so nothing is caught.
     */
    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * 获取当前应用版本号
     */
    public static String getVersionName(Context context) {
        // Looks up this app's own package and returns its versionName. Returns null if the lookup
        // throws NameNotFoundException, and versionName itself may be null if the manifest sets
        // none.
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
     * Scans every network the ConnectivityManager reports. Returns false when the manager or its
     * array is null, or when no entry matches.
     */
    public static boolean isWifiActive(Context icontext) {
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // The type-name comparison is case-sensitive, so only an exact "WIFI" counts,
                    // and that network must also report connected.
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
        // Unlike isWifiActive, this takes no context and reads it from the application singleton,
        // so it only works once ZalmelinApplication has an instance.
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
                    // Any network type counts, but only in the CONNECTED state; CONNECTING and the
                    // other states return false.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns "" for a null item. Otherwise returns the item's name as it is, so a null name comes
     * back as null.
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
     * A null author is handled like one with empty sex and portrait. That shows the girl
     * placeholder, because only "M" picks the boy image.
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

    /**
     * Tells the caller whether the placeholder was chosen (true) or a URL load was started
     * (false).
     */
    public interface UserPhotoCallBack {
        void callback(boolean isDefault);
    }

    /**
     * Passes the user's sex and icon URL to the private loader. A null user gets the placeholder
     * path with empty values.
     */
    public static void setDefaultPhoto(Context context, User user, ImageView imageView, UserPhotoCallBack callBack) {
        if (user == null) {
            setDefaultPhoto(context, "", "", imageView, callBack);
        } else {
            setDefaultPhoto(context, user.getSex(), user.getIcon(), imageView, callBack);
        }
    }

    @SuppressWarnings("deprecation")
    private static void setDefaultPhoto(Context context, String type, String url, ImageView imageView, UserPhotoCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            // Boy image only for "M"; every other value, including null, gets the girl image.
            Picasso.with(context).load((TYPE_SEX_MALE.equals(type) ? R.mipmap.boy_normal : R.mipmap.girl_normal)).into(imageView);
        } else {
            if (isImageUrlValid(url)) {
                if (callBack != null) {
                    callBack.callback(false);
                }
                // error() swaps in the same placeholder if the remote image cannot be loaded.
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
     * Builds a space-separated subtitle in a fixed order: origin name (only if showOrigin), CP
     * short names, single-role names each followed by the R.string.center text, the "all" label,
     * the crossover label, then hint names. Null entries and empty names are skipped. Example: CPs
     * "A" and "B" and one role "C" give "A B C" followed directly by the center text.
     */
    public static String getSubtitleFromBook(OldBook book, boolean showOrigin) {
        if (book == null) {
            return ZalmelinApplication.getInstance().getString(R.string.original);
        }
        // Whether buff is still empty decides if a separating space goes before the next piece, so
        // the first piece never has a leading space.
        StringBuffer buff = new StringBuffer();
        // GET 原著
        if (showOrigin) {
            OriginBook originBook = book.getOrigin();
            if (originBook != null) {
                String originBookName = originBook.getName();
                if (!TextUtils.isEmpty(originBookName)) {
                    // When present, the origin name is the first piece, so it is appended without
                    // a space.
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
                    // The suffix is added only to roles whose name is non-empty, so a role with no
                    // name leaves no stray suffix.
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

        // Covers a book with none of the parts above, so the subtitle is never blank.
        if (TextUtils.isEmpty(buff.toString())) {
            String original = ZalmelinApplication.getInstance().getString(R.string.original);
            buff.append(original);
        }
        return buff.toString();
    }
    
    /**
     * Same joining rule as getSubtitleFromBook but with different parts and order: CP short names,
     * role names from getRoles with no suffix, hint names, origin-list names, then crossover.
     * There is no "all" label. When nothing matches it returns "", not the "original" text; only a
     * null book gets "original".
     */
    public static String getCpInfoFromBook(OldBook book){
        if (book == null) {
            return ZalmelinApplication.getInstance().getString(R.string.original);
        }
        StringBuffer buff = new StringBuffer();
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

		//GET ROLES
		List<Role> roles = book.getRoles();
		if (roles != null) {
			for (Role role : roles) {
				if (role == null) {
			        continue;
				}
				String rolename = role.getName();
				if (TextUtils.isEmpty(rolename)) {
					continue;
				} else {
					if (TextUtils.isEmpty(buff.toString())) {
					    buff.append(rolename);
					} else {
					    buff.append(" " + rolename);
					}
				}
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
		
		//GET originlist
		List<OriginBook> originList = book.getOriginList();
		if (originList != null) {
		    for (OriginBook origin : originList){
		        if(origin == null){
		            continue;
		        }
		        String originname = origin.getName();
		        if(TextUtils.isEmpty(originname)){
		            continue;
		        }else{
		            if(TextUtils.isEmpty(buff.toString())){
		                buff.append(originname);
		            }else{
		                buff.append(" " + originname);
		            }
		        }
		    }
		}

		if (book.isCrossover()) {
		    String crossover = ZalmelinApplication.getInstance().getString(R.string.crossover);
		    if (TextUtils.isEmpty(buff.toString())) {
		        buff.append(crossover);
		    } else {
		        buff.append(" " + crossover);
		    }
		}
		
        return buff.toString();
    }

    /**
     * Loads the boy or girl placeholder straight from the flag, with no URL and no callback.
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
     * Sets the ListView's layout height to the first row's height times the adapter count, plus
     * top and bottom padding, so all rows fit without scrolling. Example: 3 rows of 40 px with 8
     * px padding on each side give 136. Every row is assumed to be as tall as row 0, and dividers
     * are not added. params.height is set without requestLayout, so the new height takes effect on
     * the next layout pass.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        final int count = listAdapter.getCount();
        // With no items the existing height is left untouched.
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
     * Puts a comma every three digits from the right. It reverses the string, cuts it into groups
     * of three and reverses it back. Example: "1234567" becomes "7654321", then "765,432,1", then
     * "1,234,567". Input is not checked to be numeric; a null num throws, and "" returns "".
     */
    public static String formatHotNum(String num) {
        String resultStr = "";
        StringBuilder sb = new StringBuilder(num);
        String desStr = sb.reverse().toString();
        for (int i = 0; i < desStr.length(); i++) {
            // A tail shorter than three, or empty, is appended and the loop stops. The index
            // counts groups rather than characters, so the loop always exits here before i reaches
            // the length.
            if (i * 3 + 3 > desStr.length()) {
                resultStr += desStr.substring(i * 3, desStr.length());
                break;
            }
            resultStr += desStr.substring(i * 3, i * 3 + 3) + ",";
        }
        // When the length is a multiple of three, the last full group leaves a trailing comma,
        // because the tail appended is empty. Example: "123" gives "321,", which is trimmed here.
        if (resultStr.endsWith(",")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }
        // 最后再反过来  
        sb = new StringBuilder(resultStr);
        resultStr = sb.reverse().toString();
        return resultStr;
    }
    
    /**
     * Decodes the Base64 text and writes the bytes to a new .jpg in the app cache directory, named
     * after the current milliseconds, then returns its absolute path. The path is returned even if
     * the write failed, so the file may be missing or partial. Calls in the same millisecond share
     * a name, and the later write replaces the file. Malformed Base64 throws
     * IllegalArgumentException, which is not caught.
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
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f.getAbsolutePath();
    }
    
    /**
     * Reads the whole file and returns it as Base64 with Base64.DEFAULT, which breaks lines every
     * 76 characters and ends with a newline. Returns "" for an empty path or when the file cannot
     * be opened, because data then stays null.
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
            // The buffer is sized from available(), taken as the file length, and filled by a
            // single read call. A read error after this point still leaves the allocated buffer to
            // be encoded.
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (data == null) return "";
        try {
            // Base64 output is ASCII, so reading it as UTF-8 keeps every character unchanged.
            result = new String(Base64.encode(data, Base64.DEFAULT),"UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return result;
    }
    
    /**
     * Same as GetImageStr but with NO_WRAP, so the result is a single line with no newline
     * characters.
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
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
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
     * Unlike the GetImageStr methods, this decodes the file to a Bitmap and re-encodes it as JPEG
     * before Base64. The bytes can therefore differ from the file, and any transparency is lost.
     * Returns null, not "", for a null or empty path, an undecodable file, or an error while
     * compressing or encoding.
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
            // Quality 100 keeps the most detail and gives the largest JPEG.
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
     * decodeFile returns null for a missing or unreadable file, and any Exception is turned into
     * null as well. OutOfMemoryError is an Error, not an Exception, so it still propagates.
     */
    private static Bitmap readBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
        }
        return null;
    }

}
