// Stand-in for the Bamboo API.
package com.atlassian.bamboo.plan.cache;

import com.atlassian.bamboo.plan.PlanKey;

import java.util.List;

public interface CachedPlanManager {
    /** Null when no plan has this key. */
    ImmutablePlan getPlanByKey(PlanKey planKey);

    /** Null when no plan has this key or the plan is not of this type. */
    <T extends ImmutablePlan> T getPlanByKey(PlanKey planKey, Class<T> type);

    List<ImmutableTopLevelPlan> getPlans();
}
