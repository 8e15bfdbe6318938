// Stand-in for the Bamboo API.
package com.atlassian.bamboo.plan;

/** The key of a plan's build result, such as PROJ-PLAN-12. */
public record PlanResultKey(PlanKey planKey, int buildNumber) {
    public PlanKey getPlanKey() {
        return planKey;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public String getKey() {
        return planKey.getKey() + "-" + buildNumber;
    }

    @Override
    public String toString() {
        return getKey();
    }
}
