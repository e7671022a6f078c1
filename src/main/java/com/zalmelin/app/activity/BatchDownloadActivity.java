/*
 * Shows a book's chapters in blocks of twenty, lets the reader tick blocks, prices the unpaid
 * chapters among them, buys them from the wallet if needed and then downloads the chosen chapters.
 * The book arrives as an intent extra, and the chapter list is fetched and grouped on a worker
 * thread into bookChapterGroups, a list shared with the adapter. Each tick, select-all or wallet
 * reply recounts the chapters to download (allCidLists) and the unpaid chapter ids (cidLists),
 * then calls changeSubmitStyle. That method compares needPrice with walletPrice and tags the
 * submit button "download", "pay" or "recharge". The click handler branches on that tag. After a
 * download the book records are saved, the shelf sync flag is recomputed and the screen closes.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BatchDownloadAdapter;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.data.api.BookShelfApi;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookDao;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookChapterGroup;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.AttentionHelper;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.ui.WalletDialog;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BatchDownloadActivity extends BaseActivity {

    private TextView wallet, submit, price, select_count, title_all;
    private RecyclerView recycler_view;
    private RelativeLayout layout_bottom;
    private BatchDownloadAdapter adapter;
    /**
     * Created on the first call to showNoCoinDialog and reused after that, so it holds the
     * listeners set by the most recent call.
     */
    SimpleDialog dialog;
    private WalletDialog walletDialog;
    private MyBook myBook;
    private Book book;
    /**
     * The adapter holds this same list object, so makeData clears and refills it in place instead
     * of replacing it; a new list would leave the adapter showing stale data.
     */
    private List<BookChapterGroup> bookChapterGroups = new ArrayList<>();
    private BookDao bookDao;
    private BookChapterDao bookChapterDao;
    private MyBookDao myBookDao;
    private ImageView mPayBearIv;
    /**
     * The contents are rebuilt by each getPayChapterIds call, so any caller holding the returned
     * list sees it change on the next call.
     */
    private List<Integer> cidLists = new ArrayList<>(); //选中需要购买的章节Id
    /**
     * Filled only by mathSelectCount; when it is empty, setSelectedCount and the download branch
     * of changeSubmitStyle make submit unclickable and grey.
     */
    private List<BookChapter> allCidLists = new ArrayList<>(); //选中需要下载的章节
    /**
     * Stays 0 until a price reply parses. While it is 0 or less, changeSubmitStyle treats the
     * selection as a free download.
     */
    private int needPrice = 0; //选中需要购买的总价格
    /**
     * Taken from every wallet reply; a selection is payable only when needPrice is no greater than
     * this.
     */
    private int walletPrice = 0; //钱包中的价格

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_batch_download);
        // Callers may send either a MyBook or an OldMyBook under the key "mybook". The OldMyBook
        // case is swapped for the stored MyBook with the same book id, and that lookup can give
        // null.
        Parcelable extra = getIntent().getParcelableExtra("mybook");
        if (extra instanceof OldMyBook) {
            // the shelf, reader and older detail pages hand on their record; the shelf table holds it as MyBook too
            extra = new MyBookDao(this).findBook(((OldMyBook) extra).getBook().getId());
        }
        // A missing extra or a failed lookup ends the screen here, before any view or request is
        // set up, because later steps all read book.
        if (extra != null) {
            myBook = (MyBook) extra;
        } else {
            showToast("书籍不能为空,请重试", false);
            finish();
            return;
        }
        this.book = myBook.getBook();

        // This must exist before getChapterList, because makeData and mathSelectCount read
        // downloaded-chapter state through it.
        bookChapterDao = new BookChapterDao(this);

        // Views and the adapter are set up before the two requests start, since both reply
        // handlers write to views.
        initView();
        initListener();
        getChapterList(book.getBid());
        // The wallet and chapter requests run side by side. Whichever returns second calls
        // changeSubmitStyle with both values set.
        requestZalmelinCoin();
    }

    private void initView() {
        // Both DAOs are used only later, in the download callbacks and in addbook.
        bookDao = new BookDao(BatchDownloadActivity.this);
        myBookDao = new MyBookDao(BatchDownloadActivity.this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        select_count = (TextView) findViewById(R.id.select_count);
        price = (TextView) findViewById(R.id.price);
        wallet = (TextView) findViewById(R.id.wallet);
        submit = (TextView) findViewById(R.id.submit);
        title_all = (TextView) findViewById(R.id.title_all);
        mPayBearIv = (ImageView) findViewById(R.id.iv_pay_bear);
        // Hidden at first; changeSubmitStyle shows it only when the selection has a price above
        // zero.
        mPayBearIv.setVisibility(View.GONE);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BatchDownloadAdapter(this, bookChapterGroups);
        recycler_view.setAdapter(adapter);

        // After a successful top-up, the wallet is fetched again. The new balance reruns
        // changeSubmitStyle, so the button can move from "recharge" to "pay" without another tap.
        walletDialog = new WalletDialog(this, new PayResultCallBack() {
            @Override
            public void paySuccess() {
                showToast(getString(R.string.recharge_success), true);
                requestZalmelinCoin();
            }

            @Override
            public void payFailed(String message) {
                showToast(message, false);
            }

            @Override
            public void edit() {
                showToast(getString(R.string.recharge_cancel), false);
            }
        });

    }

    private void initListener() {
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent(BatchDownloadActivity.this, "batchdownload_all", "批量下载-点击全选");
                StatisticsUtil.onEvent(BatchDownloadActivity.this, "batchdownload_purchase_recharge_success", "批量下载-点击全选");

                // A null tag, before mathSelectCount has run, counts as "select all". After that,
                // mathSelectCount sets true when some group is unticked and false when every group
                // that is not fully downloaded is ticked.
                if (BatchDownloadActivity.this.title_all.getTag() == null || (boolean) BatchDownloadActivity.this.title_all.getTag()) {
                    // This ticks fully downloaded groups as well. mathSelectCount skips those, so
                    // they add nothing to the count, but getPayChapterIds still looks at their
                    // chapters.
                    for (int i = 0; i < bookChapterGroups.size(); i++) {
                        bookChapterGroups.get(i).setCheckGroup(true);
                    }
                    mathSelectCount();
                    requestMathPrice();
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < bookChapterGroups.size(); i++) {
                        bookChapterGroups.get(i).setCheckGroup(false);
                    }
                    adapter.notifyDataSetChanged();
                    requestMathPrice();
                    mathSelectCount();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check and the Wi-Fi-only setting are tested before the tag, so they
                // apply to recharge, pay and download alike.
                if (!AppUtils.isNetworkAvailable()) {
                    CommonTools.showToast(activity, getString(R.string.not_network), false);
                    return;
                }
                if (SettingManager.isDownloadInWifi(activity) && !AppUtils.isWifiActive(activity)) {
                    CommonTools.showToast(activity, "请在wifi环境下缓存连载", false);
                    return;
                }

                // The tag stays null until changeSubmitStyle first runs after a wallet or price
                // reply, so a tap before then does nothing.
                if (submit.getTag() == null) return;

                if (submit.getTag().equals("recharge")) {
                    showNoCoinDialog();
                }
                // Nothing is bought when no ticked chapter is both paid-for and unpaid. Otherwise
                // every chapter of every ticked group is passed on, so that the download after
                // purchase covers free chapters too.
                if (submit.getTag().equals("pay")) {
                    List<Integer> chapterIds = getPayChapterIds();
                    if (chapterIds.size() <= 0) return;
                    List<BookChapter> bookChapters = new ArrayList<>();
                    for (int i = 0; i < bookChapterGroups.size(); i++) {
                        if (bookChapterGroups.get(i).isCheckGroup()) {
                            for (int j = 0; j < bookChapterGroups.get(i).getChapters().size(); j++) {
                                bookChapters.add(bookChapterGroups.get(i).getChapters().get(j));
                            }
                        }
                    }
                    requestPurChase(new Gson().toJson(chapterIds), bookChapters);
                }
                // Every chapter of each ticked group is collected, including chapters already
                // stored locally. The follow request is sent and the download begins without
                // waiting for its reply.
                if (submit.getTag().equals("download")) {
                    List<BookChapter> bookChapters = new ArrayList<>();
                    for (int i = 0; i < bookChapterGroups.size(); i++) {
                        if (bookChapterGroups.get(i).isCheckGroup()) {
                            for (int j = 0; j < bookChapterGroups.get(i).getChapters().size(); j++) {
                                bookChapters.add(bookChapterGroups.get(i).getChapters().get(j));
                            }
                        }
                    }
                    if (bookChapters.size() == 0) {
                        showToast(getString(R.string.batch_hint1), false);
                        return;
                    }
                    addFollowBook(book.getBid());
                    downLoadBookNext(book.getBid(), bookChapters);
                }
            }
        });
    }

    //获取整本书对应的章节
    private void getChapterList(String bookId) {
        // The loading dialog is closed either on failure or, on success, by makeData once the UI
        // thread has refreshed.
        showLoadingDialog();
        new BookChapterApi().getChapterList(bookId, new BookChapterApi.ChapterListListener() {
            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataSuccess(final ArrayList<BookChapter> all,
                                             ArrayList<BookChapter> paidChapter,
                                             ArrayList<BookChapter> mOldUnfreeChapter,
                                             ArrayList<Integer> sectionArrays,
                                             long gid,
                                             int serializePoint,
                                             int condition) {
                // Grouping reads the local chapter table once for each chapter, so it runs off the
                // UI thread. Only the second step in makeData touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        makeData(all);
                    }
                }).start();
            }
        });
    }

    /**
     * This splits the chapters, in order, into groups of twenty. A group is "free" unless it holds
     * a chapter with pay 1 and paid 0. It is "loaded" only if every chapter is stored locally, is
     * marked downloaded and does not need a fresh download.
     */
    private void makeData(ArrayList<BookChapter> all) {
        boolean allIsLoad = true;
        // The shared list is emptied and refilled on this worker thread; the adapter hears of it
        // only in the runOnUiThread block at the end.
        bookChapterGroups.clear();
        List<BookChapter> bookChapters = new ArrayList<>();
        BookChapterGroup bookChapterGroup = new BookChapterGroup();
        int size = all.size();
        int index = 0;
        int startIndex = 1;
        boolean isLoad = true;
        boolean isFree = true;
        for (int i = 0; i < size; i++) {
            bookChapters.add(all.get(i));
            index++;
            if (all.get(i).getPay() == 1 && all.get(i).getPaid() == 0) {
                isFree = false;
            }

            BookChapter chapter = bookChapterDao.getByChapterAndUserId(all.get(i).getId());
            // A chapter that has no local row, is not marked downloaded or reports needDownload
            // against the server copy marks both its group and the whole book as not fully loaded.
            if (chapter == null || !chapter.isHasDown() || chapter.needDownload(all.get(i))) {
                isLoad = false;
                allIsLoad = false;
            }

            // A full group is closed here. Default ticking: a loaded group is never ticked, and an
            // unloaded group is ticked only if free, so opening the screen never preselects
            // anything that costs coins.
            if (index == 20) {
                bookChapterGroup.setLoad(isLoad);
                if (isLoad) {
                    bookChapterGroup.setCheckGroup(false);
                } else {
                    bookChapterGroup.setCheckGroup(isFree);
                }

                bookChapterGroup.setFree(isFree);
                // Names count from 1: the first group covers 1 to 20, the second startIndex 21 to
                // 40.
                bookChapterGroup.setGroupName(getString(R.string.batch_hint6, startIndex, startIndex + 19));
                startIndex = startIndex + 20;
                bookChapterGroup.setChapters(bookChapters);
                bookChapterGroups.add(bookChapterGroup);
                bookChapters = new ArrayList<>();
                bookChapterGroup = new BookChapterGroup();
                index = 0;

                isLoad = true;
                isFree = true;
            }

            // This closes a last partial group. With 45 chapters, the groups are 1-20, 21-40 and
            // 41-45 (startIndex 41 plus 5 minus 1). With exactly 40, index is already 0 here, so
            // no empty group is added.
            if (i == size - 1) {
                if (index != 0) {
                    bookChapterGroup.setLoad(isLoad);
                    if (isLoad) {
                        bookChapterGroup.setCheckGroup(false);
                    } else {
                        bookChapterGroup.setCheckGroup(isFree);
                    }
                    bookChapterGroup.setFree(isFree);
                    bookChapterGroup.setGroupName(getString(R.string.batch_hint6, startIndex, startIndex + bookChapters.size() - 1));
                    bookChapterGroup.setChapters(bookChapters);
                    bookChapterGroups.add(bookChapterGroup);
                    bookChapters = new ArrayList<>();
                    bookChapterGroup = new BookChapterGroup();
                    index = 0;

                    isLoad = true;
                    isFree = true;
                }
            }
        }

        // An empty chapter list leaves this true, so select-all is hidden, just as when every
        // chapter is already downloaded.
        final boolean finalIsAllLoad = allIsLoad;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (finalIsAllLoad) {
                    title_all.setVisibility(View.GONE);
                } else {
                    title_all.setVisibility(View.VISIBLE);
                }
                // The count runs on the UI thread after grouping, because it writes to title_all,
                // select_count and submit.
                mathSelectCount();
                dismissLoadingDialog();
            }
        });
    }

    //获取钱包信息
    public void requestZalmelinCoin() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getWallet(), new RequestListner<WalletBean>(WalletBean.class) {

            @Override
            public boolean onSuccess(WalletBean data) throws Exception {
                if (data != null) {
                    // The balance is stored and the button recomputed only for a non-null reply.
                    // Returning false passes the empty reply back to RequestListner's own
                    // handling.
                    wallet.setText(getString(R.string.batch_wallet, data.getUser_coin()));
                    try {
                        walletPrice = data.getUser_coin();
                        changeSubmitStyle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

        });
    }

    //计算选中章节的购买价格
    public void requestMathPrice() {
        // With no unpaid chapter ticked, the price is set to zero locally and no request is sent,
        // so the button falls straight back to its download state.
        List<Integer> chapterIds = getPayChapterIds();
        if (chapterIds == null || chapterIds.size() == 0) {
            price.setText(getString(R.string.batch_price, "0"));
            needPrice = 0;
            changeSubmitStyle();
            return;
        }

        // getPayChapterIds runs a second time here. It rebuilds the same ids, which are sent as a
        // JSON array such as [101,102].
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterPrice(book.getBid(), new Gson().toJson(getPayChapterIds())), new RequestListner<ChapterPrice>(ChapterPrice.class) {

            @Override
            public boolean onSuccess(ChapterPrice data) throws Exception {
                if (data != null) {
                    price.setText(getString(R.string.batch_price, data.getPrice()));
                    try {
                        // The price comes as a string. If it fails to parse, needPrice becomes 0
                        // and the button is not recomputed in this reply.
                        needPrice = Integer.parseInt(data.getPrice());
                        changeSubmitStyle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        needPrice = 0;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // If the price request fails, every group with unpaid chapters is unticked and the
                // shown price goes back to 0. Free groups stay ticked.
                if (!resultMessage.isSuccess()) {
                    for (int i = 0; i < bookChapterGroups.size(); i++) {
                        if (!bookChapterGroups.get(i).isFree()) {
                            bookChapterGroups.get(i).setCheckGroup(false);
                            price.setText(getString(R.string.batch_price, "0"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据选中章节价格和钱包余额设置 submit 的文案和样式
     */
    public void changeSubmitStyle() {
        // Nothing to pay for, so the button downloads. It is clickable only when mathSelectCount
        // found at least one chapter that still needs fetching.
        if (needPrice <= 0) {
            submit.setText(getString(R.string.batch_submit_down_free));
            submit.setTag("download");
            if (allCidLists.size() == 0) {
                submit.setClickable(false);
                SkinManager.with(submit).addViewAttrs("background", R.drawable.shape_big_round_grey_blue).applySkin(true);
            } else {
                submit.setClickable(true);
                SkinManager.with(submit).addViewAttrs("background", R.drawable.selector_btn_blue_round).applySkin(true);
            }
            if (walletPrice > 0) {
                wallet.setText(getString(R.string.batch_wallet, String.valueOf(walletPrice)));
            }
            mPayBearIv.setVisibility(View.GONE);
            return;
        }

        // Example: a price of 300 with a balance of 120 gives "recharge" with the pink style,
        // while a price of 100 with the same balance gives "pay". The pay-bear image shows in both
        // cases.
        if (needPrice > walletPrice) {
            submit.setText(getString(R.string.batch_hint2));
            submit.setTag("recharge");
            SkinManager.with(submit).addViewAttrs("background", R.drawable.shape_common_buttom_sliod_pink_radio).applySkin(true);
        } else {
            submit.setText(getString(R.string.batch_confirm_buy));
            submit.setTag("pay");
            SkinManager.with(submit).addViewAttrs("background", R.drawable.selector_btn_blue_round).applySkin(true);
        }
        mPayBearIv.setVisibility(View.VISIBLE);

        // The balance is shown in plain text when it covers the price. It is highlighted when it
        // is zero or falls short.
        if (walletPrice > 0) {
            if (needPrice <= walletPrice) {
                wallet.setText(getString(R.string.batch_wallet, String.valueOf(walletPrice)));
            } else {
                SpannableString ss = new SpannableString(getString(R.string.batch_wallet, String.valueOf(walletPrice)));
                int defaultColor = SkinChangeHelper.getInstance().isDefaultSkin() ? R.color.pink : R.color.color_fa7088_cd5e72_night;
                // The colored span starts at index 5 of the formatted text and covers as many
                // characters as the balance has digits. A balance of 120 colors indexes 5 to 7, in
                // pink on the default skin and the night color otherwise.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(defaultColor)), 5, ((walletPrice + "").length()) + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                wallet.setText(ss);
            }
        } else {
            SpannableString ss = new SpannableString(getString(R.string.batch_wallet, String.valueOf(walletPrice)));
            int defaultColor = SkinChangeHelper.getInstance().isDefaultSkin() ? R.color.pink : R.color.color_fa7088_cd5e72_night;
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(defaultColor)), 5, ((walletPrice + "").length()) + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            wallet.setText(ss);
        }
    }

    //购买
    public void requestPurChase(String chapterIds, final List<BookChapter> bookChapters) {
        // Buys the given chapter ids for this book. The "0" argument is sent as-is, and chapterIds
        // is the JSON array built in the click handler.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterPurChase(book.getBid(), chapterIds, "0"), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                if (!resultMessage.isSuccess()) {
                    // State -709 opens the recharge dialog, and the server message is also shown
                    // as a toast.
                    if (resultMessage.getState() == -709) {
                        showNoCoinDialog();
                    }
                    showToast(resultMessage.getMessage(), false);
                } else {
                    LogUtils.e("RENJIE", "购买成功");
                    // Only chapters that already have a local row, found by their generated id,
                    // are marked paid. Chapters with no local row are skipped here.
                    for (int i = 0; i < bookChapters.size(); i++) {
                        BookChapter chapter = bookChapterDao.getById(bookChapters.get(i).getGeneratedId());
                        if (chapter != null) {
                            chapter.setPaid(1);
                            bookChapterDao.insertOrUpdate(chapter);
                        }
                    }
                    // This list shadows the parameter and is rebuilt from the groups ticked now.
                    // The download therefore follows the current selection, not the list sent to
                    // the purchase.
                    List<BookChapter> bookChapters = new ArrayList<>();
                    for (int i = 0; i < bookChapterGroups.size(); i++) {
                        if (bookChapterGroups.get(i).isCheckGroup()) {
                            for (int j = 0; j < bookChapterGroups.get(i).getChapters().size(); j++) {
                                bookChapters.add(bookChapterGroups.get(i).getChapters().get(j));
                            }
                        }
                    }
                    addFollowBook(book.getBid());
                    downLoadBookNext(book.getBid(), bookChapters);
                }
            }
        });
    }

    /**
     * A non-null reply posts the GEBIN_DOWNLOAD event and raises the follow count. The download
     * never waits on this request.
     */
    private void addFollowBook(String bookId) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.addFollowBook(bookId), new RequestListner<String>(String.class) {
            @Override
            public boolean onSuccess(String data) throws Exception {
                if (data != null) {
                    EventBus.getDefault().post(new CommonEvent("GEBIN_DOWNLOAD"));
                    AttentionHelper.updateUserAttentionCount(true);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
            }
        });
    }

    public void downLoadBookNext(final String bookId, final List<BookChapter> bookChapters) {
        // Submit stays unclickable for the whole download and is enabled again only in
        // downloadComplete, so the same batch cannot be started twice.
        submit.setClickable(false);
        DownloadManager.getInstance().startDownload(bookId, bookChapters, true, new DownloadManager.DownloadCallBack() {
            @Override
            public void refreshProgress(JSONObject result, final int progress) {
                // Progress 100 shows a finished label; any other value shows the formatted
                // downloading text followed by a percent sign.
                if (isFinishing()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress == 100) {
                            submit.setText("下载成功");
                        } else {
                            submit.setText(getString(R.string.book_detail_shelf_downloading, progress) + "%");
                        }
                    }
                });
            }

            @Override
            public void downloadComplete(final boolean isPartFailed) {
                // The book and shelf records, with the download time, are saved and the sync state
                // is rechecked before the isFinishing check, so this happens even after the screen
                // has closed.
                bookDao.insertOrUpdate(myBook.getBook());
                myBook.setDownLoadtime(System.currentTimeMillis());
                myBookDao.insertOrUpdate(myBook);
                addbook();
                BookShelfApi.getInstance().addBook(myBook, bookId);
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submit.setClickable(true);
                        if (isPartFailed) {
                            CommonTools.showToast(BatchDownloadActivity.this, "部分章节下载失败", false);
                        } else {
                            CommonTools.showToast(BatchDownloadActivity.this, getString(R.string.bookdetail_downloadsuccess), true);
                        }
                        // The screen closes one second after the toast, whether or not some
                        // chapters failed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                });

            }

            @Override
            public void downloadFailed(final JSONObject result) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            CommonTools.showToast(BatchDownloadActivity.this, getString(R.string.bookdetail_downloadfailed), false);
                            return;
                        }
                        // The server message is used only when the result has a status field and a
                        // non-empty msg. Otherwise, as with a null result, the generic failure
                        // text is shown.
                        if (result.optInt("status", -1) != -1 && !TextUtils.isEmpty(result.optString("msg", ""))) {
                            CommonTools.showToast(BatchDownloadActivity.this, result.optString("msg"), false);
                        } else {
                            CommonTools.showToast(BatchDownloadActivity.this, getString(R.string.bookdetail_downloadfailed), false);
                        }
                    }
                });
            }
        });
    }


    /**
     * Fetches the chapter list again to decide whether the whole book is now stored. A failed
     * fetch still saves the book records, leaving the sync flag as it was.
     */
    private void addbook() {
        new BookChapterApi().getChapterList(myBook.getBook().getBid(), new BookChapterApi.ChapterListListener() {
            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                bookDao.insertOrUpdate(myBook.getBook());
                myBookDao.insertOrUpdate(myBook);
            }

            @Override
            public void onRequestDataSuccess(ArrayList<BookChapter> all, final ArrayList<BookChapter> data,
                                             ArrayList<BookChapter> allUnFreeChapter,
                                             ArrayList<Integer> chapterCidList,
                                             long gid, int pagesize, int totalpage) {
                BookChapterDao bookChapterDao = new BookChapterDao(BatchDownloadActivity.this);
                List<BookChapter> newChapter = bookChapterDao.findChapterByBookId(myBook.getBook().getBid());
                List<BookChapter> mChapters;
                // The locally stored chapters of the book are joined with the second list the
                // listener passes. Either one may be null, and the other is then used alone.
                if (newChapter == null) {
                    mChapters = data;
                } else if (data != null) {
                    newChapter.addAll(data);
                    mChapters = newChapter;
                } else {
                    mChapters = newChapter;
                }
                // Syncdone becomes true only if no chapter in the joined list reports
                // needDownload(null). An empty list saves nothing and leaves the flag as it was.
                if (mChapters != null && mChapters.size() != 0) {
                    boolean isFinish = true;
                    for (int i = 0; i < mChapters.size(); i++) {
                        if (mChapters.get(i).needDownload(null)) {
                            isFinish = false;
                        }
                    }
                    if (isFinish) {
                        myBook.setSyncdone(true);
                        EventBus.getDefault().post(new CommonEvent("DOWNLOAD_SUCCESS"));
                    } else {
                        myBook.setSyncdone(false);
                    }
                    bookDao.insertOrUpdate(myBook.getBook());
                    myBookDao.insertOrUpdate(myBook);
                }
            }
        });
    }


    /**
     * This only reflects allCidLists. changeSubmitStyle, which runs later, may set clickability
     * and background again from the price.
     */
    public void setSelectedCount() {
        select_count.setText(getString(R.string.batch_hint3, allCidLists.size()));
        if (allCidLists.size() == 0) {
            submit.setClickable(false);
            SkinManager.with(submit).addViewAttrs("background", R.drawable.shape_big_round_grey_blue).applySkin(true);
        } else {
            submit.setClickable(true);
            SkinManager.with(submit).addViewAttrs("background", R.drawable.selector_btn_blue_round).applySkin(true);
        }
    }

    /**
     * Recounts the chapters that really need fetching. Loaded groups are skipped, and so is any
     * chapter whose stored copy says it does not need a new download. Example: a ticked group of
     * 20 with 5 good local copies adds 15.
     */
    public List<BookChapter> mathSelectCount() {
        allCidLists.clear();
        boolean isAll = true;
        for (int i = 0; i < bookChapterGroups.size(); i++) {
            if (bookChapterGroups.get(i).isLoad()) {
                continue;
            }
            if (bookChapterGroups.get(i).isCheckGroup()) {
                for (BookChapter chapter : bookChapterGroups.get(i).getChapters()) {
                    BookChapter oldChapter = bookChapterDao.getByChapterAndUserId(chapter.getId());
                    if (null != oldChapter) {
                        if (!oldChapter.needDownload(chapter)) {
                            continue;
                        }
                    }
                    allCidLists.add(chapter);
                }

            } else {
                // Only an unticked, not-loaded group makes isAll false, so having no groups at all
                // shows the cancel-all text.
                isAll = false;
            }
        }
        if (isAll) {
            title_all.setText(getString(R.string.batch_cancel_all));
            title_all.setTag(false);
        } else {
            title_all.setText(getString(R.string.batch_select_all));
            title_all.setTag(true);
        }

        setSelectedCount();

        return allCidLists;
    }

    /**
     * Collects, from ticked groups (loaded ones included), the ids of chapters with pay 1 and paid
     * 0. Ticked chapters 101 and 102 unpaid with 103 free give [101,102].
     */
    private List<Integer> getPayChapterIds() {
        cidLists.clear();
        for (int i = 0; i < bookChapterGroups.size(); i++) {
            if (bookChapterGroups.get(i).isCheckGroup()) {
                for (int j = 0; j < bookChapterGroups.get(i).getChapters().size(); j++) {
                    if (bookChapterGroups.get(i).getChapters().get(j).getPay() == 1 && bookChapterGroups.get(i).getChapters().get(j).getPaid() == 0) {
                        cidLists.add(bookChapterGroups.get(i).getChapters().get(j).getId());
                    }
                }
            }
        }
        return cidLists;
    }

    /**
     * A free group cannot change the price, so only a group with unpaid chapters triggers a new
     * price request. changeSubmitStyle runs at once with the current needPrice and again when a
     * price reply arrives.
     */
    public void afterSelectChange(BookChapterGroup bookChapterGroup) {
        mathSelectCount();
        if (!bookChapterGroup.isFree()) {
            requestMathPrice();
        }

        changeSubmitStyle();
    }

    public void showNoCoinDialog() {
        if (dialog == null) {
            dialog = new SimpleDialog(this);
        }

        // A dialog that is already showing is closed first, so the title, content and listeners
        // set below take effect on a fresh show.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setTitle(getString(R.string.batch_hint4));
        dialog.setContent(getString(R.string.batch_hint5));
        dialog.setPositiveButton(getString(R.string.batch_pay), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent(BatchDownloadActivity.this, "batchdownload_purchase", "批量下载-点击去充值");
                StatisticsUtil.onEvent(BatchDownloadActivity.this, "batchdownload_purchase_recharge", "批量下载-点击去充值");
                // The wallet dialog is closed first if it is open, so show always starts a new
                // display.
                if (walletDialog.isShowing()) {
                    walletDialog.dismiss();
                }
                walletDialog.show();
            }
        });
        dialog.setNegativeButton(getString(R.string.batch_see_bye), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class PayResult {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Target type for the price reply; its string price is parsed into needPrice in
     * requestMathPrice.
     */
    private class ChapterPrice {
        private String price;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
