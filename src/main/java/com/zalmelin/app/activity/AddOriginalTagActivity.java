/*
 * Lets the user submit a new tag with a name, a type and a description, and returns the created
 * Tag to the caller. The name can be prefilled from the "key-string" extra. Both text fields are
 * cut to a length limit as the user types, and the type is picked from a popup that sets a code
 * string. Submitting checks that all three values are non-empty, then sends them through
 * IonNetInterface. While the request runs, the submit view is disabled and a loading dialog is
 * shown. A non-null Tag in the response is returned under "key-bean" with RESULT_OK, and the
 * activity finishes.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.ChoseTagTypePopupWindow_Org;

public class AddOriginalTagActivity extends BaseActivity{
    private Context context;
    private TextView mTitleTv,titlebar_right_tv,titlebar_line_tv,tv_tagtype;
    private EditText tv_tagname, tv_tagdes;
    private ImageButton mTitleBarLeftIb;
    /**
     * Tag type code set by the popup, "3" to "7". It stays empty until a type is chosen, and
     * commitData rejects an empty type.
     */
    private String type="";
    private ChoseTagTypePopupWindow_Org choseTagTypePopupWindow;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addorginaltags);
        context = this;
        initView();
        initListener();
    }
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        tv_tagname=(EditText) findViewById(R.id.tv_tagname);
        tv_tagtype=(TextView) findViewById(R.id.tv_tagtype);
        tv_tagdes=(EditText) findViewById(R.id.tv_tagdes);
        titlebar_line_tv = (TextView) findViewById(R.id.titlebar_line_tv);
        titlebar_line_tv.setVisibility(View.GONE);
        mTitleTv.setText("提交题材口味标签");
        titlebar_right_tv.setVisibility(View.VISIBLE);
        titlebar_right_tv.setText("提交");

        String mTagname=getIntent().getStringExtra("key-string");
        if(!TextUtils.isEmpty(mTagname)){
            tv_tagname.setText(mTagname);
            // Puts the cursor at the end of the prefilled name.
            tv_tagname.setSelection(tv_tagname.getText().length());
        }
    }
    private void initListener() {
        mTitleBarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type code, not the label shown in tv_tagtype, is what gets sent.
                commitData(tv_tagname.getText().toString(), type, tv_tagdes.getText().toString());

            }
        });
        tv_tagtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(context, tv_tagname);
                showChoseTagWindow();
            }
        });
        tv_tagname.addTextChangedListener(titleEdtWatcher);
        tv_tagdes.addTextChangedListener(desEdtWatcher);

    }
    /**
     * Checks run in the order title, type, description, and only the first failure is shown. They
     * test length only, so text made of spaces passes.
     */
    private void commitData(String title,String tagType,String description) {
        if (title.length() < 1) {
            showToast("请填写标题", false);
            return;
        }
        if (tagType.length() < 1) {
            showToast("请填写标签类型", false);
            return;
        }
        if (description.length() < 1) {
            showToast("请填写标签说明", false);
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.commitOrgTag(title, tagType, description), new RequestListner<Tag>(Tag.class) {
                    @Override
                    public void onStart() {
                        // The submit view stays disabled until onEnd re-enables it, so repeated
                        // taps during a request send nothing more.
                        super.onStart();
                        showLoadingDialog();
                        titlebar_right_tv.setEnabled(false);
                    }

                    @Override
                    public boolean onSuccess(Tag tag) throws Exception {
                        if (tag != null) {
                            createFinish(tag);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage t) {
                        super.onEnd(t);
                        dismissLoadingDialog();
                        titlebar_right_tv.setEnabled(true);
                        // The server message is shown either way; only the second showToast
                        // argument changes with success.
                        if (t.isSuccess()) {
                            showToast(t.getMessage(), true);
                        } else {
                            showToast(t.getMessage(), false);
                        }
                    }
                });
    }
    /**
     * Cuts the tag name with AppUtils.getLimitSubstring at limit 60. When the cut text differs, it
     * is written back and the cursor moved to its end. Writing back fires this watcher again,
     * which then finds the text unchanged and stops.
     */
    TextWatcher titleEdtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            String oriText = s.toString();
            if (TextUtils.isEmpty(oriText))
                return;
            String filterString = AppUtils.getLimitSubstring(oriText, 60);
            // An empty cut result is ignored, so the filter never clears the field.
            if (!TextUtils.isEmpty(filterString) && !filterString.equals(oriText)) {
                tv_tagname.setText(filterString);
                tv_tagname.setSelection(filterString.length());
            }

        }
    };
    /**
     * Follows the same rule as the name watcher, with a limit of 400 for the description.
     */
    TextWatcher desEdtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            String oriText = s.toString();
            if (TextUtils.isEmpty(oriText))
                return;
            String filterString = AppUtils.getLimitSubstring(oriText, 400);
            if (!TextUtils.isEmpty(filterString) && !filterString.equals(oriText)) {
                tv_tagdes.setText(filterString);
                tv_tagdes.setSelection(filterString.length());
            }

        }
    };
    /**选择标签类型**/
    public void showChoseTagWindow() {
        // A new popup is built on each call and kept in the field so its own click listener can
        // dismiss it.
        choseTagTypePopupWindow = new ChoseTagTypePopupWindow_Org(
                AddOriginalTagActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_tag1:
                        tv_tagtype.setText("风格标签");
                        type="3";
                        break;
                    case R.id.tv_tag2:
                        tv_tagtype.setText("时代标签");
                        type="4";
                        break;
                    case R.id.tv_tag3:
                        tv_tagtype.setText("题材标签");
                        type="5";
                        break;
                    case R.id.tv_tag4:
                        tv_tagtype.setText("口味标签");
                        type="6";
                        break;
                    case R.id.tv_tag5:
                        tv_tagtype.setText("情节标签");
                        type="7";
                        break;
                    case R.id.tv_cancel:
                        // After this dismiss, the check below finds the popup not showing, so it
                        // is not dismissed a second time.
                        choseTagTypePopupWindow.dismiss();
                        break;
                    default:
                        break;
                }
                // Every tap routed here, including ids not listed above, closes the popup.
                if (choseTagTypePopupWindow != null
                        && choseTagTypePopupWindow.isShowing()) {
                    choseTagTypePopupWindow.dismiss();
                }
            }
        });
        choseTagTypePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centres the popup on the main view and lifts it by the navigation bar height; for
        // example, a 126-pixel bar gives a y offset of -126.
        choseTagTypePopupWindow.showAtLocation((View) findViewById(R.id.view_main),
                Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(context).y);
    }

    private void createFinish(Tag tag) {
        Intent data = new Intent();
        // This is the only result the activity sets; leaving through the back button calls finish
        // with no result, which Android reports as RESULT_CANCELED.
        data.putExtra("key-bean", (Parcelable) tag);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 隐藏输入法
     */
    private void hideInput(Context content, View view) {
        // content is used only to get the input service. The window token of the given view picks
        // the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) content
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
