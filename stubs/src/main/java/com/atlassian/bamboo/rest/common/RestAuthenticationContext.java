// Stand-in for the Bamboo API.
package com.atlassian.bamboo.rest.common;

import java.security.Principal;

public interface RestAuthenticationContext {
    /** The user of the current request; the anonymous user's name is null. */
    Principal getPrincipal();
}
