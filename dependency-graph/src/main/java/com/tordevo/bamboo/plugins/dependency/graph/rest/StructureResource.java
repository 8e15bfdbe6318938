/*
 * Exposes the dependency graph over REST as JSON. Both lookup endpoints resolve the key, confirm
 * that the plan (and, for builds, the result) exists, check the caller's READ permission on the
 * plan, and then pass a DependencyGraphSettings built from the query flags to StructureService.
 * The largest-plans endpoint reuses getPlanPipeline with default settings for every readable
 * top-level plan and ranks the plans by how many others their graph reaches. A lookup that fails
 * surfaces as a WebValidationException, and a missing permission surfaces as a
 * NotAuthorizedException.
 */
package com.tordevo.bamboo.plugins.dependency.graph.rest;

import com.atlassian.bamboo.exception.WebValidationException;
import com.atlassian.bamboo.plan.PlanKey;
import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.plan.cache.CachedPlanManager;
import com.atlassian.bamboo.plan.cache.ImmutablePlan;
import com.atlassian.bamboo.plan.cache.ImmutableTopLevelPlan;
import com.atlassian.bamboo.rest.common.RestAuthenticationContext;
import com.atlassian.bamboo.rest.common.exception.NotAuthorizedException;
import com.atlassian.bamboo.resultsummary.ResultsSummary;
import com.atlassian.bamboo.resultsummary.ResultsSummaryManager;
import com.atlassian.bamboo.security.BambooPermissionManager;
import com.atlassian.bamboo.security.acegi.acls.BambooPermission;
import com.atlassian.bamboo.utils.BambooValidationUtils;
import com.atlassian.sal.api.message.I18nResolver;
import com.tordevo.bamboo.plugins.dependency.graph.model.DependencyGraphSettings;
import com.tordevo.bamboo.plugins.dependency.graph.model.PlanWithReferencedChildren;
import com.tordevo.bamboo.plugins.dependency.graph.model.Structure;
import com.tordevo.bamboo.plugins.dependency.graph.service.StructureService;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.jetbrains.annotations.Nullable;

@Path(value = "structure")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
@Singleton
public class StructureResource {
    private final I18nResolver i18nResolver;
    private final CachedPlanManager planManager;
    private final ResultsSummaryManager resultsSummaryManager;
    private final StructureService structureService;
    private final BambooPermissionManager permissionManager;
    private final RestAuthenticationContext restAuthenticationContext;

    @Inject
    public StructureResource(
            I18nResolver i18nResolver,
            CachedPlanManager planManager,
            ResultsSummaryManager resultsSummaryManager, StructureService structureService,
            BambooPermissionManager permissionManager,
            RestAuthenticationContext restAuthenticationContext) {
        this.planManager = planManager;
        this.i18nResolver = i18nResolver;
        this.resultsSummaryManager = resultsSummaryManager;
        this.structureService = structureService;
        this.permissionManager = permissionManager;
        this.restAuthenticationContext = restAuthenticationContext;
    }

    @GET
    @Path(value = "{planKey}")
    public Structure getPlanPipeline(
            @PathParam(value = "planKey") String planKey,
            @QueryParam(value = "children") Boolean showChildren,
            @QueryParam(value = "artifacts") Boolean showArtifactDownloads) throws WebValidationException {
        // The path segment is parsed into a PlanKey, but the service is later called with the key
        // held by the cached plan rather than with the raw string.
        PlanKey key = PlanKeys.getPlanKey(planKey);

        final ImmutablePlan plan = planManager.getPlanByKey(key);
        // An unknown key fails here with the localized message, before the permission check could
        // dereference a null plan.
        BambooValidationUtils.validate(plan != null, () -> i18nResolver.getText("plan.not.found"));

        if (!permissionManager.hasPermission(restAuthenticationContext.getPrincipal().getName(), BambooPermission.READ, plan))
        {
            throw new NotAuthorizedException(i18nResolver.getText("plan.no.read.permission"));
        }

        return structureService.buildChainPipeline(plan.getKey(), new DependencyGraphSettings(showChildren, showArtifactDownloads));
    }

    @GET
    @Path(value = "{planKey}/result/{buildNumber}")
    public Structure getBuildResultPipeline(
            @PathParam(value = "planKey") String planKey,
            @PathParam(value = "buildNumber") String buildNumber,
            @QueryParam(value = "children") Boolean showChildren,
            @QueryParam(value = "artifacts") Boolean showArtifactDownloads) throws WebValidationException {
        // buildNumber arrives as a string and is parsed here, so a value that is not a number
        // makes Integer.parseInt throw NumberFormatException.
        PlanResultKey planResultKey = PlanKeys.getPlanResultKey(planKey, Integer.parseInt(buildNumber));
        ResultsSummary resultsSummary = resultsSummaryManager.getResultsSummary(planResultKey);

        // The build result is checked before the plan, so a missing result reports
        // result.summary.not.found even when the plan is also gone.
        BambooValidationUtils.validate(resultsSummary != null, () -> i18nResolver.getText("result.summary.not.found"));

        // Permission is checked against the plan that owns the result, taken from the result key.
        final ImmutablePlan plan = planManager.getPlanByKey(planResultKey.getPlanKey());
        BambooValidationUtils.validate(plan != null, () -> i18nResolver.getText("plan.not.found"));

        if (!permissionManager.hasPermission(restAuthenticationContext.getPrincipal().getName(), BambooPermission.READ, plan))
        {
            throw new NotAuthorizedException(i18nResolver.getText("plan.no.read.permission"));
        }

        // The service builds the plan-level graph first and then swaps in build results, so the
        // same settings shape both steps.
        return structureService.buildChainResultPipeline(planResultKey, new DependencyGraphSettings(showChildren, showArtifactDownloads));
    }

    @GET
    @Path(value = "largestPlans")
    public List<PlanWithReferencedChildren> getPlansWithReferencedChildren(
            @QueryParam(value = "minimumChildren") @Nullable Integer minimumChildren) {

        // Only top-level plans are considered, and each one costs a full graph build, so the call
        // grows with the number of plans times the size of their graphs.
        List<ImmutableTopLevelPlan> plans = planManager.getPlans();

        // A null, zero or negative minimum becomes 1, so plans that reach no other plan are always
        // left out; for example, minimumChildren=0 still drops a plan whose graph holds only
        // itself.
        int minimumLimit = (minimumChildren == null) || (minimumChildren < 1) ? 1 : minimumChildren;

        return plans.stream().filter(plan -> permissionManager.hasPermission(restAuthenticationContext.getPrincipal().getName(), BambooPermission.READ, plan))
                .map(plan -> {
            try {
                // Going through getPlanPipeline applies the read check to each plan. The filter
                // above has left out the plans the caller cannot read.
                Structure structure = getPlanPipeline(plan.getKey(), null, null);
                // The root plan is one of the elements, so one is subtracted: a graph holding A, B
                // and C gives A a size of 2.
                return new PlanWithReferencedChildren(plan.getKey(), structure.getElements().size() - 1);
            } catch (WebValidationException e) {
                // getPlanPipeline declares a checked exception that the stream lambda cannot
                // throw, so it is wrapped, and one failing plan ends the whole request.
                throw new RuntimeException(e);
            }
        }).filter(planWithReferencedChildren -> planWithReferencedChildren.getSize() >= minimumLimit)
                .sorted((o1, o2) -> o2.getSize() - o1.getSize())
                .collect(Collectors.toList());
    }
}
