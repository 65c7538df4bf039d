package com.amap.api.services.geocoder;

/*
 * Stand-in for AMap's StreetNumber (search SDK stand-in, see GeocodeSearch).
 */
public class StreetNumber {

    private final String street;
    private final String number;

    StreetNumber(String street, String number) {
        this.street = street;
        this.number = number;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }
}
