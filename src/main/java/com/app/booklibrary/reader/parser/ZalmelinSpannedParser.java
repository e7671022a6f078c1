/*
 * Builds the styled chapter text shown by a RichTextView. parse reuses the paragraph list cached
 * on the view, or parses the source with ChapterContentParse and caches the result, then joins all
 * paragraph contents. It gets mark ranges from MarkparserUtils and lays spans over the joined
 * text: indentation and a comment-count image on plain paragraphs, image spans on picture sources,
 * and clickable spans on marks. Every span range comes from the index values the parser set, so
 * the join must keep list order.
 */
package com.app.booklibrary.reader.parser;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import com.app.booklibrary.reader.RichTextConfig;
import com.app.booklibrary.reader.RichTextView;
import com.app.booklibrary.reader.mode.MyMarkMode;
import com.app.booklibrary.reader.mode.PassageMode;
import com.app.booklibrary.reader.mode.PicMode;
import com.app.booklibrary.reader.spans.MyMarkClickableSpan;
import com.app.booklibrary.reader.untils.MarkparserUtils;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

import java.util.ArrayList;
import java.util.List;

public class ZalmelinSpannedParser implements SpannedParser {

    private final static String TAG = "ZalmelinSpannedParser";

    private RichTextConfig config;
    private RichTextView textView;

    private int indentationWidth;

    private ChapterWorksMode chapterWorkskMode;

    /**
     * A view that is not a RichTextView is still used to measure the indentation, but parse then
     * returns null.
     */
    public ZalmelinSpannedParser(TextView textView, RichTextConfig config) {

        if(textView instanceof RichTextView) {
            this.textView = (RichTextView)textView ;
        }
        this.config = config;

        //缩进
        float paddingWidth = textView.getPaint().measureText("白熊");
        indentationWidth = (int)paddingWidth ;

    }

    private List<PassageMode> list ;

    @Override
    public Spanned parse(String source) {
        Spanned spanned = null;
        if(textView != null){
            // A cached list takes precedence: while the view holds one, the source passed in is
            // not parsed again.
            list = textView.getContentList();
            // 作品信息
            chapterWorkskMode = textView.getChapterWorksMode();
            if (list == null) {
                list = new ArrayList<>();
                // reviseContent always ends the text with "</p>", so the content is never empty
                // and parseChapterContent does not return null here.
                String  reviseContent = ChapterContentParse.reviseContent(source);
                list.addAll(ChapterContentParse.parseChapterContent(config.isShowMark, textView.getContext(),
                        reviseContent, chapterWorkskMode));
                textView.setList(list);
            }
            StringBuffer sb = new StringBuffer();
            for (PassageMode m : list) {
                sb.append(m.getContent());
            }
            // 伏笔的处理
            List<MyMarkMode> listMyMark = MarkparserUtils.pareserMyMark(config.isShowMark, chapterWorkskMode, list);
            textView.setListMy(listMyMark);

            SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
            for (PassageMode mode : list) {
                if(mode.getTYPE() == 0) {

                    // 段落缩进
                    if (config.isIndentation) {
                        // The first-line margin covers the whole paragraph, including its trailing
                        // newline.
                        builder.setSpan(new LeadingMarginSpan.Standard(indentationWidth, 0),
                                mode.getIndex(), mode.getIndex() + mode.getContent().length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    // 段落评论数标记
                    if (mode.getTYPE() == 0 && config.isShowMark&&mode.getMarkCount()>0) {
                        int beginIndex = mode.getIndex() + mode.getPassageMarkIndex() ;
                        int endIndex = mode.getIndex()+ mode.getPassageMarkIndex() +1;
                        if (beginIndex  >= 0 && endIndex >= 0) {
                            ImageSpan imageSpan = new ImageSpan(null, "mark://" + mode.getMarkCount() + "/" + config.textSize + "?" + SkinChangeHelper.getInstance().isDefaultSkin() +
                                    "#" + mode.getSort());
                            builder.setSpan(imageSpan, beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }
                }else if (mode.getTYPE() == 1) {
                    String content = mode.getContent();
                    int pos = 0;
                    // Each picture source becomes its own image span; TYPE 1 content holds only picture
                    // sources, each followed by a newline.
                    while (pos < content.length()) {
                        // Each line, with its newline, gets one span: content "a.png\nb.png\n" at
                        // index 100 gives spans 100–106 and 106–112.
                        int nl = content.indexOf('\n', pos);
                        int lineEnd = nl < 0 ? content.length() : nl + 1;
                        String src = content.substring(pos, lineEnd).replace("\n", "");
                        if (src.length() > 0) {
                            ImageSpan imageSpan = new ImageSpan(null, src);
                            builder.setSpan(imageSpan, mode.getIndex() + pos, mode.getIndex() + lineEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        pos = lineEnd;
                    }
                }else {
                    List<PicMode> tmpList = mode.getPicModeList();
                    if (tmpList != null && tmpList.size() > 0) {
                        for (PicMode p : tmpList) {
                            // Only picture pieces get spans, and text pieces stay plain. A piece's
                            // range starts at the paragraph index plus the piece index and covers
                            // its content, newline included.
                            if (p.getType() == 1) {
                                int picStart = mode.getIndex() + p.getIndex();
                                int picEnd = picStart + p.getContent().length();
                                ImageSpan imageSpan = new ImageSpan(null, p.getContent().replace("\n", ""));
                                builder.setSpan(imageSpan, picStart, picEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
            // Mark spans use the ranges from MarkparserUtils and are added after all image spans.
            for (MyMarkMode mode : listMyMark) {
            builder.setSpan(new MyMarkClickableSpan(config.myMarkColor, mode.getId(), config.onMarkClickListener),
                    mode.getBeginIndex(), mode.getEndIndex(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spanned = builder ;
        }
        return spanned;
    }

}
