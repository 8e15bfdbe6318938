// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.v2.build.trigger;

/** The reason of a build triggered by another plan's result; its key names this type. */
public interface DependencyTriggerReason extends TriggerReason {
    String getTriggeringBuildResultKey();
}
