// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.plugin.spring.scanner.annotation.imports;

public @interface ComponentImport {}
