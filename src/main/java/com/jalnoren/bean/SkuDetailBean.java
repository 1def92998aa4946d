package com.jalnoren.bean;

/**
 * A store SKU as the purchase dialog shows it; travels as JSON.
 */
public class SkuDetailBean {
    private String sku;
    private String name;
    private String price;
    private String purchaseType;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPurchaseType() {
        return purchaseType;
    }
}
