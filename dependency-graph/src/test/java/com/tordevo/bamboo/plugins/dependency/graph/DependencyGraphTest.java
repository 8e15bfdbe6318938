/*
 * Starts one server for all tests from graph.data and the built plug-in, then queries the REST
 * resource both as raw text and parsed into the JAXB model. graph flattens the parsed model into
 * sorted text, so the order of the returned sets does not matter. The tests cover the plan and
 * result graphs with the children and artifacts switches, error texts and status codes, the
 * largestPlans listing, the fetch URLs and links of the two pages, and when the result tab is
 * shown.
 */
package com.tordevo.bamboo.plugins.dependency.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.sun.net.httpserver.HttpServer;
import com.tordevo.bamboo.plugins.dependency.graph.model.Structure;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.Base64;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/**
 * The graph's REST resource, pages and tab, and the rules they rest on, over HTTP against the
 * stand-in server with this plug-in loaded.
 */
class DependencyGraphTest {
    /**
     * Host mounts each rest module at /rest plus its path and version, and this constant adds the
     * resource's structure/ segment after that mount.
     */
    private static final String REST = "/rest/dependency-graph/1.0/structure/";
    /**
     * All tests share this server and only read from it, so starting it once is enough.
     */
    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        server = Host.start(Path.of("src/test/resources/graph.data"), 0, "target/classes");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /** The status and the body, for a user whose password is secret or for the anonymous user. */
    static String get(String path, String user) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path));
        if (user != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":secret").getBytes()));
        }
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        return response.statusCode() + " " + response.body();
    }

    /** The graph's nodes, then its links, each sorted. */
    static String graph(String path) throws Exception {
        // substring(4) drops the three-digit status and its space. JaxbAnnotationModule lets
        // Jackson fill the @XmlElement fields of Structure, Entity and Link. Any status other than
        // 200 leaves error text to be parsed, so the test fails here.
        Structure structure = new ObjectMapper().registerModule(new JaxbAnnotationModule()).readValue(get(path, "admin").substring(4), Structure.class);
        // Ids and links are sorted so the result is the same whatever order the resource returns
        // them in; each link reads as source>destination type.
        return structure.getElements().stream().map(entity -> entity.getId()).sorted().collect(Collectors.joining(" ")) + " | "
                + structure.getLinks().stream().map(link -> link.getSourceId() + ">" + link.getDestinationId() + " " + link.getType())
                        .sorted().collect(Collectors.joining(", "));
    }

    @Test
    void planGraphFollowsChildPlansThroughACycleAndArtifactDownloadsAsSwitched() throws Exception {
        // P-B>P-D and P-D>P-B form the cycle, and each of the four plans still appears exactly
        // once.
        assertEquals("P-A P-B P-C P-D | P-A>P-B parent, P-A>P-C parent, P-B>P-D parent, P-D>P-B parent", graph(REST + "P-A"));
        // With children off and artifacts on, only the artifact link from P-A to P-E is left.
        assertEquals("P-A P-E | P-A>P-E artifact", graph(REST + "P-A?children=false&artifacts=true"));
        // Host's REST layer answers a WebValidationException with 400 and a NotAuthorizedException
        // with 401, and it sends the message as the body.
        assertEquals("400 No plan has this key.", get(REST + "P-X", "admin"));
        assertEquals("401 You may not read this plan.", get(REST + "P-B", "reader"));
    }

    @Test
    void resultGraphFollowsTheBuildsThatTheResultTriggeredDownTheChain() throws Exception {
        // The builds P-A-1, P-B-4 and P-D-1 appear by their result keys, while P-C and P-E appear
        // by their plan keys.
        assertEquals("P-A-1 P-B-4 P-C P-D-1 P-E | P-A-1>P-B-4 parent, P-A-1>P-C parent, P-A-1>P-E artifact, "
                + "P-B-4>P-D-1 parent, P-D-1>P-B-4 parent", graph(REST + "P-A/result/1?artifacts=true"));
        assertEquals("400 No build result has this key.", get(REST + "P-A/result/9", "admin"));
        // An anonymous user gets the same 401 for a result as a reader gets for a plan.
        assertEquals("401 You may not read this plan.", get(REST + "P-A/result/1", null));
    }

    @Test
    void largestPlansComeFirstAndSmallOrUnreadableOnesAreLeftOut() throws Exception {
        // The sizes run 3, 1, 1, largest first. The JSON is compared as text, so the order of
        // fields and any spacing matter.
        assertEquals("200 [{\"key\":\"P-A\",\"size\":3},{\"key\":\"P-B\",\"size\":1},{\"key\":\"P-D\",\"size\":1}]",
                get(REST + "largestPlans", "admin"));
        // minimumChildren=2 removes the two plans of size 1.
        assertEquals("200 [{\"key\":\"P-A\",\"size\":3}]", get(REST + "largestPlans?minimumChildren=2", "admin"));
        // The reader may not read P-B, so P-B is left out of the reader's list, and so is P-D.
        assertEquals("200 [{\"key\":\"P-A\",\"size\":3}]", get(REST + "largestPlans", "reader"));
    }

    @Test
    void planPageShowsTheGraphWithItsSwitchesToItsReaders() throws Exception {
        // The page turns showChild into the REST children parameter and showArtifacts into
        // artifacts.
        String page = get("/build/dependency/viewChainDependencyGraph.action?buildKey=P-A&showChild=false&showArtifacts=true", "reader");
        assertTrue(page.startsWith("200 "), page);
        assertTrue(page.contains("fetch(\"" + REST + "P-A?children=false&artifacts=true\")"), page);
        // The switch link turns showChild back on and keeps showArtifacts; in the HTML each & is
        // written as &amp;.
        assertTrue(page.contains("<a href=\"?buildKey=P-A&amp;showChild=true&amp;showArtifacts=true\">Show child plans</a>"), page);
        // The reader is logged in but may not read P-B, so the answer is 403 and not 401.
        assertTrue(get("/build/dependency/viewChainDependencyGraph.action?buildKey=P-B", "reader").startsWith("403 "));
    }

    @Test
    void resultPageShowsTheResultGraph() throws Exception {
        // This page opens anonymously, even though the REST call it embeds answers 401 to an
        // anonymous user for this result.
        String page = get("/build/dependency/viewChainResultDependencyGraph.action?buildKey=P-A&buildNumber=1", null);
        // With no switches in the page's query, the fetch URL has no parameters either.
        assertTrue(page.contains("fetch(\"" + REST + "P-A/result/1\")"), page);
    }

    @Test
    void resultTabIsOfferedForAChainWithAChildPlanOnly() throws Exception {
        // Host fills buildKey and buildNumber in the tab's link from the /browse result key: P-A
        // and 1 for P-A-1.
        String tab = "<a href=\"/build/dependency/viewChainResultDependencyGraph.action?buildKey=P-A&buildNumber=1\">Dependency graph</a>";
        assertTrue(get("/browse/P-A-1", null).contains(tab));
        // P-C-1 is still parsed as a build result, so only the tab's condition keeps the link off
        // this page.
        assertFalse(get("/browse/P-C-1", null).contains("Dependency graph"));
    }
}
