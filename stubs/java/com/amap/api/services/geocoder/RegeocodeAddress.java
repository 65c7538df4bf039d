package com.amap.api.services.geocoder;

import android.location.Address;

/*
 * Stand-in for AMap's RegeocodeAddress (search SDK stand-in, see GeocodeSearch), read from the
 * address Android's geocoder found.
 */
public class RegeocodeAddress {

    private final Address address;

    RegeocodeAddress(Address address) {
        this.address = address;
    }

    public String getCity() {
        return address.getLocality();
    }

    public String getDistrict() {
        return address.getSubLocality();
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber(address.getThoroughfare(), address.getSubThoroughfare());
    }
}
