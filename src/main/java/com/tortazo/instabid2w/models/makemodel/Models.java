/*
 * Carries a model record that holds a model name and a make name alongside gf and modelnew, all as
 * Strings with plain accessors. No field is initialized, so each getter returns null until its
 * setter runs.
 */
package com.tortazo.instabid2w.models.makemodel;

public class Models {
    String modelname,makename,gf,modelnew;

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getMakename() {
        return makename;
    }

    public void setMakename(String makename) {
        this.makename = makename;
    }

    public String getGf() {
        return gf;
    }

    public void setGf(String gf) {
        this.gf = gf;
    }

    public String getModelnew() {
        return modelnew;
    }

    public void setModelnew(String modelnew) {
        this.modelnew = modelnew;
    }
}
