// Stand-in for the Bamboo API.
package com.atlassian.bamboo.task;

import java.util.Map;

public interface TaskDefinition {
    String getPluginKey();

    Map<String, String> getConfiguration();
}
