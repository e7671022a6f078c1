/*
 * Persists the first-launch flag under "first_load_app" in the "domains_settings" preferences
 * through PreferencesUtils.
 */
package com.zalmelin.app.utils;

public class AppSettingUtils {
    //保持是否第一次运行这个app
    private static final String FIRST_LOADAPP = "first_load_app";

    private static final String PREFERENCE_NAME = "domains_settings";


    /**
     * 设置标示为第一次运行app
     * @param pref
     */
    public static void setFistLoadApp(boolean pref){
        PreferencesUtils.setPreferences(PREFERENCE_NAME,FIRST_LOADAPP,pref);
    }

    /**
     *  获取标示是否是第一次运行app
     */
    public static boolean getFirstLoadApp(){
        // Defaults to true, so a fresh install reads as a first launch until the flag is set to
        // false.
        return PreferencesUtils.getPreference(PREFERENCE_NAME,FIRST_LOADAPP,true);
    }


}
