/*
 * A section entry for an Item list, carrying a section letter that starts as "" rather than null.
 */
package com.tortazo.instabid2w.models;

public class ItemsSections implements Item {

    private String sectionLetter = "";

    public String getSectionLetter() {
        return sectionLetter;
    }

    public void setSectionLetter(String sectionLetter) {
        this.sectionLetter = sectionLetter;
    }
    /**
     * Always true, so code that checks Item.isSectionItem() treats every instance as a section
     * entry.
     */
    @Override
    public boolean isSectionItem() {
        return true;
    }
}
