// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.plan.trigger;

public interface TriggerManager {}
