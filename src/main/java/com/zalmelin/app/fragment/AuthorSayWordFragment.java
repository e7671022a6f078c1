/*
 * Edits an author's note of up to 500 characters and a "1"/"0" placement choice and returns both
 * with result code 9. initView takes the starting text and choice from the bundle, with the choice
 * defaulting to "1", then sets the counter label, the complete button and the listeners. The text
 * watcher truncates over-long input, updates the counter and enables or disables complete. There
 * is no emoji check here, and the counter highlight color follows the current skin.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtil;

/**
 * 作者的话输入页
 */
public class AuthorSayWordFragment extends com.zalmelin.app.base.BaseFragment {

    private EditText et_authorsay;
    private TextView tv_writenum;
    private TextView tv_tab, tv_tabtext;
    private TextView tv_complete;
    private ImageView back_iv;

    private String showType = "1";
    private String content = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorsayword;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        et_authorsay = (EditText) findViewById(R.id.et_authorsay);
        tv_writenum = (TextView) findViewById(R.id.tv_writenum);
        tv_tab = (TextView) findViewById(R.id.tv_tab);
        tv_tabtext = (TextView) findViewById(R.id.tv_tabtext);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        back_iv = (ImageView) findViewById(R.id.back_iv);

        // The bundle is read directly, and content must be non-null for the length call below.
        content = bundle.getString("key-content");
        showType = bundle.getString("key-string","1");

        tv_writenum.setText(content.length() > 500 ? "500 / 500" : content.length() + " / 500");
        if (TextUtils.isEmpty(content) || "null".equals(content)) {
            pinkText();
            tv_complete.setEnabled(false);
            tv_complete.setTextColor(getResources().getColor(R.color.gray_bfbfbf));
        } else {
            et_authorsay.setText(content);
            et_authorsay.setSelection(content.length());
            tv_complete.setEnabled(true);
            tv_complete.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
        }

        if (showType.equals("1")) {
            tv_tabtext.setText(getString(R.string.write_afterchapter));
        } else {
            tv_tabtext.setText(getString(R.string.write_beforechapter));
        }

        initListener();
    }

    private void initListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();
            }
        });

        tv_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between "1" and "0"; any other value leaves label and showType unchanged.
                switch (showType) {
                    case "1":
                        tv_tabtext.setText(getString(R.string.write_beforechapter));
                        showType = "0";
                        break;
                    case "0":
                        tv_tabtext.setText(getString(R.string.write_afterchapter));
                        showType = "1";
                        break;
                }
            }
        });

        tv_complete.setOnClickListener(complete);

        et_authorsay.addTextChangedListener(titleEdtWatcher);

    }

    TextWatcher titleEdtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence paramCharSequence,
                                  int paramInt1, int paramInt2, int paramInt3) {
        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
        }

        @Override
        public void afterTextChanged(Editable paramEditable) {
            String text = paramEditable.toString();
            if (!TextUtils.isEmpty(text)) {
                // Stops before getResources when the fragment is not attached, since resource
                // lookups need an attached fragment.
                if(!isAdded()) {
                    return;
                }
                // The blue color is set here for non-empty text, so the else branch below only
                // re-enables the button.
                tv_complete.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
                // A shortened result is written back with setText, which runs this watcher again
                // on the truncated text and refreshes the counter.
                String temp = AppUtil.getLimitStr(text, 500);
                if (!TextUtils.isEmpty(temp)) {
                    if (!temp.equals(text)) {
                        showToast(getString(R.string.write_wordcntlimitwarning), false);
                        et_authorsay.setText(temp);
                        et_authorsay.setSelection(temp.length());
                    }
                }
            }

            // Clamped label: 530 characters read "500 / 500".
            tv_writenum.setText(text.length() > 500 ? "500 / 500" : text.length() + " / 500");

            // Empty text highlights the counter, disables complete and grays it out.
            if (TextUtils.isEmpty(text)) {
                pinkText();
                tv_complete.setEnabled(false);
                tv_complete.setTextColor(getResources().getColor(R.color.gray_bfbfbf));

            } else {
                tv_complete.setEnabled(true);

            }
        }
    };

    View.OnClickListener complete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Whitespace-only text enables the button but returns an empty string after trim.
            Intent intent = new Intent();
            intent.putExtra("key-string", showType);
            intent.putExtra("key-content", et_authorsay.getText().toString().trim());
            finishAllWithResult(9, intent);
        }

    };

    private void pinkText() {
        // Chooses the default or night variant of the highlight color from the current skin before
        // coloring the counter's first character.
        int color = SkinChangeHelper.getInstance().isDefaultSkin() ? getResources().getColor(R.color.color_fa7088_b75667) : getResources().getColor(R.color.color_fa7088_b75667_night);
        String text = tv_writenum.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(
                text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
        builder.setSpan(redSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_writenum.setText(builder);
    }

}
