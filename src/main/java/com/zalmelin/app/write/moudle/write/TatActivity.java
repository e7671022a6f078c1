/*
 * Shows theme and taste tags in two flow layouts, lets the user select at most five, and returns
 * the selection. The activity is itself the listener for both the tag-data callbacks and item
 * clicks in both layouts. Tags passed in through the "tags" extra are reselected when the data
 * arrives, by clicking their views. The finish text returns the selection with result 103, and the
 * check button, shown only when "show_check_tag_button" is true, returns it with result 1. Both
 * put the same tags list.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.write.widget.FlowViewLay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择题材和口味
 */
public class TatActivity extends BaseActivity implements OldWriteApi.DataResListener<HashMap<String, ArrayList<Tag>>>,
        FlowViewLay.OnItemClickListener<Tag> {
    private FlowViewLay themeLay;
    private FlowViewLay tasteLay;
    private ImageView backImg;
    private TextView finishTxt;
    private ScrollView scrollView;
    private Button check_tag;
    private View black_view;
    private boolean is_show_check_tag_button;
    OldWriteApi api = new OldWriteApi();
    /**
     * Count of selected tags. onItemClick changes it together with the tags list, so the two stay
     * equal in size.
     */
    private int num;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tat);
        // Read before the views exist and used only once tag data arrives, to restore the earlier
        // selection.
        otags = getIntent().getParcelableArrayListExtra("tags");
        initView();
        initData();
        is_show_check_tag_button = getIntent().getBooleanExtra("show_check_tag_button", false);
        // This mode swaps the finish text for the check button, which changes the returned result
        // code from 103 to 1.
        if (is_show_check_tag_button) {
            check_tag.setVisibility(View.VISIBLE);
            black_view.setVisibility(View.VISIBLE);
            finishTxt.setVisibility(View.GONE);
        }
    }

    ArrayList<Tag> tags;
    ArrayList<Tag> otags;

    private void initView() {
        themeLay = (FlowViewLay) findViewById(R.id.themeLay);
        tasteLay = (FlowViewLay) findViewById(R.id.tasteLay);
        themeLay.setOnItemClickListener(this);
        tasteLay.setOnItemClickListener(this);
        backImg = (ImageView) findViewById(R.id.back_tat);
        finishTxt = (TextView) findViewById(R.id.finish_tat);
        check_tag = (Button) findViewById(R.id.check_tag);
        black_view = findViewById(R.id.black_view);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        finishTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(TatActivity.this, "sifting_of_subject&taste");
                Intent intent = new Intent();
                intent.putExtra("tags", tags);
                setResult(103, intent);
                finish();
            }
        });
        check_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tags", tags);
                setResult(1, intent);
                finish();
            }
        });
    }

    private void initData() {
        // Reset here so the list starts empty whenever initData runs.
        tags = new ArrayList<Tag>();
        showLoadingDialog();
    }

    @Override
    public void onRequestDataSuccess(HashMap<String, ArrayList<Tag>> themesAndTasteData) {
        dismissLoadingDialog();
        ArrayList<Tag> themes = themesAndTasteData.get("theme");
        if (otags != null && otags.size() > 0) {
            for (Tag tag : otags) {
                String curId = tag.getId();
                // Each tag view is looked up by the tag id, first in the theme layout and then in
                // the taste layout. Ids found in neither layout are skipped.
                View view = themeLay.findViewWithTag(curId);
                if(view==null){
                    view = tasteLay.findViewWithTag(curId);
                }
                if(view==null){
                    continue;
                }
                TextView textView= (TextView) view.findViewById(R.id.text);
                // The earlier selection is restored by a click rather than by setting state, so it
                // updates tags and num only if that click reaches onItemClick.
                textView.performClick();
            }
        }
    }

    @Override
    public void done() {
        // The tag area is made visible here and not in the success callback.
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestDataFailed(int flag, String message) {
        dismissLoadingDialog();
    }

    @Override
    public void onItemClick(View view, Tag tag, int position) {
        TextView textView = (TextView) view;
        // Example: with 5 selected, tapping a sixth unselected tag is ignored, while tapping a
        // selected one still deselects it and drops num to 4.
        if (num >= 5 && !textView.isSelected()) {
            return;
        }
        if (!textView.isSelected()) {
            textView.setSelected(true);
            textView.setBackgroundResource(R.drawable.shape_tat_check);
            textView.setTextColor(Color.parseColor("#2e9fff"));
            tags.add(tag);
            num++;
        } else {
            textView.setSelected(false);
            textView.setBackgroundResource(R.drawable.shape_tat);
            textView.setTextColor(Color.parseColor("#707376"));
            // ArrayList.remove uses Tag.equals, so it removes the first entry that equals this
            // tag.
            tags.remove(tag);
            num--;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
