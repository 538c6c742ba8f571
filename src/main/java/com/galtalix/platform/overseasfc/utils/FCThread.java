package com.galtalix.platform.overseasfc.utils;

/**
 * A background job whose progress dialog can be cancelled: isDestory() then tells it to drop its
 * result.
 */
public class FCThread extends Thread {
    private volatile boolean destory = false;

    public void destory() {
        destory = true;
    }

    public boolean isDestory() {
        return destory;
    }
}
