package com.zalmelin.app.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.KeyboardUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.SerializableMap;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.view.CoverChoosePopWin;
import com.zalmelin.app.widget.view.ObservableScrollView;
import com.zalmelin.app.write.moudle.write.PicCropActivity;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen's state lives mostly in view tags and in the fields below, and initRequestMaps reads
 * all of it when publish is pressed.
 */
public class BookCreateSerialActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private TextView content_title;
    private ImageView iv_pic_show;
    private EditText edit_title;
    private TextView role;
    private TextView original;
    private TextView tag_view;
    private EditText edit_desc;
    private TextView status_end;
    private TextView update_tag;
    private TextView copyright;
    private TextView publish;
    private TextView status_end_hint;
    private TextView type_choose_hint;
    private TextView chapter_hint;
    private View trans_view;
    /**
     * Preset cover number "1" to "6" from the cover chooser, or "" once a cropped image has been
     * picked; it is sent as "default_cover".
     */
    private String default_cover;
    /**
     * Set only after a cropped image arrives; while false, removeParams drops "cover" and
     * "coverType" from an edit request.
     */
    private boolean isUpdateCover;
    private String imgPath;
    /**
     * Book id from the intent; empty means create mode, otherwise edit mode, and it is also sent
     * as "bid" in updates.
     */
    private String bid;
    private CoverChoosePopWin chooseView = null;
    /**
     * onActivityResult checks the clip and cover codes against resultCode, so the child screens
     * must return these values as their result codes; the tags code is checked against
     * requestCode.
     */
    public static final int REQUEST_CODE_CLIP_PIC = 102;
    public static final int REQUEST_CODE_COVER_CHOOSE = 105;
    public static final int REQUEST_CODE_SEX_CHOOSE = 106;
    public static final int REQUEST_CODE_STORY_CHOOSE = 107;
    public static final int REQUEST_CODE_TAGS_CHOOSE = 108;
    /**
     * Tags that are sent to the server as JSON; rebuilt by showTagInfo, and the publish button
     * stays disabled while it is empty.
     */
    private List<Tag> tagList = new ArrayList<>();
    /**
     * Chosen tags keyed by display name, each value a SearchTag; passed to and returned from
     * CpTagChoseActivity, so a repeated name keeps only one entry.
     */
    private HashMap<String, Object> tagMap = new HashMap<>();
    /**
     * Copy of the loaded book's tags, taken once, which removeParams compares against tagList to
     * decide whether "tags" changed.
     */
    private List<Tag> mFLagTag;
    /**
     * Book as loaded in edit mode; null in create mode, which makes initRequestMaps skip
     * removeParams.
     */
    private Book mBook;
    /**
     * File extension sent with an uploaded cover, taken from the cropped image path and kept as
     * ".png" when it cannot be found.
     */
    private String coverType = ".png";
    /**
     * Blocks repeated publish taps while a request is in flight; only the failure callbacks reset
     * it.
     */
    private boolean isPublishing = false;
    private ObservableScrollView scrollview;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Views must be bound and listeners attached before getBookInfo, because its callback
        // writes into these views.
        setContentView(R.layout.activity_book_create_serial);
        bid = getIntent().getStringExtra("bid");
        initView();
        initListener();
        if (!TextUtils.isEmpty(bid)) {
            showLoadingDialog();
            getBookInfo();
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        publish = (TextView) findViewById(R.id.publish);
        content_title = (TextView) findViewById(R.id.content_title);
        iv_pic_show = (ImageView) findViewById(R.id.iv_pic_show);
        edit_title = (EditText) findViewById(R.id.edit_title);
        role = (TextView) findViewById(R.id.role);
        original = (TextView) findViewById(R.id.original);
        tag_view = (TextView) findViewById(R.id.tag_view);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        status_end = (TextView) findViewById(R.id.status_end);
        copyright = (TextView) findViewById(R.id.copyright);
        scrollview = (ObservableScrollView) findViewById(R.id.scrollview);
        status_end_hint = (TextView) findViewById(R.id.status_end_hint);
        update_tag = (TextView) findViewById(R.id.update_tag);
        type_choose_hint = (TextView) findViewById(R.id.type_choose_hint);
        trans_view = findViewById(R.id.trans_view);
        chapter_hint = (TextView) findViewById(R.id.chapter_hint);
        //1. 默认留白
        role.setTag(false);
        original.setTag(false);
        //2.版权默认保护
        copyright.setTag(true);
        copyright.setSelected(true);
        //3.状态默认连载
        status_end.setTag(false);

        // In create mode the status row is hidden and the overlay stays until a type is picked; in
        // edit mode the type is already known, so the overlay and its hint go away.
        if (TextUtils.isEmpty(bid)) {
            //创建状态 END的状态隐藏
            status_end.setVisibility(View.GONE);
            status_end_hint.setVisibility(View.GONE);
        } else {
            //编辑状态 透明遮罩隐藏
            trans_view.setVisibility(View.GONE);
            type_choose_hint.setVisibility(View.GONE);
            status_end.setVisibility(View.VISIBLE);
            status_end_hint.setVisibility(View.VISIBLE);
        }

        // Attaches the rules notice with its clickable link to chapter_hint.
        stringSpannable();
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header title appears only after the content scrolls more than 44dp, converted to
        // pixels for the device.
        scrollview.setOnScollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int y, int oldl, int oldt) {
                if (y > DisplayUtil.dpToPx(44)) {
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }
        });
        // An empty click handler still consumes the click, so the overlay keeps taps from reaching
        // the views under it.
        trans_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 遮罩层拦截点击
            }
        });
        //1. 原创同人选项
        role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (role.getTag() == null) {
                    return;
                }
                if (!(role.getTag() instanceof Boolean)) {
                    return;
                }

                boolean isSelect = (Boolean) role.getTag();
                if (isSelect) {
                    return;
                }

                if (tagList != null && tagList.size() > 0) {
                    showTagDialog(role, original);
                } else {
                    trans_view.setVisibility(View.GONE);
                    type_choose_hint.setVisibility(View.GONE);
                    clickCheckChapterType(role, original);
                }
            }
        });

        // Mirror of the role handler with the two views swapped; clickCheckChapterType keeps
        // exactly one of the pair flagged true.
        original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (original.getTag() == null) {
                    return;
                }
                if (!(original.getTag() instanceof Boolean)) {
                    return;
                }
                boolean isSelect = (Boolean) original.getTag();
                if (isSelect) {
                    return;
                }

                if (tagList != null && tagList.size() > 0) {
                    showTagDialog(original, role);
                } else {
                    trans_view.setVisibility(View.GONE);
                    type_choose_hint.setVisibility(View.GONE);
                    clickCheckChapterType(original, role);
                }
            }
        });
        //2. 发布协议选项
        copyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheckBtn(copyright);
            }
        });
        //3. 是否完结
        status_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheckBtn(status_end);
            }
        });
        //4. 封面
        iv_pic_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(BookCreateSerialActivity.this);
                showChooseView();
            }
        });

        tag_view.setOnClickListener(onTagViewClickListener);
        update_tag.setOnClickListener(onTagViewClickListener);

        // Publish starts disabled and half transparent; updatePublishBtnStyle enables it once a
        // title and at least one tag exist.
        publish.setEnabled(false);
        publish.setAlpha(0.5f);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stays set after a successful request, so the button stays inert while
                // the screen finishes.
                if (isPublishing) {
                    return;
                }
                isPublishing = true;
                if (TextUtils.isEmpty(bid)) {
                    createBookSerial();
                } else {
                    updateBookSerial();
                }
            }
        });
        initEditTextWatchListener();
    }


    /**
     * Builds tagMap from server tags, keying each entry by the name of its first non-null part,
     * checked in the order cp, role, hint, tag; an entry with none of these is skipped. The map is
     * then redrawn through showTagInfo. A null or empty list leaves the map and the display
     * untouched.
     */
    private void  showTagsView(List<SearchTag> tagList){
        if (tagList ==null || tagList.size() ==0) {
            return;
        }

        for (int i =0;i <tagList.size();i++) {
            SearchTag searchTag = tagList.get(i);
            if (searchTag.getCp() != null) {
                tagMap.put(searchTag.getCp().getName(), searchTag);
            } else if (searchTag.getRole() != null) {
                tagMap.put(searchTag.getRole().getName(), searchTag);
            } else if (searchTag.getHint() != null) {
                tagMap.put(searchTag.getHint().getName(), searchTag);

            } else if (searchTag.getTag() != null) {
                tagMap.put(searchTag.getTag().getName(), searchTag);
            }
        }
        showTagInfo(tagMap);
    }

    /**
     * Rebuilds tagList from the map and writes one summary line into tag_view. The line is ordered
     * as cp names, role names, hint names, an optional "crossover " marker, origin names, and then
     * plain tag names. Within each group the order follows HashMap iteration. Cp, role and hint
     * entries become new Tag objects carrying only id and name, while plain tags are added as they
     * are. An empty or null map clears the text and hides the edit link.
     */
    private void showTagInfo(HashMap<String, Object> tagMap){
        String cp = "";
        String role = "";
        String style = "";
        String character = "";
        String mCrossover = "";
        // Collects origin names from cp top and bottom, role and hint entries, to be reduced by
        // AppUtils.getNewList below.
        ArrayList<Object> orginList  = new ArrayList<>();
        tagList.clear();
        if (tagMap == null) {
            tag_view.setText("");
            update_tag.setVisibility(View.GONE);
            return;
        }
        if (tagMap.size() == 0) {
            tag_view.setText("");
            update_tag.setVisibility(View.GONE);
            return;
        }

        for (Map.Entry<String, Object> entry : tagMap.entrySet()) {
            if (entry.getValue() instanceof SearchTag) {
                SearchTag tag = (SearchTag) entry.getValue();
                if (tag.getCp() != null) {
                    SearchTag.CpBean cpBean = tag.getCp();
                    cp += (cpBean.getName() + " ");
                    // A cp marked crossover "1" sets the marker on its own, whatever the origin
                    // count.
                    if (cpBean.getCrossover().equals("1")) {
                        mCrossover = "crossover ";
                    }
                    if (cpBean.getTop() != null && !TextUtils.isEmpty(cpBean.getTop().getOrigin().getName())) {
                        orginList.add(cpBean.getTop().getOrigin().getName());
                    }
                    if (cpBean.getBot() != null && !TextUtils.isEmpty(cpBean.getBot().getOrigin().getName())) {
                        orginList.add(cpBean.getBot().getOrigin().getName());
                    }
                    Tag tag1= new Tag();
                    tag1.setId(cpBean.getId());
                    tag1.setName(cpBean.getName());
                    tagList.add(tag1);
                } else if (tag.getRole() != null) {
                    SearchTag.RoleBean roleBean = tag.getRole();
                    role += (roleBean.getName() + " ");
                    if (roleBean.getOrigin() != null && !TextUtils.isEmpty( roleBean.getOrigin().getName())) {
                        orginList.add(roleBean.getOrigin().getName());
                    }
                    Tag tag1= new Tag();
                    tag1.setId(roleBean.getId());
                    tag1.setName(roleBean.getName());
                    tagList.add(tag1);
                } else if (tag.getHint() != null) {
                    SearchTag.HintBean hintBean = tag.getHint();
                    style += (hintBean.getName() + " ");
                    if (!TextUtils.isEmpty(hintBean.getOrigin_name())) {
                        orginList.add(hintBean.getOrigin_name());
                    }
                    Tag tag1= new Tag();
                    tag1.setId(hintBean.getId());
                    tag1.setName(hintBean.getName());
                    tagList.add(tag1);
                } else if (tag.getTag() != null) {
                    Tag tag1= tag.getTag();
                    character+=(tag1.getName()+" ");
                    tagList.add(tag1);
                }
            }
        }

        List<Object> list = AppUtils.getNewList(orginList);
        String origin = "";
        for (int i =0;i <list.size();i++) {
            if (list.get(i) instanceof String) {
                origin += (String)list.get(i) + " ";
            }
        }

        // More than one remaining origin also sets the marker, so two roles whose origins differ
        // show "crossover ".
        if (list.size()>1) {
            mCrossover = "crossover ";
        }

        LogUtils.e("cp:"+cp+"/roleStr:"+role+"/hintStr:"+style+"/crossoverStr:"+mCrossover+"/orginStr:"+origin);
        tag_view.setText(cp + role + style + mCrossover + origin + character);
        update_tag.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the tag chooser in TYPE_TONGREN mode when the role flag is true or missing, and in
     * TYPE_YUANCHUANG mode otherwise. The current tagMap goes along wrapped in a SerializableMap
     * under "key-list", and the result comes back through onActivityResult with the same key.
     */
    View.OnClickListener onTagViewClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BookCreateSerialActivity.this, CpTagChoseActivity.class);
            boolean isTongren = true;
            if (role.getTag() != null) {
                isTongren = (boolean) role.getTag();
            } else {
                isTongren = true;
            }
            if (isTongren) {
                intent.putExtra("key-int", CpTagChoseActivity.TYPE_TONGREN);
            } else {
                intent.putExtra("key-int", CpTagChoseActivity.TYPE_YUANCHUANG);
            }
            SerializableMap myMap = new SerializableMap();
            myMap.setMap(tagMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key-list", myMap);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_TAGS_CHOOSE);
        }
    };
    /**
     * Both watchers refresh the publish button and cut text that exceeds
     * CommonTools.getLimitSubstring's limit. Calling setText inside afterTextChanged runs the
     * watcher again, but on that pass the cut text equals the content, so it stops there.
     */
    private void initEditTextWatchListener() {
        edit_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishBtnStyle();
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    // A non-empty title is drawn with fake bold; an empty one goes back to plain
                    // anti-aliased text, so the hint is not bold.
                    edit_title.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    String temp = CommonTools.getLimitSubstring(content, 60);
                    if (!TextUtils.isEmpty(temp) && !temp.equals(content)) {
                        edit_title.setText(temp);
                        // After replacing the text the cursor is moved to its end; otherwise
                        // setText would leave it at the start.
                        edit_title.setSelection(temp.length());
                    }
                } else {
                    edit_title.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                }
            }
        });
        edit_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishBtnStyle();
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    // The description is limited the same way as the title but with limit 400, and
                    // it has no bold styling.
                    String temp = CommonTools.getLimitSubstring(content, 400);
                    if (!TextUtils.isEmpty(temp) && !temp.equals(content)) {
                        edit_desc.setText(temp);
                        edit_desc.setSelection(temp.length());
                    }
                }
            }
        });
    }

    /**
     * The title check uses the untrimmed text, so a title of spaces enables the button even though
     * initRequestMaps later trims it to empty.
     */
    public boolean checkCanClickPublishBtn() {
        String name = edit_title.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        if (tagList == null) {
            return false;
        }

        if (tagList.size() == 0) {
            return false;
        }

        return true;
    }

    public void updatePublishBtnStyle() {
        if (checkCanClickPublishBtn()) {
            publish.setEnabled(true);
            publish.setAlpha(1.0f);
        } else {
            publish.setEnabled(false);
            publish.setAlpha(0.5f);
        }
    }

    /**
     * Puts the pair into a one-true, one-false state in both the tag flag and the selected look.
     * The publish button is refreshed first; its rule depends only on the title and tagList, so
     * the order does not matter.
     */
    private void clickCheckChapterType(TextView true_view, TextView false_view) {
        updatePublishBtnStyle();
        true_view.setTag(true);
        true_view.setSelected(true);
        false_view.setTag(false);
        false_view.setSelected(false);
    }

    /**
     * Flips a Boolean flag and its selected look together. The tag must already hold a Boolean,
     * because casting null to boolean throws. Each call flips the value, so callers that set the
     * flag and then call this get its opposite.
     */
    private void clickCheckBtn(TextView check_btn) {
        updatePublishBtnStyle();
        boolean status = (boolean) check_btn.getTag();
        if (status) {
            check_btn.setTag(false);
            check_btn.setSelected(false);
        } else {
            check_btn.setTag(true);
            check_btn.setSelected(true);
        }
    }

    /**
     * 选择图片
     */
    private void showChooseView() {
        // The popup's two options differ: the default_cover button asks for storage permissions
        // and then opens PicCropActivity, and the photo_cover button opens CoverChooseActivity.
        // Both send an analytics event, except when permission is refused, which shows a toast
        // instead.
        chooseView = new CoverChoosePopWin(this, new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.default_cover:
                        new RxPermissions(BookCreateSerialActivity.this)
                                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            MobclickAgent.onEvent(BookCreateSerialActivity.this, "cover_from_album");
                                            Intent intent = new Intent(BookCreateSerialActivity.this, PicCropActivity.class);
                                            startActivityForResult(intent, REQUEST_CODE_CLIP_PIC);
                                        } else {
                                            CommonTools.showToast(BookCreateSerialActivity.this,"请打开存储权限",false);
                                        }
                                    }
                                });
                        break;
                    case R.id.photo_cover:
                        MobclickAgent.onEvent(BookCreateSerialActivity.this, "cover_from_offered");
                        Intent intentCover = new Intent(BookCreateSerialActivity.this, CoverChooseActivity.class);
                        startActivityForResult(intentCover, REQUEST_CODE_COVER_CHOOSE);
                        break;
                    default:
                        break;
                }
            }
        }, true);
        chooseView.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Raises the centred popup by the navigation bar height so it is not drawn under the bar.
        int navigation = AppUtils.getNavigationBarSize(this).y;
        chooseView.showAtLocation((View) findViewById(R.id.scrollview), Gravity.CENTER, 0, 0 - navigation);
    }

    /**
     * 创建书籍
     */
    public void createBookSerial() {
        // The loading dialog is dismissed in done(), which the listener is expected to call after
        // both success and failure.
        showLoadingDialog(false);
        WriteApi api = new WriteApi();
        api.createBookSerial(initRequestMaps(), new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ResponseResult data) {
                // A reply whose status is not 1 does nothing further; isPublishing stays set.
                if (data.getStatus() != 1) {
                    return;
                }

                // The screen closes itself, one second later, and posts a refresh event only when
                // it was started with the "choose" action; in any other case it stays open after a
                // successful create.
                if (getIntent().getAction() != null && getIntent().getAction().equals("choose")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    EventBus.getDefault().post(new CommonEvent("BOOK_CREATE_SERIAL__REFRESH"));
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                isPublishing = false;
                showToast(errorMsg, false);
            }
        });
    }

    /**
     * 修改书籍信息
     */
    public void updateBookSerial() {
        showLoadingDialog(false);
        WriteApi api = new WriteApi();

        // Sends only changed fields, because initRequestMaps passes through removeParams once
        // mBook is loaded; "bid" is always kept.
        api.updateBookSerial(initRequestMaps(), new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ResponseResult data) {
                if (data.getStatus() != 1) {
                    return;
                }
                showToast("修改成功", true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                isPublishing = false;
                // Error -134 gets a dialog with the server message in place of a toast, and only
                // while the activity's context still exists, so a dialog is not opened for a
                // screen that has gone.
                if (errorCode != -134) {
                    showToast(errorMsg, false);
                }
                if (errorCode == -134 && ImageHelper.isContextExisted(activity)) {
                    new SimpleDialog(activity).setContent(errorMsg).setTitle("此作品已开通付费").setPositiveButton("确认", null).show();
                }
            }
        });
    }

    /**
     * Normalises values through StringUtil.parseEmpty so that the loaded and edited values are
     * compared the same way in removeParams.
     */
    private String parseString(String str) {
        return StringUtil.parseEmpty(str);
    }

    /**
     * Drops each field whose value matches the loaded book, so an edit sends only changes. Numbers
     * are compared as strings, for example type 21 against "21". Tags count as unchanged when they
     * have the same size and every current tag is in the snapshot, which depends on Tag.equals. If
     * only the description was edited and no image was cropped, the map keeps "description", "bid"
     * and any other field that differs.
     */
    private Map<String, String> removeParams(Map<String, String> maps) {
        if (mBook == null) {
            return maps;
        }
        if (parseString(mBook.getName()).equals(parseString(maps.get("name")))) {
            maps.remove("name");
        }

        if(("" + mBook.getType()).equals(maps.get("type"))){
            maps.remove("type");
        }
        if (mFLagTag.size() == tagList.size() && mFLagTag.containsAll(tagList)) {
            maps.remove("tags");
        }
        if(parseString(mBook.getDescription()).equals(parseString(maps.get("description")))){
            maps.remove("description");
        }
        if (parseString(mBook.getDefault_cover()).equals(parseString(maps.get("default_cover")))) {
            maps.remove("default_cover");
        }
        if (parseString("" + mBook.getAllow_repost()).equals(parseString(maps.get("allow_repost")))) {
            maps.remove("allow_repost");
        }
        if (!isUpdateCover) {
            maps.remove("cover");
            maps.remove("coverType");
        }
        if(parseString("" + mBook.getStatus()).equals(parseString(maps.get("status")))){
            maps.remove("status");
        }
        return maps;
    }

    private Map<String, String> initRequestMaps() {
        Map<String, String> maps = new HashMap<>();
        //1. 书名
        String name = edit_title.getText().toString().trim();
        //2. 标签
        String tags = new Gson().toJson(tagList);
        //3. 简介
        String description = edit_desc.getText().toString().trim();
        //7. 类型
        boolean isTongren = true;
        if (role.getTag() != null) {
            isTongren = (boolean) role.getTag();
        }
        String cp_type = isTongren ? "21" : "11";
        //8. 版权是否保护
        boolean allow = true;
        if (copyright.getTag() != null) {
            allow = (boolean) copyright.getTag();
        }
        boolean isSerial = false;
        if (status_end.getTag() != null) {
            isSerial = (boolean) status_end.getTag();
        }

        String allow_repost = allow ? "0" : "1";

        // The cover image is produced by AppUtils.GetImageStrNoWarp from imgPath, which is still
        // unset when no image was cropped.
        String cover1 = com.zalmelin.app.utils.AppUtils.GetImageStrNoWarp(imgPath);

        maps.put("name", name);
        maps.put("type", cp_type);
        maps.put("tags", tags);
        maps.put("description", description);
        maps.put("default_cover", default_cover);

        maps.put("allow_repost", allow_repost);
        maps.put("cover", cover1);
        maps.put("coverType", coverType);

        //编辑书籍
        if (!TextUtils.isEmpty(bid)) {
            maps.put("status", isSerial ? "1" : "0");
            maps.put("bid", bid);
        }

        if (mBook != null) {
            return removeParams(maps);
        }
        return maps;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen may return no intent, and every branch below reads extras, so a
        // null intent returns before any work.
        if (data == null) return;
        if (resultCode == REQUEST_CODE_CLIP_PIC) {
            imgPath = data.getStringExtra("bitmap");
            default_cover = "";
            // default_cover is cleared before this check, so a crop result with an empty path
            // still drops the preset cover.
            if (TextUtils.isEmpty(imgPath)) return;
            try {
                // Takes the extension from the last dot, so "/x/a.jpg" gives ".jpg". A path with
                // no dot makes lastIndexOf return -1, substring throws, and the catch falls back
                // to ".png".
                coverType = imgPath.substring(imgPath.lastIndexOf("."), imgPath.length());
            } catch (Exception e) {
                coverType = ".png";
            }
            Bitmap bitmap = null;
            // Decoding can fail and return null; the preview then stays as it was, but
            // isUpdateCover is still set so the file is sent.
            bitmap = BitmapFactory.decodeFile(imgPath);
            if (bitmap != null) {
                iv_pic_show.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_pic_show.setImageBitmap(bitmap);
            }
            isUpdateCover = true;

        }
        if (resultCode == REQUEST_CODE_COVER_CHOOSE) {
            // The chooser returns a zero-based index, so index 2 becomes default_cover "3" and the
            // third placeholder image. An index outside 0 to 5 still sets default_cover but leaves
            // the preview unchanged.
            int index = data.getIntExtra("index", 0);
            default_cover = (index + 1) + "";
            iv_pic_show.setScaleType(ImageView.ScaleType.CENTER_CROP);
            switch (index + 1) {
                case 1:
                    iv_pic_show.setImageResource(R.mipmap.cover_placeholder_1);
                    break;
                case 2:
                    iv_pic_show.setImageResource(R.mipmap.cover_placeholder_2);
                    break;
                case 3:
                    iv_pic_show.setImageResource(R.mipmap.cover_placeholder_3);
                    break;
                case 4:
                    iv_pic_show.setImageResource(R.mipmap.cover_placeholder_4);
                    break;
                case 5:
                    iv_pic_show.setImageResource(R.mipmap.cover_placeholder_5);
                    break;
                case 6:
                    iv_pic_show.setImageResource(R.mipmap.cover_placeholder_6);
                    break;
            }
        }

        // The returned map replaces tagMap, and showTagInfo rebuilds tagList and the summary text
        // from it; the button refresh below then enables publish if tags now exist.
        if (requestCode == REQUEST_CODE_TAGS_CHOOSE) {
            Bundle extras = data.getExtras();
            SerializableMap myMap = (SerializableMap) extras.get("key-list");
            HashMap<String, Object> map = myMap.getMap();

            tagMap.clear();
            tagMap = map;

            showTagInfo(tagMap);
        }
        updatePublishBtnStyle();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes the cover popup if it is still open when the user comes back from a child screen.
        if (null != chooseView && chooseView.isShowing()) {
            chooseView.dismiss();
        }
    }

    public void getBookInfo() {
        WriteApi api = new WriteApi();
        // The reply data is turned into a string and parsed into a Book with Gson. After
        // initBookInfo, one more flip of status_end follows; combined with the flip inside
        // initBookInfo, the flag ends up equal to status == 1 again.
        api.getBookInfo(bid, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ResponseResult data) {
                Book books = null;
                try {
                    // A parse or display error leaves the form as it was and shows a message.
                    books = new Gson().fromJson(
                            data.getData() + "", Book.class);
                    initBookInfo(books);
                    clickCheckBtn(status_end);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取作品信息失败", false);
                }

                long e = System.currentTimeMillis();
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                showToast(errorMsg, false);
            }
        });
    }

    /**
     * Fills the form from the loaded book. The tag snapshot is a copy taken only on the first
     * load, so later edits to tagList cannot change it. Setting the title text fires its watcher
     * before the tags are set, and the later clickCheckChapterType refreshes the publish button
     * again once they are.
     */
    private void initBookInfo(Book books) {
        mBook = books;
        if (mFLagTag == null) {
            mFLagTag = new ArrayList<>(mBook.getTags());
        }
        edit_title.setText(books.getName());
        edit_desc.setText(books.getDescription());

        status_end.setTag(books.getStatus() == 1);

        role.setTag(books.getType() == 21);
        original.setTag(books.getType() != 21);
        //4. 填写标签
        tagList.clear();
        // tagList first takes the book's tags, and showTagsView then rebuilds it from the edit
        // tags; if the edit tags are empty, the book's own tags stay in place.
        tagList = books.getTags();
        //5.版权
        copyright.setTag(books.getAllow_repost() == 1);
        showTagsView(books.getEdit_tags());

        if (books.getType() == 21) {
            clickCheckChapterType(role, original);
        } else {
            clickCheckChapterType(original, role);
        }
        clickCheckBtn(copyright);
        clickCheckBtn(status_end);

        if (books.getCover() != null && !books.getCover().equals("")) {
            iv_pic_show.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(this).load(books.getCover()).into(iv_pic_show);
        }
    }

    /**
     * Wraps each plain Tag in a SearchTag with only its tag part set; a null list gives an empty
     * list.
     */
    private List<SearchTag> convertTags(List<Tag> list) {
        List<SearchTag> tags = new ArrayList<>();
        if (list == null){
            return tags;
        }

        for (int i = 0 ; i<list.size() ;i++) {
            SearchTag searchTag = new SearchTag();
            searchTag.setTag(list.get(i));
            tags.add(searchTag);
        }
        return tags;
    }

    SimpleDialog builder;
    /**
     * Asks before switching type, because confirming clears tagList and tagMap and redraws the
     * empty summary before moving the selection. Cancelling leaves everything as it was. An
     * already visible dialog blocks a second one.
     */
    public void showTagDialog(final TextView firstView, final TextView secondView) {
        if (builder != null && builder.isShowing()) {
            return;
        }
        builder = new SimpleDialog(this);
        builder.setTitle("真的要切换类型吗?").
                setContent("切换后,已填写的标签将重置").
                setPositiveButton("确定",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tagList.clear();
                        tagMap.clear();
                        showTagInfo(tagMap);
                        clickCheckChapterType(firstView, secondView);
                    }
                }).
                setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        builder.show();
    }

    /**
     * Appends the rules notice to chapter_hint. The characters from offset 66 up to 78 are both
     * clickable, opening WebActivity with the rules page, and coloured for the current skin.
     * Editing the text means moving these offsets as well. LinkMovementMethod is needed for the
     * span's click to be delivered, and updateDrawState removes the default underline.
     */
    private void stringSpannable(){
        String  text = "请勿发布涉及及侵犯国家及公共利益、淫秽色情、侵犯他人权益（如盗文、未授权转载，包括作品封面图）等的违法信息及内容。一经发现我们将根据《青鸟书城作品发布条例》对违规作品进行处罚。大家和青鸟一起构建一个良好的社区环境吧！";
        SpannableString spannableString = new SpannableString(text);
        int start = 66;
        int end = 78;
        ForegroundColorSpan span2;
        if (SkinChangeHelper.getInstance().isDefaultSkin()) {
            span2 = new ForegroundColorSpan(Color.parseColor("#2e9fff"));
        } else {
            span2 = new ForegroundColorSpan(getResources().getColor(R.color.main_color_night));
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BookCreateSerialActivity.this, WebActivity.class);
                intent.putExtra("key_intent_url", "https://topic.publisher.example/measures/regulation.html");
                intent.putExtra("web_title", "青鸟书城作品发布条例");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        chapter_hint.setMovementMethod(LinkMovementMethod.getInstance());
        chapter_hint.append(spannableString);
    }
}
