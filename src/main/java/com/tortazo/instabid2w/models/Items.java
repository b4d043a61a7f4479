package com.tortazo.instabid2w.models;

/**
 * Content row in a sectioned list: one make or city name. It is never a section.
 */
public class Items implements Item {

    /**
     * Starts as "", so getName returns null only after setName(null).
     */
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isSectionItem() {
        return false;
    }
}
