package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/*
 * Stand-in for the MSA (mobile security alliance) device-id SDK's MdidSdkHelper, which asks the
 * phone's id service for the OAID. This stand-in reaches no id service: it answers "not supported"
 * at once, on the calling thread, with support = false and an IdSupplier whose getOAID() returns
 * null (null, not "", so the caller's oaid stays as it is before the answer and on older Android).
 */
public class MdidSdkHelper {

    /** The SDK's result code for a device without an id service. */
    private static final int DEVICE_NOT_SUPPORTED = 1008612;

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return null;
                }
            });
        }
        return DEVICE_NOT_SUPPORTED;
    }
}
