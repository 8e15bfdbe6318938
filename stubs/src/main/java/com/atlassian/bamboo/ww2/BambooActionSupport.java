// Stand-in for the Bamboo API.
package com.atlassian.bamboo.ww2;

/** The base of the actions: the server sets request parameters through setters, then runs execute. */
public class BambooActionSupport {
    public String execute() throws Exception {
        return "success";
    }
}
