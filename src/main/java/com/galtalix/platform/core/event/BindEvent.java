/*
 * Passes every bind outcome to each listener that was added. The list is copy-on-write, so a
 * listener that adds another during dispatch causes no ConcurrentModificationException, and the
 * new one is not called for the event in progress.
 */
package com.galtalix.platform.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each bind outcome to every listener added.
 */
public class BindEvent {
    /**
     * Static and never cleared; there is no way to remove a listener.
     */
    private static final List<BindListener> listeners = new CopyOnWriteArrayList<BindListener>();

    public interface BindListener {
        void onBindSuccess(String userId);

        void onBindError(String error);

        void onBindCancle();
    }

    /**
     * No duplicate check: a listener added twice is called twice for each event.
     */
    public static void add(BindListener listener) {
        listeners.add(listener);
    }

    public static void onBindSuccess(String userId) {
        for (BindListener listener : listeners) listener.onBindSuccess(userId);
    }

    public static void onBindError(String error) {
        for (BindListener listener : listeners) listener.onBindError(error);
    }

    public static void onBindCancle() {
        for (BindListener listener : listeners) listener.onBindCancle();
    }
}
