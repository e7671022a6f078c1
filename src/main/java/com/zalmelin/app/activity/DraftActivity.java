/*
 * Lists the drafts stored through DraftDao in a swipe list and lets the user reopen a draft in
 * WriteCommentActivity, open the book's detail page, or delete drafts by swipe, by a confirmed
 * long press, or all at once from the title bar. The drafts list is the one list shared by the
 * adapter and every handler. Each deletion removes the row from the database and from this list,
 * then notifies the adapter so the screen matches. onResume runs getData, which builds mAdapter on
 * first use, so the title-bar clear action relies on a resume having happened.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.DraftAdapter;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 */
public class DraftActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same list instance is handed to DraftAdapter, so it is changed in place (clear, addAll,
     * remove) and never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<Draft> drafts = new ArrayList<>();
    public TextView mTitlebarTitleTv;
    public TextView mTitlebarRightTv;
    public SwipeListView mListView;
    private DraftAdapter mAdapter;
    private DraftDao draftDao;
    /**
     * A long press on the row at this index is ignored; at -1 no row matches.
     */
    int delPosition = -1;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_draft);
        initView();

        // The list callbacks registered in initView use the DAO only when they fire, which is
        // after this assignment.
        draftDao = new DraftDao(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning from WriteCommentActivity or any other screen
        // shows the current database contents.
        getData();
    }

    private void initView() {

        mTitlebarTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitlebarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        mListView = (SwipeListView) findViewById(R.id.list_view);

        mTitlebarRightTv.setOnClickListener(this);
        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);

        mTitlebarTitleTv.setText(R.string.draft_box);
        mTitlebarRightTv.setText(R.string.clean);
        mTitlebarRightTv.setVisibility(View.VISIBLE);

        // The list shows this view in place of its rows whenever the adapter is empty, for example
        // after clear-all or a null result from getAll.
        View  layout = findViewById(android.R.id.empty);

        mListView.setEmptyView(layout);
        mListView.setSwipeListViewListener(new BaseSwipeListViewListener(){
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                MobclickAgent.onEvent(DraftActivity.this,"drafts_clickadraft");//友盟统计
                // Marks that a front-view tap just happened; the next long-click callback sees the
                // flag, clears it and returns without showing the delete dialog.
                isOnClickListener = true;
                Draft draft = drafts.get(position);
                Intent intent = new Intent(DraftActivity.this, WriteCommentActivity.class);
                intent.putExtra("KEY_INTENT_BOOK_ID", draft.getBookId());
                intent.putExtra("KEY_INTENT_BOOK_NAME", draft.getBookName());
                intent.putExtra("key_intent_type", 0);
                startActivityForResult(intent, 10);
            }


            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
                isOnClickListener = true;
                // Each position is looked up before its draft is removed; with the highest
                // position first, e.g. [5, 2], removing index 5 does not shift index 2.
                for (int position : reverseSortedPositions) {
                    Draft draft = drafts.get(position);
                    draftDao.deleteById(draft.getId());
                    drafts.remove(draft);
                }
                mAdapter.notifyDataSetChanged();
            }

        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                if(delPosition ==position){
                    return false;
                }

                // The dialog is built once and reused for every later long press; onDestroy
                // dismisses it if it is still showing.
                if(dialog == null){
                    dialog = new SimpleDialog(DraftActivity.this);
                }

                //已显示
                if(dialog.isShowing()){
                    return false;
                }

                // Consumes the flag set by a front tap or a swipe dismiss, so that long-click
                // event opens no dialog.
                if(isOnClickListener){
                    isOnClickListener = false;
                    return  false;
                }
                // position is captured as final; on confirm the draft at that index is deleted
                // from the database and from the list, and the adapter is notified.
                dialog.setTitle(getString(R.string.confirm_delete)).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Draft draft = drafts.get(position);
                        draftDao.deleteById(draft.getId());
                        drafts.remove(draft);
                        mAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();

                // Every branch returns false, so the long click is never reported as consumed.
                return false;
            }
        });
    }

    SimpleDialog dialog;

    /**
     * Refills drafts in place from DraftDao.getAll; a null result leaves it empty. The first call
     * creates the adapter and its book-name listener; later calls only notify the existing
     * adapter.
     */
    private void getData() {
        List<Draft> list = draftDao.getAll();
        drafts.clear();
        if (list != null) {
            drafts.addAll(list);
        }
        if (mAdapter == null) {
            mAdapter = new DraftAdapter(drafts, mListView);
            mAdapter.setBookNameClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // A tap on a book name opens BookDetailActivity with the id and name of the
                    // draft at that position.
                    String bookId=drafts.get(pos).getBookId();
                    Intent intent=new Intent(DraftActivity.this,BookDetailActivity.class);
                    intent.putExtra("book_id",bookId);
                    String bookname=drafts.get(pos).getBookName();
                    intent.putExtra("book_name",bookname);
                    startActivity(intent);
                }
            });

            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();

        }

    }


    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before teardown; any exception is printed so
        // super.onDestroy still runs.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Deletes every draft in the database, then empties the in-memory list, with no confirmation
     * step.
     */
    public void clickTitleBarRightTv() {
        MobclickAgent.onEvent(DraftActivity.this,"drafts_clickempty");//友盟统计
        draftDao.deleteAll();
        drafts.clear();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Set true by a front-view tap or a swipe dismiss and cleared by the next long-click callback.
     */
    private boolean isOnClickListener =false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.titlebar_right_tv:
                clickTitleBarRightTv();
                break;
        }
    }
}
