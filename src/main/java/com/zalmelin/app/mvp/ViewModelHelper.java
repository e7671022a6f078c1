/*
 * Fetches a ViewModel scoped to an activity or a fragment through ViewModelProviders, and casts it
 * unchecked to the caller's type T. If the target or the class is null, it returns null instead of
 * calling the provider.
 */
package com.zalmelin.app.mvp;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ViewModelHelper {
    public static <T extends ViewModel> T VMProviders(FragmentActivity target, @NonNull Class modelClass){
        if(target != null && modelClass != null){
            // Within one scope, the provider returns the same instance for the same class on
            // repeated calls.
            return (T) ViewModelProviders.of(target).get(modelClass);
        }
        return null;
    }

    public static <T extends ViewModel> T VMProviders(Fragment target, @NonNull Class modelClass){
        if(target != null && modelClass != null){
            return (T) ViewModelProviders.of(target).get(modelClass);
        }
        return null;
    }

}
