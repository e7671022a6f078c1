package com.app.booklibrary.utils;

import android.text.TextUtils;

import com.app.booklibrary.reader.spans.LinkSpan;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.model.PostImageBean;
import com.zalmelin.app.model.PostReadBean;
import com.zalmelin.app.utils.rich.RichTextParse;
import com.zalmelin.app.view.richedittext.EditItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text of community posts. A post body is a row of <p sort="n"> paragraphs, as RichTextParse
 * writes them: text, an empty line (<br>), or one picture (<pic>address</pic>). A mention in the
 * text is <user uid="id">nickname</user>.
 */
public class PostParseUtils {

    // PostReadBean types
    public static final int TYPE_TEXT = 10;
    public static final int TYPE_IMAGE = 11;

    private static final Pattern PARAGRAPH = Pattern.compile("<p[^>]*>(.*?)</p>", Pattern.DOTALL);
    private static final Pattern PICTURE = Pattern.compile("^\\s*<pic>(.*?)</pic>\\s*$", Pattern.DOTALL);
    private static final Pattern MENTION = Pattern.compile(AtUtils.POST_AT);
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final String BR = "<br>";

    // HTML entities in a post summary back to the characters they stand for
    public static String unescapeChar(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /**
     * The paragraphs for the post screens: one text row per paragraph, its mentions and web
     * addresses clickable, and one image row per picture. A picture that was saved with the local
     * path of its file takes the address of the post's image at the same picture position.
     */
    public static ArrayList<PostReadBean> transformReader(String content, int maxWidth, List<?> images) {
        ArrayList<PostReadBean> result = new ArrayList<>();
        int picture = 0;
        for (String body : paragraphs(content)) {
            Matcher pic = PICTURE.matcher(body);
            if (pic.find()) {
                PostReadBean bean = new PostReadBean();
                bean.type = TYPE_IMAGE;
                bean.path = pic.group(1).trim();
                if (!bean.path.startsWith("http") && images != null && picture < images.size()) {
                    bean.path = ((PostImageBean) images.get(picture)).getImageAddr();
                }
                picture++;
                result.add(bean);
            } else {
                result.add(readText(body));
            }
        }
        return result;
    }

    /**
     * The editor's items for a saved post: the title, then the text between pictures as one text
     * item (paragraphs on their own lines, mentions as "@nickname\b" with their users), and each
     * picture as an image item.
     */
    public static List<EditItem> transformRichEdit(PostBean bean) {
        List<EditItem> items = new ArrayList<>();
        EditItem title = new EditItem();
        title.setType(2);
        title.setContent(bean.getTitle() == null ? "" : bean.getTitle());
        items.add(title);
        EditItem text = null;
        for (String body : paragraphs(bean.getContent())) {
            Matcher pic = PICTURE.matcher(body);
            if (pic.find()) {
                text = null;
                EditItem image = new EditItem();
                image.setType(1);
                image.setImageType(30);
                image.setPath(pic.group(1).trim());
                items.add(image);
                continue;
            }
            if (text == null) {
                text = new EditItem();
                text.setType(0);
                text.setContent("");
                text.setUserList(new ArrayList<User>());
                items.add(text);
            } else {
                text.setContent(text.getContent() + "\n");
            }
            text.setContent(text.getContent() + editText(body, text.getUserList()));
            text.setNum(countWords(text.getContent()));
        }
        return items;
    }

    // The editor's items as the post body; mentions are written in their <user> form
    public static String transformRichText(List<EditItem> data) {
        List<EditItem> items = new ArrayList<>();
        for (EditItem item : data) {
            if (item.getType() == 0 && item.getUserList() != null) {
                EditItem text = new EditItem();
                text.setType(0);
                text.setContent(AtUtils.parseContent(new ArrayList<>(item.getUserList()), item.getContent(), true));
                items.add(text);
            } else {
                items.add(item);
            }
        }
        return RichTextParse.getContentText(items);
    }

    // The inner text of each paragraph; a body without paragraphs gives one per line
    private static List<String> paragraphs(String content) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return list;
        }
        Matcher m = PARAGRAPH.matcher(content);
        while (m.find()) {
            list.add(m.group(1));
        }
        if (list.isEmpty()) {
            for (String line : content.split("\n", -1)) {
                list.add(line);
            }
        }
        return list;
    }

    private static PostReadBean readText(String body) {
        PostReadBean bean = new PostReadBean();
        bean.type = TYPE_TEXT;
        bean.clickTexts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        Matcher m = MENTION.matcher(body);
        int last = 0;
        while (m.find()) {
            appendText(sb, bean.clickTexts, body.substring(last, m.start()));
            PostReadBean.ClickText at = new PostReadBean.ClickText();
            at.linkType = LinkSpan.LINKE_AT;
            at.url = m.group(1);
            at.start = sb.length();
            sb.append("@").append(unescapeChar(m.group(2)));
            at.end = sb.length();
            bean.clickTexts.add(at);
            last = m.end();
        }
        appendText(sb, bean.clickTexts, body.substring(last));
        bean.content = sb.toString();
        return bean;
    }

    private static void appendText(StringBuilder sb, List<PostReadBean.ClickText> clickTexts, String text) {
        text = unescapeChar(text.replace(BR, ""));
        Matcher m = URL.matcher(text);
        while (m.find()) {
            PostReadBean.ClickText web = new PostReadBean.ClickText();
            web.linkType = LinkSpan.LINK_WEB;
            web.url = m.group();
            web.start = sb.length() + m.start();
            web.end = sb.length() + m.end();
            clickTexts.add(web);
        }
        sb.append(text);
    }

    private static String editText(String body, List<User> users) {
        StringBuilder sb = new StringBuilder();
        Matcher m = MENTION.matcher(body);
        int last = 0;
        while (m.find()) {
            sb.append(unescapeChar(body.substring(last, m.start()).replace(BR, "")));
            User user = new User();
            try {
                user.setId(Integer.parseInt(m.group(1)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            user.setNickname(unescapeChar(m.group(2)));
            users.add(user);
            sb.append("@").append(user.getNickname()).append("\b");
            last = m.end();
        }
        sb.append(unescapeChar(body.substring(last).replace(BR, "")));
        return sb.toString();
    }

    // Counted as the editor counts: each Chinese character, each run of letters, each run of digits
    private static int countWords(String text) {
        int num = 0;
        for (Pattern pattern : new Pattern[]{PatternUtils.PATTERN_FONT_NUM, PatternUtils.PATTERN_FONT_NUM1,
                PatternUtils.PATTERN_FONT_NUM2}) {
            Matcher m = pattern.matcher(text);
            while (m.find()) {
                num++;
            }
        }
        return num;
    }
}
