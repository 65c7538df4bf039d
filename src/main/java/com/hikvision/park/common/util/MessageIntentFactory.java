/*
 * Maps a MessageBean's type code to the Intent that opens its target screen, and decides whether a
 * message can be opened at all. buildMessageIntent picks the activity and extras for each type.
 * For types that need ids from the message extra, it falls back to UserMessageListActivity when
 * those ids are missing or zero. Some branches also record an analytics event through
 * EventTracker.
 */
package com.hikvision.park.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.customerservice.feedback.detail.FeedBackDetailActivity;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.user.bag.UserBagListActivity;
import com.hikvision.park.user.bag.detail.BagDetailActivity;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.user.message.MessageDetailActivity;
import com.hikvision.park.user.message.UserMessageListActivity;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;

public class MessageIntentFactory {
    /**
     * 构建跳转到详情页的Intent ,这里不要认为改consturct的参数message为空，因为并没有判空
     */
    public static Intent buildMessageIntent(Context context, MessageBean message) {
        Intent intent;
        switch (message.getType()) {
            case 1001:
                intent = new Intent(context, MessageDetailActivity.class);
                // The whole message is passed as the "message" extra, so MessageBean must be a
                // type that putExtra accepts.
                intent.putExtra("message", message);
                break;
            case 7001:
                // A missing extra or a record id that is null or 0 falls back to the list, here
                // and for 7002. The feedback biz type is 1 here, 3 for 7002 and 2 for 4007.
                if (message.getExtra() == null || message.getExtra().getRecordId() == null || message.getExtra().getRecordId() == 0) {
                    intent = new Intent(context, UserMessageListActivity.class);
                } else {
                    intent = new Intent(context, FeedBackDetailActivity.class);
                    intent.putExtra("record_id", message.getExtra().getRecordId());
                    intent.putExtra("feed_back_biz_type", 1);
                    EventTracker.trackEvent(context, "customer_feedback_details", "消息入口");
                }
                break;
            case 7002:
                if (message.getExtra() == null || message.getExtra().getRecordId() == null || message.getExtra().getRecordId() == 0) {
                    intent = new Intent(context, UserMessageListActivity.class);
                } else {
                    intent = new Intent(context, FeedBackDetailActivity.class);
                    intent.putExtra("record_id", message.getExtra().getRecordId());
                    intent.putExtra("feed_back_biz_type", 3);
                    EventTracker.trackEvent(context, "customer_feedback_details", "消息入口");
                }
                break;
            // These bag types open the bag list without any extras.
            case 2001:
            case 2002:
            case 2004:
            case 2005:
                intent = new Intent(context, UserBagListActivity.class);
                break;
            case 2003:
                // bagId is placed in a Bundle under the "bundle" extra, not as a top-level extra.
                if (message.getExtra() == null || message.getExtra().getBagId() == null || message.getExtra().getBagId() == 0) {
                    intent = new Intent(context, UserMessageListActivity.class);
                } else {
                    intent = new Intent(context, BagDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("bagId", message.getExtra().getBagId());
                    intent.putExtra("bundle", bundle);
                }
                break;
            case 3001:
            case 3002:
            case 3003:
                // All three coupon types open the coupon list without extras.
                intent = new Intent(context, UserCouponListActivity.class);
                break;
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4007:
                // Both a non-empty uniqueId and a non-zero parkId are required before a detail
                // screen opens.
                if (message.getExtra() == null || TextUtils.isEmpty(message.getExtra().getUniqueId()) || message.getExtra().getParkId() == 0) {
                    intent = new Intent(context, UserMessageListActivity.class);
                } else {
                    // 4007 opens the appeal detail with appealId and biz type 2. The other types
                    // open the parking record detail, and only 4001 records an event.
                    if (message.getType() == 4007) {
                        intent = new Intent(context, FeedBackDetailActivity.class);
                        intent.putExtra("appeal_id", message.getExtra().getAppealId());
                        intent.putExtra("feed_back_biz_type", 2);
                        EventTracker.trackEvent(context, "bill_complain_details", "消息入口");
                    } else {
                        intent = new Intent(context, ParkRecordDetailActivity.class);
                        if (message.getType() == 4001) {
                            EventTracker.trackEvent(context, "bill_details_parking", "消息入口");
                        }
                    }
                    // The uniqueId, parkId and plateNo bundle is attached for both targets,
                    // including the appeal detail.
                    Bundle bundle = new Bundle();
                    bundle.putString("unique_id", message.getExtra().getUniqueId());
                    bundle.putLong("park_id", message.getExtra().getParkId());
                    bundle.putString("plate_no", message.getExtra().getPlateNo());
                    intent.putExtra("bundle", bundle);
                }
                break;
            case 4006:
                // 4006 opens the parking payment list with initial_type 2.
                intent = new Intent(context, ParkingPayListActivity.class);
                intent.putExtra("initial_type", 2);
                break;
            default:
                // Unknown types fall back to the message list, so every branch assigns intent and
                // the method never returns null.
                intent = new Intent(context, UserMessageListActivity.class);
        }
        return intent;
    }

    /**
     * 判断一条该消息是否是可以跳转的 ,这里不要认为改consturct的参数message为空，因为并没有判空
     */
    public static boolean isMessageActionable(MessageBean message) {
        // 6001 and 5001 are never actionable, and every other type, including unknown ones, is.
        // For 2003, 4001 to 4005 and 4007, only a non-null extra is required; the ids that
        // buildMessageIntent checks are not tested, so such a message may still open the list.
        switch (message.getType()) {
            case 6001:
            case 5001:
                return false;

            case 2003:
            case 4003:
            case 4004:
            case 4001:
            case 4002:
            case 4007:
            case 4005:
                return null != message.getExtra();

            default:
                return true;
        }
    }
}
