package com.bu54.bean;

/**
 * A province, city or district row of the invoice address spinners: its name and its code (the
 * parent code of the next level's rows).
 */
public class CityListItemBean {

    private String name;
    private String pcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }
}
