/*
 * Builds a share card for one kind of content and tells a listener when the card is ready to be
 * captured as an image. The constructor picks a child card view from the type code, then starts
 * one network request for the same code. On success, the response goes to that child. The
 * DrawListener is then told drawing is complete: for codes 1, 2 and 6 once the child reports it
 * has loaded, and for codes 7 and 9 after a fixed one-second wait. getBitmapByView then asks the
 * child for its snapshot, and the helpers below rescale that bitmap and write it to external
 * storage and the media library.
 */
package com.zalmelin.app.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.booklibrary.reader.callback.Callback;
import com.zalmelin.app.api.CommunityService;
import com.zalmelin.app.api.ShareService;
import com.zalmelin.app.api.SocietyService;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.SocietyBean;
import com.zalmelin.app.model.ShareChapterMode;
import com.zalmelin.app.model.ShareSerialMode;
import com.zalmelin.app.model.ShareSingleMode;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class BookPicView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    private LinearLayout layoutView;
    public ScrollView scrollView;

    /**
     * 1:书详情,  6:章节详情,  2:独立单章详情
     */
    private int type;
    /**
     * Key for every request except type 6: a book id for 1, the id passed to shareShort for 2, the
     * society id for 7, and for 9 a post id that must parse as an int.
     */
    private String bookId;
    /**
     * Chapter id, read only by type 6.
     */
    private String cid;
    private DrawListener drawListener;
    private WebView wb_content;

    public BookPicView(Context context,String bookId, String cid, int type, DrawListener listener) {
        super(context);
        this.context = context;
        this.type = type;
        this.drawListener = listener;
        this.cid = cid;
        this.bookId = bookId;
        this.inflater = LayoutInflater.from(context);

        // initView must run first, because each success callback in initData looks for its target
        // as child 0 and checks its class; without a child every response is dropped. An exception
        // thrown while starting a request, such as a NumberFormatException from a non-numeric
        // bookId for type 9, is printed and swallowed, leaving the card empty and the listener
        // uncalled.
        initView();
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // A type outside 1, 2, 6, 7 and 9 adds no child, and initData then starts no request, so
        // getBitmapByView returns null and the listener never fires.
        switch (type) {
            case 1:
                addView(new ShareBookView(getContext()));
                break;
            case 2:
                addView(new ShareSingleView(getContext()));
                break;
            case 6:
                addView(new ShareChapterView(getContext()));
                break;
            case 7:
                addView(new ShareSocietyView(getContext()));
                break;
            case 9:
                addView(new SharePostView(getContext()));
                break;
        }
    }

    /**
     * 使用retrofit 异步请求数据填充页面控件
     */
    private void initData() {
        switch (type) {
            case 1:
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareBook(bookId), new RxResponseCallBack<ShareSerialMode>() {
                    @Override
                    public void onSuccess(final ShareSerialMode shareBook1) {
                        if (getChildCount() > 0) {
                            final View view = getChildAt(0);
                            if (view != null && view instanceof ShareBookView) {
                                // Below API 19 this branch skips the refresh, so the listener is
                                // not called for type 1. On newer devices the refresh also needs
                                // the view to be attached: a response that arrives before the view
                                // is in a window is dropped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    if (view.isAttachedToWindow()) {
                                        ((ShareBookView) view).refreshView(shareBook1,new Callback() {
                                            // Only loadDone reaches the listener, and it does so
                                            // whatever the success flag says; done is ignored.
                                            @Override
                                            public void loadDone(boolean success) {
                                                //异步完成后,回调完成
                                                BookPicView.this.callBack();
                                            }

                                            @Override
                                            public void done(boolean success) {
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code,String error) {
                        // Failures go only to the base callback; the listener is not told, so a
                        // caller waiting for onDrawComplete gets no signal.
                        super.onError(code,error);
                    }
                });

                break;
            case 2:
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareShort(bookId), new RxResponseCallBack<ShareSingleMode>() {
                    @Override
                    public void onSuccess(final ShareSingleMode bean) {
                        if (getChildCount() > 0) {
                            final View view = getChildAt(0);
                            // Unlike type 1, there is no attachment or API-level check here; the
                            // refresh runs as soon as the child is present.
                            if (view != null && view instanceof ShareSingleView) {
                                ((ShareSingleView) view).refreshView(bean, new Callback() {
                                    @Override
                                    public void loadDone(boolean success) {
                                        //异步完成后,回调完成
                                        BookPicView.this.callBack();
                                    }

                                    @Override
                                    public void done(boolean success) {
                                    }
                                });
                            }

                        }
                    }
                    @Override
                    public void onError(int code,String msg) {
                        super.onError(code,msg);
                    }
                });
                break;
            case 6:
                RxHelper.doPost(RetrofitManager.create(ShareService.class).shareChapter(cid), new RxResponseCallBack<ShareChapterMode>() {
                    @Override
                    public void onSuccess(final ShareChapterMode bean) {
                        if (getChildCount() > 0) {
                            final View view = getChildAt(0);
                            // Type 6 also rejects a null body before refreshing.
                            if (view != null && view instanceof ShareChapterView && bean != null) {
                                ((ShareChapterView) view).refreshView(bean, new Callback() {
                                    @Override
                                    public void loadDone(boolean success) {
                                        //异步完成后,回调完成
                                        BookPicView.this.callBack();
                                    }

                                    @Override
                                    public void done(boolean success) {
                                    }
                                });

                            }

                        }
                    }

                    @Override
                    public void onError(int code,String msg) {
                        super.onError(code,msg);
                    }
                });

                break;
            case 7:
                RxHelper.doPost(RetrofitManager.create(SocietyService.class).
                        getSocietyContent(bookId, "1"), true, new RxResponseCallBack<SocietyBean>() {
                    @Override
                    public void onSuccess(SocietyBean body) {
                        if (body != null) {
                            if (getChildCount() > 0) {
                                final View view = getChildAt(0);
                                if (view instanceof ShareSocietyView) {
                                    ((ShareSocietyView) view).setSocietyData(body);
                                    // setSocietyData gives no load-done callback, so a fixed
                                    // one-second delay allows rendering before the listener is
                                    // told. Observable.timer emits on RxJava's computation
                                    // scheduler by default, so here callBack runs off the main
                                    // thread.
                                    Observable.timer(1, TimeUnit.SECONDS).
                                            subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    callBack();
                                                }
                                            });
                                }
                            }
                        }
                    }
                });

                break;
            case 9:
                RxHelper.doPost(RetrofitManager.create(CommunityService.class)
                        .getPostInfo(Integer.parseInt(bookId)), new RxResponseCallBack<PostBean>() {
                    @Override
                    public void onSuccess(PostBean body) {
                        if (getChildCount() > 0 && body != null) {
                            final View view = getChildAt(0);
                            if (view instanceof SharePostView) {
                                ((SharePostView) view).refreshView(body);
                                // Same one-second wait as type 7, but postDelayed runs callBack on
                                // the view's UI thread.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack();
                                    }
                                },1000);
                            }
                        }
                    }
                });
                break;
        }

    }

    /**
     * Shared completion point for every type; with a null listener it does nothing.
     */
    public void callBack() {
        if (drawListener != null) {
            drawListener.onDrawComplete();
        }
    }

    /**
     * Hands the snapshot to the child card. Returns null when no child was added or the child does
     * not implement ViewBitmapSave, so callers must check before saving.
     */
    public Bitmap getBitmapByView() {
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view != null)
                if (view instanceof ViewBitmapSave) {
                    return ((ViewBitmapSave) view).viewShot();
                }
        }
        return null;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 保存图片到sd卡
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        try {
            // 首先保存图片
            File appDir = new File(Environment.getExternalStorageDirectory(),
                    "zalmelin_pic");
            // mkdir creates only the last directory level, and its result is not checked. If it
            // fails, the error surfaces as a FileNotFoundException from the stream below.
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/zalmelin_pic/";
            // Names the file by the current time in milliseconds, so two saves in the same
            // millisecond write to the same file.
            String fileName = System.currentTimeMillis() + ".jpg";
            String fullPath = filePath + fileName;
            File file = new File(appDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 is the top of the JPEG 0–100 range. The finally block closes the
                // stream even if compress or flush throws, and the exception still reaches the
                // catch below.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100,
                        fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Registers the written file with MediaStore at its own path, then broadcasts a scan of
            // the same path so the gallery picks it up.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + fullPath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to learn when the card has content and can be captured through
     * getBitmapByView.
     */
    public interface DrawListener {
        public void onDrawComplete();
    }

    /**
     * Scales to a fixed width of 800 px and uses the same factor for the height, so the aspect
     * ratio holds. For example, a 400×1000 bitmap gets factor 2.0 and becomes 800×2000, and a
     * 1600×3000 one gets 0.5 and becomes 800×1500. The source bitmap is left as it is and returned
     * to no one, so the caller keeps ownership of it.
     */
    public static Bitmap zoomImg(Bitmap bm) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 设置想要的大小
        int newWidth = 800;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = scaleWidth;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }
}
