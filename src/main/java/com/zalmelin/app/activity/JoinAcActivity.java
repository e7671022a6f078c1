/*
 * Lets the current user pick one of their own books and enter it in the activity whose id arrives
 * as the "acid" intent extra. On start it fetches the writer's book list, drops books whose audit
 * value is "1", and shows the rest in a RecyclerView. Tapping a row stores that book in currBook.
 * The release button sends currBook's id and acid to joinActivity, and the response string decides
 * between a success toast, a QQ number prompt, or a book_already_join dialog. A separate layout
 * opens BookCreateActivity instead.
 */
package com.zalmelin.app.activity;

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
import com.zalmelin.app.adapter.BookJoinACAdapter;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.write.moudle.write.BookCreateActivity;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与活动界面
 */

public class JoinAcActivity extends BaseActivity {

    /**
     * Read once at start. The join result handler closes the screen when this is null, and
     * otherwise checks its QQ number.
     */
    private User mData;
    private RecyclerView recyclerView;
    private Button release;
    private RelativeLayout noWiFiView;
    private TextView refresh;
    private ImageView back;
    private RelativeLayout createLay;
    private BookJoinACAdapter adapter;
    private ArrayList<OldBook> dataList = new ArrayList<>();
    private OldWriteApi writeApi = new OldWriteApi();
    /**
     * Null until a row is tapped. The release button does nothing while it is null.
     */
    OldBook currBook;
    int joinSize;
    /**
     * May be null when the extra is missing. It is passed unchanged to the page report and to the
     * join request.
     */
    String acid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_ac);
        mData = UserDao.getCurrentUser();
        acid = getIntent().getStringExtra("acid");

        initView();
        initData();

    }

    private void initView(){
        back = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        release = (Button) findViewById(R.id.release);
        noWiFiView = (RelativeLayout) findViewById(R.id.layout_no_wifi);
        refresh = (TextView) findViewById(R.id.write);
        createLay = (RelativeLayout) findViewById(R.id.createLay);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookJoinACAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BookJoinACAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MobclickAgent.onEvent(JoinAcActivity.this, "event_attend_chooseabook");
                // Only remembers the tapped book; nothing is sent until release is pressed.
                // position indexes dataList, the same list object the adapter was built with.
                currBook = dataList.get(position);
            }

            @Override
            public void onItemCancelClick(View view, int position) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The view with id write acts as the retry control. It runs the book list fetch again, for
        // example after the no-network view has been shown.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(JoinAcActivity.this, "event_attend_confirm", "征文活动－选择参赛作品－确认参赛");
                // The confirm event above is counted even when no book has been chosen. This
                // return skips both the page report and the request.
                if (currBook == null) return;
                StatisticsUtil.getReportPageAction("android_JoinAcActivity_withbook_"+acid, "join_activity_with_book",acid,currBook.getId());
                doRequest();
            }
        });

        createLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(JoinAcActivity.this, "event_attend_writeanewbook");
                startActivity(new Intent(JoinAcActivity.this, BookCreateActivity.class));
            }
        });
    }

    private void initData() {
        showLoadingDialog();
        // The request is sent with null parameters. The loading dialog opened above is closed in
        // done().
        CommonHttpClient.requestData("writer/book/list", null, new ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataSuccess(ResponseResult dataResult) {
                List<OldBook> data = JsonArrayParser.parseNewBook(dataResult.getData());
                // A null or empty list returns early without touching any view. The no-network
                // view and the release button keep their current visibility.
                if (data == null) {
                    return;
                }

                if (data.size() < 1) {
                    return;
                }

                // The response can arrive after the screen has started finishing, so view updates
                // are skipped in that case.
                if (isFinishing()) return;
                noWiFiView.setVisibility(View.INVISIBLE);
                release.setVisibility(View.VISIBLE);
                // Books are appended to dataList. Because the adapter holds this same list,
                // notifyDataSetChanged is enough to redraw it.
                dataList.addAll(checkAudit(data));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                // A missing connection is shown with the no-network view. Any other failure is
                // shown as a toast with the server message.
                if (!AppUtils.isNetworkAvailable()) {
                    showNoWIFIView();
                } else {
                    CommonTools.showToast(JoinAcActivity.this, message, false);
                }
            }
        });
    }

    private void showNoWIFIView() {
        noWiFiView.setVisibility(View.VISIBLE);
        release.setVisibility(View.INVISIBLE);
    }

    private void doRequest() {
        showLoadingDialog();
        // done() is empty here, so the success and failure branches each dismiss the loading
        // dialog themselves before checking isFinishing.
        writeApi.joinActivity(currBook.getId(), acid, new OldWriteApi.DataResListener<String>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataSuccess(String response) {
                dismissLoadingDialog();
                if (isFinishing()) return;
                // Without a user, the QQ number check below cannot run, so an error toast is shown
                // and the screen closes.
                if (mData == null) {
                    CommonTools.showToast(JoinAcActivity.this, getString(R.string.get_user_data_error), false);
                    finish();
                    return;
                }
                // The response is a status string. "1" leads to the success handling, "2" shows
                // the book_already_join dialog, and any other value leaves the screen open with
                // nothing shown.
                if ("1".equals(response)) {
                    // When the user has no QQ number, success is reported in a dialog that offers
                    // to open PersonalInfoActivity. Both of its buttons close this screen.
                    if (mData.getQq_number() == null || mData.getQq_number().equals("")) {
                        SimpleDialog operateDialog = new SimpleDialog(JoinAcActivity.this);
                        operateDialog.setNegativeButton(getString(R.string.batch_see_bye),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .setPositiveButton(getString(R.string.go_perfect),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobclickAgent.onEvent(JoinAcActivity.this, "event_fillinqq");
                                                startActivity(new Intent(JoinAcActivity.this, PersonalInfoActivity.class));
                                                finish();
                                            }
                                        })
                                .setTitle(getString(R.string.compete_hint1))
                                .setContent(getResources().getString(R.string.joinsuccess))
                                .show();
                        // Counted when the prompt is shown, separately from event_fillinqq, which
                        // fires only when the user accepts it.
                        MobclickAgent.onEvent(JoinAcActivity.this, "event_collectqq");
                    } else {
                        CommonTools.showToast(JoinAcActivity.this, getString(R.string.join_success), true);
                        finish();
                    }
                } else if ("2".equals(response)) {
                    if (isFinishing()) return;
                    SimpleDialog operateDialog = new SimpleDialog(JoinAcActivity.this);
                    // The listener does nothing, and this screen stays open, so the user can
                    // choose another book.
                    operateDialog.setPositiveButton(getString(R.string.base_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setTitle(getString(R.string.book_already_join)).show();
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                dismissLoadingDialog();
                if (isFinishing()) return;
                // Only error code -51 with a non-empty message shows a dialog with the server
                // message. Every other failure just ends with the loading dialog closed. message
                // must not be null here, because isEmpty is called on it.
                if (-51 == errorCode && !message.isEmpty()) {
                    SimpleDialog operateDialog = new SimpleDialog(JoinAcActivity.this).setTitle(getString(R.string.remind));
                    operateDialog.setPositiveButton(getString(R.string.base_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setContent(message);
                    operateDialog.show();
                }
            }
        });
    }

    /**
     * Removes books in place from the parsed list and returns that same list. Stepping i back
     * after a removal stops the element that shifted into slot i from being skipped. For audits
     * ["1","1","0"]: i=0 removes the first book and i becomes -1, then the loop raises it to 0 and
     * removes the next "1" book, and the "0" book is kept.
     */
    private List<OldBook> checkAudit(List<OldBook> data) {
        for (int i = 0; i < data.size(); i++) {
            OldBook book = data.get(i);
            if ("1".equals(book.getAudit())) {
                data.remove(i);
                i--;
            }
        }
        return data;
    }

}
