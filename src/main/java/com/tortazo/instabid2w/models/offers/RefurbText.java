/*
 * Pairs a refurbishment cost string with a list of untyped entries. The list starts null, not
 * empty, so callers must check it before iterating.
 */
package com.tortazo.instabid2w.models.offers;

import java.util.List;

public class RefurbText {
    private String refurbCost;
    private List<Object> refurb = null;

    public List<Object> getRefurb() {
        return refurb;
    }

    public void setRefurb(List<Object> refurb) {
        this.refurb = refurb;
    }

    public String getRefurbCost() {
        return refurbCost;
    }

    public void setRefurbCost(String refurbCost) {
        this.refurbCost = refurbCost;
    }
}
