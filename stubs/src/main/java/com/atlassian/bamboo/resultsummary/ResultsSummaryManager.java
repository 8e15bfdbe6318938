// Stand-in for the Bamboo API.
package com.atlassian.bamboo.resultsummary;

import com.atlassian.bamboo.plan.PlanKey;
import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.utils.Range;

public interface ResultsSummaryManager {
    /** Null when no such result is stored. */
    ResultsSummary getResultsSummary(PlanResultKey planResultKey);

    Range<Integer> findBuildResultNumbersRange(PlanKey planKey);
}
