// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.sal.api.message;

public interface I18nResolver {
    String getText(String key);
}
