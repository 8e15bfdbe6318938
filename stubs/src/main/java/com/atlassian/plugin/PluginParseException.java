// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {}
