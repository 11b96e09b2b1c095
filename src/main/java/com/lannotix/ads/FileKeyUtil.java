/*
 * Makes a string usable as a file name by replacing each character outside a small safe set with
 * an underscore.
 */
package com.lannotix.ads;

/**
 * Turns a key (such as a placement name) into a file name.
 */
public class FileKeyUtil {

    /** Keeps letters, digits, '.', '_' and '-'; every other character becomes '_'. */
    public static String toFileName(String key) {
        return key.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
