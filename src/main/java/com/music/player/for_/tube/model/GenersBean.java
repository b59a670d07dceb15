/*
 * Pairs a genre's display name with the topic id used to search that genre.
 */
package com.music.player.for_.tube.model;

/**
 * A genre: the name shown in the grid and the topic id the search takes.
 */
public class GenersBean {
    public String name;
    public String topic;

    public GenersBean(String name, String topic) {
        this.name = name;
        this.topic = topic;
    }
}
