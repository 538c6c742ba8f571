package com.galtalix.platform.core.web;

/**
 * A refusal of the game's server (its code and message) or a failed connection.
 */
public class ServiceException extends Exception {
    public static final ServiceException CONNECT = new ServiceException(-1, "connect to server failed");

    public ServiceException(int code, String message) {
        super(message);
    }

    public ServiceException(String message) {
        this(-1, message);
    }
}
