/*
 * Passes each logout to every added listener, iterating over a copy-on-write snapshot.
 */
package com.galtalix.platform.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each logout to every listener the game added.
 */
public class LogoutEvent {
    /**
     * Static and never cleared; a listener added twice is called twice.
     */
    private static final List<LogoutListener> listeners = new CopyOnWriteArrayList<LogoutListener>();

    public interface LogoutListener {
        void onLogoutSuccess();
    }

    public static void add(LogoutListener listener) {
        listeners.add(listener);
    }

    public static void onLogoutSuccess() {
        for (LogoutListener listener : listeners) listener.onLogoutSuccess();
    }
}
