/*
 * A serializable record of one vault, so it can be passed whole as an argument or Intent extra.
 * PhotosFragment reads it from "entity" and forwards it to the album picker.
 */
package com.brivanix.applock.entity;

import java.io.Serializable;

/**
 * A vault: a folder that holds hidden photos (type 0) or videos (type 1). Stored in vault.db;
 * id is the auto-increment key, and -1 marks the built-in default vault.
 */
public class VaultEntity implements Serializable {

    private int id;
    /**
     * PhotosFragment sends isPhoto true only for 0; any other value is treated as not photos.
     */
    private int type;
    private String name;
    private String path;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
