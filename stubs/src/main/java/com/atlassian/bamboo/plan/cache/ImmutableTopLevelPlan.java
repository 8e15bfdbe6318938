// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.plan.cache;

import java.util.List;

public interface ImmutableTopLevelPlan extends ImmutableChain {
    List<ImmutableJob> getAllJobs();
}
