/*
 * Plain holder for a shop's id, name, description and image URL; each setter stores its value as
 * given and each getter returns it, with no validation, so any text field may be null.
 */
package com.galrilix.model;

/**
 * A shop as its index page shows it.
 */
public class SpShopIndexWithTypeModel {
    /**
     * Stays 0 until set.
     */
    private long shopId;
    private String name;
    private String description;
    private String imgUrl;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
