/*
 * Lets the user pick one of their books and move a draft chapter into it; the draft arrives
 * through the "cid", "title" and "content" extras. initData loads the book list from
 * "writer/book/list" into dataList, and tapping a row stores that book in the book field. The
 * release button checks the choice and then calls doRequest, which calls moveToBook. On success it
 * posts refresh events over EventBus and opens MainActivity. On failure it shows a no-network
 * dialog or the server's error text.
 */
package com.zalmelin.app.write.moudle.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.write.moudle.chapter.adapter.ReleaseChapterAdapter;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChapterReleaseActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private Button release;
    private ReleaseChapterAdapter adapter;
    private ArrayList<OldBook> dataList = new ArrayList<>();

    private RelativeLayout noWiFiView;
    private ImageView back;
    private TextView refresh;
    private OldBook book;
    private OldWriteApi writeApi;
    String cid;// 副本id
    String title;// 标题
    String content; //内容

    /**
     * The API object is created in the constructor, so it already exists when any click handler
     * runs doRequest.
     */
    public ChapterReleaseActivity() {
        writeApi = new OldWriteApi();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chapter_release);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        cid = getIntent().getStringExtra("cid");
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        release = (Button) findViewById(R.id.release);
        noWiFiView = (RelativeLayout) findViewById(R.id.layout_no_wifi);
        refresh = (TextView) findViewById(R.id.write);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ReleaseChapterAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ReleaseChapterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last tapped row wins. Nothing resets book, so the choice stays set until
                // another row is tapped.
                book = dataList.get(position);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded on every tap, before any of the checks below.
                MobclickAgent.onEvent(ChapterReleaseActivity.this, "fragmentarydraft_postunderanexistingbook_confirm");

                // The checks run in this order: a book must be chosen, then the content length is
                // checked, then a book with no chapters needs confirmation. Only after all of them
                // is the move request sent.
                if(book == null){
                    new SimpleDialog(ChapterReleaseActivity.this).setTitle(getString(R.string.write_please_select))
                            .setContent(getString(R.string.write_please_select_book))
                            .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                    return;
                }

                // For a book of type 11, content shorter than 200 characters is refused. For
                // example, a 150-character draft stops here with a dialog and nothing is sent.
                if(book.getType() == 11 && content.length() < 200){
                    new SimpleDialog(ChapterReleaseActivity.this)
                            .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).setTitle(getString(R.string.write_notenoughwords))
                            .setContent(getString(R.string.write_wordscntlimit_200)).show();
                    return;
                }

                // A book with zero chapters asks for confirmation first. Only the positive button
                // calls doRequest; cancel just closes the dialog.
                if(book.getChapterCnt() == 0){
                    new SimpleDialog(ChapterReleaseActivity.this).setTitle(getString(R.string.write_confirm_publish_question))
                            .setContent(getString(R.string.write_confirm_publish_hint1))
                            .setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doRequest();
                        }
                    }).show();
                } else {
                    doRequest();
                }
            }
        });
    }

    private void initData() {
        CommonHttpClient.requestData("writer/book/list", null, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult result) {
                // A null list, an empty list, or a closing activity leaves the screen as it was,
                // so the no-network panel keeps whatever visibility it had.
                List<OldBook> books = JsonArrayParser.parseNewBook(result.getData());
                if (books == null) {
                    return;
                }

                if (books.size() < 1) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                //有网络的 时候隐藏
                noWiFiView.setVisibility(View.INVISIBLE);
                release.setVisibility(View.VISIBLE);
                dataList.addAll(books);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
            }

            @Override
            public void onRequestDataFailed(int code, String errorMsg) {
                // Failures are split into offline and server errors. Offline shows the no-network
                // panel and hides the release button, so no move can be sent; otherwise the
                // server's message is shown as a toast.
                if (!AppUtils.isNetworkAvailable()) {
                    showNoWIFIView();
                } else {
                    CommonTools.showToast(ChapterReleaseActivity.this, errorMsg, false);
                }

            }
        });
    }

    private void showNoWIFIView() {
        noWiFiView.setVisibility(View.VISIBLE);
        release.setVisibility(View.INVISIBLE);
    }
    
    private void doRequest() {
        // The loading dialog is closed in both the success and failure callbacks, because done()
        // is left empty.
        showLoadingDialog();
        writeApi.moveToBook(book.getId(), cid, new OldWriteApi.DataResListener<String>() {
            @Override
            public void onRequestDataSuccess(String dataRes) {
                // Three events are posted before leaving. "WRITER_CHAPTER_REFRESH" is the one
                // ChapterManagerActivity listens for to reload its chapter list.
                EventBus.getDefault().post(new CommonEvent("WRITER_CHAPTER_RELEASE_SUCCESS"));
                dismissLoadingDialog();
                EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH"));

                EventBus.getDefault().post(new CommonEvent("WRITER_CHAPTER_REFRESH"));
                // Only the success path adds the "publish2book" extra. The offline dialog opens
                // MainActivity without it.
                Intent intent = new Intent(ChapterReleaseActivity.this,MainActivity.class);
                intent.putExtra("publish2book","publish2book"); //发布到我的作品
                startActivity(intent);
                finish();
            }

            @Override
            public void onRequestDataFailed(int code, String errorMsg) {
                dismissLoadingDialog();
                if (!AppUtils.isNetworkAvailable()) {
                    if(content == null){
                        content = "";
                    }
                    // The dialog's only button leaves the screen: it opens MainActivity, posts the
                    // main refresh event and finishes.
                    new SimpleDialog(ChapterReleaseActivity.this).setTitle(getString(R.string.base_no_net))
                            .setContent(getString(R.string.write_confirm_publish_hint2))
                            .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(ChapterReleaseActivity.this,MainActivity.class));
                                    EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH")); //通知
                                    finish();
                                }
                            }).show();
                } else {
                    CommonTools.showToast(ChapterReleaseActivity.this, errorMsg, false);
                }
            }

            @Override
            public void done() {
            }
        });
    }
}
