/*
 * Lists the writer's books from the "writer/book/list" request so the user can pick books to sign,
 * then passes the chosen ids to AutherSignInfoActivity. initContentView shows a loading dialog,
 * builds the RecyclerView over dataList and calls initData, whose callbacks fill the list, show
 * the empty or offline view, and close the dialog. The adapter tracks the selection in
 * selectBookLsts, and the Next button requires at least one book. The refresh text reruns the
 * request.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SignBookAdapter;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SignBooksActivity extends BaseActivity{
    private SignBookAdapter adapter;
    /**
     * Set to the tapped item on each click; the Next button reads the adapter's selectBookLsts,
     * not this field.
     */
    private OldBook book;
    /**
     * Backing list given to the adapter; onRequestDataSuccess appends to it and then notifies the
     * adapter.
     */
    private ArrayList<OldBook>dataList = new ArrayList<OldBook>();
    private RecyclerView recyclerView;
    private Button next;
    private RelativeLayout noWiFiView;
    private TextView no_book;
    private TextView refresh;
    private ImageButton titlebar_left_ib;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_books);
        // Shown before the request starts; every callback path except the isFinishing return
        // dismisses it.
        showLoadingDialog();
        initView();
        initData();
    }
    private void initView(){
        ((TextView)findViewById(R.id.titlebar_title_tv)).setText(getString(R.string.need_sign_book));
        titlebar_left_ib = (ImageButton)findViewById(R.id.titlebar_left_ib);
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        no_book = (TextView)findViewById(R.id.no_book);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        next = (Button)findViewById(R.id.next);
        noWiFiView = (RelativeLayout)findViewById(R.id.layout_no_wifi);
        refresh = (TextView)findViewById(R.id.write);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SignBookAdapter(this,dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SignBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                book = dataList.get(position);
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the request without showing the loading dialog again.
                initData();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(SignBooksActivity.this,"fragmentarydraft_postunderanexistingbook_confirm");
                // With nothing selected, a dialog asks the user to pick a book, and its OK
                // listener has an empty body.
                if(adapter.selectBookLsts.size()<=0){
                    new SimpleDialog(SignBooksActivity.this)
                            .setTitle(getString(R.string.write_please_select))
                            .setContent(getString(R.string.write_please_select_book))
                            .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }else{
                    // Ids are joined with '*' and the trailing '*' is cut, e.g. ids 12 and 34 give
                    // "12*34"; the selection is non-empty here, so there is always a separator to
                    // drop.
                    StringBuilder ids = new StringBuilder("");
                        for(OldBook book:adapter.selectBookLsts){
                            ids.append(book.getId()+"*");
                        }
                        Intent intent = new Intent(SignBooksActivity.this,AutherSignInfoActivity.class);
                        intent.putExtra("bids",ids.toString().substring(0,ids.length()-1).trim());
                        startActivity(intent);
                        // Finishing means back from the sign info screen does not return to this
                        // selection.
                        finish();
                }
            }
        });
    }
    private void initData(){
        CommonHttpClient.requestData("writer/book/list", null, new ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataFailed(int errorcode, String errorMessage) {
                // The offline view is shown only when there is no network; otherwise the server
                // message is shown as a toast.
                if(!AppUtils.isNetworkAvailable()){
                    showNoWIFIView();
                }
                else{
                    CommonTools.showToast(SignBooksActivity.this,errorMessage,false);
                }
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataSuccess(ResponseResult response) {
                List<OldBook> data = JsonArrayParser.parseNewBook(response.getData());
                // A null parse result leaves the views as they are.
                if(data == null){
                    dismissLoadingDialog();
                    return;
                }
                // An empty list shows the no-book text without revealing the Next button.
                if(data.size() <1){
                    no_book.setVisibility(View.VISIBLE);
                    dismissLoadingDialog();
                    return;
                }
                if(isFinishing()){
                    return;
                }
                noWiFiView.setVisibility(View.INVISIBLE);
                next.setVisibility(View.VISIBLE);
                no_book.setVisibility(View.GONE);
                // New books are appended to whatever dataList already holds.
                dataList.addAll(data);
                adapter.notifyDataSetChanged();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(!isFinishing()){
            super.onBackPressed();
        }
        // Runs after the back handling, so a dialog still open from a pending request is closed as
        // the screen leaves.
        dismissLoadingDialog();
    }

    private void showNoWIFIView(){
        // Next and the empty text are made INVISIBLE rather than GONE, so they keep their space in
        // the layout.
        noWiFiView.setVisibility(View.VISIBLE);
        next.setVisibility(View.INVISIBLE);
        no_book.setVisibility(View.INVISIBLE);
    }
}
