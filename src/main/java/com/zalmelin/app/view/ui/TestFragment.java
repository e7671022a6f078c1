/*
 * A test screen that loads a TestBean by id and shows its test id. onCreate reads testId from the
 * inherited bundle, and both initSuccessView and onReloadData hand that id to the presenter, whose
 * reply arrives in getTestBeanBack. The toolbar setup also wires a verify button that sends a
 * bitmap decoded from the app's launcher icon, together with fixed name and number strings, to
 * MemberApi.requestAuthAuth and logs the data that comes back.
 */
package com.zalmelin.app.view.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseLodingFragment;
import com.zalmelin.app.bean.TestBean;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.plugin.pay.AlipayHelper;
import com.zalmelin.app.plugin.pay.IPayView;
import com.zalmelin.app.presenter.TestPresenter;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.view.ITestView;

/**
 * 测试页面
 */
public class TestFragment extends BaseLodingFragment implements ITestView,IPayView{

    private TestPresenter<TestFragment> mTestPresenter;
    private TextView mTestIdTv;
    /**
     * Stays 0 when there is no bundle or the bundle has no "key-id" int.
     */
    private int testId;

    private AlipayHelper<TestFragment> mAlipayHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTestPresenter = new TestPresenter<>(this);
        mAlipayHelper = new AlipayHelper<>(this);
        // The bundle is inherited from the base fragment and may be null, in which case testId
        // keeps its default.
        if(bundle != null){
            testId = bundle.getInt("key-id");
        }
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setLeft(R.mipmap.blue_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setCenter("测试");
        setRight("右边文字", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        this.findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // decodeResource returns null when the resource cannot be decoded, and that null
                // would then be passed on as the image.
                Bitmap idCardImg = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                new MemberApi().requestAuthAuth(idCardImg, "测试用户", "110101199001010000", new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String data) {
                        // Only a successful reply is logged, at error level, under the same name
                        // string as its tag.
                        LogUtils.e("测试用户", "data = "+data);
                    }

                    @Override
                    public void onRequestDataFailed(int resultCode, String describe) {

                    }

                    @Override
                    public void done() {

                    }
                });
            }
        });

    }

    @Override
    protected void initSuccessView(Bundle savedInstanceStae) {
        mTestIdTv = (TextView)findViewById(R.id.tv_test);
        // Requests the bean for testId; the result comes back through getTestBeanBack.
        mTestPresenter.getTestBean(testId);
    }

    @Override
    public void onReloadData() {
        // A reload repeats the same request with the same testId.
        mTestPresenter.getTestBean(testId);
    }

    //回调方法

    @Override
    public void getTestBeanBack(int code, TestBean testBean) {
        // Only code 1 with a non-null bean updates the text, for example test id 7 shows as "7";
        // any other reply leaves the view unchanged.
        if(code == 1 && testBean != null){
            setTextView(mTestIdTv,testBean.getTestId()+"");
        }
    }

    @Override
    public void getAuthAuthInfo(int code) {
    }

    @Override
    public void onPayCallBack(int requestCode, int resultCode, Object obj) {

    }

    @Override
    protected int getSuccessLayoutId() {
        // Layout for the success state of the loading base fragment.
        return R.layout.fragment_test;
    }
}
