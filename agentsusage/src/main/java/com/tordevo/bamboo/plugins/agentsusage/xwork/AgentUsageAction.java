/*
 * An admin web action with no members of its own, so all its behaviour comes from
 * GlobalAdminAction.
 */
package com.tordevo.bamboo.plugins.agentsusage.xwork;

import com.atlassian.bamboo.configuration.GlobalAdminAction;

@SuppressWarnings("serial")
public class AgentUsageAction extends GlobalAdminAction
{
}
