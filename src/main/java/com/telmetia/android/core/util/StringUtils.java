/*
 * Holds an empty-string constant and a check that a string is neither null nor empty.
 */
package com.telmetia.android.core.util;

//CHECKSTYLE_OFF: JavadocStyle
public class StringUtils {

    public static final String EMPTY_STRING = "";

    public static boolean isNotNullOrEmpty(String string) {
        return string != null && !string.isEmpty();
    }

}
