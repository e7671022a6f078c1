/*
 * Shields subtype filled from a JSONObject by parseCPShield. Six string fields come from top-level
 * keys with "" as the default, including the inherited shid and shield_type. top_role and bot_role
 * are built by RoleDao from nested objects.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.db.RoleDao;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class CPShield extends Shields {

	private String cpid;
	private String name;
	private String bg;
	private String origin_name;

	/**
	 * Set from whatever RoleDao.parseNewRole returns for the nested object, including when that
	 * object is missing.
	 */
	private Role top_role;
	private Role bot_role;

	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public Role getTop_role() {
		return top_role;
	}

	public void setTop_role(Role top_role) {
		this.top_role = top_role;
	}

	public Role getBot_role() {
		return bot_role;
	}

	public void setBot_role(Role bot_role) {
		this.bot_role = bot_role;
	}

	public String getOrigin_name() {
		return origin_name;
	}

	public void setOrigin_name(String origin_name) {
		this.origin_name = origin_name;
	}

	public static CPShield parseCPShield(JSONObject json) {
		// json must not be null: optJSONObject is called on it directly, unlike the JsonParser
		// reads.
		CPShield cpShield = new CPShield();
		cpShield.setCpid(JsonParser.getStringValueByKey(json, "cpid", ""));
		cpShield.setName(JsonParser.getStringValueByKey(json, "name", ""));
		cpShield.setBg(JsonParser.getStringValueByKey(json, "bg", ""));
		cpShield.setShield_type(JsonParser.getStringValueByKey(json, "shield_type", ""));
		cpShield.setOrigin_name(JsonParser.getStringValueByKey(json, "origin_name", ""));
		cpShield.setShid(JsonParser.getStringValueByKey(json, "shid", ""));
		// optJSONObject returns null when the key is missing or is not an object. That null is
		// passed on to parseNewRole, which decides the resulting role.
		JSONObject top_roleJson = json.optJSONObject("top_role");
		JSONObject bot_roleJson = json.optJSONObject("bot_role");
		Role top_role = RoleDao.parseNewRole(top_roleJson);
		Role bot_role = RoleDao.parseNewRole(bot_roleJson);
		cpShield.setTop_role(top_role);
		cpShield.setBot_role(bot_role);
		return cpShield;
	}
}
