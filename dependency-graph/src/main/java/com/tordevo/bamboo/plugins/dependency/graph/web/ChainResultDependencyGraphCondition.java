/*
 * Web condition that shows the result dependency graph only when the page context names a chain
 * that the structure service says has a dependency. A key from the context is resolved through the
 * cached plan manager, and the chain is then passed to the service.
 */
package com.tordevo.bamboo.plugins.dependency.graph.web;

import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.cache.CachedPlanManager;
import com.atlassian.bamboo.plan.cache.ImmutableChain;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.tordevo.bamboo.plugins.dependency.graph.service.StructureService;

import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

public class ChainResultDependencyGraphCondition implements Condition
{
    @Inject
    private CachedPlanManager cachedPlanManager;

    @Inject
    private StructureService structureService;

    @Override
    public void init( final Map<String, String> params ) throws PluginParseException
    {
    }

    public boolean shouldDisplay( final Map<String, Object> context )
    {
        // planKey wins when present, and buildKey is used only when planKey is null; with no
        // planKey and a buildKey of "ABC-DEF", the result is "ABC-DEF".
        final String buildKey = Objects.toString( context.get( "planKey" ), ( String ) context.get( "buildKey" ) );

        if ( buildKey != null )
        {
            final ImmutableChain build = cachedPlanManager.getPlanByKey( PlanKeys.getPlanKey( buildKey ), ImmutableChain.class );

            // A null result means no chain was found for the key, so nothing is shown.
            if ( build != null )
            {
                return structureService.hasDependency( build );
            }
        }

        return false;
    }
}
