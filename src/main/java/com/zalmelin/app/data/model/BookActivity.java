/*
 * Serializable holder for four activity fields, built from a JSONObject by parseActivity. The
 * prize is stored bare and is formatted into display text only when getPrize is called.
 */
package com.zalmelin.app.data.model;

import android.text.TextUtils;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.tool.JsonParser;

import java.io.Serializable;

import org.json.JSONObject;

public class BookActivity implements Serializable {

	private String acid;
	private String name;
	private String small_cover;
	private String prize;

	public String getAcid() {
		return acid;
	}

	public void setAcid(String acid) {
		this.acid = acid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmall_cover() {
		return small_cover;
	}

	public void setSmall_cover(String small_cover) {
		this.small_cover = small_cover;
	}

	/**
	 * Returns "" when the prize is null or empty; otherwise the bare value is passed into the
	 * prize_hint resource. Because of this, setPrize must receive the unformatted value, or the
	 * hint would be applied twice.
	 */
	public String getPrize() {
		return TextUtils.isEmpty(prize) ? "" : ZalmelinApplication.getInstance().getString(R.string.prize_hint, prize);
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	/**
	 * Each key is read with "" passed to JsonParser as its default value. Every field is filled
	 * through its setter, so the stored prize is the raw JSON value.
	 */
	public static BookActivity parseActivity(JSONObject json) {
		BookActivity activity = new BookActivity();
		activity.setAcid(JsonParser.getStringValueByKey(json, "acid", ""));
		activity.setName(JsonParser.getStringValueByKey(json, "name", ""));
		activity.setSmall_cover(JsonParser.getStringValueByKey(json, "small_cover", ""));
		activity.setPrize(JsonParser.getStringValueByKey(json, "prize", ""));
		return activity;
	}
}
