package com.tortazo.instabid2w.models;

import java.io.Serializable;

/**
 * One image tag as handed to the camera and the gallery: the tag's name and orientation ("P" or
 * "L"), the path of its picture (null when it has none), image_check "yes" when it already holds
 * one, and count, the tag's serial number.
 */
public class image_pojo implements Serializable {

    /**
     * Every field is a String, so the whole object serializes; adding a field that is not
     * serializable would make writing it fail.
     */
    private String name;

    private String path;

    private String image_check;

    private String count;

    private String orientation;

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

    public String getImage_check() {
        return image_check;
    }

    public void setImage_check(String image_check) {
        this.image_check = image_check;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
