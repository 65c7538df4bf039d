/*
 * Gives the app's parking, bag, plate, invoice, account and messaging screens one shared entry
 * point to the backend. Each public method turns its arguments into query parameters or a request
 * body, calls the matching DriverApi method, and composes the inherited applySchedulers
 * transformer onto the RxJava Single it returns. The DriverApi is built once in the constructor by
 * the inherited createService and kept in service, and getInstance hands out one lazily created
 * instance bound to the application context. No request runs until a caller subscribes to the
 * returned Single. A few methods do more than pass arguments through: one signs a
 * verification-code request, one fills device and network fields for ad queries, and one zips five
 * counters into a home-page summary that survives any of them failing.
 */
package com.hikvision.park.common.network;

import android.content.Context;
import android.os.Build;

import com.cloud.api.JsonUtils;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.response.RefreshTokenInfo;
import com.cloud.api.list.ListResult;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.NetworkUtils;
import com.hikvision.park.common.AppSession;
import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.api.bean.AdItem;
import com.hikvision.park.common.api.bean.AuthBindInfo;
import com.hikvision.park.common.api.bean.BagBillResult;
import com.hikvision.park.common.api.bean.BagCancelPreview;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.BagRecord;
import com.hikvision.park.common.api.bean.BalanceBargain;
import com.hikvision.park.common.api.bean.BalanceDeductionState;
import com.hikvision.park.common.api.bean.BasicPlateInfo;
import com.hikvision.park.common.api.bean.City;
import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.api.bean.FeedbackRecord;
import com.hikvision.park.common.api.bean.InvoiceInfo;
import com.hikvision.park.common.api.bean.InvoiceRecord;
import com.hikvision.park.common.api.bean.InvoiceValidTime;
import com.hikvision.park.common.api.bean.InvoiceableBill;
import com.hikvision.park.common.api.bean.LoginResult;
import com.hikvision.park.common.api.bean.PackageListInfo;
import com.hikvision.park.common.api.bean.PagedResult;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.PayRecord;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.ArrearsRecord;
import com.hikvision.park.common.api.bean.PayOrderResult;
import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.api.bean.BagResponseBase;
import com.hikvision.park.common.api.bean.PhoneBody;
import com.hikvision.park.common.api.bean.PhoneCheckResult;
import com.hikvision.park.common.api.bean.PlateBagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.PlateSwitchInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.api.bean.UserInfo;
import com.hikvision.park.common.api.bean.VariousInfo;
import com.hikvision.park.common.api.bean.WithdrawableInfo;
import com.hikvision.park.common.api.bean.WithholdSignResult;
import com.hikvision.park.common.api.bean.param.AccountRequest;
import com.hikvision.park.common.api.bean.param.CaptchaRequest;
import com.hikvision.park.common.api.bean.request.AdQueryRequest;
import com.hikvision.park.common.api.bean.request.AppealRequest;
import com.hikvision.park.common.api.bean.request.BagRequest;
import com.hikvision.park.common.api.bean.request.FeedbackRequest;
import com.hikvision.park.common.api.bean.request.IdRequest;
import com.hikvision.park.common.api.bean.request.InvoiceRequest;
import com.hikvision.park.common.api.bean.request.MessageReadRequest;
import com.hikvision.park.common.api.bean.param.NickNameRequest;
import com.hikvision.park.common.api.bean.request.OrderRequest;
import com.hikvision.park.common.api.bean.request.PayChargeRequest;
import com.hikvision.park.common.api.bean.request.PayOrderRequest;
import com.hikvision.park.common.api.bean.request.PlateRequest;
import com.hikvision.park.common.api.bean.request.PrepayRequest;
import com.hikvision.park.common.api.bean.request.WithdrawRequest;
import com.hikvision.park.common.api.bean.response.AdInfo;
import com.hikvision.park.common.api.bean.response.ChallengeCode;
import com.hikvision.park.common.api.bean.response.CheckItemExtraBean;
import com.hikvision.park.common.api.bean.feedback.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.response.CustomerServicePhone;
import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.feedback.QuestionFeedbackInfo;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.api.bean.parking.ParkingFeeInfo;
import com.hikvision.park.common.api.bean.PayTypeInfo;
import com.hikvision.park.common.api.bean.response.PaymentDetailInfo;
import com.hikvision.park.common.api.bean.privacy.PrivacyInfo;
import com.hikvision.park.common.api.bean.response.SbAdvert;
import com.hikvision.park.common.api.bean.response.WithdrawPreview;
import com.hikvision.park.common.api.bean.w0.CodeCountdownTimer;
import com.hikvision.park.common.api.bean.w0.PlateListInfo;
import com.hikvision.park.common.api.bean.w0.CfNewsInfo;

