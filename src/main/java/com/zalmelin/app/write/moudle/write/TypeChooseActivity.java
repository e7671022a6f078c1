/*
 * Offers two choices, each shown as a text and an image that share one listener. Choosing an
 * option highlights it and greys the other. The first option opens WriteActivity in new-create
 * mode and the second opens BookCreateActivity; either way this screen then finishes, so Back from
 * the new screen does not return here.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;

public class TypeChooseActivity extends BaseActivity {
    private ImageView typeBack;
    private ImageView typeOriImg;
    private TextView typeOriTxt;
    private ImageView typeSameImg;
    private TextView typeSameTxt;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_type_choose);
        initTypeView();
    }


    private void initTypeView() {
        typeBack = (ImageView) findViewById(R.id.back_type);
        typeOriTxt = (TextView) findViewById(R.id.oriTxt_type);
        typeOriImg = (ImageView) findViewById(R.id.oriImg_type);
        typeSameTxt = (TextView) findViewById(R.id.sameTxt_type);
        typeSameImg = (ImageView) findViewById(R.id.sameImg_type);
        initTypeListener();
    }

    private void initTypeListener() {
        // Tapping either the label or the icon of an option has the same effect.
        typeOriTxt.setOnClickListener(newChapterClickListener);
        typeOriImg.setOnClickListener(newChapterClickListener);
        typeSameImg.setOnClickListener(newBookClickListener);
        typeSameTxt.setOnClickListener(newBookClickListener);
        typeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    View.OnClickListener newChapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The highlight is set just before finish, so it shows only for a moment.
            typeOriTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
            typeOriImg.setImageResource(R.mipmap.icon_check_48);
            typeSameTxt.setTextColor(Color.parseColor("#FFABAEB0"));
            typeSameImg.setImageResource(R.mipmap.icon_uncheck_48);
            Intent intent = new Intent(TypeChooseActivity.this, WriteActivity.class);
            // TAG_NEW_CREATE in the "tag" extra selects the mode WriteActivity starts in.
            intent.putExtra("tag", WriteActivity.TAG_NEW_CREATE);
            startActivity(intent);
            finish();

        }
    };

    View.OnClickListener newBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            typeSameTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
            typeSameImg.setImageResource(R.mipmap.icon_check_48);
            typeOriTxt.setTextColor(Color.parseColor("#FFABAEB0"));
            typeOriImg.setImageResource(R.mipmap.icon_uncheck_48);
            // No extras are passed, unlike the other option.
            Intent intent = new Intent(TypeChooseActivity.this, BookCreateActivity.class);
            startActivity(intent);
            finish();
        }
    };

}
