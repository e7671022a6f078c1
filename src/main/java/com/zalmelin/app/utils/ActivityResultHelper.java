/*
 * Each init reuses the activity's one tagged ResultFragment, adding it when absent, and every
 * start request passes its intent and callback to that fragment.
 */
package com.zalmelin.app.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalmelin.app.fragment.ResultFragment;

/**
 * startActivityForResult with a callback instead of onActivityResult: a headless ResultFragment
 * added to the activity receives the result and hands it to the callback.
 */
public class ActivityResultHelper {

    private static final String TAG = "ActivityResultHelper";

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final ResultFragment mFragment;

    private ActivityResultHelper(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looking up by the fixed tag lets repeated init calls on one activity share a single
        // fragment.
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = ResultFragment.newInstance();
            // Allowing state loss lets the add go through even after the activity has saved its
            // state.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before startActivityForResult is
            // called on it.
            fm.executePendingTransactions();
        }
        mFragment = fragment;
    }

    public static ActivityResultHelper init(FragmentActivity activity) {
        return new ActivityResultHelper(activity);
    }

    public void startActivityForResult(Intent intent, Callback callback) {
        mFragment.startActivityForResult(intent, callback);
    }
}
