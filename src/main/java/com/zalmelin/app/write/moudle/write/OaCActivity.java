/*
 * Screen where the user builds a book's tag set: one origin, then CP pairs, single roles, hints,
 * and the two on/off tags for all members and crossover. Each add or delete method changes a row
 * in its section's list and the shared book model together, and keeps tagNum (the running tag
 * count) in step so the click handlers can cap it at six. Data arrives through OldWriteApi
 * callbacks: the user's origins load first, any book passed in as oBook is replayed into the form,
 * and choosing an origin loads the CPs, roles and hints already used with it. Picks made in child
 * activities come back through onActivityResult, and finish returns the book with result code 104
 * once at least two tags are set.
 */
package com.zalmelin.app.write.moudle.write;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.write.widget.FastBlur;
import com.zalmelin.app.write.widget.FlowViewLay;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍设定
 */
public class OaCActivity extends BaseActivity implements View.OnClickListener {
    private TextView finish;
    private ImageView back;
    private ScrollView scrollView;
    private LinearLayout mainlay;
    private ImageView originDown;
    private FlowViewLay originFlowlay;
    private LinearLayout originAddLay;
    private LinearLayout originDelLay;
    private LinearLayout originOldLay;
    private RelativeLayout originTitle;
    private LinearLayout CPlay;
    private ImageView CPDown;
    private FlowViewLay CPFlowlay;
    private RelativeLayout CPAddLay;
    private LinearLayout CPDelLay;
    private LinearLayout CPOldLay;
    private RelativeLayout CPTitle;
    private ImageView singleDown;
    private FlowViewLay singleFlowlay;
    private RelativeLayout singleAddLay;
    private LinearLayout singleDelLay;
    private LinearLayout singleOldLay;
    private RelativeLayout singleTitle;
    private RelativeLayout allAddLay;
    private LinearLayout allDelLay;
    private RelativeLayout allTitle;
    private RelativeLayout crossoverAddLay;
    private LinearLayout crossoverDelLay;
    private RelativeLayout crossoverTitle;
    private RelativeLayout hintsAddLay;
    private LinearLayout hintsDelLay;
    private ImageView hintsDown;
    private FlowViewLay hintsFlowlay;
    private LinearLayout hintsOldLay;
    private RelativeLayout hintsTitle;

    private ImageView originTip;
    private ImageView singleTip;
    private ImageView cpTip;
    private RelativeLayout tipLay;
    private TextView tip1;
    private TextView tip2;
    private ImageView tipcancel;
    /**
     * The origin most recently chosen through addOriginItem. showOtherTags and the CP, single and
     * hints launchers read its id, so these depend on an origin having been added first.
     */
    private OriginBook originBook;
    private LayoutInflater layoutInflater;
    private View CPCover;
    private View singleCover;
    private View allCover;
    private View crossoverCover;
    private View hintsCover;
    /**
     * Book passed in under the "oBook" extra. When present, its origin, CPs, singles, flags and
     * hints are replayed into the form; null means the form starts empty.
     */
    private OldBook oBook;
    OldWriteApi writeApi = new OldWriteApi();

    /**
     * Request codes for the child pickers. onActivityResult switches on the result code, and its
     * cases use the same numbers 1 to 4 for origin, single, CP and hints.
     */
    public static final int ORIGIN_CODE = 1;
    public static final int SINGLE_CODE = 2;
    public static final int CP_CODE = 3;
    public static final int HINTS_CODE = 4;

    /**
     * Model that is filled in as tags are added and emptied as they are removed; finish hands this
     * object back to the caller under the "book" extra.
     */
    private OldBook book = new OldBook();
    /**
     * Count of tags now shown, across the origin and every section. Each add method increments it
     * and each single delete decrements it. Removing the origin resets it to 0 because all other
     * tags are cleared too. For example, origin plus one CP gives 2, which is the least finish
     * accepts, and 6 blocks further adds.
     */
    private int tagNum = 0;

