/*
 * Text helpers for raw reply strings: one removes line breaks and outer blanks, the other unwraps
 * quoted list entries.
 */
package com.music.player.for_.tube.utils;

import java.util.ArrayList;

public class StringUtil {

    /**
     * Drops line breaks and surrounding blanks, so a JSON reply ends in its last bracket.
     */
    public static String escapeString(String text) {
        // Line breaks are removed, not turned into spaces, so words on either side of one are
        // joined.
        return text.replace("\r", "").replace("\n", "").trim();
    }

    /**
     * Strips the surrounding double quotes of each entry and drops the empty ones.
     */
    public static ArrayList<String> removeQuoteString(ArrayList<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (String entry : list) {
            // Example: "abc" in quotes becomes abc, while a pair of quotes or a lone quote ends up
            // empty and is dropped; inner quotes stay.
            if (entry.startsWith("\"")) {
                entry = entry.substring(1);
            }
            if (entry.endsWith("\"")) {
                entry = entry.substring(0, entry.length() - 1);
            }
            if (entry.length() > 0) {
                result.add(entry);
            }
        }
        return result;
    }
}
