package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BaseNewRecommend implements Parcelable {

	private List<NewRecommend> newRecommends;

	public BaseNewRecommend() {

	}

	/**
	 * Never null. An unset list yields a new empty list that is not stored back.
	 */
	public List<NewRecommend> getNewRecommends() {
		if (newRecommends == null) {
			return new ArrayList<NewRecommend>();
		}
		return newRecommends;
	}

	public void setNewRecommends(List<NewRecommend> newRecommends) {
		this.newRecommends = newRecommends;
	}

	protected BaseNewRecommend(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<BaseNewRecommend> CREATOR = new Creator<BaseNewRecommend>() {
		@Override
		public BaseNewRecommend createFromParcel(Parcel in) {
			return new BaseNewRecommend(in);
		}

		@Override
		public BaseNewRecommend[] newArray(int size) {
			return new BaseNewRecommend[size];
		}
	};
}
