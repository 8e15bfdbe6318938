/*
 * Builds the dependency graph that the REST layer returns. A depth-first walk from the root plan
 * collects plan entities and "parent" or "artifact" links into shared sets, following child chains
 * and, when enabled, plans whose artifact-download tasks name the current plan. For a build
 * result, the plan graph is built first. A map from plan key to build key is then filled by
 * following links from the root result to the downstream builds it triggered. Finally, every
 * entity and link is rewritten through that map.
 */
package com.tordevo.bamboo.plugins.dependency.graph.service;

import com.atlassian.bamboo.build.PlanDependencyManager;
import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.plan.cache.CachedPlanManager;
import com.atlassian.bamboo.plan.cache.ImmutableChain;
import com.atlassian.bamboo.plan.cache.ImmutableJob;
import com.atlassian.bamboo.plan.cache.ImmutablePlan;
import com.atlassian.bamboo.plan.cache.ImmutableTopLevelPlan;
import com.atlassian.bamboo.resultsummary.ResultsSummary;
import com.atlassian.bamboo.resultsummary.ResultsSummaryManager;
import com.atlassian.bamboo.task.TaskDefinition;
import com.atlassian.bamboo.utils.Range;
import com.atlassian.bamboo.v2.build.trigger.DependencyTriggerReason;
import com.atlassian.bamboo.v2.build.trigger.TriggerReason;
import com.tordevo.bamboo.plugins.dependency.graph.model.DependencyGraphSettings;
import com.tordevo.bamboo.plugins.dependency.graph.model.Entity;
import com.tordevo.bamboo.plugins.dependency.graph.model.Link;
import com.tordevo.bamboo.plugins.dependency.graph.model.Structure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Component;

@Component
public class StructureServiceImpl implements StructureService
{
    private final CachedPlanManager planManager;
    private final PlanDependencyManager planDependencyManager;
    private final ResultsSummaryManager resultsSummaryManager;

    @Inject
    public StructureServiceImpl(
            CachedPlanManager planManager,
            PlanDependencyManager planDependencyManager,
            ResultsSummaryManager resultsSummaryManager) {
        this.planManager = planManager;
        this.planDependencyManager = planDependencyManager;
        this.resultsSummaryManager = resultsSummaryManager;
    }

    @NotNull
    @Override
    public Structure buildChainPipeline(@NotNull String planKey, @NotNull DependencyGraphSettings settings) {
        Set<Entity> plans = new HashSet<>();
        Set<Link> links = new HashSet<>();
        buildChainPipeline(planKey, plans, links, settings);

        return new Structure(planKey, plans, links);
    }

    @NotNull
    @Override
    public Structure buildChainResultPipeline(@NotNull PlanResultKey planResultKey, DependencyGraphSettings dependencyGraphSettings) {
        // The build view starts from the full plan graph of the result's plan and then narrows it
        // to concrete builds.
        Structure chainStructure = buildChainPipeline(planResultKey.getPlanKey().getKey(), dependencyGraphSettings);

        return buildChainResultPipeline(planResultKey, chainStructure);
    }

    @Override
    public boolean hasDependency(ImmutableChain plan) {
        // The links set is thrown away; only whether any child chain keys come back matters.
        return !processDependencyLink(plan, new HashSet<>()).isEmpty();
    }

    private Structure buildChainResultPipeline(PlanResultKey planResultKey, Structure chainStructure) {
        Map<String, String> planKeyToPlanResult = new HashMap<>();

        // Every element starts mapped to itself, so a plan with no matching build keeps its plan
        // key in the result.
        chainStructure.getElements().forEach(plan -> planKeyToPlanResult.put(plan.getId(), plan.getId()));

        prepareFilterMap(planResultKey, new HashSet<>(chainStructure.getLinks()), planKeyToPlanResult);

        return getFilteredStructure(planResultKey, chainStructure, planKeyToPlanResult);
    }

    private void prepareFilterMap(PlanResultKey planResultKey, Set<Link> links, Map<String, String> planKeyToPlanResult) {
        planKeyToPlanResult.put(planResultKey.getPlanKey().getKey(), planResultKey.getKey());

        // Only links leaving the current plan are followed, parent and artifact links alike.
        links.stream().filter(link -> link.getSourceId().equals(planResultKey.getPlanKey().getKey())).forEach(planLink -> {
                Range<Integer> range = resultsSummaryManager.findBuildResultNumbersRange(PlanKeys.getPlanKey(planLink.getDestinationId()));

                String destinationBuildResultKey = null;

                // Builds are scanned newest first, so the highest-numbered build triggered by this
                // result wins; with child builds 1 to 30, for example, 30 and then 29 are checked,
                // and the scan stops at the first match, such as 27.
                for (int i = range.getMaximum(); i >= range.getMinimum(); i--) {
                    PlanResultKey destinationPlanResultKey = PlanKeys.getPlanResultKey(planLink.getDestinationId(), i);

                    ResultsSummary targetSummary = resultsSummaryManager.getResultsSummary(destinationPlanResultKey);

                        if (targetSummary != null) {
                            TriggerReason reason = targetSummary.getTriggerReason();

                            // Only builds started by a dependency trigger are compared, and the
                            // cast below relies on this key check.
                            if ("com.atlassian.bamboo.plugin.system.triggerReason:DependencyTriggerReason".equals(reason.getKey())) {
                                DependencyTriggerReason childDependencyTriggerReason = (DependencyTriggerReason) reason;

                                // A match means this child build was triggered by exactly the
                                // current parent result, for example child PROJ-B-27 triggered by
                                // PROJ-A-12, after which recursion continues from PROJ-B-27.
                                if (planResultKey.getKey().equals(childDependencyTriggerReason.getTriggeringBuildResultKey())) {
                                    destinationBuildResultKey = destinationPlanResultKey.getKey();
                                    break;
                                }
                            }
                        }
                }

                // With no match, the child keeps its plan key and its own descendants are not
                // followed.
                if (destinationBuildResultKey != null) {
                    planKeyToPlanResult.put(planLink.getDestinationId(), destinationBuildResultKey);
                    prepareFilterMap(PlanKeys.getPlanResultKey(destinationBuildResultKey), links, planKeyToPlanResult);
                }
        });
    }

