/*
 * Receives taps from a book detail screen, including the cover, chapters, comments, the gift popup
 * and liking a review, with its comment and list position.
 */
package com.zalmelin.app.interfac;

import com.zalmelin.app.data.model.Comment;

public interface BookDetailClickListener {
    public void onClickCover();

    public void onClickFeed();

    public void onClickHot();

    public void onClickChapterInReview(int readChapter);

    public void onClick2Comment();

    public void onClickChapter();

    public void onClickGiftPop();

    public void onClickLikeReview(Comment comment, int position, boolean isLike);

    public void onClickLikeWonderfulReview(Comment comment, int position, boolean isLike);
}
