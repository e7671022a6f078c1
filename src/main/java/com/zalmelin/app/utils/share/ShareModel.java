/*
 * Holds what one share needs: the content type, link, texts for normal and Weibo posts, ids and an
 * optional bitmap. Setters return the instance so calls can be chained. ShareManager reads these
 * fields to choose a platform payload and to build SharePicActivity extras.
 */
package com.zalmelin.app.utils.share;

import android.graphics.Bitmap;

import com.zalmelin.app.utils.StringUtil;

public class ShareModel {

	/**
	 * Type values that ShareManager compares with getType; WEB has no card or long-image code
	 * there.
	 */
	public static final String WEB = "web";
	public static final String BOOK = "book";
	public static final String SINGLEBOOK = "singleBook";
	public static final String CHAPTER = "chapter";
	public static final String MARK = "mark";
	public static final String COMMENT = "comment";
	public static final String BOOLIST = "booklist";
	public static final String SOCIETY = "society";
	public static final String POST_COMMENT = "post_comment";
	public static final String POST = "post";


	/**
	 * Holds one of the constants above and selects the card and long-image codes in ShareManager;
	 * for chapters, id carries the book and expandId the chapter.
	 */
	private String type;
	// 分享的URL
	private String url;
	// 分享的标题
	private String title;
	// 分享的内容
	private String content;
	// 微博的主内容
	private String sinaContent;
	// 微博的附属内容
	private String sinaContent2;
	// 要分享的ID/如果分享的是书籍可以把书籍ID存储到这个字段里
	private String id;
	// 分享的资源图片地址
	private String imageUrl;
	// 可能出现的其他id存到这个里面
	private String expandId;

	// 分享的图片
	private Bitmap mBitmap;

	/**
	 * Passed through StringUtil.parseEmpty before callers compare it with the constants.
	 */
	public String getType() {
		return StringUtil.parseEmpty(type);
	}

	public ShareModel setType(String type) {
		this.type = type;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public ShareModel setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public ShareModel setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getContent() {
		return content;
	}

	public ShareModel setContent(String content) {
		this.content = content;
		return this;
	}

	public String getId() {
		return id;
	}

	public ShareModel setId(String id) {
		this.id = id;
		return this;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public ShareModel setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public String getExpandId() {
		return expandId;
	}

	public ShareModel setExpandId(String expandId) {
		this.expandId = expandId;
		return this;
	}

	public String getSinaContent() {
		return sinaContent;
	}

	public ShareModel setSinaContent(String sinaContent) {
		this.sinaContent = sinaContent;
		return this;
	}

	public String getSinaContent2() {
		return sinaContent2;
	}

	public ShareModel setSinaContent2(String sinaContent2) {
		this.sinaContent2 = sinaContent2;
		return this;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * ShareManager.shareWithPic shares this bitmap directly.
	 */
	public ShareModel setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
		return this;
	}

	/**
	 * Returns this same instance, so it can end a setter chain without changing anything.
	 */
	public ShareModel get() {
		return this;
	}
}
