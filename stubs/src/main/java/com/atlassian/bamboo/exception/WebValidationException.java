// Stand-in for the Bamboo API.
package com.atlassian.bamboo.exception;

/** Answered 400 with its message by the server's REST layer. */
public class WebValidationException extends Exception {
    public WebValidationException(String message) {
        super(message);
    }
}
