/*
 * A bookshelf row that shows one saved book and lets the user start reading it or download it for
 * offline use. initData fills the row: the cover, the reading progress worked out from locally
 * stored chapters, the title, the update marker, a tap to read and a cloud button for download. A
 * download starts in downloadBook, which checks the network and the Wi-Fi-only setting and fetches
 * the chapter list. If any chapter is paid but not bought, it opens a batch screen; otherwise it
 * hands the chapters to DownloadManager through downLoadNext. When the download completes, addbook
 * saves the book, decides again whether it is fully synced, shows the finished icon and sends a
 * broadcast that the shelf changed. The animation field is shared: downloadAnimation starts the
 * spinner and initDownloadView cancels it, and the context must be an Activity because several
 * paths cast it.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BatchDownloadActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.LogUtils;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 书架列表每一项的视图
 */

public class BookShelfItemView extends LinearLayout {
    /**
     * Cast to Activity for runOnUiThread, for gotoRead and for starting the batch screen, so the
     * row must be created with an Activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout layoutView;
    private ImageView iv_book;
    private TextView book_title;
    private ImageView update_view;
    private TextView read_info;
    private RelativeLayout layout_could;
    private ImageView download_arrow;
    private ImageView download_loading;
    private ImageView download_cloud;
    /**
     * Kept in a field so that initDownloadView can stop the spinner that downloadAnimation
     * started.
     */
    private RotateAnimation animation;
    /**
     * Saved by initData so that it can go into the extras when the batch download screen opens.
     */
    private int position;

    private OldBookDao bookDao;
    private OldMyBookDao myBookDao;
    private ImageView download_finish;

