/*
 * Plain holder for a product's id, title and image URLs, read and written through accessors that
 * store and return values as given, with no checks.
 */
package com.galrilix.model;

import java.util.List;

/**
 * A shop's product as its detail page shows it.
 */
public class PmProductDetailModel {
    private long shopProductId;
    private String title;
    /**
     * The setter keeps the caller's list itself and does not copy it.
     */
    private List<String> imgUrls;

    public long getShopProductId() {
        return shopProductId;
    }

    public void setShopProductId(long shopProductId) {
        this.shopProductId = shopProductId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }
}