import io.reactivex.Single;

import java.security.SecureRandom;
import java.util.List;

/**
 * Nearly every method has the same shape: build or forward a body, call service, then compose
 * applySchedulers. Request bodies come from one of two paths, either the bean's own
 * toRequestBody() or the inherited toRequestBody(Object), and both are used below. Request beans
 * built inline are filled through chained setters, and each setter returns the bean so the whole
 * body fits in one expression.
 */
public class ParkApi extends JsonUtils {

    /**
     * Lazily created shared instance. It is read and written only inside the synchronized
     * getInstance, so the context from the first call is the one it keeps for the life of the
     * process.
     */
    private static ParkApi instance;
    /**
     * Boxed 0 that fetchChallengeCode writes as the request type on every call, whatever type the
     * caller had set.
     */
    private static final Integer DEFAULT_ZERO = 0;
    /**
     * One generator shared by all signed verification-code requests instead of a new one per call.
     * SecureRandom is safe to use from several threads at once.
     */
    private static final SecureRandom SIGN_RANDOM = new SecureRandom();
    /**
     * The Context given to the constructor. Through getInstance this is always the application
     * context. fetchAds reads device and network data through it by way of getContext().
     */
    private final Context context;
    /**
     * Backend call interface created once in the constructor. Every public method goes through it,
     * and being protected it is also reachable from subclasses.
     */
    protected DriverApi service;

    /**
     * Java requires super(context) to come first. createService runs only after it, so service is
     * set before any method here can use it. Calling this constructor directly skips the singleton
     * and builds a second DriverApi.
     */
    public ParkApi(Context context) {
        super(context);
        this.context = context;
        service = createService(DriverApi.class);
    }

    @Deprecated
    private String getSessionKey() {
        String sessionKey = AppSession.load(context).getToken();
        return sessionKey == null ? "" : sessionKey;
    }

    /**
     * Used only by fetchHomeOverview. The result comes back as a ParkingFeeInfo, which carries
     * both the unfinished-bill count and the arrears-only flag that the zip copies out.
     */
    private Single<ParkingFeeInfo> fetchUnfinishedParkOrderCount() {
        return service.getUnfinishedParkOrderCount().compose(applySchedulers());
    }

    /**
     * Used only by fetchHomeOverview, as is fetchCouponCount below. Both counts are read there
     * with getNum(), the same way as the plate count.
     */
    private Single<CustomerServicePhone> fetchCollectedParkCount() {
        return service.getCollectedParksCount().compose(applySchedulers());
    }

    private Single<CustomerServicePhone> fetchCouponCount() {
        return service.getCouponsCount().compose(applySchedulers());
    }

