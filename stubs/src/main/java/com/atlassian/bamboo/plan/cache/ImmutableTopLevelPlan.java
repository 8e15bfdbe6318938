// Stand-in for the Bamboo API.
package com.atlassian.bamboo.plan.cache;

import java.util.List;

public interface ImmutableTopLevelPlan extends ImmutableChain {
    List<ImmutableJob> getAllJobs();
}