    @NotNull
    private Structure getFilteredStructure(PlanResultKey planResultKey, Structure chainStructure, Map<String, String> planKeyToPlanResult) {
        // Entries are looked up by element id, relying on the identity entries made before the
        // walk.
        Set<Entity> filteredEntities = chainStructure.getElements().stream().map(element -> planKeyToPlanResult.get(element.getId()))
                .map(resultKey -> {
                    try {
                        // Mapped entries are build result keys and become build entities; when
                        // parsing a leftover plan key as a result key throws
                        // IllegalArgumentException, the element stays a plan entity.
                        return Entity.forBuild(PlanKeys.getPlanResultKey(resultKey));
                    } catch (IllegalArgumentException e) {
                        return Entity.forPlan(resultKey);
                    }
                }).collect(Collectors.toSet());

        // Links keep their type but both ends are translated, so a link joins builds where matches
        // were found and plans elsewhere.
        Set<Link> filteredLinks = chainStructure.getLinks().stream().map(planLink -> new Link(
                planKeyToPlanResult.get(planLink.getSourceId()),
                planKeyToPlanResult.get(planLink.getDestinationId()),
                planLink.getType())).collect(Collectors.toSet());

        return new Structure(planResultKey.toString(), filteredEntities, filteredLinks);
    }

    private void buildChainPipeline(@NotNull String planKey, @NotNull Set<Entity> plans, @NotNull Set<Link> links, @NotNull DependencyGraphSettings settings) {
        // Adding first and returning on false turns the entity set into the visited set, which
        // ends a branch when an equal entity was added before, including around cycles.
        if (!plans.add(Entity.forPlan(planKey))) {
            return;
        }

        ImmutablePlan plan = planManager.getPlanByKey(PlanKeys.getPlanKey(planKey));

        // An unknown key still leaves its entity in the graph, but nothing beyond it is explored.
        if (plan == null) {
            return;
        }

        // Child chains and artifact downloaders are merged, so a plan reached both ways is visited
        // only once from here.
        Set<String> nextLevelPlans = new HashSet<>();

        if (settings.isShowChildren()) {
            nextLevelPlans.addAll(processDependencyLink(plan, links));
        }

        if (settings.isShowArtifactDownloads()) {
            nextLevelPlans.addAll(processArtifactDependency(plan, links));
        }

        for (String nextLevelPlan : nextLevelPlans) {
            buildChainPipeline(nextLevelPlan, plans, links, settings);
        }
    }

    private Set<String> processArtifactDependency(ImmutablePlan plan, Set<Link> links) {
        // Scans the tasks of every other top-level plan for an artifact download whose
        // sourcePlanKey is this plan, links this plan to that downloader and returns the
        // downloaders' keys.
        Set<String> downloadingPlans = new HashSet<>();
        // Every top-level plan is scanned each time a plan is visited, so artifact mode costs a
        // pass over all jobs and tasks for each node in the graph.
        for (ImmutableTopLevelPlan topLevelPlan : planManager.getPlans()) {
            if (plan.getKey().equals(topLevelPlan.getKey())) {
                continue;
            }

            for (ImmutableJob job : topLevelPlan.getAllJobs()) {
                for (TaskDefinition taskDefinition : job.getTaskDefinitions()) {
                    // A match needs both the artifact-downloader task's plugin key and a
                    // sourcePlanKey configuration entry equal to this plan's key.
                    if ("com.atlassian.bamboo.plugins.bamboo-artifact-downloader-plugin:artifactdownloadertask".equals(taskDefinition.getPluginKey())
                            && plan.getKey().equals(taskDefinition.getConfiguration().get("sourcePlanKey"))) {
                        links.add(new Link(plan.getKey(), topLevelPlan.getKey(), "artifact"));
                        downloadingPlans.add(topLevelPlan.getKey());
                    }
                }
            }
        }

        return downloadingPlans;
    }

    @NotNull
    private Set<String> processDependencyLink(ImmutablePlan plan, Set<Link> links) {
        // Child chains come from Bamboo's plan dependencies, and each one adds a "parent" link
        // from this plan to the child.
        Set<String> childChainKeys = planDependencyManager.getChildChainKeys(plan);
        links.addAll(childChainKeys.stream().map(childChainKey -> new Link(plan.getKey(), childChainKey, "parent")).collect(Collectors.toList()));
        return childChainKeys;
    }
}
