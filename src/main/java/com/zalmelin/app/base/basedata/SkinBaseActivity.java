/*
 * Base activity that ties skin handling to the activity lifecycle. It creates a skin event handler
 * in onCreate and passes each later lifecycle step to it. On the first resume it also signals that
 * views are created. Subclasses that turn on isSetStateView get the status-bar strip restyled on
 * every resume and after each skin change.
 */
package com.zalmelin.app.base.basedata;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.IActivitySkinEventHandler;
import com.zalmelin.app.skinloader.ISkinActivity;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.engine.library.analyze.base.BaseAnalyticsActivity;
import com.engine.library.common.tools.CommonTools;

public abstract class SkinBaseActivity extends BaseAnalyticsActivity implements ISkinActivity {

    private IActivitySkinEventHandler mSkinEventHandler;
    private boolean mFirstTimeApplySkin = true;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // The handler is built from this activity's own skin flags and is asked to delegate view
        // creation.
        mSkinEventHandler = SkinManager.newActivitySkinEventHandler().setSwitchSkinImmediately(isSwitchSkinImmediately()).setSupportSkinChange(isSupportSkinChange())
                .setNeedDelegateViewCreate(true);
        mSkinEventHandler.onCreate(this);
        // The handler gets onCreate before super.onCreate, so it is in place before the
        // superclass's creation work runs.
        super.onCreate(saveInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated is sent once, on the first resume. Later resumes only forward onResume.
        if (mFirstTimeApplySkin) {
            mSkinEventHandler.onViewCreated();
            mFirstTimeApplySkin = false;
        }
        mSkinEventHandler.onResume();
        if (isSetStateView()) {
            initStateView();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mSkinEventHandler.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSkinEventHandler.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mSkinEventHandler.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSkinEventHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSkinEventHandler.onDestroy();
    }


    @Override
    public boolean isSupportSkinChange() {
        return true;
    }

    @Override
    public boolean isSwitchSkinImmediately() {
        return false;
    }


    @Override
    public void handleSkinChange() {
        if (isSetStateView()) {
            initStateView();
        }
    }

    protected void initStateView() {
        View state_view = findViewById(R.id.state_view);
        View status_view = findViewById(R.id.status_view);
        // The strip is styled only for a non-default skin and only when the layout has no
        // status_view.
        boolean defaultSkin = SkinChangeHelper.getInstance().isDefaultSkin();
        LogUtils.d("defaultSkin", "defaultSkin--->" + defaultSkin);
        if (!defaultSkin && status_view==null) {
            if (state_view != null) {
                // From KitKat on, the status bar is made translucent and the strip is sized to the
                // status bar height and shown. On older versions the strip is hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) state_view.getLayoutParams();
                    layoutParams.height = CommonTools.getStatusbarHeight(this);
                    state_view.setLayoutParams(layoutParams);
                    state_view.getBackground().mutate().setAlpha(0);
                    state_view.setVisibility(View.VISIBLE);
                } else {
                    state_view.setVisibility(View.GONE);
                }
                // Light-mode status text is applied and the strip gets the night background colour
                // even when it was hidden.
                StatusBarUtil.StatusBarLightModeTxt(this);
                state_view.setBackgroundColor(getResources().getColor(R.color.set_bg_night));
            }
        } else {
            // With the default skin, or when status_view exists, the strip is hidden.
            if (state_view != null && state_view.getVisibility() != View.GONE) {
                state_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否设置沉浸式状态栏 true 设置 false 不设置
     **/
    protected boolean isSetStateView() {
    	// Off by default, and subclasses override it to get the strip handling.
    	return false;
    }
}
