/*
 * Builds a shareable picture of a booklist from a web page. The constructor inflates a scroll view
 * that holds a WebView, then loads the share page with the current user's token, a fixed type and
 * the booklist id, and gives the page a JavaScript bridge. getBitmapByView renders the scroll view
 * into a bitmap, zoomImg scales a bitmap to 800 pixels wide, and saveImageToGallery writes a
 * bitmap as a JPEG under external storage and adds it to the media store.
 */
package com.zalmelin.app.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.DevUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.LogUtils;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a booklist share page in a WebView. The page calls zalmelinJs.loadComplete() when it has
 * loaded, which fires DrawListener. Only after that is getBitmapByView worth calling.
 */
public class BookListPicView extends LinearLayout {
    private LayoutInflater inflater;
    private LinearLayout layoutView;
    private String content = "";
    private Context context;
    private WebView wb_content;
    /**
     * May be null; callBack then does nothing.
     */
    private DrawListener drawListener;
    /**
     * Public so callers can reach the rendered container; getBitmapByView draws from it.
     */
    public ScrollView scrollView;
    private String booklistId;

    public BookListPicView(Context context, String booklistId, DrawListener drawListener) {
        super(context);
        this.context = context;
        this.drawListener = drawListener;
        this.booklistId = booklistId;
        inflater = LayoutInflater.from(context);
        initView();
        try {
            initData();
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        layoutView = (LinearLayout) inflater.inflate(R.layout.booklistpic_view, this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        wb_content = (WebView) findViewById(R.id.wb_content);
    }

    private void initData() throws WriterException {
        initWebInfo();
    }

    private void initWebInfo() {
        wb_content.setVerticalScrollbarOverlay(true);
        wb_content.setWebChromeClient(new WebChromeClient());
        wb_content.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl so it already exists when the page's script runs.
        wb_content.addJavascriptInterface(new JsInterface(), "zalmelinJs");
        String parameter = "?token=" + UserDao.getCurrentUser().getToken() + "&type=5";
        String url = UrlAddress.SHARE_BASE_PIC_URL + "share-booklist.html" + parameter + "&booklistId=" + booklistId;
        LogUtils.e("SharePicActivity booklistId ----> " + booklistId);
        wb_content.loadUrl(url);
    }

    /**
     * Runs on the thread that serves WebView's JavaScript bridge, which is not the UI thread, so
     * onDrawComplete must post any view work to the main thread.
     */
    public void callBack() {
        if (drawListener != null) {

            drawListener.onDrawComplete();
        }


    }

    /**
     * 将scrollView的内容绘制为位图
     *
     * */
    public Bitmap getBitmapByView() {
        Bitmap bitmap = null;
        int h = 0;
        try {
            int specWidthMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specHeightMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // The measure pass uses unspecified specs, but the height comes from the children's
            // last laid-out heights, so the view must already have been laid out.
            scrollView.measure(specWidthMode, specHeightMode);
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                h += scrollView.getChildAt(i).getHeight();
            }
            // The width is the screen width minus 40 dp; for example, if dpToPx(40f) is 120 on a
            // 1080 px screen, the width is 960 px. A zero height makes createBitmap throw, and
            // that exception, like an OutOfMemoryError caught below, ends in a null return, so
            // callers must check for null.
            bitmap = Bitmap.createBitmap((int) (DevUtils.getScreenWidth() - DisplayUtil.dpToPx(40f)), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error error){
            LogUtil.e("CreatePicView.getBitmapByView", "error");
            error.printStackTrace();
        }


        return null;
    }

    /**
     * 保存图片到图库
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {

        try {
            // 首先保存图片
            File appDir = new File(Environment.getExternalStorageDirectory(), "zalmelin_pic");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalmelin_pic/";
            // The name is the current time in milliseconds, so saves made in different
            // milliseconds get separate files.
            String fileName = System.currentTimeMillis() + ".jpg";
            String fileLoc = path + fileName;
            File file = new File(appDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            /*
             * 参数说明;
             * 参数一： 压缩的格式，我们这里是JPEG格式。
             * 参数二：压缩的比率，这里是100%不压缩
             * 参数三：OutPutStream输出流对象
             */
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fos.close();
            }

            // The saved file is registered in the MediaStore at its own path, and the broadcast
            // below rescans that same path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            //这里就实现了将保存的图片插入到了图库当中。

            /*
             * 发送一个广播，更新图库的数据
             */
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileLoc)));
            //上面那句话的意思简单的解释：我们在当我们保存图片以后，我们通过一条发送进行广播通知媒体文件，更新媒体库。

        } catch (FileNotFoundException e) {
            // Failures are only printed and the method returns normally either way, so callers
            // cannot tell whether the image was saved.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomImg(Bitmap bm) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        float targetWidth = 800;
        // One factor for both axes keeps the aspect ratio; for example, 1080 x 3000 gives a scale
        // of about 0.741 and a result of about 800 x 2222. Images narrower than 800 are enlarged.
        float scale =   targetWidth / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        return newbm;
    }





    //页面加载完成的回调
    private class JsInterface {
        public JsInterface() {
        }

        @JavascriptInterface
        public void loadComplete() {
            callBack();
        }
    }

    public interface DrawListener {
        public void onDrawComplete();


    }


}
