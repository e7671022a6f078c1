/*
 * Shows a writer's dashboard with book and draft counts, a list of activity links, and buttons
 * that open the writing, draft, book management and activity screens. getInitData fetches the
 * works summary with Ion, parses its "data" object into a ShovelBean with Gson, and hands it to
 * initData, which updates the counts and rebuilds the activity rows. The draft count adds drafts
 * stored locally through ChapterDraftDao to the server's figure, using the shared count field that
 * getLocalChapter fills. Data loads once on creation and again on each later resume.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.ShovelBean;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.db.ChapterDraftDao;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShovelActivity extends BaseActivity {
    private RelativeLayout layout_welfare, layout_activity;
    private LinearLayout layout_book, layout_link, layout_activity_content;
    private LinearLayout layout_draft;
    private TextView draft_count, begin_writing, book_count;
    private FrameLayout layout_button;
    private ChapterDraftDao chapterDraftDao;
    /**
     * Stays true until the first onResume after initContentView, so onResume skips a second load
     * right after creation.
     */
    private boolean firstRequest = true;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shovel);
        initView();
        setListener();
        getInitData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstRequest) {
            firstRequest = false;
            return;
        }
        // Later resumes reload, so counts reflect changes made in screens opened from here.
        getInitData();
    }

    private void initView() {
        chapterDraftDao = new ChapterDraftDao(this);
        layout_welfare = (RelativeLayout) findViewById(R.id.layout_welfare);
        layout_activity = (RelativeLayout) findViewById(R.id.layout_activity);
        layout_book = (LinearLayout) findViewById(R.id.layout_book);
        layout_draft = (LinearLayout) findViewById(R.id.layout_draft);
        draft_count = (TextView) findViewById(R.id.draft_count);
        begin_writing = (TextView) findViewById(R.id.begin_writing);
        book_count = (TextView) findViewById(R.id.book_count);
        layout_button = (FrameLayout) findViewById(R.id.layout_button);
        layout_link = (LinearLayout) findViewById(R.id.layout_link);
        layout_activity_content = (LinearLayout) findViewById(R.id.layout_activity_content);

    }

    /**
     * Number of locally stored drafts, set by getLocalChapter; it keeps its last value when the
     * DAO returns null.
     */
    int count = 0;

    private void getLocalChapter() {
        List<ChapterDraft> lsts = chapterDraftDao.getAll();
        if (lsts != null) {
            count = lsts.size();
        }
    }

    private void initData(ShovelBean data) {
        // The local count is refreshed before the null check, so it is current even when no server
        // data is applied.
        getLocalChapter();

        if (data == null) {
            return;
        }


        book_count.setText("(" + data.getBookCount() + "篇)");
        // Total drafts is the server count plus local drafts, e.g. server "3" and 2 local drafts
        // shows (5篇); a non-numeric draft count throws here, and the caller's catch then leaves
        // the activity rows unchanged.
        draft_count.setText("(" + (Integer.parseInt(data.getDraftCount()) + count) + "篇)");


        // 动态添加布局
        layout_activity_content.removeAllViews();
        // The rows were cleared first so repeated loads don't stack duplicates; each entry
        // inflates one row whose text opens ActivitesDetailActivity with that entry's acid.
        for (int i = 0; i < data.getActivity_list().size(); i++) {
            // Final so the click listener can capture this item.
            final ShovelBean.ActivityList item = data.getActivity_list().get(i);

            View view = LayoutInflater.from(this).inflate(R.layout.activity_shovel_item, null);
            TextView activity_desc = (TextView) view.findViewById(R.id.activity_desc);
            activity_desc.setText(item.getName());
            activity_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //statistics
                    StatisticsUtil.onEvent("write_bookactivity");
                    startActivity(new Intent(ShovelActivity.this, ActivitesDetailActivity.class).putExtra("acid", item.getAcid()));
                }
            });

            layout_activity_content.addView(view);
        }

    }


    /**
     * Wires each fixed entry point to a statistics event and a target screen; begin_writing and
     * bear_img both start CreateChapterActivity with the same event.
     */
    private void setListener() {

        layout_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //statistics
                StatisticsUtil.onEvent("write_bookactivity");

                startActivity(new Intent(ShovelActivity.this, CallPapersActivity.class).putExtra("index", 0));
            }
        });

        layout_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //statistics
                StatisticsUtil.onEvent("write_authoraward");

                // Opens one fixed book by its hard-coded id.
                JumpUtils.gotoBookDetail(ShovelActivity.this, 1, "b10168970", "");
            }
        });

        begin_writing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //statistics
                StatisticsUtil.onEvent("write_newbook");

                startActivity(new Intent(ShovelActivity.this, CreateChapterActivity.class));
            }
        });
        findViewById(R.id.bear_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //statistics
                StatisticsUtil.onEvent("write_newbook");

                startActivity(new Intent(ShovelActivity.this, CreateChapterActivity.class));
            }
        });


        layout_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //statistics
                StatisticsUtil.onEvent("write_draft");

                startActivity(new Intent(ShovelActivity.this, ChapterDraftActivity.class));
            }
        });

        layout_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //statistics
                StatisticsUtil.onEvent("write_readybook");

                startActivity(new Intent(ShovelActivity.this, BookManageActivity.class));
            }
        });

        findViewById(R.id.finishImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //statistics
                StatisticsUtil.onEvent("write_cancel");

                finish();
                // Called after finish so this exit uses a fade instead of the default transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });


    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the platform
     * default charset; the stream is closed on success, and any error is logged and yields null.
     */
    public String streamToString(InputStream is) {
        String str = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i;
            byte[] buff = new byte[1024];
            while ((i = is.read(buff)) != -1) {
                bo.write(buff, 0, i);
            }
            bo.close();
            is.close();
            byte[] bytes = bo.toByteArray();
            str = new String(bytes);
        } catch (Exception ex) {
            Log.e("RENJIE", ex.toString());
            return null;
        }
        return str;
    }

    public void getInitData() {
        // Without a network nothing is requested, and the views keep their previous values.
        if (!AppUtils.isNetworkAvailable()) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The request adds no query parameters of its own.
        String url = BaseAPI.getUrl(UrlAddress.getBookWorks(), params, false);

        Ion.with(this).load(url).asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                // A non-empty body is parsed; a missing data object or any parse error leaves the
                // screen as it was.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = null;
                        json = new JSONObject(result);
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            ShovelBean shovelBean = new Gson().fromJson("" + data.toString(),
                                    ShovelBean.class);
                            initData(shovelBean);
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    // A null or empty result falls back to showing only the local draft count.
                    getLocalChapter();

                    draft_count.setText("(" + count + "篇)");
                }

            }
        });
    }
}
