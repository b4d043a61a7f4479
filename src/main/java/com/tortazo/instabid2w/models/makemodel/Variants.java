/*
 * Carries a variant record with nine String fields, among them the model name and make name, each
 * with a matching getter and setter. Nothing is validated or converted here, and no field is
 * initialized, so any getter returns null until its setter runs.
 */
package com.tortazo.instabid2w.models.makemodel;

public class Variants {
    /**
     * The fields are package-private, so classes in com.tortazo.instabid2w.models.makemodel can
     * read or write them without the accessors. sy, ey and f are stored as given, with no parsing.
     */
    String modelname, variantname, gf, variantnew, sy, ey, f, makename, pw_st;

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getVariantname() {
        return variantname;
    }

    public void setVariantname(String variantname) {
        this.variantname = variantname;
    }

    public String getGf() {
        return gf;
    }

    public void setGf(String gf) {
        this.gf = gf;
    }

    public String getVariantnew() {
        return variantnew;
    }

    public void setVariantnew(String variantnew) {
        this.variantnew = variantnew;
    }

    public String getSy() {
        return sy;
    }

    public void setSy(String sy) {
        this.sy = sy;
    }

    public String getEy() {
        return ey;
    }

    public void setEy(String ey) {
        this.ey = ey;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getMakename() {
        return makename;
    }

    public void setMakename(String makename) {
        this.makename = makename;
    }

    public String getPw_st() {
        return pw_st;
    }

    public void setPw_st(String pw_st) {
        this.pw_st = pw_st;
    }
}
