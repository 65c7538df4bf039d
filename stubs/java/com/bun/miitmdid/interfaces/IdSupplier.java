package com.bun.miitmdid.interfaces;

/*
 * Stand-in for the MSA device-id SDK's id holder; only the OAID is read by the app. The stand-in
 * MdidSdkHelper hands out one that returns null.
 */
public interface IdSupplier {

    String getOAID();
}
