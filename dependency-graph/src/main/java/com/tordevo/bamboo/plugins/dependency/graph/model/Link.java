/*
 * Holds one directed graph edge as three strings, each marshalled as an XML element. Equals and
 * hashCode both cover all three fields, so two edges between the same ids but of different types
 * stay distinct in a set.
 */
package com.tordevo.bamboo.plugins.dependency.graph.model;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Edge of the graph from sourceId to destinationId; type is "parent" for a child plan and
 * "artifact" for a plan that downloads the source's artifacts.
 */
@XmlRootElement( name = "link")
@XmlAccessorType(XmlAccessType.FIELD)
public class Link {
    @XmlElement private String sourceId;
    @XmlElement private String destinationId;
    @XmlElement private String type;

    /**
     * Kept for JAXB unmarshalling.
     */
    private Link() {}

    /**
     * Stores its arguments as given, with no null or value checks, so type may be any string.
     */
    public Link(String sourceId, String destinationId, String type) {
        this.sourceId = sourceId;
        this.destinationId = destinationId;
        this.type = type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Link)) {
            return false;
        }
        Link link = (Link) o;
        // Objects.equals makes a null field match only a null field, never throw.
        return Objects.equals(sourceId, link.sourceId) && Objects.equals(destinationId, link.destinationId)
                && Objects.equals(type, link.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceId, destinationId, type);
    }
}
