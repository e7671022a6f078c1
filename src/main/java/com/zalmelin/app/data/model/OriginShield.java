/*
 * Builds a shield entry for an origin from one JSON object. The same object supplies the origin
 * book, through OriginBookDao.parseOriginNew, and the shid and shield_type inherited from Shields.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class OriginShield extends Shields{
    private OriginBook originBook;

    public OriginBook getOriginBook() {
        return originBook;
    }

    public void setOriginBook(OriginBook originBook) {
        this.originBook = originBook;
    }

    /**
     * Missing shid or shield_type keys become empty strings, because that is the default passed to
     * the parser.
     */
    public static OriginShield parseOriginShield(JSONObject jsonObject){
        OriginShield originShield = new OriginShield();
        originShield.setOriginBook(OriginBookDao.parseOriginNew(jsonObject));
        originShield.setShid(JsonParser.getStringValueByKey(jsonObject,"shid",""));
        originShield.setShield_type(JsonParser.getStringValueByKey(jsonObject,"shield_type",""));
        return originShield;
    }
}
