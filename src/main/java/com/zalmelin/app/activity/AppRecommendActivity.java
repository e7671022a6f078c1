/*
 * Lists recommended apps in a vertical RecyclerView. The list comes ready-made in the
 * "recommendData" intent extra, so no request is made here, and it is handed unchanged to
 * RecommendAppAdapter. The title bar's back button closes the screen.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.RecommendAppAdapter;
import com.zalmelin.app.data.model.RecommendApp;

import java.util.ArrayList;

/**
 * 推荐应用全量
 */
public class AppRecommendActivity extends BaseActivity{

    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;
    /**
     * 推荐应用列表
     */
    private ArrayList<RecommendApp.DataBean> dataList;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private RecommendAppAdapter adapter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.appcommend_activity);
        // Taken from the intent as-is and given to the adapter, so the list shown is exactly what
        // the caller put in the extra.
        dataList=getIntent().getParcelableArrayListExtra("recommendData");
        initView();
        initListener();
    }
    private void initView(){
        titlebar_left_ib=(ImageButton)findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv=(TextView)findViewById(R.id.titlebar_title_tv) ;
        recyclerView=(RecyclerView)findViewById(R.id.rv_recommendlist);
        titlebar_title_tv.setText(getString(R.string.other_apprecommend));
        titlebar_title_tv.setTextColor(getResources().getColor(R.color.text_black_5));

        adapter=new RecommendAppAdapter(this,dataList);
        mLayoutManager=new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    private void initListener(){
        // Closes the screen on back; the isFinishing check stops a second tap from calling finish
        // again while the screen is already closing.
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isFinishing()){
                    finish();
                }
            }
        });
    }

}
