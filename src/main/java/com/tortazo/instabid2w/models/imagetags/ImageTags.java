package com.tortazo.instabid2w.models.imagetags;

/**
 * One image tag as the sync gives it: serial number, name and orientation ("P" or "L").
 */
public class ImageTags {

    /**
     * Held as text, as the sync gives it. An image's imageSno names its tag by this serial number.
     */
    private String sno;

    private String name;

    private String orientation;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
