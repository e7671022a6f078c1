/*
 * Renders book pages into an ImageView on a background thread and hands the bitmap back to the
 * main thread. with() binds a new instance to a handler on the context's main looper, and
 * fitRender and into must set the render and the target view before load runs. Each load starts a
 * new thread and tags the view with its task, so a later load can mark the earlier task discarded.
 * MyHandle shows the bitmap of a task that is still current and recycles a discarded one. When a
 * task ends, the view's tag is cleared on the main thread, but only if no newer task has replaced
 * it.
 */
package com.app.booklibrary.bitmapfactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.app.booklibrary.render.Render;

public class PageBitmapFactory {

    private final static String TAG = "PageBitmapFactory";

    private PageBitmapFactory() {
    }

    private Context context;

    private Render render;

    private ImageView imageView;

    private Handler handler;

    public static PageBitmapFactory with(Context context) {
        PageBitmapFactory self = new PageBitmapFactory();
        self.context = context;
        // The handler runs on the main looper because handleMessage and the tag-clearing runnable
        // both touch the ImageView.
        self.handler = new MyHandle(context.getMainLooper());
        return self;
    }

    public PageBitmapFactory fitRender(Render render) {

        this.render = render;

        return this;
    }

    public PageBitmapFactory into(ImageView imageView) {

        this.imageView = imageView;

        return this;
    }

    /**
     * Calls imageView right away, so into must come first. Every call starts its own thread, and
     * older threads are only told to stop through their discard flag.
     */
    public void load(int index) {

        // 如果已经有一个线程在运行，停止
        Object tag = imageView.getTag();
        // This only flags the older task and does not stop its thread. That thread checks the flag
        // before rendering, after rendering and again on the main thread, and at each point it
        // drops its result.
        if (tag != null && tag instanceof GetBitmapTask) {
            ((GetBitmapTask) tag).discard = true;
        }

        // The constructor sets this task as the view's tag, so the next load can find it and
        // discard it.
        GetBitmapTask task = new GetBitmapTask(imageView, index, render,
                handler);

        new Thread(task).start();

    }

    private static class MyHandle extends Handler {

        public MyHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof GetBitmapTask) {
                GetBitmapTask task = (GetBitmapTask) msg.obj;
                // Both discard and this check run on the main thread. A task replaced after it
                // posted its message but before the message is handled therefore has its bitmap
                // recycled rather than shown.
                if (false == task.discard)
                    task.imageView.setImageBitmap(task.bitmap);
                else {
                    // 回收
                    if (task.bitmap != null)
                        task.bitmap.recycle();
                }
            }
        }
    }

    /**
     * One page-load job. It prepares the page data, renders page index through render, and posts
     * itself to handler so the main thread can show the result or recycle it.
     */
    public static class GetBitmapTask implements Runnable {

        public GetBitmapTask(ImageView imageView, int index, Render render, Handler handler) {
            this.imageView = imageView;
            this.index = index;
            this.render = render;
            this.handler = handler;

            imageView.setTag(this);
        }

        Render render;

        int index;

        ImageView imageView;

        Bitmap bitmap;

        /**
         * Set by load on the main thread and read by run and by MyHandle.
         */
        public boolean discard;

        Handler handler;

        @Override
        public void run() {
            if (false == discard) {
                try {
                    // Page data must be prepared before render(index) is called. When preparing
                    // fails, the return below also skips the tag-clearing post at the end of run.
                    render.getPages().get(index).prepareData();
                } catch (Exception e) {
                    Log.e(TAG, "prepareData failed for page " + index, e);
                    return;
                }
                if (discard) {
                    return;
                }

                try {
                    bitmap = render.render(index);

                    if (discard) {
                        // 回收
                        if (bitmap != null)
                            bitmap.recycle();
                    } else {
                        // The message's obj is the task itself. MyHandle reads bitmap and
                        // imageView from it and does not look at the what code 0.
                        handler.sendMessage(Message.obtain(handler, 0, this));
                    }

                } catch (Exception | OutOfMemoryError e) {

                }
            }

            // The tag is cleared on the main thread, and only if no newer task has replaced it in
            // the meantime.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Compared by identity, so a newer task's tag is left alone.
                    if (imageView.getTag() == GetBitmapTask.this)
                        imageView.setTag(null);
                }
            });
        }

    }

}
