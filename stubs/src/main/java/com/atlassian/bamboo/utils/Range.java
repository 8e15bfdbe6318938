// Stand-in for the Bamboo API.
package com.atlassian.bamboo.utils;

public record Range<T>(T minimum, T maximum) {
    public T getMinimum() {
        return minimum;
    }

    public T getMaximum() {
        return maximum;
    }
}
