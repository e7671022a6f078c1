/*
 * Mutable state for one group of chapters in a list: the chapters themselves, open, checked, free
 * and loaded flags, counts of checked and checkable children, a state label and two prices.
 * Nothing here derives one field from another. Callers keep the counts, flags and prices in step
 * with the chapter list.
 */
package com.zalmelin.app.data.model;

import java.util.List;

public class BookChapterGroup {
	private String groupName;// 组的名字
	private boolean isCheckGroup = false;// 是否组被选中
	private boolean isFree = false;
	private boolean isLoad = false;
	/**
	 * Null until setChapters is called; the getter returns it as is.
	 */
	private List<BookChapter> chapters;
	/**
	 * Not explicitly initialized, but like the flags above it defaults to false.
	 */
	private boolean isOpen;
	/**
	 * Plain counters set only through their setters. They are not computed from chapters, so any
	 * code that checks or unchecks a chapter must update them itself.
	 */
	private int childCheckCount;
	private int canCheckCount;
	/**
	 * Free-form label with no default, so it is null until set.
	 */
	private String stateText;
	/**
	 * Stored as plain ints; no relation between price and discountPrice is enforced here.
	 */
	private int discountPrice;
	private int price;
	/**
	 * Boolean with its own is/set accessor pair, independent of isFree.
	 */
	private boolean isAllLimetedFree;

	public boolean isAllLimetedFree() {
		return isAllLimetedFree;
	}

	public void setAllLimetedFree(boolean isAllLimetedFree) {
		this.isAllLimetedFree = isAllLimetedFree;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getStateText() {
		return stateText;
	}

	public void setStateText(String stateText) {
		this.stateText = stateText;
	}

	public int getCanCheckCount() {
		return canCheckCount;
	}

	public void setCanCheckCount(int canCheckCount) {
		this.canCheckCount = canCheckCount;
	}

	public int getChildCheckCount() {
		return childCheckCount;
	}

	public void setChildCheckCount(int childCheckCount) {
		this.childCheckCount = childCheckCount;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public List<BookChapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<BookChapter> chapters) {
		this.chapters = chapters;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isCheckGroup() {
		return this.isCheckGroup;
	}

	public void setCheckGroup(boolean isCheckGroup) {
		this.isCheckGroup = isCheckGroup;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public boolean isLoad() {
		return isLoad;
	}

	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}
}
