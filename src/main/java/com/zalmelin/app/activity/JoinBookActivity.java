/*
 * Shows the winning books of an activity. The activity id arrives as the "acpid" extra and the
 * screen title as "title". It requests the winner list, parses the response data as a JSON array
 * of BookItem with Gson, and refills the list shown in a RecyclerView. After each request,
 * checkoutHasData switches between the list and a no-data layout. Like taps reported by the
 * adapter go to CommentApi; on success they update the comment's local count and post EventBus
 * events for book detail refreshes.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.JoinBookAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.ActiviteApi;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动中奖列表
 */

public class JoinBookActivity extends BaseActivity {

    public TextView mTitleTv;
    public ImageButton mTitleLeftIb;
    public RecyclerView recyclerView;
    public LinearLayout noDataLayout;
    /**
     * Shared with JoinBookAdapter. It is cleared and refilled in place, so the adapter sees the
     * new contents after notifyDataSetChanged.
     */
    private ArrayList<BookItem> dataList = new ArrayList<BookItem>();
    private JoinBookAdapter adapter;
    public ActiviteApi reqeustApi;
    public CommentApi mDataRequest;
    private String title;
    private String acpid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.common_listview_activity);
        // The order matters. initView finds the views, creates both APIs and reads the extras.
        // initWidget needs recyclerView, setupListener needs the adapter, and only then is data
        // requested.
        initView();
        initWidget();
        setupListener();
        requestListData();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        reqeustApi = new ActiviteApi();
        mDataRequest = new CommentApi();
        // The no-data layout is configured once here: the action button is removed, the image is
        // hidden, and the err_data text is shown.
        updateNoDataInfo();
        acpid = getIntent().getStringExtra("acpid");
        title = getIntent().getStringExtra("title");
        mTitleTv.setText(title);
    }

    /**
     * 没数据的界面设置
     */
    private void updateNoDataInfo() {
        ImageView noDataImg = (ImageView) noDataLayout.findViewById(R.id.no_data_iv);
        TextView noDataView = (TextView) noDataLayout.findViewById(R.id.no_data_notice_tv);
        Button noDataActionView = (Button) noDataLayout.findViewById(R.id.no_data_action_btn);
        noDataActionView.setVisibility(View.GONE);
        noDataImg.setImageResource(R.mipmap.no_data_notice_comment_reply);
        // The image resource is set but kept INVISIBLE, so only the text shows while the image
        // still holds its space.
        noDataImg.setVisibility(View.INVISIBLE);
        noDataView.setText(getString(R.string.err_data));
    }

    private void initWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new JoinBookAdapter(dataList, this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void setupListener() {
        //回复点赞
        adapter.setOnClickLikeView(new JoinBookAdapter.OnClickLikeViewListener() {
            @Override
            public void onClickLike(boolean isFav, Comment comment) {
                handleClickLike(isFav, comment);
            }
        });
        mTitleLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 请求活动获奖作品列表数据
     */
    private void requestListData() {

        reqeustApi.getWinnerDate(acpid,

                new BaseAPI.ResponseResultListener<ListResponseResult>() {
                    @Override
                    public void done() {
                        // done() is where either the list or the no-data layout is chosen, based
                        // on whatever dataList holds at that point. It is skipped once the screen
                        // is finishing.
                        if (isFinishing()) {
                            return;
                        }

                        checkoutHasData();
                    }

                    @Override
                    public void onRequestDataSuccess(boolean cache, ListResponseResult dataResult) {
                        ArrayList<BookItem> data;
                        try {
                            Gson gson = new Gson();
                            // The data is turned into text by string concatenation before parsing.
                            // A null data becomes the text "null", which Gson parses to null and
                            // which then takes the no-data path below. Any parse exception is also
                            // mapped to null.
                            data = gson.fromJson("" + dataResult.getData(), new TypeToken<List<BookItem>>() {
                            }.getType());
                        } catch (Exception e) {
                            data = null;
                            e.printStackTrace();
                        }

                        // On null or empty data, dataList is left untouched. checkoutHasData in
                        // done() then decides what is visible.
                        if (data == null) {
                            requestNoData();
                            return;
                        }

                        if (data.size() < 1) {
                            requestNoData();
                            return;
                        }

                        // The list is cleared and refilled rather than reassigned, because the
                        // adapter keeps a reference to this list object.
                        dataList.clear();
                        dataList.addAll(data);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String message) {
                        CommonTools.showToast(JoinBookActivity.this, message, false);
                    }
                });
    }

    /**
     * 点赞评论
     *
     * @param isFav   动作:赞/取消赞
     * @param comment 某条评论
     */
    private void handleClickLike(final boolean isFav, final Comment comment) {
        if (mDataRequest != null) {
            showLoadingDialog();
            mDataRequest.requestLikeBookReview(comment.getId(), isFav, new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String dataResult) {
                    if (isFinishing()) {
                        return;
                    }

                    // The comment is updated locally instead of reloading the list. For example, a
                    // like on a count of 4 makes it 5 and sets faved. An unlike on a count of 0
                    // stays 0, because the decremented value is clamped at zero.
                    Count count = comment.getCount();
                    if (count != null) {
                        int likeCount = count.getFavCnt();
                        if (isFav) {//赞
                            count.setFavCnt(++likeCount);
                            count.setFaved(true);
                            MobclickAgent.onEvent(JoinBookActivity.this, "comments_clicklikeacomment");
                        } else {
                            count.setFavCnt(--likeCount < 0 ? 0 : likeCount);
                            count.setFaved(false);
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Posted only after a successful request, so other screens refresh only for
                    // changes the server accepted.
                    sendDoCommentBroadcast();
                }

                @Override
                public void onRequestDataFailed(int errorCode, String message) {
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(JoinBookActivity.this, message, false);
                }

                @Override
                public void done() {
                    // The loading dialog is dismissed only while the screen is not finishing.
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                }
            });
        }
    }

    // 评论/赞 有变动时，发送广播刷新对应界面。
    private void sendDoCommentBroadcast() {
        // Both events go to the default EventBus, so every registered CommonEvent subscriber
        // receives them. One key covers the comment list and the other covers the book detail.
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_COMMENT__REFRESH"));
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
    }

    private void requestNoData() {
        if (isFinishing()) {
            return;
        }
    }

    /**
     * Shows the list when dataList has items, and the no-data layout otherwise. INVISIBLE, rather
     * than GONE, keeps each view's space in the layout. Each visibility is changed only when it
     * differs from the current one.
     */
    private void checkoutHasData() {
        if (dataList != null && dataList.size() > 0) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (noDataLayout.getVisibility() != View.INVISIBLE) {
                noDataLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (recyclerView.getVisibility() != View.INVISIBLE) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (recyclerView.getVisibility() != View.INVISIBLE) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (noDataLayout.getVisibility() != View.VISIBLE) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
