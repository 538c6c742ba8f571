/*
 * Stand-in for the Play billing sample's purchase.
 */
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    /**
     * Takes fields directly; the sample parses them from originalJson and keeps signature.
     */
    public Purchase(String sku, String orderId, String developerPayload, String originalJson, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
