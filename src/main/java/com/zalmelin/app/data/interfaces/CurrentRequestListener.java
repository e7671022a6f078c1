package com.zalmelin.app.data.interfaces;

import java.util.ArrayList;

/**
 * Hands a reply on to the listener only while isCurrent() says that the request is still the one
 * shown, so a late reply to an earlier request is ignored. done() is always handed on.
 */
public abstract class CurrentRequestListener<T> implements OnDataListRequestListener<T> {

	private final OnDataListRequestListener<T> listener;

	public CurrentRequestListener(OnDataListRequestListener<T> listener) {
		this.listener = listener;
	}

	protected abstract boolean isCurrent();

	@Override
	public void done() {
		listener.done();
	}

	@Override
	public void onRequestDataSuccess(ArrayList<T> data) {
		if (isCurrent()) {
			listener.onRequestDataSuccess(data);
		}
	}

	@Override
	public void onHasNoData() {
		if (isCurrent()) {
			listener.onHasNoData();
		}
	}

	@Override
	public void onRequestDataFailed(int errorCode, String errorMsg) {
		if (isCurrent()) {
			listener.onRequestDataFailed(errorCode, errorMsg);
		}
	}
}
