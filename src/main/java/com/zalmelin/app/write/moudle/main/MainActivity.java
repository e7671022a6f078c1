/*
 * Shows the writer's book list: a swipe list whose header holds the draft count and the locally
 * stored books, followed by the books loaded from "writer/book/list_v2". Setup builds the DAOs and
 * views, adds the header, attaches the adapter to the shared dataList, then wires listeners and
 * starts the first load. requestRefresh is the common entry point: offline it swaps to the
 * no-network layout with its own header copy, online it calls request, whose success path refills
 * dataList and rebuilds the local-book rows. Every onResume uploads local chapters not yet sent to
 * the server, and EventBus events and activity results trigger further reloads or close the
 * screen.
 */
package com.zalmelin.app.write.moudle.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.WriteActivity;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.MyBookChapterDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.zalmelin.app.write.moudle.draft.OldDraftActivity;
import com.zalmelin.app.write.moudle.main.adapter.ProductListAdapter;
import com.zalmelin.app.write.moudle.write.TypeChooseActivity;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.write.moudle.write.bean.WActivity;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle order matters: initContentView registers with EventBus and builds everything before
 * any reload, and onDestroy unregisters.
 */
public class MainActivity extends BaseActivity {
    public SwipeRefreshLayout refreshLayout;
    private SwipeListView listView;
    private TextView writeView;
    private ImageView shovelImg;
    private RelativeLayout layoutNoWifi;
    private RelativeLayout rl_hide;
    private FrameLayout layoutContent;
    private ImageView login_icon;

    private OldBookDao bookDao;
    private BookChapterDao bookChapterDao;
    private MyBookChapterDao myBookChapterDao;
    private OldMyBookDao myBookDao;
    private LinearLayout write_head_view;
    private LayoutInflater inflater;
    private View headerView;

    private ProductListAdapter adapter;
    private LinearLayout layout_local_book;
    private TextView draft_count;
    private TextView draft_count_no_wifi;

    /**
     * Replaced by the DAO result on each resume; the upload task gets its own reference to the
     * list.
     */
    private List<BookChapter> bookChapters = new ArrayList<BookChapter>();
    /**
     * Request codes matched in onActivityResult; each one picks which success toast is shown
     * before the reload.
     */
    public static int OPENREWARD_BACK = 876;
    public static int UPDATEREWARD_BACK = 778;

    /**
     * Static, so it is shared by every instance; the reset and delete actions on a local book set
     * it to true.
     */
    public static boolean isOnclickListener;

    /**
     * Reset to 1 by every requestRefresh and incremented after each successful load, so dataList
     * is cleared only on the first page and a refresh replaces the list instead of appending to
     * it.
     */
    private int pageIndex = 1;
    /**
     * The adapter receives this same list, so the code changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<OldBook> dataList = new ArrayList<>();

    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        myBookDao = new OldMyBookDao(this);
        bookDao = new OldBookDao(this);
        bookChapterDao = new BookChapterDao(this);
        myBookChapterDao = new MyBookChapterDao(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (SwipeListView) findViewById(R.id.listview);
        login_icon = (ImageView) findViewById(R.id.login_icon);
        shovelImg = (ImageView) findViewById(R.id.shovel);
        layoutNoWifi = (RelativeLayout) findViewById(R.id.layout_no_wifi);
        layoutContent = (FrameLayout) findViewById(R.id.layout_content);
        writeView = (TextView) findViewById(R.id.write);
        write_head_view = (LinearLayout) findViewById(R.id.write_head_view);
        rl_hide = (RelativeLayout) findViewById(R.id.rl_hide);
        if (getIntent().hasExtra("publish2book")) {
            CommonTools.showToast(this, getString(R.string.commit_success), true);
        }
        inflater = LayoutInflater.from(this);
        // Sets the swipe offset to five sevenths of the screen width; with integer math a 1080 px
        // screen gives 1080 * 5 / 7 = 771.
        listView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 5 / 7);
        // Load-more is turned off, so pull-to-refresh is the only gesture that reloads and
        // onLoadMore stays empty.
        refreshLayout.setmHasLoadMore(false);
        layoutNoWifi.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        // Must run before initListener, because initListener starts the first load and both the
        // success path and the offline path use the adapter, draft_count and headerView set here.
        iniHeaderView();
        initListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so chapters that failed to upload earlier
        // are tried again.
        AysnChapter();
    }

    private ServiceAsyncTask servicerAysncTask;

    /**
     * Returns without starting a task when the device is offline or when the DAO returns null or
     * an empty list.
     */
    private void AysnChapter() {
        if (!AppUtils.isNetworkAvailable()) {
            return;
        }
        bookChapters = bookChapterDao.getAllForNotSyncServer();
        if (bookChapters == null) {
            return;
        }
        if (bookChapters.size() <= 0)
            return;
        servicerAysncTask = new ServiceAsyncTask(bookChapters);
        servicerAysncTask.execute();
    }

