/*
 * Shows a read-only list of prizes passed in through the intent's "prizes" parcelable array extra.
 * initContentView sets the layout and then runs three steps in order: look up the views, attach
 * the back button, and fill the list. The adapter is created empty over datalist and only notified
 * once the extra has been copied in.
 */
package com.zalmelin.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.AwardsSetAdapter;
import com.zalmelin.app.data.model.ActivitePrize;

import java.util.ArrayList;
import java.util.List;

public class AwardsActivity extends BaseActivity {
    private ImageButton back;
    private TextView title;
    private RecyclerView awardsListView;
    private AwardsSetAdapter adapter;
    /**
     * Shared with the adapter and filled only once, from the intent extra.
     */
    List<ActivitePrize> datalist = new ArrayList<>();

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_awards);
        // Must run first, because setupListener and initData dereference the view fields it
        // assigns.
        initView();
        setupListener();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.titlebar_title_tv);
        back = (ImageButton) findViewById(R.id.titlebar_left_ib);
        awardsListView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void setupListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        title.setText(getString(R.string.essay_prize_setting));
        title.setTextColor(Color.BLACK);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        awardsListView.setLayoutManager(mgr);
        adapter = new AwardsSetAdapter(this, datalist);
        awardsListView.setAdapter(adapter);

        ArrayList<ActivitePrize> prizelist = getIntent().getParcelableArrayListExtra("prizes");
        // A missing or empty extra calls showNullView, which has an empty body, so the screen
        // keeps an empty list.
        if (prizelist == null || prizelist.size() == 0) showNullView();
        else {
            datalist.addAll(prizelist);
            adapter.notifyDataSetChanged();
        }


    }

    void showNullView() {

    }


}
