/*
 * Lets the user pick a day and hour for a timed chapter publish and sends that time to the server.
 * On start it reads either a chapter draft or a chapter id from the launching intent and records
 * the current hour. The picker listener stores the chosen day and hour in fields, and the publish
 * button reads them later. The button rejects a same-day hour that is not later than the current
 * hour. It then calls publishChapter when a draft was passed, or updateChapter when only a cid was
 * passed. On success each request shows a confirmation dialog, and that dialog's button moves to
 * another screen and finishes this one.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.ChapterSaveSuccess;
import com.zalmelin.app.activity.ChooseSerialBookActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.pickerview.TimePickerView;
import com.zalmelin.app.write.moudle.chapter.ChapterIndexActivity;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class SelectPickerActivity extends BaseActivity {
    private Button wait;
    private ImageView back_type;
    private TimePickerView timepicker;
    private String dateI;
    /**
     * dayI and hourI stay 0 until the picker reports a choice, so a tap on the button before any
     * pick always fails the check below, because currentHour >= 0 always holds.
     */
    private int dayI = 0;
    private int hourI = 0;
    private int currentDay = 0;
    /**
     * Captured once in initContentView and never refreshed, so the same-day check compares against
     * the hour the screen was opened, not the hour of the tap.
     */
    private int currentHour = 0;
    private ChapterDraft chapterDraft;
    /**
     * publishChapter and updateChapter each create their own local WriteApi that shadows this
     * field.
     */
    private OldWriteApi writeApi;
    private String cid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_picker);
        writeApi = new OldWriteApi();
        timepicker = (TimePickerView) findViewById(R.id.timepicker);
        back_type = (ImageView) findViewById(R.id.back_type);
        wait = (Button) findViewById(R.id.wait);
        // Which of these two extras is present decides the request the button sends; either may be
        // null.
        chapterDraft = getIntent().getParcelableExtra("chapterDraft");
        cid = getIntent().getStringExtra("cid");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentDay = calendar.get(Calendar.DATE);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // Until a time is picked, the button label shows the current hour.
        wait.setText(getString(R.string.now_publish_date_hint, String.valueOf(currentHour)));

        // Each selection overwrites the shared day and hour fields and replaces the button label
        // with the picker's date text.
        timepicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date, int dayI, int hourI) {
                dateI = date;
                SelectPickerActivity.this.dayI = dayI;
                SelectPickerActivity.this.hourI = hourI;
                wait.setText(getString(R.string.publish_chapter_hint1, date));
            }
        });

        back_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SelectPickerActivity.this, "click_cancel_timer");
                finish();
            }
        });

        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(SelectPickerActivity.this, "click_timedpublish");
                // Only a dayI of 0 is checked against the clock. Example at 14:00: dayI 0 with
                // hourI 14 or less shows the dialog and stops, dayI 0 with hourI 15 goes on, and
                // any nonzero dayI goes on whatever the hour.
                if (dayI == 0 && currentHour >= hourI) {
                    final SimpleDialog simpleDialog = new SimpleDialog(SelectPickerActivity.this);
                    simpleDialog.setContent(getString(R.string.publish_chapter_hint2));
                    simpleDialog.setTitle("");
                    simpleDialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            simpleDialog.dismiss();
                        }
                    });
                    simpleDialog.setCancelable(false);
                    simpleDialog.show();
                    return;
                }
                // When neither a draft nor a non-empty cid was passed, the tap does nothing after
                // the check.
                if (chapterDraft != null) {  // 新建章节
                    publishChapter();
                } else if (!TextUtils.isEmpty(cid)) {  // 修改时间
                    updateChapter();
                }
            }
        });
    }

    public void publishChapter() {
        WriteApi writeApi = new WriteApi();
        // Sends the draft's bid and cid, a fixed "1", and the picked dayI and hourI.
        writeApi.publishChapter(chapterDraft.getBid(), chapterDraft.getCid(), "1", dayI, hourI, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {
            }

            @Override
            public void onRequestDataFailed(int flag, String message) {
                // Failures are dropped silently while the activity is finishing or when no network
                // is available.
                if (isFinishing())
                    return;
                if (!AppUtils.isNetworkAvailable())
                    return;
                // Flag -801 gets a dialog built from the word-count strings, and its button
                // listener does nothing itself. Every other flag shows the server message as a
                // toast.
                if (flag == -801) {
                    new SimpleDialog(SelectPickerActivity.this).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setTitle(getString(R.string.write_notenoughwords)).setContent(getString(R.string.write_wordscntlimit_200)).show();
                } else {
                    CommonTools.showToast(SelectPickerActivity.this, message, false);
                }
            }

            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult responseResult) {
                // Only status 1 counts as success; any other status leaves the screen unchanged.
                if (responseResult.getStatus() == 1) {
                    // The earlier screens of the writing flow are closed through ActivityManager
                    // before the isFinishing check, so they are closed even when this screen is
                    // already finishing.
                    ActivityManager.getInstance().finishActivity(ChooseSerialBookActivity.class);
                    ActivityManager.getInstance().finishActivity(ChapterSaveSuccess.class);
                    ActivityManager.getInstance().finishActivity(CreateChapterActivity.class);
                    ActivityManager.getInstance().finishActivity(WaitPublishActivity.class);
                    if (isFinishing()) {
                        return;
                    }
                    final SimpleDialog dialog = new SimpleDialog(SelectPickerActivity.this);
                    dialog.setTitle(getString(R.string.publish_chapter_hint3));
                    dialog.setContent(getString(R.string.publish_chapter_hint5));
                    dialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an
                            // existing ChapterIndexActivity in the task, and the draft's bid tells
                            // the chapter index which book to show.
                            Intent intent = new Intent(activity, ChapterIndexActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("bid", chapterDraft.getBid());
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Reschedules an existing chapter, found only by cid, to the picked day and hour. It reuses
     * the failure handling of publishChapter.
     */
    public void updateChapter() {
        WriteApi writeApi = new WriteApi();
        writeApi.updateChapterDate(cid, dayI, hourI, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataFailed(int flag, String message) {
                if (isFinishing())
                    return;
                if (!AppUtils.isNetworkAvailable())
                    return;
                if (flag == -801) {
                    new SimpleDialog(SelectPickerActivity.this).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setTitle(getString(R.string.write_notenoughwords)).setContent(getString(R.string.write_wordscntlimit_200)).show();
                } else {
                    CommonTools.showToast(SelectPickerActivity.this, message, false);
                }
            }

            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult responseResult) {
                // Unlike publishChapter, this checks isFinishing before looking at the status and
                // closes no other screens.
                if (isFinishing())
                    return;
                if (responseResult.getStatus() == 1) {
                    final SimpleDialog simpleDialog = new SimpleDialog(SelectPickerActivity.this);
                    simpleDialog.setTitle(getString(R.string.publish_chapter_hint3));
                    simpleDialog.setContent(getString(R.string.publish_chapter_hint5));
                    simpleDialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming returns to ShovelActivity, with activities above it in
                            // the task cleared.
                            Intent intent = new Intent(SelectPickerActivity.this, ShovelActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    simpleDialog.setCancelable(false);
                    simpleDialog.show();
                }
            }
        });
    }
}