    /**
     * Raw AsyncTask whose background step only issues the per-chapter update requests; it returns
     * null and has no result handling.
     */
    private class ServiceAsyncTask extends AsyncTask {
        private List<BookChapter> bookChapters;

        public ServiceAsyncTask(List<BookChapter> bookChapters) {

            this.bookChapters = bookChapters;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (AyncLocalChapterData(bookChapters, bookChapterDao)) {

            }
            return null;
        }
    }


    /**
     * 书籍数据头部
     */
    private View iniHeaderView() {
        // Inflated without a parent, because the ListView takes it as a header and sets its layout
        // params.
        headerView = inflater.inflate(R.layout.activity_main_header, null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        adapter = new ProductListAdapter(MainActivity.this, dataList, listView);
        listView.setAdapter(adapter);
        RelativeLayout layout = (RelativeLayout) headerView.findViewById(R.id.draft_layout);
        layout_local_book = (LinearLayout) headerView.findViewById(R.id.layout_local_book);
        draft_count = (TextView) headerView.findViewById(R.id.draft_count);
        // headerView is the list header at this point, so the local-book rows go into the list
        // header and not the offline header.
        initLocalBookView();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OldDraftActivity.class));
            }
        });
        return headerView;
    }

    /**
     * 网络错误头部
     */
    private void initWirteHeaderView() {
        // The old views are removed first so repeated offline refreshes do not stack headers.
        // headerView points at the offline header only while it is built, then is restored.
        View listHeader = headerView;
        write_head_view.removeAllViews();
        headerView = inflater.inflate(R.layout.activity_main_header, null);
        write_head_view.addView(headerView);
        initLocalBookView();
        RelativeLayout layout = (RelativeLayout) headerView.findViewById(R.id.draft_layout);
        draft_count_no_wifi = (TextView) headerView.findViewById(R.id.draft_count);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MainActivity.this, OldDraftActivity.class));
            }
        });
        // The offline count uses only the local chapter DAO; with three local chapters it shows
        // "3", and server drafts are not included because there is no network.
        draft_count_no_wifi.setText(myBookChapterDao.getAllForWriteLocal().size() + "");
        headerView = listHeader;
    }


    /**
     * 本地书籍
     */
    private void initLocalBookView() {
        // This reads whichever header headerView currently points at; outside initWirteHeaderView
        // that is the list header.
        layout_local_book = (LinearLayout) headerView.findViewById(R.id.layout_local_book);
        // Cleared first so that repeated calls rebuild the rows instead of adding a second copy of
        // them.
        layout_local_book.removeAllViews();
        final List<OldMyBook> list = myBookDao.getAllForWriteLocal();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View view = inflater.inflate(R.layout.item_main_local_book, null);
                ImageView backgroundImage = (ImageView) view.findViewById(R.id.background_image);
                TextView bookName = (TextView) view.findViewById(R.id.book_name);
                TextView bookTag = (TextView) view.findViewById(R.id.book_tag);
                ImageView resetImg = (ImageView) view.findViewById(R.id.reset);
                ImageView delImg = (ImageView) view.findViewById(R.id.del);
                final OldMyBook myBook = list.get(i);
                if (myBook == null) {
                    return;
                }
                final OldBook item = list.get(i).getBook();
                if (item == null) {
                    return;
                }
                // The cover is treated as a local file path; if decodeFile returns null, the item
                // keeps the image from its layout.
                if (AppUtils.isImageUrlValid(item.getCover())) {
                    if (TextUtils.isEmpty(item.getCover())) {
                        return;
                    }
                    Bitmap bmp = BitmapFactory.decodeFile(item.getCover());
                    if (bmp != null) {
                        backgroundImage.setImageBitmap(bmp);
                    }
                }
                bookName.setText(item.getName());
                bookTag.setText(getTagName(item));

                // Reset uploads the local book through createBook; only on success is the local
                // copy deleted by its generated id and the server list reloaded.
                resetImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new OldWriteApi().createBook(item, new OldWriteApi.DataResListener<OldBook>() {
                            @Override
                            public void onRequestDataSuccess(OldBook data) {
                                isOnclickListener = true;
                                myBookDao.deleleByGeneratedId(myBook.getBook().getGeneratedId());
                                showLoadingDialog();
                                requestRefresh();
                            }

                            @Override
                            public void done() {
                            }

                            @Override
                            public void onRequestDataFailed(int errorCode, String message) {
                                // Error code 9999 shows the server's own message; every other code
                                // shows the generic commit-failed text.
                                if (errorCode == 9999) {
                                    CommonTools.showToast(MainActivity.this, message, false);
                                } else {
                                    CommonTools.showToast(MainActivity.this, getString(R.string.commit_failed), false);
                                }
                            }
                        });
                    }
                });
                // Deletion is only local and happens after the confirmation dialog's positive
                // button is pressed.
                delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOnclickListener = true;
                        final SimpleDialog dialog = new SimpleDialog(MainActivity.this);
                        dialog.setTitle(getString(R.string.write_deletewarningtitle));
                        dialog.setContent(getString(R.string.write_deletewarningcontent));
                        dialog.setPositiveButton(getString(R.string.write_deletebook), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myBookDao.deleleByGeneratedId(myBook.getBook().getGeneratedId());
                                showLoadingDialog();
                                requestRefresh();
                                // Rebuilds the rows right away, because requestRefresh rebuilds
                                // them only after a successful response, or in the offline header
                                // when there is no network.
                                initLocalBookView();
                            }
                        });
                        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                layout_local_book.addView(view);
            }
        } else {
            layout_local_book.removeAllViews();
        }
        // The adapter is null only before iniHeaderView creates it; notifying it re-lays out the
        // list together with its header.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds a space-joined tag: origin name, each CP short name, each single's name with the
     * center suffix, then the all-member and crossover labels. For example, origin "A", CPs "X"
     * and "Y" and single "Z" give "A X Y Z" followed by the center string. Without an origin the
     * tag begins with a space. Any exception, such as a null list or name, is printed and the text
     * built so far is returned.
     */
    private String getTagName(OldBook book) {
        String bookTag = "";
        if (book == null) {
            return bookTag;
        } else {
            try {
                if (book.getOrigin() != null) {
                    if (!TextUtils.isEmpty(book.getOrigin().getName().trim())) {
                        bookTag = bookTag + book.getOrigin().getName().trim();
                    }
                }

                for (int j = 0; j < book.getCps().size(); j++) {
                    bookTag = bookTag + " " + book.getCps().get(j).getShortName().trim();
                }
                for (int j = 0; j < book.getSingles().size(); j++) {
                    bookTag = bookTag + " " + book.getSingles().get(j).getName().trim() + getString(R.string.center);
                }
                if (book.isAllMember()) {
                    bookTag = bookTag + " " + getString(R.string.bookdetail_allpeople);
                }
                if (book.isCrossover()) {
                    bookTag = bookTag + " " + getString(R.string.crossover);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bookTag;
        }
    }


    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads without the loading dialog, because the refresh layout
                // shows its own indicator.
                requestRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        login_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens WriteActivity and finishes this screen, so this screen is not kept in the
                // back stack.
                startActivity(new Intent(MainActivity.this, WriteActivity.class));
                finish();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state closes the swiped-open rows.
                listView.closeOpenedItems();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        shovelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MainActivity.this, TypeChooseActivity.class));
            }
        });
        writeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(MainActivity.this, "mybooks_reload");
                requestRefresh();
            }
        });

        // First load when the screen opens, with the loading dialog shown.
        showLoadingDialog();
        requestRefresh();
    }

    public void requestRefresh() {
        // The page resets before the network check, so both the offline path and the online path
        // treat the next data as page 1.
        pageIndex = 1;
        if (!AppUtils.isNetworkAvailable()) {
            layoutNoWifi.setVisibility(View.VISIBLE);
            layoutContent.setVisibility(View.GONE);
            initWirteHeaderView();
            dissmissLoadingDialog();
            rl_hide.setVisibility(View.GONE);
            CommonTools.showToast(this, getResources().getString(R.string.data_err_connect_service), false);
        } else {
            request();
        }
    }

    private void request() {
        Map<String, String> map = new HashMap<>();
        // Sends draft_num as "0" with the list request.
        map.put("draft_num", "0");
        CommonHttpClient.requestData("writer/book/list_v2", map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {
                // Called after either outcome; it hides rl_hide and stops both refresh indicators.
                rl_hide.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataSuccess(ResponseResult responseResult) {
                dismissLoadingDialog();
                // If the previous attempt left the offline layout showing, a successful response
                // switches back to the content layout.
                if (layoutContent.getVisibility() == View.GONE) {
                    layoutNoWifi.setVisibility(View.GONE);
                    layoutContent.setVisibility(View.VISIBLE);
                }
                try {
                    // The draft count adds the server's draft_cnt, which defaults to 0 when
                    // missing, to the local chapter count; for example, 2 + 3 shows "5". A parse
                    // failure here is caught so the book list still updates.
                    int draft_cnt = JsonParser.getIntValueByKey(responseResult.getData(), "draft_cnt", 0);
                    draft_count.setText((draft_cnt + myBookChapterDao.getAllForWriteLocal().size()) + "");
                    initLocalBookView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList<OldBook> bookList = JsonArrayParser.parseNewBook(responseResult.getData());
                if (bookList == null) {
                    requestNoData();
                    return;
                }
                // requestNoData runs even when data arrives; on page 1 it clears dataList and
                // marks no more data, so the list holds a single page and pageIndex becomes 2
                // afterwards.
                requestNoData();
                if (isFinishing()) return;
                if (pageIndex == 1) dataList.clear();
                ++pageIndex;
                dataList.addAll(bookList);
                adapter.notifyDataSetChanged();
                // Checks activities for the first loaded book only.
                requestActvityIsEmpty();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                dismissLoadingDialog();
                // An online failure only dismisses the dialog; the offline layout is shown only
                // when the network is really unavailable.
                if (!AppUtils.isNetworkAvailable()) {
                    layoutNoWifi.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.GONE);
                    initWirteHeaderView();
                    CommonTools.showToast(MainActivity.this, getResources().getString(R.string.data_err_connect_service), false);
                }
            }
        });
    }

    private void requestNoData() {
        // Skips the view and list updates when the activity is finishing.
        if (isFinishing()) return;
        if (pageIndex == 1) dataList.clear();
        if (refreshLayout != null) {
            refreshLayout.setHasNoMoreData();
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Public entry point that reloads with the loading dialog shown.
     */
    public void refresh() {
        showLoadingDialog();
        requestRefresh();
    }

    public void dissmissLoadingDialog() {
        dismissLoadingDialog();
    }

    /**
     * 同步本地章节到服务器
     *
     * @param bookChapters
     * @param bookChapterDao
     * @return
     */
    private boolean AyncLocalChapterData(final List<BookChapter> bookChapters, final BookChapterDao bookChapterDao) {
        // Sends one update request per chapter. On success the local row is deleted by its
        // generated id; on failure it stays in the DAO and is sent again on the next resume. The
        // method always returns false.
        for (int i = 0; i < bookChapters.size(); i++) {
            // Copied into a final local so the anonymous callback can read the index.
            final int finalI = i;
            new OldWriteApi().updateChapter(bookChapters.get(i), new OldWriteApi.DataResListener<String>() {
                @Override
                public void onRequestDataSuccess(String data) {

                    bookChapterDao.deleteByGeneratedId(bookChapters.get(finalI).getGeneratedId());
                    Log.e("TAOLIN", "已同步本地章节到服务器");

                }

                @Override
                public void done() {
                }

                @Override
                public void onRequestDataFailed(int errorCode, String message) {
                    if (errorCode == 9999) {
                        return;
                    }

                }
            });
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // "WRITER_MIAN_REFRESH" rebuilds the local rows, reloads with the dialog and shows a
        // success toast; "WRITER_EXIT" closes this screen; any other type is ignored.
        if (event.type.equals("WRITER_MIAN_REFRESH")) {
            initLocalBookView();

            showLoadingDialog();
            requestRefresh();
            CommonTools.showToast(MainActivity.this, getString(R.string.write_updatesuccess), true);
        } else if (event.type.equals("WRITER_EXIT")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus no longer holds this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void requestActvityIsEmpty() {

        // With no books there is no id to query, so no request is sent.
        if (dataList.size() < 1) {
            return;
        }

        new OldWriteApi().getActivitys(dataList.get(0).getId(), new OldWriteApi.DataResListener<ArrayList<WActivity>>() {
            @Override
            public void onRequestDataSuccess(ArrayList<WActivity>data) {
                // The adapter's no-activity flag follows whether the list is empty, and the list
                // is notified only when the flag actually changes.
                if (data.size() <= 0) {
                    if (!adapter.getIsNoActivity()) {
                        adapter.setNoActivity(true);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    if (adapter.getIsNoActivity()) {
                        adapter.setNoActivity(false);
                        adapter.notifyDataSetChanged();
                    }

                }

            }

            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                // Only error code 9999 is shown to the user; other failures leave the flag as it
                // was.
                if (errorCode == 9999) {
                    CommonTools.showToast(MainActivity.this, message, false);
                    return;
                }

            }

            @Override
            public void done() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent returns before the request code is checked, so neither a toast
        // nor a reload happens.
        if (data == null) {
            return;
        }
        if (requestCode == OPENREWARD_BACK) {
            showToast(getString(R.string.write_opensuccess),true);
            showLoadingDialog();
            requestRefresh();
        }else if(requestCode == UPDATEREWARD_BACK){
            showToast(getString(R.string.write_updatesuccess),true);
            showLoadingDialog();
            requestRefresh();
        }
    }
}
