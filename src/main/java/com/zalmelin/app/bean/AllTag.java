/*
 * Plain holder that groups one TagOrigin, TagCp, TagTag, TagHint and TagRole object with a shid
 * string, each read and written through its own getter and setter.
 */
package com.zalmelin.app.bean;

public class AllTag {

	/**
	 * Every field starts as null until its setter is called or a mapper fills it.
	 */
	private TagOrigin origin;
	private TagCp cp;
	private TagTag tag;
	private TagHint hint;
	private TagRole role;
	private String shid;

	public TagOrigin getOrigin() {
		return origin;
	}

	public void setOrigin(TagOrigin origin) {
		this.origin = origin;
	}

	public TagCp getCp() {
		return cp;
	}

	public void setCp(TagCp cp) {
		this.cp = cp;
	}

	public TagTag getTag() {
		return tag;
	}

	public void setTag(TagTag tag) {
		this.tag = tag;
	}

	public TagHint getHint() {
		return hint;
	}

	public void setHint(TagHint hint) {
		this.hint = hint;
	}

	public TagRole getRole() {
		return role;
	}

	public void setRole(TagRole role) {
		this.role = role;
	}

	public String getShid() {
		return shid;
	}

	public void setShid(String shid) {
		this.shid = shid;
	}
}
