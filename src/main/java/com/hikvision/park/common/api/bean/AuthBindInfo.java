package com.hikvision.park.common.api.bean;

/**
 * A bindable account as DriverApi.getAuthBindInfos and ParkApi name it; it is an AuthAccount, so it
 * serves where the binding screen expects one.
 */
public class AuthBindInfo extends AuthAccount {
}
