// Stand-in for the Bamboo API.
package com.atlassian.bamboo.plan.cache;

import com.atlassian.bamboo.task.TaskDefinition;

import java.util.List;

public interface ImmutableJob {
    List<TaskDefinition> getTaskDefinitions();
}
