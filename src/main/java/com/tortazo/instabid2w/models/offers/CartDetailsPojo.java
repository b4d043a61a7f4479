package com.tortazo.instabid2w.models.offers;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer for one lead (loadlead), parsed by Gson: status, a message in details, and the
 * lead itself in fields. A new instance has no fields.
 */
public class CartDetailsPojo {

    /**
     * An int, so Gson leaves it 0 when the key is missing. The callers treat only 1 as success.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("details")
    private String details;

    @SerializedName("fields")
    private Fields fields;

    public int getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }

    public Fields getFields() {
        return fields;
    }
}
