package com.veldalio.utils;

import java.util.regex.Pattern;

/**
 * Helper method for text manipulation
 */
public final class TextUtil {

    public static String underline(final String originalString, final String substring) {
        // Every occurrence is wrapped, with case-sensitive matching. The text is not HTML-escaped.
        return originalString.replace(substring, String.format("<u>%1$s</u>", substring));
    }

    public static String underline(final String originalString) {
        return TextUtil.underline(originalString, originalString);
    }

    /**
     * This colour is written as a decimal number in the font tag, so 0xFFFF00 appears as 16776960.
     */
    public static final int HIGHLIGHT_COLOR = 0xFFFF00;

    public static String highlight(final String originalString, final String keyword, final int color) {
        // keyword is matched literally, case-insensitive; each match keeps its own text ($0)
        return originalString.replaceAll("(?i)" + Pattern.quote(String.valueOf(keyword)),
                String.format("<font color=%1$d>$0</font>", color));
    }

    public static String highlight(final String originalString, final String keyword) {
        return highlight(originalString, keyword, HIGHLIGHT_COLOR);
    }

    /**
     * Check for blank.
     *
     * @param value
     *            The string to check
     * @return true for null, empty string or one made only of spaces and line
     *         breaks; otherwise false
     */
    public static boolean isBlank(final String value) {
        if (value == null || value.length() == 0) {
            return true;
        }

        for (char c : value.toCharArray()) {
            // Only space, carriage return and line feed count as blank. Tabs and other whitespace
            // make the result false.
            if (c != '\r' && c != '\n' && c != ' ') {
                return false;
            }
        }
        return true;
    }
}
