/*
 * Converts between three text forms of user mentions and renders them for display: a post form
 * `<user uid="…">name</user>`, a stored form `<atinfo>` holding `<uid>` and `<nickname>`, and a
 * display form "@name" closed by a backspace character. The analyze methods turn stored tags into
 * display text, then wrap each "@name" in a colored ClickableSpan that opens
 * PersonalCenterActivity. They also fire statistics through mobEvent, mobEvent2 and
 * postNorthViewlog. The parse methods go the other way, from display or post text back to tags.
 */
package com.zalmelin.app.atutils;

import android.content.Context;
import android.content.Intent;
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

import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.emoji.EmojiParser;
import com.zalmelin.app.net.logapi.LogApi;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.ColorHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtUtils {
    /**
     * Matches one post-form mention, capturing the uid as group 1 and the nickname as group 2.
     * Both groups are lazy, so each match ends at the first closing tag.
     */
    public static final String POST_AT = "<user uid=\"(.*?)\">(.*?)</user>";

    public static String analyzeAtContent2Show(String content) {
        String nickname = "";
        SpannableStringBuilder builder = new SpannableStringBuilder();

        Pattern p_at_end = null;
        String regex_at_end = "<atinfo>(.*?)</atinfo>";

        p_at_end = Pattern.compile(regex_at_end);
        // The matcher stays bound to the original string, so reassigning content below does not
        // disturb the scan.
        Matcher matcher_at_end = p_at_end.matcher(content);

        while (matcher_at_end.find()) {
            User user = new User();

            Matcher matcherId = Pattern.compile("<uid>(.*?)</uid>").matcher(
                    matcher_at_end.group(1));
            while (matcherId.find()) {
                String id = matcherId.group(1);
                try {
                    user.setId(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Matcher matcherName = Pattern.compile("<nickname>(.*?)</nickname>").matcher(
                    matcher_at_end.group(1));
            // nickname is declared outside the loop, so a block without a `<nickname>` tag reuses
            // the last nickname found.
            while (matcherName.find()) {
                nickname = matcherName.group(1);
                user.setNickname(nickname);
            }
            // Pattern.quote and quoteReplacement make regex characters in the tag text or the
            // nickname literal. Each call replaces the earliest remaining copy, so identical
            // blocks are consumed in order.
            content = content.replaceFirst(Pattern.quote("<atinfo>" + matcher_at_end.group(1) + "</atinfo>"), Matcher.quoteReplacement("@" + nickname + "\b"));
        }
        return content;
    }
    /**
     * Passing -1 for both types matches none of the northType branches, so clicks fire no mobEvent
     * here.
     */
    public static SpannableStringBuilder analyzeAtColorContent2Show(final Context context, TextView mText, String content) {
        return  analyzeAtColorContent2Show( context,  mText,  content,  -1,  -1);
    }
    /**
     * Builds a styled, clickable copy of content and returns it without setting it on mText. The
     * caller must apply it. northType 1, 2 or 3 picks the statistics event sent on click, and
     * bookType 2 picks the article variant.
     */
    public static SpannableStringBuilder analyzeAtColorContent2Show(final Context context, TextView mText, String content,int northType,int bookType) {
        // A null view or empty content yields an empty builder before any parsing.
        if(mText==null || TextUtils.isEmpty(content))
            return  new SpannableStringBuilder("");
        final List<User> userList = new ArrayList<User>();
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();

        Pattern p_at_end = null;
        String regex_at_end = "<atinfo>(.*?)</atinfo>";
        p_at_end = Pattern.compile(regex_at_end);
        Matcher matcher_at_end = p_at_end.matcher(content);
        String nickname = "";

        while(matcher_at_end.find())
        {
            final User user = new User();

            Matcher matcherId = Pattern.compile("<uid>(.*?)</uid>").matcher(
                    matcher_at_end.group(1));
            while (matcherId.find())
            {
                String id = matcherId.group(1);
                try
                {
                    user.setId(Integer.parseInt(id));
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            Matcher matcherName = Pattern.compile("<nickname>(.*?)</nickname>").matcher(
                    matcher_at_end.group(1));
            while (matcherName.find())
            {
                nickname = matcherName.group(1);
                user.setNickname(nickname);
            }
            content = content.replaceFirst(Pattern.quote("<atinfo>"+matcher_at_end.group(1)+"</atinfo>"), Matcher.quoteReplacement("@" + nickname+"\b"));
            // userList keeps the users in tag order. Its positions are later paired with "@"
            // matches by counting.
            userList.add(user);
        }
        // Inside a Java string, "\b" is the backspace character, not a word boundary. The pattern
        // runs from an "@" across non-"@" characters to a backspace. For example, "@Ann\b hi"
        // matches "@Ann\b".
        Matcher regexMacher = Pattern.compile("@[^@]*\b").matcher(content);
        spBuilder.append(content);
        int atCount = 0;
        for(;regexMacher.find();)
        {
            String source = regexMacher.group();
            source = source.replace("\b", "");
            // Backspace and spaces are removed before comparing, so "@Ann" is compared against "@"
            // plus each nickname.
            source = source.replace(" ", "");
            for(int k = 0; k < userList.size(); k++){
                if (source.equals("@" + userList.get(k).getNickname())) {
                    User getUser = null;
                    // The clicked user is taken by match count (atCount), not by the index k that
                    // matched. A null finalUser makes the click do nothing.
                    if(atCount<userList.size())
                        getUser = userList.get(atCount);

                    final User finalUser = getUser;
                    spBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (finalUser != null) {
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id", finalUser.getId());
                                intent.putExtra("key_column_name","@页面");
                                JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                                // northType 1 sends one follow event. Types 2 and 3 each send the
                                // Article event when bookType is 2 and the serial event otherwise.
                                // Any other value sends nothing.
                                if(northType==1){
                                    mobEvent(context,"beijiquan_follow_likebook","ReviewUser");
                                }else if(northType==2){
                                    if(bookType==2){
                                        mobEvent(context,"beijiquan_hotlist_Article","ReviewUser");
                                    }else{
                                        mobEvent(context,"beijiquan_hotlist_serial","ReviewUser");
                                    }
                                }else if(northType==3){
                                    if(bookType==2){
                                        mobEvent(context,"beijiquan_newlist_Article","ReviewUser");
                                    }else{
                                        mobEvent(context,"beijiquan_newlist_Serial","ReviewUser");
                                    }
                                }
                                postNorthViewlog(context,finalUser);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The link color comes from ColorHelper.getSkinColor with the default
                            // blue as input, and the underline is turned off.
                            ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2E9FFF")));
                            ds.setUnderlineText(false);
                        }
                    }, regexMacher.start(), regexMacher.start() + source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod the TextView does not deliver taps to
                    // ClickableSpan.onClick.
                    mText.setMovementMethod(LinkMovementMethod.getInstance());

                    atCount++ ;

                    // Encoding before Html.fromHtml keeps "<" or "&" in a nickname as text. The
                    // result has the same characters as source, so offsets in spBuilder still line
                    // up with content.
                    Spanned htmlSpan = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(source)));
                    spBuilder.replace(regexMacher.start(), regexMacher.start() + source.length(), htmlSpan);
                    try {
                        // mStart points just past the name. With "@Ann\b" starting at 0, htmlSpan
                        // has length 4, so mStart is 4.
                        int mStart = regexMacher.start() + htmlSpan.length();

                        if(mStart < content.length())
                        {
                            // Inside the text, a space just before mStart is turned into a
                            // backspace in spBuilder.
                            if(" ".equals(content.subSequence(mStart - 1, mStart)))
                            {
                                spBuilder.replace(mStart - 1, mStart, "\b");
                            }
                        }else
                        {
                            // At or past the end of content, a backspace is appended, unless the
                            // tail from mStart-1 is a single space, which is replaced instead.
                            // Index errors land in the catch and leave the text as it is.
                            if(!content.substring(mStart - 1).equals(" "))
                                spBuilder.insert(mStart, "\b");
                            else
                                spBuilder.replace(mStart - 1, mStart, "\b");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops after the first matching nickname, so each "@" match gets at most one
                    // span.
                    break;
                }
            }
        }

        // Emoji are rendered into the same builder, with larger line spacing when the view's text
        // size exceeds 14 sp.
        EmojiParser.handlerEmojiText(mText, spBuilder, context, CommonTools.px2sp(context, mText.getTextSize()) > 14 ? EmojiParser.LINE_SPAC : EmojiParser.SMALL_LINE_SPAC);
        return spBuilder;
    }
    /**
     * Follows the same mention steps as the method above, minus click statistics. It also recolors
     * a leading name and a second string, then sets the result on mText. content and mText must be
     * non-null.
     */
    @Deprecated
    public static SpannableStringBuilder analyzeAtContent2ShowWithName(final Context context, TextView mText, String content,String name,String unFollowStr,String PinkHexColor) {

        final List<User> userList = new ArrayList<User>();
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();

        Pattern p_at_end = null;
        String regex_at_end = "<atinfo>(.*?)</atinfo>";
        p_at_end = Pattern.compile(regex_at_end);
        Matcher matcher_at_end = p_at_end.matcher(content);
        String nickname = "";

        while(matcher_at_end.find())
        {
            User user = new User();
            Matcher matcherId = Pattern.compile("<uid>(.*?)</uid>").matcher(
                    matcher_at_end.group(1));
            while (matcherId.find())
            {
                String id = matcherId.group(1);
                try
                {
                    user.setId(Integer.parseInt(id));
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            Matcher matcherName = Pattern.compile("<nickname>(.*?)</nickname>").matcher(
                    matcher_at_end.group(1));
            while (matcherName.find())
            {
                nickname = matcherName.group(1);
                user.setNickname(nickname);
            }
            content = content.replaceFirst(Pattern.quote("<atinfo>"+matcher_at_end.group(1)+"</atinfo>"), Matcher.quoteReplacement("@" + nickname+"\b"));
            userList.add(user);
        }

        Matcher regexMacher = Pattern.compile("@[^@]*\b").matcher(content);
        spBuilder.append(content);
        int atCount = 0;
        for(;regexMacher.find();)
        {
            String source = regexMacher.group();
            source = source.replace("\b", "");
            source = source.replace(" ", "");
            for(int k = 0; k < userList.size(); k++){
                if (source.equals("@" + userList.get(k).getNickname())) {
                    User getUser = null;
                    if(atCount<userList.size())
                        getUser = userList.get(atCount);

                    final User finalUser = getUser;
                    spBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (finalUser != null) {
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id", finalUser.getId());
                                JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2E9FFF")));
                            ds.setUnderlineText(false);
                        }
                    }, regexMacher.start(), regexMacher.start() + source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mText.setMovementMethod(LinkMovementMethod.getInstance());

                    atCount++ ;

                    Spanned htmlSpan = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(source)));
                    spBuilder.replace(regexMacher.start(), regexMacher.start() + source.length(), htmlSpan);
                    try {
                        int mStart = regexMacher.start() + htmlSpan.length();

                        if(mStart < content.length())
                        {
                            if(" ".equals(content.subSequence(mStart - 1, mStart)))
                            {
                                spBuilder.replace(mStart - 1, mStart, "\b");
                            }
                        }else
                        {
                            if(!content.substring(mStart - 1).equals(" "))
                                spBuilder.insert(mStart, "\b");
                            else
                                spBuilder.replace(mStart - 1, mStart, "\b");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // Both recolorings run only when PinkHexColor is given.
        if(!TextUtils.isEmpty(PinkHexColor)){
            if(!TextUtils.isEmpty(name)){
                Spanned htmlSpan = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor(PinkHexColor), TextUtils.htmlEncode(name)));
                // Assumes content starts with name. The first name.length() characters are
                // replaced whatever they are.
                spBuilder.replace(0,name.length(), htmlSpan);
            }

            if(!TextUtils.isEmpty(unFollowStr)&&!TextUtils.isEmpty(name)){
                // The second string uses PinkHexColor as given, while the name uses the
                // skin-adjusted value.
                Spanned htmlSpan2 = Html.fromHtml(String.format("<font color='%s'>%s</font>", PinkHexColor, TextUtils.htmlEncode(unFollowStr)));
                // The second string is expected four characters after name. With name "Ann" it
                // covers offsets 7 to 7 plus its own length.
                spBuilder.replace(name.length()+4,name.length()+4+unFollowStr.length(), htmlSpan2);
            }

        }

        mText.setText(spBuilder);
        return spBuilder;
    }
    /**
     * Renders a comment line that starts with user's nickname and, when given, has unFollowUser's
     * nickname four characters after it. Both names and every "@" mention become clickable links.
     * statTag selects the statistics event fired on click. The method sets the text and movement
     * method itself and returns nothing.
     */
    public static void analyzeAtContent2ShowWithName(final Context context, TextView mText,
                                                     String content, final User user, final User unFollowUser, final int statTag) {

        final List<User> userList = new ArrayList<User>();
        String tempname="";
        if(user!=null){
            tempname=user.getNickname();
        }
        // A null user or unFollowUser gives an empty name, which turns off the matching name span
        // below.
        final String name=tempname;
        tempname="";
        if(unFollowUser!=null){
            tempname=unFollowUser.getNickname();
        }
        final String unFollowStr=tempname;
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();

        Pattern p_at_end = null;
        String regex_at_end = "<atinfo>(.*?)</atinfo>";
        p_at_end = Pattern.compile(regex_at_end);
        Matcher matcher_at_end = p_at_end.matcher(content);
        String nickname = "";

        while(matcher_at_end.find())
        {
            User users = new User();
            Matcher matcherId = Pattern.compile("<uid>(.*?)</uid>").matcher(
                    matcher_at_end.group(1));
            while (matcherId.find())
            {
                String id = matcherId.group(1);
                try
                {
                    users.setId(Integer.parseInt(id));
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
            Matcher matcherName = Pattern.compile("<nickname>(.*?)</nickname>").matcher(
                    matcher_at_end.group(1));
            while (matcherName.find())
            {
                nickname = matcherName.group(1);
                users.setNickname(nickname);
            }
            content = content.replaceFirst(Pattern.quote("<atinfo>"+matcher_at_end.group(1)+"</atinfo>"), Matcher.quoteReplacement("@" + nickname+"\b"));
            userList.add(users);
        }

        Matcher regexMacher = Pattern.compile("@[^@]*\b").matcher(content);
        spBuilder.append(content);
        int atCount = 0;
        for(;regexMacher.find();)
        {
            String source = regexMacher.group();
            source = source.replace("\b", "");
            source = source.replace(" ", "");
            for(int k = 0; k < userList.size(); k++){
                if (source.equals("@" + userList.get(k).getNickname())) {
                    User getUser = null;
                    if(atCount<userList.size())
                        getUser = userList.get(atCount);

                    final User finalUser = getUser;
                    spBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (finalUser != null) {
                                // statTag values 1, 2, 4, 5, 6 and 10 each send one fixed event.
                                // mobEvent drops it unless context is a HomeActivity.
                                if(statTag==2){
                                    mobEvent(context,"beijiquan_follow_userwriteserial","ReviewUser");
                                }
                                if(statTag==4){
                                    mobEvent(context,"beijiquan_follow_tagnewarticle","ReviewUser");
                                }
                                if(statTag==5){
                                    mobEvent(context,"beijiquan_follow_userwritearticle","ReviewUser");
                                }
                                if(statTag==6){
                                    mobEvent(context,"beijiquan_follow_review","ReviewUser");
                                }
                                if(statTag==1){
                                    mobEvent(context,"beijiquan_follow_tagnewserial","ReviewUser");
                                }
                                if(statTag==10){
                                    mobEvent(context,"beijiquan_hotlist_review", "ReviewUser");
                                }
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id", finalUser.getId());
                                JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                                // Also reports through PersonalCenterActivity when that is the
                                // hosting context.
                                mobEvent2(context,statTag,"ReviewUser");
                                postNorthViewlog(context,finalUser);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2E9FFF")));
                            ds.setUnderlineText(false);
                        }
                    }, regexMacher.start(), regexMacher.start() + source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    atCount++ ;

                    Spanned htmlSpan = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(source)));
                    spBuilder.replace(regexMacher.start(), regexMacher.start() + source.length(), htmlSpan);
                    try {
                        int mStart = regexMacher.start() + htmlSpan.length();

                        if(mStart < content.length())
                        {
                            if(" ".equals(content.subSequence(mStart - 1, mStart)))
                            {
                                spBuilder.replace(mStart - 1, mStart, "\b");
                            }
                        }else
                        {
                            if(!content.substring(mStart - 1).equals(" "))
                                spBuilder.insert(mStart, "\b");
                            else
                                spBuilder.replace(mStart - 1, mStart, "\b");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // The leading name gets a click span over [0, name.length()) and is then replaced by its
        // colored copy.
        if(!TextUtils.isEmpty(name)){
            final String hexColor ="#2E9FFF";
            String defaultColor = hexColor;
            // Outside the default skin the name text uses a fixed darker blue. The span's draw
            // color still comes from getSkinColor.
            if(!SkinChangeHelper.getInstance().isDefaultSkin()){
                defaultColor = "#2777ba";
            }
            Spanned htmlSpan = Html.fromHtml(String.format("<font color='%s'>%s</font>", defaultColor, TextUtils.htmlEncode(name)));
            spBuilder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (user != null) {
                        if(statTag==2){
                            mobEvent(context,"beijiquan_follow_userwriteserial","ReviewUser");
                        }
                        if(statTag==4){
                            mobEvent(context,"beijiquan_follow_tagnewarticle","ReviewUser");
                        }
                        if(statTag==1){
                            mobEvent(context,"beijiquan_follow_tagnewserial","ReviewUser");
                        }
                        if(statTag==5){
                            mobEvent(context,"beijiquan_follow_userwritearticle","ReviewUser");
                        }
                        if(statTag==6){
                            mobEvent(context,"beijiquan_follow_review","ReviewUser");
                        }
                        if(statTag==10){
                            mobEvent(context,"beijiquan_hotlist_review", "ReviewUser");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("key_intent_id", user.getId());
                        intent.putExtra("key_column_name","评论列表");
                        JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                        mobEvent2(context,statTag,"ReviewUser");
                        postNorthViewlog(context,user);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2E9FFF")));
                    ds.setUnderlineText(false);
                }
            }, 0,name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spBuilder.replace(0,name.length(), htmlSpan);

        }

        // When both names exist, the name is recolored again with the skin color. The second name
        // gets its span and color at offset name.length()+4.
        if(!TextUtils.isEmpty(unFollowStr)&&!TextUtils.isEmpty(name)){
            Spanned htmlSpan = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(name)));
            final Spanned htmlSpan2 = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(unFollowStr)));
            spBuilder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (unFollowUser != null) {
                        if(statTag==2){
                            mobEvent(context,"beijiquan_follow_userwriteserial","ReviewUser");
                        }
                        if(statTag==4){
                            mobEvent(context,"beijiquan_follow_tagnewarticle","ReviewUser");
                        }
                        if(statTag==1){
                            mobEvent(context,"beijiquan_follow_tagnewserial","ReviewUser");
                        }
                        if(statTag==5){
                            mobEvent(context,"beijiquan_follow_userwritearticle","ReviewUser");
                        }
                        if(statTag==6){
                            mobEvent(context,"beijiquan_follow_review","ReviewUser");
                        }
                        if(statTag==10){
                            mobEvent(context,"beijiquan_hotlist_review", "ReviewUser");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("key_intent_id", unFollowUser.getId());
                        intent.putExtra("key_column_name","评论列表");
                        JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                        mobEvent2(context,statTag,"ReviewUser");
                        postNorthViewlog(context,unFollowUser);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2E9FFF")));
                    ds.setUnderlineText(false);
                }
            }, name.length()+4,name.length()+4+unFollowStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spBuilder.replace(0,name.length(), htmlSpan);
            spBuilder.replace(name.length()+4,name.length()+4+unFollowStr.length(), htmlSpan2);

        }

        mText.setText(spBuilder);
        // Set once here, after all spans are in place.
        mText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends a view log only when context is a HomeActivity showing position 0. North tabs 0, 1 and
     * 2 map to log positions 3, 1 and 2. Any other tab leaves the position at -1, and nothing is
     * sent.
     */
    private static void postNorthViewlog(Context context,User getUser) {
        int potision=-1;
        if(context instanceof HomeActivity){
            HomeActivity home=(HomeActivity) context;
            if(home.getCurrentPosition()==0){
                int northTab=home.getNorthPotision();
                if(northTab==0){
                    potision=3;
                }else if(northTab==1){
                    potision=1;
                }else if(northTab==2){
                    potision=2;
                }
            }
        }
        if(-1!=potision){
            LogApi api=new LogApi();
            // The user id goes out as a decimal string.
            api.pageNorthView(potision,getUser.getId()+"",4);
        }
    }

    /**
     * Records the event only when context is a HomeActivity. Other hosts drop it silently.
     */
    public static void mobEvent(Context context,String eventName,String reviewPage ){
        if(context instanceof HomeActivity){
            StatisticsUtil.onMobEvent( eventName, reviewPage);
        }
    }

    /**
     * Forwards pageType and the page name to PersonalCenterActivity.mobEvent. Other contexts are
     * ignored.
     */
    public static void mobEvent2(Context context,int pageType,String reviewPage){
        if(context instanceof PersonalCenterActivity){
            PersonalCenterActivity home=(PersonalCenterActivity) context;
            home.mobEvent(pageType,reviewPage);
        }
    }

    /**
     * Converts post-form mentions to the stored form. Null or empty input returns "". For example,
     * `<user uid="5">Bo</user>` becomes `<atinfo><uid>5</uid><nickname>Bo</nickname></atinfo>`.
     */
    public static String parsePostComment(String content) {
        if(TextUtils.isEmpty(content))return "";
        Matcher matcher = Pattern.compile(POST_AT).matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            String uid = matcher.group(1);
            String nickname = matcher.group(2);
            // The matcher scans the original text while content is rewritten. Identical tags are
            // replaced one per find, in order.
            content = content.replaceFirst(Pattern.quote(group), Matcher.quoteReplacement("<atinfo><uid>" + uid + "</uid><nickname>" + nickname + "</nickname></atinfo>"));
        }
        return content;
    }

    public static String parseContent(ArrayList<User> userList, String str, boolean isPost) {

        // A null or empty list returns str unchanged, even when str is null.
        if (userList == null || userList.size() == 0)
            return str;

        if (TextUtils.isEmpty(str))
            return "";

        String content = str;
        for (int i = 0; i < userList.size(); i++) {
            String old = "@" + userList.get(i).getNickname() + "\b";
            if (isPost) {
                // The post form keeps the nickname as tag text, and the id is written as a number.
                content = content.replaceFirst(Pattern.quote(old), Matcher.quoteReplacement("<user uid=\"" + userList.get(i).getId() + "\">" + userList.get(i).getNickname() + "</user>"));
            } else {
                // These backslashes escape the angle brackets and slash in the replacement string,
                // so the output is literally `<atinfo><uid>id</uid></atinfo>`, with no nickname.
                content = content.replaceFirst(Pattern.quote(old), "<atinfo>"
                        + "\\<uid\\>" + userList.get(i).getId() + "\\<\\/uid\\>"
                        + "</atinfo>");
            }
        }
        return content;
    }
}
