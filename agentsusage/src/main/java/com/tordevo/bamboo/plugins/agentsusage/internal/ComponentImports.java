/*
 * Lists host Bamboo services for Atlassian Spring Scanner to import into this plugin, so that
 * plugin components can have them injected.
 */
package com.tordevo.bamboo.plugins.agentsusage.internal;

import com.atlassian.bamboo.buildqueue.manager.AgentManager;
import com.atlassian.bamboo.resultsummary.ResultsSummaryManager;
import com.atlassian.bamboo.security.BambooPermissionManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

/**
 * The class is abstract and has no methods, so its annotated fields act as import declarations
 * rather than as state.
 */
public abstract class ComponentImports {
    @ComponentImport
    private BambooPermissionManager bambooPermissionManager;

    @ComponentImport
    private ResultsSummaryManager resultsSummaryManager;

    @ComponentImport
    private AgentManager agentManager;
}
