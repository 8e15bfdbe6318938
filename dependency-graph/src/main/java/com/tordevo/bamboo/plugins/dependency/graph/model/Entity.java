/*
 * Holds one graph node as a single string id, marshalled as an XML element. The two factories fill
 * id from a plan key or from a build's result key, and equality and hashing both use id alone.
 */
package com.tordevo.bamboo.plugins.dependency.graph.model;

import com.atlassian.bamboo.plan.PlanResultKey;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Node of the graph: a plan, by its plan key, or one build of it, by its result key.
 */
@XmlRootElement( name = "entity")
@XmlAccessorType(XmlAccessType.FIELD)
public class Entity {
    @XmlElement private String id;

    /**
     * Kept for JAXB, which needs a no-argument constructor to unmarshal.
     */
    private Entity() {}

    private Entity(String id) {
        this.id = id;
    }

    public static Entity forPlan(String planKey) {
        return new Entity(planKey);
    }

    public static Entity forBuild(PlanResultKey planResultKey) {
        return new Entity(planResultKey.getKey());
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Two entities with null ids are equal.
        return o instanceof Entity && Objects.equals(id, ((Entity) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
