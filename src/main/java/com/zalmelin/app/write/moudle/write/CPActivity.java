/*
 * Lets the user enter a top name and a bottom name, suggests matching roles for the "oid" extra as
 * either field is edited, and returns a CP built from the two names. Each edit re-checks the
 * finish button, records in isTop which field changed and starts a search. Tapping a suggestion
 * fills the field that was edited last. Finish sends both names to searchCPorRoles and returns the
 * CP it gets back, with both roles attached, as result code 3.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.write.moudle.write.adapter.SingleAdapter;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;

public class CPActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private  SingleAdapter singleAdapter;
    private  ArrayList<Role> dataList = new ArrayList<>();
    OldWriteApi writeApi = new OldWriteApi();
    /**
     * Id from the "oid" extra, used both for role suggestions and for the final CP request.
     */
    String oid;
    private ImageView back;
    private EditText topEdit;
    private EditText downEdit;
    /**
     * Both roles are replaced with new objects on every finish click, and the success callback
     * attaches whatever they hold when it runs.
     */
    private Role topRole = new Role();
    private Role bottomRole = new Role();
    private TextView finish;
    private TextView tv_cp;
    TextWatcher topEdtWatcher  = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text set in code also reaches this point, so filling the field from a suggestion
            // starts a new search for that exact name.
            String text = editable.toString();
            isShowFinish();
            isTop = true;
            doSearch(text);
        }
    };
    /**
     * Marks which field owns the suggestion list: true for the top field, false for the bottom.
     * Watchers write it and the item click and doSearch read it; it starts false.
     */
    boolean isTop;
    TextWatcher downEdtWatcher  = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            isShowFinish();
            isTop = false;
            doSearch(text);
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cp);
        oid = getIntent().getStringExtra("oid");
        initView();
    }
    private void initView() {
        tv_cp = (TextView) findViewById(R.id.tv_cp);
        topEdit = (EditText) findViewById(R.id.editOriginTop);
        downEdit = (EditText) findViewById(R.id.editOriginDown);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        finish = (TextView) findViewById(R.id.finish);
        back = (ImageView) findViewById(R.id.back);

        topEdit.addTextChangedListener(topEdtWatcher);
        downEdit.addTextChangedListener(downEdtWatcher);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        singleAdapter = new SingleAdapter(this, dataList);
        recyclerView.setAdapter(singleAdapter);
        singleAdapter.setOnItemClickListener(new SingleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(dataList.size()<position){
                    return;
                }
                Role role = dataList.get(position);
                // setText fires that field's watcher, which updates the finish button and starts a
                // new search with the chosen name.
                if (isTop){
                    topEdit.setText(role.getName());
                }else {
                    downEdit.setText(role.getName());
                }
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topRole = new Role();
                bottomRole = new Role();
                // An empty field gives a role named "" rather than a role with no name set, so
                // both roles always carry a name.
                if(!TextUtils.isEmpty(topEdit.getText().toString())){
                    topRole.setName(topEdit.getText().toString());
                }else{
                    topRole.setName("");
                }
                if (!TextUtils.isEmpty(downEdit.getText().toString())){
                    bottomRole.setName(downEdit.getText().toString());
                }else{
                    bottomRole.setName("");
                }
                if(topRole != null || bottomRole != null){
                    writeApi.searchCPorRoles(oid,topRole,bottomRole, new OldWriteApi.DataResListener<CP>() {
                        @Override
                        public void onRequestDataSuccess(CP data) {
                            Intent intent=new Intent();
                            // The roles are attached to the reply object here, after the request,
                            // so the returned CP always carries the names as typed. A failure
                            // shows a toast and keeps the screen open.
                            data.setTopRole(topRole);
                            data.setBottomRole(bottomRole);
                            intent.putExtra("cp",data);
                            setResult(3,intent);
                            finish();
                        }
                        @Override
                        public void onRequestDataFailed(int code, String errorMsg) {
                            CommonTools.showToast(CPActivity.this, getString(R.string.add_failed), false);
                        }
                        @Override
                        public void done() {

                        }
                    });
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A request goes out on every edit, so replies can arrive out of order. A reply is used only
     * if its query still equals the text of the field isTop points to when the reply arrives. For
     * example, typing "ab" sends "a" and then "ab"; if the reply for "a" comes last, the field
     * reads "ab" and that reply is dropped.
     */
    private void doSearch(final String text) {
        writeApi.getRoles(oid,text, new OldWriteApi.DataResListener<ArrayList<Role>>() {
            @Override
            public void onRequestDataSuccess(ArrayList<Role> data) {
                if(data==null || !text.equals((isTop ? topEdit : downEdit).getText().toString())){
                    return;
                }
                dataList.clear();
                dataList.addAll(data);
                // A non-empty result gets one blank Role added after it. An empty result leaves
                // the list empty, with no blank entry.
                if (dataList.size()>0){
                    Role role = new Role();
                    dataList.add(role);
                }
                // The hint text is hidden by the first reply that passes the check and is never
                // shown again here.
                tv_cp.setVisibility(View.GONE);
                singleAdapter.notifyDataSetChanged();
            }
            // A failed search is ignored, and the list keeps the previous suggestions.
            @Override
            public void onRequestDataFailed(int code, String errorMsg) {

            }
            @Override
            public void done() {
            }
        });
    }
    private void isShowFinish() {
        // Finish is enabled when at least one of the two fields has text, and it is recoloured to
        // match.
        if (TextUtils.isEmpty(topEdit.getText().toString()) && TextUtils.isEmpty(downEdit.getText().toString())) {
            finish.setEnabled(false);
            finish.setTextColor(Color.parseColor("#A9D5FE"));
        }else{
            finish.setEnabled(true);
            finish.setTextColor(Color.parseColor("#FF2E9FFF"));
        }
    }
}
