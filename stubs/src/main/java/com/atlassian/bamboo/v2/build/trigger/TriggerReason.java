// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.v2.build.trigger;

public interface TriggerReason {
    String getKey();
}
