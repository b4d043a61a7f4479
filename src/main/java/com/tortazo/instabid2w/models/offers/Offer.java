/*
 * Holds one offer record as seventeen String fields, among them a registration number, several
 * price fields, refurbishment cost and text, availed and valid dates, bid details, a name and a
 * mobile number. It is the element type of the lists in Valid_offers, Expired_offers and
 * Availed_offers. Every field starts null and is returned as stored, except model_text, which is
 * trimmed on the way in and again on the way out. toString lists all seventeen fields and prints
 * "null" for any field never set.
 */
package com.tortazo.instabid2w.models.offers;

public class Offer
{
    private String regno;

    private String refurb_cost;

    private String availed_date;

    private String refurb_text;

    /**
     * price, price_value and price_text are three separate fields set independently; no setter
     * keeps them consistent with one another.
     */
    private String price_value;

    private String offline_bid_received;

    private String price;

    private String quote;

    private String pg_doc_status;

    private String gf_avail_id;

    private String name;

    private String selllead_id;

    private String model_text;

    private String offline_bid_text;

    private String valid_date;

    private String price_text;

    private String mobile;

    public String getRegno() {
        return regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public String getRefurb_cost ()
    {
        return refurb_cost;
    }

    public void setRefurb_cost (String refurb_cost)
    {
        this.refurb_cost = refurb_cost;
    }

    public String getAvailed_date ()
    {
        return availed_date;
    }

    public void setAvailed_date (String availed_date)
    {
        this.availed_date = availed_date;
    }

    public String getRefurb_text ()
    {
        return refurb_text;
    }

    public void setRefurb_text (String refurb_text)
    {
        this.refurb_text = refurb_text;
    }

    public String getPrice_value ()
    {
        return price_value;
    }

    public void setPrice_value (String price_value)
    {
        this.price_value = price_value;
    }

    public String getOffline_bid_received ()
    {
        return offline_bid_received;
    }

    public void setOffline_bid_received (String offline_bid_received)
    {
        this.offline_bid_received = offline_bid_received;
    }

    public String getPrice ()
    {
        return price;
    }

    public void setPrice (String price)
    {
        this.price = price;
    }

    public String getQuote ()
    {
        return quote;
    }

    public void setQuote (String quote)
    {
        this.quote = quote;
    }

    public String getPg_doc_status ()
    {
        return pg_doc_status;
    }

    public void setPg_doc_status (String pg_doc_status)
    {
        this.pg_doc_status = pg_doc_status;
    }

    public String getGf_avail_id ()
    {
        return gf_avail_id;
    }

    public void setGf_avail_id (String gf_avail_id)
    {
        this.gf_avail_id = gf_avail_id;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getSelllead_id ()
    {
        return selllead_id;
    }

    public void setSelllead_id (String selllead_id)
    {
        this.selllead_id = selllead_id;
    }

    /**
     * Null if model_text was never set, as for the other fields.
     */
    public String getModel_text ()
    {
        // The setter has already trimmed the stored text, so this second trim returns the same
        // content; the ternary matters only for the unset case.
        return model_text == null ? null : model_text.trim();
    }

    public void setModel_text (String model_text)
    {
        // Trims on store, so "  abc " is kept as "abc". A null argument throws
        // NullPointerException here, because trim() is called on it, whereas every other setter in
        // this class stores null as given.
        this.model_text = model_text.trim();
    }

    public String getOffline_bid_text ()
    {
        return offline_bid_text;
    }

    public void setOffline_bid_text (String offline_bid_text)
    {
        this.offline_bid_text = offline_bid_text;
    }

    public String getValid_date ()
    {
        return valid_date;
    }

    public void setValid_date (String valid_date)
    {
        this.valid_date = valid_date;
    }

    public String getPrice_text ()
    {
        return price_text;
    }

    public void setPrice_text (String price_text)
    {
        this.price_text = price_text;
    }

    public String getMobile ()
    {
        return mobile;
    }

    public void setMobile (String mobile)
    {
        this.mobile = mobile;
    }

    @Override
    public String toString()
    {
        // Reads the model_text field directly rather than through the getter; the setter already
        // trimmed it, so the output is the same. Strings are joined with +, so each unset field
        // appears as "null".
        return "ClassPojo [regno = "+regno+", refurb_cost = "+refurb_cost+", availed_date = "+availed_date+", refurb_text = "+refurb_text+",  " +
                "price_value = "+price_value+", offline_bid_received = "+offline_bid_received+", price = "+price+", quote = "+quote+", " +
                "pg_doc_status = "+pg_doc_status+", gf_avail_id = "+gf_avail_id+", name = "+name+", selllead_id = "+selllead_id+", " +
                "model_text = "+model_text+", offline_bid_text = "+offline_bid_text+", valid_date = "+valid_date+", price_text = "+price_text+", mobile = "+mobile+"]";
    }
}
