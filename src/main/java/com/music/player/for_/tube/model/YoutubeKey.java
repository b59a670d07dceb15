/*
 * Holds a named key and its value, compared and hashed by the key alone.
 */
package com.music.player.for_.tube.model;

/**
 * An API key from Firebase. Equality is by key only, so a changed value still finds its entry.
 */
public class YoutubeKey {
    private final String key;
    private final String value;

    public YoutubeKey(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Two instances with the same key but different values are equal, and two null keys are equal
     * too.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YoutubeKey)) {
            return false;
        }
        String otherKey = ((YoutubeKey) o).key;
        return key == null ? otherKey == null : key.equals(otherKey);
    }

    /**
     * Uses the same key as equals, and 0 for a null key, so the two stay consistent inside hash
     * collections.
     */
    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
