/*
 * Carries a make record as four String fields with plain accessors. None of the fields has an
 * initializer, so every getter returns null until its setter is called.
 */
package com.tortazo.instabid2w.models.makemodel;

public class Makes {
    String name,gf,newm,pop;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGf() {
        return gf;
    }

    public void setGf(String gf) {
        this.gf = gf;
    }

    public String getNewm() {
        return newm;
    }

    public void setNewm(String newm) {
        this.newm = newm;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }
}
