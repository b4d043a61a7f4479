/*
 * Gson fills this object from the fields object of a loadlead answer, and
 * CartDetailsPojo.getFields hands it over. Every value except images is kept as a String, so
 * numbers and dates such as mileage, mfgyear or reg_date stay as text and any parsing is up to the
 * reader. Only make, model, variant and mfgyear have setters, so only those four can be replaced
 * after parsing. The lead's pictures come as nested Image objects through getImages.
 */
package com.tortazo.instabid2w.models.offers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One lead as the server's loadlead answer gives it, parsed by Gson. The JSON names are the keys
 * the app posts when it submits a lead; the id is selllead_id. A key missing from the answer leaves
 * its value null. showImageEdit "Yes" maps the images to the tags in order, otherwise by imageSno.
 */
public class Fields {

    /**
     * The only identifier of the lead in this object; each Image carries its own separate id.
     */
    @SerializedName("selllead_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private String address;

    @SerializedName("email")
    private String email;

    @SerializedName("location")
    private String location;

    @SerializedName("source_category")
    private String sourceCategory;

    /**
     * The four car_exe keys are separate from make, model and variant below. Each is read on its
     * own, so one can be null while the others are set.
     */
    @SerializedName("car_exe")
    private String carExe;

    @SerializedName("car_exe_make")
    private String carExeMake;

    @SerializedName("car_exe_model")
    private String carExeModel;

    @SerializedName("car_exe_variant")
    private String carExeVariant;

    @SerializedName("make")
    private String make;

    @SerializedName("model")
    private String model;

    @SerializedName("variant")
    private String variant;

    @SerializedName("fuel")
    private String fuel;

    @SerializedName("color")
    private String color;

    @SerializedName("mileage")
    private String mileage;

    /**
     * Month and year of manufacture arrive as two separate strings, and only the year can be
     * replaced afterwards.
     */
    @SerializedName("mfgmonth")
    private String mfgmonth;

    @SerializedName("mfgyear")
    private String mfgyear;

    @SerializedName("regtype")
    private String regtype;

    @SerializedName("regno")
    private String regno;

    @SerializedName("reg_date")
    private String regDate;

    @SerializedName("fitness_certificate_validity")
    private String fitnessCertificateValidity;

    @SerializedName("tax_validity")
    private String taxValidity;

    @SerializedName("owner")
    private String owner;

    @SerializedName("insurance")
    private String insurance;

    @SerializedName("ins_exp")
    private String insExp;

    @SerializedName("claim_bonus")
    private String claimBonus;

    @SerializedName("customer_exp")
    private String customerExp;

    @SerializedName("dealer_status")
    private String dealerStatus;

    @SerializedName("accidental_bonnet")
    private String accidentalBonnet;

    @SerializedName("accidental_remarks")
    private String accidentalRemarks;

    @SerializedName("list_remarks")
    private String listRemarks;

    @SerializedName("show_image_edit")
    private String showImageEdit;

    /**
     * Null, not an empty list, when the answer has no images key, so check for null before
     * iterating. Gson builds the list in the JSON's order.
     */
    @SerializedName("images")
    private List<Image> images;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }

    public String getSourceCategory() {
        return sourceCategory;
    }

    public String getCarExe() {
        return carExe;
    }

    public String getCarExeMake() {
        return carExeMake;
    }

    public String getCarExeModel() {
        return carExeModel;
    }

    public String getCarExeVariant() {
        return carExeVariant;
    }

    public String getMake() {
        return make;
    }

    /**
     * These setters change only this parsed object; nothing here sends the new value anywhere.
     */
    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getFuel() {
        return fuel;
    }

    public String getColor() {
        return color;
    }

    public String getMileage() {
        return mileage;
    }

    public String getMfgmonth() {
        return mfgmonth;
    }

    public String getMfgyear() {
        return mfgyear;
    }

    public void setMfgyear(String mfgyear) {
        this.mfgyear = mfgyear;
    }

    public String getRegtype() {
        return regtype;
    }

    public String getRegno() {
        return regno;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getFitnessCertificateValidity() {
        return fitnessCertificateValidity;
    }

    public String getTaxValidity() {
        return taxValidity;
    }

    public String getOwner() {
        return owner;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getInsExp() {
        return insExp;
    }

    public String getClaimBonus() {
        return claimBonus;
    }

    public String getCustomerExp() {
        return customerExp;
    }

    public String getDealerStatus() {
        return dealerStatus;
    }

    public String getAccidentalBonnet() {
        return accidentalBonnet;
    }

    public String getAccidentalRemarks() {
        return accidentalRemarks;
    }

    public String getListRemarks() {
        return listRemarks;
    }

    public String getShowImageEdit() {
        return showImageEdit;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * One stored image of the lead: its server id, its URL and the 1-based serial number of its tag
     * ("0" when it has none).
     */
    public static class Image {

        /**
         * The picture's own server id, distinct from the lead's selllead_id.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("imagename")
        private String imagename;

        /**
         * A value of "3" points at the tag whose serial number is 3. It stays a String, so compare
         * it as text or parse it first.
         */
        @SerializedName("image_sno")
        private String imageSno;

        public String getId() {
            return id;
        }

        public String getImagename() {
            return imagename;
        }

        public String getImageSno() {
            return imageSno;
        }
    }
}
