package org.elderen.client;

/**
 * Utility class for LogCat.
 */
public class LogUtil {

    // Log tags may be at most 23 characters long.
    private static final int MAX_TAG_LENGTH = 23;

    public static String makeLogTag(Class<?> cls) {
        String tag = "elderen_" + cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }
}
