/*
 * Declares Bamboo, SAL and plugin-framework host components for the Atlassian Spring Scanner to
 * import, so that classes such as StructureResource and StructureServiceImpl can receive them
 * through constructor injection. The fields serve only as markers for the scanner and no code
 * reads them, which is why unused warnings are suppressed.
 */
package com.tordevo.bamboo.plugins.dependency.graph.internal;

import com.atlassian.bamboo.build.PlanDependencyManager;
import com.atlassian.bamboo.jsonator.Jsonator;
import com.atlassian.bamboo.plan.PlanExecutionManager;
import com.atlassian.bamboo.plan.cache.CachedPlanManager;
import com.atlassian.bamboo.plan.trigger.TriggerManager;
import com.atlassian.bamboo.rest.common.RestAuthenticationContext;
import com.atlassian.bamboo.resultsummary.ResultsSummaryManager;
import com.atlassian.bamboo.security.BambooPermissionManager;
import com.atlassian.bamboo.user.BambooAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.sal.api.message.I18nResolver;

@SuppressWarnings("unused")
public class ComponentImports {
    /**
     * A new host component that some other class of the plugin needs injected is imported by
     * adding another field like these.
     */
    @ComponentImport private CachedPlanManager cachedPlanManager;
    @ComponentImport private I18nResolver i18nResolver;
    @ComponentImport private PlanDependencyManager planDependencyManager;
    @ComponentImport private RestAuthenticationContext restAuthenticationContext;
    @ComponentImport private BambooPermissionManager permissionManager;
    @ComponentImport private ResultsSummaryManager resultsSummaryManager;
    @ComponentImport private BambooAuthenticationContext bambooAuthenticationContext;
    @ComponentImport private WebInterfaceManager webInterfaceManager;
    @ComponentImport private Jsonator jsonator;
    @ComponentImport private PlanExecutionManager planExecutionManager;
    @ComponentImport private TriggerManager triggerManager;
}
