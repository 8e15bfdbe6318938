// Stand-in for the Bamboo API.
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {}
