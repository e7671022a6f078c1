/*
 * Shows the rules for signing a book, with two fixed character ranges of the rule text highlighted
 * in blue. A button replaces this screen with SignBooksActivity, and the title bar back button
 * closes it.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;

public class SignBookRulesActivity extends BaseActivity {
    private ImageButton titlebar_left_ib;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_book_rule);
        initView();
    }
    private void initView(){
        ((TextView)findViewById(R.id.titlebar_title_tv)).setText(getString(R.string.need_sign_book));
        TextView tv = (TextView)findViewById(R.id.rule_content);
        controlTextColor(tv);
        findViewById(R.id.choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignBookRulesActivity.this,SignBooksActivity.class));
                // Finishing after the start means going back from the book list skips the rules.
                finish();
            }
        });
        titlebar_left_ib = (ImageButton)findViewById(R.id.titlebar_left_ib);
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the TextView's current text as a spannable and colors characters 3 to 6 and 11 to
     * 12, since end indices are exclusive; the text from the layout must be at least 13 characters
     * long or setSpan throws.
     */
    private void controlTextColor(TextView view){
        String text=view.getText().toString();
        SpannableStringBuilder style=new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(getResources().getColor(R.color.common_blue));
        // A second span object is needed because setting the same span instance again only moves
        // it.
        ForegroundColorSpan foregroundColorSpan2=new ForegroundColorSpan(getResources().getColor(R.color.common_blue));
        style.setSpan(foregroundColorSpan,3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan2,11, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(style);
    }
}
