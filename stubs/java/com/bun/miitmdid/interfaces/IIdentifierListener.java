package com.bun.miitmdid.interfaces;

/*
 * Stand-in for the MSA device-id SDK's answer callback (see MdidSdkHelper, the stand-in that calls
 * it): support says whether the device has an id service, supplier hands out the ids.
 */
public interface IIdentifierListener {

    void OnSupport(boolean support, IdSupplier supplier);
}
