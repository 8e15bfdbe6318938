// Stand-in for the Bamboo API.
package com.atlassian.bamboo.v2.build.trigger;

/** The reason of a build triggered by another plan's result; its key names this type. */
public interface DependencyTriggerReason extends TriggerReason {
    String getTriggeringBuildResultKey();
}
