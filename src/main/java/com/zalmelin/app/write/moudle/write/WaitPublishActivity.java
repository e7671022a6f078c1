/*
 * Shows a finished chapter draft and offers two choices: schedule it in SelectPickerActivity, or
 * publish it right away through WriteApi.publishChapter. initContentView registers with EventBus,
 * builds the draft and wires the buttons, and onDestroy unregisters, so an OnPublishEvent of type
 * 3 can close the screen from outside. After a successful publish, a nonzero "audit" value opens
 * AuditActivity. Otherwise the local draft row is deleted and, one second later,
 * BookPublishSuccessActivity opens with the book id, chapter id and title.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.BookPublishSuccessActivity;
import com.zalmelin.app.activity.write.AuditActivity;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.ChapterDraftDao;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.write.moudle.write.api.OnPublishEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class WaitPublishActivity extends BaseActivity {
    private ChapterDraft chapterDraft;
    private Button wait;
    private Button publish;
    private ImageView finishImg;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Registration comes before the early finish below, and onDestroy still runs after finish,
        // so the unregister call there always has a matching register.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_wait_publish);
        // The draft comes in the "chapterDraft" extra, or, from the write module's editor, as its
        // "cid", "bid" and "title" extras. Without either the screen closes before any view or
        // listener is set up, so the click handlers never see a null draft.
        chapterDraft = getIntent().getParcelableExtra("chapterDraft");
        if (null == chapterDraft && getIntent().hasExtra("cid")) {
            chapterDraft = new ChapterDraft();
            chapterDraft.setCid(getIntent().getStringExtra("cid"));
            chapterDraft.setBid(getIntent().getStringExtra("bid"));
            chapterDraft.setTitle(getIntent().getStringExtra("title"));
        }
        if (null == chapterDraft) {
            LogUtils.e("RENJIE", "cid不能为空");
            this.finish();
            return;
        }
        wait = (Button) findViewById(R.id.wait);
        publish = (Button) findViewById(R.id.publish);
        finishImg = (ImageView) findViewById(R.id.finishImg);
        initListener();
    }

    private void initListener() {
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaitPublishActivity.this, SelectPickerActivity.class);
                // The picker gets the same draft object, and this screen stays open behind it
                // until something finishes it.
                intent.putExtra("chapterDraft", chapterDraft);
                startActivity(intent);
            }
        });
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(WaitPublishActivity.this, "click_now_publish");
                // The dialog is closed again in the done callback of the request listener below.
                showLoadingDialog(false);
                // The book id is passed in separately and captured for the delayed success step,
                // while the chapter id is read from the draft field.
                publishChapter(chapterDraft.getBid());
            }
        });
        finishImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(WaitPublishActivity.this, "click_cancel_publish");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(OnPublishEvent event) {
        // Other event types are ignored.
        if (event.getType() == 3) {
            this.finish();
        }
    }

    public void publishChapter(final String bid) {
        new WriteApi().publishChapter(bid, chapterDraft.getCid(), "0", 0, 0, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean noMoreData, final ResponseResult data) {
                // Any status other than 1 changes nothing here and shows no toast; only done
                // closes the dialog.
                if (data.getStatus() == 1) {
                    // The audit flag is read from the raw response body. A nonzero value skips the
                    // draft deletion and the success screen and finishes this screen.
                    if (JsonParser.getIntByKey(data.getHttpResult(), "audit") != 0) {//不立即发布
                        startActivity(new Intent(activity, AuditActivity.class));
                        finish();
                    } else {
                        showToast("发布成功", true);
                        //移除草稿
                        ChapterDraftDao chapterDraftDao = new ChapterDraftDao(WaitPublishActivity.this);
                        // The local draft is removed by its row id, and only on the immediate
                        // publish path.
                        chapterDraftDao.deleteById(chapterDraft.getId());
                        // The 1000 ms delay lets the success toast show before the success screen
                        // replaces this one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(activity, BookPublishSuccessActivity.class).putExtra("bookType", 1).putExtra("bid", bid).putExtra("cid", chapterDraft.getCid()).putExtra("title", chapterDraft.getTitle()));
                                finish();
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onRequestDataFailed(int errorNo, String strMsg) {
                // The server message is shown and the screen stays open, so publish can be pressed
                // again.
                showToast(strMsg, false);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });
    }
}
