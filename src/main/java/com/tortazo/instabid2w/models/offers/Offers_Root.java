/*
 * Top of the offers structure: it carries a status code, a details string and safe_dealer_id
 * alongside the Guaranteed_offers object, which holds the valid, expired and availed Offer lists.
 * Its toString descends through all of these and prints the whole tree as nested "ClassPojo [...]"
 * text.
 */
package com.tortazo.instabid2w.models.offers;

public class Offers_Root {

    private String safe_dealer_id;

    private String details;

    /**
     * An int, so an instance whose status was never set reports 0 rather than null.
     */
    private int status;

    private Guaranteed_offers guaranteed_offers;

    public String getSafe_dealer_id ()
    {
        return safe_dealer_id;
    }

    public void setSafe_dealer_id (String safe_dealer_id)
    {
        this.safe_dealer_id = safe_dealer_id;
    }

    public String getDetails ()
    {
        return details;
    }

    public void setDetails (String details)
    {
        this.details = details;
    }

    public int getStatus ()
    {
        return status;
    }

    public void setStatus (int status)
    {
        this.status = status;
    }

    public Guaranteed_offers getGuaranteed_offers ()
    {
        return guaranteed_offers;
    }

    public void setGuaranteed_offers (Guaranteed_offers guaranteed_offers)
    {
        this.guaranteed_offers = guaranteed_offers;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [safe_dealer_id = "+safe_dealer_id+", details = "+details+", status = "+status+", guaranteed_offers = "+guaranteed_offers+"]";
    }
}
