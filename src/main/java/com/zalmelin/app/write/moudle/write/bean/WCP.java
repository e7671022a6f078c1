/*
 * Flat copy of a CP's id and of its top and bottom roles' names and ids. It is built either empty
 * or from a CP. The copying constructor reads the CP once, so later changes to that CP do not
 * reach this object.
 */
package com.zalmelin.app.write.moudle.write.bean;

import com.zalmelin.app.data.model.CP;

public class WCP {
	private String cpid;
	private String top_name;
	private String top_roid;
	
	private String bot_name;
	private String bot_roid;

	public WCP() {

	}

	/**
	 * cp must not be null, because getId is called on it first. A missing top or bottom role
	 * leaves that side's name and id null instead of throwing.
	 */
	public WCP(CP cp) {
		super();
		cpid = cp.getId();
		if (cp.getTopRole() != null) {
			this.top_name = cp.getTopRole().getName();
			this.top_roid = cp.getTopRole().getId();
		}
		if (cp.getBottomRole() != null) {
			this.bot_name = cp.getBottomRole().getName();
			this.bot_roid = cp.getBottomRole().getId();
		}
	}

	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getTop_name() {
		return top_name;
	}

	public void setTop_name(String top_name) {
		this.top_name = top_name;
	}

	public String getBot_name() {
		return bot_name;
	}

	public void setBot_name(String bot_name) {
		this.bot_name = bot_name;
	}

	public String getTop_roid() {
		return top_roid;
	}

	public void setTop_roid(String top_roid) {
		this.top_roid = top_roid;
	}

	public String getBot_roid() {
		return bot_roid;
	}

	public void setBot_roid(String bot_roid) {
		this.bot_roid = bot_roid;
	}

}