    public BookShelfItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);

        initView();
    }

    private void initView() {
        // Created once for each row and used again by addbook each time a download finishes.
        bookDao = new OldBookDao(context);
        myBookDao = new OldMyBookDao(context);

        // With this as the root, inflate attaches the layout and returns this view, so layoutView
        // and this are the same object.
        layoutView = (LinearLayout) inflater.inflate(R.layout.book_shelf_item,
                this);
        iv_book = (ImageView) layoutView.findViewById(R.id.iv_book);
        book_title = (TextView) layoutView.findViewById(R.id.book_title);
        update_view = (ImageView) layoutView.findViewById(R.id.update_view);
        read_info = (TextView) layoutView.findViewById(R.id.read_info);
        download_cloud= (ImageView) layoutView.findViewById(R.id.download_cloud);
        download_loading = (ImageView) layoutView
                .findViewById(R.id.download_loading);
        download_finish = (ImageView) layoutView.findViewById(R.id.download_finish);
        download_arrow = (ImageView) layoutView
                .findViewById(R.id.download_arrow);
        layout_could = (RelativeLayout) layoutView
                .findViewById(R.id.layout_could);
    }

    /**
     * Expects book.getBook() to return a non-null book, since its cover, name and progress are
     * read with no check.
     */
    public void initData(final OldMyBook book, int position) {
        this.position = position;
        final OldBook bookInfo = book.getBook();

        // The thumbnail is used first and is not resized; otherwise the full cover is scaled down
        // to 50 by 80.5 dp.
        if (bookInfo.getThumb_cover() != null && !bookInfo.getThumb_cover().equals("")) {
            Picasso.with(context).load(bookInfo.getThumb_cover()).into(iv_book);
        } else if (!TextUtils.isEmpty(bookInfo.getCover())) {
            Picasso.with(context).load(bookInfo.getCover())
                    .resize(DisplayUtils.dip2px(50), DisplayUtils.dip2px(80.5f))
                    .into(iv_book);
        } else {
            // Cancels any load still pending for this ImageView so that an older image can't
            // replace the placeholder in a recycled row.
            Picasso.with(context).cancelRequest(iv_book);
            iv_book.setImageResource(R.mipmap.cover_placeholder_110);
        }

        // 更新阅读状态信息
        initReadHistory(book);

        book_title.setText(bookInfo.getName());

        // Caps the title width half a second later at the screen width less 120 dp, for example
        // 1080 - 360 = 720 px at density 3; the Handler posts to the looper of the thread that
        // calls initData.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                book_title.setMaxWidth(DisplayUtil.getScreenWidth()- (int)DisplayUtil.dpToPx(context.getResources(), 120));
            }
        }, 500);

        // The update marker shows only while the saved book is flagged as updated.
        update_view.setVisibility(book.isUpdate() ? View.VISIBLE : View.GONE);

        layoutView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "clickabook");

                AppUtils.gotoRead((Activity) context, book, "shelf");
            }
        });

        // Passing false hides the whole cloud area when the book is already synced.
        initDownloadView(book, false);
        layout_could.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once the book is synced, taps on the cloud area are ignored.
                if (book.isSyncdone()) {
                    return;
                }
                MobclickAgent.onEvent(context, "download");
                downloadAnimation();
                downloadBook(book);
            }
        });
    }

    /**
     * With isDelay true the finished icon is shown and the cloud area stays visible; with isDelay
     * false a synced book hides the area and an unsynced one shows the arrow. The running spinner
     * is cancelled first, and the visibility changes go to the UI thread because network and
     * download callbacks also call this method.
     */
    private void initDownloadView(final OldMyBook book, final boolean isDelay) {
        if (animation != null) {
            animation.cancel();
            download_loading.setAnimation(null);
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (book.isSyncdone() || isDelay) {// 已下载
                    download_loading.setVisibility(View.GONE);
                    download_arrow.setVisibility(View.GONE);
                    download_finish.setVisibility(View.VISIBLE);

                    if (!isDelay) {
                        layout_could.setVisibility(View.GONE);
                    }
                } else {
                    layout_could.setVisibility(View.VISIBLE);
                    download_loading.setVisibility(View.GONE);
                    download_finish.setVisibility(View.GONE);
                    download_arrow.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Starts a download from outside the row with chapters the caller supplies, using the book's
     * saved chapter tick. It skips the network and Wi-Fi checks that downloadBook makes.
     */
    public void buyAndDownBook(OldMyBook book, ArrayList<BookChapter> chapterList) {
        CommonTools.showToast(context, context.getString(R.string.begin_download),
                true);
        downloadAnimation();
        downLoadNext(book.getChaptertick(), chapterList, book);
    }

    private void downloadBook(OldMyBook book) {
        // When offline, the row is reset so the spinner that started on the click stops.
        if (!AppUtils.isNetworkAvailable()) {
            CommonTools.showToast(context, R.string.err_network, false);
            initDownloadView(book, false);
            return;
        }

        // When downloads are limited to Wi-Fi and Wi-Fi is off, the download does not start and a
        // dialog about the setting opens.
        if (SettingManager.isDownloadInWifi(context) &&
                !AppUtils.isWifiActive(context)) {
            initDownloadView(book, false);
            WifiDialog wifiDialog =
                    new WifiDialog(context, book.getBook().getId(), "detail");
            wifiDialog.show();
            return;
        }

        if (book.getBook() != null) {
            final BookChapterApi bookApi = new BookChapterApi();

            bookApi.getChapterList(book.getBook().getId(),
                    new BookChapterApi.ChapterListListener() {
                        @Override
                        public void onRequestDataSuccess(ArrayList<BookChapter> chapterArray,
                                                         ArrayList<BookChapter> atChapterArray, ArrayList<BookChapter> freeChapterArray,
                                                         ArrayList<Integer> allChapterArry,
                                                         long lastChapterTime, int total, int chapterTotal) {

                            BookChapterDao bookChapter =
                                    new BookChapterDao(context);
                            // The chapters already stored on this device for the book are merged
                            // with atChapterArray from the server, and the other arrays in the
                            // reply are not read here.
                            List<BookChapter> mychapterArray = bookChapter
                                    .findChapterByBookId(book.getBook().getId());

                            // If no local list exists, the server list is used as is; otherwise
                            // the server chapters are added after the local ones, with no check
                            // for duplicates.
                            if (mychapterArray == null) {
                                mychapterArray = atChapterArray;
                            } else if (atChapterArray != null) {
                                mychapterArray.addAll(atChapterArray);
                            }

                            // No chapters from either source gives a "no data" message and resets
                            // the cloud button.
                            if (mychapterArray == null || mychapterArray.size() == 0) {
                                CommonTools.showToast(context, R.string.book_nodata, false);
                                initDownloadView(book, false);
                            } else {
                                for (int i = 0; i < mychapterArray.size(); i++) {
                                    // The first chapter found with pay 1 and paid 0 ends the
                                    // method without downloading. From HomeActivity it opens
                                    // BatchDownloadActivity for a result with request code 21662,
                                    // passing the book and this row's position.
                                    if (mychapterArray.get(i).getPay() == 1 &&
                                            mychapterArray.get(i).getPaid() == 0) {

                                        if (context instanceof HomeActivity) {
                                            Intent intent =
                                                    new Intent(context,
                                                            BatchDownloadActivity.class);
                                            intent.putExtra("mybook", book);
                                            intent.putExtra("position", position);
                                            ((HomeActivity) context).startActivityForResult(intent, 21662);
                                        }

                                        return;
                                    }
                                }

                                // Reached only when no chapter is paid but unbought, and the
                                // server's last chapter time becomes the tick to save.
                                downLoadNext(lastChapterTime, mychapterArray,
                                        book);
                            }

                        }

                        @Override
                        public void onRequestDataFailed(int err_code,
                                                        String msg) {
                            CommonTools.showToast(context, msg, false);
                            initDownloadView(book, false);
                        }
                    });
        } else {
            initDownloadView(book, false);
        }
    }

    /**
     * Passes true as the third argument to startDownload. The completion path moves its work to
     * the UI thread with runOnUiThread, because the callback may arrive on another thread.
     */
    public void downLoadNext(final long tick, List<BookChapter> itemList, final OldMyBook book) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.startDownload(book.getBook().getId(), itemList,
                true, new DownloadManager.DownloadCallBack() {
                    @Override
                    public void downloadComplete(boolean sucess) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Marks the book as on the shelf and saves it before the success
                                // message appears.
                                addbook(book, true, tick);
                                CommonTools.showToast(context, context.getString(R.string.bookdetail_downloadsuccess), true);
                                // This Handler is created inside the runnable on the UI thread, so
                                // the broadcast that the shelf changed goes out on the main looper
                                // one second later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MobclickAgent.onEvent(context, "download_success");
                                        Intent intent = new Intent("com.app.zalmelin.book.update");
                                        context.sendBroadcast(intent);
                                    }
                                }, 1000);
                            }
                        });

                    }

                    @Override
                    public void downloadFailed(JSONObject new_url) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonTools.showToast(context, R.string.err_network, false);
                            }
                        });

                        // Can be called from the callback thread, because initDownloadView moves
                        // its own view changes to the UI thread.
                        initDownloadView(book, false);
                    }

                    @Override
                    public void refreshProgress(JSONObject progress, int all) {

                    }
                });
    }

    /**
     * Marks the book as on the shelf and clears its update flag, and stores tick only when it is
     * positive. It then fetches the chapter list again to decide the synced flag. Both the success
     * and the failure paths save the book and show the finished state.
     */
    private void addbook(final OldMyBook book, boolean inShelf, long tick) {
        book.setInshelf(inShelf);
        book.setIsUpdate(false);
        if (tick > 0) {
            book.setChaptertick(tick);
        }
        BookChapterApi bookChapterApi = new BookChapterApi();
        bookChapterApi.getChapterList(book.getBook().getId(), new BookChapterApi.ChapterListListener() {
            @Override
            public void onRequestDataSuccess(ArrayList<BookChapter> chapterArray,
                                             ArrayList<BookChapter> atChapterArray, ArrayList<BookChapter> freeChapterArray,
                                             ArrayList<Integer> allChapterArry,
                                             long lastChapterTime, int total, int chapterTotal) {

                // A single chapter with pay 1 and paid 0 makes the book not synced, and a null
                // list leaves the earlier flag as it was.
                if(chapterArray!=null){
                    boolean isSync = true;
                    for(int i=0;i<chapterArray.size();i++){
                        if(chapterArray.get(i).getPay()==1 &&
                                chapterArray.get(i).getPaid()==0){
                            isSync = false;
                        }
                    }

                    if(isSync){
                        book.setSyncdone(true);
                    }else{
                        book.setSyncdone(false);
                    }
                }


                // The book itself is saved before the shelf entry that wraps it.
                bookDao.insertOrUpdate(book.getBook());
                myBookDao.insertOrUpdate(book);

                LogUtils.e("RENJIE",book.isSyncdone()+"              ----");

                // Passing true shows the finished icon even when paid chapters kept the book
                // unsynced, and the cloud area stays visible.
                initDownloadView(book, true);
            }

            @Override
            public void onRequestDataFailed(int err_code, String msg) {
                bookDao.insertOrUpdate(book.getBook());
                myBookDao.insertOrUpdate(book);
                initDownloadView(book, true);
            }
        });

    }

    /**
     * Shows "read up to chapter N" when the progress index is positive and "not read yet" when it
     * is 0. Both texts end with a separator, then a finished or updating status, then the total
     * chapter count from the book.
     */
    private void initReadHistory(OldMyBook book) {
        int index = initCatalogIndex(book);
        boolean isFinish = book.getBook().isDone();
        int chapterTotal = book.getBook().getChapterCnt();
        String info =
                "丨" + (isFinish ? context.getString(R.string.book_status_end) : context.getString(R.string.update_to_data)) +
                        context.getString(R.string.comments_chapterindex, chapterTotal + "");
        LogUtil.e("RENJIE", "index;;;;;" + index);
        if (index > 0) {
            read_info.setText(context.getString(R.string.read_history,
                    index + "", info));
        } else {
            read_info
                    .setText(context.getString(R.string.read_no_history, info));
        }
    }

    private void downloadAnimation() {
        download_arrow.setVisibility(View.GONE);
        download_finish.setVisibility(View.GONE);
        download_loading.setVisibility(View.VISIBLE);
        // Turns the loading icon around its own centre once every 500 ms with steady speed and
        // repeats it Integer.MAX_VALUE times. The animation object is kept in the field so that
        // initDownloadView can stop it.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Integer.MAX_VALUE);
        download_loading.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Returns the 1-based position in the local chapter list of the chapter whose id equals the
     * book's chapterId. With no match, it returns the position of the last chapter whose id is
     * smaller. For example, ids 10, 20, 30 with chapterId 20 give 2, with 25 also give 2, and with
     * 5 give 0. The list from findChapterByBookId must not be null here.
     */
    private int initCatalogIndex(OldMyBook book) {
        BookChapterDao bookC = new BookChapterDao(context);
        List<BookChapter> chapterList = bookC.findChapterByBookId(book.getBook()
                .getId());
        int size = chapterList.size();
        int index = 0;

        for (int i = 0; i < size; i++) {
            int id = Integer.valueOf(chapterList.get(i).getId());
            if (id < book.getChapterId()) {
                index = i + 1;
            } else if (book.getChapterId() == id) {
                index = i + 1;
                break;
            }
        }

        return index;
    }

}
