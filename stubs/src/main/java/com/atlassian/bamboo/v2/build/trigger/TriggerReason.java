// Stand-in for the Bamboo API.
package com.atlassian.bamboo.v2.build.trigger;

public interface TriggerReason {
    String getKey();
}
