/*
 * Shows a role passed in the "role" extra, with four toggles for the relation codes "BG", "T", "B"
 * and "A" and labels worded for the role's sex code. setRole fills the name, avatar and labels,
 * then asks ShieldApi which codes are already shielded; showShieldSex hides those toggles and
 * writes hint text in place of their labels. The toggles add and remove codes in the shared types
 * list. The confirm button returns that list with the role id and the caller's position under
 * result code 1, and the close icon just finishes. A non-default skin changes the window
 * background, the container margins and the hint text color.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.view.BlurredView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Dialog for selecting which relation types of a role to shield
 */
public class RoleSubActivity extends BaseActivity {

    private CircleImageView icon;
    private TextView nameTxt, sureTxt;
    private TextView bgTxt, tTxt, pTxt, allTxt;
    private ToggleButton bgTb, tTb, pTb, allTb;
    private ImageView cancelImg;
    private BlurredView topCoverImg;
    private RelativeLayout bgLay;
    /**
     * Relation codes that are currently switched on, in toggle order; the confirm button returns
     * this list under the "types" extra.
     */
    ArrayList<String> types = new ArrayList<String>();

    private Role role;
    /**
     * Sex codes matched against role.getSex() in every switch here; any other value matches no
     * case and leaves the labels as the layout set them.
     */
    public static final String SEX_B = "M";
    public static final String SEX_G = "F";
    public static final String SEX_O = "O";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // For a non-default skin the window background becomes the night color drawable before the
        // layout is inflated.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.color_eaffffff_55000000_night));
            getWindow().setBackgroundDrawable(dw);
        }
        setContentView(R.layout.dialog_rolesub);
        initView();
        setupListener();
    }

    private void initView() {
        // The fullscreen flag is set only on KitKat and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // If reading the extra fails, role stays null and setRole returns at once, so no labels
        // are filled and no request is sent.
        try {
            role = getIntent().getParcelableExtra("role");
        } catch (Exception e) {
            e.printStackTrace();
        }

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
        cancelImg = (ImageView) findViewById(R.id.cancel);
        bgLay = (RelativeLayout) findViewById(R.id.bgLay);
        topCoverImg = (BlurredView) findViewById(R.id.topCoverImg);
        // Must come after the findViewById calls, because setRole writes into those views.
        setRole(role);
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            LinearLayout lay = (LinearLayout) findViewById(R.id.lay);
            if (lay != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lay.getLayoutParams();
                // dip2px turns 30dp into pixels for the device density, and that value is applied
                // to all four sides of the container.
                int margin = DisplayUtils.dip2px(30);
                layoutParams.setMargins(margin, margin, margin, margin);
                lay.setLayoutParams(layoutParams);
            }
        }
    }

    private void request() {
        ShieldApi api = new ShieldApi();
        // Only success is handled; on failure or completion nothing happens, so every toggle stays
        // visible.
        api.requestShieldRoleSex(role.getId(), new OnDataRequestListener<ArrayList<String>>() {
            @Override
            public void onRequestDataSuccess(ArrayList<String> shieldRoleSexDatas) {
                showShieldSex(shieldRoleSexDatas);
            }

            @Override
            public void onRequestDataFailed(int errCode, String desc) {

            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Each reported code hides its toggle, replaces its label with hint text chosen by the role's
     * sex, and recolors the label for a non-default skin. Example: ["T","A"] for sex "F" hides tTb
     * and allTb and sets relate_role_hint4 and relate_role_hint10. Codes other than the four are
     * skipped.
     */
    private void showShieldSex(ArrayList<String> shieldRoleSexDatas) {

        for (int i = 0; i < shieldRoleSexDatas.size(); i++) {
            String gender = shieldRoleSexDatas.get(i);
            if ("BG".equals(gender)) {
                bgTb.setVisibility(View.GONE);
                switch (role.getSex()) {
                    case SEX_B:
                        bgTxt.setText(getString(R.string.relate_role_hint1));
                        break;
                    case SEX_G:
                        bgTxt.setText(getString(R.string.relate_role_hint2));
                        break;
                    // The "BG" label is left unchanged for "O"; setRole hides bgLay for this sex.
                    case SEX_O:
                        break;
                }
                setTextColor(bgTxt);
            } else if ("T".equals(gender)) {
                tTb.setVisibility(View.GONE);
                switch (role.getSex()) {
                    case SEX_B:
                        tTxt.setText(getString(R.string.relate_role_hint3));
                        break;
                    case SEX_G:
                        tTxt.setText(getString(R.string.relate_role_hint4));
                        break;
                    case SEX_O:
                        tTxt.setText(getString(R.string.relate_role_hint5));
                        break;
                }
                setTextColor(tTxt);
            } else if ("B".equals(gender)) {
                pTb.setVisibility(View.GONE);
                switch (role.getSex()) {
                    case SEX_B:
                        pTxt.setText(getString(R.string.relate_role_hint6));
                        break;
                    case SEX_G:
                        pTxt.setText(getString(R.string.relate_role_hint7));
                        break;
                    case SEX_O:
                        pTxt.setText(getString(R.string.relate_role_hint8));
                        break;
                }
                setTextColor(pTxt);
            } else if ("A".equals(gender)) {
                allTb.setVisibility(View.GONE);
                switch (role.getSex()) {
                    case SEX_B:
                        allTxt.setText(getString(R.string.relate_role_hint9));
                        break;
                    case SEX_G:
                        allTxt.setText(getString(R.string.relate_role_hint10));
                        break;
                    case SEX_O:
                        allTxt.setText(getString(R.string.relate_role_hint11));
                        break;
                }
                setTextColor(allTxt);
            }
        }

    }

    /**
     * Recolors only under a non-default skin and ignores a null view.
     */
    private void setTextColor(TextView view) {
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            if (view != null)
                view.setTextColor(getResources().getColor(R.color.color_2e9fff_night));
        }
    }

    private void setupListener() {
        // Each toggle mirrors its on/off state into types by adding or removing its own code.
        bgTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    types.add("BG");
                } else {
                    types.remove("BG");
                }
            }
        });
        tTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    types.add("T");
                } else {
                    types.remove("T");
                }
            }
        });
        pTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    types.add("B");
                } else {
                    types.remove("B");
                }
            }
        });
        allTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    types.add("A");
                } else {
                    types.remove("A");
                }
            }
        });
        sureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the activity finishes without setResult, so the caller
                // gets no types, role id or position.
                if (types.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("types", types);
                    intent.putExtra("roleId", role.getId());
                    // The list position from the launching Intent is sent back unchanged,
                    // defaulting to 0.
                    intent.putExtra("position", getIntent().getIntExtra("position", 0));
                    setResult(1, intent);
                }
                finish();
            }
        });
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //umeng event
                MobclickAgent.onEvent(RoleSubActivity.this, "original_role_clickclose");
                LogUtil.e("MobclickAgent", "original_role_clickclose");
                finish();
            }
        });
    }

    /**
     * set role, which is used for show icon, sex, name and so on
     *
     * @param role
     */
    public void setRole(Role role) {
        // A null role is ignored, and the fields and views keep their previous state.
        if (role == null)
            return;
        this.role = role;
        // Starts the shield lookup for this role's id; showShieldSex then rewrites the labels of
        // the codes it reports.
        request();
        nameTxt.setText(role.getName());
        // An invalid URL shows the default avatar at once; a valid URL that fails to load falls
        // back to the same image through error().
        if (AppUtils.isImageUrlValid(role.getIcon()))
            Picasso.with(this).load(role.getIcon()).error(R.mipmap.default_grey_small_avater).into(icon);
        else
            icon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.default_grey_small_avater));
        // "M" and "F" show the "BG" row and set all four labels; "O" hides that row and sets only
        // the other three.
        switch (role.getSex()) {
            case SEX_B:
                bgLay.setVisibility(View.VISIBLE);
                bgTxt.setText(getString(R.string.relate_role_sex1));
                tTxt.setText(getString(R.string.relate_role_sex2));
                pTxt.setText(getString(R.string.relate_role_sex3));
                allTxt.setText(getString(R.string.relate_role_sex4));
                break;
            case SEX_G:
                bgLay.setVisibility(View.VISIBLE);
                bgTxt.setText(getString(R.string.relate_role_sex5));
                tTxt.setText(getString(R.string.relate_role_sex6));
                pTxt.setText(getString(R.string.relate_role_sex7));
                allTxt.setText(getString(R.string.relate_role_sex8));
                break;
            case SEX_O:
                tTxt.setText(getString(R.string.relate_role_sex9));
                pTxt.setText(getString(R.string.relate_role_sex10));
                allTxt.setText(getString(R.string.relate_role_sex11));
                bgLay.setVisibility(View.GONE);
                break;
        }
    }
}
