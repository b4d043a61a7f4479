/*
 * Holds one selectable folder entry: a name, an image path and a selection flag, each read and
 * written through plain accessors. It is Serializable, so it can be passed in serialized form.
 */
package com.tortazo.instabid2w.models;

import java.io.Serializable;

public class FolderNamePojo implements Serializable {

    /**
     * Both strings start as "" and isSelected starts false, so a fresh instance returns empty
     * text, not null, until a setter stores null.
     */
    private String folder_name = "";
    private String folder_imagepath = "";
    private boolean isSelected;

    public String getFolderName() {
        return folder_name;
    }

    public void setFolderName(String folder_name) {
        this.folder_name = folder_name;
    }
    public String getFolderImagepath() {
        return folder_imagepath;
    }

    public void setFolderImagepath(String folder_imagepath) {
        this.folder_imagepath = folder_imagepath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
