/*
 * Searches origin books by the typed name and returns either a tapped result or a new book holding
 * the typed name. Each edit updates the finish button and queries getSearchOrigins. Replies that
 * no longer match the text are dropped, and the rest refill the list the adapter shares. Both ways
 * of choosing return the book as "originbook" with result code 1, while back closes without a
 * result.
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
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.write.moudle.write.adapter.OriginAdapter;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;

import java.util.ArrayList;

public class OriginActivity extends BaseActivity{

    private RecyclerView recyclerView;
    private OriginAdapter originAdapter;
    private ArrayList<OriginBook> dataList = new ArrayList<>();
    OldWriteApi writeApi = new OldWriteApi();
    private ImageView back;
    private EditText editText;
    private TextView finish;
    TextWatcher contentEdtWatcher  = new TextWatcher() {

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
            doSearch(text);
        }
    };
     /**
      * Hint text, hidden by the first search reply that is applied.
      */
     TextView tv_origin;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_origin);
        initView();
    }

    private void initView() {
        tv_origin = (TextView) findViewById(R.id.tv_origin);
        back = (ImageView) findViewById(R.id.back);
        finish = (TextView) findViewById(R.id.finish);
        editText = (EditText) findViewById(R.id.editOrigin);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        originAdapter = new OriginAdapter(this, dataList);
        recyclerView.setAdapter(originAdapter);
        editText.addTextChangedListener(contentEdtWatcher);
        originAdapter.setOnItemClickListener(new OriginAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the position range is checked, so any entry at a valid position is returned
                // as it is, including the blank one added after results.
                if(dataList.size()>position){
                    Intent intent=new Intent();
                    intent.putExtra("originbook",dataList.get(position));
                    setResult(1,intent);
                    finish();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing and the screen stays open. The book sent back carries
                // only the name.
                if(!TextUtils.isEmpty(editText.getText().toString())){
                    Intent intent=new Intent();
                    OriginBook originBook = new OriginBook();
                    originBook.setName(editText.getText().toString());
                    intent.putExtra("originbook",originBook);
                    setResult(1,intent);
                    finish();
                }
            }
        });
    }

    private void doSearch(final String text) {
        writeApi.getSearchOrigins(text, new OldWriteApi.DataResListener<ArrayList<OriginBook>>() {
            @Override
            public void onRequestDataSuccess(ArrayList<OriginBook> data) {
                // Replies arrive out of order, so a reply counts only while its query still equals
                // the field's text. For example, after typing "ab", a late reply for "a" is
                // dropped.
                if(data==null || !text.equals(editText.getText().toString())){
                    return;
                }
                dataList.clear();
                dataList.addAll(data);
                // A blank OriginBook is added after a non-empty result only; an empty result
                // leaves the list empty.
                if (dataList.size()>0){
                    OriginBook originBook = new OriginBook();
                    dataList.add(originBook);
                }
                tv_origin.setVisibility(View.GONE);
                originAdapter.notifyDataSetChanged();
            }
            // A failed search is ignored, and the earlier results stay shown.
            @Override
            public void onRequestDataFailed(int code, String errorMsg) {
            }
            @Override
            public void done() {
            }
        });
    }
    private void isShowFinish() {
        // Finish is usable only while the field has text; the colour changes along with the
        // enabled state.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            finish.setEnabled(true);
            finish.setTextColor(Color.parseColor("#FF2E9FFF"));
        }else{
            finish.setEnabled(false);
            finish.setTextColor(Color.parseColor("#A9D5FE"));
        }
    }
}
