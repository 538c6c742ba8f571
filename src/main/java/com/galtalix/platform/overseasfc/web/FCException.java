package com.galtalix.platform.overseasfc.web;

/**
 * A failure of the own account's login.
 */
public class FCException extends Exception {
    public FCException(String message) {
        super(message);
    }
}
