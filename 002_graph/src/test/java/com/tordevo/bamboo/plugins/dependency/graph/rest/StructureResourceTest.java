package com.tordevo.bamboo.plugins.dependency.graph.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.atlassian.bamboo.exception.WebValidationException;
import com.atlassian.bamboo.rest.common.exception.NotAuthorizedException;
import com.tordevo.bamboo.plugins.dependency.graph.model.PlanWithReferencedChildren;
import com.tordevo.bamboo.plugins.dependency.graph.model.Structure;
import com.tordevo.bamboo.plugins.dependency.graph.service.StructureServiceImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.InMemoryBamboo;

/**
 * The rules of the graphs, through the resource joined to the service as the server joins them.
 */
class StructureResourceTest {
    private static StructureResource resource(String user) throws Exception {
        InMemoryBamboo bamboo = new InMemoryBamboo(Files.readAllLines(Path.of("src/test/resources/graph.data")));
        return new StructureResource(key -> key, bamboo, bamboo, new StructureServiceImpl(bamboo, bamboo, bamboo), bamboo, () -> () -> user);
    }

    static String graph(Structure structure) {
        return structure.getElements().stream().map(entity -> entity.getId()).sorted().collect(Collectors.joining(" ")) + " | "
                + structure.getLinks().stream().map(link -> link.getSourceId() + ">" + link.getDestinationId() + " " + link.getType())
                        .sorted().collect(Collectors.joining(", "));
    }

    @Test
    void childPlansAreWalkedThroughACycle() throws Exception {
        assertEquals("P-A P-B P-C P-D | P-A>P-B parent, P-A>P-C parent, P-B>P-D parent, P-D>P-B parent",
                graph(resource("admin").getPlanPipeline("P-A", null, null)));
    }

    @Test
    void artifactDownloadsAreFollowedWhenAskedAndChildPlansLeftOutWhenNot() throws Exception {
        assertEquals("P-A P-E | P-A>P-E artifact", graph(resource("admin").getPlanPipeline("P-A", false, true)));
    }

    @Test
    void resultGraphFollowsTheBuildsThatTheResultTriggeredDownTheChain() throws Exception {
        assertEquals("P-A-1 P-B-4 P-C P-D-1 P-E | P-A-1>P-B-4 parent, P-A-1>P-C parent, P-A-1>P-E artifact, "
                        + "P-B-4>P-D-1 parent, P-D-1>P-B-4 parent",
                graph(resource("admin").getBuildResultPipeline("P-A", "1", true, true)));
    }

    @Test
    void largestPlansComeFirstAndSmallOnesAreLeftOut() throws Exception {
        assertEquals(List.of(3, 1, 1), sizes(resource("admin").getPlansWithReferencedChildren(null)));
        assertEquals(List.of(3), sizes(resource("admin").getPlansWithReferencedChildren(2)));
    }

    private static List<Integer> sizes(List<PlanWithReferencedChildren> plans) {
        return plans.stream().map(PlanWithReferencedChildren::getSize).collect(Collectors.toList());
    }

    @Test
    void unknownPlansAndResultsAndUnreadablePlansAreRefused() throws Exception {
        assertEquals("plan.not.found", assertThrows(WebValidationException.class,
                () -> resource("admin").getPlanPipeline("P-X", null, null)).getMessage());
        assertEquals("result.summary.not.found", assertThrows(WebValidationException.class,
                () -> resource("admin").getBuildResultPipeline("P-A", "9", null, null)).getMessage());
        assertThrows(NotAuthorizedException.class, () -> resource("reader").getPlanPipeline("P-B", null, null));
        assertThrows(NotAuthorizedException.class, () -> resource(null).getBuildResultPipeline("P-A", "1", null, null));
    }
}
