// Stand-in for the Bamboo API.
package com.atlassian.bamboo.buildqueue.manager;

public interface AgentManager {}