    private ExplosionField mExplosionField;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oa_c);
        // The explosion field is attached before any views are built because the first-run guide
        // overlay hands its views to it when dismissed.
        mExplosionField = ExplosionField.attach2Window(this);
        // The inflater is stored before initData, because addOriginItem and the other add methods
        // inflate their rows from it.
        layoutInflater = getLayoutInflater();

        // oBook must be read before initData, since initOldData runs from the origin-list callback
        // and replays this book.
        oBook = getIntent().getParcelableExtra("oBook");
        initView();
        initData();

        // The guide overlay is shown only while the EDIT_CP guide flag is true; the flag is set to
        // false right after, so the overlay appears once.
        if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.EDIT_CP)) {
            View content = findViewById(R.id.toplay);
            // Goes two levels up from the toplay view to find the container. The overlay is added
            // only if that container is a FrameLayout, so it can sit on top of the content.
            // Otherwise nothing is shown, but the flag is still cleared.
            ViewParent parent = content.getParent().getParent();
            if (parent instanceof FrameLayout) {
                final FrameLayout layout = (FrameLayout) parent;
                final View rootView = LayoutInflater.from(this).inflate(R.layout.view_guide_oa_c, null);
                addListener(rootView, layout);
                layout.addView(rootView);
            }
            GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.EDIT_CP, false);
        }
    }

    private void addListener(final View rootView, final FrameLayout layoutView) {
        // Making the overlay clickable lets it catch every tap, so nothing underneath is touched
        // until it is dismissed.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Two views inside the overlay are handed to the explosion effect; the overlay
                // itself stays attached while the effect plays.
                mExplosionField.explode(rootView.findViewById(R.id.img_guide));
                mExplosionField.explode(rootView.findViewById(R.id.originAddLay));
                // Clearing the listener stops a second tap from starting the effect again during
                // the one-second wait.
                v.setOnClickListener(null);
                // The overlay is removed from the container 1000 ms later, which leaves time for
                // the explosion to run on the still-attached views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutView.removeView(rootView);
                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        finish = (TextView) findViewById(R.id.finish);
        back = (ImageView) findViewById(R.id.back);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mainlay = (LinearLayout) findViewById(R.id.mainlay);

        originDown = (ImageView) findViewById(R.id.originDown);
        originFlowlay = (FlowViewLay) findViewById(R.id.originFlow);
        originAddLay = (LinearLayout) findViewById(R.id.originAddLay);
        originDelLay = (LinearLayout) findViewById(R.id.originDelLay);
        originOldLay = (LinearLayout) findViewById(R.id.originOldLay);
        originTitle = (RelativeLayout) findViewById(R.id.originTitle);

        CPlay = (LinearLayout) findViewById(R.id.CPlay);
        CPDown = (ImageView) findViewById(R.id.CPDown);
        CPFlowlay = (FlowViewLay) findViewById(R.id.CPFlow);
        CPAddLay = (RelativeLayout) findViewById(R.id.CPAddLay);
        CPDelLay = (LinearLayout) findViewById(R.id.CPDelLay);
        CPOldLay = (LinearLayout) findViewById(R.id.CPOldLay);
        CPTitle = (RelativeLayout) findViewById(R.id.CPTitle);
        CPCover = findViewById(R.id.CPcover);

        singleDown = (ImageView) findViewById(R.id.singleDown);
        singleFlowlay = (FlowViewLay) findViewById(R.id.singleFlow);
        singleAddLay = (RelativeLayout) findViewById(R.id.singleAddLay);
        singleDelLay = (LinearLayout) findViewById(R.id.singleDelLay);
        singleOldLay = (LinearLayout) findViewById(R.id.singleOldLay);
        singleTitle = (RelativeLayout) findViewById(R.id.singleTitle);
        singleCover = findViewById(R.id.singleCover);

        allAddLay = (RelativeLayout) findViewById(R.id.allAddLay);
        allDelLay = (LinearLayout) findViewById(R.id.allDelLay);
        allTitle = (RelativeLayout) findViewById(R.id.allTitle);
        allCover = findViewById(R.id.allCover);

        crossoverAddLay = (RelativeLayout) findViewById(R.id.crossoverAddLay);
        crossoverDelLay = (LinearLayout) findViewById(R.id.crossoverDelLay);
        crossoverTitle = (RelativeLayout) findViewById(R.id.crossoverTitle);
        crossoverCover = findViewById(R.id.crossoverCover);

        hintsDown = (ImageView) findViewById(R.id.hintsDown);
        hintsFlowlay = (FlowViewLay) findViewById(R.id.hintsFlowlay);
        hintsAddLay = (RelativeLayout) findViewById(R.id.hintsAddLay);
        hintsDelLay = (LinearLayout) findViewById(R.id.hintsDelLay);
        hintsOldLay = (LinearLayout) findViewById(R.id.hintsOldLay);
        hintsTitle = (RelativeLayout) findViewById(R.id.hintsTitle);
        hintsCover = findViewById(R.id.hintsCover);

        originTip = (ImageView) findViewById(R.id.originTip);
        singleTip = (ImageView) findViewById(R.id.singleTip);
        cpTip = (ImageView) findViewById(R.id.cpTip);

        tipLay = (RelativeLayout) findViewById(R.id.tipLay);
        tipcancel = (ImageView) findViewById(R.id.tipcancel);
        tip1 = (TextView) findViewById(R.id.tipcontent1);
        tip2 = (TextView) findViewById(R.id.tipcontent2);

        // All six add buttons, finish and back share this activity's onClick, which switches on
        // the view id.
        originAddLay.setOnClickListener(this);
        CPAddLay.setOnClickListener(this);
        singleAddLay.setOnClickListener(this);
        allAddLay.setOnClickListener(this);
        crossoverAddLay.setOnClickListener(this);
        hintsAddLay.setOnClickListener(this);

        finish.setOnClickListener(this);
        back.setOnClickListener(this);

        // The three tip icons fill the same two text views in the shared tip panel with a
        // different pair of strings, then show it; the cancel icon hides it again.
        tipcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLay.setVisibility(View.GONE);
            }
        });
        originTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip1.setText(getString(R.string.oac_hint1));
                tip2.setText(getString(R.string.oac_hint2));
                tipLay.setVisibility(View.VISIBLE);
            }
        });
        cpTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip1.setText(getString(R.string.oac_hint3));
                tip2.setText(getString(R.string.oac_hint4));
                tipLay.setVisibility(View.VISIBLE);
            }
        });
        singleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip1.setText(getString(R.string.oac_hint5));
                tip2.setText(getString(R.string.oac_hint6));
                tipLay.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // The loading dialog opened here is closed in either callback of the origin request
        // started by initOriginData.
        showLoadingDialog();
        initOriginData();
    }

    /**
     * Replays oBook into the form through the same add methods the user triggers, so the views,
     * the book model and tagNum stay consistent. This runs only after the user's origin list has
     * loaded.
     */
    private void initOldData() {
        if (oBook != null) {
            // The origin is added when it has either a non-empty id or a non-empty name; one with
            // neither is skipped.
            if (!TextUtils.isEmpty(oBook.getOrigin().getId())) {
                addOriginItem(oBook.getOrigin());
            } else if (!TextUtils.isEmpty(oBook.getOrigin().getName())) {
                addOriginItem(oBook.getOrigin());
            }
            List<CP> cps = oBook.getCps();
            // CPs and singles go through addCPItem and addRoleItem, whose duplicate checks drop
            // any repeated name with a toast. These calls make no six-tag check, because that
            // check sits in the click handlers.
            for (CP cp : cps) {
                addCPItem(cp);
            }
            List<Role> roles = oBook.getSingles();
            for (Role role : roles) {
                addRoleItem(role);
            }
            // The all-members and crossover flags each become a single fixed tag row when set.
            if (oBook.isAllMember()) {
                addAllItem();
            }
            if (oBook.isCrossover()) {
                addCrossoverItem();
            }
        }
    }

    /**
     * Requests the user's origins, then wires the four expand arrows. The arrows are wired right
     * away, before the response arrives.
     */
    private void initOriginData() {
        writeApi.getUserOrigins(new OldWriteApi.DataResListener<ArrayList<OriginBook>>() {
            @Override
            public void done() {
            }

            @Override
            public void onRequestDataSuccess(ArrayList<OriginBook> data) {
                // initOldData runs before the empty-list check, so a passed-in book is replayed
                // even when the user has no origins. If the request fails, initOldData never runs
                // and the passed-in book is not shown.
                dismissLoadingDialog();
                initOldData();
                if(data==null||data.size()==0){
                    return;
                }
                // The list of existing origins is shown only when the book still has no origin
                // after the replay. For example, if oBook supplied an origin, addOriginItem has
                // already set book's origin and hidden this list, and the check keeps it hidden.
                if (book.getOrigin().getId() == null && TextUtils.isEmpty(book.getOrigin().getName())) {
                    originOldLay.setVisibility(View.VISIBLE);
                }
                // Tapping an existing origin adds it directly. The six-tag cap is not checked
                // here, unlike the CP, role and hint lists.
                originFlowlay.setOnItemClickListener(new FlowViewLay.OnItemClickListener<OriginBook>() {
                    @Override
                    public void onItemClick(View view, OriginBook o, int position) {
                        addOriginItem(o);
                    }
                });
                originFlowlay.addOriList(data);
                // When the flow layout reports an added line, the expand arrow for origins is made
                // visible.
                originFlowlay.setOnLineAddListener(new FlowViewLay.OnLineAddListener() {
                    @Override
                    public void onLineAdd() {
                        originDown.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                CommonTools.showToast(OaCActivity.this, errorMsg, false);
                dismissLoadingDialog();
            }
        });

        // Each expand arrow replaces its flow layout's layout params with MATCH_PARENT width and
        // WRAP_CONTENT height, so the layout sizes itself to all of its rows.
        originDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                originFlowlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });

        CPDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPFlowlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });

        singleDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleFlowlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });

        hintsDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintsFlowlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            }
        });
    }

    /**
     * Adds the single origin row and opens the other sections. It hides the add button and the
     * existing-origins list, so a second origin can only be picked after this one is deleted.
     */
    private void addOriginItem(OriginBook originBook) {
        originTitle.setVisibility(View.VISIBLE);
        originAddLay.setVisibility(View.GONE);
        originOldLay.setVisibility(View.GONE);

        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_oac_del, null);
        // Every tag row in this screen is inflated from the same layout and given a fixed height
        // of 46 dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(46));
        layout.setLayoutParams(params);
        ImageView icon = (ImageView) layout.findViewById(R.id.delete);
        TextView text = (TextView) layout.findViewById(R.id.tag);
        text.setText(originBook.getName());
        // The row and its delete icon are both tagged with the origin's name. delOriginItem
        // receives that name and finds the row with findViewWithTag, which matches tags by equals.
        layout.setTag(originBook.getName());
        icon.setTag(originBook.getName());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = (String) v.getTag();
                delOriginItem(item);
            }
        });
        originDelLay.addView(layout);
        scrollView.postInvalidate();
        // 显示其他选项
        this.originBook = originBook;
        showOtherTags();

        book.setOrigin(originBook);
        tagNum++;

        // The dialog is shown only while the activity is not finishing. A callback that arrives
        // after the screen is closing therefore does not open a dialog on a dying window.
        if (!isFinishing()) {
            showLoadingDialog();
        }
        // Loads hints for the chosen origin with an empty second argument. A non-empty result
        // shows the hints add button and replays oBook's hints. An empty or null result hides the
        // button, so no hints can be added for that origin.
        writeApi.getHints(originBook.getId(), "", new OldWriteApi.DataResListener<ArrayList<Hint>>() {
            @Override
            public void onRequestDataSuccess(ArrayList<Hint> data) {
                dismissLoadingDialog();
                if (data != null && data.size() != 0) {
                    hintsAddLay.setVisibility(View.VISIBLE);
                    // oBook's hints are replayed each time an origin is added, not only the first
                    // time. addHintsItem's name check stops the same hint from being added twice.
                    if (oBook != null) {
                        List<Hint> hints = oBook.getHints();
                        for (Hint hint : hints) {
                            addHintsItem(hint);
                        }
                    }
                } else {
                    hintsAddLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                CommonTools.showToast(OaCActivity.this, errorMsg, false);
                dismissLoadingDialog();
            }

            @Override
            public void done() {
            }
        });

    }

    /**
     * Removing the origin removes everything that depends on it. disOtherTags clears every other
     * section and the book's lists and flags. tagNum then goes straight to 0 instead of being
     * decremented once per tag.
     */
    private void delOriginItem(String item) {
        originDelLay.removeView(originDelLay.findViewWithTag(item));
        originAddLay.setVisibility(View.VISIBLE);
        originOldLay.setVisibility(View.VISIBLE);
        originTitle.setVisibility(View.GONE);
        // The all and single add buttons are shown again here, and disOtherTags also re-shows the
        // all and crossover add buttons.
        allAddLay.setVisibility(View.VISIBLE);
        singleAddLay.setVisibility(View.VISIBLE);
        disOtherTags();
        scrollView.postInvalidate();

        // A fresh OriginBook replaces the old one, so the book no longer carries the deleted
        // origin's id or name.
        book.setOrigin(new OriginBook());
        tagNum = 0;
        hintsAddLay.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one single-role row, unless a role with the same name is already in the book; in that
     * case it shows a toast and changes nothing.
     */
    private void addRoleItem(Role role) {
        if (isRepeat(role)) {
            CommonTools.showToast(OaCActivity.this, getString(R.string.tag_already), false);
            return;
        }
        singleTitle.setVisibility(View.VISIBLE);

        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_oac_del, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(46));
        layout.setLayoutParams(params);
        ImageView icon = (ImageView) layout.findViewById(R.id.delete);
        TextView text = (TextView) layout.findViewById(R.id.tag);
        TextView textCenter = (TextView) layout.findViewById(R.id.center);
        text.setText(role.getName());
        // Only role rows show the center text view of the shared row layout.
        textCenter.setVisibility(View.VISIBLE);
        // The row and icon are tagged with the Role object itself. delSingleItem finds the row
        // with findViewWithTag and removes the role from the book's list, and both of these match
        // by the Role's equals.
        layout.setTag(role);
        icon.setTag(role);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Role item = (Role) v.getTag();
                delSingleItem(item);
            }
        });
        singleDelLay.addView(layout);
        scrollView.postInvalidate();
        book.getSingles().add(role);
        tagNum++;

    }

    private void delSingleItem(Role item) {
        singleDelLay.removeView(singleDelLay.findViewWithTag(item));
        scrollView.postInvalidate();
        book.getSingles().remove(item);
        // tagNum drops by one to match the single row and list entry removed above.
        tagNum--;

    }

    /**
     * Adds one CP row, labelled with the CP's short name. Duplicates are detected by short name,
     * and a duplicate is turned away with a toast.
     */
    private void addCPItem(CP cp) {
        if (isRepeat(cp)) {
            CommonTools.showToast(OaCActivity.this, getString(R.string.tag_already), false);
            return;
        }
        CPTitle.setVisibility(View.VISIBLE);

        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_oac_del, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(46));
        layout.setLayoutParams(params);
        ImageView icon = (ImageView) layout.findViewById(R.id.delete);
        TextView text = (TextView) layout.findViewById(R.id.tag);
        text.setText(cp.getShortName());

        // The CP object serves as the tag, so delCPItem finds the row and removes the list entry
        // through CP's equals.
        layout.setTag(cp);
        icon.setTag(cp);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CP item = (CP) v.getTag();
                delCPItem(item);
            }
        });
        CPDelLay.addView(layout);
        scrollView.postInvalidate();
        book.getCps().add(cp);
        tagNum++;

    }

    private void delCPItem(CP item) {
        CPDelLay.removeView(CPDelLay.findViewWithTag(item));
        scrollView.postInvalidate();
        book.getCps().remove(item);
        tagNum--;
    }

    /**
     * Adds the one-per-book "all" tag. Its add button is hidden, so it cannot be added twice, and
     * the book's all-member flag is set to 1.
     */
    private void addAllItem() {
        allTitle.setVisibility(View.VISIBLE);
        allAddLay.setVisibility(View.GONE);

        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_oac_del, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(46));
        layout.setLayoutParams(params);
        ImageView icon = (ImageView) layout.findViewById(R.id.delete);
        TextView text = (TextView) layout.findViewById(R.id.tag);
        text.setText(getString(R.string.all));
        // The localized "all" string is the tag, which lets delAllItem find the row by the same
        // string.
        layout.setTag(getString(R.string.all));
        icon.setTag(getString(R.string.all));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = (String) v.getTag();
                delAllItem(item);
            }
        });
        allDelLay.addView(layout);
        scrollView.postInvalidate();
        book.setAllMember(1);
        tagNum++;

    }

    /**
     * Reverses addAllItem: it removes the row, shows the add button again and sets the flag back
     * to 0.
     */
    private void delAllItem(String item) {
        allDelLay.removeView(allDelLay.findViewWithTag(item));
        allAddLay.setVisibility(View.VISIBLE);
        allTitle.setVisibility(View.GONE);
        scrollView.postInvalidate();
        book.setAllMember(0);
        tagNum--;
    }

    /**
     * Adds the one-per-book crossover tag in the same way as addAllItem: it hides the add button
     * and sets the crossover flag to 1.
     */
    private void addCrossoverItem() {
        crossoverTitle.setVisibility(View.VISIBLE);
        crossoverAddLay.setVisibility(View.GONE);

        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_oac_del, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(46));
        layout.setLayoutParams(params);
        ImageView icon = (ImageView) layout.findViewById(R.id.delete);
        TextView text = (TextView) layout.findViewById(R.id.tag);
        text.setText(getString(R.string.crossover_top));
        layout.setTag(getString(R.string.crossover_top));
        icon.setTag(getString(R.string.crossover_top));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = (String) v.getTag();
                delCrossoverItem(item);
            }
        });
        crossoverDelLay.addView(layout);
        scrollView.postInvalidate();
        book.setCrossover(1);
        tagNum++;

    }

    /**
     * Reverses addCrossoverItem: it removes the row, shows the add button again and sets the flag
     * back to 0.
     */
    private void delCrossoverItem(String item) {
        crossoverDelLay.removeView(crossoverDelLay.findViewWithTag(item));
        crossoverAddLay.setVisibility(View.VISIBLE);
        crossoverTitle.setVisibility(View.GONE);
        scrollView.postInvalidate();
        book.setCrossover(0);
        tagNum--;
    }

    /**
     * Adds one hint row, labelled with the hint's name. A hint whose name is already in the book
     * is turned away with a toast.
     */
    private void addHintsItem(Hint hint) {
        if (isRepeat(hint)) {
            CommonTools.showToast(OaCActivity.this, getString(R.string.tag_already), false);
            return;
        }
        hintsTitle.setVisibility(View.VISIBLE);

        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_oac_del, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(46));
        layout.setLayoutParams(params);
        ImageView icon = (ImageView) layout.findViewById(R.id.delete);
        TextView text = (TextView) layout.findViewById(R.id.tag);
        text.setText(hint.getHintName());

        // The Hint object serves as the tag, so delHintsItem matches the row and the list entry
        // through Hint's equals.
        layout.setTag(hint);
        icon.setTag(hint);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hint item = (Hint) v.getTag();
                delHintsItem(item);
            }
        });
        hintsDelLay.addView(layout);
        scrollView.postInvalidate();
        book.getHints().add(hint);
        tagNum++;
    }

    private void delHintsItem(Hint item) {
        hintsDelLay.removeView(hintsDelLay.findViewWithTag(item));
        scrollView.postInvalidate();
        book.getHints().remove(item);

        tagNum--;
    }

    /**
     * Returns true when the book already holds an item of the same kind with an equal display
     * name. CPs are compared by short name, roles by name and hints by hint name. A null argument,
     * or an object of any other type, returns false. For example, adding a second CP whose short
     * name equals one already listed returns true.
     */
    private boolean isRepeat(Object o) {
        if (o != null) {
            if (o instanceof CP) {
                CP tag = (CP) o;
                List<CP> cps = book.getCps();
                for (CP cp : cps) {
                    if (cp.getShortName().equals(tag.getShortName())) {
                        return true;
                    }
                }
            } else if (o instanceof Role) {
                Role tag = (Role) o;
                List<Role> singles = book.getSingles();
                for (Role role : singles) {
                    if (role.getName().equals(tag.getName())) {
                        return true;
                    }
                }
            } else if (o instanceof Hint) {
                Hint tag = (Hint) o;
                List<Hint> hints = book.getHints();
                for (Hint hint : hints) {
                    if (hint.getHintName().equals(tag.getHintName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uncovers the dependent sections, then loads what has already been used with the current
     * origin. Each non-empty list (CPs, roles, hints) shows its section title and existing-items
     * list, and fills the flow layout with tappable choices.
     */
    private void showOtherTags() {
        CPCover.setVisibility(View.GONE);
        singleCover.setVisibility(View.GONE);
        allCover.setVisibility(View.GONE);
        crossoverCover.setVisibility(View.GONE);
        hintsCover.setVisibility(View.GONE);
        writeApi.getUsedInfo(originBook.getId(), new OldWriteApi.DataResListener<OldBook>() {
            @Override
            public void done() {
            }

            @Override
            public void onRequestDataSuccess(OldBook data) {
                // A null response leaves the sections uncovered but empty, so the add buttons are
                // the only way to add tags.
                if (data == null) {
                    return;
                }

                if (data.getCps().size() != 0) {
                    CPTitle.setVisibility(View.VISIBLE);
                    CPOldLay.setVisibility(View.VISIBLE);
                    CPFlowlay.setOnItemClickListener(new FlowViewLay.OnItemClickListener<CP>() {
                        @Override
                        public void onItemClick(View view, CP o, int position) {
                            // Taps on existing items are refused once tagNum reaches 6 or more;
                            // this is the same limit the add buttons enforce with an equality
                            // check.
                            if (tagNum >= 6) {
                                CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                                return;
                            }
                            addCPItem(o);
                        }
                    });
                    CPFlowlay.addCPList(((ArrayList<CP>) data.getCps()));
                    CPFlowlay.setOnLineAddListener(new FlowViewLay.OnLineAddListener() {
                        @Override
                        public void onLineAdd() {
                            // For CPs, an added line changes the arrow's icon and vertical padding
                            // rather than its visibility, unlike the role and hint arrows.
                            CPDown.setImageResource(R.mipmap.icon_down);
                            CPDown.setPadding(0, (int) DisplayUtil.dpToPx(16), 0, (int) DisplayUtil.dpToPx(16));
                        }
                    });
                }
                if (data.getRoles().size() != 0) {
                    singleTitle.setVisibility(View.VISIBLE);
                    singleOldLay.setVisibility(View.VISIBLE);
                    singleFlowlay.setOnItemClickListener(new FlowViewLay.OnItemClickListener<Role>() {
                        @Override
                        public void onItemClick(View view, Role o, int position) {
                            if (tagNum >= 6) {
                                CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                                return;
                            }
                            addRoleItem(o);
                        }
                    });
                    singleFlowlay.addRoleList((ArrayList<Role>) data.getRoles());
                    singleFlowlay.setOnLineAddListener(new FlowViewLay.OnLineAddListener() {
                        @Override
                        public void onLineAdd() {
                            singleDown.setVisibility(View.VISIBLE);
                        }
                    });
                }
                if (data.getHints().size() != 0) {
                    hintsTitle.setVisibility(View.VISIBLE);
                    hintsOldLay.setVisibility(View.VISIBLE);
                    hintsFlowlay.setOnItemClickListener(new FlowViewLay.OnItemClickListener<Hint>() {
                        @Override
                        public void onItemClick(View view, Hint o, int position) {
                            if (tagNum >= 6) {
                                CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                                return;
                            }
                            addHintsItem(o);
                        }
                    });
                    hintsFlowlay.addHintsList((ArrayList<Hint>) data.getHints());
                    hintsFlowlay.setOnLineAddListener(new FlowViewLay.OnLineAddListener() {
                        @Override
                        public void onLineAdd() {
                            hintsDown.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }

            // A failed request is ignored: no toast is shown and the sections stay uncovered and
            // empty.
            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Returns every dependent section to its state before an origin was chosen. It shows the
     * covers, hides the titles and existing-item lists, removes all tag rows and flow choices,
     * re-shows the all and crossover add buttons, and clears the book's CPs, singles, hints and
     * both flags. tagNum is left to the caller.
     */
    private void disOtherTags() {
        CPCover.setVisibility(View.VISIBLE);
        singleCover.setVisibility(View.VISIBLE);
        allCover.setVisibility(View.VISIBLE);
        crossoverCover.setVisibility(View.VISIBLE);
        hintsCover.setVisibility(View.VISIBLE);
        CPTitle.setVisibility(View.GONE);
        singleTitle.setVisibility(View.GONE);
        allTitle.setVisibility(View.GONE);
        crossoverTitle.setVisibility(View.GONE);
        hintsTitle.setVisibility(View.GONE);
        CPDelLay.removeAllViews();
        singleDelLay.removeAllViews();
        allDelLay.removeAllViews();
        crossoverDelLay.removeAllViews();
        hintsDelLay.removeAllViews();
        CPFlowlay.removeAllViews();
        singleFlowlay.removeAllViews();
        hintsFlowlay.removeAllViews();
        CPOldLay.setVisibility(View.GONE);
        singleOldLay.setVisibility(View.GONE);
        hintsOldLay.setVisibility(View.GONE);
        crossoverAddLay.setVisibility(View.VISIBLE);
        allAddLay.setVisibility(View.VISIBLE);

        book.getCps().clear();
        book.getSingles().clear();
        book.getHints().clear();
        book.setCrossover(0);
        book.setAllMember(0);

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without setting a result, so the caller receives no book.
        if (v.getId() == R.id.back) {
            finish();
        } else {
            switch (v.getId()) {
                case R.id.originAddLay:
                    // Each add button stops at exactly six tags. For example, with origin plus
                    // five other tags, tagNum is 6 and the toast replaces the action.
                    if (tagNum == 6) {
                        CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                        return;
                    }
                    Intent toorigin = new Intent(OaCActivity.this, OriginActivity.class);
                    startActivityForResult(toorigin, ORIGIN_CODE);
                    break;
                case R.id.crossoverAddLay:
                    if (tagNum == 6) {
                        CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                        return;
                    }
                    addCrossoverItem();
                    break;
                case R.id.allAddLay:
                    if (tagNum == 6) {
                        CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                        return;
                    }
                    addAllItem();
                    break;
                case R.id.CPAddLay:
                    if (tagNum == 6) {
                        CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                        return;
                    }
                    Intent tocp = new Intent(OaCActivity.this, CPActivity.class);
                    // The CP, single and hints pickers receive the current origin's id as "oid";
                    // originBook is the field set by addOriginItem.
                    tocp.putExtra("oid", originBook.getId());
                    startActivityForResult(tocp, CP_CODE);
                    break;
                case R.id.singleAddLay:
                    if (tagNum == 6) {
                        CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                        return;
                    }
                    Intent tosingle = new Intent(OaCActivity.this, SingleActivity.class);
                    tosingle.putExtra("role", getString(R.string.role_tag));
                    tosingle.putExtra("oid", originBook.getId());
                    startActivityForResult(tosingle, SINGLE_CODE);
                    break;
                case R.id.hintsAddLay:
                    if (tagNum == 6) {
                        CommonTools.showToast(OaCActivity.this, getString(R.string.more_add_tag_6_2), false);
                        return;
                    }
                    Intent tohints = new Intent(OaCActivity.this, HintsActivity.class);
                    tohints.putExtra("oid", originBook.getId());
                    // The hints picker also receives the current tag count.
                    tohints.putExtra("tagNum", tagNum);
                    startActivityForResult(tohints, HINTS_CODE);
                    break;
                case R.id.finish:
                    // Finishing needs at least two tags. A count of 0 asks the user to choose an
                    // origin. A count of 1, which is usually the origin alone, is refused with a
                    // different toast after the analytics event has already been logged.
                    if (tagNum == 0) {
                        showToast(getString(R.string.write_choseoriginplz), false);
                        return;
                    }
                    MobclickAgent.onEvent(this, "projectinfo_addipandcp_confirm");
                    LogUtil.e("MobclickAgent-", "projectinfo_addipandcp_confirm");
                    if (tagNum == 1) {
                        CommonTools.showToast(OaCActivity.this, getString(R.string.add_tag_hint1), false);
                        return;
                    }
                    // The assembled book is returned under "book" with result code 104, and the
                    // screen closes.
                    Intent show = new Intent();
                    show.putExtra("book", book);
                    setResult(104, show);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case 1:
                OriginBook originBook = data.getParcelableExtra("originbook");
                if (originBook != null) {
                    addOriginItem(originBook);
                }
                break;
            case 2:
                Role role = data.getParcelableExtra("role");
                if (role != null) {
                    addRoleItem(role);
                }
                break;
            case 3:
                CP cp = data.getParcelableExtra("cp");
                if (cp != null) {
                    addCPItem(cp);
                }
                break;
            case 4:
                ArrayList<Hint> hints = data.getParcelableArrayListExtra("hints");
                if (hints != null) {
                    for (Hint hint : hints) {
                        addHintsItem(hint);
                    }
                }
                break;
        }
    }

    /**
     * Shows the tip panel and tries to give it a blurred copy of the screen behind it. It captures
     * the decor view's drawing cache, cuts off the top getOtherHeight pixels, and passes the rest
     * to blur. Any Exception or Error is swallowed, leaving the panel visible without the blurred
     * background.
     */
    private void applyBlur() {
        tipLay.setVisibility(View.VISIBLE);
        try {
            View decorView = getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache(true);
            Bitmap drawingCache = decorView.getDrawingCache();
            int height_status = getOtherHeight();
            drawingCache = Bitmap.createBitmap(drawingCache, 0, height_status, drawingCache.getWidth(), drawingCache.getHeight() - height_status);
            blur(drawingCache, tipLay);
        } catch (Exception e) {
        } catch (Error error) {
        }
    }

    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, View view) {
        float scaleFactor = 8;
        float radius = 20;
        Bitmap overlay = Bitmap.createBitmap(
                (int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
                / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscaled draw before the blur is applied.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        // FastBlur.doBlur receives radius 20 and true, and its returned bitmap replaces the
        // overlay.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackground(new BitmapDrawable(getResources(), overlay));

    }

    /**
     * Returns the height to crop from the top of the screen capture. The sum statusBarHeight plus
     * (contentViewTop minus statusBarHeight) reduces to contentViewTop; for example, 72 plus (200
     * minus 72) gives 200.
     */
    private int getOtherHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return statusBarHeight + (contentViewTop - statusBarHeight);
    }
}
