/*
 * Shows the user's subscriptions in a swipeable list that is reloaded from the server on every
 * resume, and falls back to a grid of suggested tags when the list is empty. Loaded subscriptions
 * are mirrored into the "subscribeID" shared preferences under id-plus-name keys, and deleting one
 * removes that key, sends the delete request and drops the row locally. Tapping a row opens a tag
 * home page with extras that depend on the subscription type, while long-press and swipe-dismiss
 * both lead to the same delete path. Suggested tags are wrapped into rows by measured width, and
 * the tags the user picks are kept in dataListSelected and subscribed in one batch.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SubscriptionBoxAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.data.model.subscription.SubscribeFavTagClass;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener only for the two title-bar buttons; every other view gets its
 * own anonymous listener.
 */
public class SubscriptionBoxActivity extends BaseActivity implements OnClickListener {
    public static final String HOME_FG_PARMA = "HOME_FG_PARMA";
    public static final String RECOMMENT_FG_PARMA = "RECOMMENT_FG_PARMA";
    public static final String subscribeFavoriteTag = "subscribeFavoriteTag";
    public SwipeListView listView;
    public ImageButton mTitleLeftIb;
    public ImageButton mTitleRightIb;
    public TextView mTitleTv;
    private SubscriptionBoxAdapter adapter;
    private MySubscriptionApi mySubscriptionApi;
    private List<MySub> dataList = new ArrayList<>();
    /**
     * Set by a front-view click or a swipe dismiss so that a long-press callback arriving next
     * consumes the flag and returns instead of opening the delete dialog.
     */
    private boolean isOnclickListener = false;
    private SimpleDialog dialog;
    private LayoutInflater inflater;
    private LinearLayout emptyLayout;
    private LinearLayout tag_layout;

