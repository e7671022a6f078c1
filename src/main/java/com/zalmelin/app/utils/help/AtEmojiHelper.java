/*
 * Turns comment text with embedded mention markup into a styled, clickable SpannableStringBuilder
 * for a TextView. Post-style user tags are first rewritten into the atinfo form. Each atinfo block
 * then becomes "@name" followed by a backspace character, and each recognized mention gets a
 * colored ClickableSpan that reports its User to an AtClickListener. An options map (link color,
 * emoji flag, up to two reply users) controls two later steps: names at the very start of the text
 * become clickable, and emoji parsing runs when the flag is on. The helpers also change the
 * TextView passed in, setting its movement method and, in one branch, its text.
 */
package com.zalmelin.app.utils.help;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.data.model.User;
import com.zalmelin.app.emoji.EmojiParser;
import com.zalmelin.app.utils.ColorHelper;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtEmojiHelper {

    /**
     * Non-greedy, so neighbouring blocks match separately; '.' does not cross line breaks, so a
     * block split over lines stays as raw text.
     */
    private static final String PATTERN_AT_INFO = "<atinfo>(.*?)</atinfo>";
    /**
     * Both tag patterns are searched only inside one atinfo body; if a tag repeats, the last match
     * wins.
     */
    private static final String PATTERN_AT_UID = "<uid>(.*?)</uid>";
    private static final String PATTERN_AT_NAME = "<nickname>(.*?)</nickname>";
    /**
     * Post markup, captured as uid then display name; parsePostComment rewrites it into the atinfo
     * form.
     */
    private static final String POST_AT_INFO = "<user uid=\"(.*?)\">(.*?)</user>";

    /**
     * Plain post options: emoji on, skin-mapped link color, no header users, so parseChildAtUser
     * leaves the text alone.
     */
    public static Map<String, Object> getNormalMap() {
        return getAtEmojiMap(true, ColorHelper.getSkinColor("#2E9FFF"), null, null);
    }

    /**
     * Reply options: emoji parsing off, and the two users whose names are expected at the start of
     * the text.
     */
    public static Map<String, Object> getCommentChildMap(User user1, User user2) {
        return getAtEmojiMap(false, ColorHelper.getSkinColor("#2E9FFF"), user1, user2);
    }

    /**
     * parseAtOrEmoji reads exactly these keys; a null color or user keeps that default.
     */
    private static Map<String, Object> getAtEmojiMap(boolean isShowEmoji, String color, User user1, User user2) {
        Map<String, Object> map = new HashMap<>(4);
        map.put("isShowEmoji", isShowEmoji);
        map.put("color", color);
        map.put("user1", user1);
        map.put("user2", user2);
        return map;
    }

    public static SpannableStringBuilder parseChildComment(Context mContext, TextView tv, String source, User user1, User user2, AtClickListener listener) {
        return parsePostComment(mContext, tv, source, getCommentChildMap(user1, user2), listener);
    }

    /**
     * With no listener the spans are still added, but tapping them does nothing.
     */
    public static SpannableStringBuilder parsePostComment(Context mContext, TextView tv, String source) {
        return parsePostComment(mContext, tv, source, null);
    }

    public static SpannableStringBuilder parsePostComment(Context mContext, TextView tv, String str, AtClickListener listener) {
        return parsePostComment(mContext, tv, str, getNormalMap(), listener);
    }

    /**
     * Empty source returns an empty builder before the TextView is touched.
     */
    private static SpannableStringBuilder parsePostComment(Context mContext, TextView tv, String source, Map<String, Object> map, AtClickListener atListener) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableStringBuilder("");
        }
        Pattern pattern = Pattern.compile(POST_AT_INFO);
        Matcher matcher = pattern.matcher(source);
        // The matcher walks the original text while each match's literal text is replaced at its
        // first occurrence in the working copy; rewritten blocks no longer look like user tags, so
        // the next replaceFirst hits the next unconverted one. Example: <user uid="7">Ann</user>
        // becomes <atinfo><uid>7</uid><nickname>Ann</nickname></atinfo>. Quoting stops regex
        // characters, $ or backslashes in names from being interpreted.
        while (matcher.find()) {
            String subParse = matcher.group();
            source = source.replaceFirst(Pattern.quote(subParse), Matcher.quoteReplacement("<atinfo><uid>" + matcher.group(1) + "</uid><nickname>" + matcher.group(2) + "</nickname></atinfo>"));
        }
        return parseAtOrEmoji(mContext, tv, source, map, atListener);
    }

    /**
     * Skips the user-tag rewrite, so only atinfo markup becomes mentions; the caller supplies the
     * options map.
     */
    public static SpannableStringBuilder parseBookComment(Context mContext, TextView tv, String source, Map<String, Object> map, AtClickListener atListener) {
        return parseAtOrEmoji(mContext, tv, source, map, atListener);
    }

    /**
     * A null map means the default color, emoji on and no header users.
     */
    private static SpannableStringBuilder parseAtOrEmoji(final Context context, final TextView tv, final String source, Map<String, Object> map, final AtClickListener atListener){
        if (tv == null || TextUtils.isEmpty(source)) {
            return new SpannableStringBuilder("");
        }
        // 数据依赖
        String color = "#2E9FFF";
        String nickname1 = "";
        String nickname2 = "";
        boolean isShowEmoji = true;

        final User user1;
        final User user2;
        if (map != null) {
            if (map.get("color") != null) {
                color = (String) map.get("color");
            }
            user1 = (User) map.get("user1");
            user2 = (User) map.get("user2");
            if (user1 != null) {
                nickname1 = user1.getNickname();
            }
            if (user2 != null) {
                nickname2 = user2.getNickname();
            }
            if (map.get("isShowEmoji") != null) {
                // Unboxes the stored value; a non-Boolean under this key would throw
                // ClassCastException.
                isShowEmoji = (boolean) map.get("isShowEmoji");
            }
        } else {
            user1 = null;
            user2 = null;
        }
        String regex;
        final String finalColor = color;
        // Holds one User per atinfo block, in text order; the nth styled mention later clicks
        // through to the nth entry.
        final List<User> images = new ArrayList<>();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        regex = PATTERN_AT_INFO;
        Pattern atInfoPattern = Pattern.compile(regex);
        Matcher atInfoMatcher = atInfoPattern.matcher(source);
        // 需要匹配的UID, 用户名
        String uid;
        String atName = "";
        String newString = source;
        // Example: "hi <atinfo><uid>7</uid><nickname>Ann</nickname></atinfo>!" turns newString
        // into "hi @Ann" plus a backspace and "!", and adds a User with id 7 and nickname Ann.
        while (atInfoMatcher.find()) {
            User userInfo = new User();
            regex = PATTERN_AT_UID;
            Pattern uidPattern = Pattern.compile(regex);
            Matcher uidMatcher = uidPattern.matcher(atInfoMatcher.group(1));
            while (uidMatcher.find()) {
                uid = uidMatcher.group(1);
                try {
                    // A non-numeric uid is only logged; the User keeps its default id and is still
                    // added.
                    userInfo.setId(Integer.parseInt(uid));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            regex = PATTERN_AT_NAME;
            Pattern atNamePattern = Pattern.compile(regex);
            Matcher atNameMatcher = atNamePattern.matcher(atInfoMatcher.group(1));
            while (atNameMatcher.find()) {
                atName = atNameMatcher.group(1);
                userInfo.setNickname(atName);
            }
            // Rebuilds the block's literal text by putting the captured body back into the tag
            // pattern, then replaces its first occurrence with "@", the name and a backspace
            // character that marks where the mention ends.
            newString = newString.replaceFirst(Pattern.quote(PATTERN_AT_INFO.replace("(.*?)", atInfoMatcher.group(1))), Matcher.quoteReplacement("@" + atName + "\b"));
            images.add(userInfo);
        }
        // In a Java string literal \b is the backspace character, not a regex word boundary, so
        // this matches "@" up to the last backspace before the next "@".
        regex = "@[^@]*\b";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(newString);
        // The builder starts as a copy of newString, so offsets found in newString index the
        // builder as long as each replacement keeps the same length.
        builder.append(newString);

        // index counts mentions already styled and picks the clicked User by order, not by the
        // name-matched entry i.
        int index = 0;
        while (matcher.find()) {
            String nameTemp = matcher.group();
            // Drops the terminator and all spaces, so the match compares as "@Ann" against each
            // collected nickname.
            String nickName = nameTemp.replace("\b", "").replace(" ", "");
            for (int i = 0; i < images.size(); i++) {
                final User loop;
                if (nickName.equals("@" + images.get(i).getNickname())) {
                    // Once index runs past the collected users the span is still added, but its
                    // tap does nothing.
                    if(index < images.size()) {
                        loop = images.get(index);
                    } else {
                        loop = null;
                    }
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (loop != null && atListener != null) atListener.onAtUserClick(loop);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Color.parseColor throws IllegalArgumentException on an unparseable
                            // color string, and this happens at draw time.
                            int color1 = Color.parseColor(finalColor);
                            ds.setColor(color1);
                            ds.setUnderlineText(false);
                        }
                    };
                    // Covers "@" plus the name, e.g. offsets 3 to 7 for "@Ann" starting at offset
                    // 3.
                    builder.setSpan(clickableSpan, matcher.start(), matcher.start() + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod the TextView does not pass taps to
                    // ClickableSpans.
                    tv.setMovementMethod(LinkMovementMethod.getInstance() );
                    index++;
                    // 着色
                    Spanned span = Html.fromHtml(String.format("<font color='%s'>%s</font>", finalColor, nickName));
                    builder.replace(matcher.start(), matcher.start() + nickName.length(), span);
                    // 补充空格
                    try {
                        // spanEnd is the offset just past the mention, and the character checked
                        // is at spanEnd - 1 in newString. A space there becomes a backspace
                        // terminator. When the mention reaches the end of newString without a
                        // space, a terminator is inserted at spanEnd. Index errors are swallowed,
                        // and that mention gets no terminator.
                        int spanEnd = (matcher.start() + span.length());
                        if (spanEnd < newString.length()) {
                            if (" ".equals(newString.subSequence(spanEnd - 1, spanEnd))) {
                                builder.replace(spanEnd - 1, spanEnd, "\b");
                            }
                        } else {
                            if (newString.substring(spanEnd - 1).equals(" ")) {
                                //已有空格，将空格替换为终止符
                                builder.replace(spanEnd - 1, spanEnd, "\b");
                            } else {
                                //没有空格，添加终止符
                                builder.insert(spanEnd, "\b");
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Header styling runs after mention styling and before emoji parsing, using offsets
        // counted from the start of the builder.
        builder = parseChildAtUser(tv, atListener, finalColor, nickname1, nickname2, user1, user2, builder);
        // 表情解析
        float textSize = CommonTools.px2sp(context, tv.getTextSize());
        if (isShowEmoji) {
            builder = EmojiParser.handlerEmojiText(tv, builder, context, textSize > 14 ? EmojiParser.LINE_SPAC : EmojiParser.SMALL_LINE_SPAC);
        } else {
            // Only this branch sets the text here; the emoji branch hands tv to EmojiParser
            // instead.
            tv.setText(builder);
        }
        return builder;
    }

    // 给回复添加
    private static SpannableStringBuilder parseChildAtUser(final TextView tv, final AtClickListener atListener, final String color, final String nickname1, final String nickname2, final User user1, final User user2, SpannableStringBuilder builder) {
        // Assumes the builder begins with nickname1: those characters get a span that reports
        // user1 and are replaced with a colored copy.
        if (!TextUtils.isEmpty(nickname1)) { // 第一个人的昵称
            Spanned span = Html.fromHtml(String.format("<font color='%s'>%s</font>", color, nickname1));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (user1 != null && atListener != null) atListener.onAtUserChildClick(user1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(clickableSpan, 0, nickname1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.replace(0, nickname1.length(), span);
            tv.setMovementMethod(LinkMovementMethod.getInstance() );
        }


        // 若第一个人回复的是第二个人的楼中楼
        if (!TextUtils.isEmpty(nickname2) && !TextUtils.isEmpty(nickname1)) {
            // When both names are set, nickname2 is expected to start four characters after
            // nickname1. Example: "Ann" and "Bob" put the user2 span at offsets 7 to 10.
            Spanned span = Html.fromHtml(String.format("<font color='%s'>%s</font>", color, nickname1));
            Spanned span2 = Html.fromHtml(String.format("<font color='%s'>%s</font>", color, nickname2));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Taps on the second name report user2; nickname1 is only recolored again,
                    // with no second click span.
                    if (user2 != null && atListener != null)
                        atListener.onAtUserChildClick(user2);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            builder.setSpan(clickableSpan, nickname1.length() + 4, nickname1.length() + 4 + nickname2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.replace(0, nickname1.length(), span); // 昵称1
            builder.replace(nickname1.length() + 4, nickname1.length() + 4 + nickname2.length(), span2); // 昵称2

            tv.setMovementMethod(LinkMovementMethod.getInstance() );
        }
        return builder;
    }

    /**
     * Colors the first content.length() characters of the builder with lightBlue and adds no click
     * span. The builder must hold at least that many characters, or replace throws
     * IndexOutOfBoundsException. If either content or lightBlue is empty, the builder comes back
     * unchanged.
     */
    public static SpannableStringBuilder parseNewContent(SpannableStringBuilder builder, String content, String lightBlue) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(lightBlue)) {
            Spanned span = Html.fromHtml(String.format("<font color='%s'>%s</font>", lightBlue, content));
            builder.replace(0, content.length(), span);
        }
        return builder;
    }
}
