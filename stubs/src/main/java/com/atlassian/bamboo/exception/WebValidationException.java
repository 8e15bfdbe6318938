// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.exception;

/** Answered 400 with its message by the server's REST layer. */
public class WebValidationException extends Exception {
    public WebValidationException(String message) {
        super(message);
    }
}
