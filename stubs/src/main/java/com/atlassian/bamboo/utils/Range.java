// Stand-in for the Bamboo server's API: only what the plug-ins call.
package com.atlassian.bamboo.utils;

public record Range<T>(T minimum, T maximum) {
    public T getMinimum() {
        return minimum;
    }

    public T getMaximum() {
        return maximum;
    }
}
