/*
 * Screen for publishing a single story from a chapter draft, or for editing the type, tags and
 * repost setting of an existing book when a non-empty bid extra is passed. In edit mode it first
 * loads the book and fills the role/original choice, the repost toggle and the tag map from it. In
 * create mode an overlay and hint stay shown until a type is picked while no tags are set. Tags
 * chosen in the tag selector come back through onActivityResult into tagMap, and showTagInfo
 * derives tagList and the tag text from that map. The publish button is enabled only while tagList
 * is non-empty, and a tap sends initRequestMaps to createBookSingle or updateBookSerial.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.write.AuditActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.SerializableMap;
import com.zalmelin.app.view.CoverChoosePopWin;
import com.zalmelin.app.widget.view.ObservableScrollView;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

// 单本故事创建
/**
 * 单本发布
 */
public class BookCreateStoryActivity extends BaseActivity {

    public static final int REQUEST_CODE_CLIP_PIC = 0x66;
    public static final int REQUEST_CODE_COVER_CHOOSE = 0x69;  //封面
    /**
     * Same value as the result code that onActivityResult's switch checks, so one selector result
     * can enter both tag branches there.
     */
    public static final int REQUEST_CODE_TAGS_CHOOSE = 0x6c;  //标签选择


    private ImageView back;                  //返回按钮
    private TextView publish;        //发布按钮

    /**
     * Compact title, shown only after the content is scrolled past 44 dp.
     */
    private TextView title;                  //固定title

    //---------内容--------
    private TextView role;             //题材
    private TextView tag_view;          //标签
    private TextView update_tag;            //编辑标签

    /**
     * Its selected state excludes role's: choosing either one clears the other through
     * clickCheckChapterType.
     */
    private TextView original;

    private TextView copyright;            //转载设置
    private ObservableScrollView scrollview;    //ScrollView

    private TextView type_choose_hint;      //弹窗之后提示文本
    private View trans_view;                //弹窗之后透明的浮在上面的view

    /**
     * Read only when bid is empty, to supply the cid sent in the create request.
     */
    private ChapterDraft chapterDraft;      //章节初始信息

    private String bid;     //需要修改的 bid

    /**
     * Chapter id sent together with bid in edit mode; create mode takes the cid from chapterDraft
     * instead.
     */
    private String cid;

