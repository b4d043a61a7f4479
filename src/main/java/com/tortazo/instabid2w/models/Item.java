/*
 * Lets one list mix section entries with other entries, told apart by isSectionItem().
 */
package com.tortazo.instabid2w.models;

public interface Item {
    public boolean isSectionItem();
}
