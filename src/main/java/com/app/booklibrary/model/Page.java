package com.app.booklibrary.model;

import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Page {
    public int authorStartY;
    public int authorEndY;
    public boolean isImageView = false;
    public int autthorLineEndY;
    public int authorStartX;
    public int authorEndX;
    public BookChapter chapter;
    public List<PaintBlock> blocks = new ArrayList<>();

    /**
     * Zero-based, since prepareData shows chapterIndex + 1 in the title.
     */
    public int chapterIndex = 0;// the chapter's index
    public int firstIedex = 0;

    public boolean isAuthorSay;
    public boolean isNeedPay = false;
    public boolean isNeedCheck = false;
    public boolean isCopyRight;


    public List<Comment> comments = new ArrayList<>();

    public String pic;
    public boolean isLast;
    public boolean isDelete;
    public boolean isNewLast;
    public boolean isChapterLastPage;
    public float percent;

    /**
     * prepareData only reads blocks whose data is null, so clearing it here makes the next
     * prepareData load every block again.
     */
    public void releaseData() {
        for (PaintBlock block : blocks) {
            block.data = null;
        }
    }

    /**
     * A page counts as valid only when none of the four special-page flags is set.
     */
    public boolean isValid() {
        return !isCopyRight && !isLast && !isDelete && !isNewLast;
    }

    public boolean isNewLastPage() {
        return isNewLast;
    }

    /**
     * Returns early when there is no chapter or no blocks. Within each source the readers only
     * move forward, so blocks of one kind must be listed in ascending start order with ranges that
     * don't overlap; a block starting before the current position is read from wherever the reader
     * already is.
     */
    public void prepareData() {
        if (null == chapter) {
            return;
        }

        if (blocks.isEmpty()) {
            return;
        }

        String text = "";
        InputStream title = null;
        InputStream authorSay = null;
        InputStream txt = null;

        try {
            //缓存标题
            int indexChapter = chapterIndex + 1;
            // Numbers below ten get a leading zero: chapterIndex 0 gives "01 ", and chapterIndex
            // 11 gives "12 ".
            if (indexChapter <= 9) {
                text = "0" + indexChapter + " ";
            } else {
                text = indexChapter + " ";
            }
            text += chapter.getName();
            title = new ByteArrayInputStream(text.getBytes());
            BufferedReader reader = new BufferedReader(new InputStreamReader(title, IOUtil.charset));
            // Counts the characters consumed from the current reader, so each skip moves only the
            // distance from there to the block's start.
            long position = 0;
            for (PaintBlock block : blocks) {
                if (block.isTitle) {
                    if (block.start > position) {//if need skip
                        reader.skip(block.start - position);
                        position = block.start;
                    }

                    int length = (int) (block.end - block.start);
                    if (block.data == null) {
                        char[] result = new char[length];
                        reader.read(result);
                        block.data = String.valueOf(result);
                    } else {
                        reader.skip(length);
                    }
                    position += length;
                }
            }
            //缓存作者的话
            if (isAuthorSay) {
                text = chapter.getAuthorSay();
                authorSay = new ByteArrayInputStream(text.getBytes());
                reader = new BufferedReader(new InputStreamReader(authorSay, IOUtil.charset));
                position = 0;

                for (PaintBlock block : blocks) {
                    if (block.isAuthorSay) {
                        if (block.start > position) {//if need skip
                            reader.skip(block.start - position);
                            position = block.start;
                        }

                        int length = (int) (block.end - block.start);
                        if (block.data == null) {
                            char[] result = new char[length];
                            reader.read(result);
                            block.data = String.valueOf(result);
                        } else {
                            reader.skip(length);
                        }
                        position += length;
                    }
                }
            }
            //缓存正文
            String filepath = chapter.getFilepath();
            filepath = IOUtil.getChapterFile(filepath, IOUtil.charset);
            LogUtils.d("Page", "start");
            // The chapter file path is first resolved through IOUtil, and the body stream is
            // opened on what readFileContent returns for this chapter id.
            txt = new FileInputStream(IOUtil.readFileContent(filepath, chapter.getId() + ""));
            LogUtils.d("Page", "end");

            String tempPath = IOUtil.getBookPath(ZalmelinApplication.getInstance()) + "temp_" + chapter.getId();
            reader = new BufferedReader(new InputStreamReader(txt, IOUtil.charset));

            position = 0;
            reader.skip(0);
            // Body blocks are the ones flagged as neither title nor author note.
            for (PaintBlock block : blocks) {
                if (!(block.isTitle || block.isAuthorSay)) {
                    if (block.start > position) {//if need skip
                        reader.skip(block.start - position);
                        position = block.start;
                    }

                    int length = (int) (block.end - block.start);
                    if (block.data == null) {
                        char[] result = new char[length];
                        reader.mark(length);
                        reader.read(result);
                        // Carriage returns are stripped after reading, so data can be shorter than
                        // end − start; position still advances by the full length because the
                        // offsets count them.
                        block.data = String.valueOf(result).replace("\r", "");
                    } else {
                        reader.skip(length);
                    }
                    position += length;
                }
            }

            // The temp_<chapter id> file in the book directory is deleted only when every read
            // above succeeded.
            File file = new File(tempPath);
            if (file.exists()) {
                file.delete();
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("RENJIE", "PAGE EXCEPTION");

        } finally {
            // Only the underlying streams are closed; the readers wrapping them are not closed
            // separately.
            if (title != null) {
                IOUtil.close(title);
            }
            if (authorSay != null) {
                IOUtil.close(authorSay);
            }

            if (txt != null) {
                IOUtil.close(txt);
            }
        }
    }
}
