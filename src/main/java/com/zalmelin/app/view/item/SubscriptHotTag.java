/*
 * Renders one hot-list entry for a SearchTag, which may carry a cp, role, origin, tag or hint
 * section, and opens TagHomePageActivity for it when tapped. Every constructor inflates the layout
 * and looks up the views. initData must then be called to fill them and to install the click
 * listener that starts the activity. initData records the applied section's kind in fType and its
 * id in fId. The click handler reads these, the name currently shown and the log flag at tap time.
 * When log is true, a tap also sends two log requests through a lazily created LogApi.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.net.logapi.LogApi;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubscriptHotTag extends LinearLayout {
    private Context context;
    private CircleImageView iv_head;
    private CircleImageView iv_head_2;
    private TextView tv_name;
    private TextView tv_desc;
    private View layoutView;
    private LayoutInflater inflater;
    private RelativeLayout layout_cp_head;
    private CircleImageView iv_head_3;
    private RelativeLayout rl_material;
    private SearchTag tagInfo;
    private String fId;
    /**
     * Holds cp, role, origin, tag or hint once a section is applied, and selects which extra key
     * the click handler adds.
     */
    private String fType;
    private boolean log;
    private LogApi mLogApi;

    /**
     * Read when the view is tapped, not when initData runs, so it can be set before or after
     * initData.
     */
    public void setLog(boolean log) {
        this.log = log;
    }

    private Object intentTagObj;

    public SubscriptHotTag(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SubscriptHotTag(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SubscriptHotTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Also installs a click listener. The one set in initData replaces it, since a view keeps only
     * one click listener.
     */
    private void initView() {
        inflater = LayoutInflater.from(context);
        layoutView = inflater.inflate(R.layout.subscript_hot_tag, this);

        iv_head = (CircleImageView) layoutView.findViewById(R.id.iv_head);
        iv_head_2 = (CircleImageView) layoutView.findViewById(R.id.iv_head_2);
        iv_head_3 = (CircleImageView) layoutView.findViewById(R.id.iv_head_3);
        layout_cp_head = (RelativeLayout) layoutView.findViewById(R.id.layout_cp_head);

        tv_name = (TextView) layoutView.findViewById(R.id.tv_name);
        tv_desc = (TextView) layoutView.findViewById(R.id.tv_desc);
        rl_material = (RelativeLayout) layoutView.findViewById(R.id.rl_material);
        initListener();
    }

    public void initData(SearchTag tagInfo) {
        // A null tagInfo leaves the views, the stored state and the current click listener
        // unchanged.
        if (tagInfo == null) {
            return;
        }
        this.tagInfo = tagInfo;
        // The sections are checked in the order cp, role, origin, tag, hint, and a later check
        // runs even when an earlier one matched, so the last present section wins. For example,
        // with both role and tag set, fType ends as tag, fId is the tag's id, and the tag's name,
        // icon and count are shown.
        if (tagInfo.getCp() != null) {
            fType = "cp";
            SearchTag.CpBean cpBean = tagInfo.getCp();
            intentTagObj = cpBean;
            tv_name.setText(cpBean.getName());
            fId = cpBean.getId();
            // A cp shows two avatars in layout_cp_head instead of iv_head. For top and bot, each
            // side that is present loads its icon, and a missing side or an invalid URL shows the
            // grey default avatar.
            if (cpBean.getTop() != null && cpBean.getBot() != null) {
                layout_cp_head.setVisibility(VISIBLE);
                iv_head.setVisibility(GONE);
                rl_material.setVisibility(GONE);
                if (AppUtils.isImageUrlValid(cpBean.getTop().getIcon())) {
                    Picasso.with(context).load(cpBean.getTop().getIcon()).placeholder(R.mipmap.default_grey_small_avater).error(R.mipmap.default_grey_small_avater).into(iv_head_2);
                } else {
                    iv_head_2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
                if (AppUtils.isImageUrlValid(cpBean.getBot().getIcon())) {
                    Picasso.with(context).load(cpBean.getBot().getIcon()).placeholder(R.mipmap.default_grey_small_avater).error(R.mipmap.default_grey_small_avater).into(iv_head_3);
                } else {
                    iv_head_3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
            } else if (cpBean.getTop() != null && cpBean.getBot() == null) {
                layout_cp_head.setVisibility(VISIBLE);
                iv_head.setVisibility(GONE);
                rl_material.setVisibility(GONE);
                if (AppUtils.isImageUrlValid(cpBean.getTop().getIcon())) {
                    Picasso.with(context).load(cpBean.getTop().getIcon()).placeholder(R.mipmap.default_grey_small_avater).error(R.mipmap.default_grey_small_avater).into(iv_head_2);
                } else {
                    iv_head_2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }

                iv_head_3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            } else if (cpBean.getTop() == null && cpBean.getBot() != null) {
                layout_cp_head.setVisibility(VISIBLE);
                iv_head.setVisibility(GONE);
                rl_material.setVisibility(GONE);

                if (AppUtils.isImageUrlValid(cpBean.getBot().getIcon())) {
                    Picasso.with(context).load(cpBean.getBot().getIcon()).placeholder(R.mipmap.default_grey_small_avater).error(R.mipmap.default_grey_small_avater).into(iv_head_3);
                } else {
                    iv_head_3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }

                iv_head_2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            } else {

                layout_cp_head.setVisibility(VISIBLE);
                iv_head.setVisibility(GONE);
                rl_material.setVisibility(GONE);
                iv_head_2.setImageResource(R.mipmap.default_grey_small_avater);
                iv_head_3.setImageResource(R.mipmap.default_grey_small_avater);

            }
            // A tagType of 1 appends the 人刚关注 suffix to the converted count; any other value,
            // including 0, appends 字新内容. The same rule repeats for every section below.
            if (cpBean.getTagType() == 1) {
                tv_desc.setText(AppUtils.convertNum(cpBean.getTagCount()) + "人刚关注");
            } else {
                tv_desc.setText(AppUtils.convertNum(cpBean.getTagCount()) + "字新内容");
            }
        }
        if (tagInfo.getRole() != null) {
            fType = "role";
            SearchTag.RoleBean roleBean = tagInfo.getRole();
            intentTagObj = roleBean;
            fId = roleBean.getId();
            tv_name.setText(roleBean.getName());
            // The single-icon sections switch back from the cp pair to iv_head but leave
            // rl_material as it is; only the cp branch changes it.
            layout_cp_head.setVisibility(GONE);
            iv_head.setVisibility(VISIBLE);
            if (AppUtils.isImageUrlValid(roleBean.getIcon())) {
                Picasso.with(context).load(roleBean.getIcon()).placeholder(R.mipmap.default_grey_small_avater).error(R.mipmap.default_grey_small_avater).into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }
            if (roleBean.getTagType() == 1) {
                tv_desc.setText(AppUtils.convertNum(roleBean.getTagCount()) + "人刚关注");
            } else {
                tv_desc.setText(AppUtils.convertNum(roleBean.getTagCount()) + "字新内容");
            }
        }

        if (tagInfo.getOrigin() != null) {
            fType = "origin";
            SearchTag.OriginBean originBean = tagInfo.getOrigin();
            intentTagObj = originBean;
            fId = originBean.getId();
            tv_name.setText(originBean.getName());
            layout_cp_head.setVisibility(GONE);
            iv_head.setVisibility(VISIBLE);
            if (AppUtils.isImageUrlValid(originBean.getIcon())) {
                Picasso.with(context).load(originBean.getIcon()).placeholder(R.mipmap.default_grey_small_avater).error(R.mipmap.default_grey_small_avater).into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }
            if (originBean.getTagType() == 1) {
                tv_desc.setText(AppUtils.convertNum(originBean.getTagCount()) + "人刚关注");
            } else {
                tv_desc.setText(AppUtils.convertNum(originBean.getTagCount()) + "字新内容");
            }
        }
        if (tagInfo.getTag() != null) {
            fType = "tag";
            Tag tag = tagInfo.getTag();
            intentTagObj = tag;
            fId = tag.getId();
            tv_name.setText(tag.getName());
            layout_cp_head.setVisibility(GONE);
            iv_head.setVisibility(VISIBLE);
            if (AppUtils.isImageUrlValid(tag.getIcon())) {
                Picasso.with(context).load(tag.getIcon()).placeholder(R.mipmap.default_grey_small_avater).error(R.mipmap.default_grey_small_avater).into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }

            if (tag.getTagType() == 1) {
                tv_desc.setText(AppUtils.convertNum(tag.getTagCount()) + "人刚关注");
            } else {
                tv_desc.setText(AppUtils.convertNum(tag.getTagCount()) + "字新内容");
            }
        }

        if (tagInfo.getHint() != null) {
            fType = "hint";
            SearchTag.HintBean hint = tagInfo.getHint();
            intentTagObj = hint;
            fId = hint.getId();
            tv_name.setText(hint.getName());
            layout_cp_head.setVisibility(GONE);
            iv_head.setVisibility(VISIBLE);
            if (AppUtils.isImageUrlValid(hint.getIcon())) {
                Picasso.with(context).load(hint.getIcon()).placeholder(R.mipmap.default_grey_small_avater).error(R.mipmap.default_grey_small_avater).into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }

            if (hint.getTagType() == 1) {
                tv_desc.setText(AppUtils.convertNum(hint.getTagCount()) + "人刚关注");
            } else {
                tv_desc.setText(AppUtils.convertNum(hint.getTagCount()) + "字新内容");
            }
        }

        // Replaces the listener installed by initListener. It is set each time initData gets a
        // non-null tagInfo, even if every section in it was null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is sent before the fType check, so it is counted even when
                // the tap opens nothing.
                StatisticsUtil.onEvent("beijiquan_hotlist_tag_name");
                Intent intent = new Intent(context, TagHomePageActivity.class);
                // fType stays null when no section has ever been present, so such a tap starts no
                // activity and sends no log.
                if (TextUtils.isEmpty(fType)) {
                    return;
                }

                // Every type gets id, title (the name currently shown) and type. The branch adds
                // the same id under a type-specific key, and role also adds subType "all". For a
                // tag with id 42, the extras are id=42, the title, tId=42 and type=tag.
                intent.putExtra("id", fId);
                intent.putExtra("title", tv_name.getText() + "");
                if (fType.equals("cp")) {
                    intent.putExtra("cpId", fId);
                } else if (fType.equals("role")) {
                    intent.putExtra("roleId", fId);
                    intent.putExtra("subType", "all");
                } else if (fType.equals("origin")) {
                    intent.putExtra("originId", fId);
                } else if (fType.equals("tag")) {
                    intent.putExtra("tId", fId);
                } else if (fType.equals("hint")) {
                    intent.putExtra("hintId", fId);
                }
                intent.putExtra("type", fType);
                context.startActivity(intent);
                // Logging follows startActivity and happens only when setLog(true) was called; 5
                // is passed as the type.
                if (log) {
                    postNorthCircleUserLog(fId, 5);
                }
            }
        });
    }

    /**
     * Returns the id of the last section applied by initData, or null before any has been applied.
     */
    public String getfId() {
        return fId;
    }

    private void initListener() {
        try {

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tagInfo == null) {
                        return;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The LogApi is created on first use and kept for later taps. Each call sends pageNorthView
     * and then userPVLog with the same id.
     */
    public void postNorthCircleUserLog(String id, int type) {
        if (mLogApi == null)
            mLogApi=new LogApi();
        mLogApi.pageNorthView(1, id, type);
        mLogApi.userPVLog(3, id, 1);
    }
}
