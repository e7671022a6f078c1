/*
 * Plain bean of five private strings, CPID, ID, Type, Name and ShortName, each reached only
 * through a getter and setter pair. It has no constructor of its own, no parceling and no
 * validation, so every field stays null until it is set.
 */
package com.zalmelin.app.pojo;

public class SubcribeRole {
	private String CPID;
	private String ID;
	private String Type;
	private String Name;
	private String ShortName;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getShortName() {
		return ShortName;
	}
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setShortName(String shortName) {
		ShortName = shortName;
	}
	public String getCPID() {
		return CPID;
	}
	public void setCPID(String cPID) {
		CPID = cPID;
	}

}
