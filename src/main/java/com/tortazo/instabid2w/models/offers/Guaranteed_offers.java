/*
 * Groups three offer lists (valid, expired and availed), each held in its own wrapper object that
 * Offers_Root reaches through getGuaranteed_offers. Any of the three may be null, because none is
 * initialized here.
 */
package com.tortazo.instabid2w.models.offers;

public class Guaranteed_offers
{
    private Valid_offers valid_offers;

    private Expired_offers expired_offers;

    private Availed_offers availed_offers;

    public Valid_offers getValid_offers ()
    {
        return valid_offers;
    }

    public void setValid_offers (Valid_offers valid_offers)
    {
        this.valid_offers = valid_offers;
    }

    public Expired_offers getExpired_offers ()
    {
        return expired_offers;
    }

    public void setExpired_offers (Expired_offers expired_offers)
    {
        this.expired_offers = expired_offers;
    }

    public Availed_offers getAvailed_offers ()
    {
        return availed_offers;
    }

    public void setAvailed_offers (Availed_offers availed_offers)
    {
        this.availed_offers = availed_offers;
    }

    /**
     * Builds its text from the three wrappers' own toString output, so one call prints every
     * nested Offer; a missing wrapper appears as "null".
     */
    @Override
    public String toString()
    {
        return "ClassPojo [valid_offers = "+valid_offers+", expired_offers = "+expired_offers+", availed_offers = "+availed_offers+"]";
    }
}
