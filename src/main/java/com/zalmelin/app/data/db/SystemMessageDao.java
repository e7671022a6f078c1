/*
 * Stores messages per logged-in user and turns their text, which may hold <a type="..."> links,
 * into SpannableStrings with tappable, coloured spans. getAllMessage() builds a list holding the
 * newest message of each chat, and getAllMessage(chatId, click) loads one chat oldest first. Both
 * pass type 1 messages through getStyle, which reduces each link to its text, records where that
 * text lands and attaches a span from getSpan that forwards an HtmlData to the caller's
 * HtmlDataClick.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.SystemMessage;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonParser;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SystemMessageDao extends BaseDao<SystemMessage, Integer> {

    public SystemMessageDao(Context context) {
        super(context, SystemMessage.class);
    }

    @Override
    public int insert(SystemMessage data) {
        // Replaces any userId already set, such as the JSON "uid" copied by parse, so rows saved
        // through insert or insertOrUpdate are filed under the logged-in user.
        data.setUserId(UserDao.getCurrentUserId());
        return super.insert(data);
    }

    public int generateId() throws Exception {
        // Seconds since the epoch, cast to int, so two calls within the same second return the
        // same value.
        return (int) (System.currentTimeMillis() / 1000);
    }

    @Override
    public void insertOrUpdate(SystemMessage data) {
        data.setUserId(UserDao.getCurrentUserId());
        super.insertOrUpdate(data);
    }

    public List<SystemMessage> getAllMessage() {
        List<SystemMessage> datas = new ArrayList<>();
        try {

            // First collects each distinct chatId for the current user, then queries each chat
            // separately for its newest message.
            GenericRawResults<String[]> results=getDao().queryRaw("SELECT DISTINCT chatId FROM message WHERE userId="+UserDao.getCurrentUserId());
            for(String[] resultArray:results){
                int chatId=Integer.valueOf(resultArray[0]);
                QueryBuilder<SystemMessage, Integer> qb = getDao().queryBuilder();
                qb.where().eq("userId", UserDao.getCurrentUserId()).and().eq("chatId", chatId);
                qb.orderBy("time", false);
                // get(0) always has a row, because the chatId came from the same table under the
                // same userId. Type 1 messages are styled with a null listener, so their links are
                // coloured but do nothing when tapped.
                SystemMessage sm=qb.limit(1l).query().get(0);
                if (sm.getType()== 1) {
                    sm.setSpannableString(getStyle(sm.getMessage(), null, "#2e9fff"));
                }
                datas.add(sm);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return datas;
    }

    public List<SystemMessage> getAllMessage(int chatId, HtmlDataClick click) {
        List<SystemMessage> datas = new ArrayList<>();
        try {
            QueryBuilder<SystemMessage, Integer> qb = getDao().queryBuilder();
            qb.where().eq("userId", UserDao.getCurrentUserId()).and().eq("chatId", chatId);
            // Oldest first here, unlike the newest-only summary above. If the query throws, the
            // empty list created above is returned.
            qb.orderBy("time", true);
            datas = qb.query();
            if (datas != null) {
                int length = datas.size();
                for (int i = 0; i < length; i++) {
                    SystemMessage tmp = datas.get(i);
                    if (tmp.getType() == 1) {
                        tmp.setSpannableString(getStyle(tmp.getMessage(), click, "#2e9fff"));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static SpannableString getStyle(String text, HtmlDataClick click, String color) {
        if (text == null) {
            return new SpannableString("");
        }
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        String messageText = "";
        // Matches an anchor that carries a type attribute, non-greedily up to the nearest closing
        // </a>, so adjacent links are found one at a time.
        Pattern pattern = Pattern.compile("<a\\s*?type=\"[\\s\\S]*?\"[\\s\\S]*?>[\\s\\S]*?<\\/a\\s*?>");
        Matcher matcher = pattern.matcher(text);
        int index = 0;
        ArrayList<HtmlData> datas = new ArrayList<>();
        while (matcher.find()) {
            String html = matcher.group();
            Elements messgaeElements = null;
            messageText += text.substring(index, matcher.start());
            Document document = Jsoup.parse(html);
            messgaeElements = document.select("a");
            String name = messgaeElements.text();

            HtmlData data = new HtmlData();
            data.messageElements = messgaeElements;
            // Offsets refer to the rebuilt plain text, not the input: for "Hi <a
            // type="u">Bob</a>!" the output is "Hi Bob!", with start 3 and end 6.
            data.start = messageText.length();
            messageText += name;
            data.end = messageText.length();
            datas.add(data);
            index = matcher.end();
        }
        // Appends whatever follows the last link, or the whole text when nothing matched.
        messageText += text.substring(index, text.length());
        SpannableString spannableString = new SpannableString(messageText);
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            HtmlData data = datas.get(i);

            spannableString.setSpan(getSpan(data, click), data.start, data.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Color.parseColor throws IllegalArgumentException if color is not a valid colour
            // string.
            spannableString.setSpan(new ForegroundColorSpan(
                            Color.parseColor(color)), data.start, data.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static ClickableSpan getSpan(final HtmlData data, final HtmlDataClick click) {
        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // With a null listener, as in the summary list, a tap on the span has no effect.
                if (click != null) {
                    click.click(data);
                }
            }
        };
    }

    public static SystemMessage parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        SystemMessage data = new SystemMessage();
        data.setId(JsonParser.getIntValueByKey(obj, "msid", 0));
        data.setMessage(JsonParser.getStringValueByKey(obj, "message", ""));
        // create_time is in seconds and is stored in milliseconds; for example, 1500 becomes
        // 1500000.
        data.setTime(JsonParser.getLongValueByKey(obj, "create_time", 0l) * 1000);
        int uid = JsonParser.getIntValueByKey(obj, "uid", -1);
        data.setUserId(uid);
        // Only uid 100000 and 100001 produce type 1, the type that getAllMessage styles. Every
        // other uid, including the -1 default, gives type 2 with sendstatus 2.
        if (100001 == uid || 100000 == uid) {
            data.setType(1);
        } else {
            data.setType(2);
            data.setSendstatus(2);
        }
        return data;
    }

    /**
     * getStyle fills in messageElements, start and end, where start and end are the offsets of the
     * link text in the styled string, with end exclusive.
     */
    public static class HtmlData {
        public Elements messageElements;
        public String url;
        public String type;
        public String subType;
        public String id;
        public String name;
        public String icon;
        public int start;
        public int end;

        public User getUser() {
            User user = new User();
            // Integer.valueOf throws NumberFormatException when id is null or not a decimal
            // number.
            user.setId(Integer.valueOf(id));
            return user;
        }

        public OldBook getBook() {
            OldBook data = new OldBook();
            data.setId(id);
            return data;
        }
    }

    public interface HtmlDataClick {
        void click(HtmlData data);
    }
}
