package com.galtalix.platform.overseasfc.utils;

/**
 * Reads resource ids by name from the game's R class, whose name init gets.
 */
public class RUtils {
    private static String rClassName;

    public static void init(String rClassName) {
        RUtils.rClassName = rClassName;
    }

    public static int getStringId(String name) {
        try {
            return Class.forName(rClassName + "$string").getField(name).getInt(null);
        } catch (Exception e) {
            throw new IllegalArgumentException("no string " + name + " in " + rClassName, e);
        }
    }
}
