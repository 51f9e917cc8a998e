/*
 * Plain serializable holder for facts about one number: a label, an integer category, province,
 * city and carrier. Nothing is derived or checked. Category defaults to 0 and the strings to null.
 */
package com.lanvemex.data.call;

import java.io.Serializable;

public class NumberInfo implements Serializable {
    private String label;
    /**
     * Any int is accepted, and no codes are defined here.
     */
    private int category;
    private String province;
    private String city;
    private String carrier;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCarrier() {
        return carrier;
    }
}
