/*
 * Converts the editor's list of text and image items into a string of numbered <p sort="n">
 * paragraphs, and supplies a regex splitter that can keep separators as their own entries.
 * getContent walks the items in order. Each text item goes through parseHtml, so an empty one
 * becomes a single line break, and then through split, which breaks multi-line text into
 * paragraphs. Images become <pic> paragraphs, and one sort counter runs across all items.
 * getCheckText and getContentText differ only in whether images with an empty path are dropped.
 */
package com.zalmelin.app.utils.rich;

import android.text.TextUtils;

import com.zalmelin.app.view.richedittext.EditItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextParse {

    private static final String BR  = "<br>";
    private static final String N   = "\n";

    public static String getCheckText(List<EditItem> data) {
        return getContent(data, true);
    }

    public static String getContentText(List<EditItem> data) {
        return getContent(data, false);
    }

    /**
     * The check flag affects image items only: when true, an image with an empty path is left out;
     * when false, its path is written whatever it holds.
     */
    public static String getContent(List<EditItem> data, boolean check) {
        if (data == null || data.size() == 0) {
            return "";
        }
        // A three-item list whose third item is empty text counts as no content and yields an
        // empty string; the first two items are not inspected here.
        if (data.size() == 3) { //check is empty
            EditItem item = data.get(2);
            // type 0: text item
            if (item.getType() == 0 && TextUtils.isEmpty(item.getContent())) {
                return "";
            }
        }
        StringBuilder sb = new StringBuilder();
        // Numbering starts at 1 and rises by one for every paragraph written, across text and
        // image items alike, so the sort values stay consecutive.
        int sort = 1;
        for (EditItem item : data) {
            if (item.getType() == 0) {
                String html = item.getContent();
                html = parseHtml(html);
                if (html.length() == 0) {
                    continue;
                }
                if (html.equals(N)) {
                    sb.append("<p sort=\"" + sort + "\">" + BR + "</p>");
                    sort++;
                } else if (html.contains(N)) {
                    // Separators are kept as their own entries, e.g. "a\n\nb" splits into a, \n,
                    // \n, b.
                    List<String> htmls = split(html, N, true);
                    int index = -1;

                    for (String spearator : htmls) {
                        index++;

                        // A newline right after a text piece only ends that line, so it is
                        // skipped; a newline after another newline is a blank line and becomes a
                        // <br> paragraph. With exactly two entries nothing is skipped, so "a\n"
                        // gives a and then <br>. Traced: "a\n\nb" yields sort 1 a, sort 2 <br>,
                        // sort 3 b.
                        if (htmls.size() != 2 && index - 1 != -1 && !htmls.get(index - 1).equals(N) && spearator.equals(N)) {
                            continue;
                        }

                        if (spearator.equals(N)) {
                            sb.append("<p sort=\"" + sort + "\">" + BR + "</p>");
                        } else {
                            sb.append("<p sort=\"" + sort + "\">" + spearator + "</p>");
                        }
                        sort++;
                    }

                } else {
                    sb.append("<p sort=\"" + sort + "\">" + html + "</p>");
                    sort++;
                }
            } else if (item.getType() == 1) {
                // type 1: image item
                if (check) {
                    String url = item.getPath();
                    if (!TextUtils.isEmpty(url)) {
                        sb.append("<p sort=\"" +sort + "\"><pic>" + url + "</pic></p>");
                        sort++;
                    }
                } else {
                    sb.append("<p sort=\"" +sort + "\"><pic>" + item.getPath() + "</pic></p>");
                    sort++;
                }
            }
        }
        return sb.toString();
    }

    /**
     * 此方法主要用于给予一个空的文本Item一个单位换行
     */
    public static String parseHtml(String html) {
        // Null is treated like empty here, so the text step of getContent never works on a null
        // string.
        if (TextUtils.isEmpty(html)) {
            return N;
        }
        return html;
    }

    public static List<String> split(String input, String regex, boolean isAddSpearator) {
        return split(input, regex, isAddSpearator, false);
    }

    public static List<String> split(String input, String regex) {
        return split(input, regex, false);
    }

    /**
     * Splits input at each regex match. With isAddSpearator false, the pieces between matches are
     * returned and empty ones dropped, e.g. "a,,b" on "," gives a, b. With isAddSpearator true,
     * each separator is returned as its own entry ahead of the text that follows it.
     * addRightSpearator only has an effect together with isAddSpearator.
     */
    public static List<String> split(String input,
                                     String regex, boolean isAddSpearator, boolean addRightSpearator) {

        List<String> list = new ArrayList<String>();
        // Null or empty input yields an empty, mutable list rather than null.
        if (input == null || "".equals(input)) {
            return list;
        }
        int lastLength = 0;
        int inputLength = input.length();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {
            //返回的是分隔符开始的位置
            int start = matcher.start();
            //返回的是分隔符结束的位置
            int end = matcher.end();
            String out = "";
            if (isAddSpearator && addRightSpearator) {
                out = input.substring(lastLength, end);
            } else {
                out = input.substring(lastLength, start);
            }
            lastLength = end;
            // In keep-separator mode without the right flag, the next piece starts at this match's
            // start, so the separator travels at the head of the next piece instead of being
            // skipped.
            if (isAddSpearator) {
                if (addRightSpearator) {
                    lastLength = end;
                } else {
                    lastLength = start;
                }
            }
            // A match at position 0 leaves an empty piece before it, which is dropped; only in
            // right-separator mode is the piece ending in the separator processed here.
            if (start == 0) {
                if (addRightSpearator) {
                    if (out.contains(regex) && !out.equals(regex)) {
                        String regexStr = out.substring(0, regex.length());
                        if (!TextUtils.isEmpty(regexStr)) {
                            list.add(regexStr);
                        }
                        out = out.substring(regex.length(), out.length());
                    }
                    if (!TextUtils.isEmpty(out)) {
                        list.add(out);
                    }
                }
                continue;
            }
            // The containment checks treat regex as plain text. In keep-separator mode every piece
            // after the first begins with the previous separator, and this peels it off as its own
            // entry, e.g. "\nb" becomes \n then b; a piece that is exactly the separator is kept
            // whole.
            if (out.contains(regex) && !out.equals(regex)) {
                String regexStr = out.substring(0, regex.length());
                if (!TextUtils.isEmpty(regexStr)) {
                    list.add(regexStr);
                }
                out = out.substring(regex.length(), out.length());
            }
            if (!TextUtils.isEmpty(out)) {
                list.add(out);
            }
        }
        // Handles the text after the last match. In keep-separator mode it starts with that
        // separator, which is emitted once before the remaining text, e.g. "\nb" gives \n then b;
        // a lone trailing separator stays as one entry.
        if (lastLength < inputLength) {
            String last = input.substring(lastLength);
            if (last.contains(regex) && !last.equals(regex)) {
                last = last.replace(regex, "");
                if (!TextUtils.isEmpty(last)) {
                    list.add(regex);
                }
            }
            if (!TextUtils.isEmpty(last)) {
                list.add(last);
            }
        }
        return list;
    }
}
