/*
 * Callback for liking a comment, passing the comment, its position and the tapped view.
 */
package com.zalmelin.app.interfac;

import android.view.View;

import com.zalmelin.app.data.model.Comment;

public interface OnCommentClickLike {
	void onClickLikeReview(Comment comment, int position, View v);
}
