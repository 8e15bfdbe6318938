// Stand-in for the Bamboo API.
package com.atlassian.bamboo.user;

public interface BambooAuthenticationContext {}
