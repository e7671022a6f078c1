/*
 * Chapter picker for one book. It reads the book and the chapter chosen before from the fragment's
 * bundle, loads the chapter list through ChapterListPresenter, and closes with a result intent.
 * Tapping a chapter returns it under "key-bean". Tapping the header row returns no chapter, and
 * both paths use result code 674. The chosen chapter's sort value in index drives the header
 * highlight and the scroll position after loading. onChapterListBack is the presenter callback
 * that fills dataList, which the adapter shares.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ChapterChoseAdapter;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.ChapterListBean;
import com.zalmelin.app.datacallback.ChapterListCallBack;
import com.zalmelin.app.presenter.ChapterListPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.ArrayList;

public class ChapterChoseFragment extends com.zalmelin.app.base.BaseFragment implements ChapterListCallBack {

    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;

    private RecyclerView recyclerView;
    private ArrayList<Chapter> dataList = new ArrayList<>();
    private ChapterChoseAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    private TextView headerText;
    private ImageView headerIvCheck;

    private View headerView;

    private Button reset;
    public RelativeLayout tag_empty;

    /**
     * Empty means no single chapter is chosen; in that state the header row is shown as the chosen
     * one.
     */
    private String index = "";//选中的章节index
    private Chapter reviewChapter;//传过来的章节

    private Book book;

    private ChapterListPresenter<ChapterChoseFragment> presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // index has to be set here, before initView, because the adapter receives its value only
        // once, at construction. Reassigning this String field later does not reach the adapter.
        if (null != bundle){
            book = bundle.getParcelable("book");
            reviewChapter = bundle.getParcelable("key-bean");
            refreshChoseChapter();
        }
        // loadData and the reset button both call through presenter and need it to exist.
        presenter = new ChapterListPresenter<>(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chose_chapter;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SkinManager.with(cacheView).applySkin(true);
        // Without a book nothing is bound or loaded: the view stays blank and no listeners are
        // set.
        if (book == null) return;
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        reset = (Button) findViewById(R.id.reset);

        layoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new ChapterChoseAdapter(getActivity(), dataList, index);
        recyclerView.setLayoutManager(layoutManager);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_chose, recyclerView, false);
        SkinManager.with(headerView).applySkin(true);
        headerText = (TextView) headerView.findViewById(R.id.tv_chaptername);
        headerIvCheck = (ImageView) headerView.findViewById(R.id.iv_check);
        // The header is added to the adapter before it is attached to the RecyclerView, so it
        // appears from the first layout.
        mAdapter.addHeaderView(headerView);

        recyclerView.setAdapter(mAdapter);

        initListener();

        setTextView(titlebar_title_tv, getString(R.string.comments_chosechapter));

        loadData();

    }

    /**
     * Offline, no request is made; instead the error panel and a toast are shown.
     */
    private void loadData() {
        if (AppUtils.isNetworkAvailable()) {
            presenter.getChapterList(book.getBid());
        } else {
            showNotConnectNet(true);
        }
    }

    private void initHeaderInfo() {
        String reviewBookCntStr = "";
        // A count of 0 adds nothing. A count of 5 gives "  (5)", so the header reads the all-book
        // text, a space, then "  (5)".
        reviewBookCntStr = review_book_cnt == 0 ? "" : "  (" + review_book_cnt + ")";
        setTextView(headerText, getString(R.string.comments_allbook) + " " + reviewBookCntStr);
        // Blue text and a visible check mark when no chapter is chosen; otherwise grey text with
        // the check hidden but its space kept.
        if (TextUtils.isEmpty(index)) {
            setTextColor(headerText, getResources().getColor(R.color.blue_2e9ffff));
            headerIvCheck.setVisibility(View.VISIBLE);
        } else {
            setTextColor(headerText, getResources().getColor(R.color.text_707376));
            headerIvCheck.setVisibility(View.INVISIBLE);
        }

    }

    public void refreshChoseChapter() {
        if (reviewChapter == null) {
            return;
        }
        // Only the chapter's sort value is kept, not the chapter object's position in the list.
        index = reviewChapter.getSort();
    }

    private void initListener() {
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back closes without setting a result.
                finishAll();
            }
        });
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<Chapter>() {
            @Override
            public void onClick(int position, Chapter dataBean) {
                Intent itnt = new Intent();
                itnt.putExtra("key-bean", dataBean);
                finishAllWithResult(674, itnt);
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itnt = new Intent();
                // Leaving "key-bean" out of the intent is how the caller is told that no single
                // chapter was chosen.
                finishAllWithResult(674, itnt);
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable()) {
                    presenter.getChapterList(book.getBid());
                } else {
                    showNotConnectNet(true);
                }
            }
        });

    }

    int review_book_cnt = 0;
    int review_cnt = 0;

    @Override
    public void onChapterListBack(ChapterListBean bean) {
        if (bean == null) {
            return;
        }

        // The counts are applied and the header refreshed even when the list is empty.
        review_book_cnt = bean.getReview_book_cnt();
        review_cnt = bean.getReview_cnt();
        initHeaderInfo();

        // An empty list leaves the current rows and the error panel as they are.
        if (bean.getList().size() < 1) {

        } else {
            showNotConnectNet(false);
            dataList.clear();
            dataList.addAll(bean.getList());
            mAdapter.notifyDataSetChanged();
            // The local index shadows the field. The chosen sort value is converted and used
            // directly as the scroll position; a result of -1 skips scrolling.
            int index = NumberUtil.toInt(this.index);
            if(index != -1){
                recyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * Same visibility switching as in the other fragments, but showing always adds a
     * check-internet toast and takes no message.
     */
    private void showNotConnectNet(boolean shown) {
        if(tag_empty == null) return;
        if (shown){
            if(tag_empty.getVisibility() != View.VISIBLE){
                tag_empty.setVisibility(View.VISIBLE);
            }
            showToast(getString(R.string.other_checkinternet), false);
        }else {
            if(tag_empty.getVisibility() != View.GONE){
                tag_empty.setVisibility(View.GONE);
            }
        }

    }


}
