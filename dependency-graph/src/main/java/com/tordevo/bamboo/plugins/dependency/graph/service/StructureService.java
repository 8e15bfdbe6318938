/*
 * Contract for building the dependency graph around a plan, either as plans or as the builds
 * linked to one build result, plus a check for whether a chain has child plans.
 */
package com.tordevo.bamboo.plugins.dependency.graph.service;

import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.plan.cache.ImmutableChain;
import com.tordevo.bamboo.plugins.dependency.graph.model.DependencyGraphSettings;
import com.tordevo.bamboo.plugins.dependency.graph.model.Structure;

import org.jetbrains.annotations.NotNull;

public interface StructureService
{
    @NotNull Structure buildChainPipeline(@NotNull String planKey, DependencyGraphSettings settings);

    @NotNull Structure buildChainResultPipeline(@NotNull PlanResultKey planResultKey, DependencyGraphSettings settings);

    boolean hasDependency(ImmutableChain plan);
}
