/*
 * Callback that delivers a fetched list of comments to its listener.
 */
package com.zalmelin.app.interfac;

import com.zalmelin.app.data.model.Comment;

import java.util.ArrayList;

public interface ListCommentsListener {
	void onListCommentsCallback(ArrayList<Comment> comments);
}