    /**
     * Receives the publishing notice built in stringSpannable.
     */
    private TextView chapter_hint;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_create_story);
        chapterDraft = getIntent().getParcelableExtra("chapterDraft");
        bid = getIntent().getStringExtra("bid");
        cid = getIntent().getStringExtra("cid");

        initView();
        initListener();
        if (!TextUtils.isEmpty(bid)) {   //修改已有作品
            trans_view.setVisibility(View.GONE);
            type_choose_hint.setVisibility(View.GONE);
            // This loading dialog is dismissed in getBookInfo's done callback.
            showLoadingDialog();
            getBookInfo();
        }
        stringSpannable();
    }

    private void initView() {
        title = findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        publish = (TextView) findViewById(R.id.publish);

        role = findViewById(R.id.role);
        original = findViewById(R.id.original);

        tag_view = findViewById(R.id.tag_view);
        update_tag = findViewById(R.id.update_tag);

        copyright = findViewById(R.id.copyright);
        scrollview = (ObservableScrollView) findViewById(R.id.scrollview);

        type_choose_hint = (TextView) findViewById(R.id.type_choose_hint);
        trans_view = findViewById(R.id.trans_view);
        chapter_hint = findViewById(R.id.chapter_hint);

        // Each of these three views keeps its selected state as a Boolean view tag, mirrored by
        // setSelected; both types start unselected, so the first tap on either is not ignored.
        role.setTag(false);
        original.setTag(false);
        copyright.setTag(true);   //默认转载
        copyright.setSelected(true);   //默认转载
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollview.setOnScollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                // Compares the vertical scroll offset against 44 dp converted to pixels for this
                // screen's density.
                if (y > DisplayUtil.dpToPx(44)) {
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }
        });

        // An empty listener still makes the overlay clickable, so it consumes taps instead of
        // passing them to the views beneath.
        trans_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when role is already the selected type, and also when its tag
                // is missing or not a Boolean.
                if (role.getTag() == null) {
                    return;
                }
                if (!(role.getTag() instanceof Boolean)) {
                    return;
                }
                if ((boolean) role.getTag()) {
                    return;
                }
                // Switching type with tags already set asks first, because the confirm clears all
                // tags; with no tags the switch is immediate and the overlay and hint are removed.
                if (tagList != null && tagList.size() > 0) {
                    showTagDialog(role, original);
                } else {
                    trans_view.setVisibility(View.GONE);
                    type_choose_hint.setVisibility(View.GONE);
                    clickCheckChapterType(role, original);
                }
            }
        });

        original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the role handler with the two views swapped.
                if (original.getTag() == null) {
                    return;
                }
                if (!(original.getTag() instanceof Boolean)) {
                    return;
                }
                if ((boolean) original.getTag()) {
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

        copyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repost toggle flips on every tap and does not depend on the type or tags.
                clickCheckBtn(copyright);
            }
        });

        tag_view.setOnClickListener(onTagViewClickListener);
        update_tag.setOnClickListener(onTagViewClickListener);


        // Publish starts disabled; updatePublishBtnStyle enables it once tagList holds at least
        // one tag.
        publish.setEnabled(false);
        publish.setAlpha(0.5f);
        // throttleFirst drops repeat taps within 1 second. isPublishing blocks a second request
        // after that, and only a failure or a refused audit resets it.
        RxView
                .clicks(publish)
                .throttleFirst(1, TimeUnit.SECONDS)   //点击拦截1秒
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (isPublishing) {
                            return;
                        }
                        isPublishing = true;
                        if (TextUtils.isEmpty(bid)) {
                            createBookSingle();
                        } else {
                            updateBookSerial();
                        }

                    }
                });

    }

    //是否可点击，已创建标签
    public boolean checkCanClickPublishBtn() {
        // Only tagList decides; the type and repost settings play no part.
        if (tagList == null) {
            return false;
        }
        //需要 判断 标签数量
        if (tagList.size() == 0) {
            return false;
        }
        return true;
    }

    public void updatePublishBtnStyle() {
        // The disabled state is shown at half opacity.
        if (checkCanClickPublishBtn()) {
            publish.setEnabled(true);
            publish.setAlpha(1f);
        } else {
            publish.setEnabled(false);
            publish.setAlpha(0.5f);
        }
    }

    /**
     * @param textView     选中
     * @param textViewSwap 需要置空的
     */
    private void clickCheckChapterType(TextView textView, TextView textViewSwap) {
        // Publish state depends only on tagList, so refreshing it before the tags are swapped
        // gives the same result.
        updatePublishBtnStyle();
        textView.setTag(true);
        textView.setSelected(true);

        textViewSwap.setTag(false);
        textViewSwap.setSelected(false);
    }

    //点击选中不选中
    private void clickCheckBtn(TextView textView) {
        boolean tag = (boolean) textView.getTag();
        updatePublishBtnStyle();
        if (tag) {
            textView.setTag(false);
            textView.setSelected(false);
        } else {
            textView.setTag(true);
            textView.setSelected(true);
        }
    }

    private Map<String, String> initRequestMaps() {
        // tags carries tagList serialised by Gson as a JSON array.
        String gson = new Gson().toJson(tagList);
        String type = "21";
        if (role.getTag() != null) {
            boolean layerBoolean = (boolean) role.getTag();
            if (layerBoolean) {
                type = "21";
            } else {
                type = "11";
            }
        }

        String allowRepost = "0";    //0允许转载 1不允许转载
        if (copyright.getTag() != null) {
            boolean layerBoolean = (boolean) copyright.getTag();
            if (layerBoolean) {
                allowRepost = "0";
            } else {
                allowRepost = "1";
            }
        }


        Map<String, String> beginParams = new HashMap<>();
        beginParams.put("type", type);
        beginParams.put("tags", gson);
        beginParams.put("allow_repost", allowRepost);//设置转载


        // Edit mode identifies the book by bid plus the cid extra; create mode sends only the
        // draft's cid.
        if (!TextUtils.isEmpty(bid)) {
            beginParams.put("bid", bid);
            beginParams.put("cid", cid);
        } else {
            beginParams.put("cid", chapterDraft.getCid());
        }
        return beginParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data nothing is updated, and the publish button is not refreshed either.
        if (data == null) {
            return;
        }
        // Switches on the result code, not the request code. This branch keeps the level 1 or 2
        // tags from tagList, adds a Tag for each String-valued map entry (key as name, value as
        // id) and shows only the added names, each followed by a space; e.g. {a=5, b=SearchTag}
        // adds Tag a with id 5 and shows "a ".
        switch (resultCode) {  //chose tag
            case 0x6c:
                // This local tagMap shadows the field, which this branch leaves untouched.
                SerializableMap tagMap = (SerializableMap) data.getExtras().get("key-list");
                if (tagMap == null) {
                    return;
                }

                HashMap<String, Object> objectHashMap = tagMap.getMap();

                List<Tag> tagViewList = new ArrayList<>();
                tagViewList.clear();
                for (int i = 0; i < tagList.size(); i++) {
                    if (tagList.get(i).getTypeLevel() == 1 || tagList.get(i).getTypeLevel() == 2) {
                        tagViewList.add(tagList.get(i));
                    }
                }

                StringBuffer stringBuffer = new StringBuffer();
                for (Map.Entry<String, Object> entry : objectHashMap.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        Tag tag = new Tag();
                        tag.setName(entry.getKey());
                        tag.setId((String) entry.getValue());
                        tagViewList.add(tag);
                        stringBuffer.append(tag.getName() + " ");
                    }
                }
                tagList.clear();
                tagList.addAll(tagViewList);
                tag_view.setText(stringBuffer.toString());
                updatePublishBtnStyle();
                break;
        }

        // When this also matches, tagMap is replaced by the returned map and showTagInfo rebuilds
        // tagList and the tag text from it, overriding what the branch above set.
        if (requestCode == REQUEST_CODE_TAGS_CHOOSE) {  //标签选择
            SerializableMap tagViewMap = (SerializableMap) data.getExtras().get("key-list");
            HashMap<String, Object> objectHashMap = tagViewMap.getMap();
            tagMap.clear();
            tagMap = objectHashMap;
            //标签数据展示
            showTagInfo(tagMap);
        }
        updatePublishBtnStyle();
    }

    private CoverChoosePopWin chooseView = null;

    @Override
    protected void onRestart() {

        super.onRestart();
        // On returning to this screen, closes the cover picker popup if it is still open.
        if (chooseView != null && chooseView.isShowing()) {
            chooseView.dismiss();
        }
    }


    /**
     * Opens the tag selector for the current type, passing the current tagMap wrapped in a
     * SerializableMap under key-list; the result arrives with REQUEST_CODE_TAGS_CHOOSE.
     */
    View.OnClickListener onTagViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //标签选择
            Intent intent = new Intent(BookCreateStoryActivity.this, CpTagChoseActivity.class);
            // A role view without a tag is treated as selected role, the same default
            // initRequestMaps uses for type 21.
            boolean tongRen = true;
            if(role.getTag()!=null){
                tongRen = (boolean) role.getTag();
            }
            if(tongRen){
                intent.putExtra("key-int", CpTagChoseActivity.TYPE_TONGREN);
            }else{
                intent.putExtra("key-int", CpTagChoseActivity.TYPE_YUANCHUANG);
            }
            SerializableMap tagMap = new SerializableMap();
            tagMap.setMap(BookCreateStoryActivity.this.tagMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key-list", tagMap);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_TAGS_CHOOSE);
        }
    };

    /**
     * Tags sent as JSON in the tags field; a non-empty list is what enables publishing, and
     * showTagInfo rebuilds it from tagMap.
     */
    private List<Tag> tagList = new ArrayList<>();

    /**
     * Maps each display name to either a SearchTag or a String id; it is the source for the tag
     * text and the map handed to the selector.
     */
    private HashMap<String, Object> tagMap = new HashMap<>();

    /**
     * Creates the book from the form. On status 1 the audit value read from the raw result picks
     * the next step: 2 opens the audit screen, 0 reads the new bid and opens the success screen
     * with bookType 2, and 1 shows the audit-failed message.
     */
    public void createBookSingle() {

        showLoadingDialog(false);

        WriteApi writeApi = new WriteApi();
        writeApi.createBookSingle(initRequestMaps(), new BaseAPI.ResponseResultListener<ResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult json) {
                if (json.getStatus() == 1) {
                    try {
                        if (json.getStatus() == 1) {
                            int audit = JsonParser.getIntByKey(json.getHttpResult(), "audit");
                            if (audit == 2) {
                                startActivity(new Intent(activity, AuditActivity.class).putExtra("isSingleBook", true));
                                finish();
                            } else if (audit == 0) {
                                String bid = json.getData().getString("bid");
                                //未审核情况
                                startActivity(new Intent(BookCreateStoryActivity.this, BookPublishSuccessActivity.class)
                                        .putExtra("bookType", 2)
                                        .putExtra("bid", bid));
                                finish();
                            } else if (audit == 1) {
                                // A refused audit lets the user tap publish again.
                                isPublishing = false;
                                showToast(getString(R.string.audit_faile), false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                // A failed request lets the user tap publish again.
                isPublishing = false;
                showToast(errorMsg, false);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Saves edits to an existing book; on status 1 it shows a success toast and closes the screen
     * 1000 ms later.
     */
    public void updateBookSerial() {
        showLoadingDialog(false);
        WriteApi writeApi = new WriteApi();
        writeApi.updateBookSerial(initRequestMaps(), new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult responseBody) {
                if (responseBody.getStatus() == 1) {
                    showToast("修改成功", true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                // The success path never clears this flag, since the screen closes.
                isPublishing = false;
                showToast(errorMsg, false);
            }
        });
    }

    private boolean isPublishing = false;


    /**
     * 获取书籍信息
     */
    public void getBookInfo() {
        WriteApi writeApi = new WriteApi();
        writeApi.getBookInfo(bid, new BaseAPI.ResponseResultListener<ResponseResult> () {

            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult json) {
                // Parses the string form of the data object into a Book with Gson and fills the
                // form; any exception while parsing or filling shows a load-failed toast.
                try {
                    Gson gson = new Gson();
                    Book book = gson.fromJson(json.getData() + "", Book.class);
                    initBookInfo(book);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取作品信息失败", false);
                }
                System.currentTimeMillis();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                showToast(errorMsg, false);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }
        });

    }

    private void initBookInfo(Book book) {
        // Book type 21 selects role, and any other value selects original.
        role.setTag(book.getType() == 21 ? true : false);
        original.setTag(book.getType() == 21 ? false : true);
        tagList.clear();
        // tagList now refers to the book's list; showTagsView below clears this list and refills
        // it from the edit tags.
        tagList = book.getTags();

        //复制转载------------
        copyright.setTag(book.getAllow_repost() == 1);
        // clickCheckBtn flips the tag just set: allow_repost 1 sets true, which flips to false so
        // the request sends 1; allow_repost 0 ends selected and sends 0.
        clickCheckBtn(copyright);

        showTagsView(book.getEdit_tags());


        //章节
        if (book.getType() == 21) {
            clickCheckChapterType(role, original);
        } else {
            clickCheckChapterType(original, role);
        }
    }

    //标签数据
    private void showTagsView(List<SearchTag> tags) {
        // Keys each tag by the name of its first non-null part, checked as cp, role, hint, origin,
        // then tag; a later tag with the same name replaces the earlier one. Origin-only entries
        // are stored, but showTagInfo adds nothing for them.
        for (int i = 0; i < tags.size(); i++) {
            SearchTag tag = tags.get(i);
            if (tag.getCp() != null) {
                tagMap.put(tag.getCp().getName(), tag);
            } else if (tag.getRole() != null) {
                tagMap.put(tag.getRole().getName(), tag);
            } else if (tag.getHint() != null) {
                tagMap.put(tag.getHint().getName(), tag);
            } else if (tag.getOrigin() != null) {
                tagMap.put(tag.getOrigin().getName(), tag);
            } else if (tag.getTag() != null) {
                tagMap.put(tag.getTag().getName(), tag);
            }
        }
        showTagInfo(tagMap);
    }

    //格式化标签类型
    private List<SearchTag> convertTags(List<Tag> tagList) {
        // Wraps each Tag as the plain-tag part of a new SearchTag, the shape that showTagInfo
        // reads in its tag branch.
        List<SearchTag> searchTagList = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            Tag tag = tagList.get(i);
            SearchTag searchTag = new SearchTag();
            searchTag.setTag(tag);
            searchTagList.add(searchTag);
        }
        return searchTagList;
    }

    /**
     * Clears tagList and rebuilds it from the map values. A String value is added as a Tag with the
     * key as its name and the value as its id, and is shown with the plain tags. The text runs cp,
     * role, hint, crossover, origins, then plain tags, each followed by
     * a space. An empty or null map clears the text and hides the edit button.
     */
    private void showTagInfo(HashMap<String, Object> tagMap) {
        String cpStr = "";
        String roleStr = "";
        String hintStr = "";
        String tagStr = "";
        String crossoverStr = "";
        ArrayList<Object> originArray = new ArrayList<>();
        // Cleared even for an empty map, so an empty tagMap leaves publishing disabled.
        tagList.clear();
        if (tagMap != null && tagMap.size() != 0) {
            // Order within each group follows HashMap iteration, which is unspecified.
            for (Map.Entry<String, Object> entry : tagMap.entrySet()) {
                if (entry.getValue() instanceof SearchTag) {
                    SearchTag tag = (SearchTag) entry.getValue();
                    if (tag.getCp() != null) {
                        SearchTag.CpBean cpBean = tag.getCp();
                        String cpName = cpBean.getName();
                        cpStr = cpStr + cpName + " ";
                        // A cp whose crossover value is "1" adds the crossover marker, and its top
                        // and bottom origins join the origin list.
                        if (cpBean.getCrossover().equals("1")) {  //如果是跨界的
                            crossoverStr = "crossover ";
                        }
                        if (cpBean.getTop() != null && !TextUtils.isEmpty(cpBean.getTop().getOrigin().getName())) {
                            originArray.add(cpBean.getTop().getOrigin().getName());
                        }
                        if (cpBean.getBot() != null && !TextUtils.isEmpty(cpBean.getBot().getOrigin().getName())) {
                            originArray.add(cpBean.getBot().getOrigin().getName());
                        }
                        Tag tag1 = new Tag();
                        tag1.setId(cpBean.getId());
                        tag1.setName(cpBean.getName());
                        tagList.add(tag1);
                        //cp

                    } else if (tag.getRole() != null) {
                        SearchTag.RoleBean cpBean = tag.getRole();
                        String cpName = cpBean.getName();
                        roleStr = roleStr + cpName + " ";
                        if (cpBean.getOrigin() != null && !TextUtils.isEmpty(cpBean.getOrigin().getName())) {
                            originArray.add(cpBean.getOrigin().getName());
                        }
                        Tag tag1 = new Tag();
                        tag1.setId(cpBean.getId());
                        tag1.setName(cpBean.getName());
                        tagList.add(tag1);
                        //role

                    } else if (tag.getHint() != null) {
                        SearchTag.HintBean cpBean = tag.getHint();
                        String cpName = cpBean.getName();
                        hintStr = hintStr + cpName + " ";
                        if (!TextUtils.isEmpty(cpBean.getOrigin_name())) {
                            originArray.add(cpBean.getOrigin_name());
                        }
                        Tag tag1 = new Tag();
                        tag1.setId(cpBean.getId());
                        tag1.setName(cpBean.getName());
                        tagList.add(tag1);
                        //hint

                    }
                    else if (tag.getTag() != null) {
                        // The plain tag's own Tag object goes into tagList, not a new one.
                        Tag cpBean = tag.getTag();
                        String cpName = cpBean.getName();
                        tagStr = tagStr + cpName + " ";
                        tagList.add(cpBean);
                        //tag

                    }

                } else if (entry.getValue() instanceof String) {
                    Tag tag1 = new Tag();
                    tag1.setName(entry.getKey());
                    tag1.setId((String) entry.getValue());
                    tagList.add(tag1);
                    tagStr = tagStr + entry.getKey() + " ";
                }
            }
            //判断originStr
            ArrayList<Object> originArrayList = (ArrayList) AppUtils.getNewList(originArray);
            String orginTempStr = "";
            for (int i = 0; i < originArrayList.size(); i++) {
                if (originArrayList.get(i) instanceof String) {
                    orginTempStr = orginTempStr + (String) originArrayList.get(i) + " ";
                }
            }
            if (originArrayList.size() > 1) {
                crossoverStr = "crossover ";
            }
            LogUtils.e("cp:" + cpStr + "/roleStr:" + roleStr + "/hintStr:" + hintStr + "/crossoverStr:" + crossoverStr + "/orginStr:" + orginTempStr);
            tag_view.setText(cpStr + roleStr + hintStr + crossoverStr + orginTempStr + tagStr);
            // The edit button is shown only while tags exist.
            update_tag.setVisibility(View.VISIBLE);
        } else {
            tag_view.setText("");
            update_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Current type-switch dialog, kept so that a second one is not opened while it shows.
     */
    SimpleDialog builder = null;

    /**
     * Confirm clears both tag stores, empties the tag text, hides the edit button and then selects
     * the new type, which leaves publish disabled because tagList is empty. Cancel changes
     * nothing.
     */
    public void showTagDialog(final TextView textView, final TextView textViewSwap) {

        if (builder != null && builder.isShowing()) {
            return;
        }
        builder = new SimpleDialog(this)
                .setTitle("真的要切换类型吗?")
                .setContent("切换后,已填写的标签将重置")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tagList.clear();
                        tagMap.clear();
                        showTagInfo(tagMap);
                        clickCheckChapterType(textView, textViewSwap);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        builder.show();
    }

    /**
     * Appends the publishing notice to chapter_hint with one clickable, coloured, non-underlined
     * range that opens the rules page in WebActivity.
     */
    private void stringSpannable() {
        SpannableString spannableString = new SpannableString("请勿发布涉及及侵犯国家及公共利益、淫秽色情、侵犯他人权益（如盗文、未授权转载，包括作品封面图）等的违法信息及内容。一经发现我们将根据《星河书苑作品发布条例》对违规作品进行处罚。大家和星河一起构建一个良好的社区环境吧！");

        final ForegroundColorSpan ColorSpan = new ForegroundColorSpan(Color.parseColor("#2e9fff"));
        // The clickable span and the colour span cover the same 66–78 character range of the
        // notice.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookCreateStoryActivity.this, WebActivity.class);
                intent.putExtra("key_intent_url", "https://topic.novelsite.example/measures/regulation.html");
                intent.putExtra("web_title", "星河书苑作品发布条例");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    //去掉下划线
            }
        }, 66, 78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ColorSpan, 66, 78, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what routes taps on chapter_hint to the ClickableSpan.
        chapter_hint.setMovementMethod(LinkMovementMethod.getInstance());
        // append keeps any text the layout already put in chapter_hint.
        chapter_hint.append(spannableString);
    }
}
