/*
 * Holds a special-topic entry with an id, an image and a title, read from JSON by the static
 * parseSpecial.
 */
package com.zalmelin.app.data.model;

import com.zalmelin.app.data.tool.JsonParser;

import org.json.JSONObject;

public class RecommendSpecial{

    /**
     * bsid : string,
     * img : string,
     * title：string
     */

    private String bsid;
    private String img;
    private String title;

    public RecommendSpecial() {
    }

    public String getBsid() {
        return bsid;
    }

    public void setBsid(String bsid) {
        this.bsid = bsid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * bsid, img and title are each read with an empty-string default for a missing key. An object
     * made with the no-arg constructor instead starts with all three null.
     */
    public static RecommendSpecial parseSpecial(JSONObject jsonObject) {
        RecommendSpecial recommendSpecial = new RecommendSpecial();
        String bsid = JsonParser.getStringValueByKey(jsonObject, "bsid", "");
        String img = JsonParser.getStringValueByKey(jsonObject, "img", "");
        String title = JsonParser.getStringValueByKey(jsonObject, "title", "");
        recommendSpecial.setBsid(bsid);
        recommendSpecial.setImg(img);
        recommendSpecial.setTitle(title);
        return recommendSpecial;
    }

}
