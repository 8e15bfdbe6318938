/*
 * Holds the two switches that decide which edges the graph walk follows: child-plan dependencies
 * and artifact downloads.
 */
package com.tordevo.bamboo.plugins.dependency.graph.model;

import org.jetbrains.annotations.Nullable;

public class DependencyGraphSettings
{
    private final boolean showChildren;
    private final boolean showArtifactDownloads;

    public DependencyGraphSettings(@Nullable Boolean showChildren, @Nullable Boolean showArtifactDownloads)
    {
        // A query parameter that is left out arrives as null, so children default to shown and
        // artifact downloads default to hidden.
        this.showChildren = showChildren == null ? true : showChildren;
        this.showArtifactDownloads = showArtifactDownloads == null ? false : showArtifactDownloads;
    }

    public boolean isShowChildren()
    {
        return showChildren;
    }

    public boolean isShowArtifactDownloads()
    {
        return showArtifactDownloads;
    }
}
