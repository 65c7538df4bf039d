/*
 * Callers check getAvailability before pay, and the outcome arrives asynchronously on the handler
 * instead of as a return value.
 */
package com.hikvision.park.common.third.payment;

/**
 * A payment app's client: pays with the order's pay data from the server and posts the outcome to
 * the handler it was made with.
 */
public interface Payment {

    void pay(String params);

    /** 256 the app can pay, 768 it is not installed, 1024 it is too old. */
    int getAvailability();
}
