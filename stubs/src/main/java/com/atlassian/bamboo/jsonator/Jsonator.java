// Stand-in for the Bamboo API.
package com.atlassian.bamboo.jsonator;

public interface Jsonator {}
