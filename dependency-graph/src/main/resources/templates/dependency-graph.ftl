<#-- The graph from the plug-in's REST resource: a build result's, or a plan's with its switches. -->
<#assign structure = "/rest/dependency-graph/1.0/structure/" + action.buildKey>
<html>
<head><title>Dependency graph</title></head>
<body>
<#if action.buildNumber??>
<#assign structure = structure + "/result/" + action.buildNumber?c>
<h1>Dependency graph of ${action.buildKey}-${action.buildNumber?c}</h1>
<#else>
<#assign structure = structure + "?children=" + action.showChild?c + "&artifacts=" + action.showArtifacts?c>
<h1>Dependency graph of ${action.buildKey}</h1>
<p>
<a href="?buildKey=${action.buildKey}&amp;showChild=${(!action.showChild)?c}&amp;showArtifacts=${action.showArtifacts?c}">${action.showChild?then("Hide", "Show")} child plans</a>
<a href="?buildKey=${action.buildKey}&amp;showChild=${action.showChild?c}&amp;showArtifacts=${(!action.showArtifacts)?c}">${action.showArtifacts?then("Hide", "Show")} artifact downloads</a>
</p>
</#if>
<h2>Nodes</h2>
<ul id="elements"></ul>
<h2>Links</h2>
<ul id="links"></ul>
<script>
function show(list, text) {
    const item = document.createElement("li");
    item.textContent = text;
    document.getElementById(list).appendChild(item);
}
fetch("${structure}")
    .then(response => response.ok ? response.json() : response.text().then(text => Promise.reject(text)))
    .then(graph => {
        graph.elements.forEach(element => show("elements", element.id));
        graph.links.forEach(link => show("links", link.sourceId + " \u2192 " + link.destinationId + " (" + link.type + ")"));
    })
    .catch(error => show("elements", error));
</script>
</body>
</html>
