/*
 * Turns a chapter's raw tagged text into an ordered list of PassageMode objects. reviseContent
 * normalises the raw string first. parseChapterContent then cuts the text at each p tag and splits
 * any paragraph holding pic tags into text and picture pieces. It can let disposeMark insert
 * comment placeholders, and it records each paragraph's offset last, because those insertions
 * change content lengths.
 */
package com.app.booklibrary.reader.parser;

import android.content.Context;
import android.text.TextUtils;

import com.app.booklibrary.reader.mode.PassageMode;
import com.app.booklibrary.reader.mode.PicMode;
import com.zalmelin.app.model.ChapterWorksMode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作者文章解析
 */

public class ChapterContentParse {

    /**
     * Turns \r into \n and strips spaces and full-width spaces after each newline. It also drops
     * blank lines before pictures and newlines between adjacent pictures, decodes a few HTML
     * entities and forces the text to end in "</p>". Null content throws at trim.
     */
    public static   String reviseContent(String content){

        String source = "" ;
        content = content.trim().replaceAll("\r", "\n");
        source  = content;
        // Loops because a line starting with several spaces needs one pass per space, e.g. "\n
        // x" takes three.
        while (source.contains("\n ")) {
            source = source.replace("\n ", "\n");
        }
        while (source.contains("\n　")) {
            source = source.replace("\n　", "\n");
        }

        String tmp = source.replaceAll("\\n\\n<pic>", "\n<pic>");
        tmp = tmp.replaceAll("</pic>\\n<pic>", "</pic><pic>");

        tmp = tmp.replace("&nbsp;", " ");
        tmp = tmp.replace("&lt;", "<");
        tmp = tmp.replace("&gt;", ">");
        tmp = tmp.replace("&quot;", "\"");
        tmp = tmp.replace("&copy;", "©");
        // &amp; is decoded last so that "&amp;lt;" ends as "&lt;" instead of "<".
        tmp = tmp.replace("&amp;", "&");
        source = tmp;
        // Completes a cut-off closing tag: an ending of "</" or "</p" gets the missing characters,
        // and any other ending gets a whole "</p>", so the last paragraph still matches the p
        // pattern.
        if(source.endsWith("</")) {
            source = source + "p>";
        }
        if(source.endsWith("</p")) {
            source = source + ">";
        }
        if(!source.endsWith("</p>")) {
            source = source + "</p>";
        }
       return source ;
    }

    public static List<PassageMode> parseChapterContent(Boolean isShowMark,Context context,String content , ChapterWorksMode chapterWorksMode ) {
        /** 内容 */
        if (TextUtils.isEmpty(content)) {
            // Null or empty content yields null rather than an empty list.
            return null;
        }
        List<PassageMode> list = new ArrayList<PassageMode>();
        // Group 1 is everything between "sort=" and the first ">", and group 2 is the body up to
        // the nearest closing p tag. The lazy body keeps neighbouring paragraphs from merging.
        Pattern pattern = Pattern.compile("<\\s*?p\\s*?sort=(.*?)>([\\s\\S]*?)</p\\s*?>");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String pSort = matcher.group(1);
            PassageMode passageMode = new PassageMode() ;
            String sort = pSort.trim();
            // Drops the first and last character (the quotes) before parsing, so sort="12" gives
            // 12. Values shorter than three characters leave sort at 0, and a non-numeric value
            // throws NumberFormatException out of this method.
            if(sort.length() >= 3) {
                passageMode.setSort(Integer.valueOf(sort.substring(1, sort.length() - 1).trim()));
            }
            passageMode.setTYPE(0);


            String part = matcher.group(2);
            if (part.equals("<br>")) {
                part = "";
            }
            passageMode.setContent(part + "\n");
            // 图片的解析
            Pattern patternPic = Pattern.compile("<\\s*?pic\\s*?>(.*?)(</pic\\s*?>|>)");
            Matcher matcherPic = patternPic.matcher(part);
            int start = 0;
            List<PicMode> picModeList = null;
            while (matcherPic.find()) {
                String picTag = matcherPic.group(1);
                picTag = picTag.replace(" ", "");
                if (picModeList == null) {
                    picModeList = new ArrayList<>();
                }
                if (matcherPic.start() != start) {
                    picModeList.add(textPiece(part.substring(start, matcherPic.start())));
                }
                PicMode picMode = new PicMode();
                picMode.setContent(picTag + "\n");
                picMode.setType(1);
                picModeList.add(picMode);
                start = matcherPic.end();
            }
            // Text after the last picture becomes a type 0 piece too.
            if (picModeList != null && start < part.length()) {
                picModeList.add(textPiece(part.substring(start)));
            }
            passageMode.setPicModeList(picModeList);

            // Example: body "ab<pic>x.png</pic>cd" gives pieces "ab\n" at 0, "x.png\n" at 3 and
            // "cd\n" at 9, and content "ab\nx.png\ncd\n". It gets TYPE 2 because text remains once
            // the tags are removed, while a body of only pic tags keeps TYPE 1.
            if (passageMode.getPicModeList() != null && passageMode.getPicModeList().size() > 0) {
                passageMode.setTYPE(1);
                String temp = part.replaceAll("<\\s*?pic\\s*?>(.*?)(</pic\\s*?>|>)", "");
                if (temp != null && temp.length() > 0) {
                    passageMode.setTYPE(2);
                }
                StringBuffer sb = new StringBuffer();
                for (PicMode picMode : picModeList) {
                    picMode.setIndex(sb.length());
                    sb.append(picMode.getContent());
                }
                passageMode.setContent(sb.toString());
            }
            list.add(passageMode);

        }


