/*
 * Starts a server with a two-user data file and this plug-in loaded, then checks over HTTP that
 * the administration menu links to the agents usage page and that this page answers 200 to an
 * administrator, 403 to a reader and 401 to an anonymous request.
 */
package com.tordevo.bamboo.plugins.agentsusage.xwork;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The agents usage page over HTTP, against the stand-in server with this plug-in loaded.
 */
class AgentUsageActionTest {
    @Test
    void agentsUsageIsLinkedFromAdministrationAndOpensForAdministratorsOnly(@TempDir Path folder) throws Exception {
        // Port 0 takes a free port, and target/classes must already hold the built plug-in with
        // its atlassian-plugin.xml, which Host reads from that folder.
        HttpServer server = Host.start(Files.writeString(folder.resolve("users.data"), "user admin secret *\nuser reader secret P-A\n"), 0, "target/classes");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String page = base + "/admin/agentsusage/viewAgentsUsage.action";
        assertTrue(get(base + "/admin", null).contains("<a href=\"/admin/agentsusage/viewAgentsUsage.action\">Agents usage</a>"));
        // (?s) lets .* run across the newlines of the rendered page, so the status and the title
        // can be far apart.
        assertTrue(get(page, "admin").matches("(?s)200 .*<title>Agents usage</title>.*"));
        assertTrue(get(page, "reader").startsWith("403 "));
        assertTrue(get(page, null).startsWith("401 "));
        server.stop(0);
    }

    private static String get(String url, String user) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        if (user != null) {
            // Every user in the data file has the password secret; a request without this header
            // is taken as the anonymous user.
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":secret").getBytes()));
        }
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        // The status comes first, then the body, so one string can be checked for both.
        return response.statusCode() + " " + response.body();
    }
}