    /**
     * synchronized so that two threads racing on the first call cannot create two instances.
     * Calling getApplicationContext() keeps the static field from holding an Activity. A Context
     * passed on any later call is ignored once the instance exists.
     */
    public static synchronized ParkApi getInstance(Context context) {
        if (instance == null) {
            instance = new ParkApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The request serializes itself through its own toRequestBody(). Whatever threading
     * applySchedulers sets up applies to the returned Single.
     */
    public Single<PayOrderResult> createPayOrder(PayOrderRequest request) {
        return service.createPayOrder(request.toRequestBody()).compose(applySchedulers());
    }

    /**
     * pageIndex and pageNum go to the service unchanged. Nothing here checks their range or fixes
     * the page base, so callers must use the numbering the backend expects. The other paged
     * fetches below work the same way.
     */
    public Single<ListResult<CollectedParking>> fetchCollectedParkings(int pageIndex, int pageNum) {
        return service.getCollectedParks(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<BaseBean> logout() {
        return service.logout().compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchMessageCount() {
        return service.getUnreadMessageCount().compose(applySchedulers());
    }

    public Single<PlateListInfo> fetchPlates() {
        return service.getPlates().compose(applySchedulers());
    }

    public Single<BaseBean> deletePlate(Long plateId) {
        return service.deletePlate(plateId).compose(applySchedulers());
    }

    /**
     * uniqueId, parkId and plateNo are forwarded in the same order to getParkPayRecords.
     * fetchArrearsRecords uses the same three keys against getArrearsRecords.
     */
    public Single<ListResult<PayRecord>> fetchParkPayRecords(String uniqueId, long parkId, String plateNo) {
        return service.getParkPayRecords(uniqueId, parkId, plateNo).compose(applySchedulers());
    }

    public Single<BaseBean> removeMessage(long messageId) {
        return service.deleteAppMessage(messageId).compose(applySchedulers());
    }

    /**
     * Despite the "info" in its name, this returns a single bag record from getBagRecord as a
     * BagBillResult.
     */
    public Single<BagBillResult> fetchBagInfo(Long bagId) {
        return service.getBagRecord(bagId).compose(applySchedulers());
    }

    public Single<BaseBean> removeCollectedPark(Long parkId) {
        return service.removeCollectedPark(parkId).compose(applySchedulers());
    }

    public Single<ListResult<MessageBean>> fetchAppMessages(int pageIndex, int pageNum) {
        return service.getAppMessages(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<BaseBean> submitEvaluation(OrderRequest request) {
        return service.submitEvaluation(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchCustomerServiceInfo() {
        return service.getCustomerServiceInfo().compose(applySchedulers());
    }

    /**
     * Unsigned variant: the phone alone goes into a PhoneBody. The AccountRequest overload further
     * down adds random and sign fields before sending.
     */
    public Single<BaseBean> sendVerifyCode(String phone) {
        PhoneBody request = new PhoneBody();
        request.setPhone(phone);
        return service.sendVerifyCode(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ListResult<MessageBean>> fetchNoticeMessages(int pageIndex, int pageNum) {
        return service.getPublicityMessages(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<BaseBean> submitFeedback(FeedbackRequest request) {
        return service.submitFeedback(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<BagOrderResult> syncBillState(String payId) {
        return service.syncPayCharge(payId).compose(applySchedulers());
    }

    public Single<CheckItemExtraBean> fetchAccountDeleteCheckResult() {
        return service.getAccountDeleteCheckResult().compose(applySchedulers());
    }

    /**
     * Calls getLoginInfo, the same service method that fetchLoginState calls, and returns the same
     * LoginResult type.
     */
    public Single<LoginResult> fetchUserInfo() {
        return service.getLoginInfo().compose(applySchedulers());
    }

    public Single<CheckItemExtraBean> fetchAccountDeleteCheckList() {
        return service.getAccountDeleteCheckList().compose(applySchedulers());
    }

    public Single<ListResult<PlateBagInfo>> fetchBagChoosePlates(Long parkId) {
        return service.getBagChoosePlates(parkId).compose(applySchedulers());
    }

    public Single<ListResult<AdItem>> fetchAdvertisings(String plateNo) {
        return service.getAdvertisings(plateNo).compose(applySchedulers());
    }

    /**
     * openId and etcType are forwarded as given. etcType is a boxed Integer, so a null reaches the
     * service call unchanged.
     */
    public Single<ListResult<PlateSwitchInfo>> fetchPlatesEtcStatus(String openId, Integer etcType) {
        return service.getPlatesEtcStatus(openId, etcType).compose(applySchedulers());
    }

    public Single<PrivacyInfo> fetchPrivacyPolicyVersion() {
        return service.getPrivacyPolicyVersion().compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchTodayBill() {
        return service.getTodayBill().compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchAddService() {
        return service.getAddService().compose(applySchedulers());
    }

    /**
     * Uses the same getPlateInfo service method as fetchBasicPlateInfo, but the result is typed
     * here as PlateInfo.
     */
    public Single<PlateInfo> fetchPlateById(Long plateId) {
        return service.getPlateInfo(plateId).compose(applySchedulers());
    }

    public Single<ListResult<ArrearsRecord>> fetchArrearsRecords(String uniqueId, Long parkId, String plateNo) {
        return service.getArrearsRecords(uniqueId, parkId, plateNo).compose(applySchedulers());
    }

    public Single<ListResult<BagInfo>> fetchPagedBagRecords(Integer pageIndex, Integer pageNum) {
        return service.getBagRecords(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<ListResult<ParkInfo>> fetchRelativeBagParks(Long parkId) {
        return service.getRelativeBagParks(parkId).compose(applySchedulers());
    }

    public Single<ListResult<BalanceBargain>> fetchBalanceBargains(Integer pageIndex, Integer pageNum) {
        return service.getBalanceBargains(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<ListResult<AuthBindInfo>> fetchAuthBindInfos() {
        return service.getAuthBindInfos().compose(applySchedulers());
    }

    /**
     * state is forwarded with the page arguments to filter the coupon list. Its values are defined
     * by the backend, not here.
     */
    public Single<ListResult<Coupon>> fetchUserCoupons(int pageIndex, int pageNum, int state) {
        return service.getUserCoupons(pageIndex, pageNum, state).compose(applySchedulers());
    }

    public Single<FeedbackStateInfo> fetchOtherFeedbackRecord(Long recordId) {
        return service.getOtherFeedbackRecord(recordId).compose(applySchedulers());
    }

    public Single<QuestionFeedbackInfo> fetchBagFeedbackRecord(long recordId) {
        return service.getBagFeedbackRecord(recordId).compose(applySchedulers());
    }

    public Single<ListResult<InvoiceInfo>> fetchInvoiceRecords(int pageIndex, int pageNum) {
        return service.getInvoiceRecords(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<BagOrderResult> fetchRechargeOrderState(String orderNo) {
        return service.getRechargeOrderState(orderNo).compose(applySchedulers());
    }

    /**
     * Combines the home page counters; a failed request reports -1 instead of failing the whole result.
     */
    public Single<VariousInfo> fetchHomeOverview() {
        // A single fallback shared by the three counters whose result type is
        // CustomerServicePhone. A failed plate, collection or coupon request becomes a bean whose
        // num is -1, which is distinct from a real count of 0.
        io.reactivex.functions.Function<Throwable, CustomerServicePhone> fallback = throwable -> new CustomerServicePhone().setNum(-1);
        // Single.zip subscribes to all five sources and calls the combiner once, with one value
        // from each. Each source swaps its error for a fallback, so zip never sees an error from
        // them; without onErrorReturn, one failed counter would fail the whole overview. The other
        // two sources get fallbacks of their own type: ParkingFeeInfo(-1, 0) and
        // PaymentDetailInfo(-1).
        return Single.zip(fetchPlateCount().onErrorReturn(fallback), fetchCollectedParkCount().onErrorReturn(fallback), fetchCouponCount().onErrorReturn(fallback),
                fetchUnfinishedParkOrderCount().onErrorReturn(throwable -> new ParkingFeeInfo(-1, 0)),
                fetchBalance().onErrorReturn(throwable -> new PaymentDetailInfo(-1)),
                (plateCount, collectedCount, couponCount, unfinishedBills, balanceInfo) -> {
                    // Copies fields one for one. For example, if only the coupon request fails,
                    // the result keeps the real plate, collection, bill and balance values and has
                    // a coupon count of -1.
                    VariousInfo variousInfo = new VariousInfo();
                    variousInfo.setVehicleNum(plateCount.getNum());
                    variousInfo.setCollectionNum(collectedCount.getNum());
                    variousInfo.setCouponNum(couponCount.getNum());
                    variousInfo.setParkingBillNum(unfinishedBills.getParkingBillNum());
                    variousInfo.setArrearsOnly(unfinishedBills.getArrearsOnly());
                    variousInfo.setBalance(balanceInfo.getBalance());
                    // Runs after the combiner. It moves delivery of the VariousInfo to the Android
                    // main thread, whichever thread the last source finished on.
                    return variousInfo;
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Single<ListResult<TimeRangeConfig>> fetchRenewBagPackages(Long id) {
        return service.getRenewBagPackages(id).compose(applySchedulers());
    }

    /**
     * The same service call as fetchPlateById, typed as BasicPlateInfo for callers that need only
     * the basic plate fields.
     */
    public Single<BasicPlateInfo> fetchBasicPlateInfo(Long plateId) {
        return service.getPlateInfo(plateId).compose(applySchedulers());
    }

    public Single<ListResult<InvoiceableBill>> fetchInvoiceableBagBills(Integer pageIndex, Integer pageNum) {
        return service.getInvoiceableBagBills(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchPlateCount() {
        return service.getPlateCount().compose(applySchedulers());
    }

    public Single<PaymentDetailInfo> fetchBalance() {
        return service.getBalanceInfo().compose(applySchedulers());
    }

    /**
     * Signs the request with the MD5 of the phone number and a random number sent alongside it.
     */
    public Single<BaseBean> sendVerifyCode(AccountRequest request) {
        // nextInt(1000) gives a value from 0 to 999, written in decimal without padding. For
        // example, phone "123" with a draw of 45 signs MD5 of "12345", and with a draw of 7 signs
        // MD5 of "1237". The two parts are joined with no separator.
        String random = String.valueOf(SIGN_RANDOM.nextInt(1000));
        String signature = MD5Utils.getMD5(request.getPhone() + random);
        // random and sign must be set before the body is serialized, or it would go out without
        // them. The caller's request object is changed in place and keeps both values afterwards.
        request.setRandom(random);
        request.setSign(signature);
        return service.sendVerifyCode(toRequestBody(request)).compose(applySchedulers());
    }

    /** request: phone, password = AES(sha256(password + salt)), verifyCode, salt. */
    public Single<BaseBean> register(NickNameRequest request) {
        return service.register(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ComplainInfo> getOrderAppeal(String uniqueId, Long parkId) {
        return service.getParkOrderAppeal(uniqueId, parkId).compose(applySchedulers());
    }

    /**
     * Sends only the openId and plate to getWxCarServiceParams and returns what the backend
     * supplies. No signing is done locally.
     */
    public Single<WithholdSignResult> signWithhold(String openId, String plateNo) {
        return service.getWxCarServiceParams(openId, plateNo).compose(applySchedulers());
    }

    public Single<ListResult<Coupon>> fetchUsableCoupons(String uniqueId, Long parkId) {
        return service.getUsableCoupons(uniqueId, parkId).compose(applySchedulers());
    }

    public Single<WithdrawableInfo> fetchWithdrawableInfo() {
        return service.getWithdrawableAmountInfo().compose(applySchedulers());
    }

    public Single<ListResult<SbAdvert>> fetchSbAdverts() {
        return service.getSBAdverts().compose(applySchedulers());
    }

    /**
     * Serializes through the inherited toRequestBody(Object) rather than the bean's own method.
     * authorizeAccount, removePlate, updatePhone, changePassword and updateNickName do the same.
     */
    public Single<PhoneCheckResult> checkPhoneRegistered(NickNameRequest request) {
        return service.checkPhoneRegistered(toRequestBody(request)).compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchCfNewsUrl(String newsId) {
        return service.getCfNewsById(newsId).compose(applySchedulers());
    }

    /**
     * Polls one bag order by id. fetchRechargeOrderState does the same for recharge orders by
     * order number, and both return BagOrderResult.
     */
    public Single<BagOrderResult> fetchBagOrderState(String orderId) {
        return service.getBagOrderState(orderId).compose(applySchedulers());
    }

    public Single<ListResult<CfNewsInfo>> fetchCfNews() {
        return service.getCfNews().compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchShareApp() {
        return service.getShareApp().compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchCfUrl(int cate) {
        return service.getCfUrl(cate).compose(applySchedulers());
    }

    public Single<ChallengeCode> fetchChallengeCode(NickNameRequest request) {
        // Overwrites any type the caller set with DEFAULT_ZERO before serializing. The change
        // stays on the caller's request object.
        request.setType(DEFAULT_ZERO);
        return service.getChallengeCode(request.toRequestBody()).compose(applySchedulers());
    }

    /** The captcha a password login needs after a failed one. */
    public Single<CodeCountdownTimer> fetchCaptcha(CaptchaRequest request) {
        // The call goes to the checkAccount service method, and the result is typed as
        // CodeCountdownTimer.
        return service.checkAccount(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ListResult<City>> fetchCities() {
        return service.getCitys().compose(applySchedulers());
    }

    public Single<ListResult<AdInfo>> fetchAds(AdQueryRequest request) {
        // Fills device and network fields into the caller's request before sending. Each field set
        // here overwrites whatever the caller had put in it, on every call.
        request.setIp(AppUtils.getIpAddress(getContext()));
        // Below Android 10 (API 29, Q) the IMEI is sent. From Q on, the static
        // GlobalApplication.oaid is sent instead. Whichever of the two fields is not set here
        // keeps the caller's value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            request.setImei(AppUtils.getIMEI(getContext()));
        } else {
            request.setOaid(GlobalApplication.oaid);
        }
        // Android id, brand, model, OS version, network type and operator are read fresh on every
        // call, so a change in network between two ad queries shows up in the second one.
        request.setAndroidId(AppUtils.getAndroidId(getContext()));
        request.setBrand(Build.BRAND);
        request.setModel(Build.MODEL);
        request.setOsType(1);
        request.setOsVersion(Build.VERSION.RELEASE);
        request.setNetworkType(NetworkUtils.getAPNType(getContext()));
        request.setOperator(NetworkUtils.getOperator(getContext()));
        return service.queryAdverts(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<LoginResult> loginByAuth(NickNameRequest request) {
        return service.loginByAuth(request.toRequestBody()).compose(applySchedulers());
    }

    public Context getContext() {
        return context;
    }

    public Single<LoginResult> loginWithCode(NickNameRequest request) {
        return service.loginByVerifyCode(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<LoginResult> bindPhoneOnFirstAuth(NickNameRequest request) {
        return service.bindPhoneOnFirstAuth(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchLastIssuedCount() {
        return service.getLastIssuedCount().compose(applySchedulers());
    }

    public Single<BaseBean> heartbeat() {
        return service.heartbeat().compose(applySchedulers());
    }

    public Single<BagOrderResult> checkCanEvaluate(OrderRequest request) {
        return service.checkCanEvaluate(request.toRequestBody()).compose(applySchedulers());
    }

    /**
     * The service call receives lng first and lat second, the reverse of this method's own
     * parameter order. fetchNearbyParksPro passes them the same way, with supportBag after them.
     */
    public Single<ListResult<ParkInfo>> fetchNearbyParks(String lat, String lng) {
        return service.getNearbyParks(lng, lat).compose(applySchedulers());
    }

    public Single<FeedbackRecord> fetchFeedbackRecord(Long feedbackFk) {
        return service.getFeedbackRecord(feedbackFk).compose(applySchedulers());
    }

    public Single<ListResult<ParkInfo>> fetchNearbyParksPro(String lat, String lng, int supportBag) {
        return service.getNearbyParksPro(lng, lat, supportBag).compose(applySchedulers());
    }

    public Single<BaseBean> submitBagIssueFeedback(FeedbackRequest request) {
        return service.submitBagIssueFeedback(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ListResult<FeedbackRecord>> fetchFeedbackRecords(int pageIndex, int pageNum) {
        return service.getFeedbackRecords(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<InvoiceValidTime> fetchInvoiceValidTime(Long parkId) {
        return service.getInvoiceValidTime(parkId).compose(applySchedulers());
    }

    public Single<BaseBean> authorizeAccount(NickNameRequest request) {
        // Goes through the inherited toRequestBody(Object) like the other account-changing calls,
        // so it does not depend on the bean's own serializer.
        return service.authorizeAccount(toRequestBody(request)).compose(applySchedulers());
    }

    public Single<BagCancelPreview> previewBagCancel(Long bagId) {
        return service.previewBagCancel(bagId).compose(applySchedulers());
    }

    public Single<PlateInfo> addPlate(PlateRequest request) {
        return service.addPlate(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<InvoiceInfo> fetchInvoiceRecord(String groupId, String invoiceId) {
        return service.getInvoiceDetail(groupId, invoiceId).compose(applySchedulers());
    }

    public Single<ListResult<InvoiceRecord>> fetchInvoiceableParkingBills(int pageIndex, int pageNum) {
        return service.getInvoiceableParkingBills(pageIndex, pageNum).compose(applySchedulers());
    }

    /**
     * The invoicing page (in url) for the orders of one park; the orders are then no longer invoiceable.
     */
    public Single<CustomerServicePhone> fetchInvoiceUrl(int invoiceType, String parkName, String parkId, List<String> orderIds) {
        // orderIds is passed as the caller gave it. Nothing here checks for an empty or null list
        // before the request is sent.
        InvoiceRequest request = new InvoiceRequest().setInvoiceType(invoiceType).setParkName(parkName).setParkId(parkId)
                .setOrderIds(orderIds);
        return service.getInvoiceUrl(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<BaseBean> resendInvoice(String invoiceId, String email) {
        // Builds a separate InvoiceRequest that carries only the invoice id and the email address.
        // The other invoice fields stay unset.
        return service.resendInvoice(new InvoiceRequest().setInvoiceId(invoiceId).setEmail(email).toRequestBody())
                .compose(applySchedulers());
    }

    public Single<RefreshTokenInfo> refreshToken(NickNameRequest request) {
        return service.refreshToken(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<LoginResult> loginWithPassword(NickNameRequest request) {
        return service.loginWithPassword(request.toRequestBody()).compose(applySchedulers());
    }

    /**
     * Every argument goes into an AppealRequest as given. parkInTime and parkOutTime are plain
     * strings, so their format is left to the caller.
     */
    public Single<BaseBean> submitParkOrderAppeal(String uniqueId, long parkId, int complainType, String parkInTime, String parkOutTime, String content) {
        return service.submitParkOrderAppeal(new AppealRequest().setUniqueId(uniqueId).setParkId(parkId).setComplainType(complainType)
                .setParkInTime(parkInTime).setParkOutTime(parkOutTime).setContent(content).toRequestBody())
                .compose(applySchedulers());
    }

    public Single<BaseBean> submitCancellation(NickNameRequest request) {
        return service.deleteAccount().compose(applySchedulers());
    }

    /**
     * Recharge orders are created from a WithdrawRequest. The reply is a BagResponseBase, and
     * fetchRechargeOrderState later polls the order's state by its number.
     */
    public Single<BagResponseBase> submitRecharge(WithdrawRequest request) {
        return service.createRechargeOrder(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ListResult<ParkInfo>> fetchLeftParkSpaceNum(Long parkId) {
        // Wraps the one park id in an immutable one-element list, so it can reuse the ids-based
        // request that fetchParksByIds also sends.
        return service.getLeftParkSpaceNum(new IdRequest().setIds(java.util.Collections.singletonList(parkId)).toRequestBody()).compose(applySchedulers());
    }

    public Single<BaseBean> cancelBag(BagRequest request) {
        // cancelBag, addBagPlates and deleteBagPlate each send a BagRequest body. previewBagCancel
        // can be called first, with the bag id alone, to show what a cancellation would return.
        return service.cancelBag(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ListResult<PlateInfo>> fetchBagPlates(Long bagId) {
        return service.getBagPlates(bagId).compose(applySchedulers());
    }

    public Single<BaseBean> addBagPlates(BagRequest request) {
        return service.addBagPlates(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<BaseBean> deleteBagPlate(BagRequest request) {
        return service.deleteBagPlate(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<BalanceDeductionState> changeBalanceDeductionState(PlateRequest request) {
        return service.changeBalanceDeductionState(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ListResult<ParkInfo>> fetchParksByIds(List<Long> parkIds) {
        // The same service call as fetchLeftParkSpaceNum, but it sends the caller's whole id list,
        // so one request returns several parks.
        return service.getLeftParkSpaceNum(new IdRequest().setIds(parkIds).toRequestBody()).compose(applySchedulers());
    }

    public Single<BaseBean> unbindCar(NickNameRequest request) {
        return service.unbindPlate(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<BaseBean> setDefaultPlate(PlateRequest request) {
        return service.setDefaultPlate(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<LoginResult> fetchLoginState() {
        return service.getLoginInfo().compose(applySchedulers());
    }

    public Single<BaseBean> markMessagesRead(MessageReadRequest request) {
        return service.markMessageRead(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<BaseBean> removePlate(NickNameRequest request) {
        return service.removePlate(toRequestBody(request)).compose(applySchedulers());
    }

    public Single<ListResult<TimeRangeConfig>> fetchBagPackages(Long parkId, Integer isNewEnergy) {
        // isNewEnergy is a boxed Integer forwarded with parkId. A null reaches the service call
        // unchanged.
        return service.getBagPackages(parkId, isNewEnergy).compose(applySchedulers());
    }

    public Single<BaseBean> submitParkComment(String driverJid, long parkId, int level, String content, String labels,
                                          String pictures) {
        // The comment's level, labels and pictures travel in a PayChargeRequest, the same bean
        // type the payment calls below use. labels and pictures are each sent as a single string.
        return service.submitParkComment(new PayChargeRequest().setDriverJid(driverJid).setParkId(parkId).setContent(content)
                .setLabels(labels).setPictures(pictures).setLevel(level).toRequestBody())
                .compose(applySchedulers());
    }

    public Single<BaseBean> updatePhone(NickNameRequest request) {
        return service.updatePhone(toRequestBody(request)).compose(applySchedulers());
    }

    public Single<CustomerServicePhone> fetchNotices(int noticeType, Long parkId) {
        // noticeType and parkId are forwarded as query values. The notice itself comes back in a
        // CustomerServicePhone bean.
        return service.getNotice(noticeType, parkId).compose(applySchedulers());
    }

    public Single<BaseBean> changePassword(NickNameRequest request) {
        return service.changePassword(toRequestBody(request)).compose(applySchedulers());
    }

    /** Sets a new password of request's phone without login, by its SMS code. */
    public Single<BaseBean> resetPassword(NickNameRequest request) {
        return service.resetPassword(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<BaseBean> updateNickName(NickNameRequest request) {
        return service.updateNickName(toRequestBody(request)).compose(applySchedulers());
    }

    public Single<PayTypeInfo> fetchPayTypes(Long parkId) {
        return service.getParkPayTypes(parkId).compose(applySchedulers());
    }

    public Single<BaseBean> deleteAuthAccount(Integer authType, String authId) {
        return service.deleteAuthAccount(authType, authId).compose(applySchedulers());
    }

    public Single<WithdrawPreview> previewWithdrawal(WithdrawRequest request) {
        // The preview takes the same WithdrawRequest type as submitWithdrawal, so the same bean
        // can be previewed first and then submitted.
        return service.previewWithdrawal(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ComplainFeedbackInfo> fetchAppealForFeedback(Long appealId) {
        return service.getAppealForFeedback(appealId).compose(applySchedulers());
    }

    public Single<BaseBean> collectPark(Long parkId) {
        // Uses setId for a single id. By contrast, fetchLeftParkSpaceNum and fetchParksByIds fill
        // setIds on the same IdRequest type.
        return service.collectPark(new IdRequest().setId(parkId).toRequestBody()).compose(applySchedulers());
    }

    public Single<ParkRecordInfo> fetchParkOrderDetail(String driverJid, Long parkId, Integer payFlag, List<String> orderIds) {
        // The order details are looked up by driver, park and order ids together. payFlag goes
        // into the same body, and its values are defined by the backend.
        return service.getParkOrderDetail(new PayChargeRequest().setDriverJid(driverJid).setParkId(parkId).setPayFlag(payFlag)
                .setOrderIds(orderIds).toRequestBody()).compose(applySchedulers());
    }

    public Single<BagResponseBase> payChargesBatch(List<String> payIds, Integer autoPay) {
        // Pays by pay ids alone, with no driver or park. createParkPayOrder below instead
        // identifies the charges by driverJid, parkId and order ids, and calls payCharges rather
        // than payChargesBatch.
        return service.payChargesBatch(new PayChargeRequest().setPayIds(payIds).setAutoPay(autoPay).toRequestBody())
                .compose(applySchedulers());
    }

    public Single<ListResult<ParkRecordInfo>> fetchParkRecords(int pageIndex, int pageNum, int state) {
        // state filters the record list and is forwarded with the page arguments exactly as given.
        return service.getParkOrders(pageIndex, pageNum, state).compose(applySchedulers());
    }

    public Single<BagResponseBase> createParkPayOrder(String driverJid, Long parkId, Integer autoPay, List<String> orderIds) {
        return service.payCharges(new PayChargeRequest().setDriverJid(driverJid).setParkId(parkId).setAutoPay(autoPay)
                .setOrderIds(orderIds).toRequestBody()).compose(applySchedulers());
    }

    public Single<PagedResult<ParkRecordInfo>> fetchPagedCheckRecords(int requestType, Integer pageNo, Integer pageSize) {
        // Passes pageNo and pageSize first and requestType last, so the argument order differs
        // from this method's signature. The result is a PagedResult rather than the ListResult the
        // other paged fetches return.
        return service.getParkOrdersForFeedback(pageNo, pageSize, requestType).compose(applySchedulers());
    }

    public Single<BagResponseBase> createRenewBagPayOrder(PrepayRequest request) {
        // New and renewed bag orders both take a PrepayRequest and return a BagResponseBase; only
        // the service method differs.
        return service.createRenewBagPayOrder(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ListResult<BagBillResult>> fetchPagedBills(Integer pageIndex, Integer pageNum) {
        return service.getBagBills(pageIndex, pageNum).compose(applySchedulers());
    }

    public Single<BagResponseBase> createBagPayOrder(PrepayRequest request) {
        return service.createBagPayOrder(request.toRequestBody()).compose(applySchedulers());
    }

    public Single<ParkInfo> fetchParkInfo(Long parkId, Long driverId) {
        // Both ids are forwarded as boxed Longs, so a null driverId reaches the service call
        // unchanged.
        return service.getParkInfo(parkId, driverId).compose(applySchedulers());
    }

    public Single<PackageListInfo> fetchRechargePackages() {
        return service.getRechargePackages().compose(applySchedulers());
    }

    /** Claims the coupon that a scanned QR code text issues. */
    public Single<BaseBean> scanCouponQRCode(String qrCode) {
        // Sends a body built from a one-entry map whose only key is qrCode, serialized by the
        // inherited toRequestBody. No request bean is involved.
        return service.scanQrCode(toRequestBody(java.util.Collections.singletonMap("qrCode", qrCode))).compose(applySchedulers());
    }

    public Single<BaseBean> submitWithdrawal(WithdrawRequest request) {
        // The same WithdrawRequest type also feeds previewWithdrawal and submitRecharge. Here only
        // a BaseBean comes back, while the preview returns a WithdrawPreview.
        return service.submitWithdrawal(request.toRequestBody()).compose(applySchedulers());
    }
}
