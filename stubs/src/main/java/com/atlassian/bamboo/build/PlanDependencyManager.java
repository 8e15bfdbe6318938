// Stand-in for the Bamboo API.
package com.atlassian.bamboo.build;

import com.atlassian.bamboo.plan.cache.ImmutablePlan;

import java.util.Set;

public interface PlanDependencyManager {
    Set<String> getChildChainKeys(ImmutablePlan plan);
}
