/*
 * Immutable pair of a folder's display name and its string id, both set once in the constructor.
 */
package com.torrador.gedapp;

public class Folder {
    private String name;
    private String id;

    public Folder(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
