/*
 * Graph payload returned by the REST resource: a root id, a set of entities and a set of links
 * between them, serialized field by field through JAXB.
 */
package com.tordevo.bamboo.plugins.dependency.graph.model;

import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jetbrains.annotations.NotNull;

@XmlRootElement( name = "structure")
@XmlAccessorType(XmlAccessType.FIELD)
public class Structure {
    @XmlElement private String rootId;
    @XmlElement private Set<Entity> elements;
    @XmlElement private Set<Link> links;

    /**
     * Kept for JAXB, which needs a no-argument constructor.
     */
    private Structure() {

    }

    public Structure(@NotNull String rootId, @NotNull Set<Entity> elements, @NotNull Set<Link> links) {
        this.rootId = rootId;
        this.elements = elements;
        this.links = links;
    }

    public void setElements(Set<Entity> elements) {
        this.elements = elements;
    }

    public void setLinks(Set<Link> links) {
        this.links = links;
    }

    /**
     * Returns the held set itself, so a caller that adds to it changes this structure.
     */
    public Set<Entity> getElements() {
        return elements;
    }

    public Set<Link> getLinks() {
        return links;
    }
}
