/*
 * Lets the user pick one tag from a server-supplied list shown in a RecyclerView, returning the
 * chosen tag to the caller. requestData fetches the list, replaces the shared tagList in place and
 * refreshes the adapter; a failed request shows an error panel whose reset button repeats the same
 * request. Tapping an item puts the tag in the result intent under "key-bean" with result code 106
 * and closes the screen.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TypeChoseAdapter;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SexChoseActivity extends BaseActivity {
    private TextView mTitleTv;

    private ImageButton mTitleBarLeftIb;

    /**
     * Shared with the adapter by reference, so requestData clears and refills this same list
     * rather than assigning a new one.
     */
    private List<Tag> tagList = new ArrayList<>();

    private TypeChoseAdapter adapter ;

    private RecyclerView recyclerView ;

    public RelativeLayout tag_empty;

    public Button reset ;



    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_typechose);

        mTitleTv = (TextView)findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton)findViewById(R.id.titlebar_left_ib);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        tag_empty = (RelativeLayout)findViewById(R.id.tag_empty);
        reset = (Button)findViewById(R.id.reset);
        LinearLayoutManager manager = new LinearLayoutManager(SexChoseActivity.this);
        recyclerView.setLayoutManager(manager);

        // The title text is a fixed string rather than a string resource.
        mTitleTv.setText("感情性向");

        adapter = new TypeChoseAdapter(SexChoseActivity.this,tagList);

        recyclerView.setAdapter(adapter);

        // The first request is sent before initListener runs; the listeners only handle later
        // taps.
        requestData();

        initListener();

    }

    private void initListener() {
        mTitleBarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the same request, so a success also hides the error panel through
                // showNotConnectNet(false).
                requestData();
            }
        });

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<Tag>() {
            @Override
            public void onClick(int i, Tag tag) {
                Intent intent = new Intent();
                // The tag is cast to Parcelable so it can be stored as an extra; the caller reads
                // it under "key-bean" with result code 106.
                intent.putExtra("key-bean", (Parcelable) tag);
                setResult(106, intent);
                finish();
            }
        });

    }

    private void requestData() {
        // onStart shows the loading dialog and onEnd always dismisses it, whatever the outcome.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getSexTypeList(),new RequestListner<Tag>(Tag.class){
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public boolean onSuccess(List<Tag> bookItem1List) throws Exception {

                // A null list returns false and leaves the current items untouched; a non-null
                // list, even an empty one, replaces them and hides the error panel.
                if (bookItem1List != null){
                    showNotConnectNet(false);
                     tagList.clear();
                     tagList.addAll(bookItem1List);
                    adapter.notifyDataSetChanged();
                    return true;
                }else {
                    return false;
                }
            }
            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                dismissLoadingDialog();
                // Any unsuccessful result shows the error panel, which carries the reset button.
                if (!resultMessage.isSuccess()){
                    showNotConnectNet(true);
                }
            }
        });

    }

    /**
     * Switches the error panel on or off, changing visibility only when it differs; it does
     * nothing if the panel view was not found.
     */
    private void showNotConnectNet(boolean connectError) {

        if (tag_empty == null){
            return;
        }

        if(connectError) {
              if(tag_empty.getVisibility() != View.VISIBLE) {
                    tag_empty.setVisibility(View.VISIBLE);
              }
                // The toast is shown only when the device has no network; other failures show just
                // the panel.
                if (!AppUtils.isNetworkAvailable()) {
                    showToast(getString(R.string.data_err_connect_service), false);
                }
        } else {
                if(tag_empty.getVisibility() != View.GONE) {
                     tag_empty.setVisibility(View.GONE);
                 }
        }
    }


}
