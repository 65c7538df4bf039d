/*
 * Lombok's @Data generates accessors plus equals and hashCode over all five fields, so two places
 * that differ in any field, even only the address text, are distinct.
 */
package com.hikvision.park.common.model;

import java.io.Serializable;

import lombok.Data;

/**
 * A place picked in search: its name, address, city and point (degrees as text). Equal places
 * (every field) are one entry of the search history.
 */
@Data
public class SearchLocation implements Serializable {

    private String destName;
    private String address;
    private String city;
    private String latitude;
    private String longitude;
}
