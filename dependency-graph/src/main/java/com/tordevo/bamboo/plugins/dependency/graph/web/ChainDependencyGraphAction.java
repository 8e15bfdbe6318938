/*
 * Web action for a plan's configuration view that exposes the build key and two display toggles
 * for templates to read. The setters let the action framework change the toggles from the request.
 */
package com.tordevo.bamboo.plugins.dependency.graph.web;

import com.atlassian.bamboo.ww2.actions.build.admin.BuildConfigurationSupport;
import com.atlassian.bamboo.ww2.aware.permissions.PlanViewConfigurationSecurityAware;

import freemarker.ext.beans.TemplateAccessible;

public class ChainDependencyGraphAction extends BuildConfigurationSupport implements PlanViewConfigurationSecurityAware
{
    @TemplateAccessible
    public String getBuildKey()
    {
        return super.getBuildKey();
    }

    /**
     * Child nodes are shown unless turned off, and artifacts stay hidden unless turned on.
     */
    private boolean showChild = true;
    private boolean showArtifacts = false;

    public boolean isShowChild()
    {
        return showChild;
    }

    public void setShowChild( boolean showChild )
    {
        this.showChild = showChild;
    }

    public boolean isShowArtifacts()
    {
        return showArtifacts;
    }

    public void setShowArtifacts( final boolean showArtifacts )
    {
        this.showArtifacts = showArtifacts;
    }
}
