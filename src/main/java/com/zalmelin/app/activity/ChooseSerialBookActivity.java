/*
 * Lets the user pick one of their serial books for a chapter draft passed in the intent, then
 * either publish the chapter into it now or hand the draft to SelectPickerActivity to publish
 * later. On start it loads the user's serials through WriteApi.getMyBookSerial, marks the first
 * one checked and shows them in a RecyclerView through ChooseSerialBookAdapter, which shares
 * dataList with this class. When the intent reports no serials, it also opens
 * BookCreateSerialActivity right away. The isPublishing flag is set before publishChapter and
 * cleared in its done callback, so taps during a pending publish are ignored.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.write.AuditActivity;
import com.zalmelin.app.adapter.ChooseSerialBookAdapter;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.write.moudle.write.SelectPickerActivity;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择连载
 */

public class ChooseSerialBookActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView back;
    private Button publish;
    private Button wait_publish;
    private TextView title;

    private ChooseSerialBookAdapter adapter;
    /**
     * The adapter is built with this list, so updates clear and refill it in place and then notify
     * the adapter.
     */
    private List<Book> dataList = new ArrayList<>();
    private ChapterDraft chapterDraft;
    /**
     * Blocks both publish and wait_publish while a publish request is pending.
     */
    private boolean isPublishing = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_serial);
        EventBus.getDefault().register(this);

        // The draft supplies the chapter cid and title for publishing. It is forwarded to
        // SelectPickerActivity after the chosen bid is set on it.
        chapterDraft = getIntent().getParcelableExtra("chapterDraft");
        if (chapterDraft == null) {
            LogUtils.e("SERIAL_TAG", "cid不能为空");
            finish();
        }

        // A serial_count of 0, or a missing extra, opens the serial creation screen right after
        // the list request starts.
        int serialCount = getIntent().getIntExtra("serial_count", 0);

        initView();
        initListener();

        showLoadingDialog();
        requestBookSerialData();

        if (serialCount <= 0) {
            startCreateBookSerial();
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        publish = (Button) findViewById(R.id.publish);
        wait_publish = (Button) findViewById(R.id.wait_publish);
        title = (TextView) findViewById(R.id.title);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChooseSerialBookAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        // Load-more is turned off because the serial list comes from a single request.
        refreshLayout.setmHasLoadMore(false);
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first checked book in list order is used; if no book is checked, the
                // click does nothing.
                for (int i = 0; i < dataList.size(); i++) {
                    Book book = dataList.get(i);
                    if (book.isCheck()) {
                        if (isPublishing) return;

                        isPublishing = true;
                        // The chapter number is the book's current count plus one. For example, a
                        // serial with 4 chapters publishes chapter 5, and that 5 is passed on to
                        // the success screen.
                        int nextCount = book.getCount() + 1;
                        publishChapter(book.getBid(), nextCount);
                        return;
                    }
                }
            }
        });

        wait_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < dataList.size(); i++) {
                    Book book = dataList.get(i);
                    if (book.isCheck()) {
                        // A pending publish also blocks this path, so the draft is never sent both
                        // ways at once.
                        if (isPublishing) return;

                        // The bid is written onto the same draft object this activity holds,
                        // before that object is forwarded.
                        chapterDraft.setBid(book.getBid());
                        Intent intent = new Intent(ChooseSerialBookActivity.this, SelectPickerActivity.class);
                        intent.putExtra("chapterDraft", chapterDraft);
                        startActivity(intent);
                        return;
                    }
                }

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestBookSerialData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of vertical scroll in pixels, kept by this listener instance.
            int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reaching the top resets the total to zero, so the title's visibility follows the
                // distance scrolled from the top of the list.
                if (!recyclerView.canScrollVertically(-1)) {
                    totalDy = 0;
                }

                totalDy += dy;
                // The title appears only after more than 44 dp, converted to pixels, has been
                // scrolled; at exactly that distance it stays hidden.
                if (totalDy > DisplayUtil.dpToPx(44)) {
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }
        });
    }

    public void requestBookSerialData() {
        new WriteApi().getMyBookSerial(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean cache, ResponseResult result) {
                List<Book> data = null;
                try {
                    // history_data is parsed as a JSON array of Book objects; a parse failure is
                    // logged and leaves data null.
                    data = new Gson().fromJson(result.getHistory_data().toString(), new TypeToken<List<Book>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Null or empty results return early and keep the current list and selection.
                if (data == null) return;
                if (data.size() == 0) return;
                // The first book is preselected so that publish and wait_publish have a target
                // without a tap.
                data.get(0).setCheck(true);

                dataList.clear();
                dataList.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                // Hides the loading dialog and stops both refresh indicators once the request
                // completes.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                showToast(errorMsg, false);
            }
        });
    }

    public void publishChapter(String bid, final int count) {
        showLoadingDialog();
        new WriteApi().publishChapter(bid, chapterDraft.getCid(), "0", 0, 0, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean cache, ResponseResult result) {
                dismissLoadingDialog();
                // After the dialog is dismissed, any status other than 1 leaves the screen open
                // without a message.
                if (result.getStatus() == 1) {
                    // A nonzero audit value in the raw response opens AuditActivity instead of the
                    // success screen.
                    if (JsonParser.getIntByKey(result.getHttpResult(), "audit") != 0) {
                        startActivity(new Intent(activity, AuditActivity.class));
                        finish();
                    } else {
                        showToast("发布成功", true);
                        // Passes bookType 6 along with the bid, the draft's cid and title, and the
                        // chapter number computed in the publish click.
                        startActivity(new Intent(ChooseSerialBookActivity.this, BookPublishSuccessActivity.class)
                                .putExtra("bookType", 6)
                                .putExtra("bid", bid)
                                .putExtra("cid", chapterDraft.getCid())
                                .putExtra("title", chapterDraft.getTitle())
                                .putExtra("count", count)
                        );

                        finish();
                    }
                }
            }

            @Override
            public void done() {
                // isPublishing is reset only here; until done runs, publish and wait_publish
                // ignore clicks.
                isPublishing = false;
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                showToast(errorMsg, false);
            }
        });
    }

    public void startCreateBookSerial() {
        Intent intent = new Intent(ChooseSerialBookActivity.this, BookCreateSerialActivity.class);
        intent.setAction("choose");
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Any CommonEvent, whatever its type, puts the swipe layout into its refreshing state.
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching this screen after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
