/*
 * Ties one activity to SkinManager: it registers on onCreate, unregisters on onDestroy, and
 * reapplies the current skin to the activity's decor view when the skin changes. With immediate
 * switching off, a change that arrives while the activity is paused is kept in mSkinChangePending
 * and applied on the next onResume. With delegation on, it also becomes the inflater's Factory2,
 * so each inflated view has its skinnable attributes recorded and, under a non-default skin,
 * skinned at creation.
 */
package com.zalmelin.app.skinloader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

class ActivitySkinEventHandler implements IActivitySkinEventHandler, LayoutInflater.Factory2 {

    /**
     * Tried in order for tag names without a package, such as "TextView".
     */
    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private Activity mActivity;
    private boolean mSwitchSkinImmediately = true;
    private boolean mSupportSkinChange = true;
    /**
     * Off by default; then this activity's inflated views get no attributes recorded from their
     * layouts.
     */
    private boolean mNeedDelegateViewCreate;
    private boolean mResumed;
    private boolean mSkinChangePending;

    @Override
    public IActivitySkinEventHandler setSwitchSkinImmediately(boolean switchSkinImmediately) {
        mSwitchSkinImmediately = switchSkinImmediately;
        return this;
    }

    @Override
    public IActivitySkinEventHandler setSupportSkinChange(boolean supportSkinChange) {
        mSupportSkinChange = supportSkinChange;
        return this;
    }

    @Override
    public IActivitySkinEventHandler setNeedDelegateViewCreate(boolean needDelegateViewCreate) {
        mNeedDelegateViewCreate = needDelegateViewCreate;
        return this;
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        if (mNeedDelegateViewCreate) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A LayoutInflater takes a factory only once, so an existing factory is left in place
            // and this handler then sees no view creation.
            if (inflater.getFactory() == null) {
                LayoutInflaterCompat.setFactory2(inflater, this);
            }
        }
        SkinManager.getInstance().addHandler(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Several changes while paused collapse into one apply, which uses whatever skin is
        // current at resume.
        mResumed = true;
        if (mSkinChangePending) {
            mSkinChangePending = false;
            applySkin();
        }
    }

    @Override
    public void onPause() {
        mResumed = false;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        SkinManager.getInstance().removeHandler(this);
        mActivity = null;
    }

    @Override
    public void onViewCreated() {
        // Under the default skin views already show the plain resources, so nothing is applied.
        if (mActivity != null && !SkinManager.getInstance().isDefaultSkin()) {
            SkinManager.getInstance().applySkin(mActivity.getWindow().getDecorView(), true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    void onSkinChanged() {
        if (!mSupportSkinChange || mActivity == null) {
            return;
        }
        // Applies now if immediate switching is on or the activity is resumed; otherwise the
        // change waits for onResume.
        if (mSwitchSkinImmediately || mResumed) {
            applySkin();
        } else {
            mSkinChangePending = true;
        }
    }

    private void applySkin() {
        SkinManager.getInstance().applySkin(mActivity.getWindow().getDecorView(), true);
        // Lets the activity reskin what registered attributes do not cover.
        if (mActivity instanceof ISkinActivity) {
            ((ISkinActivity) mActivity).handleSkinChange();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        // The AppCompat delegate goes first so standard tags get their compat widgets; createView
        // is the fallback.
        if (mActivity instanceof AppCompatActivity) {
            view = ((AppCompatActivity) mActivity).getDelegate().createView(parent, name, context, attrs);
        }
        if (view == null) {
            view = createView(name, context, attrs);
        }
        // Attributes are parsed before applying because applySkin reads the set just recorded;
        // children are skipped since each child passes through here when it is inflated.
        if (view != null) {
            SkinManager.getInstance().parseSkinAttrs(view, attrs);
            if (!SkinManager.getInstance().isDefaultSkin()) {
                SkinManager.getInstance().applySkin(view, false);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private static View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // A dot marks a fully qualified class name, which is created without a prefix.
            if (name.indexOf('.') != -1) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : VIEW_PREFIXES) {
                // A missing class under one prefix just tries the next; if none matches, null is
                // returned and the inflater creates the view itself.
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            e.printStackTrace();
        }
        return null;
    }
}
