// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.rest.common.exception;

/** Answered 401 by the server's REST layer. */
public class NotAuthorizedException extends RuntimeException {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
