// Stand-in for litesuits android-common's Check (the library is not served by a registry).
package com.litesuits.common.assist;

import java.util.Collection;

public class Check {

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
