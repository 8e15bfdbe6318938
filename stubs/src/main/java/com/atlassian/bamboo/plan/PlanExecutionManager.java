// Stand-in for the Bamboo API.
package com.atlassian.bamboo.plan;

public interface PlanExecutionManager {}
