package com.hikvision.park.common.api.bean;

/**
 * The added plate under the name ParkApi.addPlate uses; same fields as PlateInfo.
 */
public class AddPlateResult extends PlateInfo {
}
