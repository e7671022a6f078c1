/*
 * Serializable holder for an activity's detail fields, prize, participant and promotion lists, and
 * a join count. Some getters turn null into an empty value, so getDescription, getEnd_time and
 * getIs_project never return null and getPromote never returns null. getUsers and getWinnerPrize
 * hand back their fields as stored, so they can return null.
 */
package com.zalmelin.app.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActiviteDetail implements Serializable {

	private String acid;
	private String name;
	private String small_cover;
	private String cover;
	private String description;
	private String prize;
	private String sort;
	private String end_time;
	private String is_project;

	private List<ActivitePrize> prizes;
	private List<User> join_users;
	private List<ActivitePromote> promote;

	/**
	 * Primitive, so it reads 0 when never set.
	 */
	private int join_cnt;

	/**
	 * A null promote yields a fresh empty list on each call that is never stored, so items added
	 * to that list are lost; use setPromote to attach a list.
	 */
	public List<ActivitePromote> getPromote() {
		if (promote == null) {
			return new ArrayList<>();
		}
		return promote;
	}

	public void setPromote(List<ActivitePromote> promote) {
		this.promote = promote;
	}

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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDescription() {
		// Null or empty yields ""; otherwise each carriage return becomes a newline, so "a\r\nb"
		// comes back as "a\n\nb".
		return TextUtils.isEmpty(description) ? "" : description.replaceAll("\r", "\n");
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getEnd_time() {
		// Null or empty becomes "", so callers can use the result without a null check.
		return TextUtils.isEmpty(end_time) ? "" : end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * Reads and writes the join_users field under a different accessor name.
	 */
	public List<User> getUsers() {
		return join_users;
	}

	public void setUsers(List<User> users) {
		this.join_users = users;
	}

	/**
	 * Backed by the prizes field.
	 */
	public List<ActivitePrize> getWinnerPrize() {
		return prizes;
	}

	public void setWinnerPrize(List<ActivitePrize> prizes) {
		this.prizes = prizes;
	}

	public int getJoin_cnt() {
		return join_cnt;
	}

	public void setJoin_cnt(int join_cnt) {
		this.join_cnt = join_cnt;
	}

	public String getIs_project() {
		// Same null-or-empty-to-"" rule as getEnd_time.
		return TextUtils.isEmpty(is_project) ? "" : is_project;
	}

	public void setIs_project(String is_project) {
		this.is_project = is_project;
	}
}
