/*
 * Shows the shield options the server offers for one book and sends the ones the user picks back
 * as a shield request. requestShieldData fetches a list of NorthCircleShield beans, and initData
 * turns each non-null field of each bean into one checkable row. Checking a row adds a
 * WaitShieldTagInfo entry; the role, cp, origin, hint and tag entries all point at shared per-type
 * lists. Checking a role row also opens a sub-option panel whose toggles edit that role's
 * sub_detail codes. The confirm button turns the pending entries into JSON strings for
 * requestShield, which closes the screen with RESULT_OK on success.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.NorthCircleShield;
import com.zalmelin.app.bean.TagCp;
import com.zalmelin.app.bean.TagHint;
import com.zalmelin.app.bean.TagOrigin;
import com.zalmelin.app.bean.TagRole;
import com.zalmelin.app.bean.TagTag;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.model.WaitShieldTagInfo;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.LogUtils;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.zcw.togglebutton.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NorthCircleShieldActivity extends BaseActivity {

    private TextView confirm;//确定
    /**
     * Row container; initData empties it and adds one row per shield option.
     */
    private LinearLayout layout_content;
    /**
     * Role sub-option panel. setRole shows it; tapping it or sureTxt hides it.
     */
    private RelativeLayout layout_relate_sub,layout_normal;
    private CircleImageView icon;
    private TextView nameTxt,sureTxt,bgTxt,tTxt,pTxt,allTxt;
    /**
     * Each toggle maps to one sub_detail code of the current role: bgTb to "BG", tTb to "T", pTb
     * to "B", allTb to "A".
     */
    private ToggleButton allTb,bgTb,tTb,pTb;
    private RelativeLayout bgLay,tLay,pLay;
    /**
     * Role shown in the sub-option panel, set only through setRole; the toggle listeners
     * dereference it.
     */
    private TagRole role;
    /**
     * Book id read from the "bookId" intent extra and passed to the shield data request.
     */
    private String bid;
    /**
     * Pending selections in check order. A list-type row adds a new entry on every check, and each
     * entry holds the same shared list below. User and book rows hold their single value.
     */
    private List<WaitShieldTagInfo> waitShieldTagInfos = new ArrayList<>();

    /**
     * Shared selection lists, one per list type. Rows add to them on check and remove from them on
     * uncheck, so they always hold the current picks.
     */
    private List<TagRole> shieldRoles = new ArrayList<>();
    private List<TagOrigin> shieldOrigins = new ArrayList<>();
    private List<TagHint> shieldHints = new ArrayList<>();
    private List<TagCp> shieldCps = new ArrayList<>();
    private List<TagTag> shieldTags = new ArrayList<>();

    /**
     * Compared with role.getSex() in setRole's switch to pick the sub-option labels.
     */
    public static final String SEX_G = "F";
    public static final String SEX_B = "M";
    public static final String SEX_O = "O";


    // 返回列表里面选中的类型
    private List<String> types = new ArrayList<>();

    /**
     * view_no_data is the empty-result view; tag_empty is the network error view driven by
     * showNotConnectNet.
     */
    private RelativeLayout view_no_data,tag_empty;
    private TextView tv_no_data;
    private Button reset;
    private TextView errorHint;

    /**
     * Beans from the last successful load; replaced as a whole on each load before initData
     * rebuilds the rows.
     */
    private List<NorthCircleShield> dataList = new ArrayList<>();
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_north_circle_shield);
        confirm = (TextView) findViewById(R.id.confirm);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        layout_relate_sub = (RelativeLayout) findViewById(R.id.layout_relate_sub);
        layout_normal = (RelativeLayout) findViewById(R.id.layout_normal);
        icon = (CircleImageView) findViewById(R.id.imageView);
        nameTxt = (TextView) findViewById(R.id.name);
        sureTxt = (TextView) findViewById(R.id.sure);
        bgTxt = (TextView) findViewById(R.id.bgTxt);
        tTxt = (TextView) findViewById(R.id.tTxt);
        pTxt = (TextView) findViewById(R.id.pTxt);
        allTxt = (TextView) findViewById(R.id.allTxt);
        bgTb = (ToggleButton) findViewById(R.id.bgTb);
        tTb = (ToggleButton) findViewById(R.id.tTb);
        pTb = (ToggleButton) findViewById(R.id.pTb);
        allTb = (ToggleButton) findViewById(R.id.allTb);
        bgLay = (RelativeLayout) findViewById(R.id.bgLay);
        tLay = (RelativeLayout) findViewById(R.id.tLay);
        pLay = (RelativeLayout) findViewById(R.id.pLay);
        view_no_data = (RelativeLayout) findViewById(R.id.view_no_data);
        tv_no_data = (TextView) view_no_data.findViewById(R.id.tv_no_data);
        // 异常显示
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        errorHint = (TextView)findViewById(R.id.hint);
        reset = (Button) findViewById(R.id.reset);
        // Retry button on the error view; it reruns the whole data request.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShieldData();
            }
        });
        tv_no_data.setText("没有可屏蔽的项");
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registers the role toggle and sureTxt listeners. They only touch role once setRole has
        // run.
        setListener();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A string stays null when no entry of that type was ever added.
                String roleJson = null;
                String cpJson = null;
                String originJson = null;
                String bookJson = null;
                String tagJson = null;
                String userJson = null;
                String hintJson = null;


                // Later entries overwrite earlier ones. For list types this is harmless, since
                // every entry holds the same shared list. For user and book only the last checked
                // one is sent: checking user A and then user B leaves userJson built from B.
                for (int i = 0; i < waitShieldTagInfos.size(); i++) {
                    if (waitShieldTagInfos.get(i).getType().equals("role")) {
                        roleJson = new Gson().toJson(waitShieldTagInfos.get(i).getRole());
                    } else if (waitShieldTagInfos.get(i).getType().equals("cp")) {
                        cpJson = new Gson().toJson(waitShieldTagInfos.get(i).getCp());
                    } else if (waitShieldTagInfos.get(i).getType().equals("origin")) {
                        originJson = new Gson().toJson(waitShieldTagInfos.get(i).getOrigin());
                    } else if (waitShieldTagInfos.get(i).getType().equals("user")) {
                        userJson = new Gson().toJson(waitShieldTagInfos.get(i).getUserId());
                    } else if (waitShieldTagInfos.get(i).getType().equals("book")) {
                        bookJson = new Gson().toJson(waitShieldTagInfos.get(i).getBookId());
                    } else if (waitShieldTagInfos.get(i).getType().equals("tag")) {
                        tagJson = new Gson().toJson(waitShieldTagInfos.get(i).getTag());
                    } else if (waitShieldTagInfos.get(i).getType().equals("hint")) {
                        hintJson = new Gson().toJson(waitShieldTagInfos.get(i).getHints());
                    }
                }

                // 只有存在非空的屏蔽项时才提交
                if(((originJson!=null && (TextUtils.isEmpty(originJson) || !originJson.equals("[]")))) || ((hintJson!=null && (TextUtils.isEmpty(hintJson)|| !hintJson.equals("[]")))) ||(( tagJson!=null && (TextUtils.isEmpty(tagJson) || !tagJson.equals("[]") ))) || ((cpJson!=null && (TextUtils.isEmpty(cpJson) || !cpJson.equals("[]")))) || ((roleJson!=null && (TextUtils.isEmpty(roleJson)  || !roleJson.equals("[]")))) || ( userJson!=null ) ||(bookJson!=null)){
                    // Arguments are passed in the order requestShield declares, with cp first and
                    // role second.
                    requestShield(cpJson,roleJson, originJson,userJson, bookJson, tagJson,hintJson);
                }
            }
        });

        // Hides the panel. Toggle changes have already been written into role by then.
        layout_relate_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_relate_sub.setVisibility(View.GONE);
            }
        });
        // Null when the extra is absent; it is passed to the request unchanged.
        bid = getIntent().getStringExtra("bookId");
        requestShieldData();
    }

    /**
     * Posts the built JSON strings; any of them may be null for a type that was never picked.
     */
    private void requestShield(String cpJson,String roleJson, String originJson,String userJson, String bookJson, String tagJson,String hintJson) {
        showLoadingDialog();
        new ShieldApi().requestAddTagShield(cpJson,roleJson,originJson,userJson,bookJson,tagJson,hintJson,new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean hasData, ResponseResult data) {
                CommonTools.showToast(NorthCircleShieldActivity.this, "设置成功", true);
                // Waits one second so the toast stays visible, then returns RESULT_OK to the
                // caller and closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                },1000);
                LogUtils.e("SHIELD","避雷成功data :" + data.getData());
            }

            @Override
            public void done() {
                // Runs for both success and failure, so the loading dialog always closes.
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int state, String message) {
                // On failure the activity stays open, and the selections stay as they were for
                // another confirm.
                CommonTools.showToast(NorthCircleShieldActivity.this, message, false);
            }
        });

    }

    /**
     * The four toggle handlers differ only in their code. Each edits the sub_detail list of the
     * role object held in role.
     */
    private void setListener() {
        bgTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Assumes setRole has run, so role is non-null. A null or empty sub_detail is
                // replaced with a fresh ArrayList before adding.
                if(role.getSub_detail() == null || role.getSub_detail().size() <= 0){
                    role.setSub_detail(new ArrayList<String>());
                }
                if(on){
                    // Repeated "on" events add the code again; remove deletes only one occurrence.
                    role.getSub_detail().add("BG");
                }else {
                    role.getSub_detail().remove("BG");
                }

            }
        });
        tTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(role.getSub_detail() == null || role.getSub_detail().size() <= 0){
                    role.setSub_detail(new ArrayList<String>());
                }
                if(on){
                    // "T" is the code setRole reads back to turn tTb on.
                    role.getSub_detail().add("T");
                }else {
                    role.getSub_detail().remove("T");
                }
            }
        });
        pTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(role.getSub_detail() == null || role.getSub_detail().size() <= 0){
                    role.setSub_detail(new ArrayList<String>());
                }
                if(on){
                    // pTb writes "B", not "P"; setRole matches "B" when restoring pTb.
                    role.getSub_detail().add("B");
                }else {
                    role.getSub_detail().remove("B");
                }
            }
        });

        allTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(role.getSub_detail() == null || role.getSub_detail().size() <= 0){
                    role.setSub_detail(new ArrayList<String>());
                }
                if(on){
                    // "A" is the code for allTb; setRole turns allTb on when it finds "A".
                    role.getSub_detail().add("A");
                }else {
                    role.getSub_detail().remove("A");
                }
            }
        });

        // Writes the edited role back into the pending role entries. An item whose id matches
        // role's id is removed and role is appended.
        sureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < waitShieldTagInfos.size(); i++) {
                    // Every "role" entry holds shieldRoles, so the same list is visited once per
                    // role entry.
                    if (waitShieldTagInfos.get(i).getType().equals("role")) {
                        List<TagRole> role = waitShieldTagInfos.get(i).getRole();
                        for (int j = 0; j < role.size(); j++) {
                            if (role.get(j).getId().equals(NorthCircleShieldActivity.this.role.getId())) {
                                waitShieldTagInfos.get(i).getRole().remove(j);
                                waitShieldTagInfos.get(i).getRole().add(NorthCircleShieldActivity.this.role);
                            }
                        }
                    }
                }

                layout_relate_sub.setVisibility(View.GONE);
            }
        });
    }

    /**
     * For each bean, a row is made for each non-null field in this order: book, role, cp, tag,
     * origin, hint, user. One bean can therefore produce up to seven rows.
     */
    public void initData(){
        layout_content.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            NorthCircleShield bean = dataList.get(i);
            createBookItem(bean);
            CreateRoleItem(bean);
            CreateCpItem(bean);
            CreateTagItem(bean);
            CreateOriginItem(bean);
            CreateHintItem(bean);
            CreateUserItem(bean);

        }

    }
    /**
     * The row's view tag records its state: null means never tapped, and "check" or "unCheck"
     * record the last tap. Every row builder uses the same scheme.
     */
    public void CreateTagItem(final NorthCircleShield data){
        if(data.getTag() != null){
            final View layoutView = LayoutInflater.from(this).inflate(R.layout.item_north_circle_shield,null);
            SkinManager.with(layoutView).applySkin(true);
            final TextView name = (TextView) layoutView.findViewById(R.id.check_name);
            final ImageView check_view = (ImageView) layoutView.findViewById(R.id.check_view);

            // Example: a tag of type "3" named X gives "屏蔽风格标签 X 相关作品".
            name.setText("屏蔽"+getTagName(data)+"标签 " + data.getTag().getName()+" 相关作品");
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anything other than "check", including the untouched null state, counts as
                    // unchecked, so this tap checks.
                    if(layoutView.getTag() == null || !layoutView.getTag().toString().equals("check")){
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
                        layoutView.setTag("check");
                        check_view.setImageResource(getSKinImage(true));
                        shieldTags.add(data.getTag());
                        // The tag sits in the sixth slot and the shared shieldTags list goes with
                        // it.
                        waitShieldTagInfos.add(new WaitShieldTagInfo("tag", null, null, null, null, shieldTags,null,null));
                    }else {
                        layoutView.setTag("unCheck");
                        check_view.setImageResource(getSKinImage(false));
                        // Only the shared list shrinks; the pending entry stays. If the list ends
                        // up empty it serializes to "[]", and confirm ignores that type.
                        shieldTags.remove(data.getTag());
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_707376).applySkin(true);
                    }
                }
            });
            layout_content.addView(layoutView);
        }
    }

    /**
     * 标签类型（1=性向 2=类型 3=风格 4=时代 5=题材 6=口味 7=情节）
     * @param data
     * @return
     */
    public String getTagName(NorthCircleShield data) {
        String name = "";
        // getType must be a numeric string, because Integer.parseInt throws NumberFormatException
        // otherwise.
        switch (Integer.parseInt(data.getTag().getType())) {
            case 1:
                name = "性向";
                break;
            case 2:
                name = "类型";
                break;
            case 3:
                name = "风格";
                break;
            case 4:
                name = "时代";
                break;
            case 5:
                name = "题材";
                break;
            case 6:
                name = "口味";
                break;
            case 7:
                name = "情节";
                break;
            // Unknown types give "", so the row text reads without a category word.
            default:
                break;
        }
        return name;
    }

    /**
     * Builds the row for blocking one user's works. User rows keep no shared list; each check adds
     * one entry holding the user value.
     */
    public void CreateUserItem(final NorthCircleShield data){
        if(data.getUser() != null){
            final View layoutView = LayoutInflater.from(this).inflate(R.layout.item_north_circle_shield,null);
            SkinManager.with(layoutView).applySkin(true);
            final TextView name = (TextView) layoutView.findViewById(R.id.check_name);
            final ImageView check_view = (ImageView) layoutView.findViewById(R.id.check_view);

            name.setText("屏蔽用户 " + data.getUser().getNickname()+" 的作品");
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(layoutView.getTag() == null || !layoutView.getTag().toString().equals("check")){
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
                        layoutView.setTag("check");
                        check_view.setImageResource(getSKinImage(true));
                        // The user value goes in the eighth slot; confirm reads it back through
                        // getUserId.
                        waitShieldTagInfos.add(new WaitShieldTagInfo("user", null, null, null, null, null,null,data.getUser()));
                    }else {
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_707376).applySkin(true);
                        layoutView.setTag("unCheck");
                        check_view.setImageResource(getSKinImage(false));
                        // Unchecking drops this user's pending "user" entries instead of emptying a
                        // list. User and book are single values with no shared list behind them.
                        for (int i = waitShieldTagInfos.size() - 1; i >= 0; i--) {
                            // The loop walks backwards so that removing an item does not shift the
                            // items still to be checked.
                            if(waitShieldTagInfos.get(i).getType().equals("user") && data.getUser().equals(waitShieldTagInfos.get(i).getUserId())){
                                waitShieldTagInfos.remove(i);
                            }
                        }
                    }
                }
            });
            layout_content.addView(layoutView);
        }
    }

    /**
     * Same flow as the tag row, with origins going into shieldOrigins.
     */
    public void CreateOriginItem(final NorthCircleShield data){
        if(data.getOrigin() != null){
            final View layoutView = LayoutInflater.from(this).inflate(R.layout.item_north_circle_shield,null);
            SkinManager.with(layoutView).applySkin(true);
            final TextView name = (TextView) layoutView.findViewById(R.id.check_name);
            final ImageView check_view = (ImageView) layoutView.findViewById(R.id.check_view);

            name.setText("屏蔽原作标签 " + data.getOrigin().getName()+" 相关作品");
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(layoutView.getTag() == null || !layoutView.getTag().toString().equals("check")){
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
                        layoutView.setTag("check");
                        check_view.setImageResource(getSKinImage(true));
                        shieldOrigins.add(data.getOrigin());
                        // The shared origin list goes in the third slot.
                        waitShieldTagInfos.add(new WaitShieldTagInfo("origin", null, shieldOrigins, null, null, null,null,null));
                    }else {
                        layoutView.setTag("unCheck");
                        check_view.setImageResource(getSKinImage(false));
                        shieldOrigins.remove(data.getOrigin());
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_707376).applySkin(true);
                    }
                }
            });
            layout_content.addView(layoutView);
        }
    }
    /**
     * Same flow as the tag row, with hints going into shieldHints.
     */
    public void CreateHintItem(final NorthCircleShield data){
        if(data.getHint() != null){
            final View layoutView = LayoutInflater.from(this).inflate(R.layout.item_north_circle_shield,null);
            SkinManager.with(layoutView).applySkin(true);
            final TextView name = (TextView) layoutView.findViewById(R.id.check_name);
            final ImageView check_view = (ImageView) layoutView.findViewById(R.id.check_view);

            name.setText("屏蔽线索词标签 " + data.getHint().getName()+" 相关作品");
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(layoutView.getTag() == null || !layoutView.getTag().toString().equals("check")){
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
                        layoutView.setTag("check");
                        check_view.setImageResource(getSKinImage(true));
                        shieldHints.add(data.getHint());
                        // The shared hint list goes in the second slot.
                        waitShieldTagInfos.add(new WaitShieldTagInfo("hint", shieldHints, null, null, null, null,null,null));
                    }else {
                        layoutView.setTag("unCheck");
                        check_view.setImageResource(getSKinImage(false));
                        shieldHints.remove(data.getHint());
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_707376).applySkin(true);
                    }
                }
            });
            layout_content.addView(layoutView);
        }
    }
    /**
     * Same flow as the tag row, with CPs going into shieldCps.
     */
    public void CreateCpItem(final NorthCircleShield data){
        if(data.getCp() != null){
            final View layoutView = LayoutInflater.from(this).inflate(R.layout.item_north_circle_shield,null);
            SkinManager.with(layoutView).applySkin(true);
            final TextView name = (TextView) layoutView.findViewById(R.id.check_name);
            final ImageView check_view = (ImageView) layoutView.findViewById(R.id.check_view);

            name.setText("屏蔽CP标签 " + data.getCp().getName()+" 相关作品");
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(layoutView.getTag() == null || !layoutView.getTag().toString().equals("check")){
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
                        layoutView.setTag("check");
                        check_view.setImageResource(getSKinImage(true));
                        shieldCps.add(data.getCp());
                        // The shared CP list goes in the fourth slot.
                        waitShieldTagInfos.add(new WaitShieldTagInfo("cp", null, null, shieldCps, null, null, null,null));
                    }else {
                        layoutView.setTag("unCheck");
                        check_view.setImageResource(getSKinImage(false));
                        shieldCps.remove(data.getCp());
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_707376).applySkin(true);
                    }
                }
            });
            layout_content.addView(layoutView);
        }
    }

    /**
     * Same flow as the tag row. Checking a role also opens the sub-option panel for it.
     */
    public void CreateRoleItem(final NorthCircleShield data){
        if(data.getRole() != null){
            final View layoutView = LayoutInflater.from(this).inflate(R.layout.item_north_circle_shield,null);
            SkinManager.with(layoutView).applySkin(true);
            final TextView name = (TextView) layoutView.findViewById(R.id.check_name);
            final ImageView check_view = (ImageView) layoutView.findViewById(R.id.check_view);

            name.setText("屏蔽角色标签 " + data.getRole().getName()+" 相关作品");
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(layoutView.getTag() == null || !layoutView.getTag().toString().equals("check")){
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
                        // Called before the role is recorded, so the panel shows this role's
                        // existing sub_detail codes.
                        setRole(data.getRole());
                        layoutView.setTag("check");
                        check_view.setImageResource(getSKinImage(true));
                        shieldRoles.add(data.getRole());
                        // The shared role list goes in the fifth slot.
                        waitShieldTagInfos.add(new WaitShieldTagInfo("role", null, null, null, shieldRoles, null,null,null));
                    }else {
                        layoutView.setTag("unCheck");
                        check_view.setImageResource(getSKinImage(false));
                        // Unchecking does not close the panel or reset role.
                        shieldRoles.remove(data.getRole());
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_707376).applySkin(true);
                    }
                }
            });
            layout_content.addView(layoutView);
        }
    }

    /**
     * Book row; works like the user row, holding one value per entry.
     */
    public void createBookItem(final NorthCircleShield data){
        if(data.getBook() != null){
            final View layoutView = LayoutInflater.from(this).inflate(R.layout.item_north_circle_shield,null);
            SkinManager.with(layoutView).applySkin(true);
            final TextView name = (TextView) layoutView.findViewById(R.id.check_name);
            final ImageView check_view = (ImageView) layoutView.findViewById(R.id.check_view);

            name.setText("屏蔽作品 " + data.getBook().getName());
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(layoutView.getTag() == null || !layoutView.getTag().toString().equals("check")){
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
                        layoutView.setTag("check");
                        check_view.setImageResource(getSKinImage(true));
                        // The book value goes in the seventh slot; confirm reads it back through
                        // getBookId.
                        waitShieldTagInfos.add(new WaitShieldTagInfo("book", null, null, null, null, null,data.getBook(),null));
                    }else {
                        SkinManager.with(name).addViewAttrs("textColor", R.color.color_3A3D40_707376).applySkin(true);
                        layoutView.setTag("unCheck");
                        check_view.setImageResource(getSKinImage(false));
                        // Mirrors the user row: unchecking drops this book's pending "book" entries,
                        // since the book is held as one value.
                        for (int i = waitShieldTagInfos.size() - 1; i >= 0; i--) {
                            if(waitShieldTagInfos.get(i).getType().equals("book") && data.getBook().equals(waitShieldTagInfos.get(i).getBookId())){
                                waitShieldTagInfos.remove(i);
                            }
                        }
                    }
                }
            });
            layout_content.addView(layoutView);
        }
    }

    /**
     * Loads the options for bid and rebuilds the rows.
     */
    private void requestShieldData() {
        showLoadingDialog();
        new MySubscriptionApi().requestShieldData(bid,new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean hasData, ListResponseResult data) {
                // Any reply hides the network error view left by an earlier failure.
                showNotConnectNet(false,"");
                try {
                    // The payload is turned back into a string and parsed as a JSON array of
                    // NorthCircleShield.
                    List<NorthCircleShield> shields = new Gson().fromJson(data.getData().toString(),new TypeToken<List<NorthCircleShield>>() {}.getType());
                    // An empty or null list shows the no-data view and keeps the old rows.
                    if(shields != null && shields.size() > 0){
                        view_no_data.setVisibility(View.GONE);

                        dataList.clear();
                        dataList.addAll(shields);
                        initData();
                    }else {
                        showNoDataView();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int state, String message) {
                dismissLoadingDialog();
                // State 9999 shows the network error view with the message. Every other failure
                // shows the no-data view.
                if (state == 9999) {
                    showNotConnectNet(true,message);
                } else {
                    showNoDataView();
                }
                // Both failure branches also show the message as a toast.
                CommonTools.showToast(NorthCircleShieldActivity.this, message, false);
            }
        });

    }
    /**
     * Also hides the normal layout, not just the rows.
     */
    private void showNoDataView(){
        view_no_data.setVisibility(View.VISIBLE);
        layout_normal.setVisibility(View.GONE);
    }

    /**
     * Shows the network error view with the message, or hides it. It does nothing if the view is
     * absent from the layout.
     */
    private void showNotConnectNet(boolean isNotConnectNet, String msg) {
        if(tag_empty == null) return;
        if(isNotConnectNet) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            if(errorHint != null){
                // The message is put into a formatted string resource.
                errorHint.setText(getString(R.string.base_service_error_hint,msg));
            }
        }else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes role the panel's current role, fills the panel from its fields and shows it.
     */
    public void setRole(TagRole role) {
        // A null role leaves the panel closed and keeps the previous role.
        if(role == null){
            return;
        }
        this.role = role;
        nameTxt.setText(role.getName());
        // The default avatar is shown when the URL is rejected, and Picasso also uses it when
        // loading fails.
        if(AppUtils.isImageUrlValid(role.getIcon())){
            Picasso.with(this)
                    .load(role.getIcon())
                    .error(R.mipmap.default_grey_small_avater)
                    .into(icon);
        }else {
            icon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.default_grey_small_avater));
        }

        // With a non-default skin, 30 dp margins are set on the panel's inner layout.
        if(!SkinChangeHelper.getInstance().isDefaultSkin()){
            LinearLayout view = (LinearLayout)findViewById(R.id.lay);
            if(view != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                int margin = DisplayUtils.dip2px(30f);
                lp.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(lp);
            }
        }

        // All three rows are shown again first, because an earlier "O" role may have hidden bgLay.
        pLay.setVisibility(View.VISIBLE);
        bgLay.setVisibility(View.VISIBLE);
        tLay.setVisibility(View.VISIBLE);
        // getSex must be non-null; a switch on a null String throws NullPointerException.
        switch (role.getSex()){
            case SEX_B:
                bgTxt.setText(getString(R.string.relate_role_sex1));
                tTxt.setText(getString(R.string.relate_role_sex2));
                pTxt.setText(getString(R.string.relate_role_sex3));
                allTxt.setText(getString(R.string.relate_role_sex4));
                break;
            case SEX_G:
                bgTxt.setText(getString(R.string.relate_role_sex5));
                tTxt.setText(getString(R.string.relate_role_sex6));
                pTxt.setText(getString(R.string.relate_role_sex7));
                allTxt.setText(getString(R.string.relate_role_sex8));
                break;
            // Only three labels apply here, so the BG row is hidden and bgTxt keeps its old text.
            case SEX_O:
                tTxt.setText(getString(R.string.relate_role_sex9));
                pTxt.setText(getString(R.string.relate_role_sex10));
                allTxt.setText(getString(R.string.relate_role_sex11));
                bgLay.setVisibility(View.GONE);
                break;
            // Any other sex value leaves the labels set by the previous role.
            default:
                break;

        }
        tTb.setVisibility(View.VISIBLE);
        pTb.setVisibility(View.VISIBLE);
        bgTb.setVisibility(View.VISIBLE);
        allTb.setVisibility(View.VISIBLE);

        bgTxt.setTextColor(getResources().getColor(R.color.black_3a3d40));
        tTxt.setTextColor(getResources().getColor(R.color.black_3a3d40));
        pTxt.setTextColor(getResources().getColor(R.color.black_3a3d40));
        allTxt.setTextColor(getResources().getColor(R.color.black_3a3d40));

        layout_relate_sub.setVisibility(View.VISIBLE);

        // types is the same list object as the role's sub_detail, not a copy.
        types = role.getSub_detail();

        // Every toggle is reset before the role's codes are read back. Example: sub_detail
        // ["T","A"] leaves tTb and allTb on and the other two off.
        bgTb.setToggleOff();
        tTb.setToggleOff();
        pTb.setToggleOff();
        allTb.setToggleOff();

        if(types != null){
            for (int i = 0; i < types.size(); i++) {
                if(types.get(i).equals("BG")){
                    bgTb.setToggleOn();
                }
                if(types.get(i).equals("T")){
                    tTb.setToggleOn();
                }
                if(types.get(i).equals("B")){
                    pTb.setToggleOn();
                }
                if(types.get(i).equals("A")){
                    allTb.setToggleOn();
                }
            }
        }
    }
    /**
     * Picks the check or uncheck icon for the current skin: the default icons under the default
     * skin, the alternate icons otherwise.
     */
    private int getSKinImage(boolean checked) {
        if (checked) {
            return SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_check_34 : R.mipmap.ico_booklist_select_16_dark_32;
        }
        return SkinChangeHelper.getInstance().isDefaultSkin() ? R.mipmap.icon_uncheck_34 : R.mipmap.icon_uncheck_34_night;
    }

}
