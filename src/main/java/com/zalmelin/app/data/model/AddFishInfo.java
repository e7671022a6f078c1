package com.zalmelin.app.data.model;

import java.io.Serializable;

public class AddFishInfo implements Serializable {

	private String add_fish;
	private String fish;
	/**
	 * Primitive counts default to 0 when unset, while the String fields default to null.
	 */
	private int rest_count;
	private int set_fish;

	public String getAdd_fish() {
		return add_fish;
	}

	public void setAdd_fish(String add_fish) {
		this.add_fish = add_fish;
	}

	public String getFish() {
		return fish;
	}

	public void setFish(String fish) {
		this.fish = fish;
	}

	public int getRest_count() {
		return rest_count;
	}

	public void setRest_count(int rest_count) {
		this.rest_count = rest_count;
	}

	public int getSet_fish() {
		return set_fish;
	}

	public void setSet_fish(int set_fish) {
		this.set_fish = set_fish;
	}

}
