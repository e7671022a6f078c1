/*
 * Holds one banner slide and plugs it into the auto-slide widget by implementing ISlideModel.
 * getImgUrl returns imageUrl and getTitle returns bannerName. The bannerType field tells which of
 * bannerUrl or productId a tap should use.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.widget.autoslideview.ISlideModel;

public class BannerBean implements ISlideModel {

    /**
     * bannerName : string
     * bannerUrl : string
     * productId : 0
     * bannerType : 1
     * isH5 : 1
     * typeId :
     */
    private String bannerName;
    private String bannerUrl;
    /**
     * imageUrl is absent from the field sample above, yet it is the image the slide view shows.
     */
    private String imageUrl;
    private int productId;  //产品ID
    private int bannerType; //1：banner h5点击后，打开bannerUrl 2：banner产品，点击后，打开productId
    /**
     * Nothing in this class reads isH5 or typeId; they are only stored and returned.
     */
    private int isH5;
    private String typeId;

    /**
     * Leaves every field at its default: null strings and 0 ints, so getImgUrl and getTitle return
     * null until set.
     */
    public BannerBean(){

    }

    /**
     * Arguments are assigned in declaration order, and nothing is validated.
     */
    public BannerBean(String bannerName, String bannerUrl, String imageUrl, int productId, int bannerType, int isH5, String typeId) {
        this.bannerName = bannerName;
        this.bannerUrl = bannerUrl;
        this.imageUrl = imageUrl;
        this.productId = productId;
        this.bannerType = bannerType;
        this.isH5 = isH5;
        this.typeId = typeId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getIsH5() {
        return isH5;
    }

    public void setIsH5(int isH5) {
        this.isH5 = isH5;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * The slide widget reads the image through this method, so setImageUrl changes what is shown.
     */
    @Override
    public String getImgUrl() {
        return imageUrl;
    }

    /**
     * The slide title is bannerName, and it can be null.
     */
    @Override
    public String getTitle() {
        return bannerName;
    }
}
