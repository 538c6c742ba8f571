package com.galtalix.platform.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each share outcome, and the friends list that a share call loads, to every listener the
 * game added.
 */
public class ShareEvent {
    private static final List<ShareListener> listeners = new CopyOnWriteArrayList<ShareListener>();

    public interface ShareListener {
        void onShareSuccess();

        void onShareError(String error);

        void onFriendsList(String friends);
    }

    public static void add(ShareListener listener) {
        listeners.add(listener);
    }

    public static void onShareSuccess() {
        for (ShareListener listener : listeners) listener.onShareSuccess();
    }

    public static void onShareError(String error) {
        for (ShareListener listener : listeners) listener.onShareError(error);
    }

    public static void onFriendsList(String friends) {
        for (ShareListener listener : listeners) listener.onFriendsList(friends);
    }
}
