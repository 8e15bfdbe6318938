// Stand-in for the Bamboo API.
package com.atlassian.plugin.spring.scanner.annotation.imports;

public @interface ComponentImport {}
