/*
 * Onboarding screen that shows a batch of subscribable tags as wrapping rows of chips, lets the
 * user toggle them, and subscribes to every chosen one before opening HomeActivity.
 * requestTagsData fetches a batch, with count as the batch number, clears the old rows and passes
 * each parsed tag to addBookTag. addBookTag measures the chip and puts it on the current row, or
 * starts a new row while vertical space remains. Chosen tags are kept in dataListSelected across
 * refreshes and are re-marked by name when they reappear. The finish button sends one subscribe
 * request per chosen tag, and HomeActivity opens once the success count equals the number of
 * chosen tags.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.subscription.SubscribeFavTagClass;
import com.zalmelin.app.data.tool.JsonParser;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 订阅标签
 */

public class SubscribeFavoriteTagActivity extends BaseFragmentActivity implements
        OnDataRequestListener<String> {

    /**
     * Holds the row layouts; addBookTag reads its child count and measured height to decide where
     * the next chip goes.
     */
    private LinearLayout tag_layout;

    /**
     * Kept across "change batch" refreshes, so choices from earlier batches are still subscribed
     * on finish.
     */
    ArrayList<SubscribeFavTagClass> dataListSelected = new ArrayList<SubscribeFavTagClass>(); // 存储添加进去的标签

    /**
     * Reset on every finish click and counted per successful reply. onRequestDataSuccess compares
     * it with dataListSelected.size() to decide when to go to the home page.
     */
    int number = 0; // 订阅成功返回的次数
    /**
     * Sent as the batch parameter and raised after each successful response with data, so
     * refreshes ask for batch 0, then 1, and so on.
     */
    int count = 0; // 标签接口的 当前请求次数
    private MySubscriptionApi mDataRequest;
    private LayoutInflater inflater;
    /**
     * Sum of the measured widths of the chips on the current row; reset to 0 whenever a new row
     * starts.
     */
    private int currAllTaglength; // 当前tagLayout宽度
    private RelativeLayout parent_rl;
    int tagHeight = 0; // 所有的tag 布局的高度
    /**
     * Taken from the first row while tag_layout has only one child, and used as the height of
     * every row.
     */
    int tagLyHeight = 0; // 每个tag布局的高度
    private LinearLayout currTagLayout; // 目前tag布局的layout
    private TextView tv_jump; // 跳过

    private Button sub_finish;
    /**
     * Intent extra key for HomeActivity: skipping sends RECOMMENT_FG_PARMA, while a successful
     * subscription or back navigation sends HOME_FG_PARMA.
     */
    public static final String subscribeFavoriteTag = "subscribeFavoriteTag";
    public static final String RECOMMENT_FG_PARMA = "RECOMMENT_FG_PARMA";
    public static final String HOME_FG_PARMA = "HOME_FG_PARMA";

    private RelativeLayout rl_refresh;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // initView must run first because the response handler in requestTagsData uses tag_layout
        // and currTagLayout.
        setContentView(R.layout.activity_subscribe_favorite_tag);

        initView();

        requestTagsData();
    }

    private void initView() {
        mDataRequest = new MySubscriptionApi();
        // Starts as an empty row, added to tag_layout at the end of initView, so the first chips
        // have a row to go into.
        currTagLayout = new LinearLayout(this);
        parent_rl = (RelativeLayout) findViewById(R.id.parent_rl);

        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        rl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTagsData();

                // 统计自定义事件数--点击换一批
                MobclickAgent.onEvent(SubscribeFavoriteTagActivity.this, "subscription_change");
            }
        });

        tv_jump = (TextView) findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计自定义事件数--订阅介绍页点击跳过
                MobclickAgent.onEvent(SubscribeFavoriteTagActivity.this, "subscriptionintro_skip");

                Intent intent = new Intent(SubscribeFavoriteTagActivity.this, HomeActivity.class);
                intent.putExtra(subscribeFavoriteTag, RECOMMENT_FG_PARMA);
                startActivity(intent);
                finish();
            }
        });

        sub_finish = (Button) findViewById(R.id.sub_finish);
        sub_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataListSelected == null || (dataListSelected != null && dataListSelected.size() <= 0)) {
                    CommonTools.showToast(SubscribeFavoriteTagActivity.this, "还没有选择喜欢的标签哦！", false);
                    return;
                }
                clickSubscribeFinish();
            }
        });

        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        tag_layout.addView(currTagLayout); // 添加一个空布局，用来动态添加
    }

    /**
     * 完成选取
     */
    public void clickSubscribeFinish() {
        // For type "1", the subscribe type comes from substrings of the fid, checked in the order
        // cp, ro, h, o, so a fid containing both "cp" and "h" goes as "cp". Any other type is sent
        // as "tag" with "A". number is reset so this round is counted from zero.
        showLoadingDialog();

        String fId = "";
        number = 0;
        for (SubscribeFavTagClass sub : dataListSelected) {
            fId = sub.getFid();
            if (sub.getType().equals("1")) { // 类型是订阅唯一id
                if (fId.contains("cp")) {
                    mDataRequest.requestSubscribe(fId, "cp", "", this);
                } else if (fId.contains("ro")) {
                    mDataRequest.requestSubscribe(fId, "role", "", this);
                } else if (fId.contains("h")) {
                    mDataRequest.requestSubscribe(fId, "hint", "", this);
                } else if (fId.contains("o")) {
                    mDataRequest.requestSubscribe(fId, "all", "", this);
                }
            } else { // 类型是标签id fId
                mDataRequest.requestSubscribe(fId, "tag", "A", this);
            }
        }
    }

    /**
     * 请求可订阅的标签
     */
    private void requestTagsData() {
        // A response without data returns early and leaves the current chips and count unchanged.
        mDataRequest.requestForSubscripeTags(count, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isEmptyData, ListResponseResult result) {
                if (result.getData() == null) {
                    return;
                }

                // 更新标签时候，将原来的标签全部删除
                int childCount = tag_layout.getChildCount();
                // After initView, tag_layout always holds at least the starting row, so each
                // response clears all rows and starts over with one new empty row, zero width and
                // zero height.
                if (childCount > 0) {
                    tag_layout.removeAllViews();
                    tagHeight = 0; // 重新计算高度
                    currTagLayout = new LinearLayout(SubscribeFavoriteTagActivity.this);
                    tag_layout.addView(currTagLayout);
                    currAllTaglength = 0;
                }

                JSONArray tagList = result.getData();
                int tagSize = tagList.length();
                if (tagList != null) {
                    for (int i = 0; i < tagSize; i++) {
                        SubscribeFavTagClass bean = new SubscribeFavTagClass();
                        try {
                            JSONObject object = tagList.getJSONObject(i);
                            // Missing keys fall back to the empty string passed as default.
                            bean.setFid(JsonParser.getStringValueByKey(object, "fid", ""));
                            bean.setName(JsonParser.getStringValueByKey(object, "name", ""));
                            bean.setType(JsonParser.getStringValueByKey(object, "type", ""));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        addBookTag(bean);
                    }
                }

                count++;
            }

            @Override
            public void onRequestDataFailed(int errId, String msg) {
            }

            @Override
            public void done() {
            }
        });
    }

    /**
     * 添加标签
     */
    private void addBookTag(final SubscribeFavTagClass subscribeFavTagClass) {
        // The inflater is created on first use and reused for every later chip.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        View view = inflater.inflate(R.layout.item_recommend_tag_child, null);
        final TextView book_tag = (TextView) view.findViewById(R.id.book_tag);
        book_tag.setText(subscribeFavTagClass.getName());

        // Measured with UNSPECIFIED before being attached, so its width is the chip's natural
        // size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tagLength = view.getMeasuredWidth();
        // A spec of 0 is UNSPECIFIED mode with size 0, so tagHeight becomes the natural total
        // height of the rows placed so far.
        tag_layout.measure(0, 0);
        tagHeight = tag_layout.getMeasuredHeight();
        if (tag_layout.getChildCount() == 1) {
            tagLyHeight = tag_layout.getChildAt(0).getMeasuredHeight(); // 设置每行的高度
        }

        // For example, on a 1080 px wide screen at density 3, 100 dp is 300 px, so a row may hold
        // up to 780 px of chips.
        int maxTagLineWidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(100)); // 最大一行的tag view的宽度
        // For example, with 700 px already on the row and a 120 px chip, 820 > 780, so the chip
        // needs a new row.
        if (currAllTaglength + tagLength > maxTagLineWidth) {
            // A new row is started only if the parent's height minus the current rows exceeds two
            // row heights plus 60 px; e.g. parent 1200, rows 1000, row height 80: 200 <= 220, so
            // the chip is dropped and gets no selection or click handling.
            if ((parent_rl.getHeight() - tagHeight) <= (tagLyHeight * 2 + 60)) {
                // 当可用空间已经小于2行，直接退出，不做添加处理逻辑操作
                return;
            }
            currTagLayout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            currTagLayout.setLayoutParams(params);
            currAllTaglength = 0;

            currTagLayout.addView(view); // 添加新的tag
            currAllTaglength += tagLength;
            currTagLayout.measure(0, 0);

            tag_layout.addView(currTagLayout); // 每行的layout添加到总的tag布局中

        } else {
            currTagLayout.addView(view);
            currAllTaglength += tagLength;
        }

        // 添加之前判断list里面是否有该标签，有的话就设置为选中的背景
        if (dataListSelected != null && dataListSelected.size() > 0) {
            for (SubscribeFavTagClass subData : dataListSelected) {
                if (subData.getName().equals(book_tag.getText().toString().replace("#", "").trim())) {
                    book_tag.setSelected(true);
                    dataListSelected.set(dataListSelected.indexOf(subData), subscribeFavTagClass);
                    if (subscribeFavTagClass.getType().equals("1")) {
                        book_tag.setBackgroundResource(R.drawable.shape_tag_item_blue);
                    } else {
                        book_tag.setBackgroundResource(R.drawable.shape_tag_item_red);
                    }
                }
            }
        }

        // Selecting gives a blue background for type "1" and red otherwise and adds the bean;
        // deselecting restores the plain background and removes it.
        book_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!book_tag.isSelected()) {
                    book_tag.setSelected(true);
                    if (subscribeFavTagClass.getType().equals("1")) {
                        book_tag.setBackgroundResource(R.drawable.shape_tag_item_blue);
                    } else {
                        book_tag.setBackgroundResource(R.drawable.shape_tag_item_red);
                    }
                    dataListSelected.add(subscribeFavTagClass);
                } else {
                    book_tag.setSelected(false);
                    book_tag.setBackgroundResource(R.drawable.shape_tag_item);
                    dataListSelected.remove(subscribeFavTagClass);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Counts successes against the number of chosen tags; e.g. with three tags chosen, the third
     * success opens HomeActivity. Failures do not count.
     */
    @Override
    public void onRequestDataSuccess(String data) {
        if (this.isFinishing()) {
            return;
        }
        number++;
        if (number == dataListSelected.size()) {
            CommonTools.showToast(SubscribeFavoriteTagActivity.this, R.string.notice_subscribe_favorite_role_success, true);

            // 统计自定义事件数--完成订阅设置
            MobclickAgent.onEvent(this, "subscription_finish");

            // 统计自定义事件数--个性化标签选择成功并跳转页面
            MobclickAgent.onEvent(this, "subscribesuccess");
            // 跳转首页
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(subscribeFavoriteTag, HOME_FG_PARMA);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void done() {
        if (this.isFinishing()) {
            return;
        }
        // Dismisses the loading dialog shown by clickSubscribeFinish when the request layer
        // signals done.
        this.dismissLoadingDialog();
    }

    @Override
    public void onRequestDataFailed(int errId, String msg) {
        if (this.isFinishing()) {
            return;
        }
        CommonTools.showToast(this, msg, false);
    }

    /**
     * The default back handling runs first, then HomeActivity is opened with HOME_FG_PARMA, so
     * leaving by back still lands on the home page.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(subscribeFavoriteTag, HOME_FG_PARMA);
        startActivity(intent);
        finish();
    }
}
