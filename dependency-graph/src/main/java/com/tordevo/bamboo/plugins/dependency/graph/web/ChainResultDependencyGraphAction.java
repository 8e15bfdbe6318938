/*
 * Results-page action, open to anonymous site access, that overrides the build key and build
 * number getters only to mark them readable from templates.
 */
package com.tordevo.bamboo.plugins.dependency.graph.web;

import com.atlassian.annotations.security.AnonymousSiteAccess;
import com.atlassian.bamboo.build.PlanResultsAction;

import freemarker.ext.beans.TemplateAccessible;

@AnonymousSiteAccess
public class ChainResultDependencyGraphAction extends PlanResultsAction
{
    @TemplateAccessible
    public String getBuildKey()
    {
        return super.getBuildKey();
    }

    @TemplateAccessible
    public Integer getBuildNumber()
    {
        return super.getBuildNumber();
    }
}
