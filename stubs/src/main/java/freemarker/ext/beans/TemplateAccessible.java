// Stand-in for the Bamboo server's API: only what the plug-ins call.
package freemarker.ext.beans;

public @interface TemplateAccessible {}
