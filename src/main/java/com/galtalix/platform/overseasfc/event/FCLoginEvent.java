/*
 * Keeps one listener in a static field, so a later setListener replaces the earlier one; the login
 * screen calls the static onLogin methods, which forward to that listener.
 */
package com.galtalix.platform.overseasfc.event;

/**
 * Hands the login screen's outcome to the listener that OverseasFCConnection set.
 */
public class FCLoginEvent {
    private static LoginEventListener listener;

    public interface LoginEventListener {
        void onSuccess(String fcUserId, String sessionId, String userName);

        void onCancle();

        void onError(String error);
    }

    public static void setListener(LoginEventListener listener) {
        FCLoginEvent.listener = listener;
    }

    public static void onLoginSuccess(String userId, String token, String name) {
        // With no listener set, the outcome is dropped without any error.
        if (listener != null) listener.onSuccess(userId, token, name);
    }

    public static void onLoginError(String error) {
        if (listener != null) listener.onError(error);
    }
}
