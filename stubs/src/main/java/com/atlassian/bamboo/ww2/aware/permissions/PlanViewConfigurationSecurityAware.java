// Stand-in for the Bamboo API.
package com.atlassian.bamboo.ww2.aware.permissions;

/** Marks an action that the server opens only to users who may read the plan named by buildKey. */
public interface PlanViewConfigurationSecurityAware {}
