/*
 * Shows one kind of fan-fiction tag (CP pairings, roles or origins, chosen by the launching
 * intent's "type" extra of 1, 2 or 3) as an alphabetically indexed list with sticky headers and
 * dropdown filters. The first getTagList call fetches page one of that kind into a cache list.
 * Later calls, fired by each filter tap or the reset button, only re-run the matching filtrate
 * method over the cache into the shared list the adapter renders, then sort it and choose between
 * the list, the empty panel and the no-network panel. Tapping a tag opens its home page. Following
 * a tag subscribes to it; roles first pass a shield check and a subtype picker whose result
 * returns through onActivityResult.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.FanAllTagAdapter;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.bean.TagCp;
import com.zalmelin.app.bean.TagOrigin;
import com.zalmelin.app.bean.TagRole;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.tool.TagPinyinNewComparator;
import com.zalmelin.app.interfac.IShieldCheckCallBack;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.SideBar;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 同人 tag 列表
 */
public class FanFictionTagListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private SideBar mSideBar;
    private TextView mCharIndexTv;// 显示字母
    private TextView titlebar_title_tv, titlebar_right_tv, titlebar_line_tv;
    private ImageButton titlebar_left_ib;
    private LinearLayout ll_area, ll_type, ll_sex, ll_aptitude;
    private LinearLayout ll_area_select, ll_type_select, ll_sex_select, ll_aptitude_select;
    private TextView tv_area_all, tv_area_guochan, tv_area_oumei, tv_area_riben, tv_area_other;
    private ImageView iv_area, iv_type, iv_sex, iv_aptitude;
    private ImageView iv_area_all, iv_area_guochan, iv_area_oumei, iv_area_riben, iv_area_other;
    private TextView tv_type_all, tv_type_yingshi, tv_type_dongman, tv_type_youxi, tv_type_xiaoshuo;
    private ImageView iv_type_all, iv_type_yingshi, iv_type_dongman, iv_type_youxi, iv_type_xiaoshuo;
    private TextView tv_sex_all, tv_sex_man, tv_sex_woman, tv_sex_other;
    private ImageView iv_sex_all, iv_sex_man, iv_sex_woman, iv_sex_other;
    private TextView tv_aptitude_all, tv_aptitude_bg, tv_aptitude_bl, tv_aptitude_gl, tv_aptitude_other;
    private ImageView iv_aptitude_all, iv_aptitude_bg, iv_aptitude_bl, iv_aptitude_gl, iv_aptitude_other;
    private LinearLayout layout_filter_background;
    /**
     * Dropdown arrows indexed 0 area, 1 type, 2 sex, 3 aptitude; the order must match selectViews
     * because showSelectView addresses both lists with the same index.
     */
    private List<ImageView> arrowImgs = new ArrayList<>();
    /**
     * Area option labels: index 0 is the "all" option and indexes 1 to 4 correspond to area values
     * 0 to 3 set in onClick; showAeraSelect walks exactly five entries.
     */
    private List<TextView> araeSelectTvs = new ArrayList<>();
    private List<ImageView> araeSelectIvs = new ArrayList<>();
    private List<TextView> typeSelectTvs = new ArrayList<>();
    private List<ImageView> typeSelectIvs = new ArrayList<>();
    private List<TextView> sexSelectTvs = new ArrayList<>();
    private List<ImageView> sexSelectIvs = new ArrayList<>();
    private List<TextView> aptitudeSelectTvs = new ArrayList<>();
    private List<ImageView> aptitudeSelectIvs = new ArrayList<>();
    /**
     * Dropdown panels in the same 0 to 3 order as arrowImgs; showSelectView loops over four
     * entries and needs all of them present.
     */
    private List<LinearLayout> selectViews = new ArrayList<>();
    private RelativeLayout rl_nodata, view_no_data, rl_nowifi;
    private Button reset;
    private TextView tv_no_data;

    private FanAllTagAdapter<ITag> tagAdapter;
    /**
     * The filtered, sorted rows the adapter was built with; the filtrate methods clear and refill
     * this same instance instead of replacing it, so notifyDataSetChanged sees the new contents.
     */
    private List<ITag> list = new ArrayList<>();
    /**
     * Cache of every CP tag fetched; once non-empty, getTagList refilters it locally instead of
     * requesting again.
     */
    private List<TagCp> cpAlllist = new ArrayList<>();
    private List<TagCp> cpAhList = new ArrayList<>();
    private List<TagCp> cpIqList = new ArrayList<>();
    private List<TagCp> cpRzList = new ArrayList<>();
    private List<TagCp> cpOtherList = new ArrayList<>();
    private List<TagRole> roleAlllist = new ArrayList<>();
    private List<TagRole> roleAhList = new ArrayList<>();
    private List<TagRole> roleIqList = new ArrayList<>();
    private List<TagRole> roleRzList = new ArrayList<>();
    private List<TagRole> roleOtherList = new ArrayList<>();
    private List<TagOrigin> originAlllist = new ArrayList<>();
    private List<TagOrigin> originAhList = new ArrayList<>();
    private List<TagOrigin> originIqList = new ArrayList<>();
    private List<TagOrigin> originRzList = new ArrayList<>();
    private List<TagOrigin> originOtherList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Which tag kind this screen shows: 1 CP, 2 role, 3 origin; getTagList, the create button and
     * the hidden filter tabs all branch on it, and any other value loads nothing.
     */
    private int type;
    private int category = -1;// -1不限/0影视/1动曼 /2游戏/3小说
    private int area = -1;//-1不限/0国产/1欧美/2日本/3其它
    private String sex = ""; //角色性别筛选  角色性别：M-男 F-女 O-其他
    private int bg_type = -1; //0 BG，1 BL ，2 GL，3 其它
    private					 View top_bar_line;
    private int cpRSCount = 0;
    /**
     * Count of failed CP requests; any value above zero makes makeCpData show the no-network
     * panel, and only getTagCpbyCount sets it back to zero.
     */
    private	int cpRFCount = 0;
    private int originRSCount = 0;
    private	int originRFCount = 0;
    private int roleRSCount = 0;
    private	int roleRFCount = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fan_fiction_tag_list);
        getIntentData();
        initView();
        initListener();
        showSelectView(-1);
        getTagList();
    }

    /**
     * Without the extra, type stays 0, which matches no branch in getTagList, so the list stays
     * empty and the create button does nothing.
     */
    private void getIntentData() {
        if(getIntent()!=null){
            type = getIntent().getIntExtra("type", 0);
        }
    }

    private void initView() {
        titlebar_left_ib= (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv= (TextView) findViewById(R.id.titlebar_title_tv);
        titlebar_right_tv= (TextView) findViewById(R.id.titlebar_right_tv);
        titlebar_line_tv= (TextView) findViewById(R.id.titlebar_line_tv);

        top_bar_line = findViewById(R.id.top_bar_line);

        // The title text comes from the tag kind; the right-hand title button becomes the "apply
        // to create" entry handled in onClick.
        titlebar_title_tv.setText(AppUtils.getFanTagNameByType(type));
        titlebar_right_tv.setVisibility(View.VISIBLE);
        titlebar_right_tv.setText("申请创建");
        titlebar_line_tv.setVisibility(View.GONE);

        ll_area= (LinearLayout) findViewById(R.id.ll_area);
        iv_area = (ImageView) findViewById(R.id.iv_area);
        ll_type= (LinearLayout) findViewById(R.id.ll_type);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        ll_sex= (LinearLayout) findViewById(R.id.ll_sex);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        ll_aptitude= (LinearLayout) findViewById(R.id.ll_aptitude);
        iv_aptitude = (ImageView) findViewById(R.id.iv_aptitude);
        // Insertion order here fixes the panel indexes used by onClick (ll_area 0, ll_type 1,
        // ll_sex 2, ll_aptitude 3).
        arrowImgs.add(iv_area);
        arrowImgs.add(iv_type);
        arrowImgs.add(iv_sex);
        arrowImgs.add(iv_aptitude);


        layout_filter_background= (LinearLayout) findViewById(R.id.layout_filter_background);
        ll_area_select= (LinearLayout) findViewById(R.id.ll_area_select);
        tv_area_all = (TextView) findViewById(R.id.tv_area_all);
        tv_area_guochan = (TextView) findViewById(R.id.tv_area_guochan);
        tv_area_oumei = (TextView) findViewById(R.id.tv_area_oumei);
        tv_area_riben = (TextView) findViewById(R.id.tv_area_riben);
        tv_area_other = (TextView) findViewById(R.id.tv_area_other);
        iv_area_all = (ImageView) findViewById(R.id.iv_area_all);
        iv_area_guochan = (ImageView) findViewById(R.id.iv_area_guochan);
        iv_area_oumei = (ImageView) findViewById(R.id.iv_area_oumei);
        iv_area_riben = (ImageView) findViewById(R.id.iv_area_riben);
        iv_area_other = (ImageView) findViewById(R.id.iv_area_other);
        // Label and check-mark lists are filled in parallel so index j in each refers to the same
        // option row.
        araeSelectTvs.add(tv_area_all);
        araeSelectTvs.add(tv_area_guochan);
        araeSelectTvs.add(tv_area_oumei);
        araeSelectTvs.add(tv_area_riben);
        araeSelectTvs.add(tv_area_other);
        araeSelectIvs.add(iv_area_all);
        araeSelectIvs.add(iv_area_guochan);
        araeSelectIvs.add(iv_area_oumei);
        araeSelectIvs.add(iv_area_riben);
        araeSelectIvs.add(iv_area_other);

        ll_type_select= (LinearLayout) findViewById(R.id.ll_type_select);
        tv_type_all = (TextView) findViewById(R.id.tv_type_all);
        tv_type_yingshi = (TextView) findViewById(R.id.tv_type_yingshi);
        tv_type_dongman = (TextView) findViewById(R.id.tv_type_dongman);
        tv_type_youxi = (TextView) findViewById(R.id.tv_type_youxi);
        tv_type_xiaoshuo = (TextView) findViewById(R.id.tv_type_xiaoshuo);
        iv_type_all = (ImageView) findViewById(R.id.iv_type_all);
        iv_type_yingshi = (ImageView) findViewById(R.id.iv_type_yingshi);
        iv_type_dongman = (ImageView) findViewById(R.id.iv_type_dongman);
        iv_type_youxi = (ImageView) findViewById(R.id.iv_type_youxi);
        iv_type_xiaoshuo = (ImageView) findViewById(R.id.iv_type_xiaoshuo);
        typeSelectTvs.add(tv_type_all);
        typeSelectTvs.add(tv_type_yingshi);
        typeSelectTvs.add(tv_type_dongman);
        typeSelectTvs.add(tv_type_youxi);
        typeSelectTvs.add(tv_type_xiaoshuo);
        typeSelectIvs.add(iv_type_all);
        typeSelectIvs.add(iv_type_yingshi);
        typeSelectIvs.add(iv_type_dongman);
        typeSelectIvs.add(iv_type_youxi);
        typeSelectIvs.add(iv_type_xiaoshuo);

        ll_sex_select= (LinearLayout) findViewById(R.id.ll_sex_select);
        tv_sex_all = (TextView) findViewById(R.id.tv_sex_all);
        tv_sex_man = (TextView) findViewById(R.id.tv_sex_man);
        tv_sex_woman = (TextView) findViewById(R.id.tv_sex_woman);
        tv_sex_other = (TextView) findViewById(R.id.tv_sex_other);
        iv_sex_all = (ImageView) findViewById(R.id.iv_sex_all);
        iv_sex_man = (ImageView) findViewById(R.id.iv_sex_man);
        iv_sex_woman = (ImageView) findViewById(R.id.iv_sex_woman);
        iv_sex_other = (ImageView) findViewById(R.id.iv_sex_other);
        sexSelectTvs.add(tv_sex_all);
        sexSelectTvs.add(tv_sex_man);
        sexSelectTvs.add(tv_sex_woman);
        sexSelectTvs.add(tv_sex_other);
        sexSelectIvs.add(iv_sex_all);
        sexSelectIvs.add(iv_sex_man);
        sexSelectIvs.add(iv_sex_woman);
        sexSelectIvs.add(iv_sex_other);

        ll_aptitude_select= (LinearLayout) findViewById(R.id.ll_aptitude_select);
        tv_aptitude_all = (TextView) findViewById(R.id.tv_aptitude_all);
        tv_aptitude_bg = (TextView) findViewById(R.id.tv_aptitude_bg);
        tv_aptitude_bl = (TextView) findViewById(R.id.tv_aptitude_bl);
        tv_aptitude_gl = (TextView) findViewById(R.id.tv_aptitude_gl);
        tv_aptitude_other = (TextView) findViewById(R.id.tv_aptitude_other);
        iv_aptitude_all = (ImageView) findViewById(R.id.iv_aptitude_all);
        iv_aptitude_bg = (ImageView) findViewById(R.id.iv_aptitude_bg);
        iv_aptitude_bl = (ImageView) findViewById(R.id.iv_aptitude_bl);
        iv_aptitude_gl = (ImageView) findViewById(R.id.iv_aptitude_gl);
        iv_aptitude_other = (ImageView) findViewById(R.id.iv_aptitude_other);
        aptitudeSelectTvs.add(tv_aptitude_all);
        aptitudeSelectTvs.add(tv_aptitude_bg);
        aptitudeSelectTvs.add(tv_aptitude_bl);
        aptitudeSelectTvs.add(tv_aptitude_gl);
        aptitudeSelectTvs.add(tv_aptitude_other);
        aptitudeSelectIvs.add(iv_aptitude_all);
        aptitudeSelectIvs.add(iv_aptitude_bg);
        aptitudeSelectIvs.add(iv_aptitude_bl);
        aptitudeSelectIvs.add(iv_aptitude_gl);
        aptitudeSelectIvs.add(iv_aptitude_other);

        // Filled before the show*Select calls at the end of this method, since each of those calls
        // showSelectView, which reads this list.
        selectViews.add(ll_area_select);
        selectViews.add(ll_type_select);
        selectViews.add(ll_sex_select);
        selectViews.add(ll_aptitude_select);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSideBar = (SideBar) findViewById(R.id.sidebar);
        mCharIndexTv = (TextView) findViewById(R.id.char_index_tv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives the shared list instance, so every refilter must mutate it in
        // place.
        tagAdapter = new FanAllTagAdapter<ITag>(this,list);
        tagAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<ITag>() {
            @Override
            public void onClick(int position, ITag s) {
                // Opens the tapped tag's home page with its name, kind, id and subtypes.
                JumpUtils.toTagHomePageActivity(FanFictionTagListActivity.this,s.getTagName(),s.getTagType(),s.getTagId(),s.getSubType());
            }
        });
        tagAdapter.setiTagAddFoucs(new FanAllTagAdapter.ITagAddFoucs() {
            @Override
            public void addFocus(int position, ITag s) {
                // The adapter's follow button routes here with the row position, which later
                // success callbacks use to update that same row.
                addFoucsTag(position,s);
            }
        });

        mRecyclerView.setAdapter(tagAdapter);

        // Sticky headers are drawn from the adapter, so rows grouped by the pinyin sort share one
        // header per letter.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(tagAdapter);
        mRecyclerView.addItemDecoration(decoration);

        rl_nodata=(RelativeLayout)findViewById(R.id.rl_nodata);
        view_no_data=(RelativeLayout)findViewById(R.id.view_no_data);
        tv_no_data=(TextView)findViewById(R.id.tv_no_data);
        rl_nowifi=(RelativeLayout)findViewById(R.id.rl_nowifi);
        reset=(Button)findViewById(R.id.reset);
        reset.setOnClickListener(this);
        tv_no_data.setText("没有找到标签(๑• ω •๑)");

        mCharIndexTv = (TextView) findViewById(R.id.char_index_tv);
        mSideBar.setTextView(mCharIndexTv);

        // Tabs whose filter the shown kind does not use are hidden: CP lists hide sex, role lists
        // hide aptitude, origin lists hide both.
        if(type==1){
            ll_sex.setVisibility(View.GONE);
        }else if(type==2){
            ll_aptitude.setVisibility(View.GONE);
        }else if(type==3){
            ll_sex.setVisibility(View.GONE);
            ll_aptitude.setVisibility(View.GONE);
        }
        // Highlights the "all" option in every panel so the initial UI matches the default filter
        // values of -1 and the empty sex string.
        showAeraSelect(0);
        showTypeSelect(0);
        showSexSelect(0);
        showAptitudeSelect(0);
    }

    private void initListener() {
        titlebar_left_ib.setOnClickListener(this);
        titlebar_right_tv.setOnClickListener(this);

        ll_area.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_aptitude.setOnClickListener(this);
        // Tapping the dimmed backdrop closes whichever panel is open.
        layout_filter_background.setOnClickListener(this);

        tv_area_all.setOnClickListener(this);
        tv_area_guochan.setOnClickListener(this);
        tv_area_oumei.setOnClickListener(this);
        tv_area_riben.setOnClickListener(this);
        tv_area_other.setOnClickListener(this);

        tv_type_all.setOnClickListener(this);
        tv_type_yingshi.setOnClickListener(this);
        tv_type_dongman.setOnClickListener(this);
        tv_type_youxi.setOnClickListener(this);
        tv_type_xiaoshuo.setOnClickListener(this);

        tv_sex_all.setOnClickListener(this);
        tv_sex_man.setOnClickListener(this);
        tv_sex_woman.setOnClickListener(this);
        tv_sex_other.setOnClickListener(this);

        tv_aptitude_all.setOnClickListener(this);
        tv_aptitude_bg.setOnClickListener(this);
        tv_aptitude_bl.setOnClickListener(this);
        tv_aptitude_gl.setOnClickListener(this);
        tv_aptitude_other.setOnClickListener(this);

        // Rebinds the row-tap action to the tag home page.
        tagAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<ITag>() {
            @Override
            public void onClick(int position, ITag s) {
                JumpUtils.toTagHomePageActivity(FanFictionTagListActivity.this,s.getTagName(),s.getTagType(),s.getTagId(),s.getSubType());
            }

        });

        // 绑定字母索引监听器
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Scrolls the list to the first row under the touched sidebar letter.
                handleTouchingLetter(s);
            }
        });
    }

    /**
     * A non-empty cache means only the filters changed, so the data is refiltered without a
     * request; an empty cache, on first entry or after a failed load, starts a fresh fetch.
     */
    private void getTagList(){
        if(type==1){//cp
            if(cpAlllist.size()>0){
                makeCpData();
            }else{
                getTagCpbyCount();
            }
        }else if(type==2){//角色
            if(roleAlllist.size()>0){
                makeRoleData();
            }else{
                getTagRolebyCount();
            }
        }else if(type==3){//出处
            if(originAlllist.size()>0){
                makeOriginData();
            }else{
                getTagOriginByCount();
            }
        }
    }

    //添加关注
    private void addFoucsTag(int position, ITag s) {
        // Roles need a subtype choice before subscribing, so they go through the picker; every
        // other tag kind subscribes directly.
        if(s.getTagType().equals("role")){
            showSubscribeDialog(position,s);
        }else{
            subscribeTag(position,s.getTagId(),s.getTagType());
        }
    }

    //角色关注
    private void showSubscribeDialog(int position,ITag tagBean) {
        ShieldApi shieldApi=new ShieldApi();
        // The picker opens only from the noShielding callback of the shield check for this role
        // id.
        shieldApi.requestShieldRoleSex(tagBean.getTagId(), new IShieldCheckCallBack() {
            @Override
            public void noShielding() {
                Intent intent = new Intent(activity, RoleSubActivity.class);
                Role role = new Role();
                role.setId(tagBean.getTagId());
                role.setName(tagBean.getTagName());
                role.setIcon(tagBean.getTagImgOne());
                role.setSex(tagBean.getRoleSex());
                intent.putExtra("role", role);
                intent.putExtra("position", position);
                // Request code 1 and the "position" extra are read back in onActivityResult to
                // find which row to update.
                startActivityForResult(intent, 1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result carries no extras, so nothing is subscribed.
        if(data == null) return;
        if(data.getExtras() == null) return;
        if(requestCode == 1){
            ArrayList<String> types = (ArrayList<String>) data.getExtras().getSerializable("types");
            String roleId = data.getExtras().getString("roleId");
            int position = data.getExtras().getInt("position");
            if(types != null && types.size() > 0){
                if(!TextUtils.isEmpty(roleId)){
                    // Subscribes only if the row at the returned position still holds the same
                    // role id; a reload or refilter while the picker was open could have put
                    // another tag there.
                    if(list.get(position).getTagId().equals(roleId)){
                        subscribeRole(position,roleId,types);
                    }
                }
            }
        }
    }

    /**
     * Subscribes a non-role tag with no subtypes; on success the row at the captured position is
     * marked followed and redrawn, on failure the server message is shown, and done closes the
     * loading dialog either way.
     */
    private void subscribeTag(int position, String tagId, String tagType) {
        showLoadingDialog();
        MySubscriptionApi api = new MySubscriptionApi();
        api.requestSubscribe(tagId, tagType,null,new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String recode) {
                        showToast(getString(R.string.notice_subscribe_favorite_role_success), true);
                        // Marks the row at the captured index as followed; the adapter is notified
                        // so the button state changes.
                        list.get(position).setFocusType(1);
                        tagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void done() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int code, String errormsg) {
                        showToast(errormsg, false);
                        LogUtil.d("tagdev", "errormsg:" + errormsg);
                    }
                });
    }

    private void subscribeRole(int position, String roleId,ArrayList<String> subTypes) {
        showLoadingDialog();
        MySubscriptionApi api = new MySubscriptionApi();
        // Like subscribeTag but sends the chosen subtypes, and on success also stores them on the
        // row so a later tap on the row passes them to the tag home page.
        api.requestSubscribeRole(roleId, "role",subTypes,new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String recode) {
                showToast(getString(R.string.notice_subscribe_favorite_role_success), true);
                list.get(position).setFocusType(1);
                list.get(position).setSubType(subTypes);
                tagAdapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String errormsg) {
                showToast(errormsg, false);
                LogUtil.d("tagdev", "errormsg:" + errormsg);
            }
        });
    }


    //.....................CP列表....................

    private void getTagCpbyCount() {
        // Clears the failure count and the cache before a new fetch so a retry after a failed load
        // is not judged by the old failure.
        cpRSCount = 0;
        cpRFCount = 0;
        cpAlllist.clear();

        showLoadingDialog(true,false);//先显示加载中

        // Only the first page is requested.
        getTagCpList(1);
    }

    private void getTagCpList(int page) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getTagListByCp(page), new RequestListner<TagCp>(TagCp.class) {
            @Override
            public boolean onSuccess(List<TagCp> rs) throws Exception {
                // A null body returns false and leaves the cache unchanged; a non-null body is
                // appended and rendered at once.
                if (rs != null) {
                    cpAlllist.addAll(rs);
                    makeCpData();
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);
                dismissLoadingDialog();
                // A failed request shows the no-network panel with its reset button.
                if (!rm.isSuccess()) {
                    // After a failure the cache is usually still empty, so the reset button's
                    // getTagList call goes back to getTagCpbyCount, which clears this counter.
                    cpRFCount++;
                    makeCpData();
                }
            }
        });
    }

    /**
     * Filters the cache into list, fills missing index letters with "#" before sorting so the
     * comparator and the sidebar see a letter on every row, sorts by pinyin, redraws and scrolls
     * back to the top.
     */
    private void makeCpData(){
        filtrateCpData();
        getNameLetter();
        // 根据a-z进行排序源数据
        Collections.sort(list, new TagPinyinNewComparator());
        tagAdapter.notifyDataSetChanged();
        mLayoutManager.scrollToPosition(0);

        LogUtils.e("makeCpData", "cpRSCount = "+cpRSCount+";  cpRFCount = "+cpRFCount);
        // The failure count wins over an empty result: once a request has failed, the no-network
        // panel shows even if cached rows exist.
        if(cpRFCount>0){
            mRecyclerView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
            rl_nowifi.setVisibility(View.VISIBLE);
        }else{
            // An empty filter result shows the "no tags found" panel instead of a blank list.
            if(list.size()==0){
                mRecyclerView.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
                view_no_data.setVisibility(View.VISIBLE);
                rl_nowifi.setVisibility(View.GONE);
            }else{
                mRecyclerView.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A CP passes the area or category filter if either of its two roles' origins matches.
     * Example: area = 1, top origin area 0, bot origin area 1 gives area_max_min = 1, so the CP is
     * kept; with both at 0 it is skipped. A missing side or origin simply cannot match.
     */
    private void filtrateCpData(){
        list.clear();
        for(TagCp tagCp : cpAlllist){
            int area_max_min = 0;
            int cat_max_min = 0;
            if(tagCp.getTop()!=null&&tagCp.getTop().getOrigin()!=null&&tagCp.getTop().getOrigin().getArea()==area){
                area_max_min = 1;
            }
            if(tagCp.getBot()!=null&&tagCp.getBot().getOrigin()!=null&&tagCp.getBot().getOrigin().getArea()==area){
                area_max_min = 1;
            }
            if(tagCp.getTop()!=null&&tagCp.getTop().getOrigin()!=null&&tagCp.getTop().getOrigin().getCategory()==category){
                cat_max_min = 1;
            }
            if(tagCp.getBot()!=null&&tagCp.getBot().getOrigin()!=null&&tagCp.getBot().getOrigin().getCategory()==category){
                cat_max_min = 1;
            }
            // With area at -1 the flag is ignored, so every CP passes this stage.
            if(area!=-1){
                if(area_max_min==0){
                    continue;
                }
            }
            if(category!=-1){
                if(cat_max_min==0){
                    continue;
                }
            }
            // The aptitude filter compares the CP's own bg_type, not its roles' values.
            if(bg_type!=-1){
                if(tagCp.getBg_type()!=bg_type){
                    continue;
                }
            }
            list.add(tagCp);
        }
    }

    //.....................出处列表....................
    public void getTagOriginByCount() {
        // Same reset-then-fetch sequence as getTagCpbyCount, for origin tags.
        originRSCount = 0;
        originRFCount = 0;
        originAlllist.clear();

        showLoadingDialog(true,false);//先显示加载中

        getTagOriginList(1);
    }

    private void getTagOriginList(int page) {
        // A non-null body is appended to the origin cache and shown; on any failure the counter
        // rises and the no-network panel appears.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getTagListByOrigin(page), new RequestListner<TagOrigin>(TagOrigin.class) {
            @Override
            public boolean onSuccess(List<TagOrigin> rs) throws Exception {
                if (rs != null) {
                    originAlllist.addAll(rs);
                    makeOriginData();
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);
                dismissLoadingDialog();
                if (!rm.isSuccess()) {
                    originRFCount++;
                    makeOriginData();
                }
            }
        });
    }

    /**
     * Same pipeline as makeCpData for origins, except that the scroll position is left as it was.
     */
    private void makeOriginData(){
        filtrateOriginData();
        getNameLetter();
        // 根据a-z进行排序源数据
        Collections.sort(list, new TagPinyinNewComparator());
        tagAdapter.notifyDataSetChanged();

        LogUtils.e("makeOriginData", "originRSCount = "+originRSCount+";  originRFCount = "+originRFCount);

        if(originRFCount>0){
            mRecyclerView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
            rl_nowifi.setVisibility(View.VISIBLE);
        }else{
            if(list.size()==0){
                mRecyclerView.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
                view_no_data.setVisibility(View.VISIBLE);
                rl_nowifi.setVisibility(View.GONE);
            }else{
                mRecyclerView.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Origins carry area and category themselves, so each is compared directly; the sex and
     * aptitude fields are not used for this kind.
     */
    private void filtrateOriginData(){
        list.clear();
        for(TagOrigin origin : originAlllist){
            boolean areaFlag = origin.getArea() == area;
            boolean catFlag = origin.getCategory() == category;
            if(area!=-1){
               if(!areaFlag){
                   continue;
               }
            }
            if(category!=-1){
                if(!catFlag){
                    continue;
                }
            }
            list.add(origin);
        }
    }

    //.....................角色列表....................
    private void getTagRolebyCount() {
        // Same reset-then-fetch sequence as getTagCpbyCount, for role tags.
        roleRSCount = 0;
        roleRFCount = 0;
        roleAlllist.clear();

        showLoadingDialog(true,false);//先显示加载中

        getTagRoleList(1);
    }

    private void getTagRoleList(int page) {
        // A non-null body is appended to the role cache and shown; on any failure the counter
        // rises and the no-network panel appears.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getTagListByRole(page), new RequestListner<TagRole>(TagRole.class) {
            @Override
            public boolean onSuccess(List<TagRole> rs) throws Exception {
                if (rs != null) {
                    roleAlllist.addAll(rs);
                    makeRoleData();
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage rm) {
                super.onEnd(rm);
                dismissLoadingDialog();
                if (!rm.isSuccess()) {
                    roleRFCount++;
                    makeRoleData();
                }
            }
        });
    }

    /**
     * Same pipeline as makeOriginData for roles.
     */
    private void makeRoleData(){
        filtrateRoleData();//过滤选择的条件
        // 生成索引数据
        getNameLetter();
        // 根据a-z进行排序源数据
        Collections.sort(list, new TagPinyinNewComparator());
        tagAdapter.notifyDataSetChanged();

        LogUtils.e("makeRoleData", "roleRSCount = "+roleRSCount+";  roleRFCount = "+roleRFCount);

        if(roleRFCount>0){
            mRecyclerView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
            rl_nowifi.setVisibility(View.VISIBLE);
        }else{
            if(list.size()==0){
                mRecyclerView.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
                view_no_data.setVisibility(View.VISIBLE);
                rl_nowifi.setVisibility(View.GONE);
            }else{
                mRecyclerView.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A role with no origin fails any active area or category filter. Example: area = 0, category
     * = -1, sex "F": a role whose origin area is 0 and whose sex is "F" is kept; a role with the
     * same origin but sex "M" is dropped at the sex check.
     */
    private void filtrateRoleData(){
        list.clear();

        for(TagRole tagRole : roleAlllist){
            boolean areaFlag = false;
            boolean catFlag = false;
            if(tagRole.getOrigin()!=null&&tagRole.getOrigin().getArea()==area){
                areaFlag = true;
            }
            if(tagRole.getOrigin()!=null&&tagRole.getOrigin().getCategory()==category){
                catFlag = true;
            }
            if(area!=-1){
                if(!areaFlag){
                    continue;
                }
            }
            if(category!=-1){
                if(!catFlag){
                    continue;
                }
            }
            // An empty sex string means no sex filter; otherwise the values "M", "F" or "O" set in
            // onClick must equal the role's sex exactly, so a role with no sex is dropped.
            if(!TextUtils.isEmpty(sex)){
                if(!sex.equals(tagRole.getRoleSex())){
                    continue;
                }
            }
            list.add(tagRole);
        }
    }


    /**
     * Rows without a first letter get "#", which the sidebar maps to the top of the list in
     * getLetterIndex.
     */
    private void getNameLetter() {
        for (int i = 0; i < list.size(); i++) {
            ITag item = list.get(i);
            if(TextUtils.isEmpty(item.getFirstLetter())){
                item.setFirstLetter("#");
            }
        }
    }

    /**
     * -1 closes every panel and the backdrop. Any other index toggles that panel and closes the
     * rest: with panel 0 open, showSelectView(0) hides it, resets its arrow to down and hides the
     * backdrop; with it closed, it opens with an up arrow and a visible backdrop.
     */
    private void showSelectView(int i) {
        layout_filter_background.setVisibility(i==-1? View.GONE:View.VISIBLE);
        for (int j = 0; j < 4; j++) {
            if (j==i) {
                if(selectViews.get(j).getVisibility()==View.GONE){
                    selectViews.get(j).setVisibility(View.VISIBLE);
                    arrowImgs.get(j).setImageResource(R.mipmap.icon_arrows_up_xs);
                    layout_filter_background.setVisibility(View.VISIBLE);
                }else{
                    selectViews.get(j).setVisibility(View.GONE);
                    arrowImgs.get(j).setImageResource(R.mipmap.icon_arrows_down_xs);
                    layout_filter_background.setVisibility(View.GONE);
                }
            } else {
                selectViews.get(j).setVisibility(View.GONE);
                arrowImgs.get(j).setImageResource(R.mipmap.icon_arrows_down_xs);
            }
        }
    }

    /**
     * Marks option i in the area panel: the chosen label gets the skinned highlight color and its
     * check mark, the others turn gray with no mark, then all panels close. onClick sets the area
     * value and reloads separately.
     */
    private void showAeraSelect(int i) {
        for (int j = 0; j < 5; j++) {
            if (j==i) {
                SkinManager.with(araeSelectTvs.get(j)).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
                araeSelectIvs.get(j).setVisibility(View.VISIBLE);
            } else {
                araeSelectTvs.get(j).setTextColor(getResources().getColor(R.color.gray_707376));
                araeSelectIvs.get(j).setVisibility(View.GONE);
            }
        }

        showSelectView(-1);

    }

    /**
     * Same highlight-and-close behaviour for the five category options.
     */
    private void showTypeSelect(int i) {
        for (int j = 0; j < 5; j++) {
            if (j==i) {
                SkinManager.with(typeSelectTvs.get(j)).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
                typeSelectIvs.get(j).setVisibility(View.VISIBLE);
            } else {
                typeSelectTvs.get(j).setTextColor(getResources().getColor(R.color.gray_707376));
                typeSelectIvs.get(j).setVisibility(View.GONE);
            }
        }

        showSelectView(-1);

    }

    /**
     * Same highlight-and-close behaviour, over four options because the sex panel has no fifth
     * entry.
     */
    private void showSexSelect(int i) {
        for (int j = 0; j < 4; j++) {
            if (j==i) {
                SkinManager.with(sexSelectTvs.get(j)).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
                sexSelectIvs.get(j).setVisibility(View.VISIBLE);
            } else {
                sexSelectTvs.get(j).setTextColor(getResources().getColor(R.color.gray_707376));
                sexSelectIvs.get(j).setVisibility(View.GONE);
            }
        }

        showSelectView(-1);

    }

    /**
     * Same highlight-and-close behaviour for the five aptitude options.
     */
    private void showAptitudeSelect(int i) {
        for (int j = 0; j < 5; j++) {
            if (j==i) {
                SkinManager.with(aptitudeSelectTvs.get(j)).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
                aptitudeSelectIvs.get(j).setVisibility(View.VISIBLE);
            } else {
                aptitudeSelectTvs.get(j).setTextColor(getResources().getColor(R.color.gray_707376));
                aptitudeSelectIvs.get(j).setVisibility(View.GONE);
            }
        }

        showSelectView(-1);
    }

    /**
     * A letter with no matching row yields -1 and leaves the list where it is; otherwise the
     * matching row is scrolled to the very top.
     */
    private void handleTouchingLetter( String letter) {
        int position = getLetterIndex(letter);
        if (position > -1) {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * "#" always maps to row 0, since rows marked "#" are not searched for; any other letter
     * returns the first row whose first letter equals it, relying on the pinyin sort to keep
     * same-letter rows together.
     */
    private int getLetterIndex(String letter) {
        int i = 0;
        if (TextUtils.isEmpty(letter)) {
            return -1;
        }
        if ("#".equals(letter)){
            return 0;
        } else {
            int size = list.size();
            for (i = 0; i < size; i++) {
                if (letter.equals(list.get(i).getFirstLetter())) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public void onClick(View v) {
        // Each filter option updates the highlight, sets its field and calls getTagList, which
        // refilters the cache rather than fetching again whenever the cache holds rows.
        switch (v.getId()) {
            // Retry from the no-network panel; see getTagList for when this refetches.
            case R.id.reset://重新获取数据
                getTagList();
                break;
            case R.id.titlebar_right_tv:
                // The create button opens the submission screen that belongs to the shown tag
                // kind; other kinds open nothing.
                if(type==1){
                    Intent intent = new Intent(this, CPSemeRoleSubmitActivity.class);
                    startActivity(intent);
                }else if(type==2){
                    Intent intent = new Intent(this, BookOriginSubmitActivity.class);
                    startActivity(intent);
                }else if(type==3){
                    Intent intent = new Intent(this, BookOriginFillActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.layout_filter_background:
                showSelectView(-1);
                break;
            case R.id.ll_area:
                showSelectView(0);
                break;
            case R.id.ll_type:
                showSelectView(1);
                break;
            case R.id.ll_sex:
                showSelectView(2);
                break;
            case R.id.ll_aptitude:
                showSelectView(3);
                break;
            // Area options map by index minus one: option 0 ("all") gives -1, option 1 gives 0,
            // and so on up to option 4 giving 3, matching the values the filtrate methods compare.
            case R.id.tv_area_all:
                showAeraSelect(0);
                area = -1;
                getTagList();
                break;
            case R.id.tv_area_guochan:
                showAeraSelect(1);
                area = 0;
                getTagList();
                break;
            case R.id.tv_area_oumei:
                showAeraSelect(2);
                area = 1;
                getTagList();
                break;
            case R.id.tv_area_riben:
                showAeraSelect(3);
                area = 2;
                getTagList();
                break;
            case R.id.tv_area_other:
                showAeraSelect(4);
                area = 3;
                getTagList();
                break;

            // Category options use the same index-minus-one mapping as area, from -1 for "all" to
            // 3.
            case R.id.tv_type_all:
                showTypeSelect(0);
                category = -1;
                getTagList();
                break;
            case R.id.tv_type_yingshi:
                showTypeSelect(1);
                category = 0;
                getTagList();
                break;
            case R.id.tv_type_dongman:
                showTypeSelect(2);
                category = 1;
                getTagList();
                break;
            case R.id.tv_type_youxi:
                showTypeSelect(3);
                category = 2;
                getTagList();
                break;
            case R.id.tv_type_xiaoshuo:
                showTypeSelect(4);
                category = 3;
                getTagList();
                break;
            // Sex options map to "", "M", "F" and "O"; the empty string turns the role sex filter
            // off.
            case R.id.tv_sex_all:
                showSexSelect(0);
                sex = "";
                getTagList();
                break;
            case R.id.tv_sex_man:
                showSexSelect(1);
                sex = "M";
                getTagList();
                break;
            case R.id.tv_sex_woman:
                showSexSelect(2);
                sex = "F";
                getTagList();
                break;
            case R.id.tv_sex_other:
                showSexSelect(3);
                sex = "O";
                getTagList();
                break;

            // Aptitude options map to bg_type -1 to 3 by index minus one; only filtrateCpData
            // reads this value.
            case R.id.tv_aptitude_all:
                showAptitudeSelect(0);
                bg_type = -1;
                getTagList();
                break;
            case R.id.tv_aptitude_bg:
                showAptitudeSelect(1);
                bg_type = 0;
                getTagList();
                break;
            case R.id.tv_aptitude_bl:
                showAptitudeSelect(2);
                bg_type = 1;
                getTagList();
                break;
            case R.id.tv_aptitude_gl:
                showAptitudeSelect(3);
                bg_type = 2;
                getTagList();
                break;
            case R.id.tv_aptitude_other:
                showAptitudeSelect(4);
                bg_type = 3;
                getTagList();
                break;
        }
    }
}
