/*
 * Lets the user pick a country or region dialing code from a wheel. The caller passes the current
 * code in the "key-string" extra. The code list is loaded from the server into two index-aligned
 * lists of region names and "+code" strings, and the current code is preselected. Turning the
 * wheel updates result. The complete button returns result under "key-id" with RESULT_OK, while
 * the cancel icon closes without setting a result.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.AreaNumberBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 请选择国家与地区
 */
public class AreaChoseActivity extends BaseActivity {
    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;
    private TextView tv_complete;
    private LinearLayout ll_group;
    private WheelView wva;

    /**
     * Number of offset rows the wheel shows around the selected item; it also sets the height of
     * the top and bottom layouts in onViewCreated and is subtracted when preselecting.
     */
    private final int SPACECNT = 2;
    private String DEFAULTCHOSE="中国";
    /**
     * 默认选择中国+86
     */
    private String result="+86";
    private ArrayList<String> areaList=new ArrayList<>();
    private ArrayList<String> numberList=new ArrayList<>();

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_areachose);
        initView();
        requestData();
        initListener();
    }

    private void initView() {
        titlebar_left_ib=(ImageButton)findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv=(TextView)findViewById(R.id.titlebar_title_tv);
        tv_complete=(TextView)findViewById(R.id.tv_complete);
        ll_group=(LinearLayout)findViewById(R.id.ll_group);
        wva=(WheelView)findViewById(R.id.wheelView);

        wva.setOnWheelViewListener(wvaListener);

        //隐藏标题栏和导航栏底下的竖线
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        findViewById(R.id.top_bar_line).setVisibility(View.GONE);

        titlebar_left_ib.setImageResource(R.mipmap.icon_nav_cancel);
        titlebar_title_tv.setText("请选择国家与地区");

        Intent intent=getIntent();
        if(intent!=null){
            result=intent.getStringExtra("key-string");
        }
    }

    /**
     * The loading dialog is shown in onStart and hidden in onEnd, which also reveals ll_group and
     * shows the server message when the request failed.
     */
    private void requestData() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getAreaNumber(), new RequestListner<AreaNumberBean>(AreaNumberBean.class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public boolean onSuccess(List<AreaNumberBean> ts) throws Exception {
                if (ts != null) {
                    convertListData((ArrayList<AreaNumberBean>) ts);
                    return true;
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                ll_group.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
                if (!resultMessage.isSuccess()) {
                    showToast(resultMessage.getMessage(), false);
                    return;
                }
            }
        });
    }

    /**
     * Builds the parallel lists so index i holds one region's name and its code with a "+" prefix,
     * e.g. code 86 becomes "+86", the same form as result.
     */
    private void convertListData(ArrayList<AreaNumberBean> data){
        areaList.clear();
        numberList.clear();
        for(int i=0;i<data.size();i++){
            areaList.add(data.get(i).getName());
            numberList.add("+"+data.get(i).getInternational_code());
        }
        wva.setOffset(SPACECNT);
        wva.setItems(areaList,numberList);

        if(numberList.size()==areaList.size()){
            // Preselects the caller's code: if "+86" sits at index 5, setSeletion receives 5 - 2 =
            // 3.
            wva.setSeletion(numberList.indexOf(result)-SPACECNT);
        }
    }

    WheelView.OnWheelViewListener wvaListener=new WheelView.OnWheelViewListener() {
        @Override
        public void onSelected(int selectedIndex, String names, String codes) {
            result=codes;
        }

        // Receives a wheel row height and makes the bottom layout SPACECNT rows tall and the top
        // one a pixel taller, e.g. height 40 gives 80 and 81.
        @Override
        public void onViewCreated(int height) {
            RelativeLayout bottom_layout = (RelativeLayout)AreaChoseActivity.this.findViewById(R.id.rl_bottom);
            RelativeLayout.LayoutParams bottom_params = (RelativeLayout.LayoutParams) bottom_layout.getLayoutParams();
            bottom_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottom_params.height = height * SPACECNT;
            bottom_layout.setLayoutParams(bottom_params);
            RelativeLayout top_layout = (RelativeLayout)AreaChoseActivity.this.findViewById(R.id.rl_top);
            RelativeLayout.LayoutParams top_params = (RelativeLayout.LayoutParams) top_layout.getLayoutParams();
            top_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            top_params.height = bottom_params.height+1;
            top_layout.setLayoutParams(top_params);
        }
    };

    private void initListener() {
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the currently selected "+code" to the caller under the "key-id" extra.
                Intent intent=new Intent();
                intent.putExtra("key-id",result);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
