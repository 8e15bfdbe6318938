// Stand-in for the Bamboo API.
package com.atlassian.bamboo.plan.cache;

public interface ImmutableChain extends ImmutablePlan {}
