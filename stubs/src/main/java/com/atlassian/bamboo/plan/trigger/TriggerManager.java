// Stand-in for the Bamboo API.
package com.atlassian.bamboo.plan.trigger;

public interface TriggerManager {}
