/*
 * Contract for turning a chapter into laid-out pages, from the chapter's own file or a given file
 * and character range, with a way to abort.
 */
package com.app.booklibrary.parse;

import com.app.booklibrary.model.Page;
import com.zalmelin.app.data.model.BookChapter;

import java.util.List;

/**
 * 解析book的接口.
 *
 */
public interface Parser {

    List<Page> parse(BookChapter chapter,int chapterIndex, List<BookChapter> chapterList);

    List<Page> parse(BookChapter chapter, String aesFilePath,int chapterIndex, List<BookChapter> chapterList, long start, long length);

    void stopParse();
}
