/*
 * Persists reader settings in the private "booklib" SharedPreferences file, fetched from the
 * application instance on every call. A lazily created shared instance exposes paired getters and
 * setters. Getters return fixed defaults when a key is absent. Setters write with commit, which
 * blocks until the value is stored. A separate one-way flag records that a brightness has been
 * set.
 */
package com.app.booklibrary.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.application.ZalmelinApplication;

public class BookPreference {
    private static final String preference = "booklib";
    private Context context;
    private static BookPreference bookPreference;

    public static final String NIGHT_MODE="night_mode";
    public static final String INDENT="indent";
    public static final String TEXT_SIZE="text_size";
    public static final String SHOW_GUIDANCE="show_guidance";
    public static final String SCREEN_BRIGHTNESS="screen_brightness";
    public static final float MIN_SCREEN_BRIGHTNESS=-1;


    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BookPreference getInstence() {
        if (bookPreference == null) {
            bookPreference = new BookPreference();
        }
        return bookPreference;
    }

    /**
     * Looked up on every access rather than cached, so all settings depend on this one file name.
     */
    private SharedPreferences getSharedPreferences(){
        return ZalmelinApplication.getInstance().getSharedPreferences(preference,Context.MODE_PRIVATE);
    }

    public  boolean isNightMode(){
        return  getSharedPreferences().getBoolean(NIGHT_MODE, false);
    }
    public void  setNightMode(boolean nightMode){
        getSharedPreferences().edit().putBoolean(NIGHT_MODE,nightMode).commit();
    }

    public  boolean  isIndent(){
        return  getSharedPreferences().getBoolean(INDENT,true);
    }
    public  void setIndent(boolean isIndent){
        getSharedPreferences().edit().putBoolean(INDENT,isIndent).commit();
    }

    public float getTextSize() {
        // The default is 17sp converted to pixels, so callers treat the stored size as pixels.
        return getSharedPreferences().getFloat(TEXT_SIZE, DisplayUtil.spToPx(17f));
    }

    public void setTextSize(float size){
        getSharedPreferences().edit().putFloat(TEXT_SIZE,size).commit();
    }
    public boolean showGuidance() {
        return getSharedPreferences().getBoolean(SHOW_GUIDANCE,true);
    }

    public void  setShowGuidance(boolean show){
        getSharedPreferences().edit().putBoolean(SHOW_GUIDANCE,show).commit();
    }

    /**
     *
     * 获取亮度值
     */
    public float getScreenBrightness(){
        // Returns -1 until a brightness is saved, so comparing with MIN_SCREEN_BRIGHTNESS shows
        // that no value is set.
        return getSharedPreferences().getFloat(SCREEN_BRIGHTNESS,MIN_SCREEN_BRIGHTNESS);
    }
    public void setScreenBrightness(float brightness){
        getSharedPreferences().edit().putFloat(SCREEN_BRIGHTNESS,brightness).commit();
    }

    /**
     * Distinct from SCREEN_BRIGHTNESS; this key holds only whether a brightness was ever recorded.
     */
    private static final String SHPNAME_SCREEN_BRIGHTNESS = "screen_brightness_set";

    public boolean isSetBrightness() {
        return getSharedPreferences().getBoolean(SHPNAME_SCREEN_BRIGHTNESS, false);
    }

    public void setBrightnessDone() {
        // Skips the write when the flag is already true; nothing here resets it to false.
        if (!isSetBrightness()) {
            getSharedPreferences().edit().putBoolean(SHPNAME_SCREEN_BRIGHTNESS, true).commit();
        }
    }
}
