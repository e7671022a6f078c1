/*
 * Lays out one chapter into pages on whatever thread runs it, reporting through a callback. run
 * announces the start, lays the chapter out with a new TxtParser set up with the book parameters,
 * and passes the pages to onParseComplete. discard can come from another thread: it sets a
 * volatile flag, drops the callback and stops a parser already created, so callbacks not yet
 * reached are skipped.
 */
package com.app.booklibrary.parse;

import android.util.Log;

import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.zalmelin.app.data.model.BookChapter;

import java.util.List;

/**
 * 解析task
 *
 */
public class ParseTask implements Runnable {

    private BookParameter parameter;
    private BookChapter chapter;
    private int chapterIndex;
    private volatile boolean discard;
    private List<BookChapter> chapterList;

    private Parser parser;
    public  boolean parseChapter = true;
    private volatile ParseCallBack parseCallBack;

    public interface ParseCallBack {
        void onParseBegin();

        void onParseComplete(List<Page> pages);
    }

    public ParseTask(BookParameter parameter, BookChapter chapter, int chapterIndex, List<BookChapter> chapterList, ParseCallBack parseCallBack) {
        this.parameter = parameter;
        this.chapterIndex = chapterIndex;
        this.chapter = chapter;
        this.chapterList = chapterList;
        this.parseCallBack = parseCallBack;
    }

    public void discard() {
        discard = true;
        parseCallBack = null;

        if (parser != null) {
            parser.stopParse();
        }
    }

    @Override
    public void run() {
            Log.v("ParseTask", "Parse OldBook Run.....");
            if (discard) return;

            // The callback is copied to a local first because discard can null the field between
            // the null check and the call.
            ParseCallBack beginCallBack = parseCallBack;
            if (beginCallBack != null) beginCallBack.onParseBegin();

            //parse chapter.
        parser = new TxtParser();
        ((TxtParser) parser).setBookParameter(parameter);

        // Keeping the parser in a field lets a concurrent discard call stopParse on it while this
        // call is still running.
        List<Page> pages = parser.parse(chapter,chapterIndex, chapterList);
            //After discard, the callback is not processed anymore.
            if (discard) return;
            ParseCallBack completeCallBack = parseCallBack;
            if (completeCallBack != null) {
                completeCallBack.onParseComplete(pages);
            }


    }

}
