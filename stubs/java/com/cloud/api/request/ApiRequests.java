package com.cloud.api.request;

import com.cloud.api.JsonUtils;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.list.ListResult;
import com.hikvision.park.common.api.bean.AuthBindInfo;
import com.hikvision.park.common.api.bean.BalanceDeductionState;
import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.api.bean.BasicPlateInfo;
import com.hikvision.park.common.api.bean.City;
import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.api.bean.FeedbackRecord;
import com.hikvision.park.common.api.bean.InvoiceRecord;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.PlateSwitchInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.api.bean.WithholdSignResult;
import com.hikvision.park.common.api.bean.feedback.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.feedback.QuestionFeedbackInfo;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.api.bean.request.OrderRequest;
import com.hikvision.park.common.api.bean.request.PlateRequest;
import com.hikvision.park.common.api.bean.response.CustomerServiceInfo;
import com.hikvision.park.common.api.bean.response.CustomerServicePhone;
import com.hikvision.park.common.api.bean.w0.PlateListInfo;
import com.hikvision.park.common.network.ParkApi;

import io.reactivex.Single;

import java.util.List;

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

    /** Page url (in url) of one city-service news item. */
    public static Single<CustomerServicePhone> getCfNewsUrl(String newsId) {
        return api().checkVerifyCode(newsId);
    }

    /** Page url (in url) of a city-service page: 1 news list, 2 service, 3 membership points, 4 credit, 5 mall, 6 sign-in. */
    public static Single<CustomerServicePhone> getCfUrl(int type) {
        return api().fetchCfUrl(type);
    }

    /** Page url (in url) of a notice (1 bag, 2 invoice, 3 withdrawal, 97 account delete, 98 service term, 99 privacy); parkId 0: no park. */
    public static Single<CustomerServicePhone> fetchNotices(int noticeType, long parkId) {
        return api().fetchNotices(noticeType, parkId);
    }

    /** The driver's plates and the business type the list is shown for. */
    public static Single<PlateListInfo> getPlateList() {
        return api().fetchPlates();
    }

    /**
     * The driver's plates for a bag order in parkId, each with whether it can be bagged there.
     * The rows are PlateBagInfo, handed on as the PlateInfo list the plate list keeps.
     */
    @SuppressWarnings("unchecked")
    public static Single<ListResult<PlateInfo>> getParkPlateList(long parkId) {
        return api().fetchBagChoosePlates(parkId).map(result -> (ListResult<PlateInfo>) (ListResult<?>) result);
    }

    public static Single<BaseBean> deletePlate(Long plateId) {
        return api().deletePlate(plateId);
    }

    /** request: the plateId to make the default plate. */
    public static Single<BaseBean> setDefaultPlate(PlateRequest request) {
        return api().updatePlate(request);
    }

    public static Single<BasicPlateInfo> getPlateInfo(Long plateId) {
        return api().fetchBasicPlateInfo(plateId);
    }

    /** request: plateId, plateNo and the wanted autoDeduction (1 on, 0 off). */
    public static Single<BalanceDeductionState> setBalanceAutoDeduction(PlateRequest request) {
        return api().changeBalanceDeductionState(request);
    }

    /**
     * Each plate's withholding state on one channel.
     *
     * @param openType 2 Alipay, 3 WeChat (openId: the WeChat user)
     */
    public static Single<ListResult<PlateSwitchInfo>> getDeductionPlateList(String openId, int openType) {
        return api().fetchPlatesEtcStatus(openId, openType);
    }

    /** Where the WeChat car-service mini program opens to sign withholding for plateNo. */
    public static Single<WithholdSignResult> requestWxWithholdSign(String openId, String plateNo) {
        return api().signWithhold(openId, plateNo);
    }

    /** A park's details; isCollected tells whether driverId (0: nobody) collected it. */
    public static Single<ParkInfo> getParkInfo(long parkId, long driverId) {
        return api().fetchParkInfo(parkId, driverId);
    }

    public static Single<BaseBean> collectPark(Long parkId) {
        return api().collectPark(parkId);
    }

    /** The driver's collected parks, one page. */
    public static Single<ListResult<CollectedParking>> getCollectionList(int pageNo, int pageSize) {
        return api().fetchCollectedParkings(pageNo, pageSize);
    }

    /** Uncollects the park. */
    public static Single<BaseBean> deleteCollection(Long parkId) {
        return api().removeCollectedPark(parkId);
    }

    /** The driver's paid parking bills not invoiced yet, newest first. */
    public static Single<ListResult<InvoiceRecord>> getInvoiceableParkRecords(int pageNo, int pageSize) {
        return api().fetchInvoiceableParkingBills(pageNo, pageSize);
    }

    /** The driver's bag bills not invoiced yet, newest first; rows are InvoiceableBill, an InvoiceRecord. */
    @SuppressWarnings("unchecked")
    public static Single<ListResult<InvoiceRecord>> getInvoiceableBagRecords(int pageNo, int pageSize) {
        return api().fetchInvoiceableBagBills(pageNo, pageSize).map(result -> (ListResult<InvoiceRecord>) (ListResult<?>) result);
    }

    /**
     * The invoicing page (in url) for orders of one park.
     *
     * @param invoiceType 1 parking fee, 2 bag fee
     */
    public static Single<CustomerServicePhone> createInvoice(int invoiceType, String parkName, String parkId, List<String> orderIds) {
        return api().fetchInvoiceUrl(invoiceType, parkName, parkId, orderIds);
    }

    /** Packages a bag can be renewed with. */
    public static Single<ListResult<TimeRangeConfig>> getRenewPackages(Long bagId) {
        return api().fetchRenewBagPackages(bagId);
    }

    /** State of a bag pay order (orderState 1 paid, 2 waiting, 3 failed). */
    public static Single<BagOrderResult> queryWxPayOrder(String orderNo) {
        return api().fetchBagOrderState(orderNo);
    }

    /** State of a recharge order. */
    public static Single<BagOrderResult> queryCardPayOrder(String orderNo) {
        return api().fetchOrderQuery(orderNo);
    }

    /** State of a parking bill payment. */
    public static Single<BagOrderResult> queryZfbPayOrder(String billNo) {
        return api().syncBillState(billNo);
    }

    /** Whether a paid parking order can be evaluated (orderState 1). */
    public static Single<BagOrderResult> checkOrderState(OrderRequest request) {
        return api().checkCanEvaluate(request);
    }

    /** The cities the service runs in. */
    public static Single<ListResult<City>> getCityList() {
        return api().fetchCities();
    }
}
