/*
 * Stand-in for the Facebook SDK's error of a sign-in that authorized nothing.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
