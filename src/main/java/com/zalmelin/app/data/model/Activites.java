/*
 * Serializable list-item holder for an activity, with getters that return display-ready values.
 * The prize is formatted through the prize_hint string resource only when it is read, and an empty
 * join count reads as "0". Both getUsers and getJoin_users expose the same join_users list.
 */
package com.zalmelin.app.data.model;

import android.text.TextUtils;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;

import java.io.Serializable;
import java.util.List;

public class Activites implements Serializable {

	private String acid;
	private String name;
	private String prize;
	private String cover;
	private String small_cover;
	private String join_cnt;
	/**
	 * Boxed Long, so it is null when never set and unboxing it in arithmetic would throw a
	 * NullPointerException.
	 */
	private Long end_time;
	private String is_project;

	private List<User> join_users;

	public String getAcid() {
		return acid;
	}

	public void setAcid(String acid) {
		this.acid = acid;
	}
	
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrize() {
		// Looks up the string resource through ZalmelinApplication.getInstance() on every call. A
		// null or empty prize returns "" rather than a hint built around an empty value.
		return TextUtils.isEmpty(prize) ? "" : ZalmelinApplication.getInstance().getString(R.string.prize_hint, prize);
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getJoin_cnt() {
		// Kept as a string; null or empty reads as "0", so it can be shown directly.
		return TextUtils.isEmpty(join_cnt) ? "0" : join_cnt;
	}

	public void setJoin_cnt(String join_cnt) {
		this.join_cnt = join_cnt;
	}

	/**
	 * Same field as getJoin_users, so a change through either pair of accessors shows in both.
	 */
	public List<User> getUsers() {
		return join_users;
	}

	public void setUsers(List<User> users) {
		this.join_users = users;
	}

	public Long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Long end_time) {
		this.end_time = end_time;
	}

	public String getIs_project() {
		return TextUtils.isEmpty(is_project) ? "" : is_project;
	}

	public void setIs_project(String is_project) {
		this.is_project = is_project;
	}

	public String getSmall_cover() {
		return small_cover;
	}

	public void setSmall_cover(String small_cover) {
		this.small_cover = small_cover;
	}

	public List<User> getJoin_users() {
		return join_users;
	}

	public void setJoin_users(List<User> join_users) {
		this.join_users = join_users;
	}
}