    /**
     * Sum of the measured pixel widths of the tags in the current row; it is reset to 0 whenever a
     * new row starts or the tag area is rebuilt.
     */
    private int currAllTaglength;
    /**
     * The horizontal row that currently receives new tag views; it is replaced each time a tag
     * overflows the available width.
     */
    private LinearLayout currTagLayout;
    private RelativeLayout rl_refresh;
    private Button sub_finish;
    private TextView tv_jump;
    private RelativeLayout parent_rl;
    private final int headViewCount = 1;
    /**
     * Batch index passed to the tag request; it is incremented after each successful load, so each
     * refresh asks for the next batch.
     */
    int count = 0;
    /**
     * Tags the user has picked; the list survives tag refreshes, so a tag with the same name in a
     * later batch is shown as selected again.
     */
    ArrayList<SubscribeFavTagClass> dataListSelected = new ArrayList<SubscribeFavTagClass>();
    private MySubscriptionApi mDataRequest;
    /**
     * tagHeight is the measured height of the whole tag container, and tagLyHeight is the height
     * of its first row, used as the height of one row.
     */
    int tagHeight = 0;
    int tagLyHeight = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscription_box);
        // Records an analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "subscription_box");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the subscription list on every resume, so the list reflects subscriptions
        // changed on screens opened from here.
        request();
    }

    private void initView() {
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mTitleRightIb = (ImageButton) findViewById(R.id.titlebar_right_ib);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);

        listView = (SwipeListView) findViewById(R.id.list_view);
        mTitleLeftIb.setOnClickListener(this);
        mTitleRightIb.setOnClickListener(this);
        mySubscriptionApi = new MySubscriptionApi();
        // The adapter is built on the dataList instance itself, so later code changes that list in
        // place and then calls notifyDataSetChanged.
        adapter = new SubscriptionBoxAdapter(dataList, this, listView);
        listView.setAdapter(adapter);
        // Passes 5/7 of the screen width as the swipe list's left offset; on a 1080 px wide
        // screen, 1080 * 5 / 7 gives 771 px after integer division.
        listView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 5 / 7);


        findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SubscriptionBoxActivity.this, "subs_clicksearch");
                LogUtil.e("MobclickAgent", "subs_clicksearch");
                startActivity(new Intent(SubscriptionBoxActivity.this, TagSearchActivity.class));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                if (dialog == null) {
                    dialog = new SimpleDialog(SubscriptionBoxActivity.this);
                }
                // A second long-press while the dialog is already open does nothing, so dialogs
                // are not stacked.
                if (dialog.isShowing()) {
                    return false;
                }

                if (isOnclickListener) {
                    isOnclickListener = false;
                    return false;
                }

                dialog.setTitle(getString(R.string.confirm_delete)).setPositiveButton(getString(R.string.base_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMySubData(position);
                    }
                }).setNegativeButton(getString(R.string.base_cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                // Returns false even after the dialog is shown, so the long-press is not reported
                // as consumed.
                return false;
            }
        });
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                isOnclickListener = true;
                MobclickAgent.onEvent(SubscriptionBoxActivity.this, "subs_clickasubscription");

                MySub mySub = dataList.get(position);
                Intent intent = new Intent(SubscriptionBoxActivity.this, TagHomePageActivity.class);
                // Each subscription type sends its own id extra and title; a type that matches no
                // branch still gets the sbid and type extras added below.
                if (mySub.getSub_type().equals("cp")) {
                    intent.putExtra("cpId", mySub.getCpid());
                    intent.putExtra("title", mySub.getName());
                } else if (mySub.getSub_type().equals("role")) {
                    intent.putExtra("sex", mySub.getSex());
                    intent.putExtra("title", mySub.getName());
                    intent.putExtra("roleId", mySub.getRoid());
                    intent.putExtra("where", "SubscriptionBoxActivity");
                    intent.putStringArrayListExtra("subDetail", mySub.getSub_detail());
                } else if (mySub.getSub_type().equals("origin")) {
                    intent.putExtra("title", mySub.getName());
                    intent.putExtra("originId", mySub.getOid());
                } else if (mySub.getSub_type().equals("all_member")) {
                    // For "all_member" and "crossover" the title gets a suffix, but the id is
                    // still sent under "originId", as for "origin".
                    intent.putExtra("title", mySub.getName() + " " + getString(R.string.allpeople));
                    intent.putExtra("originId", mySub.getOid());
                } else if (mySub.getSub_type().equals("crossover")) {
                    intent.putExtra("title", mySub.getName() + " Crossover");
                    intent.putExtra("originId", mySub.getOid());
                } else if (mySub.getSub_type().equals("hint")) {
                    intent.putExtra("title", mySub.getName());
                    intent.putExtra("hintId", mySub.getHid());
                } else if (mySub.getSub_type().equals("tag")) {
                    intent.putExtra("frombox", "frombox");
                    intent.putExtra("title", mySub.getName());
                    intent.putStringArrayListExtra("material_type", mySub.getSub_detail());
                    intent.putExtra("tId", mySub.getTid());
                }
                intent.putExtra("sbid", mySub.getSbid());
                intent.putExtra("type", mySub.getSub_type());
                startActivity(intent);
                listView.closeOpenedItems();
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
                MobclickAgent.onEvent(SubscriptionBoxActivity.this, "subs_deleteasubscription");
                for (int i : reverseSortedPositions) {
                    isOnclickListener = true;
                    deleteMySubData(i);
                    listView.closeOpenedItems();
                }
            }
        });

        updateNoDataInfo();
        updateTitleBarInfo();
        emptyLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        mDataRequest = new MySubscriptionApi();

        // First tag row; it is attached to tag_layout at the end of initView so addBookTag always
        // has a row to fill.
        currTagLayout = new LinearLayout(this);
        parent_rl = (RelativeLayout) findViewById(R.id.parent_rl);


        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        // Loads the next batch of suggested tags, because count has moved on after the previous
        // load.
        rl_refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SubscriptionBoxActivity.this, "subs_change");
                requestTagsData();
            }
        });
        sub_finish = (Button) findViewById(R.id.sub_finish);
        sub_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing needs at least one picked tag; otherwise only a toast is shown.
                if (dataListSelected != null && dataListSelected.size() > 0) {
                    MobclickAgent.onEvent(SubscriptionBoxActivity.this, "subs_finish");
                    clickSubscribeFinish();
                } else {
                    CommonTools.showToast(SubscriptionBoxActivity.this, getString(R.string.not_select_tag), false);
                }
            }
        });
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);

        tag_layout.addView(currTagLayout);
        // This loading dialog is dismissed by done() of the subscription-list request that
        // onResume starts.
        showLoadingDialog(false);
    }

    /**
     * Removes the same preference key that saveCPData wrote for this type ("tag" entries have
     * none), then asks the server to delete the subscription and drops the row at once without
     * waiting for the reply.
     */
    private void deleteMySubData(final int index) {
        final MySub mySub = dataList.get(index);
        SharedPreferences prefs = getSharedPreferences("subscribeID", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if ("hint".equals(mySub.getSub_type())) {
            editor.remove(mySub.getHid() + mySub.getName());
        } else if ("crossover".equals(mySub.getSub_type())) {
            editor.remove(mySub.getOid() + mySub.getName());
        } else if ("origin".equals(mySub.getSub_type())) {
            editor.remove(mySub.getOid() + mySub.getName());
        } else if ("cp".equals(mySub.getSub_type())) {
            editor.remove(mySub.getCpid() + mySub.getName());
        } else if ("role".equals(mySub.getSub_type())) {
            editor.remove(mySub.getRoid() + mySub.getName());
        } else if ("all_member".equals(mySub.getSub_type())) {
            editor.remove(mySub.getOid() + mySub.getName());
        }
        // commit writes the preference change before the network request is sent.
        editor.commit();
        mySubscriptionApi.requestDeleteSubscription(mySub.getSbid(), new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                // Callbacks can arrive after the activity starts finishing, so they return early
                // then rather than touch the UI.
                if (isFinishing()) {
                    return;
                }

                CommonTools.showToast(SubscriptionBoxActivity.this, getString(R.string.delete_success), true);

            }

            @Override
            public void done() {
                if (isFinishing()) {
                    return;
                }

                dismissLoadingDialog();
                // If this deletion emptied the list, checkoutHasData swaps in the empty layout and
                // loads suggested tags.
                checkoutHasData();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                CommonTools.showToast(SubscriptionBoxActivity.this, message, false);
            }
        });
        // The row is removed right after the request is issued, before any reply; a failed request
        // only shows a toast and the row stays gone.
        dataList.remove(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets up the title bar: the right button gets an icon but is hidden, and the left button
     * finishes the activity through onClick.
     */
    private void updateTitleBarInfo() {
        // 右边按钮背景
        mTitleRightIb.setImageResource(R.mipmap.icon_box_40);
        mTitleRightIb.setVisibility(View.GONE);

        // 左边按钮
        mTitleLeftIb.setImageResource(R.mipmap.icon_nav_back);

        // 中间标题
        mTitleTv.setText(R.string.my_subscription_box);
        mTitleTv.setTextColor(getResources().getColor(R.color.text_black_1));

    }

    private void updateNoDataInfo() {

    }

    private void request() {
        // Requests are skipped until initView has created the API object.
        if (null == mySubscriptionApi) {
            return;
        }

        mySubscriptionApi.requestForSubscriptionBoxList(new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean requestState, ListResponseResult data) {
                if (data.getData() == null) {
                    return;
                }
                // The response is a JSON array; it is parsed back from its string form into MySub
                // objects with Gson.
                Gson g = new Gson();
                Type type = new TypeToken<List<MySub>>() {
                }.getType();
                List<MySub> list = g.fromJson(data.getData().toString(), type);
                if (list == null) {
                    return;
                }

                if (list.size() < 0) {
                    return;
                }

                // The list is refilled in place, not replaced, because the adapter holds this same
                // instance.
                dataList.clear();
                dataList.addAll(list);

                // Mirrors each loaded subscription into the preferences so other screens can look
                // up its subscribed state by id plus name.
                saveCPData(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String message) {
                CommonTools.showToast(SubscriptionBoxActivity.this, message, false);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
                // Runs after success or failure, so the loading dialog closes and the empty or
                // list view is chosen either way.
                checkoutHasData();
            }
        });
    }

    /**
     * Marks every loaded subscription as subscribed under the key id plus name; "tag" entries
     * store nothing.
     */
    private void saveCPData(List<MySub> list) {
        // Keys are the type's id joined with the name, e.g. id "h12" and name "Sky" give "h12Sky";
        // deleteMySubData removes the same keys.
        SharedPreferences prefs = getSharedPreferences("subscribeID", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (MySub ms : list) {
            if ("hint".equals(ms.getSub_type())) {
                editor.putBoolean(ms.getHid() + ms.getName(), true);
            } else if ("origin".equals(ms.getSub_type())) {
                editor.putBoolean(ms.getOid() + ms.getName(), true);
            } else if ("crossover".equals(ms.getSub_type())) {
                editor.putBoolean(ms.getOid() + ms.getName(), true);
            } else if ("cp".equals(ms.getSub_type())) {
                editor.putBoolean(ms.getCpid() + ms.getName(), true);
            } else if ("role".equals(ms.getSub_type())) {
                editor.putBoolean(ms.getRoid() + ms.getName(), true);
            } else if ("all_member".equals(ms.getSub_type())) {
                editor.putBoolean(ms.getOid() + ms.getName(), true);
            }
        }
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.titlebar_right_ib:
                onClickTitlebarRightIb();
                break;
            default:
                break;
        }

    }

    public void onClickTitlebarRightIb() {
        MobclickAgent.onEvent(SubscriptionBoxActivity.this, "subs_clickchecklibrary");
        LogUtil.e("MobclickAgent", "subs_clickchecklibrary");
        jump2SubscribeMaskPage();
    }

    private void jump2SubscribeMaskPage() {
        startActivity(new Intent(this, OrignBookLibraryActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Dismisses the delete dialog before the window goes away; any exception from that is
        // printed and destruction continues.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Shows the list when it has rows; otherwise it shows the empty layout and requests suggested
     * tags, so each time the list is found empty a new tag batch is fetched.
     */
    private void checkoutHasData() {
        if (null == listView || isFinishing()) {
            return;
        }
        if (dataList == null || dataList.size() <= 0) {
            if (listView.getVisibility() != View.GONE) {
                listView.setVisibility(View.GONE);
            }
            if (emptyLayout.getVisibility() != View.VISIBLE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            requestTagsData();
        } else {
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
            if (emptyLayout.getVisibility() != View.GONE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one tag view and appends it to the current row, or starts a new row when its width
     * would pass the limit, then restores its selected look and wires its toggle.
     */
    private void addBookTag(final SubscribeFavTagClass subscribeFavTagClass) {
        if (inflater == null) {
            inflater = LayoutInflater.from(SubscriptionBoxActivity.this);
        }

        final View tag_layout = inflater.inflate(R.layout.item_recommend_tag_child, null);
        final TextView book_tag = (TextView) tag_layout.findViewById(R.id.book_tag);
        book_tag.setText(subscribeFavTagClass.getName());

        // Measuring with UNSPECIFIED specs gives the tag's natural width before it is attached to
        // any parent.
        tag_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int currtag1length = tag_layout.getMeasuredWidth();

        // measure(0, 0) is the same as passing UNSPECIFIED specs of size 0, so this measures the
        // container's full content height.
        this.tag_layout.measure(0, 0);
        tagHeight = this.tag_layout.getMeasuredHeight();

        // While only one row exists, its height is stored as the height of one row for the fit
        // check below.
        if (this.tag_layout.getChildCount() == 1) {
            tagLyHeight = this.tag_layout.getChildAt(0).getMeasuredHeight();
        }

        // Width limit is the screen width minus 100 dp; on a 1080 px screen at density 3 that is
        // 1080 - 300 = 780 px.
        int metrics = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(100));

        // Example: a row already 700 px wide plus a 120 px tag gives 820 > 780, so the tag starts
        // a new row.
        if ((currAllTaglength + currtag1length) > metrics) {

            // 剩余高度放不下新的一行时不再添加
            if ((parent_rl.getHeight()-tagHeight)<=tagLyHeight){
               return;
            }
            currTagLayout = new LinearLayout(SubscriptionBoxActivity.this);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            currTagLayout.setLayoutParams(lp1);

            // The new row's width starts from 0 and then holds only this tag's width.
            currAllTaglength = 0;
            currTagLayout.addView(tag_layout);
            currAllTaglength = currAllTaglength + currtag1length;
            currTagLayout.measure(0, 0); // 必须要measure
            this.tag_layout.addView(currTagLayout);
        } else {
            currTagLayout.addView(tag_layout);
            currAllTaglength = currAllTaglength + currtag1length;

        }

        // Matches picked tags by name with "#" removed and trimmed; a match replaces the stored
        // entry with this object, so the click handler's remove call gets the same instance this
        // view holds.
        if (dataListSelected != null && dataListSelected.size() > 0) {
            for (SubscribeFavTagClass sftc1 : dataListSelected) {
                if (sftc1.getName().equals(book_tag.getText().toString().replace("#", "").trim())) {
                    // Type "1" tags are shown blue and all other types red, both here and in the
                    // click handler.
                    if (subscribeFavTagClass.getType().equals("1")) {
                        book_tag.setBackgroundResource(R.drawable.shape_tag_item_blue);
                    } else {
                        book_tag.setBackgroundResource(R.drawable.shape_tag_item_red);
                    }
                    book_tag.setSelected(true);
                    dataListSelected.set(dataListSelected.indexOf(sftc1), subscribeFavTagClass);
                }
            }
        }
        book_tag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap toggles the selection, adding the tag to dataListSelected or removing
                // it and going back to the plain background.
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


    /**
     * Fetches tag batch count; on success it clears any existing rows, rebuilds them from the JSON
     * array and advances count. Failures are ignored.
     */
    private void requestTagsData() {
        mDataRequest.requestForSubscripeTags(count, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean requestState, ListResponseResult data) {
                if (data.getData() == null) {
                    return;
                }
                int childCount = tag_layout.getChildCount();
                // Resets the row state together with the views, so width sums and heights from the
                // old batch do not carry over.
                if (childCount > 0) {
                    tag_layout.removeAllViews();
                    tagHeight = 0;
                    currTagLayout = new LinearLayout(SubscriptionBoxActivity.this);
                    tag_layout.addView(currTagLayout);
                    currAllTaglength = 0;
                }
                JSONArray jsonArray = data.getData();
                int len = jsonArray.length();
                if (jsonArray != null) {
                    //遍历JSONArray                 
                    for (int i = 0; i < len; i++) {
                        // A tag whose JSON object cannot be read is still added with whatever
                        // fields were set before the exception.
                        SubscribeFavTagClass sftc = new SubscribeFavTagClass();
                        try {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            sftc.setFid(JsonParser.getStringValueByKey(obj, "fid", ""));
                            sftc.setName(JsonParser.getStringValueByKey(obj, "name", ""));
                            sftc.setType(JsonParser.getStringValueByKey(obj, "type", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        addBookTag(sftc);
                    }
                }
                // count only advances when the response carried data.
                count++;
            }

            @Override
            public void onRequestDataFailed(int errorCode, String message) {
            }

            @Override
            public void done() {
            }
        });

    }

    /**
     * Shared by every subscribe request from clickSubscribeFinish; a success reloads the
     * subscription list only when the counter equals the number of picked tags.
     */
    OnDataRequestListener listener = new OnDataRequestListener<String>() {
        @Override
        public void onRequestDataSuccess(String data) {
            if (isFinishing()) {
                return;
            }
            if (number == dataListSelected.size()) {
                request();
            }
        }

        @Override
        public void onRequestDataFailed(int errorCode, String message) {
            if (isFinishing()) {
                return;
            }
            CommonTools.showToast(SubscriptionBoxActivity.this, message, false);
        }

        @Override
        public void done() {
            if (isFinishing()) {
                return;
            }
            dismissLoadingDialog();
        }
    };

    /**
     * Counts the subscribe requests issued by the current clickSubscribeFinish loop.
     */
    int number = 0;

    /**
     * Sends one subscribe request per picked tag. For type "1" the kind is chosen from substrings
     * of the fid in order "cp", "ro", "h", "o", so "ro5" goes as role even though it also contains
     * "o". An id matching none sends nothing but is still counted. Every other type is sent as
     * "tag" with "A".
     */
    public void clickSubscribeFinish() {
        showLoadingDialog();
        // Starts the count from 0 on each finish tap, so a repeated tap does not add to the
        // previous total.
        number = 0;
        for (SubscribeFavTagClass sftc : dataListSelected) {
            String id = sftc.getFid();
            number++;
            if (sftc.getType().equals("1")) {//关联
                if (id.contains("cp")) {
                    mDataRequest.requestSubscribe(id, "cp", "", listener);
                } else if (id.contains("ro")) {
                    mDataRequest.requestSubscribe(id, "role", "", listener);
                } else if (id.contains("h")) {
                    mDataRequest.requestSubscribe(id, "hint", "", listener);
                } else if (id.contains("o")) {
                    mDataRequest.requestSubscribe(id, "all", "", listener);
                }
            } else {//standard
                mDataRequest.requestSubscribe(id, "tag", "A", listener);
            }
        }
    }

}
