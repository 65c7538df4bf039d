/*
 * Static entry point taking an order view and an evaluate flag.
 */
package com.hikvision.park.common.order;

public final class OrderViewHelper {
    public static void dispatchResult(OrderContracts.OrderView orderView, boolean canEvaluate) {
    }
}
