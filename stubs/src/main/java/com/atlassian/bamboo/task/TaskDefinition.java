// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.task;

import java.util.Map;

public interface TaskDefinition {
    String getPluginKey();

    Map<String, String> getConfiguration();
}
