// Stand-in for the Bamboo API.
package com.atlassian.sal.api.message;

public interface I18nResolver {
    String getText(String key);
}
