/*
 * Gson-mapped page of a list response from the server. Annotated fields take the server's JSON
 * keys, such as pageNum into page and totalSize into totalSize, and the getters read them back.
 */
package com.zalmelin.app.base.basedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseListJavaBean<T> {
	@SerializedName("count")
	private int count;
	@SerializedName("array")
	private List<T> array;
	@SerializedName("pageNum")
	private int page;
	@SerializedName("pageSize")
	private int pagesize;
	@SerializedName("totalSize")
	private int totalSize;
	@SerializedName("nt")
	private String nt;
	/**
	 * cursor and isEnd carry no SerializedName, so Gson matches them by their field names as
	 * written.
	 */
	private int cursor;
	private boolean isEnd;
	@SerializedName("pt")
	private String pt;

	/**
	 * This returns the array field as it is, including null when the response had no array.
	 */
	public List<T> getList() {
		if(array!=null){
			return array;
		}
		else{
			return null;
		}
	}

	public int getTotal() {
		return totalSize;
	}

	public int getPageSize() {
		return pagesize;
	}

	public int getPageNo() {
		return page;
	}

	/**
	 * A zero count falls back to totalSize, so count 0 with totalSize 35 gives 35, while count 12
	 * gives 12.
	 */
	public int getCount() {
		return count == 0?totalSize:count;
	}

	public String getNt() {
		return nt;
	}

	public String getPt() {
		return pt;
	}

	public int getCursor(){
		return cursor;
	}

	public boolean isEnd(){
		return isEnd;
	}
}
