package com.tortazo.instabid2w.models.cities;

/**
 * One area of a city as the sync gives it; topcity is "y" or "n".
 */
public class Cities {

    private String city;

    private String location;

    /**
     * Held as text; compare it to "y" with equals, since == on strings checks identity.
     */
    private String topcity;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTopcity() {
        return topcity;
    }

    public void setTopcity(String topcity) {
        this.topcity = topcity;
    }
}
