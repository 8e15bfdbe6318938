// Stand-in for the Bamboo API.
package com.atlassian.bamboo.security;

import com.atlassian.bamboo.security.acegi.acls.BambooPermission;

public interface BambooPermissionManager {
    boolean hasPermission(String username, BambooPermission permission, Object domainObject);
}
