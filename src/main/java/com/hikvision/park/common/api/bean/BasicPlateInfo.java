/*
 * Declares a separate type with exactly PlateInfo's fields and behaviour.
 */
package com.hikvision.park.common.api.bean;

public class BasicPlateInfo extends PlateInfo {
}
