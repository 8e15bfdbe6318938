// Stand-in for the Bamboo API.
package com.atlassian.bamboo.build;

import com.atlassian.bamboo.ww2.actions.build.admin.BuildConfigurationSupport;

/** An action on one build result: the plan's buildKey and the buildNumber. */
public class PlanResultsAction extends BuildConfigurationSupport {
    private Integer buildNumber;

    public Integer getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(Integer buildNumber) {
        this.buildNumber = buildNumber;
    }
}
