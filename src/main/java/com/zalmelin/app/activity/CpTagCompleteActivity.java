/*
 * Collects a name and an optional alias for a new pairing tag and submits them with up to two role
 * beans received as the intent extras "topBean" and "botBean". The submit button is enabled only
 * while the trimmed name is non-blank. On click, each bean is turned into a JSON string, and at
 * least one of the two strings must be non-empty before the create request is sent. A success
 * carrying a non-empty id shows a toast, then one second later posts the returned CpBean on
 * EventBus and finishes. A failed result dismisses the loading dialog and shows the server
 * message.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CpTagCompleteActivity extends BaseActivity {
    private ImageButton back_type;
    private TextView submit;
    private EditText edit_name;
    private EditText edit_name_as;
    private SearchTag.RoleBean topBean;
    private SearchTag.RoleBean botBean;
    /**
     * Set on each submit click to the JSON text built by getRoleStr, or "" when that side has no
     * bean.
     */
    private String topStr;
    private String botStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either bean may still be null here; that happens when the caller put a null extra or
        // none at all.
        if (getIntent() != null) {
            topBean = getIntent().getParcelableExtra("topBean");
            botBean = getIntent().getParcelableExtra("botBean");
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cp_tag_complete);
        initView();
        initListener();

    }

    private void initView() {
        back_type = (ImageButton) findViewById(R.id.back_type);
        back_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submit = (TextView) findViewById(R.id.submit);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_name_as = (EditText) findViewById(R.id.edit_name_as);

        // The button starts disabled in the muted colour, and the name watcher below switches it
        // as text changes.
        submit.setEnabled(false);
        submit.setTextColor(getResources().getColor(R.color.subscribe_btn_7));
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty, so a name of "  " keeps the
                // button disabled.
                if (edit_name.getText().toString().trim().length()==0){
                    submit.setEnabled(false);
                    submit.setTextColor(getResources().getColor(R.color.subscribe_btn_7));
                } else {
                    submit.setEnabled(true);
                    submit.setTextColor(getResources().getColor(R.color.subscribe_btn));
                }
            }
        });
    }

    private void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked again on click, so an empty trimmed name never reaches
                // createCp even though the button state already guards it.
                if (TextUtils.isEmpty(edit_name.getText().toString().trim())){
                    showToast("请输入名称", false);
                    return;
                }
                topStr=getRoleStr(topBean);
                botStr=getRoleStr(botBean);
                // If both beans are null, both strings are "" and nothing is sent.
                if(TextUtils.isEmpty(topStr)&&TextUtils.isEmpty(botStr)){
                    showToast("攻方和受方需要至少填写一个", false);
                    return;
                }
                createCp(topStr,botStr,edit_name.getText().toString().trim(),edit_name_as.getText().toString().trim());
            }
        });
    }

    /**
     * Builds {"id","name","sex","origin":{"id":oid}} from the bean. A null bean returns "", and an
     * exception while filling the JSON also ends in the final return of "".
     */
    private String getRoleStr(SearchTag.RoleBean roleBean) {
        if (roleBean != null) {
            try {
                JSONObject roleJson = new JSONObject();
                roleJson.put("id", roleBean.getId());
                roleJson.put("name", roleBean.getName());
                roleJson.put("sex", roleBean.getSex());
                JSONObject originJson = new JSONObject();
                originJson.put("id", roleBean.getOid());
                roleJson.put("origin", originJson);
                return roleJson.toString();
            } catch (Exception e) {
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * The topBean and botBean parameters shadow the fields of the same names and hold the JSON
     * strings, not the beans.
     */
    private void createCp(String topBean, String botBean, String sub_name, String as_name) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.createCpTag(topBean, botBean, sub_name, as_name),
                new RequestListner<SearchTag.CpBean>(SearchTag.CpBean.class) {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public boolean onSuccess(final SearchTag.CpBean cpBean) throws Exception {
                        // Success requires a non-null bean with a non-empty id; otherwise this
                        // returns false without dismissing the dialog here.
                        if (cpBean != null&&!TextUtils.isEmpty(cpBean.getId())) {
                            dismissLoadingDialog();
                            showToast("提交成功", true);
                            // The 1000 ms delay leaves the toast visible before the screen closes.
                            // The CpBean is posted just before finish, and CpUkeRoleSubmitActivity
                            // finishes itself when it receives a CpBean.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(cpBean);
                                    finish();
                                }
                            }, 1000);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        super.onEnd(resultMessage);
                        // Only failed results are handled here; the success path already dismissed
                        // the dialog in onSuccess.
                        if (!resultMessage.isSuccess()) {
                            dismissLoadingDialog();
                            showToast(resultMessage.getMessage(), false);
                        }
                    }
                });
    }
}
