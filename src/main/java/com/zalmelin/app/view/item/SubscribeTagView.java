/*
 * SubscribeTagView is a row offering a follow or subscribe action for one `NorthCircleTagInfo`.
 * The constructor inflates the layout, binds the data, then wires listeners, in that order.
 * `initData` checks the cp, single, origin, tag and hint parts in turn. Each match overwrites
 * `fType`, `fId`, `intentTagObj` and the shown name, so the last present kind wins. The follow
 * button routes on `fType`. A role first passes a shield check and then opens the role subscribe
 * screen; a tag opens the tag subscribe screen. Any other kind is subscribed directly, and success
 * is reported through the callback's `onAddTag`. Delete and row taps also go to the same callback.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.RoleSubActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.activity.TagSubActivity;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.interfac.IShieldCheckCallBack;
import com.zalmelin.app.model.NorthCircleBookCp;
import com.zalmelin.app.model.NorthCircleBookOrigin;
import com.zalmelin.app.model.NorthCircleBookRole;
import com.zalmelin.app.model.NorthCircleBookTag;
import com.zalmelin.app.model.NorthCircleHint;
import com.zalmelin.app.model.NorthCircleTagInfo;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubscribeTagView extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;
    private View layoutView;
    private CircleImageView iv_head;
    private TextView tv_signature;
    private CircleImageView iv_head_2;
    private CircleImageView iv_head_3;
    private TextView tv_name;
    private ImageView im_del;
    private TextView bt_attention;
    private LinearLayout layout_cp_head;
    private RelativeLayout rl_material;
    /**
     * `fId` and `fType` are set only by `initData` and stay null when `tagInfo` is null or has no
     * recognised part. In that case the follow button does nothing.
     */
    private String fId;
    private String fType;
    private FollowApi followApi;
    private AttentionTagsCallBack attentionTagsCallBack;
    private NorthCircleTagInfo tagInfo;
    /**
     * Holds the first element of the winning list, or the origin object, and is handed to
     * `onItemClick`. It is null when nothing matched.
     */
    private Object intentTagObj;
    /**
     * Passed on as the "position" extra to both subscribe screens.
     */
    private int position;

    /**
     * `context` must be an `Activity`: both subscribe paths cast it to start an activity for a
     * result and set transitions.
     */
    public SubscribeTagView(Context context, NorthCircleTagInfo tagInfo, AttentionTagsCallBack attentionTagsCallBack, int position) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.attentionTagsCallBack = attentionTagsCallBack;
        this.tagInfo = tagInfo;
        this.position = position;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // With a non-null root, `inflate` attaches the children and returns the root itself, so
        // `layoutView` is this view.
        layoutView = inflater.inflate(R.layout.subscribe_tag_item, this);
        iv_head = (CircleImageView) layoutView.findViewById(R.id.iv_head);
        iv_head_2 = (CircleImageView) layoutView.findViewById(R.id.iv_head_2);
        iv_head_3 = (CircleImageView) layoutView.findViewById(R.id.iv_head_3);
        tv_signature = (TextView) layoutView.findViewById(R.id.tv_signature);
        layout_cp_head = (LinearLayout) layoutView.findViewById(R.id.layout_cp_head);
        tv_name = (TextView) layoutView.findViewById(R.id.tv_name);
        im_del = (ImageView) layoutView.findViewById(R.id.im_del);
        // The follow button is looked up by id `subscribe_btn`.
        bt_attention = (TextView) layoutView.findViewById(R.id.subscribe_btn);
        rl_material = (RelativeLayout) layoutView.findViewById(R.id.rl_material);
    }

    private void initData() {
        if (tagInfo == null) {
            return;
        }
        // A cp has two icons. Which of them are non-empty picks one of four layouts, and
        // `rl_material` is hidden in all four. A non-empty icon that fails `isImageUrlValid` still
        // gets the grey default instead of a network load.
        if (tagInfo.getCp() != null && tagInfo.getCp().size() > 0) {
            fType = "cp";
            NorthCircleBookCp northCircleBookCp = tagInfo.getCp().get(0);
            intentTagObj = northCircleBookCp;
            tv_name.setText(northCircleBookCp.getName());
            fId = northCircleBookCp.getCpid();
            // Both icons present: show the two-avatar group, top icon in `iv_head_2` and bottom
            // icon in `iv_head_3`.
            if (!TextUtils.isEmpty(northCircleBookCp.getTopIcon()) && !TextUtils.isEmpty(northCircleBookCp.getBotIcon())){
                layout_cp_head.setVisibility(VISIBLE);
                iv_head.setVisibility(GONE);
                rl_material.setVisibility(GONE);

                if (AppUtils.isImageUrlValid(northCircleBookCp.getTopIcon())) {
                    Picasso.with(context).load(northCircleBookCp.getTopIcon())
                            .placeholder(R.mipmap.default_grey_small_avater)
                            .error(R.mipmap.default_grey_small_avater)
                            .into(iv_head_2);
                } else {
                    iv_head_2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }

                if (AppUtils.isImageUrlValid(northCircleBookCp.getBotIcon())) {
                    Picasso.with(context).load(northCircleBookCp.getBotIcon())
                            .placeholder(R.mipmap.default_grey_small_avater)
                            .error(R.mipmap.default_grey_small_avater)
                            .into(iv_head_3);
                } else {
                    iv_head_3.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
            }else if (!TextUtils.isEmpty(northCircleBookCp.getTopIcon()) && TextUtils.isEmpty(northCircleBookCp.getBotIcon())){
                layout_cp_head.setVisibility(GONE);
                iv_head.setVisibility(VISIBLE);
                rl_material.setVisibility(GONE);

                if (AppUtils.isImageUrlValid(northCircleBookCp.getTopIcon())) {
                    Picasso.with(context).load(northCircleBookCp.getTopIcon())
                            .placeholder(R.mipmap.default_grey_small_avater)
                            .error(R.mipmap.default_grey_small_avater)
                            .into(iv_head);
                } else {
                    iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
            }else if (TextUtils.isEmpty(northCircleBookCp.getTopIcon()) && !TextUtils.isEmpty(northCircleBookCp.getBotIcon())){
                layout_cp_head.setVisibility(GONE);
                iv_head.setVisibility(VISIBLE);
                rl_material.setVisibility(GONE);

                if (AppUtils.isImageUrlValid(northCircleBookCp.getBotIcon())) {
                    Picasso.with(context).load(northCircleBookCp.getBotIcon())
                            .placeholder(R.mipmap.default_grey_small_avater)
                            .error(R.mipmap.default_grey_small_avater)
                            .into(iv_head);
                } else {
                    iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
            }else {
                layout_cp_head.setVisibility(VISIBLE);
                iv_head.setVisibility(GONE);
                rl_material.setVisibility(GONE);
                iv_head_2.setImageResource(R.mipmap.default_grey_small_avater);
                iv_head_3.setImageResource(R.mipmap.default_grey_small_avater);
            }

        }
        // Checked after cp. With cp [A] and single [B], the row ends up as role B; the cp avatar
        // group is hidden again here, while `rl_material` stays as the cp branch left it.
        if (tagInfo.getSingle() != null && tagInfo.getSingle().size() > 0) {
            fType = "role";
            NorthCircleBookRole northCircleBookRole = tagInfo.getSingle().get(0);
            intentTagObj = northCircleBookRole;
            fId = northCircleBookRole.getRoid();
            tv_name.setText(northCircleBookRole.getName());

            layout_cp_head.setVisibility(GONE);
            iv_head.setVisibility(VISIBLE);
            if (AppUtils.isImageUrlValid(northCircleBookRole.getIcon())) {
                Picasso.with(context).load(northCircleBookRole.getIcon())
                        .placeholder(R.mipmap.default_grey_small_avater)
                        .error(R.mipmap.default_grey_small_avater)
                        .into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }
        }
        // Origin is a single object, so only null is checked, and its cover serves as the avatar.
        if (tagInfo.getOrigin() != null) {
            fType = "origin";
            NorthCircleBookOrigin northCircleBookOrigin = tagInfo.getOrigin();
            intentTagObj = northCircleBookOrigin;
            fId = northCircleBookOrigin.getOid();
            tv_name.setText(northCircleBookOrigin.getName());

            layout_cp_head.setVisibility(GONE);
            iv_head.setVisibility(VISIBLE);
            if (AppUtils.isImageUrlValid(northCircleBookOrigin.getCover())) {
                Picasso.with(context).load(northCircleBookOrigin.getCover())
                        .placeholder(R.mipmap.default_grey_small_avater)
                        .error(R.mipmap.default_grey_small_avater)
                        .into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }
        }
        // Tag overrides cp, role and origin when its list is non-empty.
        if (tagInfo.getTag() != null && tagInfo.getTag().size() > 0) {
            fType = "tag";
            NorthCircleBookTag northCircleBookTag = tagInfo.getTag().get(0);
            intentTagObj = northCircleBookTag;
            fId = northCircleBookTag.getTid();
            tv_name.setText(northCircleBookTag.getName());

            layout_cp_head.setVisibility(GONE);
            iv_head.setVisibility(VISIBLE);
            if (AppUtils.isImageUrlValid(northCircleBookTag.getIcon())) {
                Picasso.with(context).load(northCircleBookTag.getIcon())
                        .placeholder(R.mipmap.default_grey_small_avater)
                        .error(R.mipmap.default_grey_small_avater)
                        .into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }
        }
        // Hint is checked last, so it wins over every other kind present.
        if (tagInfo.getHint() != null && tagInfo.getHint().size() > 0) {
            fType = "hint";
            NorthCircleHint northCircleHint = tagInfo.getHint().get(0);
            intentTagObj = northCircleHint;
            fId = northCircleHint.getHid();
            tv_name.setText(northCircleHint.getName());

            layout_cp_head.setVisibility(GONE);
            iv_head.setVisibility(VISIBLE);
            if (AppUtils.isImageUrlValid(northCircleHint.getIcon())) {
                Picasso.with(context).load(northCircleHint.getIcon())
                        .placeholder(R.mipmap.default_grey_small_avater)
                        .error(R.mipmap.default_grey_small_avater)
                        .into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
            }
        }
    }

    private void initListener() {
        try {
            bt_attention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("beijiquan_follow_tag_followtag");
                    followTags();
                }
            });
            im_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row hides itself before the callback runs, and stays hidden even when no
                    // callback is set.
                    setVisibility(GONE);
                    if (attentionTagsCallBack != null) {
                        attentionTagsCallBack.onDeleteTag(SubscribeTagView.this);
                    }
                }
            });
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attentionTagsCallBack != null) {
                        attentionTagsCallBack.onItemClick(SubscribeTagView.this, intentTagObj);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The role and tag paths read the lists from the current `tagInfo`. `fType` and `fId`,
     * however, still come from the data bound at construction, because `setTagInfo` does not
     * rebind.
     */
    public void followTags() {
        if (fType != null) {
            if (fType.equals("role")) {
                if (tagInfo.getSingle() != null && tagInfo.getSingle().size() > 0) {
                    showSubscribeTagDialog(tagInfo.getSingle().get(0));
                }
            } else if (fType.equals("tag")) {
                if (tagInfo.getTag() != null && tagInfo.getTag().size() > 0) {
                    showSubscribeDialog((tagInfo.getTag().get(0)).getName());
                }
            } else {
                // This path covers cp, origin and hint, sending `fId` and `fType` with an empty
                // third argument.
                MySubscriptionApi api = new MySubscriptionApi();
                api.requestSubscribe(fId, fType, "", new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String data) {
                        // The success toast and `onAddTag` both run only when a callback is set.
                        if (attentionTagsCallBack != null) {
                            CommonTools.showToast(context, context.getString(R.string.notice_subscribe_favorite_role_success), true);
                            attentionTagsCallBack.onAddTag(SubscribeTagView.this);
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorMsg) {
                        // The server's error message is shown as it arrives.
                        CommonTools.showToast(context, errorMsg, false);
                    }

                    @Override
                    public void done() {
                    }
                });
            }
        }

        if (TagHomePageActivity.title != null) {
            if (TagHomePageActivity.title.contains("全部")) {
            }
        }
    }

    /**
     * The role screen opens only from `noShielding`; this call site handles no other outcome. The
     * `Role` passed on carries the tag's id, name, sex and icon, and the screen is started with
     * request code 1011 and fade transitions.
     */
    private void showSubscribeTagDialog(NorthCircleBookRole tag) {
        if (tag == null) {
            return;
        }
        ShieldApi request = new ShieldApi();
        request.requestShieldRoleSex(tag.getRoid(), new IShieldCheckCallBack() {
            @Override
            public void noShielding() {
                Role role = new Role();
                role.setId(tag.getRoid());
                role.setName(tag.getName());
                role.setSex(tag.getSex());
                role.setIcon(tag.getIcon());

                Intent intent = new Intent(context, RoleSubActivity.class);
                intent.putExtra("role", role);
                intent.putExtra("position", position);
                ((Activity) context).startActivityForResult(intent, 1011);
                ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    /**
     * An empty tag name means no screen opens. Otherwise `TagSubActivity` starts with request code
     * 1012, carrying name, fid, fType and position.
     */
    private void showSubscribeDialog(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Intent intent = new Intent(context, TagSubActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("fid", fId);
        intent.putExtra("fType", fType);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 1012);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * This overloads `setOnClickListener` by parameter type and registers no `View` listener. It
     * only replaces the callback that the delete, row-click and subscribe-success paths call.
     */
    public void setOnClickListener(AttentionTagsCallBack callBack) {
        this.attentionTagsCallBack = callBack;

    }

    /**
     * Receives the row's results: a completed direct subscribe, a delete tap, and a row tap with
     * the bound model object.
     */
    public interface AttentionTagsCallBack {
        void onAddTag(SubscribeTagView view);

        void onDeleteTag(SubscribeTagView view);

        void onItemClick(SubscribeTagView view, Object object);
    }

    public NorthCircleTagInfo getTagInfo() {
        return tagInfo;
    }

    /**
     * Stores the new info without calling `initData`, so the shown name, icons and `fType`/`fId`
     * stay as first bound.
     */
    public void setTagInfo(NorthCircleTagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }
}
