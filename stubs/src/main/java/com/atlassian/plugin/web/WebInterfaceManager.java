// Stand-in for the Bamboo API.
package com.atlassian.plugin.web;

public interface WebInterfaceManager {}
