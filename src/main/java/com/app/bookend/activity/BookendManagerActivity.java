/*
 * Lets the user manage the books in one book list, identified by favId. It loads the list's books
 * into a RecyclerView where rows can be dragged to reorder, ticked for deletion, or given a new
 * description through a dialog. dataList is the shared state: the adapter shows it, drag moves
 * swap its entries, and delete and commitSort read its selection flags and order. Each server call
 * goes through IonNetInterface. A successful delete or sort posts an EventBus event and closes the
 * screen one second later.
 */
package com.app.bookend.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.adapter.BookendManagerAdapter;
import com.app.bookend.bean.BookSortBean;
import com.app.bookend.bean.EndDetailBookBean;
import com.app.bookend.event.BookDeleteEvent;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.dialog.DialogUtil;
import com.zalmelin.app.write.moudle.chapter.drag.CallbackItemTouch;
import com.zalmelin.app.write.moudle.chapter.drag.MyItemTouchHelperCallback;
import com.zalmelin.app.write.moudle.chapter.drag.OnStartDragListener;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书单管理
 */
public class BookendManagerActivity extends BaseActivity implements CallbackItemTouch, OnStartDragListener, View.OnClickListener {
    private ImageButton titlebar_left_ib;
    private TextView finish_manager;
    private Button reset;
    private RelativeLayout tag_empty;
    private RelativeLayout no_data_rl;
    private RecyclerView recyclerView;
    private LinearLayout delete;
    private ItemTouchHelper touchHelper;
    private BookendManagerAdapter mAdapter;
    private List<EndDetailBookBean> dataList = new ArrayList<>();
    /**
     * Read from the intent extra "favId" and passed unchanged into every request this screen
     * makes.
     */
    private String favId; //书单id
    /**
     * Set while a sort request is in flight so that repeated taps on the finish button do not send
     * duplicate sort requests.
     */
    private boolean isLoading = false;
    /**
     * Kept in a field so the dialog's click listener and the addBookFav callback can dismiss it or
     * toast on it. It always refers to the most recently opened dialog.
     */
    private BookFavDialogFragment bookFavDialogFragment;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bookend_manager);
        // Order matters here: favId must be read before getData builds its request, and initView
        // must create the views and adapter before any request callback touches them.
        getIntentData();
        initView();
        getData();
    }

    private void getIntentData() {
        favId = getIntent().getStringExtra("favId");
    }


    private void initView() {
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        finish_manager = (TextView) findViewById(R.id.finish_manager);
        reset = (Button) findViewById(R.id.reset);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        delete = (LinearLayout) findViewById(R.id.delete);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing this as the callback routes drag moves to itemTouchOnMove.
        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(this, 2);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // onAddBookFav receives the tapped row position. The book id and current description are
        // read from dataList at that moment and handed to the dialog.
        mAdapter = new BookendManagerAdapter(dataList, this, this, new BookendManagerAdapter.onActionListener() {
            public void onAddBookFav(int position) {
                showCommentWindow(position, dataList.get(position).getBookInfo().getBid(), dataList.get(position).getBookDes());
            }
        });
        recyclerView.setAdapter(mAdapter);

        titlebar_left_ib.setOnClickListener(this);
        reset.setOnClickListener(this);
        finish_manager.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        showLoadingDialog();
        // Fetches this list's books. On success the contents of dataList are replaced in place
        // with clear and addAll, so the list object itself is never swapped out.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookListBooks(favId, 0, 0), new RequestListner<EndDetailBookBean>(EndDetailBookBean.class) {

            @Override
            public boolean onSuccess(List<EndDetailBookBean> datas) throws Exception {
                if (datas != null) {
                    dataList.clear();
                    dataList.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }


            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                // On failure, tag_empty is shown and the list, delete bar and finish button are
                // hidden, while no_data_rl is left as it was. On success with zero books,
                // no_data_rl is shown instead.
                if (!resultMessage.isSuccess()) {
                    showToast(resultMessage.getMessage(), false);
                    tag_empty.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    finish_manager.setVisibility(View.GONE);
                } else {
                    tag_empty.setVisibility(View.GONE);
                    if (dataList.size() > 0) {
                        delete.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        no_data_rl.setVisibility(View.GONE);
                        finish_manager.setVisibility(View.VISIBLE);
                    } else {
                        delete.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_data_rl.setVisibility(View.VISIBLE);
                        finish_manager.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ib:
                this.finish();
                break;
            case R.id.reset:
                // Reloads from the server, which replaces dataList and so discards any unsaved
                // drag order.
                getData();
                break;
            case R.id.finish_manager:
                commitSort();
                break;
            case R.id.delete:
                delete();
                break;
        }

    }

    private void showCommentWindow(final int position, final String bid, String description) {
        bookFavDialogFragment = new BookFavDialogFragment(this, bid, description, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancel:
                        bookFavDialogFragment.dismiss();
                        break;
                    case R.id.send:
                        String mContent = bookFavDialogFragment.getCommentContent();
                        // With empty text the dialog stays open and no request is sent.
                        if (TextUtils.isEmpty(mContent)){
                            return;
                        }
                        addBookFav(position, favId, bid, mContent);
                        break;
                }
            }
        });
        bookFavDialogFragment.show(getFragmentManager(), "tag");
    }

    private void addBookFav(final int position, String favId, final String bid, final String mContent) {
        // Unlike the other requests here, the loading dialog is shown from onStart rather than
        // before doRequest.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getUpdateBookDesc(favId, bid, mContent), new RequestListner<String>(String.class) {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                if (resultMessage.isSuccess()) {
                    bookFavDialogFragment.dismiss();
                    // The position was captured when the dialog opened, and the list may have been
                    // reloaded or reordered since. Say row 2 was edited and then dragged to row 0:
                    // index 2 now holds a different bid, so the local row is not updated, although
                    // the server change stands until the next load.
                    if (position < dataList.size() && dataList.get(position) != null && dataList.get(position).getBookInfo().getBid().equals(bid)) {
                        dataList.get(position).setBookDes(mContent);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    bookFavDialogFragment.showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }

    /**
     * 删除
     */
    private void delete() {
        // Collects the bids of ticked rows. With none ticked, the method returns without showing
        // the confirm dialog.
        final List<String> delteBeanList = new ArrayList<String>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelected()) {
                delteBeanList.add(dataList.get(i).getBookInfo().getBid());
            }
        }
        if (delteBeanList.size() == 0) {
            return;
        }
        DialogUtil.showAppHintDialog(this, "确认", "取消", "确定要删除吗？", "删除后将无法恢复", new DialogUtil.OnDialogCallBackListener() {
            @Override
            public void clickSure(Object obj) {
                // The statistics event is recorded only after the user confirms.
                StatisticsUtil.onEvent(BookendManagerActivity.this, "collection_sort_deletebook", "书单编辑-勾选作品之后删除作品");
                // Sent as a JSON array of bid strings, for example ["b1","b2"].
                String json = new Gson().toJson(delteBeanList);
                showLoadingDialog();
                IonNetInterface.get().doRequest(PhpRequestPeremUtils.getDeleteBookListBooks(favId, json), new RequestListner<String>(String.class) {
                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        dismissLoadingDialog();
                        if (resultMessage.isSuccess()) {
                            showToast("删除成功", true);
                            EventBus.getDefault().post(new BookDeleteEvent());
                            // After a successful delete, the screen closes one second after the
                            // success toast. On failure it stays open with the server message.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    BookendManagerActivity.this.finish();
                                }
                            }, 1000);
                        }else {
                            showToast(resultMessage.getMessage(), false);
                        }
                    }
                });
            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * 提交排序
     */
    private void commitSort() {
        // An empty list sends nothing, and the finish button is also hidden in that case.
        if (dataList.size() == 0){
            return;
        }
        if (isLoading) {
            return;
        }
        // Cleared in onEnd on both success and failure, so a failed request does not block later
        // attempts.
        isLoading = true;
        StatisticsUtil.onEvent(this, "collection_sort_drag", "书单编辑-拖动进行排序");
        List<BookSortBean> sortBeanList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            BookSortBean sortBean = new BookSortBean();
            sortBean.setBid(dataList.get(i).getBookInfo().getBid());
            // Sort values count down from the top row. With 3 books, the top row gets 3, the
            // middle row 2 and the bottom row 1, so a larger value means higher in the list.
            sortBean.setSort(dataList.size() - i);
            sortBeanList.add(sortBean);
        }
        final String json = new Gson().toJson(sortBeanList);
        showLoadingDialog();
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getOrderBookList(favId, json), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                isLoading = false;
                if (resultMessage.isSuccess()) {
                    // The event posted is a fresh, empty BookSortBean carrying no sort data.
                    EventBus.getDefault().post(new BookSortBean());
                    showToast("更改成功", true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            BookendManagerActivity.this.finish();
                        }
                    }, 1000);
                } else {
                    showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }

    @Override
    public void itemTouchOnMove(int fromPosition, int toPosition) {
        try {
            // Swaps the two entries so that dataList, and therefore the order commitSort sends,
            // matches the display. Out-of-range positions throw IndexOutOfBoundsException, which
            // is swallowed, leaving both the list and the display unchanged.
            Collections.swap(dataList, fromPosition, toPosition);
            //交换位置提示更新
            mAdapter.notifyItemMoved(fromPosition, toPosition);
        } catch (IndexOutOfBoundsException e) {

        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the holder to the ItemTouchHelper attached in initView so that row starts
        // dragging. The resulting moves arrive at itemTouchOnMove.
        touchHelper.startDrag(viewHolder);

    }

}
