// Stand-in for the Bamboo API.
package com.atlassian.bamboo.plan;

public final class PlanKeys {
    private PlanKeys() {}

    public static PlanKey getPlanKey(String planKey) {
        return new PlanKey(planKey);
    }

    public static PlanResultKey getPlanResultKey(String planKey, int buildNumber) {
        return new PlanResultKey(getPlanKey(planKey), buildNumber);
    }

    /**
     * Parses a result key such as PROJ-PLAN-12. A key without a build number, such as PROJ-PLAN,
     * throws IllegalArgumentException (NumberFormatException is one).
     */
    public static PlanResultKey getPlanResultKey(String planResultKey) {
        int dash = planResultKey.lastIndexOf('-');
        if (planResultKey.indexOf('-') == dash) {
            throw new IllegalArgumentException("Not a result key: " + planResultKey);
        }
        return getPlanResultKey(planResultKey.substring(0, dash), Integer.parseInt(planResultKey.substring(dash + 1)));
    }
}
