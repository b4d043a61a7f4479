package com.tortazo.instabid2w.models;

/**
 * One image tag read from the local table: its serial number (the id), name and orientation.
 */
public class EvaluationEditImageUtil {

    private String id;

    private String name;

    private String orientation;

    public EvaluationEditImageUtil(String sno, String name, String orientation) {
        // sno becomes the id. There are no setters, so all three values are fixed once the object
        // is made.
        this.id = sno;
        this.name = name;
        this.orientation = orientation;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrientation() {
        return orientation;
    }
}
