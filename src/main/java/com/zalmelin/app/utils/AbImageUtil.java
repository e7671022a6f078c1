/*
 * Thin wrappers for pixel conversion and image compression; a Uri is first turned into a file
 * path, either straight from a file Uri or from the media store's data column.
 */
package com.zalmelin.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.engine.library.common.tools.CommonTools;
import com.zalmelin.app.photo.luban.LuBanHelper;

public class AbImageUtil {

    public static int dp2px(Context context, int dp) {
        return CommonTools.dip2px(context, dp);
    }

    public static void commpressImageByUri(Context context, String path, LuBanHelper.OnCompressCallBack callBack) {
        LuBanHelper.comress(context, path, callBack);
    }

    // A file or media-store picture, compressed from its file path
    public static void commpressImageByUri(Context context, Uri uri, LuBanHelper.OnCompressCallBack callBack) {
        LuBanHelper.comress(context, getPath(context, uri), callBack);
    }

    private static String getPath(Context context, Uri uri) {
        // File Uris already carry the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the content resolver for the media store's data column, which holds the
            // picture's file path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query gives a null cursor or no row, or throws; the compressor then
        // gets a null path.
        return null;
    }
}
