/*
 * Lays a chapter out into pages of positioned text blocks: the chapter title, an author note
 * before or after the body when the chapter is free or bought, then the body read from the chapter
 * file, where each <pic>…</pic> span becomes its own image page. The steps share height, page and
 * pages, so each continues on the page and at the vertical position the previous one left, and
 * they run in that order. Each step measures characters one by one, wraps a line before the right
 * padding would be crossed and opens a new page when the next line would cross the bottom padding.
 * stopParse makes every loop quit early.
 */
package com.app.booklibrary.parse;

import android.text.TextUtils;
import android.util.Log;

import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.block.TxtPaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.utils.BookUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.utils.IOUtil;
import com.app.booklibrary.utils.Measure;
import com.app.booklibrary.utils.Sampling;
import com.app.booklibrary.utils.StringUtil;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TxtParser implements Parser {
    private static String TAG = "TxtParser";
    /**
     * Set by stopParse and checked by the entry points and by every layout loop.
     */
    private boolean discard;
    private String aesFilePath = "";
    private BookParameter bookParameter;
    /**
     * Bottom of the last laid-out line on the current page, in pixels; reset to the top padding
     * whenever a page is opened.
     */
    private float height = 0;
    /**
     * One-char read buffer for the title and note loops, which mark before each read so an
     * overflowing char can be read again.
     */
    private char[] buffer = new char[1];
    private Page page = null;
    /**
     * Never cleared here, so pages from an earlier parse on the same instance would stay in front.
     */
    private List<Page> pages = new ArrayList<>();

    public void setBookParameter(BookParameter bookParameter) {
        this.bookParameter = bookParameter;
    }

    /**
     * Returns null once stopped or when the chapter is null or has no file path; otherwise
     * resolves the chapter file through IOUtil, counts its characters and lays out the whole file
     * as the range starting at 0 with that count as length.
     */
    @Override
    public List<Page> parse(BookChapter chapter, int chapterIndex, List<BookChapter> chapterList) {
        if(discard) return null;
        if(chapter!= null && !TextUtils.isEmpty(chapter.getFilepath())){
            aesFilePath = IOUtil.getChapterFile(chapter.getFilepath(), IOUtil.charset);
            long chapterCharNumber = IOUtil.getFileCharNumber(aesFilePath, IOUtil.charset);
            return parse(chapter, aesFilePath, chapterIndex, chapterList, 0, chapterCharNumber);
        }
        return null;
    }

    @Override
    public List<Page> parse(BookChapter chapter, String aesFilePath, int chapterIndex, List<BookChapter> chapterList, long start, long length) {
        // Layout runs only when not stopped and the chapter has a file path; otherwise the
        // fallback below handles an empty list.
        if(!discard && chapter!= null && !TextUtils.isEmpty(chapter.getFilepath())){
            // 解析标题
            parseTitle(chapter,chapterIndex,start,length);
            // 解析作者留言
            if((!TextUtils.isEmpty(chapter.getAuthorSay()) && chapter.getAuthorSayType().equals("0"))){
                // Type "0" notes go above the body, and only for a free chapter (pay 0) or a
                // bought one (pay 1, paid 1).
                if(chapter.getPay() == 0 || (chapter.getPay() == 1 && chapter.getPaid() == 1)){
                    parseAuthorSay(chapter,chapterIndex,start,length,true,false);
                }
            }
            // 解析正文内容
            boolean isHaveImg = parseContent(chapter, aesFilePath, chapterIndex, start, length);
            // 解析正文后的作者留言
            if((!TextUtils.isEmpty(chapter.getAuthorSay()) && chapter.getAuthorSayType().equals("1"))){
                // 权限控制
                if(chapter.getPay() == 0 || (chapter.getPay() == 1 && chapter.getPaid() == 1)) {
                    // isHaveImg tells the note that the body ended on an image page, so the note
                    // must open a new page.
                    parseAuthorSay(chapter, chapterIndex, start, length, false, isHaveImg);
                }
            }
        }
        // With nothing laid out (stopped early or a zero-length range), one blank page carrying
        // the chapter and index is returned without BookUtil.newPages.
        if(pages.size()<=0){
            Page page = new Page();
            page.chapter = chapter;
            page.chapterIndex = chapterIndex;
            pages.add(page);
            return pages;
        }
        // A last page whose blocks all have start equal to end, or that has no blocks, holds no
        // text; it is dropped unless it is an image page, whose single block is empty by design.
        Page lastPage = pages.get(pages.size() - 1);
        boolean isEmpty = true;
        for (PaintBlock block : lastPage.blocks) {
            if (block.start != block.end) {
                isEmpty = false;
                break;
            }
        }
        if (isEmpty && !lastPage.isImageView) {
            pages.remove(pages.size() - 1);
        }
        return BookUtil.newPages(chapterList, chapterIndex, pages);
    }

    /**
     * Lays out the heading "第N章 name" with N = chapterIndex + 1 (index 0 gives 第1章) in a 24sp bold
     * face, one isTitle block per wrapped line, counting offsets from start.
     */
    private void parseTitle(BookChapter chapter, int chapterIndex,long start,long length){
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            float titleTextSize = Measure.measureTextHeight(DisplayUtil.spToPx(24),true);
            Sampling sampling = new Sampling(DisplayUtil.spToPx(24),true);
            String title="第"+(chapterIndex+1)+"章"+" "+chapter.getName();
            byteArrayInputStream = new ByteArrayInputStream(title.getBytes());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream,IOUtil.charset));
            // Marking before every read lets reset() step back exactly one char.
            bufferedReader.mark(1);

            boolean titleLine = true;
            long startpos = start;
            PaintBlock tempBlock = null;
            float x = 0;
            while(!discard && bufferedReader.read(buffer)!=-1){
                if(tempBlock == null){
                    // The first line and lines after a break are checked with paragraphGap,
                    // wrapped lines with lineGap.
                    if(pages.size() == 0
                            || (!titleLine && (height+titleTextSize+bookParameter.lineGap+bookParameter.pagePaddingBottom>bookParameter.pageHeight))
                            || (titleLine && (height+titleTextSize+bookParameter.paragraphGap + bookParameter.pagePaddingBottom > bookParameter.pageHeight))) {
                        // No page is opened past the range end; with length 0 and no pages yet,
                        // the title is skipped entirely.
                        if (startpos >= start + length) {
                            break;
                        }
                        x = bookParameter.pagePaddingLeft;		//左边距清楚
                        height = bookParameter.pagePaddingTop;	//上边距清除
                        page = new Page();
                        page.chapter = chapter;
                        page.chapterIndex = chapterIndex;
                        // Title pages of a chapter that costs money (pay 1) but is unpaid (paid 0)
                        // are flagged isNeedPay.
                        if(chapter.getPay() == 1 && chapter.getPaid() == 0){
                            page.isNeedPay = true;
                        }else{
                            page.isNeedPay = false;
                        }
                        pages.add(page);
                    }
                    // The first line on a page adds only its own height below the top padding;
                    // later lines add a gap too.
                    if (page.blocks.size() == 0) {
                        height += titleTextSize;
                    }else{
                        if(titleLine){
                            height +=titleTextSize+bookParameter.paragraphGap;
                        }else{
                            height +=titleTextSize+bookParameter.lineGap*0.7;
                        }
                    }
                    titleLine = false;

                    tempBlock = new TxtPaintBlock(page, bookParameter);	//段内也有可能换行，需要新建一个block，但是没有真正的段
                    tempBlock.isTitle = true;
                    tempBlock.start = startpos;
                    tempBlock.rect.left = x;
                    tempBlock.rect.bottom = height;
                    tempBlock.rect.top = height - titleTextSize;
                    page.blocks.add(tempBlock);
                }
                // A break ends the block and makes the next line count as a paragraph start again.
                if (StringUtil.isBr(buffer[0])) {
                    startpos +=1;
                    x = bookParameter.pagePaddingLeft;
                    tempBlock = null;
                    titleLine = true;
                }else{
                    x += sampling.getCharWidth(buffer[0]);
                    // Example: pageWidth 1080, pagePaddingRight 40, x 1000 and a 50px char give
                    // 1050 + 40 = 1090 > 1080, so the char is read again on a new line.
                    if(x + bookParameter.pagePaddingRight <= bookParameter.pageWidth){
                        startpos++;
                        tempBlock.end = startpos;
                        tempBlock.rect.right = x;
                    }else{
                        x = bookParameter.pagePaddingLeft;

                        bufferedReader.reset();				//reset 回到buffer中的一个字符的开始
                        tempBlock = null;
                    }
                }
                bufferedReader.mark(1);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            IOUtil.close(byteArrayInputStream);
        }
    }

    /**
     * Lays out chapter.getAuthorSay() at 82% of the body text size rounded half up (textSize 50
     * gives 41), as a header block plus one block per wrapped line. topAuthorSay starts isFather,
     * which adds paragraphGap plus 38dp before the first line and becomes each block's showTop;
     * isNewPage forces the note onto a new page.
     */
    private void parseAuthorSay(BookChapter chapter, int chapterIndex,long start,long length,boolean topAuthorSay,boolean isNewPage){
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            float textSize = new BigDecimal(this.bookParameter.textSize*0.82 + "").setScale(0, BigDecimal.ROUND_HALF_UP).intValue();//作者留言内容大小
            // The measured line height at this size is both the line advance and the fit check
            // unit for the note.
            float authorParagraphGap = Measure.measureTextHeight(textSize);
            Sampling sampling = new Sampling(textSize);
            float x = this.bookParameter.pagePaddingLeft + 0;
            byteArrayInputStream = new ByteArrayInputStream(chapter.getAuthorSay().getBytes());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream,IOUtil.charset));
            bufferedReader.mark(1);
            boolean titleLine = true;
            long startpos = start;
            PaintBlock tempBlock = null;
            boolean authorSayHeader = true;
            int pageIndex = 0;
            boolean isFather = topAuthorSay;
            while(!discard&&bufferedReader.read(buffer)!=-1){
                if(tempBlock == null){
                    // Besides the usual fit check, 50dp is kept free below a note line; isNewPage
                    // forces one page break and is cleared right after.
                    if(pages.size() == 0
                            || height+authorParagraphGap+this.bookParameter.paragraphGap + this.bookParameter.pagePaddingBottom + DisplayUtil.dpToPx(50) > this.bookParameter.pageHeight
                            || isNewPage) {
                        if (startpos >= start + length) {
                            break;
                        }
                        x = this.bookParameter.pagePaddingLeft;		//左边距清除
                        height = this.bookParameter.pagePaddingTop;	//上边距清除
                        page = new Page();
                        page.chapter = chapter;
                        page.chapterIndex = chapterIndex;
                        pages.add(page);

                        // Every page this note opens after its first gets isFather, so a
                        // continuation page shows the top decoration even for a note placed after
                        // the body.
                        if(pageIndex > 0){
                            isFather = true;
                        }
                        pageIndex++;
                        isNewPage = false;
                    }
                    if (page.blocks.size() == 0) {
                        height += authorParagraphGap;
                    }else{
                        // titleLine is never set back to true, so only the note's first line gets
                        // the larger gap; later lines, even after a break, add line height plus
                        // lineGap.
                        if(titleLine){
                            if(isFather){
                                height += this.bookParameter.paragraphGap + authorParagraphGap + DisplayUtil.dpToPx(38);
                            }else{
                                height += authorParagraphGap;
                            }
                            titleLine = false;
                        }else{
                            height +=authorParagraphGap+this.bookParameter.lineGap;
                        }
                    }
                    // The header block is added once, on the first line, with the same rectangle
                    // as that line's text block.
                    if(authorSayHeader){
                        tempBlock = new TxtPaintBlock(page, this.bookParameter);	//段内也有可能换行，需要新建一个block，但是没有真正的段
                        tempBlock.isAuthorHeader = true;
                        page.isAuthorSay = true;
                        tempBlock.isAuthorSay = true;
                        tempBlock.start = startpos;
                        tempBlock.rect.left = x;
                        tempBlock.showTop = isFather;
                        tempBlock.rect.bottom = height;
                        tempBlock.rect.top = height - authorParagraphGap;
                        page.blocks.add(tempBlock);
                        authorSayHeader = false;
                    }
                    tempBlock = new TxtPaintBlock(page, this.bookParameter);	//段内也有可能换行，需要新建一个block，但是没有真正的段
                    tempBlock.isAuthorSay = true;
                    page.isAuthorSay = true;
                    tempBlock.start = startpos;
                    tempBlock.showTop = isFather;
                    tempBlock.rect.left = x;
                    tempBlock.rect.bottom = height;
                    tempBlock.rect.top = height - authorParagraphGap;
                    page.blocks.add(tempBlock);
                }
                if (StringUtil.isBr(buffer[0])) {
                    startpos +=1;
                    x = this.bookParameter.pagePaddingLeft;
                    tempBlock = null;
                }else{
                    x += sampling.getCharWidth(buffer[0]);
                    if(x + this.bookParameter.pagePaddingRight <= this.bookParameter.pageWidth){
                        startpos++;
                        tempBlock.end = startpos;
                        tempBlock.rect.right = x;

                    }else{
                        x = this.bookParameter.pagePaddingLeft;

                        bufferedReader.reset();				//reset 回到buffer中的一个字符的开始
                        tempBlock = null;
                    }
                }
                bufferedReader.mark(1);
            }
            // The last block on the current page is flagged as the footer and given the final
            // isFather value.
            page.blocks.get(page.blocks.size()-1).isAuthorFooter = true;
            page.blocks.get(page.blocks.size()-1).showTop = isFather;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            IOUtil.close(byteArrayInputStream);
        }
    }

    /**
     * Lays out the body from aesFilePath after skipping start characters, reading it line by line
     * with one block per wrapped line. Returns true when the last thing produced was an image page
     * with no text page opened after it. Also stores in the chapter the text with image tags
     * removed and length.
     */
    private boolean parseContent(BookChapter chapter,String aesFilePath,int chapterIndex,long start,long length){
        FileInputStream fis = null;
        // 图片页之后需要换页
        boolean isHasImg = false;
        try {
            float textParagraphGap = this.bookParameter.paragraphGap;;
            float textLineGap = this.bookParameter.lineGap;
            float textSize = this.bookParameter.textSize;

            // Unpaid chapters (pay 1, paid 0) use a fixed 17dp size with line gap 0.6× and
            // paragraph gap 1.3× of it; if 17dp is 51px, that gives 30.6px and 66.3px.
            if (chapter != null && chapter.getPay() == 1 && chapter.getPaid() == 0) {
                float textSizeNormal = DisplayUtil.dpToPx(17);
                textLineGap = textSizeNormal * 0.6f;
                textParagraphGap = textSizeNormal * 1.3f;
                textSize = textSizeNormal;
            }
            float characterHeight;
            Sampling sampling;
            characterHeight = Measure.measureTextHeight(textSize);
            sampling = new Sampling(textSize);
            float x = this.bookParameter.pagePaddingLeft;
            fis = new FileInputStream(aesFilePath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis,IOUtil.charset));				//用buffer读取
            // Block offsets count characters from the file start, so startpos begins at start.
            bufferedReader.skip(start);				//到指定的位置
            Log.v(TAG,"offset : "+start);
            boolean isFirstLine = true;
            boolean isFirstParagraph = true;
            long startpos = start;
            PaintBlock temp = null;
            String str;
            String allString = "";
            while(!discard&&(str=bufferedReader.readLine())!=null){
                boolean isImgPage = false;
                String tempStr = str;
                Pattern p = null;
                Matcher m = null;
                // 模式匹配截取
                p = Pattern.compile("<pic>.+?</pic>");
                m = p.matcher(str);
                while (m.find()) {
                    String img= str.substring(m.start(), m.end()).replace("<pic>", "").replace("</pic>","");
                    tempStr = tempStr.replace(str.substring(m.start(), m.end()),"");
                    page = new Page();
                    page.chapter = chapter;
                    page.isImageView = true;
                    page.chapterIndex = chapterIndex;
                    page.pic = img;
                    PaintBlock paintBlock = new TxtPaintBlock(page, bookParameter);
                    paintBlock.start = startpos;
                    page.blocks.add(paintBlock);
                    pages.add(page);
                    isImgPage = true;
                    isHasImg = true;
                }
                // readLine drops the line terminator, so one is added to end the paragraph; a line
                // holding only image tags gets none and lays out nothing.
                if (!isImgPage || !TextUtils.isEmpty(tempStr)) {
                    tempStr = tempStr + "\n";
                }
                allString += tempStr;
                char[] paragraph = tempStr.toCharArray();
                temp = null;
                for (int i = 0; i < paragraph.length; i++) {
                    if(temp == null){
                        // Paragraph starts are checked with textParagraphGap and wrapped lines
                        // with textLineGap.
                        if (pages.size() == 0
                                //非段首的高度计算方式
                                || (!isFirstLine && (height+characterHeight+textLineGap+this.bookParameter.pagePaddingBottom>this.bookParameter.pageHeight))
                                //段首的高度计算方式
                                || (isFirstLine && (height+characterHeight+textParagraphGap+this.bookParameter.pagePaddingBottom>this.bookParameter.pageHeight))
                                || isHasImg) {
                            // This only leaves the current paragraph; the outer loop keeps reading
                            // lines.
                            if (startpos >= start + length) {
                                isHasImg = false;
                                break;
                            }
                            x = this.bookParameter.pagePaddingLeft;		//左边距清除
                            height = this.bookParameter.pagePaddingTop;	//上边距清除
                            page = new Page();
                            page.chapter = chapter;
                            page.chapterIndex = chapterIndex;
                            pages.add(page);
                            isHasImg = false;
                        }
                        if (page.blocks.size() == 0) {
                            height += characterHeight;
                        }else{
                            // Only the body's very first line adds paragraphGap, plus 12dp when it
                            // shares a page with an author note; every other line adds character
                            // height plus textLineGap.
                            if(isFirstParagraph){
                                if(page.isAuthorSay){
                                    height +=this.bookParameter.paragraphGap+characterHeight+DisplayUtil.dpToPx(12);
                                }else{
                                    height +=this.bookParameter.paragraphGap+characterHeight;
                                }

                                isFirstParagraph = false;
                            }else{
                                height +=characterHeight+textLineGap;
                            }
                        }
                        // The first line of each paragraph is indented by paragraphIndent when
                        // indent is on.
                        if(isFirstLine){
                            if(bookParameter.indent) x += bookParameter.paragraphIndent;
                            isFirstLine = false;
                        }
                        temp = new TxtPaintBlock(page, this.bookParameter);
                        temp.start = startpos;
                        temp.rect.left = x;
                        temp.rect.bottom = height;
                        temp.rect.top = height - characterHeight;
                        page.blocks.add(temp);
                    }
                    // Characters matched by StringUtil.isR extend the block's offsets without
                    // taking width.
                    if (StringUtil.isR(paragraph[i])) {
                        temp.end = ++startpos;
                    }else if (StringUtil.isBr(paragraph[i])) {
                        temp.end = ++startpos;
                        x = this.bookParameter.pagePaddingLeft;
                        isFirstLine = true;
                        temp = null;
                    }else{
                        x += sampling.getCharWidth(paragraph[i]);
                        if (x + this.bookParameter.pagePaddingRight <= this.bookParameter.pageWidth) {
                            temp.end = ++startpos;
                            temp.rect.right = x;
                        }else{
                            // 标点不放在行首，把前一个字一起移到下一行
                            if(!StringUtil.isBiaodian(paragraph[i-1])&&StringUtil.isBiaodian(paragraph[i])){
                                x = this.bookParameter.pagePaddingLeft;
                                temp.end = --startpos;
                                i = i-2;
                            }else{
                                x = this.bookParameter.pagePaddingLeft;
                                // Otherwise the overflowing char is processed again as the first
                                // char of a new line.
                                --i;
                            }
                            temp = null;
                        }
                    }
                }
            }
            // length is narrowed to int when stored.
            chapter.setLength((int) length);
            chapter.setContent(allString);
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("DEVTAG","TXT-PARSE EXCEPTION");
            isHasImg = false;
        }finally{
            IOUtil.close(fis);
        }
        return isHasImg;
    }

    /**
     * Only sets the flag; running loops see it at their next iteration and the entry points return
     * early.
     */
    @Override
    public void stopParse() {
        discard = true;
    }
}
