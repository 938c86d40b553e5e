/*
 * Tries to load a class by name and returns false when it is not found.
 */
package com.zalvebex.as.utils;

public class ReflectionUtils {

    public static boolean canFindClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
