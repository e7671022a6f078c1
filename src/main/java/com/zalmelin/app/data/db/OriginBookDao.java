/*
 * Turns server JSON into OriginBook objects, with their nested CP lists, and stores them through
 * the generic BaseDao. The static parsers need no DAO instance. parseOriginsNew maps an array
 * element by element through parseOriginNew, which in turn hands each CP entry to
 * CPDao.parseNewCP. The save path and the parse path both derive the first letter from the book
 * name.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OriginBookDao extends BaseDao<OriginBook, String> {

    public OriginBookDao(Context context) {
        super(context, OriginBook.class);
    }

    @Override
    public void insertOrUpdate(OriginBook data) {
        // Recomputes the first letter from the current name right before saving, so a renamed book
        // is stored with a matching letter instead of a stale one.
        data.setFirstLetter(CommonTools.getFirstLetter(data.getName()));
        super.insertOrUpdate(data);
    }

    public static OriginBook parseOriginNew(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        OriginBook data = new OriginBook();
        data.setId(JsonParser.getStringValueByKey(obj, "oid", ""));
        data.setName(JsonParser.getStringValueByKey(obj, "name", ""));
        data.setAuthor(JsonParser.getStringValueByKey(obj, "author", ""));
        data.setIcon(JsonParser.getStringValueByKey(obj, "cover", ""));
        data.setBanner(JsonParser.getStringValueByKey(obj, "banner", ""));
        data.setType(JsonParser.getStringValueByKey(obj, "type", "0"));
        // Numeric fields arrive as strings and go through Integer.parseInt with "0" as the
        // default, so a non-numeric value such as "12a" throws NumberFormatException out of this
        // method.
        data.setAllMember(Integer.parseInt(JsonParser.getStringValueByKey(obj, "all_member", "0")));
        data.setCrossover(Integer.parseInt(JsonParser.getStringValueByKey(obj, "crossover", "0")));
        data.setHot(Integer.parseInt(JsonParser.getStringValueByKey(obj, "hot", "0")));
        data.setDescription(JsonParser.getStringValueByKey(obj, "description", ""));
        data.setKeyword(JsonParser.getStringValueByKey(obj, "keyword", ""));
        data.setArea(JsonParser.getIntValueByKey(obj,"area",0));
        data.setFirstLetter(CommonTools.getFirstLetter(data.getName()));
        JSONArray cpsArr = JsonParser.getJsonArrayByKey(obj, "CP");
        // When the "CP" key yields no array, setCps is never called and cps keeps whatever the
        // OriginBook constructor gave it.
        if (cpsArr != null) {
            JsonArrayParser<CP> parser = new JsonArrayParser<CP>() {
                @Override
                public CP parse(JSONObject obj) {
                    return CPDao.parseNewCP(obj);
                }
            };
            ArrayList<CP> cps = parser.parseJsonArray(cpsArr);
            data.setCps(cps);
        }

        return data;
    }

    public static ArrayList<OriginBook> parseOriginsNew(JSONArray super_origin) {
        JsonArrayParser<OriginBook> parser = new JsonArrayParser<OriginBook>() {
            @Override
            public OriginBook parse(JSONObject obj) {
                return parseOriginNew(obj);
            }
        };
        return parser.parseJsonArray(super_origin);
    }
}
