/*
 * Shows the books the user has blocked in a ListView, with a footer hint line and a no-data view
 * for an empty list. requestShieldBooks asks ShieldApi for the list and swaps between list,
 * no-data view and an error panel depending on the response. The error panel's reset button and a
 * "SHIELDBOOK_REFRESH" CommonEvent both call requestShieldBooks again. Loading is shown before
 * each request and dismissed in the failure and done callbacks.
 */
package com.zalmelin.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ShieldBookAdapter;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.BookShield;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

//屏蔽书籍界面
public class ShieldbookActivity extends BaseActivity {

    private ListView listView;
    private TextView title;
    private ImageView back;
    private ShieldApi shieldApi = new ShieldApi();
    private ShieldBookAdapter adapter;
    /**
     * Replaced in place on each non-empty response so an adapter holding this list sees the new
     * rows.
     */
    private ArrayList<BookShield> mdatalist = new ArrayList<>();

    private RelativeLayout tag_empty;

    private Button reset;
    private TextView errorHint;

    private TextView tv_no_data;
    private LinearLayout view_no_data;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shieldbook);
        initView();
    }

    private void initView() {
        listView = (ListView)findViewById(R.id.listview);
        title = (TextView)findViewById(R.id.titlebar_title_tv);
        back = (ImageView)findViewById(R.id.titlebar_left_ib);
        view_no_data = (LinearLayout)findViewById(R.id.view_no_data);
        tv_no_data = (TextView)findViewById(R.id.tv_no_data);
        title.setText(getString(R.string.mask_setting));
        tv_no_data.setText(getString(R.string.bilei_setting_book));
        TextView footerView = new TextView(this);
        // Padding is the value DisplayUtil.dpToPx returns for 10, truncated to int, and applied to
        // all four sides of the footer.
        int padding = (int)DisplayUtil.dpToPx(10);
        footerView.setPadding(padding,padding,padding,padding);
        footerView.setTextColor(Color.parseColor("#A8B0B5"));
        footerView.setBackgroundColor(Color.parseColor("#EEF1F3"));
        footerView.setText(getString(R.string.bilei_setting_book_hint1));
        // The footer is added once here, so each refresh changes only the rows above it.
        listView.addFooterView(footerView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tag_empty = (RelativeLayout)findViewById(R.id.tag_empty);
        errorHint = (TextView) findViewById(R.id.hint);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShieldBooks();
            }
        });
    }

    private void requestShieldBooks() {
        showLoadingDialog();
        shieldApi.requestShieldBooks(new OnDataListRequestListener<BookShield>() {
            @Override
            public void onRequestDataSuccess(ArrayList<BookShield> dataList) {
                // The error panel is hidden before the finishing check, so it is cleared on any
                // successful response.
                showNotConnectNet(false,"");
                if (isFinishing()){
                    return;
                }
                // Only a list with at least one book shows the list view; null or empty switches
                // to the no-data view instead.
                if (dataList != null && dataList.size()>0){
                    view_no_data.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    mdatalist.clear();
                    mdatalist.addAll(dataList);
                    adapter.notifyDataSetChanged();
                } else {
                    showNoDataView();
                }
            }

            @Override
            public void onHasNoData() {

            }

            @Override
            public void onRequestDataFailed(int messageId, String errorMessage) {
                dismissLoadingDialog();
                // Only code 9999 shows the error panel with its retry button, filled with the
                // server message; every failure also shows the message as a toast.
                if( messageId == 9999){
                    showNotConnectNet(true, errorMessage);
                }
                CommonTools.showToast(ShieldbookActivity.this, errorMessage, false);

            }

            @Override
            public void done() {
                // Dismisses the loading dialog after the request ends; the failure path also
                // dismisses it first.
                dismissLoadingDialog();
            }
        });

    }

    private void showNoDataView(){
        view_no_data.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Other event types are ignored; this one repeats the same request, reloading the list.
        if ("SHIELDBOOK_REFRESH".equals(event.type)) {
            requestShieldBooks();
        }

    }

    /**
     * Toggles the error panel, changing visibility only when needed; with an error it also puts
     * errorContent into the base_service_error_hint text, if the hint view exists.
     */
    private void showNotConnectNet(boolean connectError, String errorContent) {

        if (tag_empty == null){
            return;
        }

        if(connectError) {
            if(tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            if(errorHint != null) {
                errorHint.setText(getString(R.string.base_service_error_hint,errorContent));
            }
        } else {
            if(tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }

}
