/*
 * Books a purchase with the game's server on a background thread in two steps. It requests an
 * order for the PayInfo, adds the store's order number to the returned data, and sends that object
 * back as the recharge. Both steps run in sequence on the same thread, so the recharge always uses
 * the order the server just returned.
 */
package com.galtalix.platform.core.pay;

import android.app.Activity;
import android.util.Log;

import com.galtalix.platform.core.web.WebApiImpl;

import org.json.JSONObject;

/**
 * Books a paid purchase with the game's server: the order, then its recharge with the store's
 * order number.
 */
public class PayManager {
    private static final String TAG = "PayManager";
    /**
     * Created eagerly; every call shares this instance.
     */
    private static PayManager instance = new PayManager();

    /**
     * The activity argument is not used; the same instance is returned every time.
     */
    public static PayManager instance(Activity activity) {
        return instance;
    }

    public void rechargeOrder(final PayInfo payInfo, final int channelId, final String ext) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // getJSONObject throws when the answer has no "data", and the recharge is then
                    // skipped.
                    JSONObject order = WebApiImpl.instance().requestOrder(payInfo, channelId, ext).getJSONObject("data");
                    // Under org.json, putting a null value removes the key, so a missing
                    // sdkOrderNO sends an order without that field.
                    order.put("sdkOrderNO", payInfo.getSdkOrderNO());
                    WebApiImpl.instance().rechargeForOrder(order);
                    // optString gives "" when the server's order has no orderNO.
                    Log.i(TAG, "recharged order " + order.optString("orderNO") + " for " + payInfo.getGameOrderNO());
                } catch (Exception e) {
                    // A failure at either step is only logged; no PayEvent is fired here.
                    Log.e(TAG, "recharge of " + payInfo.getGameOrderNO() + " failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
