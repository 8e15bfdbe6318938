// Stand-in for the Bamboo API.
package com.atlassian.bamboo.ww2.actions.build.admin;

import com.atlassian.bamboo.ww2.BambooActionSupport;

public class BuildConfigurationSupport extends BambooActionSupport {
    private String buildKey;

    public String getBuildKey() {
        return buildKey;
    }

    public void setBuildKey(String buildKey) {
        this.buildKey = buildKey;
    }
}
