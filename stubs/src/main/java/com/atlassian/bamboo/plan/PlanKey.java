// Stand-in for the Bamboo API.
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
