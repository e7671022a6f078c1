/*
 * Confirmation screen shown after a write-flow step goes to review: it shows a notice with a
 * highlighted contact number and a complete button. Tapping complete, or pressing back, opens the
 * book manager with the isSingleBook flag from the starting intent. It then closes the listed
 * earlier write-flow screens and this one.
 */
package com.zalmelin.app.activity.write;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.BookManageActivity;
import com.zalmelin.app.activity.ChapterSaveSuccess;
import com.zalmelin.app.activity.ChooseSerialBookActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.ColorHelper;
import com.zalmelin.app.write.moudle.write.WaitPublishActivity;

public class AuditActivity extends BaseActivity {
    private TextView mTvNotice;
    private TextView mTvComplete;
    private boolean isSingleBook;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audit_layout);
        // Falls back to the field's current value, false, when the extra is absent.
        isSingleBook=getIntent().getBooleanExtra("isSingleBook",isSingleBook);
        setNoticeText();
    }

    private void setNoticeText() {
        mTvNotice = (TextView) findViewById(R.id.notice);
        SpannableString spanableInfo = new SpannableString("审核中章节或作品，暂不支持查看哦。\n如有疑问，请联系申诉熊QQ：1234567890");
        // Offsets 32 to 42 (end exclusive) cover exactly the ten digits after the colon, so they
        // must be recounted if the notice text changes.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor(ColorHelper.getSkinColor("#2e9fff"))), 32, 42, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvNotice.setText(spanableInfo);
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());

        mTvComplete = (TextView) findViewById(R.id.compelte);
        mTvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the book manager first, then closes each listed write-flow screen through
                // ActivityManager and finally this one.
                startActivity(new Intent(activity, BookManageActivity.class).putExtra("isSingleBook",isSingleBook));
                ActivityManager.getInstance().finishActivity(ChooseSerialBookActivity.class);
                ActivityManager.getInstance().finishActivity(ChapterSaveSuccess.class);
                ActivityManager.getInstance().finishActivity(CreateChapterActivity.class);
                ActivityManager.getInstance().finishActivity(WaitPublishActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does the same as tapping complete; it relies on setNoticeText having assigned
        // mTvComplete during initContentView.
        mTvComplete.performClick();
    }
}
