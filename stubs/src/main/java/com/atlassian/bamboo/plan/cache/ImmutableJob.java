// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.plan.cache;

import com.atlassian.bamboo.task.TaskDefinition;

import java.util.List;

public interface ImmutableJob {
    List<TaskDefinition> getTaskDefinitions();
}
