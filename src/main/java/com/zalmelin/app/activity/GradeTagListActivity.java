/*
 * Shows a paged list of tags for one grade type passed in the intent, and lets the user subscribe
 * to tags from it. getTagList fetches a page into the list that the adapter displays. Page 1
 * replaces the list and later pages append to it, and each request end updates the empty-state
 * panel and stops the swipe indicators. Tapping an item opens its tag home page. The adapter's
 * add-focus callback subscribes: role tags first pass a shield check and a RoleSubActivity picker
 * whose result comes back through onActivityResult, and other tags are subscribed at once.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.AllTagAdapter;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.bean.TagTag;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.interfac.IShieldCheckCallBack;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GradeTagListActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv,titlebar_right_tv;
    private RecyclerView recyclerView;
    private Button reset;
    /**
     * The same list object is handed to the adapter when it is built and is only cleared and
     * refilled here; the subscribe callbacks index into it by row position.
     */
    private List<ITag>  list = new ArrayList<>();
    private AllTagAdapter tagAdapter;
    private SwipeRefreshLayout swipe_refresh_layout;
    private RelativeLayout rl_nowifi;
    /**
     * page is the next page to request and starts at 1; type is the grade type from the intent,
     * defaults to 0 when the extra is absent, and picks both the title and the query.
     */
    private int page = 1,type;
    /**
     * Request code for the screen opened from the title-bar action; when its result comes back,
     * the only effect is a toast.
     */
    public static final int CREATE_MATERIAL = 124;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_grade_tag_list);
        getIntentData();
        initView();
        // The list stays empty until the first request ends, and onEnd then dismisses this dialog.
        showLoadingDialog(true,false);
        getTagList();
    }

    private void getIntentData(){
        if (getIntent() != null){
            type = getIntent().getIntExtra("type",0);
        }
    }

    private void initView(){
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_nowifi = (RelativeLayout) findViewById(R.id.rl_nowifi);
        reset = (Button) findViewById(R.id.reset);

        // Only grade types above 2 get the title-bar action; for types 0 to 2 the view is left
        // untouched and gets no click listener.
        if (type > 2){
            titlebar_right_tv.setVisibility(View.VISIBLE);
            titlebar_right_tv.setText("申请创建");
            titlebar_right_tv.setOnClickListener(this);
        }

        reset.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new AllTagAdapter(this,list);
        tagAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<ITag>() {
            @Override
            public void onClick(int position, ITag iTag) {
                // Passes the tag's subType along; subscribeRole updates that value after a role
                // subscription.
                JumpUtils.toTagHomePageActivity(GradeTagListActivity.this,iTag.getTagName(),iTag.getTagType(),
                        iTag.getTagId(),iTag.getSubType());
            }
        });

        tagAdapter.setiTagAddFoucs(new AllTagAdapter.ITagAddFoucs() {
            @Override
            public void addFocus(int posiiton, ITag iTag) {
                addFoucsTag(posiiton,iTag);
            }
        });
        recyclerView.setAdapter(tagAdapter);
        titlebar_left_ib.setOnClickListener(this);
        titlebar_title_tv.setText(AppUtils.getGradeTagNameByType(type));

        // Refresh restarts at page 1 so that onSuccess clears the list first; load more moves to
        // the next page and appends.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getTagList();
            }

            @Override
            public void onLoadMore() {
                page++;
                getTagList();
            }
        });
        swipe_refresh_layout.setmHasLoadMore(false);
    }

    private void addFoucsTag(int position,ITag iTag){
        // Routes by tag type: the exact string "role" goes through the role picker so the user can
        // choose sub-types, and any other type is subscribed directly with no extra types.
        if (iTag.getTagType().equals("role")){
            showSubscribeDialog(position,iTag);
        }else {
            subscribeTag(position,iTag.getTagId(),iTag.getTagType());
        }
    }

    /**
     * 显示订阅页面
     * @param iTag
     */
    private void showSubscribeDialog(final int position,final ITag iTag){
        // The picker opens only when the shield check reports no shielding. The row position
        // travels in the intent so that the result can be matched back to its row.
        new ShieldApi().requestShieldRoleSex(iTag.getTagId(), new IShieldCheckCallBack() {
            @Override
            public void noShielding() {
                Intent intent = new Intent(activity, RoleSubActivity.class);
                Role role = new Role();
                role.setId(iTag.getTagId());
                role.setName(iTag.getTagName());
                role.setIcon(iTag.getTagImgOne());
                role.setSex(iTag.getRoleSex());
                intent.putExtra("role", role);
                intent.putExtra("position",position);
                // Request code 0X01 is matched in onActivityResult.
                startActivityForResult(intent, 0X01);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both results need extras, so a result with no data or no extras is ignored entirely,
        // including the CREATE_MATERIAL result.
        if (data == null){
            return;
        }

        if (data.getExtras()==null)
            return;

        if (requestCode == 0X01) {
            // 关注角色返回携带的值
            ArrayList<String> types = (ArrayList<String>) data.getExtras().getSerializable("types");
            String roleId = data.getExtras().getString("roleId");
            int mPosition = data.getExtras().getInt("position");
            if (types != null && types.size() > 0 && !TextUtils.isEmpty(roleId)) {
                // The row is checked again because the list may have been refreshed while the
                // picker was open. For example, if the picker was opened on row 5 but a refresh
                // left 3 rows, or row 5 now holds another tag id, no subscription is made.
                if (mPosition >= 0 && mPosition < list.size()
                        && list.get(mPosition).getTagId().equals(roleId)) {
                    subscribeRole(mPosition,roleId, types);
                }
            }
        }

        if (requestCode  == CREATE_MATERIAL){
            // Any CREATE_MATERIAL result that carries extras counts as submitted; resultCode is
            // not checked.
            showToast("提交成功",true);
        }
    }

    /**
     * 关注标签
     * @param posiiton
     * @param tagId
     * @param tagType
     */
    private void subscribeTag(final int posiiton,String tagId,final String tagType){
        // This dialog is closed only in the listener's done callback.
        showLoadingDialog();
        new MySubscriptionApi().requestSubscribe(tagId,  tagType,
                null, new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String result) {
                        showToast( getString(R.string.notice_subscribe_favorite_role_success), true);
                        // On success the row is marked subscribed with focus type 1 and the whole
                        // adapter is redrawn; posiiton must still point at the row that was
                        // tapped.
                        list.get(posiiton).setFocusType(1);
                        tagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void done() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorMessge) {
                        showToast( errorMessge, false);
                        LogUtil.d("zhou", "errormsg:" + errorMessge);
                    }
                });
    }

    /**
     * 关注角色
     * @param posiiton
     * @param tagId
     * @param types
     */
    private void subscribeRole(final int posiiton,String tagId,final ArrayList<String> types){
        showLoadingDialog();
        new MySubscriptionApi().requestSubscribeRole(tagId,  "role",
                types, new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String result) {
                        showToast( getString(R.string.notice_subscribe_favorite_role_success), true);
                        list.get(posiiton).setFocusType(1);
                        // Unlike subscribeTag, this also stores the chosen sub-types on the row,
                        // so a later tap passes them to the tag home page.
                        list.get(posiiton).setSubType(types);
                        tagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void done() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorMessge) {
                        showToast( errorMessge, false);
                        LogUtil.d("zhou", "errormsg:" + errorMessge);
                    }
                });
    }

    private void getTagList(){
        // The query is built from the current type and page, so both fields must be set before
        // this is called.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getTagListByTag(type,page),
                new RequestListner<TagTag>(TagTag.class) {
                    @Override
                    public boolean onSuccess(List<TagTag> result) throws Exception {
                        // A null result leaves the list unchanged and returns false. A non-null
                        // result on page 1 clears the list first, so a refresh replaces rows
                        // instead of duplicating them.
                        if (result != null){
                            if (page == 1)
                                list.clear();
                            list.addAll(result);
                            tagAdapter.notifyDataSetChanged();
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        super.onEnd(resultMessage);
                        dismissLoadingDialog();
                        checkHasDataState();
                        swipe_refresh_layout.setRefreshing(false);
                        swipe_refresh_layout.setLoadingMore(false);
                    }
                });
    }

    private void checkHasDataState(){
        // An empty list after a request hides the swipe layout and shows the rl_nowifi panel in
        // its place.
        if (list.size() == 0){
            swipe_refresh_layout.setVisibility(View.GONE);
            rl_nowifi.setVisibility(View.VISIBLE);
        }else {
            swipe_refresh_layout.setVisibility(View.VISIBLE);
            rl_nowifi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.reset:
                // Retries with the current page value rather than resetting it to 1.
                showLoadingDialog(true,false);
                getTagList();
                break;
            case R.id.titlebar_right_tv:
                Intent intent = new Intent(GradeTagListActivity.this,AddOriginalTagActivity.class);
                startActivityForResult(intent,CREATE_MATERIAL);
                break;
        }
    }
}
