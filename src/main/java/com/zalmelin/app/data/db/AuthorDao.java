/*
 * Stores Author rows through the generic base DAO and builds an unsaved Author from a server JSON
 * author object. The parser fills each field from a keyed lookup that has a fallback default, and
 * it writes nothing to the database.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class AuthorDao extends BaseDao<Author, Integer> {
    public AuthorDao(Context context) {
        super(context, Author.class);
    }

    /**
     * A null object yields an empty Author, not null. The "uid" key is read twice: as an int for
     * id (0 when missing) and as a string for uid. A missing is_followed or follow_me value
     * defaults to 2.
     */
    public static Author parseNewAuthor(JSONObject jsonAuthor) {
        Author author = new Author();
        if (jsonAuthor == null)
            return author;

        author.setId(JsonParser.getIntValueByKey(jsonAuthor, "uid", 0));
        author.setUid(JsonParser.getStringValueByKey(jsonAuthor, "uid", ""));
        author.setName(JsonParser.getStringValueByKey(jsonAuthor, "nickname", ""));
        author.setPortrait(JsonParser.getStringValueByKey(jsonAuthor, "icon", ""));
        author.setSex(JsonParser.getStringValueByKey(jsonAuthor, "sex", ""));
        String intro = JsonParser.getStringValueByKey(jsonAuthor, "intro", "");
        author.setIs_followed(JsonParser.getIntValueByKey(jsonAuthor, "is_followed", 2));
        author.setFollow_me(JsonParser.getIntValueByKey(jsonAuthor, "follow_me", 2));
        author.setLevel(JsonParser.getStringValueByKey(jsonAuthor, "level", ""));

        // Intro is set only when the value is non-empty, so an absent or blank intro leaves the
        // Author's own default in place.
        if (!TextUtils.isEmpty(intro)) {
            author.setIntro(intro);
        }

        return author;
    }
}
