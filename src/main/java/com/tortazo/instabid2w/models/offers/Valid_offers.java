/*
 * Holds the list of Offer records together with a showall_button string, and both start null.
 * toString prints the list through each Offer's own toString.
 */
package com.tortazo.instabid2w.models.offers;

import java.util.ArrayList;

public class Valid_offers
{
    private String showall_button;

    private ArrayList<Offer> offer;

    public String getShowall_button ()
    {
        return showall_button;
    }

    public void setShowall_button (String showall_button)
    {
        this.showall_button = showall_button;
    }

    public ArrayList<Offer> getOffer() {
        return offer;
    }

    public void setOffer(ArrayList<Offer> offer) {
        this.offer = offer;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [showall_button = "+showall_button+", offer = "+offer+"]";
    }
}
