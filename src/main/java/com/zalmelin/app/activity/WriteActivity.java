/*
 * A launcher screen for writing actions. After a 500 ms delay, its panels slide up from below in
 * three staggered waves. Closing plays the reverse slide and then posts a WRITER_EXIT event, which
 * this same activity receives to return to HomeActivity. Separately, it requests an activity list
 * once at start and fills layout_activity with up to seven cover images, each opening
 * ActivitesDetailActivity with its acid. All button clicks go through one onClick switch. EventBus
 * registration happens in initContentView and is undone in onDestroy, and the exit path depends on
 * it.
 */
package com.zalmelin.app.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.ActiviteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.model.Activites;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.common.CommonEvent;
import com.engine.library.common.tools.CommonTools;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class WriteActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout;
    private RelativeLayout layout_activity_head;
    private ImageView writeImg;
    private ImageView managerImg;
    private LinearLayout layout_activity;
    private ImageView createImg;
    private ImageView finishImg;
    private RelativeLayout welfare_fl;
    /**
     * Replaced on each successful response. The cover click listeners read it by index at click
     * time, so it must stay the same list the child views were built from.
     */
    List<Activites> dataList = new ArrayList<>();
    private LinearLayout write_layout;
    private LinearLayout create_layout;
    private LinearLayout manage_layout;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_write);
        // Must happen before any exit can be triggered, because endAnimationAllView relies on this
        // activity receiving its own WRITER_EXIT post through onEventMainThread.
        EventBus.getDefault().register(this);

        initView();
        initListener();

        requestListData();
    }


    private void initListener() {
        writeImg.setOnClickListener(this);
        managerImg.setOnClickListener(this);
        createImg.setOnClickListener(this);
        finishImg.setOnClickListener(this);
        welfare_fl.setOnClickListener(this);
        layout_activity_head.setOnClickListener(this);
    }


    private void initView() {
        layout = (RelativeLayout) findViewById(R.id.layout);
        writeImg = (ImageView) findViewById(R.id.writeImg);
        managerImg = (ImageView) findViewById(R.id.managerImg);
        createImg = (ImageView) findViewById(R.id.createImg);
        finishImg = (ImageView) findViewById(R.id.finishImg);
        write_layout = (LinearLayout) findViewById(R.id.write_layout);
        create_layout = (LinearLayout) findViewById(R.id.create_layout);
        manage_layout = (LinearLayout) findViewById(R.id.manage_layout);
        layout_activity = (LinearLayout) findViewById(R.id.layout_activity);

        layout_activity_head = (RelativeLayout) findViewById(R.id.layout_activity_head);
        welfare_fl = (RelativeLayout) findViewById(R.id.welfare_fl);

        // The Handler is created on the main thread, so the entrance runs there 500 ms after
        // setup. Each panel is made visible only when its own wave starts in startAnimation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimationAllView();
            }
        }, 500);
    }

    private void requestListData() {

        new ActiviteApi().getActiviteDate("", "0", 1, new BaseAPI.ResponseResultListener<ListResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean fromCache, ListResponseResult dataResult) {

                // If parsing yields null or an empty list, the method returns early and any views
                // already in layout_activity stay as they are.
                dataList = JsonArrayParser.parseActivites(dataResult.getData());
                if (dataList == null) return;
                if (dataList.size() < 1) return;

                // Caps the strip at seven entries. For example, 10 parsed items become subList(0,
                // 7), which holds items 0 to 6, while a list of 6 or fewer is kept whole.
                if (dataList.size() > 6) {
                    dataList = dataList.subList(0, 7);
                }

                // Clearing first means a later successful response replaces the strip instead of
                // appending a second set of children.
                layout_activity.removeAllViews();
                for (int i = 0; i < dataList.size(); i++) {
                    final View mView = LayoutInflater.from(WriteActivity.this).inflate(R.layout.view_write_activity_child, null);
                    SelectableRoundedImageView img_activity = (SelectableRoundedImageView) mView.findViewById(R.id.img_activity);

                    // A cover is loaded only when AppUtils accepts the URL. Otherwise the image
                    // view keeps whatever its layout shows by default, but it still gets a click
                    // listener.
                    if (AppUtils.isImageUrlValid(dataList.get(i).getCover())) {
                        Picasso.with(WriteActivity.this).load(dataList.get(i).getCover()).into(img_activity);
                    }
                    // A final copy of the loop index for the anonymous listener. The entry is
                    // looked up in dataList only when the user clicks.
                    final  int index=i;
                    img_activity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(WriteActivity.this, ActivitesDetailActivity.class).putExtra("acid", dataList.get(index).getAcid()));

                        }
                    });

                    // Only the first child gets a 20 dp left inset, so the strip starts indented
                    // while later children sit against each other.
                    if (i == 0) {
                        mView.setPadding((int) DisplayUtil.dpToPx(20),
                                mView.getTop(),
                                mView.getPaddingRight(),
                                mView.getPaddingBottom());
                    }
                    layout_activity.addView(mView);
                }
            }

            @Override
            public void onRequestDataFailed(int status, String msg) {
                // On failure the server message is shown as a toast and the strip keeps its
                // previous contents.
                CommonTools.showToast(WriteActivity.this, msg, false);
            }

            @Override
            public void done() {

            }
        });

    }

    /**
     * Wave timing: write_layout starts at 0 ms, finishImg and create_layout at 100 ms, and
     * manage_layout at 200 ms. Each slide lasts 300 ms, so the last one ends 500 ms after this
     * call.
     */
    private void startAnimationAllView() {

        startAnimation(write_layout);

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation(finishImg);
                startAnimation(create_layout);
            }
        }, 100);

        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation(manage_layout);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.writeImg:
                // The target is a different class with the same simple name, in another package,
                // so it is fully qualified. The tag extra tells it to open in new-create mode.
                Intent intent = new Intent(this, com.zalmelin.app.write.moudle.write.WriteActivity.class);
                intent.putExtra("tag", com.zalmelin.app.write.moudle.write.WriteActivity.TAG_NEW_CREATE);
                startActivity(intent);
                break;

            case R.id.managerImg:
                startActivity(new Intent(this, com.zalmelin.app.write.moudle.main.MainActivity.class));
                break;

            case R.id.createImg:
                startActivity(new Intent(this, com.zalmelin.app.write.moudle.write.BookCreateActivity.class));
                break;

            case R.id.finishImg:
                // The finish button does not close the screen directly. It runs the exit slide,
                // and closing happens later through the WRITER_EXIT event.
                endAnimationAllView();
                break;

            case R.id.welfare_fl:
                // Logs an analytics event before opening the welfare screen.
                MobclickAgent.onEvent(this, "me_clicktosignacontract");
                startActivity(new Intent(this, OriginalWelfareActivity.class));
                break;

            case R.id.layout_activity_head:
                Intent activityIntent = new Intent(this, CallPapersActivity.class);
                activityIntent.putExtra("index", 0);
                startActivity(activityIntent);
                break;


        }
    }


    /**
     * Mirrors startAnimationAllView with the same 0, 100 and 200 ms offsets. The exit event is
     * posted at 500 ms, when manage_layout's 300 ms slide, started at 200 ms, has just finished.
     */
    private void endAnimationAllView() {
        endAnimation(write_layout);

        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                endAnimation(finishImg);
                endAnimation(create_layout);
            }
        }, 100);

        Handler handler3 = new Handler();
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                endAnimation(manage_layout);
            }
        }, 200);

        Handler handler4 = new Handler();
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes through EventBus back to this activity's own subscriber, which needs the
                // registration made in initContentView.
                EventBus.getDefault().post(new CommonEvent("WRITER_EXIT"));
            }
        }, 500);

    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {

        // Only WRITER_EXIT leads to navigation. Any other event type passes through this method
        // without effect.
        if (event.type.equals("WRITER_MIAN_REFRESH")) {

        } else if (event.type.equals("WRITER_EXIT")) {
            Intent intent = new Intent(this, HomeActivity.class);
            // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
            // removed rather than a new copy being stacked. This screen is then finished
            // explicitly.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void startAnimation(View view) {
        // Starts 1000 px below the view's laid-out position and moves to 0. The view is made
        // visible just before the animator starts, so it appears only at the offset position.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 1000, 0);
        translationY.setDuration(300);
        translationY.setInterpolator(new AccelerateInterpolator());
        view.setVisibility(View.VISIBLE);
        translationY.start();
    }


    private void endAnimation(View view) {
        // Moves the view 1000 px down with the default interpolator. The view is not hidden
        // afterwards; the screen is closed by the later WRITER_EXIT event instead.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0, 1000);
        translationY.setDuration(300);
        translationY.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back counts, so a held key that generates repeats does not
        // restart the exit animation. Returning true stops the default back handling, so closing
        // happens only through the animated exit path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            endAnimationAllView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
