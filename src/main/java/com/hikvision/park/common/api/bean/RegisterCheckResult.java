package com.hikvision.park.common.api.bean;

/**
 * The phone check answer as DriverApi.checkPhoneRegistered names it; it is a PhoneCheckResult, so
 * it serves where ParkApi's type is expected.
 */
public class RegisterCheckResult extends PhoneCheckResult {
}
