/*
 * Lets the user choose a role from server search results or type a new role name, and returns the
 * choice to the caller with result code 2. Each edit of the search text updates the finish
 * button's state and sends a getRoles request with the oid extra and the current text. A response
 * is shown only if the text has not changed since that request was sent. Tapping a list row
 * returns that row's Role. Finish returns a new Role that has only its name set.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.write.moudle.write.adapter.SingleAdapter;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;

import java.util.ArrayList;

public class SingleActivity extends BaseActivity {

    private EditText editText;
    private ImageView back;
    private TextView finish;
    private RecyclerView recyclerView;

    private SingleAdapter singleAdapter;
    /**
     * Shared with SingleAdapter. It is changed in place and then notifyDataSetChanged is called,
     * so it must not be reassigned.
     */
    private ArrayList<Role> dataList = new ArrayList<>();
    OldWriteApi writeApi = new OldWriteApi();
    /**
     * Passed as the first argument of every role search.
     */
    private String oid;
    TextView tv_origin, title;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_origin);

        oid = getIntent().getStringExtra("oid");
        initView();
        // Any non-empty "role" extra switches the hint text; the extra's value itself is not used
        // here.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("role"))) {
            tv_origin.setText(R.string.role_tag_not_input);
        }
        title.setText(getString(R.string.role_tag));
    }

    private void initView() {
        tv_origin = (TextView) findViewById(R.id.tv_origin);
        title = (TextView) findViewById(R.id.title);
        finish = (TextView) findViewById(R.id.finish);
        back = (ImageView) findViewById(R.id.back);
        editText = (EditText) findViewById(R.id.editOrigin);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        singleAdapter = new SingleAdapter(this, dataList);
        recyclerView.setAdapter(singleAdapter);

        editText.addTextChangedListener(contentEdtWatcher);
        singleAdapter.setOnItemClickListener(new SingleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a position that is out of range for the current list.
                if (dataList.size() > position) {
                    Intent intent = new Intent();
                    // The blank Role appended after the results is also a row, so tapping it
                    // returns a Role that this code never filled in.
                    intent.putExtra("role", (Parcelable) dataList.get(position));
                    setResult(2, intent);
                    finish();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With empty text the tap does nothing, so no result is set.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    Intent intent = new Intent();
                    Role role = new Role();
                    role.setName(editText.getText().toString());
                    intent.putExtra("role", role);
                    setResult(2, intent);
                    finish();
                }

            }
        });
    }

    TextWatcher contentEdtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Every change, including a deletion down to empty text, sends a new request; there is
            // no delay or cancelling of requests still pending.
            String keyword = arg0.toString();
            isShowFinish();
            doSearch(keyword);
        }
    };

    private void doSearch(final String keyword) {

        writeApi.getRoles(oid, keyword, new OldWriteApi.DataResListener<ArrayList<Role>>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataFailed(int flag, String message) {

            }

            @Override
            public void onRequestDataSuccess(ArrayList<Role> Roles) {
                // A null result, or one for an earlier text, keeps the previous list, but an empty
                // one clears it.
                if (Roles == null || !keyword.equals(editText.getText().toString())) {
                    return;
                }
                dataList.clear();
                dataList.addAll(Roles);
                // A blank Role is appended only after non-empty results. For example, 3 roles from
                // the server give 4 rows, and 0 roles give 0 rows.
                if (dataList.size() > 0) {
                    Role role = new Role();
                    dataList.add(role);
                }
                // The hint is hidden after any accepted response, even an empty one.
                tv_origin.setVisibility(View.GONE);
                singleAdapter.notifyDataSetChanged();
            }
        });

    }

    //是否展示完成
    private void isShowFinish() {
        // Enabling and colouring depend only on whether the text is empty, so whitespace alone
        // still enables finish.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            finish.setEnabled(true);
            finish.setTextColor(Color.parseColor("#FF2E9FFF"));
        } else {
            finish.setEnabled(false);
            finish.setTextColor(Color.parseColor("#A9D5FE"));
        }
    }

}
