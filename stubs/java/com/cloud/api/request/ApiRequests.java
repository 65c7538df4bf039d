package com.cloud.api.request;

import com.cloud.api.JsonUtils;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.list.ListResult;
import com.hikvision.park.common.api.bean.AuthAccount;
import com.hikvision.park.common.api.bean.AdItem;
import com.hikvision.park.common.api.bean.AuthBindInfo;
import com.hikvision.park.common.api.bean.BagBillResult;
import com.hikvision.park.common.api.bean.BalanceDeductionState;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.api.bean.BasicPlateInfo;
import com.hikvision.park.common.api.bean.City;
import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.api.bean.FeedbackRecord;
import com.hikvision.park.common.api.bean.InvoiceRecord;
import com.hikvision.park.common.api.bean.LoginResult;
import com.hikvision.park.common.api.bean.PhoneCheckResult;
import com.hikvision.park.common.api.bean.param.AccountRequest;
import com.hikvision.park.common.api.bean.param.CaptchaRequest;
import com.hikvision.park.common.api.bean.response.ChallengeCode;
import com.hikvision.park.common.api.bean.response.CheckItemExtraBean;
import com.hikvision.park.common.api.bean.w0.CodeCountdownTimer;
import com.hikvision.park.common.api.bean.PagedResult;
import com.hikvision.park.common.api.bean.PayRecord;
import com.hikvision.park.common.api.bean.PackageListInfo;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.PlateSwitchInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.api.bean.VariousInfo;
import com.hikvision.park.common.api.bean.WithdrawableInfo;
import com.hikvision.park.common.api.bean.WithholdSignResult;
import com.hikvision.park.common.api.bean.feedback.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.feedback.QuestionFeedbackInfo;
import com.hikvision.park.common.api.bean.param.AccountRequest;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.api.bean.request.FeedbackRequest;
import com.hikvision.park.common.api.bean.request.MessageReadRequest;
import com.hikvision.park.common.api.bean.request.OrderRequest;
import com.hikvision.park.common.api.bean.request.AdQueryRequest;
import com.hikvision.park.common.api.bean.request.PlateRequest;
import com.hikvision.park.common.api.bean.response.AdInfo;
import com.hikvision.park.common.api.bean.response.CustomerServicePhone;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.api.bean.w0.NewsItem;
import com.hikvision.park.common.api.bean.request.WithdrawRequest;
import com.hikvision.park.common.api.bean.response.WithdrawPreview;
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

    /** The rows are AuthBindInfo, handed on as the AuthAccount list the binding screen keeps. */
    @SuppressWarnings("unchecked")
    public static Single<ListResult<AuthAccount>> getAuthAccounts() {
        return api().fetchAuthBindInfos().map(result -> (ListResult<AuthAccount>) (ListResult<?>) result);
    }

    /**
     * authType or authId null: left out of the request.
     */
    public static Single<BaseBean> unbindAuthAccount(Integer authType, String authId) {
        return api().deleteAuthAccount(authType, authId);
    }

    public static Single<ListResult<ParkInfo>> getAssociatedParks(long parkId) {
        return api().fetchRelativeBagParks(parkId);
    }

    /**
     * @param type 1: packages for new-energy plates, 0: the others
     */
    public static Single<ListResult<TimeRangeConfig>> getBagPackageConfigs(long parkId, int type) {
        return api().fetchBagPackages(parkId, type);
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

    public static Single<CustomerServicePhone> getCustomerServicePhone() {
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
        return api().fetchCfNewsUrl(newsId);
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
        return api().setDefaultPlate(request);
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
        return api().fetchRechargeOrderState(orderNo);
    }

    /** State of a parking bill payment. */
    public static Single<BagOrderResult> queryZfbPayOrder(String billNo) {
        return api().syncBillState(billNo);
    }

    /** Whether a paid parking order can be evaluated (orderState 1). */
    public static Single<BagOrderResult> checkOrderState(OrderRequest request) {
        return api().checkCanEvaluate(request);
    }

    /** Whether request's phone has an account. */
    public static Single<PhoneCheckResult> checkPhoneRegistered(NickNameRequest request) {
        return api().checkPhoneRegistered(request);
    }

    /** The driver's coupons, one page; requestType 1 unused, 2 used, 3 expired. */
    public static Single<ListResult<Coupon>> getCouponList(int pageNo, Integer pageSize, int requestType) {
        return api().fetchUserCoupons(pageNo, pageSize, requestType);
    }

    /** Claims the coupon that a scanned QR code text issues. */
    public static Single<BaseBean> getCouponByQRCode(String qrCode) {
        return api().scanCouponQRCode(qrCode);
    }

    /** The recharge packages and the balance. */
    public static Single<PackageListInfo> getRechargePackages() {
        return api().fetchRechargePackages();
    }

    public static Single<WithdrawableInfo> getWithdrawableInfo() {
        return api().fetchWithdrawableInfo();
    }

    /** Applies for a withdrawal of the request's amount; a phone in the answer asks for its SMS code. */
    public static Single<WithdrawPreview> applyWithdrawal(WithdrawRequest request) {
        return api().previewWithdrawal(request);
    }

    /** The SMS code to request's phone; userStatus tells the server what the code is for. */
    public static Single<BaseBean> sendVerifyCode(AccountRequest request) {
        return api().sendVerifyCode(request);
    }

    public static Single<BaseBean> register(NickNameRequest request) {
        return api().register(request);
    }

    /** The salt and one-time random code of a password login. */
    public static Single<ChallengeCode> getLoginKey(NickNameRequest request) {
        return api().fetchChallengeCode(request);
    }

    public static Single<LoginResult> loginByPassword(NickNameRequest request) {
        return api().loginWithPassword(request);
    }

    public static Single<LoginResult> loginByVerifyCode(NickNameRequest request) {
        return api().loginWithCode(request);
    }

    public static Single<LoginResult> loginByThirdParty(NickNameRequest request) {
        return api().loginByAuth(request);
    }

    /** First login of a third-party account: binds a phone (with its SMS code) and logs in. */
    public static Single<LoginResult> bindPhoneLogin(NickNameRequest request) {
        return api().bindPhoneOnFirstAuth(request);
    }

    public static Single<CodeCountdownTimer> getCaptcha(CaptchaRequest request) {
        return api().fetchCaptcha(request);
    }

    /** The logged-in driver: phone, nickname, driverId, first login. */
    public static Single<LoginResult> getUserInfo() {
        return api().fetchUserInfo();
    }

    /** The ads of cityName (the whole_nation string: nationwide ones). */
    public static Single<ListResult<AdItem>> getAdList(String cityName) {
        return api().fetchAdvertisings(cityName);
    }

    /** The ads of one ad space (eventType, size, park), with the device facts the ad server counts. */
    public static Single<ListResult<AdInfo>> queryAdList(AdQueryRequest request) {
        return api().fetchAds(request);
    }

    /** The home page's news; the rows are CfNewsInfo, handed on as the NewsItem list the card keeps. */
    @SuppressWarnings("unchecked")
    public static Single<ListResult<NewsItem>> getNewsList() {
        return api().fetchCfNews().map(result -> (ListResult<NewsItem>) (ListResult<?>) result);
    }

    /** The link that shares the app, in phone. */
    public static Single<CustomerServicePhone> requestShareInfo() {
        return api().fetchShareApp();
    }

    /** One of the driver's bags: the parks it is valid in and its bills. */
    public static Single<BagBillResult> getBagDetail(Long bagId) {
        return api().fetchBagInfo(bagId);
    }

    /**
     * The driver's parking bills that can be complained about, one page.
     *
     * @param requestType 1: bills for a complaint
     */
    public static Single<PagedResult<ParkRecordInfo>> requestParkRecordList(int requestType, int pageNo, int pageSize) {
        return api().fetchPagedCheckRecords(requestType, pageNo, pageSize);
    }

    /** The times of a bill and, once complained about, its complaint. */
    public static Single<ComplainInfo> getComplainInfo(String uniqueId, long parkId) {
        return api().getOrderAppeal(uniqueId, parkId);
    }

    /**
     * @param complainType 1 park time wrong, 2 did not park, 3 still billing, 4 fee wrong, 5 paid twice, 99 other
     * @param parkInTime   "yyyyMMddHHmm", for types 1 and 3
     */
    public static Single<BaseBean> submitBillComplain(String uniqueId, long parkId, int complainType,
                                                      String parkInTime, String parkOutTime, String content) {
        return api().submitParkOrderAppeal(uniqueId, parkId, complainType, parkInTime, parkOutTime, content);
    }

    /** The driver's bags, one page. */
    public static Single<ListResult<BagInfo>> getBagList(int pageNo, int pageSize) {
        return api().fetchPagedBagRecords(pageNo, pageSize);
    }

    /** A question about a bag (bagId and content). */
    public static Single<BaseBean> submitBagFeedback(FeedbackRequest request) {
        return api().submitBagIssueFeedback(request);
    }

    /** Any other question (content). */
    public static Single<BaseBean> submitFeedback(FeedbackRequest request) {
        return api().submitFeedback(request);
    }

    /** The withdrawal of the request's amount, with the SMS code when one was asked for. */
    public static Single<BaseBean> withdraw(WithdrawRequest request) {
        return api().submitWithdrawal(request);
    }

    /** The cities the service runs in. */
    public static Single<ListResult<City>> getCityList() {
        return api().fetchCities();
    }

    /** Rates a paid parking (request: park, bill, grade 1-5 and remarks). */
    public static Single<BaseBean> submitParkEvaluation(OrderRequest request) {
        return api().submitEvaluation(request);
    }

    /** The payments made for one bill. */
    public static Single<ListResult<PayRecord>> getPayRecordList(Long parkId, String uniqueId, String plateNo) {
        return api().fetchParkPayRecords(uniqueId, parkId, plateNo);
    }

    /** The Mine tab's counters: plates, collections, coupons, unfinished bills and balance (-1: not known). */
    public static Single<VariousInfo> requestVariousInfo() {
        return api().fetchHomeOverview();
    }

    /** The rules of an account deletion; flag 1: they are to be checked next. */
    public static Single<CheckItemExtraBean> getCheckList() {
        return api().fetchAccountDeleteCheckList();
    }

    /** The rules checked on the account; status 1: it may be deleted. */
    public static Single<CheckItemExtraBean> getCheckResults() {
        return api().fetchAccountDeleteCheckResult();
    }

    /** Deletes the logged-in driver's account. */
    public static Single<BaseBean> deleteAccount() {
        return api().submitCancellation(null);
    }

    /** Marks the message read; messageId 0 marks all the driver's messages read. */
    public static Single<BaseBean> readMessage(MessageReadRequest request) {
        return api().markMessagesRead(request);
    }

    /** The driver's own messages, newest first, one page. */
    public static Single<ListResult<MessageBean>> getPersonalMessageList(int pageNo, int pageSize) {
        return api().fetchAppMessages(pageNo, pageSize);
    }

    /** The public notices, one page. */
    public static Single<ListResult<MessageBean>> getPublicMessageList(int pageNo, int pageSize) {
        return api().fetchNoticeMessages(pageNo, pageSize);
    }

    public static Single<BaseBean> deleteMessage(long messageId) {
        return api().removeMessage(messageId);
    }

    /** The driver's unread messages (count). */
    public static Single<CustomerServicePhone> requestMessageCount() {
        return api().fetchMessageCount();
    }

    /** The parks near (lat, lng), nearest first. */
    public static Single<ListResult<ParkInfo>> searchNearbyParking(String lat, String lng) {
        return api().fetchNearbyParks(lat, lng);
    }

    /** The live state (isOnline, leftParkSpaceNum, isShort) of the parks with these ids. */
    public static Single<ListResult<ParkInfo>> getLeftParkingSpaceNum(List<Long> parkIds) {
        return api().fetchParksByIds(parkIds);
    }

    /**
     * The driver's parking records, one page.
     *
     * @param requestType 1 entry (still parked), 2 exit (left, bill open)
     */
    public static Single<ListResult<ParkRecordInfo>> getParkRecordList(int pageNo, int pageSize, int requestType) {
        return api().fetchParkRecords(pageNo, pageSize, requestType);
    }
}
