/*
 * Holds a new-car on-road price breakdown as text values, with a nested Discounts object that in
 * turn holds a list of OtherDiscounts. No amount is parsed or added up here: each field is stored
 * and returned exactly as given, so any total, such as the on-road or net figure, must be computed
 * by the caller. All three types are Serializable. Discounts and OtherDiscounts are inner
 * (non-static) classes, so each instance is tied to an enclosing instance, and serializing it also
 * writes that enclosing object.
 */
package com.tortazo.instabid2w.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewCarPriceOnroaddetails implements Serializable {
    /**
     * Every String field starts as "", so its getter returns empty text, not null, until a setter
     * stores null; discounts is the only field without an initializer.
     */
    private String ex_showroom = "";

    /**
     * Starts null. A Discounts has to be built as outerInstance.new Discounts(), because it is an
     * inner class, and then stored here through setDiscounts.
     */
    private Discounts discounts;

    private String reg_cost = "";

    private String insurance = "";

    private String handling = "";

    private String onroad_price = "";

    private String special_finance_scheme = "";

    private String other_offers = "";

    private String accessories = "";

    private String net_onroad_price = "";

    private String hotdeals = "";

    private String dealer_price = "";

    public String getDealer_price() {
        return dealer_price;
    }

    public void setDealer_price(String dealer_price) {
        this.dealer_price = dealer_price;
    }

    public String getReg_cost ()
    {
        return reg_cost;
    }

    public void setReg_cost (String reg_cost)
    {
        this.reg_cost = reg_cost;
    }

    public String getInsurance ()
    {
        return insurance;
    }

    public void setInsurance (String insurance)
    {
        this.insurance = insurance;
    }

    public String getHandling ()
    {
        return handling;
    }

    public void setHandling (String handling)
    {
        this.handling = handling;
    }

    /**
     * The accessor names differ from the field name here: getOnroad and setOnroad read and write
     * onroad_price.
     */
    public String getOnroad ()
    {
        return onroad_price;
    }

    public void setOnroad (String onroad_price)
    {
        this.onroad_price = onroad_price;
    }

    public String getSpecial_finance_scheme ()
    {
        return special_finance_scheme;
    }

    public void setSpecial_finance_scheme (String special_finance_scheme)
    {
        this.special_finance_scheme = special_finance_scheme;
    }

    public String getOther_offers ()
    {
        return other_offers;
    }

    public void setOther_offers (String other_offers)
    {
        this.other_offers = other_offers;
    }

    public String getAccessories ()
    {
        return accessories;
    }

    public void setAccessories (String accessories)
    {
        this.accessories = accessories;
    }

    /**
     * getNetor and setNetor read and write net_onroad_price, so code that looks up that field by
     * accessor name must use these two methods.
     */
    public String getNetor ()
    {
        return net_onroad_price;
    }

    public void setNetor (String net_onroad_price)
    {
        this.net_onroad_price = net_onroad_price;
    }

    public String getHotdeals ()
    {
        return hotdeals;
    }

    public void setHotdeals (String hotdeals)
    {
        this.hotdeals = hotdeals;
    }

    public String getEx_showroom ()
    {
        return ex_showroom;
    }

    public void setEx_showroom (String ex_showroom)
    {
        this.ex_showroom = ex_showroom;
    }

    public Discounts getDiscounts ()
    {
        return discounts;
    }

    public void setDiscounts (Discounts discounts)
    {
        this.discounts = discounts;
    }

    /**
     * Inner class: each Discounts keeps a hidden reference to the NewCarPriceOnroaddetails that
     * created it, so it cannot exist without one. Java serialization writes that enclosing object
     * along with it.
     */
    public class Discounts implements Serializable {

        private String amt = "";

        private String oem_discount = "";

        private String dealer_discount = "";

        private String finance_discount = "";

        private String insurance_discount = "";

        /**
         * Starts as an empty list, so callers can iterate without a null check. The getter hands
         * out this same list, so adding to what it returns changes this object.
         */
        private List<OtherDiscounts> otherdiscounts = new ArrayList<OtherDiscounts>();

        public String getAmt ()
        {
            return amt;
        }

        public void setAmt (String amt)
        {
            this.amt = amt;
        }

        public String getOem_discount ()
        {
            return oem_discount;
        }

        public void setOem_discount (String oem_discount)
        {
            this.oem_discount = oem_discount;
        }

        public String getDealer_discount ()
        {
            return dealer_discount;
        }

        public void setDealer_discount (String dealer_discount)
        {
            this.dealer_discount = dealer_discount;
        }

        public String getFinance_discount ()
        {
            return finance_discount;
        }

        public void setFinance_discount (String finance_discount)
        {
            this.finance_discount = finance_discount;
        }

        public String getInsurance_discount ()
        {
            return insurance_discount;
        }

        public void setInsurance_discount (String insurance_discount)
        {
            this.insurance_discount = insurance_discount;
        }

        public List<OtherDiscounts> getOtherdiscounts() {
            return otherdiscounts;
        }

        /**
         * Stores the given list reference itself, replacing the initial empty list; passing null
         * makes getOtherdiscounts return null.
         */
        public void setOtherdiscounts(List<OtherDiscounts> otherdiscounts) {
            this.otherdiscounts = otherdiscounts;
        }

        /**
         * Nested inner class: creating one needs a Discounts instance, as in discounts.new
         * OtherDiscounts(). Serializing it also writes that Discounts and, through it, the outer
         * price object.
         */
        public class OtherDiscounts implements Serializable {

            private String name = "";

            private String remark = "";

            private String price = "";

            /**
             * Kept as a String like every other field here; nothing in this class turns it into a
             * boolean.
             */
            private String checkbox = "";

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCheckbox() {
                return checkbox;
            }

            public void setCheckbox(String checkbox) {
                this.checkbox = checkbox;
            }

        }
    }
}
