/*
 * Holds one purchase request from the game; only sdkOrderNO changes after construction.
 */
package com.galtalix.platform.core.pay;

/**
 * A purchase the game asks for; sdkOrderNO is the store's order number once it is paid.
 */
public class PayInfo {
    private String gameOrderNO;
    private String productId;
    private String productName;
    /**
     * Kept as a double, with no rounding or currency here.
     */
    private double price;
    /**
     * Stored as given; nothing here checks that it is positive.
     */
    private int amount;
    /**
     * Null until setSdkOrderNO. PayManager copies it into the order it sends for recharge.
     */
    private String sdkOrderNO;

    public PayInfo(String gameOrderNO, String productId, String productName, double price, int amount) {
        this.gameOrderNO = gameOrderNO;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.amount = amount;
    }

    public String getGameOrderNO() {
        return gameOrderNO;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public int getAmount() {
        return amount;
    }

    public String getSdkOrderNO() {
        return sdkOrderNO;
    }

    public void setSdkOrderNO(String sdkOrderNO) {
        this.sdkOrderNO = sdkOrderNO;
    }
}
