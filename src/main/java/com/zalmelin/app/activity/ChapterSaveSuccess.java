/*
 * Shown after a chapter draft is saved; it receives the draft through the "chapterDraft" extra and
 * offers two follow-ups or finishing. The serial button forwards the draft and serial_count to
 * ChooseSerialBookActivity, the story button forwards the draft to BookCreateStoryActivity, and
 * finishing returns the draft to the caller with result code 101. serial_count is fetched
 * asynchronously when the screen opens, so a tap before the reply arrives passes 0.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.ChapterDraft;

public class ChapterSaveSuccess extends BaseActivity
{
    private ImageView img_serial,img_story;
    private ChapterDraft chapterDraft;
    /**
     * Filled by getSerialCount; it stays 0 until the response arrives and after a failed request.
     */
    private int serial_count;

    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_chapter_save_success);
        img_serial = (ImageView) findViewById(R.id.img_serial);
        img_story = (ImageView) findViewById(R.id.img_story);
        chapterDraft = getIntent().getParcelableExtra("chapterDraft");
        img_serial.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ChapterSaveSuccess.this,ChooseSerialBookActivity.class);
                intent.putExtra("chapterDraft",chapterDraft);
                intent.putExtra("serial_count",serial_count);
                startActivity(intent);
            }
        });
        img_story.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ChapterSaveSuccess.this,BookCreateStoryActivity.class);
                intent.putExtra("chapterDraft",chapterDraft);
                startActivity(intent);
            }
        });
        findViewById(R.id.finishTxt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // The draft goes back to the caller with result code 101 before the screen closes.
                setResult(101, new Intent().putExtra("chapterDraft",chapterDraft));
                finish();
            }
        });

        getSerialCount();
    }

    private void getSerialCount(){
        WriteApi writeApi = new WriteApi();
        writeApi.getSerialCount(new BaseAPI.ResponseResultListener<ResponseResult>()
        {
            @Override
            public void onRequestDataSuccess(boolean cache, ResponseResult data){
                try
                {
                    // Any parse failure, such as a missing serial_count key, resets the count to
                    // 0.
                    serial_count = data.getData().getInt("serial_count");
                }catch (Exception e){
                    serial_count = 0;
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestDataFailed(int errorCode, String msg){
            }
            @Override
            public void done(){
            }
        });
    }
}
