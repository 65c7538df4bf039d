package com.cloud.api.request;

import com.cloud.api.JsonUtils;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.list.ListResult;
import com.hikvision.park.common.api.bean.AuthBindInfo;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.api.bean.FeedbackRecord;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.api.bean.feedback.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.feedback.QuestionFeedbackInfo;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.api.bean.response.CustomerServiceInfo;
import com.hikvision.park.common.network.ParkApi;

import io.reactivex.Single;

/**
 * Static shortcuts to the app's API object (ParkApi), for presenters that hold none.
 */
public class ApiRequests {

    private static ParkApi api() {
        return ParkApi.getInstance(JsonUtils.getAppContext());
    }

    public static Single<BaseBean> bindAuthAccount(NickNameRequest request) {
        return api().authorizeAccount(request);
    }

    public static Single<ListResult<AuthBindInfo>> getAuthAccounts() {
        return api().fetchAuthBindInfos();
    }

    /**
     * authType or authId null: left out of the request.
     */
    public static Single<BaseBean> unbindAuthAccount(Integer authType, String authId) {
        return api().submitStatus(authType, authId);
    }

    public static Single<ListResult<ParkInfo>> getAssociatedParks(long parkId) {
        return api().fetchRelativeBagParks(parkId);
    }

    /**
     * @param type 1: packages for new-energy plates, 0: the others
     */
    public static Single<ListResult<TimeRangeConfig>> getBagPackageConfigs(long parkId, int type) {
        return api().fetchPlateBags(parkId, type);
    }

    /**
     * Parks near (lat, lng); supportBag 1 keeps only those selling bag packages.
     */
    public static Single<ListResult<ParkInfo>> getNearbyParks(String lat, String lng, int supportBag) {
        return api().fetchNearbyParksPro(lat, lng, supportBag);
    }

    public static Single<ListResult<Coupon>> getCouponList(String uniqueId, Long parkId) {
        return api().fetchUsableCoupons(uniqueId, parkId);
    }

    public static Single<CustomerServiceInfo> getCustomerServicePhone() {
        return api().fetchCustomerServiceInfo();
    }

    public static Single<ListResult<FeedbackRecord>> getFeedBackRecordS(int pageNo, int pageSize) {
        return api().fetchFeedbackRecords(pageNo, pageSize);
    }

    /** Feedback about a bag bill. */
    public static Single<QuestionFeedbackInfo> getQuestionFeedbackInfo(long recordId) {
        return api().fetchBagFeedbackRecord(recordId);
    }

    /** Feedback about a parking bill complaint. */
    public static Single<ComplainFeedbackInfo> getComplainFeedbackInfo(long recordId) {
        return api().fetchAppealForFeedback(recordId);
    }

    /** Any other feedback. */
    public static Single<FeedbackStateInfo> getFeedbackStateInfo(long recordId) {
        return api().fetchOtherFeedbackRecord(recordId);
    }
}
