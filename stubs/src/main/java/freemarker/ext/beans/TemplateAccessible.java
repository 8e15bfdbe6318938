// Stand-in for the Bamboo API.
package freemarker.ext.beans;

public @interface TemplateAccessible {}
