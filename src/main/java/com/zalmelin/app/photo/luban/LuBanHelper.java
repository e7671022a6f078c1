/*
 * Checks and compresses images by path. comress reads only a single image's header to learn its
 * MIME type: it passes a GIF through uncompressed unless it is too large, rejects WebP, and hands
 * any other image to compress. compress runs the Luban builder over a list of paths, writes output
 * to the cache download directory and collects each compressed file's absolute path.
 * OnCompressCallBack receives either the list of resulting paths or a bare error signal, and every
 * failure path also shows a toast.
 */
package com.zalmelin.app.photo.luban;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalmelin.app.utils.AbFileUtil;
import com.zalmelin.app.utils.FileSizeUtil;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LuBanHelper {
    public static void comress(final Context context, String oldpath , final OnCompressCallBack onCompressCallBack)
    {
        if (!TextUtils.isEmpty(oldpath))
        {
            if (TextUtils.isEmpty(oldpath))
            {
                CommonTools.showToast(context,"请打开存储权限",false);
                onCompressCallBack.onError();
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the image header, so no bitmap is
            // allocated but outMimeType is filled in; that type picks the branch below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(oldpath, options);// 此时返回的bitmap为null
            // A GIF never reaches the compressor: its original path is returned as the only list
            // entry. If the size reported for unit type 3 is above 2, the method shows a toast and
            // calls onError instead.
            if(StringUtil.parseEmpty(options.outMimeType).equals("image/gif"))
            {
                //gif不进行压缩，如果太大则提示不可以发送（大小单位类型 3）
                if(FileSizeUtil.getFileOrFilesSize(oldpath,3) >2)
                {
                    CommonTools.showToast(context,"图片过大",false);
                    onCompressCallBack.onError();
                    return;
                }

                List<String> newpaths = new ArrayList<String>();
                newpaths.add(oldpath);
                onCompressCallBack.onSuccess(newpaths);
            }
            else if(StringUtil.parseEmpty(options.outMimeType).equals("image/webp"))
            {
                //webp
                CommonTools.showToast(context,"不支持的图片格式",false);
                onCompressCallBack.onError();
                return;
            }
            else
            {
                // Any other MIME type is wrapped in a one-element list and goes through compress,
                // so the callback receives the compressed path rather than the original.
                List<String> newpaths = new ArrayList<String>();
                newpaths.add(oldpath);
                LuBanHelper.compress(context,newpaths , onCompressCallBack);
            }

        }
        else
        {
            CommonTools.showToast(context,"未知错误,请重试",false);
        }
    }


    /**
     * Results build up in lubanList, one absolute path for each non-null onSuccess.
     * onCompressCallBack fires only when that count equals photos.size(), so with three photos it
     * runs on the third successful file. Paths are kept in the order onSuccess calls arrive.
     */
    public static void compress(final Context context,final List<String> photos , final OnCompressCallBack onCompressCallBack)
    {
        if (photos == null || photos.size() == 0)
        {
            CommonTools.showToast(context,"未知错误,请重试",false);
        }
        else
        {

            final List<String> lubanList = new ArrayList<>();
            Luban.with(context)
                    .load(photos)                                   // 传人要压缩的图片列表
                    .ignoreBy(100)                                  // 忽略掉小于100kb的图片
                    .setNeedCopyFile(true)          //压缩后是否保存图片
                    .setTargetDir(AbFileUtil.getCacheDownloadDir(context)) // 设置压缩后文件存储位置
                    .filter(new CompressionPredicate() {//是否压缩当前图片
                        @Override
                        public boolean apply(String path) {
                            // Returns false for an empty path and true for any non-empty one.
                            return !TextUtils.isEmpty(path);
                        }
                    })
                    .setCompressListener(new OnCompressListener() { //设置回调

                        @Override
                        public void onStart() {
                            // 压缩开始前调用
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            if(file != null)
                            {
                                lubanList.add(file.getAbsolutePath());
                                if(lubanList.size() == photos.size())
                                {
                                    if (onCompressCallBack != null)
                                    {
                                        onCompressCallBack.onSuccess(lubanList);
                                    }
                                }
                            }
                            else
                            {
                                // A null file adds nothing to lubanList, so the count stays one
                                // short for that image.
                                CommonTools.showToast(context,"未知错误,请重试",false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Each error shows a toast and forwards a bare onError, so the
                            // Throwable does not reach the caller.
                            CommonTools.showToast(context,"未知错误,请重试",false);
                            // 当压缩过程出现问题时调用
                            if (onCompressCallBack != null)
                            {
                                onCompressCallBack.onError();
                            }
                        }
                    }).launch();    //启动压缩

        }
    }

    /**
     * Result contract for both entry points. onSuccess gets the final paths: the original path for
     * a GIF, compressed paths otherwise. onError carries no detail.
     */
    public interface  OnCompressCallBack
    {
        public void onSuccess(List<String> compressFiles);

        public void onError();
    }
}
