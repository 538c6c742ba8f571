/*
 * Passes payment outcomes to every added listener, keyed by the game's order number so the game
 * can match them to its request.
 */
package com.galtalix.platform.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each payment outcome to every listener the game added.
 */
public class PayEvent {
    /**
     * Copy-on-write, so dispatch reads a snapshot; listeners can't be removed.
     */
    private static final List<PayListener> listeners = new CopyOnWriteArrayList<PayListener>();

    public interface PayListener {
        void onPaySuccess(String gameOrderNO, String sdkOrderNO);

        void onPayError(String gameOrderNO, String message);
    }

    public static void add(PayListener listener) {
        listeners.add(listener);
    }

    /**
     * sdkOrderNO is passed as given and may be null.
     */
    public static void onPaySuccess(String gameOrderNO, String sdkOrderNO) {
        for (PayListener listener : listeners) listener.onPaySuccess(gameOrderNO, sdkOrderNO);
    }

    public static void onPayError(String gameOrderNO, String message) {
        for (PayListener listener : listeners) listener.onPayError(gameOrderNO, message);
    }
}
