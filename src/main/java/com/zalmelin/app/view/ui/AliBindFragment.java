/*
 * Shows the current user's phone number with its middle digits masked. Tapping the send control
 * asks SendCodeModel to send a code and then moves on to CheckCodeFragment, carrying the masked
 * number. initView first sets up a status-bar strip, then initData fills in the number and
 * initListener wires the back and send taps, so the views are found before they are used. The send
 * model is built in onCreate, before any view exists, so it is ready before a tap can reach it.
 */
package com.zalmelin.app.view.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.model.SendCodeModel;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;

public class AliBindFragment extends BaseFragment {
    private RelativeLayout rl_back;
    private TextView tv_phone;
    private View status_view;
    private TextView tv_sendcode;
    private SendCodeModel sendCodeModel;
    private StringBuffer phone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkphone;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendCodeModel = new SendCodeModel(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        status_view = findViewById(R.id.status_view);

        // On KitKat and later, the status bar is made translucent and status_view is sized to the
        // bar's height so content starts below it; older versions hide the strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)status_view.getLayoutParams();
            int height = CommonTools.getStatusbarHeight(getActivity());
            params.height = height;
            status_view.setLayoutParams(params);
            // mutate() gives this view its own drawable state, so setting its alpha to zero does
            // not change other views that share the same background drawable.
            status_view.getBackground().mutate().setAlpha(0);
        } else
            status_view.setVisibility(View.GONE);

        try {
            // A positive result gives the strip a white background, otherwise black; if the call
            // throws, the strip falls back to opaque black.
            int result = StatusBarUtil.StatusBarLightMode(getActivity());
            if (result > 0)
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
            else
                SkinManager.with(status_view).addViewAttrs("background",R.color.color_000000).applySkin(true);
        } catch (Exception e) {
            status_view.setBackgroundColor(0xff000000);
        }
        initData();
        initListener();
    }

    private void initData() {
        phone = new StringBuffer(StringUtil.parseEmpty(UserDao
                .getCurrentUser().getPhone()));// 旧手机号
        // Masking indexes 3 to 6 needs at least seven characters; for example 13812345678 becomes
        // 138****5678, while empty or shorter numbers are shown as they are.
        if (!TextUtils.isEmpty(phone.toString())&&phone.toString().length()>6){
            phone.setCharAt(3,'*');
            phone.setCharAt(4,'*');
            phone.setCharAt(5,'*');
            phone.setCharAt(6,'*');
        }
        tv_phone.setText(phone.toString());
    }

    private void initListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        tv_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCodeModel.sendCode();
                // Navigation does not wait for the send to finish; the next fragment opens as soon
                // as sendCode returns.
                gotoCheck();
            }
        });
    }

    public void gotoCheck() {
        Bundle bundle = new Bundle();
        // CheckCodeFragment receives the masked number, not the raw one, under key-string.
        bundle.putString("key-string",phone.toString());
        turnNextFragment((CheckCodeFragment) Fragment.instantiate(getActivity(), CheckCodeFragment.class.getName(),
                bundle));
    }
}
