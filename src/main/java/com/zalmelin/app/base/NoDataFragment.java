/*
 * Empty-state screen with no toolbar. onCreate reads the message, action text, tip text and image
 * from the inherited bundle field, and initView applies them to the layout. The action and tip
 * views are hidden when their text is empty. The action view calls the listener set through
 * setClickListener, which returns this for chaining.
 */
package com.zalmelin.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;

public class NoDataFragment extends BaseFragment {

    /**
     * Default message, replaced in onCreate when the bundle supplies key-string.
     */
    private String str = "";
    /**
     * -1 means no image was given, so the layout's own image is kept.
     */
    private int image = -1;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    private TextView mTipsTv;
    private TextView mDoTv;
    private String doStr;
    private String tips;
    private onClickListener clickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        str = getStringByRes(R.string.app_no_data);
        if (bundle != null) {
            str = bundle.getString("key-string", getStringByRes(R.string.app_no_data));
            doStr = bundle.getString("key-other", "");
            tips = bundle.getString("key-content","");
            image = bundle.getInt("key-int", -1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_nodata;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An empty click listener makes the root consume taps, so they do not reach views behind
        // this fragment.
        findViewById(R.id.llRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mNoDataIv = (ImageView) findViewById(R.id.iv_no_data);
        mNoDataTv = (TextView) findViewById(R.id.tv_no_data_des);
        mTipsTv = (TextView) findViewById(R.id.tv_tips);
        mDoTv = (TextView) findViewById(R.id.tv_do);
        if (image != -1) {
            mNoDataIv.setImageResource(image);
        }
        // A missing or empty action or tip text hides its view; a bundle with only key-string
        // shows just the image and the message.
        if (TextUtils.isEmpty(doStr)) {
            mDoTv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(tips)) {
            mTipsTv.setVisibility(View.GONE);
        }
        setTextView(mNoDataTv, str);
        setTextView(mDoTv, doStr);
        setTextView(mTipsTv, tips);
        mDoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

    }

    public NoDataFragment setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface onClickListener {
        void onClick();
    }
}
