/*
 * Plain holder for name, street, city and zip, outside the BaseModel hierarchy, so it carries no
 * result type.
 */
package com.lanvemex.model;

public class AddressInfo {

    /**
     * Name and zip have setters only.
     */
    private String name;
    private String street;
    private String city;
    private String zip;

    public String getStreet() {
        return street;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setStreet(String street) {
        this.street = street;
    }


    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
