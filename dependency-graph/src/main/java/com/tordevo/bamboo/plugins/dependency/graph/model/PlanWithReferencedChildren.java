/*
 * One row of the largest-plans listing, serialized by JAXB from its fields: a plan key and how
 * many other plans its dependency graph reaches.
 */
package com.tordevo.bamboo.plugins.dependency.graph.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement( name = "plan")
@XmlAccessorType(XmlAccessType.FIELD)
public class PlanWithReferencedChildren {
    @XmlElement private String key;
    @XmlElement private int size;

    /**
     * No-argument constructor for JAXB.
     */
    private PlanWithReferencedChildren() {}

    public PlanWithReferencedChildren(String key, int size) {
        this.key = key;
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
