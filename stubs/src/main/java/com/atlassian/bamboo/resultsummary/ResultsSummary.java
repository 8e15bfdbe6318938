// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.resultsummary;

import com.atlassian.bamboo.v2.build.trigger.TriggerReason;

public interface ResultsSummary {
    TriggerReason getTriggerReason();
}
