// Stand-in for the Bamboo API.
package com.atlassian.bamboo.configuration;

import com.atlassian.bamboo.ww2.BambooActionSupport;

/** An action that the server opens to global administrators only. */
public class GlobalAdminAction extends BambooActionSupport {}
