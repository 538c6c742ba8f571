/*
 * Passes each login outcome to every listener added. Dispatch runs over a snapshot of the
 * copy-on-write list, so adding a listener during dispatch takes effect from the next event.
 */
package com.galtalix.platform.core.event;

import com.galtalix.platform.core.user.LoginInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each login outcome to every listener the game added.
 */
public class LoginEvent {
    /**
     * Static for the process, with no removal.
     */
    private static final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();

    public interface LoginListener {
        void onLoginSuccess(LoginInfo loginInfo);

        void onLoginError(String error);

        void onLoginCancle();
    }

    /**
     * Adding the same listener twice means two calls per event.
     */
    public static void add(LoginListener listener) {
        listeners.add(listener);
    }

    public static void onLoginSuccess(LoginInfo loginInfo) {
        for (LoginListener listener : listeners) listener.onLoginSuccess(loginInfo);
    }

    public static void onLoginError(String error) {
        for (LoginListener listener : listeners) listener.onLoginError(error);
    }

    public static void onLoginCancle() {
        for (LoginListener listener : listeners) listener.onLoginCancle();
    }
}
