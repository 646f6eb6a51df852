package com.amazon.csapp.core.utils;

import java.util.Collection;

/**
 * Common Util methods that can be used anywhere
 */
public class CSAppUtils {


    /**
     * @return True: If the collection is null or empty
     * <p>False: Otherwise</p>
     */
    public static boolean isEmpty(Collection<?> coll) {
        // A null collection counts as empty, so callers need no separate null check.
        return coll == null || coll.isEmpty();
    }


}
