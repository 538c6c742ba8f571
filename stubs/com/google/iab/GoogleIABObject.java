/*
 * Stand-in for the Play Store billing wrapper. It answers on the main thread, as the store does:
 * setup succeeds, the inventory holds the purchases not yet consumed, and a purchase is unpaid
 * (a failed result) unless a test's own call to letPurchasesThrough let purchases go through.
 */
package com.google.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleIABObject {
    private static boolean purchasesGoThrough = false;
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static int lastOrder;

    public IabHelper mHelper = new IabHelper();
    private final Activity activity;
    private final String key;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only a test calls this: the store then takes payments.
     */
    public static void letPurchasesThrough(boolean through) {
        purchasesGoThrough = through;
    }

    /**
     * The third argument is not used.
     */
    public GoogleIABObject(Activity activity, String key, Object unused, final IabHelper.OnIabSetupFinishedListener listener) {
        this.activity = activity;
        this.key = key;
        answer(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final IabHelper.QueryInventoryFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(owned));
            }
        });
    }

    public void launchPurchaseFlow(final String sku, final IabHelper.OnIabPurchaseFinishedListener listener, final String payload) {
        answer(new Runnable() {
            public void run() {
                if (!purchasesGoThrough) {
                    listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid."), null);
                    return;
                }
                try {
                    String orderId = "GPA." + (1000 + ++lastOrder);
                    String json = new JSONObject().put("orderId", orderId).put("packageName", activity.getPackageName())
                            .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", payload).toString();
                    // URL-safe, so the order that the server echoes back carries it unchanged.
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest((key + json).getBytes("utf-8"));
                    Purchase purchase = new Purchase(sku, orderId, payload, json, Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE));
                    owned.put(sku, purchase);
                    listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                } catch (Exception e) {
                    listener.onIabPurchaseFinished(new IabResult(6, e.toString()), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                boolean consumed = owned.remove(purchase.getSku()) != null;
                listener.onConsumeFinished(purchase, consumed
                        ? new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    /**
     * The stand-in starts no purchase screen, so no activity result is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void answer(Runnable runnable) {
        handler.post(runnable);
    }
}
