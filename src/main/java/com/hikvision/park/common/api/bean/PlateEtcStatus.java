package com.hikvision.park.common.api.bean;

/**
 * A plate's withholding state under the name ParkApi.fetchPlatesEtcStatus uses; same fields as
 * PlateSwitchInfo.
 */
public class PlateEtcStatus extends PlateSwitchInfo {
}
