// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.security;

import com.atlassian.bamboo.security.acegi.acls.BambooPermission;

public interface BambooPermissionManager {
    boolean hasPermission(String username, BambooPermission permission, Object domainObject);
}
