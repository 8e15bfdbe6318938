// Stand-in for the Bamboo API.
package com.atlassian.bamboo.rest.common.exception;

/** Answered 401 by the server's REST layer. */
public class NotAuthorizedException extends RuntimeException {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
