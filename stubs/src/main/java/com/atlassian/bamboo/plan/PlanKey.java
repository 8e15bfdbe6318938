// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.plan;

public record PlanKey(String key) {
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
