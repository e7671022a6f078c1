/*
 * Lets the user pick a gender during the guide flow and moves on to tag selection once the update
 * succeeds. Tapping an avatar highlights its border and check mark and stores "M" or "F" in sex.
 * The next button sends that value through UserGuidePresenter, which reports back through the
 * OnGuideCallBack methods. onUpdateSuccess then hands over to CheckTagFragment, and the other two
 * callbacks do nothing here.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.UserGuideTagBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnGuideCallBack;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.presenter.UserGuidePresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 引导页选择性别 Fragment
 * */
public class UserGuideFragment extends com.zalmelin.app.base.BaseFragment implements OnGuideCallBack {
    private CircleImageView imageView_male;
    private CircleImageView imageView_female;
    private ImageView iv_check_male;
    private ImageView iv_check_female;
    private TextView tv_next;
    /**
     * Defaults to "F", so pressing next without tapping either avatar submits female.
     */
    private String sex = "F";
    private UserGuidePresenter<UserGuideFragment> presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given this fragment as its view, so the result of updateSex arrives in
        // onUpdateSuccess below.
        presenter = new UserGuidePresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        imageView_male = (CircleImageView) findViewById(R.id.imageView_male);
        imageView_female = (CircleImageView) findViewById(R.id.imageView_female);
        iv_check_male = (ImageView) findViewById(R.id.iv_check_male);
        iv_check_female = (ImageView) findViewById(R.id.iv_check_female);
        tv_next = (TextView)findViewById(R.id.tv_next);

        StatisticsUtil.onEvent(getActivity(), "guide","关注引导流程");
        initListener();
    }

    private void initListener() {
        // The two avatar listeners set the same four views in mirror image, so after a tap only
        // the tapped avatar shows the highlight and check mark.
        imageView_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_male.setBorderColor(getResources().getColor(R.color.blue_2e9ffff));
                imageView_female.setBorderColor(getResources().getColor(R.color.avater_border));
                iv_check_male.setVisibility(View.VISIBLE);
                iv_check_female.setVisibility(View.GONE);
                tv_next.setBackgroundResource(R.drawable.shape_subscribe_btn);
                sex = "M";
            }
        });
        imageView_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_male.setBorderColor(getResources().getColor(R.color.avater_border));
                imageView_female.setBorderColor(getResources().getColor(R.color.blue_2e9ffff));
                iv_check_male.setVisibility(View.GONE);
                iv_check_female.setVisibility(View.VISIBLE);
                tv_next.setBackgroundResource(R.drawable.shape_subscribe_btn);
                tv_next.setEnabled(true);
                sex = "F";
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(sex)) {
                    return;
                }
                // The screen does not advance here; it waits for the presenter to call
                // onUpdateSuccess.
                presenter.updateSex(sex);
            }
        });
    }

    @Override
    public void onUpdateSuccess(User user) {
        Bundle bundle = new Bundle();
        // CheckTagFragment starts with an empty argument bundle and is handed to turnNextFragment
        // as the next guide step.
        CheckTagFragment checkTagFragment = (CheckTagFragment) Fragment.instantiate(getActivity(), CheckTagFragment.class.getName(), bundle);
        turnNextFragment(checkTagFragment);
    }

    @Override
    public void onCommitSuccess() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_guide;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    public void onTagListCallBack(ArrayList<UserGuideTagBean> tagList) {

    }
}
