/*
 * Every entry point, whatever its name or arguments, ends in one info log line made of the event
 * id and an optional label in brackets. Nothing is sent anywhere, so the Context arguments go no
 * further.
 */
package com.hikvision.park.common.analytics;

import android.content.Context;

import com.hikvision.common.logging.PLog;

/**
 * 统计埋点。应用里没有接入统计服务，事件只写入日志。
 */
public class EventTracker {

    /**
     * The overloads differ only in name; a label and a value end up in the same brackets.
     */
    public static void onEvent(Context context, String eventId) {
        log(eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log(eventId, label);
    }

    public static void onEventValue(Context context, String eventId, String value) {
        log(eventId, value);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        log(eventId, label);
    }

    public static void track(Context context, String eventId) {
        log(eventId, null);
    }

    public static void trackEvent(Context context, String eventId) {
        log(eventId, null);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        log(eventId, label);
    }

    public static void trackEventWithValue(Context context, String eventId, String value) {
        log(eventId, value);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        log(eventId, label);
    }

    /**
     * 支付类事件
     *
     * @param name     业务名称，如"包月续费"
     * @param category 业务类别，如"包月"
     * @param payType  支付方式
     * @param amount   金额（分）
     * @param count    数量（包月时长或套餐类型），可为null
     * @param success  是否支付成功
     */
    public static void trackPurchase(Context context, String eventId, String name, String category,
                                     int payType, Integer amount, Integer count, boolean success) {
        // For example, name "Renewal", category "Monthly", payType 3, amount 1500, count null and
        // success true log "event: id
        // [Renewal,Monthly,payType=3,amount=1500,count=null,success=true]".
        log(eventId, name + "," + category + ",payType=" + payType + ",amount=" + amount
                + ",count=" + count + ",success=" + success);
    }

    public static void track(Context context, String eventId, String name, String category,
                             int payType, int amount, int count, boolean success) {
        // The ints are boxed to Integer here, so count is never null on this path.
        trackPurchase(context, eventId, name, category, payType, amount, count, success);
    }

    private static void log(String eventId, String label) {
        // A null label leaves out the brackets, while an empty label still prints " []".
        PLog.i("event: " + eventId + (label == null ? "" : " [" + label + "]"));
    }
}
