/*
 * Collects a title, an author, a URL text and a picture, then hands them back to the calling
 * screen as result extras. When the screen opens, the fields and picture are filled from the
 * caller's intent extras. A remote picture may be copied to external storage on a background
 * thread, which publishes the file path through a volatile field. Text watchers cap each field's
 * weighted length, and submit checks that every field is filled before returning. Going back
 * instead returns blank fields, unless the screen was opened with the fromrevision extra.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.DisplayUtil;
import com.engine.library.camera.SelectPhotoActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

public class WarrantInfoActivity extends BaseActivity {
    private RelativeLayout back_data, rl_tranpic;
    private EditText title_data, org_author, org_url;
    private TextView warrantpic,content_limited;
    private Button btn_complete;
    private ImageView tran_pic,del_pic;
    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private final int REQUEST_CODE_GALLERY = 1019;
    /**
     * pic_path is empty until a picture is chosen here or passed in as org_pic; submit uses
     * emptiness to choose between the org_pic and pic_url extras.
     */
    private String pic_path = "",picName;
    /**
     * Written by the download thread and read on the main thread when submitting, hence volatile.
     */
    private volatile String newPicpath;
    /**
     * Set by the mere presence of the fromrevision extra, whatever its value; it changes how
     * onBackPressed ends the screen.
     */
    private boolean fromrevision = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.view_warrantinfo);
        MobclickAgent.onEvent(this, "projectinfo_edit_translationinfo");
        // Views must be looked up before initData fills them and before initLinster attaches
        // listeners to them.
        initView();
        initData();
        initLinster();
    }

    private void initView() {
        back_data = (RelativeLayout) findViewById(R.id.back_data);
        title_data = (EditText) findViewById(R.id.title_data);
        org_author = (EditText) findViewById(R.id.org_author);
        org_url = (EditText) findViewById(R.id.org_url);
        warrantpic = (TextView) findViewById(R.id.warrantpic);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        content_limited= (TextView) findViewById(R.id.content_limited);
        tran_pic = (ImageView) findViewById(R.id.tran_pic);
        rl_tranpic = (RelativeLayout) findViewById(R.id.rl_tranpic);
        del_pic= (ImageView) findViewById(R.id.del_pic);
        // Only part of this hint becomes clickable; the rest stays plain text.
        SpannableString spannableString=new SpannableString(getString(R.string.warrantinfo_hint1));
        ClickableSpan clickableSpan=new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent=new Intent(WarrantInfoActivity.this,WebActivity.class);
                intent.putExtra("key_intent_url", "https://topic.zalmelin.com/measures/regulation.html");
                intent.putExtra("web_title", getString(R.string.warrantinfo_hint2));
                MobclickAgent.onEvent(WarrantInfoActivity.this, "check_writing_regulations");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link text and drops the default underline a ClickableSpan would
                // draw.
                ds.setColor(getResources().getColor(R.color.subscribe_btn));
                ds.setUnderlineText(false);
            }
        };
        // Covers characters 49 to 60 (the end is exclusive); the string resource must be at least
        // 61 characters long or setSpan throws.
        spannableString.setSpan(clickableSpan,49,61,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        content_limited.setMovementMethod(LinkMovementMethod.getInstance());
        // Appended, so any text already in content_limited stays in front of the hint.
        content_limited.append(spannableString);
    }

    private void initData() {
        if(getIntent().hasExtra("fromrevision")){
            fromrevision=true;
        }
        // Each field is prefilled only when its extra is non-blank after trimming.
        if (!getIntent().getStringExtra("org_title").trim().equals("")) {
            title_data.setText(getIntent().getStringExtra("org_title").trim());
        }
        if (!getIntent().getStringExtra("org_author").trim().equals("")) {
            org_author.setText(getIntent().getStringExtra("org_author").trim());
        }
        if (!getIntent().getStringExtra("org_url").trim().equals("")) {
            org_url.setText(getIntent().getStringExtra("org_url").trim());
        }
        // A local org_pic path wins over a remote pic_url; either way the picker label is hidden
        // and the preview row shown.
        if (!getIntent().getStringExtra("org_pic").trim().equals("")) {
            warrantpic.setVisibility(View.GONE);
            rl_tranpic.setVisibility(View.VISIBLE);
            tran_pic.setImageBitmap(DisplayUtil.getSmallBitmap(getIntent().getStringExtra("org_pic")));
            pic_path=getIntent().getStringExtra("org_pic");
        }else if(!getIntent().getStringExtra("pic_url").trim().equals("")){
            warrantpic.setVisibility(View.GONE);
            rl_tranpic.setVisibility(View.VISIBLE);
            Picasso.with(this).load(getIntent().getStringExtra("pic_url").trim()).into(tran_pic);
            // A local_pic extra means a copy already exists, so it is reused instead of
            // downloading again.
            if(getIntent().hasExtra("local_pic")){
                tran_pic.setImageBitmap(DisplayUtil.getSmallBitmap(getIntent().getStringExtra("local_pic")));
                newPicpath=getIntent().getStringExtra("local_pic");
            }else{
                // picName must be set before the thread starts, since download() builds the file
                // path from it.
                picName=System.currentTimeMillis()+".png";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download();
                    }
                }).start();
                // The path is assigned by download() once the file has been fully written.
            }
        }
    }

    private void initLinster() {
        back_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without asking only when all three trimmed fields are empty and no
                // picture row is shown.
                if (title_data.getText().toString().trim().equals("") &&
                        org_author.getText().toString().trim().equals("") &&
                        org_url.getText().toString().trim().equals("")&&
                        rl_tranpic.getVisibility() != View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) WarrantInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(WarrantInfoActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                    WarrantInfoActivity.this.onBackPressed();
                } else {
                    // The negative slot, labelled with the OK text, confirms leaving; the positive
                    // slot's handler does nothing.
                    final SimpleDialog simpleDialog = new SimpleDialog(WarrantInfoActivity.this);
                    simpleDialog.setTitle(getString(R.string.warrantinfo_hint3)).setNegativeButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                            WarrantInfoActivity.this.onBackPressed();
                        }
                    }).setPositiveButton(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        });
        warrantpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen image comes back through onActivityResult with REQUEST_CODE_GALLERY.
                Intent intent = new Intent(WarrantInfoActivity.this, SelectPhotoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
            }
        });
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(WarrantInfoActivity.this, "translationinfo_click_submit");
                String title = title_data.getText().toString().trim();
                String author = org_author.getText().toString().trim();
                String url = org_url.getText().toString().trim();
                // A missing picture is detected by the preview row being hidden, not by the path
                // fields.
                if (title.equals("") || author.equals("") || url.equals("")|| rl_tranpic.getVisibility() != View.VISIBLE) {
                    SimpleDialog dialog = new SimpleDialog(WarrantInfoActivity.this);
                    dialog.setTitle(getString(R.string.warrantinfo_hint4)).setContent(getString(R.string.warrantinfo_hint5));
                    dialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("org_title", title);
                    intent.putExtra("org_author", author);
                    intent.putExtra("org_url", url);
                    // A picture chosen here or passed as org_pic goes back as org_pic; otherwise
                    // the remote picture is returned under pic_url.
                    if(!pic_path.equals("")){
                        intent.putExtra("org_pic", pic_path);
                        goback(intent);
                    }else{
                        // Until the download has written the file, the picture's address is returned.
                        intent.putExtra("pic_url", newPicpath != null ? newPicpath : getIntent().getStringExtra("pic_url"));
                        goback(intent);
                    }
                }
            }
        });
        del_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only visibility changes; pic_path and newPicpath keep their values, so
                // validation relies on the row being hidden.
                warrantpic.setVisibility(View.VISIBLE);
                rl_tranpic.setVisibility(View.GONE);
            }
        });
        title_data.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable text) {

                String str=text.toString();
                if(TextUtils.isEmpty(str)){
                    return;
                }
                // Titles are capped at 60 weighted units.
                String limitSubstring=getLimitSubstring(str,60);
                // Calling setText below fires afterTextChanged again, but the shortened text then
                // fits, equals returns true, and the watcher stops instead of looping.
                if(TextUtils.isEmpty(limitSubstring)||limitSubstring.equals(str)){
                    return;
                }
                title_data.setText(limitSubstring);
                // setText puts the cursor at the start, so it is moved back to the end of the kept
                // text.
                title_data.setSelection(limitSubstring.length());
            }
        });
        org_author.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable text) {

                String str=text.toString();
                if(TextUtils.isEmpty(str)){
                    return;
                }
                // Authors share the title's cap of 60 weighted units.
                String limitSubstring=getLimitSubstring(str,60);
                if(TextUtils.isEmpty(limitSubstring)||limitSubstring.equals(str)){
                    return;
                }
                org_author.setText(limitSubstring);
                org_author.setSelection(limitSubstring.length());
            }
        });
        org_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                String str=text.toString();
                if(TextUtils.isEmpty(str)){
                    return;
                }
                // The URL field allows up to 1000 weighted units.
                String limitSubstring=getLimitSubstring(str,1000);
                if(TextUtils.isEmpty(limitSubstring)||limitSubstring.equals(str)){
                    return;
                }
                org_url.setText(limitSubstring);
                org_url.setSelection(limitSubstring.length());
            }
        });

    }
    private void goback(Intent intent){
        // Sends RESULT_OK with the given extras to the caller and closes the screen.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // From a revision the screen just finishes and sets no result of its own.
        if (fromrevision){
            finish();
        }else{
            // Text fields come back blank; only the picture extra can carry a value.
            Intent intent = new Intent();
            intent.putExtra("org_title", "");
            intent.putExtra("org_author", "");
            intent.putExtra("org_url", "");
            // If the preview is showing, the caller's original org_pic extra is echoed back, not a
            // picture chosen here.
            if(rl_tranpic.getVisibility() == View.VISIBLE){
                intent.putExtra("org_pic", getIntent().getStringExtra("org_pic"));
            }else{
                intent.putExtra("org_pic","");
            }
            goback(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current picture untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // The picker returns the image path under this extra key.
                String path = data.getStringExtra("intent_key_image_path");
                tran_pic.setImageBitmap(DisplayUtil.getSmallBitmap(path));
                warrantpic.setVisibility(View.GONE);
                rl_tranpic.setVisibility(View.VISIBLE);
                // The preview uses the original file, but the path kept for the result is the
                // compressed copy returned by DisplayUtil.
                pic_path=DisplayUtil.compressImageUpload(path);
                break;
        }
    }

    /**
     * Cuts the string so that its weighted length stays within size;
     * characters taking 3 bytes in UTF-8 count as 2, others as 1.
     */
    private String getLimitSubstring(String strs,int size) {
        // Scans one char at a time and stops at the first char that pushes the running weight past
        // size.
        int length = strs.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            String c = strs.substring(i, i + 1);
            try {
                // For example, with size 60, thirty three-byte characters weigh exactly 60 and
                // pass; a thirty-first brings the count to 62.
                if(c.getBytes("utf-8").length==3){
                    count += 2;
                }else{
                    count++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Example: 59 ASCII characters followed by a three-byte one reach 61 at index 59, so
            // only the first 59 characters are kept.
            if (count > size) {
                return strs.substring(0, i);

            }
        }
        // A string that fits is returned as the same object, which the watchers' equals check
        // relies on to do nothing.
        return strs;
    }

    private void download() {
        try {
            // Runs on a worker thread and reads the same pic_url extra that initData used to start
            // it.
            URL myurl = new URL(getIntent().getStringExtra("pic_url").trim());
            URLConnection conn = myurl.openConnection();
            InputStream is = conn.getInputStream();
            conn.getContentLength();// 获取文件大小
            //创建文件夹
            File files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/laopai/");
            if (!files.exists()) {
                files.mkdir();
            }
            String f = Environment.getExternalStorageDirectory().getAbsolutePath() + "/laopai/"+picName;
            File file = new File(f);
            // Any earlier file with the same name is removed so the copy starts from an empty
            // file.
            if (file.exists()) {
                file.delete();
            }
            byte[] buffer = new byte[1024];
            int offset = 0;
            OutputStream outs = new FileOutputStream(f);
            try {
                // Copies the response in chunks of up to 1024 bytes until read returns -1 at end
                // of stream.
                while ((offset = is.read(buffer)) != -1) {
                    outs.write(buffer, 0, offset);
                }
            } finally {
                // The nested finally closes the input stream even when closing the output stream
                // throws.
                try {
                    outs.close();
                } finally {
                    is.close();
                }
            }
            // Published only after both streams are closed, so submit never hands back a path to a
            // partly written file.
            newPicpath = f;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
