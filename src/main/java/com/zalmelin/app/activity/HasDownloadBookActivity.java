/*
 * Lists the books that have chapters downloaded to the device and lets the user open or remove
 * them. loadData runs on every onResume and rebuilds the list from MyBookDao, keeping only books
 * for which BookChapterDao finds downloaded chapters. A tap logs an event and opens
 * LocalChapterReadActivity with the book's bid. A long press asks for confirmation in a reused
 * SimpleDialog and, on confirm, deletes the book record and removes the row.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookDownloadAdapter;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class HasDownloadBookActivity extends BaseActivity {
    private BookDownloadAdapter mAdapter;
    /**
     * This list is shared with the adapter, which is also given the RecyclerView; rows are only
     * cleared, added and removed in place.
     */
    private ArrayList<MyBook> list = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ImageButton mTitleBarLeftIb;
    private TextView mTitleTv;
    private BookChapterDao bookChapterDao;
    /**
     * Created on the first long press and reused afterwards.
     */
    private SimpleDialog dialog;
    private RelativeLayout no_data_rl;
    /**
     * Created lazily in loadData, which runs from onResume before any row exists to long-press.
     */
    private MyBookDao myBookDao;
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_has_download);
        initView();
    }
    private void initView(){
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        // Hidden until loadData decides whether there is anything to show.
        no_data_rl.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new BookDownloadAdapter(this, list,mRecyclerView);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<MyBook>() {
            @Override
            public void onClick(int position, MyBook myBook) {
                StatisticsUtil.onEvent(HasDownloadBookActivity.this, "downloadbook_click_book","离线的作品-点击任意一本书");
                Intent intent = new Intent(HasDownloadBookActivity.this, LocalChapterReadActivity.class);
                intent.putExtra("bid", myBook.getBook().getBid());
                startActivity(intent);
            }
        });
        mAdapter.setOnItemLongClickListener(new OnRecyclerViewItemLongClickListener<MyBook>() {
            @Override
            public void onLongClick(final int position, final MyBook myBook) {
                if (dialog == null){
                    dialog = new SimpleDialog(HasDownloadBookActivity.this);
                }

                // A second long press while the dialog is open is ignored, so two confirmations
                // cannot stack.
                if (dialog.isShowing())
                    return;

                dialog.setTitle(getString(R.string.confirm_delete))
                        .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the book record is deleted through myBookDao. The row is
                                // then removed at the position captured when the long press
                                // happened, and the empty-state views are toggled the same way
                                // loadData does.
                                myBookDao.delete(myBook);
                                showToast(getString(R.string.delete_success),true);
                                list.remove(position);
                                mAdapter.notifyDataSetChanged();
                                if (list.size()>0){
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    no_data_rl.setVisibility(View.GONE);
                                }else {
                                    mRecyclerView.setVisibility(View.GONE);
                                    no_data_rl.setVisibility(View.VISIBLE);
                                }
                            }
                        }).setNegativeButton(getString(R.string.base_cancel),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {


                            }
                        })
                        .show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mTitleTv.setText("缓存的连载");
        mTitleBarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData(){
        // Both DAOs are created on the first resume and kept for later resumes.
        if (myBookDao == null)
            myBookDao = new MyBookDao(this);
        if (bookChapterDao == null)
            bookChapterDao = new BookChapterDao(this);
        // Clearing first makes each resume a full rebuild, so a book that is no longer stored, or
        // whose downloads are gone, drops out.
        list.clear();
        List<MyBook> books = myBookDao.getMyAllBook();
        for (int i=0;i<books.size();i++){
            MyBook book = books.get(i);
            List<BookChapter> chapters = bookChapterDao.findDownLoadChapterByBookId(book.getBook().getBid());
            // A book with a null or empty chapter list is skipped. For example, three stored books
            // of which only one has downloaded chapters give a single row, and that book carries
            // its chapter list.
            if (chapters != null && chapters.size()>0){
                book.setBookChapters((ArrayList<BookChapter>) chapters);
                list.add(book);
            }
        }
        mAdapter.notifyDataSetChanged();
        // With no rows, the RecyclerView is hidden and no_data_rl is shown instead.
        if (list.size()>0){
            mRecyclerView.setVisibility(View.VISIBLE);
            no_data_rl.setVisibility(View.GONE);
        }else {
            mRecyclerView.setVisibility(View.GONE);
            no_data_rl.setVisibility(View.VISIBLE);
        }
    }
}
