// Stand-in for the Bamboo API.
package com.atlassian.annotations.security;

public @interface AnonymousSiteAccess {}
