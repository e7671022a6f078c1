/*
 * Loads the hints for the "oid" extra into a flow layout and lets the user toggle them as tags.
 * Each tap flips the tapped view's selected state, adds or removes the hint in resList, and moves
 * the running count num. Finish returns resList as "hints" with result code 4; back closes without
 * a result.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.write.widget.FlowViewLay;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;

public class HintsActivity  extends BaseActivity implements FlowViewLay.OnItemClickListener<Hint>{
    private String oid;
    OldWriteApi writeApi = new OldWriteApi();
    private ImageView back;
    private TextView finish;
    private FlowViewLay hintsLay;
    private ArrayList<Hint> dataList = new ArrayList<>();
    private ArrayList<Hint> resList = new ArrayList<>();
    /**
     * Starts at the "tagNum" extra (0 if absent), so tags chosen earlier count toward the limit.
     * It goes up and down by one with each toggle.
     */
    private int num;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hints);
        oid = getIntent().getStringExtra("oid");
        num=getIntent().getIntExtra("tagNum",0);
        initView();
        initData();
        showLoadingDialog();
    }
    private void initView() {
        back =(ImageView) findViewById(R.id.back);
        finish=(TextView) findViewById(R.id.finish);
        hintsLay=(FlowViewLay) findViewById(R.id.hints);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // Only the tags picked on this screen are returned, not the ones counted in
                // tagNum.
                intent.putParcelableArrayListExtra("hints",resList);
                setResult(4,intent);
                finish();
            }
        });
        hintsLay.setOnItemClickListener(this);
    }
    private void initData(){
    // The second argument is an empty string; the whole reply replaces dataList and is handed to
    // the layout.
    writeApi.getHints(oid, "", new OldWriteApi.DataResListener<ArrayList<Hint>>() {
        @Override
        public void onRequestDataSuccess(ArrayList<Hint> data) {
            dismissLoadingDialog();
            dataList.clear();
            dataList.addAll(data);
            hintsLay.addHintList(dataList);
        }
        @Override
        public void onRequestDataFailed(int code, String errorMsg) {
            dismissLoadingDialog();
            CommonTools.showToast(HintsActivity.this, errorMsg, false);
        }
        @Override
        public void done() {

        }
    });
    }
    @Override
    public void onItemClick(View v, Hint o, int position) {

        // The tapped view is cast to TextView, and its selected flag is the only record of whether
        // the tag is picked.
        final TextView tv=(TextView) v;
        // New picks are blocked once num reaches 6, while un-picking always works. For example,
        // with tagNum 4 two picks bring num to 6, a third new pick only shows a toast, and
        // un-picking one brings num back to 5.
        if(num==6&&!tv.isSelected()){
            CommonTools.showToast(this,getString(R.string.more_add_tag_6),false);
        }else{
            if(!tv.isSelected()){
                tv.setSelected(true);
                tv.setBackgroundResource(R.drawable.shape_tat_check);
                tv.setTextColor(Color.parseColor("#2e9fff"));
                resList.add(o);
                num++;
            }else{
                tv.setSelected(false);
                tv.setBackgroundResource(R.drawable.shape_tat);
                tv.setTextColor(Color.parseColor("#707376"));
                // remove drops the first element equal to o.
                resList.remove(o);
                num--;
            }
        }
    }
}
