// Stand-in for the Bamboo server: its plan, result and permission managers over data held in memory.
package standin;

import com.atlassian.bamboo.build.PlanDependencyManager;
import com.atlassian.bamboo.plan.PlanKey;
import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.plan.cache.CachedPlanManager;
import com.atlassian.bamboo.plan.cache.ImmutableJob;
import com.atlassian.bamboo.plan.cache.ImmutablePlan;
import com.atlassian.bamboo.plan.cache.ImmutableTopLevelPlan;
import com.atlassian.bamboo.resultsummary.ResultsSummary;
import com.atlassian.bamboo.resultsummary.ResultsSummaryManager;
import com.atlassian.bamboo.security.BambooPermissionManager;
import com.atlassian.bamboo.security.acegi.acls.BambooPermission;
import com.atlassian.bamboo.task.TaskDefinition;
import com.atlassian.bamboo.utils.Range;
import com.atlassian.bamboo.v2.build.trigger.DependencyTriggerReason;
import com.atlassian.bamboo.v2.build.trigger.TriggerReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IntSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the lines of a data file (see sample.data): plans with their child plans, artifact
 * downloads, build results with what triggered them, and users with the plans they may read.
 */
public class InMemoryBamboo implements CachedPlanManager, PlanDependencyManager, ResultsSummaryManager, BambooPermissionManager {
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    private final Map<PlanResultKey, ResultsSummary> results = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Set<String>> readablePlans = new HashMap<>();

    public InMemoryBamboo(List<String> lines) {
        for (String line : lines) {
            String[] words = line.trim().split("\\s+");
            List<String> rest = List.of(words).subList(Math.min(2, words.length), words.length);
            switch (words[0]) {
                case "plan" -> plan(words[1]).children.addAll(rest);
                case "download" -> plan(words[1]).jobs.add(downloadJob(words[2]));
                case "result" -> results.put(PlanKeys.getPlanResultKey(words[1]), summary(rest.isEmpty() ? null : rest.get(0)));
                case "user" -> {
                    passwords.put(words[1], words[2]);
                    readablePlans.put(words[1], Set.copyOf(rest.subList(1, rest.size())));
                }
                default -> { } // blank lines and # comments
            }
        }
    }

    private Plan plan(String key) {
        return plans.computeIfAbsent(key, Plan::new);
    }

    private static ImmutableJob downloadJob(String sourcePlanKey) {
        TaskDefinition task = new TaskDefinition() {
            public String getPluginKey() {
                return "com.atlassian.bamboo.plugins.bamboo-artifact-downloader-plugin:artifactdownloadertask";
            }

            public Map<String, String> getConfiguration() {
                return Map.of("sourcePlanKey", sourcePlanKey);
            }
        };
        return () -> List.of(task);
    }

    /** A result with a triggering result key was triggered by it as a dependency; others by hand. */
    private static ResultsSummary summary(String triggeringResultKey) {
        if (triggeringResultKey == null) {
            return () -> () -> "com.atlassian.bamboo.plugin.system.triggerReason:ManualBuildTriggerReason";
        }
        TriggerReason reason = new DependencyTriggerReason() {
            public String getKey() {
                return "com.atlassian.bamboo.plugin.system.triggerReason:DependencyTriggerReason";
            }

            public String getTriggeringBuildResultKey() {
                return triggeringResultKey;
            }
        };
        return () -> reason;
    }

    @Override
    public ImmutablePlan getPlanByKey(PlanKey planKey) {
        return plans.get(planKey.getKey());
    }

    @Override
    public <T extends ImmutablePlan> T getPlanByKey(PlanKey planKey, Class<T> type) {
        ImmutablePlan plan = getPlanByKey(planKey);
        return type.isInstance(plan) ? type.cast(plan) : null;
    }

    @Override
    public List<ImmutableTopLevelPlan> getPlans() {
        return new ArrayList<>(plans.values());
    }

    @Override
    public Set<String> getChildChainKeys(ImmutablePlan plan) {
        return plans.get(plan.getKey()).children;
    }

    @Override
    public ResultsSummary getResultsSummary(PlanResultKey planResultKey) {
        return results.get(planResultKey);
    }

    /** From the lowest to the highest build number; with no builds the minimum is above the maximum. */
    @Override
    public Range<Integer> findBuildResultNumbersRange(PlanKey planKey) {
        IntSummaryStatistics numbers = results.keySet().stream().filter(key -> key.getPlanKey().equals(planKey))
                .mapToInt(PlanResultKey::getBuildNumber).summaryStatistics();
        return new Range<>(numbers.getMin(), numbers.getMax());
    }

    /** An administrator may do anything; another user may read the plans the data file names. */
    @Override
    public boolean hasPermission(String username, BambooPermission permission, Object domainObject) {
        // The permission argument is ignored here, so a user named for a plan gets every
        // permission on it, not just read, unlike Bamboo, which checks each permission on its own.
        return isAdmin(username) || domainObject instanceof ImmutablePlan
                && readablePlans.getOrDefault(username, Set.of()).contains(((ImmutablePlan) domainObject).getKey());
    }

    public boolean isAdmin(String username) {
        return readablePlans.getOrDefault(username, Set.of()).contains("*");
    }

    public boolean isPassword(String username, String password) {
        return password.equals(passwords.get(username));
    }

    private static class Plan implements ImmutableTopLevelPlan {
        private final String key;
        private final Set<String> children = new LinkedHashSet<>();
        private final List<ImmutableJob> jobs = new ArrayList<>();

        Plan(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public List<ImmutableJob> getAllJobs() {
            return jobs;
        }
    }
}
