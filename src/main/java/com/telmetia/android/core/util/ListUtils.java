/*
 * Null-safe emptiness check for lists, where null counts as empty.
 */
package com.telmetia.android.core.util;

import java.util.List;

public class ListUtils {
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