        if (isShowMark) {
            disposeMark(chapterWorksMode, list);
        }

        // 位置
        int offset = 0;
        StringBuffer sb = new StringBuffer();
        for (PassageMode m : list) {
            m.setIndex(offset);
            sb.append(m.getContent());
            offset = sb.length();
        }

        return list;
    }

    /**
     * Puts a U+FFFC placeholder before the trailing newlines of each plain-text paragraph a
     * comment entry points to. num is 1-based, and entries with num out of range or count of 0 or
     * less are skipped. Any exception is printed, and the remaining entries are then not
     * processed.
     */
    public static void disposeMark(ChapterWorksMode chapterWorksMode , List<PassageMode> list){
       try {
           if (chapterWorksMode != null && chapterWorksMode.getComment() != null) {
               List<ChapterWorksMode.CommentBean> comment = chapterWorksMode.getComment();
               // 针对伏笔的位置处理
               for (ChapterWorksMode.CommentBean mode : comment) {
                   if (mode.getNum() <= list.size() && mode.getCount() > 0 && mode.getNum() > 0) {
                       PassageMode passageMode = list.get(mode.getNum() - 1);
                       String pTemp = passageMode.getContent();
                       String regex = "(\\n)+?$";
                       Pattern pattern = Pattern.compile(regex);
                       Matcher matcher = pattern.matcher(pTemp);
                       if (passageMode.getTYPE() == 0 && pTemp != null && matcher.find()) {
                           StringBuffer sb = new StringBuffer(pTemp);
                           int mIndex = matcher.start() ;
                           sb.insert(mIndex, "\uFFFC");
                           passageMode.setContent(sb.toString());
                           passageMode.setPassageMarkIndex(mIndex);
                           passageMode.setMarkCount(mode.getCount());
                       }
                   }
               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    private static PicMode textPiece(String text) {
        PicMode pic  = new PicMode();
        pic.setContent(text + "\n");
        pic.setType(0);
        return pic;
    }

    /**
     * Applies the TYPE choice and content rebuilding of parseChapterContent to a paragraph whose
     * piece list is already set. The results go onto passageMode, and the return value is null.
     */
    public PassageMode getPicPassageMode(String part , PassageMode passageMode){
        // 图片的解析
        if (passageMode.getPicModeList() != null && passageMode.getPicModeList().size() > 0) {
            passageMode.setTYPE(1);
            String temp = part.replaceAll("<\\s*?pic\\s*?>(.*?)(</pic\\s*?>|>)", "");
            if (temp != null && temp.length() > 0) {
                passageMode.setTYPE(2);
            }
            StringBuffer sb = new StringBuffer();
            for (PicMode picMode : passageMode.getPicModeList()) {
                picMode.setIndex(sb.length());
                sb.append(picMode.getContent());
            }
            passageMode.setContent(sb.toString());
        }
        return null;
    }
}
