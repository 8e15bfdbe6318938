// Stand-in for the Bamboo API.
package com.atlassian.bamboo.utils;

import com.atlassian.bamboo.exception.WebValidationException;

import java.util.function.Supplier;

public final class BambooValidationUtils {
    private BambooValidationUtils() {}

    public static void validate(boolean valid, Supplier<String> message) throws WebValidationException {
        if (!valid) {
            throw new WebValidationException(message.get());
        }
    }
}
