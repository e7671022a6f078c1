/*
 * Collects a role tag's name, optional alias, required sex and optional cropped avatar, then
 * submits them through IonNetInterface and posts the CreateRoleTagResult on EventBus before
 * closing. The avatar passes through two child activities: request code 101 returns a picked photo
 * path, which is sent to CropImageActivity under code 102, and the cropped path becomes
 * requestPath. checkSubmitStyle enables the submit button only when there is a name and a chosen
 * sex, and it runs again after name edits, sex choice and cropping. On submit, an avatar is first
 * compressed and the first compressed file is sent; without an avatar the request goes out
 * directly.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.CreateRoleTagResult;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.photo.luban.LuBanHelper;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AbImageUtil;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.ChoseRoleSexPopupWindow;
import com.zalmelin.app.view.DelOrAgainChoosePopWin;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.camera.CropImageActivity;
import com.engine.library.camera.SelectPhotoActivity;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 创建角色标签
 */

public class BookRoleFillActivity extends BaseActivity {
    private ImageButton back_type;
    private TextView submit;
    private CircleImageView icon_select;
    private EditText edit_name, edit_name_as;
    private TextView edit_sex;
    private ChoseRoleSexPopupWindow choseRoleSexPopupWindow;
    /**
     * requestPath holds the cropped avatar path; null or empty means no avatar, which selects the
     * branch in both the avatar click handler and the submit handler. requestOid and pageName come
     * from intent extras and may be null.
     */
    private String requestPath, requestOid, pageName;
    private LinearLayout icon_hint_layout;
    /**
     * requestSex is "M", "F" or "O" once chosen and null until then; while it is null the submit
     * button stays disabled.
     */
    private String requestSex;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_role_fill);
        requestOid = getIntent().getStringExtra("requestOid");
        pageName = getIntent().getStringExtra("pagename");
        back_type = (ImageButton) findViewById(R.id.back_type);
        submit = (TextView) findViewById(R.id.submit);
        icon_select = (CircleImageView) findViewById(R.id.icon_select);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_name_as = (EditText) findViewById(R.id.edit_name_as);
        edit_sex = (TextView) findViewById(R.id.edit_sex);
        icon_hint_layout = (LinearLayout) findViewById(R.id.icon_hint_layout);
        // On open, the name and sex are both empty, so submit starts disabled with the same grey
        // skin colour that checkSubmitStyle applies to that state.
        submit.setEnabled(false);
        SkinManager.with(submit).addViewAttrs("textColor", R.color.color_772e9fff_772777ba).applySkin(true);
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The trimmed text goes to getLimitSubstring with 60. When the result differs
                    // from the text, it replaces the field's text and the cursor moves to the end.
                    // That setText fires this watcher again, and the repeat ends once the helper
                    // returns its input unchanged.
                    String tag = ToolUtils.getLimitSubstring(content, 60);
                    if (!TextUtils.isEmpty(tag) && !tag.equals(content)) {
                        edit_name.setText(tag);
                        edit_name.setSelection(tag.length());
                    }
                }
                // Runs on every edit, so clearing the name disables submit again.
                checkSubmitStyle();
            }
        });
        edit_name_as.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // The alias is cut the same way, but it does not call checkSubmitStyle because the
                // alias never affects whether submit is enabled.
                if (!TextUtils.isEmpty(content)) {
                    String tag = ToolUtils.getLimitSubstring(content, 60);
                    if (!TextUtils.isEmpty(tag) && !tag.equals(content)) {
                        edit_name_as.setText(tag);
                        edit_name_as.setSelection(tag.length());
                    }
                }
            }
        });
        edit_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideSoftInputFromWindow(BookRoleFillActivity.this, edit_name);
                ToolUtils.hideSoftInputFromWindow(BookRoleFillActivity.this, edit_name_as);
                showChoseRoleWindow();
            }
        });
        icon_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an avatar is already set, a popup offers to delete it or pick again.
                // Otherwise photo picking starts directly under request code 101.
                if (!TextUtils.isEmpty(requestPath)) {
                    showChooseView();
                } else {
                    Intent intent = new Intent(BookRoleFillActivity.this, SelectPhotoActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(requestPath)) {
                    // With no avatar, the null or empty path is passed as-is, and requestSubmit
                    // hands it to AppUtils.GetImageStr.
                    requestSubmit(requestPath);
                } else {
                    // The loading dialog covers only compression. Both callbacks dismiss it before
                    // requestSubmit shows its own.
                    showLoadingDialog();
                    AbImageUtil.commpressImageByUri(BookRoleFillActivity.this, requestPath,
                            new LuBanHelper.OnCompressCallBack() {
                                @Override
                                public void onSuccess(List<String> fileStrList) {
                                    dismissLoadingDialog();
                                    // Only the first compressed file is used. If its path is
                                    // empty, nothing is submitted.
                                    if (!TextUtils.isEmpty(fileStrList.get(0))) {
                                        requestSubmit(fileStrList.get(0));
                                    }
                                }

                                @Override
                                public void onError() {
                                    dismissLoadingDialog();
                                    showToast("图片压缩失败", false);
                                }
                            });
                }
            }
        });
        back_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The parameter shadows the field, so the compressed file's path is what gets encoded, not the
     * cropped path in requestPath.
     */
    private void requestSubmit(String requestPath) {
        String title = edit_name.getText().toString().trim();
        String titleAs = edit_name_as.getText().toString().trim();
        // PhpRequestPeremUtils.createRoleTag builds the request from the trimmed name, the alias,
        // the sex code, the image string from AppUtils.GetImageStr and requestOid.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.createRoleTag(title, titleAs, requestSex, AppUtils.GetImageStr(requestPath), requestOid), new RequestListner<CreateRoleTagResult>(CreateRoleTagResult.class) {
            @Override
            public void onStart() {
                super.onStart();
                // Submit stays disabled while the request is in flight, which blocks duplicate
                // role tags. onEnd enables it again only when the request fails.
                submit.setEnabled(false);
                showLoadingDialog();
            }

            @Override
            public boolean onSuccess(CreateRoleTagResult loginResult) throws Exception {
                // The caller's page name is attached to the result only when one was passed in, so
                // EventBus subscribers receive it along with the tag.
                if (!TextUtils.isEmpty(pageName)) {
                    loginResult.setPageName(pageName);
                }
                showToast("提交成功", true);
                EventBus.getDefault().post(loginResult);
                // finish runs one second after the success toast, through a Handler bound to the
                // current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                return true;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                dismissLoadingDialog();
                // After a success the button stays disabled until the activity finishes. After a
                // failure, the server message is shown and the button is enabled again.
                if (!resultMessage.isSuccess()) {
                    submit.setEnabled(true);
                    showToast(resultMessage.getMessage(), false);
                }
            }
        });
    }

    /**
     * Returns whether submit ended up enabled. Only the name and sex are checked. For example,
     * name "A" with sex null gives a disabled button and grey text; after choosing male, it
     * becomes enabled with color_2e9fff.
     */
    private boolean checkSubmitStyle() {
        String nick = edit_name.getText().toString().trim();
        String about = edit_name_as.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            submit.setEnabled(false);
            SkinManager.with(submit).addViewAttrs("textColor", R.color.color_772e9fff_772777ba).applySkin(true);
            return false;
        }
        if (TextUtils.isEmpty(requestSex)) {
            submit.setEnabled(false);
            SkinManager.with(submit).addViewAttrs("textColor", R.color.color_772e9fff_772777ba).applySkin(true);
            return false;
        }
        submit.setEnabled(true);
        SkinManager.with(submit).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data is ignored. resultCode is not checked, so any returned
        // data carrying the expected extra is processed.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case 101:
                // Code 101 chains straight into cropping. The picked path is forwarded under the
                // same extra key, and the crop result returns under code 102.
                String cameraFile = data.getStringExtra("intent_key_image_path");
                if (TextUtils.isEmpty(cameraFile)) {
                    return;
                }
                Intent intent = new Intent(BookRoleFillActivity.this, CropImageActivity.class);
                intent.putExtra("intent_key_image_path", cameraFile);
                startActivityForResult(intent, 102);
                break;
            case 102:
                String croppedFile = data.getStringExtra("intent_key_croped_image_path");
                if (TextUtils.isEmpty(croppedFile)) {
                    return;
                }
                // Decoding confirms the cropped file is a readable image. If it returns null,
                // requestPath keeps its earlier value and the hint layout stays as it was.
                Bitmap bitmap = BitmapFactory.decodeFile(croppedFile);
                if (bitmap != null) {
                    icon_select.setImageBitmap(bitmap);
                    requestPath = croppedFile;
                    icon_hint_layout.setVisibility(View.GONE);
                }
                // Runs even when decoding fails, so the button state still matches the current
                // name and sex.
                checkSubmitStyle();
                break;

        }
    }

    /**
     * Kept as a field so the click listener inside it and onRestart can dismiss the popup.
     */
    DelOrAgainChoosePopWin chooseView;

    private void showChooseView() {
        chooseView = new DelOrAgainChoosePopWin(this, new View.OnClickListener() {
            @Override
            public void onClick(View point) {
                switch (point.getId()) {
                    case R.id.del:
                        // Resetting requestPath to "" counts as no avatar for both the avatar and
                        // submit handlers. The placeholder image and hint come back.
                        requestPath = "";
                        icon_select.setImageResource(R.mipmap.artboard);
                        icon_hint_layout.setVisibility(View.VISIBLE);
                        chooseView.dismiss();
                        break;
                    case R.id.again_choose:
                        Intent intent = new Intent(BookRoleFillActivity.this, SelectPhotoActivity.class);
                        startActivityForResult(intent, 101);
                        chooseView.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        //设置显示动画
        chooseView.setAnimationStyle(R.style.mypopwindow_anim_style);
        Point point = com.zalmelin.app.utils.AppUtils.getNavigationBarSize(BookRoleFillActivity.this);//获得底部虚拟键高度
        // The y offset is the negated navigation bar height, which lifts the centred popup by that
        // many pixels; for example, a 126 px bar gives y = -126.
        chooseView.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.CENTER, 0, 0 - point.y);
    }

    public void showChoseRoleWindow() {
        choseRoleSexPopupWindow = new ChoseRoleSexPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_male:
                        // The single-letter codes are what the request sends, while the Chinese
                        // label is only shown in edit_sex.
                        requestSex = "M";
                        edit_sex.setText("男");
                        break;
                    case R.id.tv_female:
                        requestSex = "F";
                        edit_sex.setText("女");
                        break;
                    case R.id.tv_other:
                        requestSex = "O";
                        edit_sex.setText("其他");
                        break;
                }
                // A click on any other view id leaves requestSex unchanged but still rechecks
                // submit and closes the popup.
                checkSubmitStyle();
                if (null != choseRoleSexPopupWindow && choseRoleSexPopupWindow.isShowing()) {
                    choseRoleSexPopupWindow.dismiss();
                }
            }
        });
        // 设置动画
        choseRoleSexPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        Point point = com.zalmelin.app.utils.AppUtils.getNavigationBarSize(BookRoleFillActivity.this);
        choseRoleSexPopupWindow.showAtLocation((View) findViewById(R.id.layout_parent),
                Gravity.CENTER, 0, 0 - point.y);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity from another one closes the delete or choose-again popup if
        // it is still showing.
        if (chooseView != null && chooseView.isShowing()) {
            chooseView.dismiss();
        }
    }
}
