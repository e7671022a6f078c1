/*
 * Lets the user pick tags from five collapsible sections and hands the picks back to the caller.
 * initContentView first binds the views and reads the "key-string" extra into type. It then wires
 * the listeners and requests the tag groups for that type. On success, convertData sorts the
 * groups into tempList in a fixed section order, and initData fills one panel per section with
 * TagChoseItemView rows. Every row reports to onClickCheckListener, which keeps tagList and
 * enables the done button only while tagList is non-empty; done returns tagList under "key-bean"
 * with RESULT_OK.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.TagListBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.TagChoseItemView;

import java.util.ArrayList;
import java.util.List;

public class MaterialChoseActivity extends BaseActivity {

    private ImageButton mTitleBarLeftIb;
    private TextView mTitleTv;
    private TextView titlebar_right_tv;
    public static final String CP_TYPE ="1";
    public static final String ORGRING_TYPE ="0";

    /**
     * Groups reordered by convertData into section order; index 0..4 feeds
     * ll_content1..ll_content5.
     */
    private ArrayList<TagListBean> tempList = new ArrayList<TagListBean>();
    /**
     * Checked tags from all sections, in the order they were checked; the done button sends this
     * list to the caller.
     */
    private ArrayList<TagListBean.Tag> tagList = new ArrayList<TagListBean.Tag>();

    private ImageView iv_right1;
    private LinearLayout ll_content1;
    private RelativeLayout rl_chose1;

    private ImageView iv_right2;
    private LinearLayout ll_content2;
    private RelativeLayout rl_chose2;

    private ImageView iv_right3;
    private LinearLayout ll_content3;
    private RelativeLayout rl_chose3;

    private ImageView iv_right4;
    private LinearLayout ll_content4;
    private RelativeLayout rl_chose4;

    private ImageView iv_right5;
    private LinearLayout ll_content5;
    private RelativeLayout rl_chose5;

    /**
     * Argument to getTagsList; overwritten by the "key-string" extra, which is null when the
     * caller did not set that extra.
     */
    private String type = "";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_materialchose);
        // Views must be found before initListener attaches handlers to them, and before
        // requestData's callbacks write into the panels.
        initView();
        initListener();
        requestData();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        mTitleTv.setText("风格/时代/题材/口味/情节");

        mTitleBarLeftIb.setImageResource(R.mipmap.blue_back);
        titlebar_right_tv.setVisibility(View.VISIBLE);
        titlebar_right_tv.setText("完成");
        // Done starts disabled with the faded colour; onClickCheckListener switches it between
        // this state and the solid colour as tags are checked.
        titlebar_right_tv.setEnabled(false);
        titlebar_right_tv.setTextColor(getResources().getColor(R.color.blue_882e9ffff));


        rl_chose1 = (RelativeLayout) findViewById(R.id.rl_chose1);
        iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        ll_content1 = (LinearLayout) findViewById(R.id.ll_content1);

        rl_chose2 = (RelativeLayout) findViewById(R.id.rl_chose2);
        iv_right2 = (ImageView) findViewById(R.id.iv_right2);
        ll_content2 = (LinearLayout) findViewById(R.id.ll_content2);

        rl_chose3 = (RelativeLayout) findViewById(R.id.rl_chose3);
        iv_right3 = (ImageView) findViewById(R.id.iv_right3);
        ll_content3 = (LinearLayout) findViewById(R.id.ll_content3);

        rl_chose4 = (RelativeLayout) findViewById(R.id.rl_chose4);
        iv_right4 = (ImageView) findViewById(R.id.iv_right4);
        ll_content4 = (LinearLayout) findViewById(R.id.ll_content4);

        rl_chose5 = (RelativeLayout) findViewById(R.id.rl_chose5);
        iv_right5 = (ImageView) findViewById(R.id.iv_right5);
        ll_content5  = (LinearLayout) findViewById(R.id.ll_content5);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("key-string");
        }
    }

    private void initListener() {
        mTitleBarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        titlebar_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // The whole tagList goes back, so the caller receives every checked tag from all
                // five sections in one list.
                intent.putParcelableArrayListExtra("key-bean",tagList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Each header toggles its own panel between GONE and VISIBLE and flips its arrow to match.
        // The five handlers differ only in their index, so a change to one must be repeated in the
        // others.
        rl_chose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ll_content1.getVisibility() == View.GONE){
                    iv_right1.setImageResource(R.mipmap.icon_arrows_up_small);
                    ll_content1.setVisibility(View.VISIBLE);
                }else{
                    iv_right1.setImageResource(R.mipmap.icon_arrows_down_small);
                    ll_content1.setVisibility(View.GONE);
                }
            }
        });

        rl_chose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ll_content2.getVisibility() == View.GONE){
                    iv_right2.setImageResource(R.mipmap.icon_arrows_up_small);
                    ll_content2.setVisibility(View.VISIBLE);
                }else{
                    iv_right2.setImageResource(R.mipmap.icon_arrows_down_small);
                    ll_content2.setVisibility(View.GONE);
                }
            }
        });

        rl_chose3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ll_content3.getVisibility() == View.GONE){
                    iv_right3.setImageResource(R.mipmap.icon_arrows_up_small);
                    ll_content3.setVisibility(View.VISIBLE);
                }else{
                    iv_right3.setImageResource(R.mipmap.icon_arrows_down_small);
                    ll_content3.setVisibility(View.GONE);
                }
            }
        });

        rl_chose4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ll_content4.getVisibility() == View.GONE){
                    iv_right4.setImageResource(R.mipmap.icon_arrows_up_small);
                    ll_content4.setVisibility(View.VISIBLE);
                }else{
                    iv_right4.setImageResource(R.mipmap.icon_arrows_down_small);
                    ll_content4.setVisibility(View.GONE);
                }
            }
        });

        rl_chose5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ll_content5.getVisibility() == View.GONE){
                    iv_right5.setImageResource(R.mipmap.icon_arrows_up_small);
                    ll_content5.setVisibility(View.VISIBLE);
                }else{
                    iv_right5.setImageResource(R.mipmap.icon_arrows_down_small);
                    ll_content5.setVisibility(View.GONE);
                }
            }
        });
    }


    private void requestData() {
        // The request is built from type, so the groups returned depend on the extra the caller
        // passed.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getTagsList(type), new RequestListner<TagListBean>(TagListBean.class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public boolean onSuccess(List<TagListBean> result) throws Exception {
                boolean isSuccess = false;
                // A null result returns false and builds no views. A non-null result must still
                // produce five groups, or initData builds no views.
                if (result != null) {
                    isSuccess = true;
                    convertData(result);
                    initData();
                }
                return isSuccess;
            }

            @Override
            public void onEnd(ResultMessage result) {
                // onEnd runs after success or failure, so the loading dialog opened in onStart is
                // always closed here.
                super.onEnd(result);

                dismissLoadingDialog();
                // Only failures show the server's message; a successful load stays silent.
                if (!result.isSuccess()) {
                    showToast(result.getMessage(), false);
                }
            }
        });
    }


    /**
     * Needs tempList to hold at least five groups in section order, otherwise nothing is built. Every
     * item view shares one check listener, so tagList collects picks from all sections.
     */
    private void initData() {
        if (tempList.size() < 5) {
            return;
        }
        // Each group's list fills the panel with the same position: group 0 goes to ll_content1
        // and group 4 to ll_content5.
        ArrayList<TagListBean.Tag> tags = tempList.get(0).getList();//风格
        ArrayList<TagListBean.Tag> tags1 = tempList.get(1).getList();//时代
        ArrayList<TagListBean.Tag> tags2 = tempList.get(2).getList();//题材
        ArrayList<TagListBean.Tag> tags3 = tempList.get(3).getList();//口味
        ArrayList<TagListBean.Tag> tags4 = tempList.get(4).getList();//情节

        for(int i = 0;i<tags.size();i++){
            // A fresh row per tag, all sharing one listener, so tagList gathers picks from every
            // section.
            TagChoseItemView tagView = new TagChoseItemView(this,onClickCheckListener);
            tagView.initData(tags.get(i));
            ll_content1.addView(tagView);
        }
        for(int i = 0;i<tags1.size();i++){
            TagChoseItemView tagView1 = new TagChoseItemView(this,onClickCheckListener);
            tagView1.initData(tags1.get(i));
            ll_content2.addView(tagView1);
        }

        for(int i = 0;i<tags2.size();i++){
            TagChoseItemView tagView2 = new TagChoseItemView(this,onClickCheckListener);
            tagView2.initData(tags2.get(i));
            ll_content3.addView(tagView2);
        }

        for(int i = 0;i<tags3.size();i++){
            TagChoseItemView tagView3 = new TagChoseItemView(this,onClickCheckListener);
            tagView3.initData(tags3.get(i));
            ll_content4.addView(tagView3);
        }

        for(int i = 0;i<tags4.size();i++){
            TagChoseItemView tagView4 = new TagChoseItemView(this,onClickCheckListener);
            tagView4.initData(tags4.get(i));
            ll_content5.addView(tagView4);
        }

        // Only the first section opens after loading, and its arrow is set to up to match the open
        // panel.
        iv_right1.setImageResource(R.mipmap.icon_arrows_up_small);
        ll_content1.setVisibility(View.VISIBLE);
    }


    /**
     * Runs five passes over result, one per tname, so tempList ends in a fixed section order
     * whatever order the server used. For example, groups arriving as 口味, 风格, 情节, 时代, 题材 come out
     * as 风格, 时代, 题材, 口味, 情节. Groups with any other name are dropped. A name that appears twice is
     * added twice, which shifts every later section down by one index.
     */
    private void convertData(List<TagListBean> result) {
        // Cleared first so that a repeated success rebuilds the list instead of appending to it.
        tempList.clear();
        for(int i = 0;i<result.size();i++){
            if(result.get(i).getTname().equals("风格标签")){
                tempList.add(result.get(i));
            }
        }

        for(int i = 0;i<result.size();i++){
            if(result.get(i).getTname().equals("时代标签")){
                tempList.add(result.get(i));
            }
        }

        for(int i = 0;i<result.size();i++){
            if(result.get(i).getTname().equals("题材标签")){
                tempList.add(result.get(i));
            }
        }

        for(int i = 0;i<result.size();i++){
            if(result.get(i).getTname().equals("口味标签")){
                tempList.add(result.get(i));
            }
        }
        for(int i = 0;i<result.size();i++){
            if(result.get(i).getTname().equals("情节标签")){
                tempList.add(result.get(i));
            }
        }
    }

    /**
     * Called by each TagChoseItemView when its check state changes. It updates tagList, then
     * recomputes the done button from the list size.
     */
    private TagChoseItemView.OnClickCheckListener onClickCheckListener = new TagChoseItemView.OnClickCheckListener() {
        @Override
        public void onClickCheck(boolean ischeck,TagListBean.Tag tag) {
            if(ischeck){
                tagList.add(tag);
            }else{
                tagList.remove(tag);
            }

            // One or more checked tags enable done. For example, checking a tag and then
            // unchecking it brings the size back to 0 and disables done again.
            if(tagList.size()>0){
                titlebar_right_tv.setEnabled(true);
                titlebar_right_tv.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
            }else{
                titlebar_right_tv.setEnabled(false);
                titlebar_right_tv.setTextColor(getResources().getColor(R.color.blue_882e9ffff));
            }
        }

        @Override
        public void checkMax() {
            showToast("最多可以选择5个标签",false);
        }
    };
}
