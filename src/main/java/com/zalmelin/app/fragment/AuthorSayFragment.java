/*
 * Edits an author's note of up to 500 characters and a "1"/"0" placement choice, then hands both
 * back to the caller. initView reads the starting text and choice from the bundle, sets the
 * counter label and complete button, and registers the listeners. The text watcher keeps the
 * counter, truncation and button state in step with each edit, and the complete listener returns
 * the trimmed text and choice under the same keys with result code 9.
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
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;

/**
 * 作者的话输入页
 */
public class AuthorSayFragment extends com.zalmelin.app.base.BaseFragment {

    private EditText et_authorsay;
    private TextView tv_writenum;
    private TextView tv_tab, tv_tabtext;
    private TextView tv_complete;
    private ImageView back_iv;

    /**
     * Holds "1" or "0"; "1" shows write_afterchapter and anything else shows write_beforechapter.
     */
    private String showType = "1";
    private String content = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorsay;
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


        if(bundle!=null) {
            content = bundle.getString("key-content");
            showType = bundle.getString("key-string");
        }



        // The counter is clamped: 620 characters still read "500 / 500".
        tv_writenum.setText(content.length() > 500 ? "500 / 500" : content.length() + " / 500");
        // The literal "null" counts as empty: the text is not put in the field, and complete stays
        // disabled.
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
                // Flips between "1" and "0"; any other value leaves both label and showType
                // unchanged.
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
            // The emoji check runs only at exactly two characters, and its early return skips the
            // counter and button updates for that edit.
            if(text.length() == 2){
                if(AppUtils.containsEmoji(paramEditable.toString())){
                    showToast(getString(R.string.write_inputemojiwarning),false);
                    return;
                }
            }
            if (!TextUtils.isEmpty(text)) {
                // When getLimitStr shortens the text, setText fires this watcher again with the
                // shorter text, and that pass refreshes the counter.
                String temp = AppUtil.getLimitStr(text,500);
                if(!TextUtils.isEmpty(temp)){
                    if(!temp.equals(text)){
                        showToast(getString(R.string.write_wordcntlimitwarning),false);
                        et_authorsay.setText(temp);
                        et_authorsay.setSelection(temp.length());
                    }
                }
            }
            tv_writenum.setText(text.length() > 500 ? "500 / 500" : text.length() + " / 500");

            // Empty text highlights the counter's first character and disables complete; any other
            // text enables it.
            if (TextUtils.isEmpty(text)) {
                pinkText();
                tv_complete.setEnabled(false);
                tv_complete.setTextColor(getResources().getColor(R.color.gray_bfbfbf));
            } else {
                tv_complete.setEnabled(true);
                tv_complete.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
            }
        }
    };

    View.OnClickListener complete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("key-string", showType);
            intent.putExtra("key-content", et_authorsay.getText().toString().trim());
            // Text of only spaces enables the button yet comes back as an empty string after trim.
            finishAllWithResult(9, intent);
        }

    };

    /**
     * Reads the counter text back, so it must run after the counter is set; it colors only the
     * first character, such as the "0" in "0 / 500".
     */
    private void pinkText() {
        String text = tv_writenum.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(
                text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xfffa7088);
        builder.setSpan(redSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_writenum.setText(builder);
    }

}
