// Stand-in for the Bamboo API.
package com.atlassian.bamboo.resultsummary;

import com.atlassian.bamboo.v2.build.trigger.TriggerReason;

public interface ResultsSummary {
    TriggerReason getTriggerReason();
}
