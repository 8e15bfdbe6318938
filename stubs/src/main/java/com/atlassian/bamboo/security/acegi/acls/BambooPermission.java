// Stand-in for the Bamboo API.
package com.atlassian.bamboo.security.acegi.acls;

public enum BambooPermission {
    READ
}
