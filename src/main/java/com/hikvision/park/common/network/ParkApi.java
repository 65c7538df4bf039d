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
import com.hikvision.park.common.api.bean.AddPlateResult;
import com.hikvision.park.common.api.bean.AuthBindInfo;
import com.hikvision.park.common.api.bean.BagBillResult;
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
import com.hikvision.park.common.api.bean.InvoiceRecord;
import com.hikvision.park.common.api.bean.InvoiceValidTime;
import com.hikvision.park.common.api.bean.InvoiceableBill;
import com.hikvision.park.common.api.bean.LoginResult;
import com.hikvision.park.common.api.bean.PagedResult;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.ParkPayRecord;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.PayInfo;
import com.hikvision.park.common.api.bean.PayOrderResult;
import com.hikvision.park.common.api.bean.PayStateInfo;
import com.hikvision.park.common.api.bean.PhoneBody;
import com.hikvision.park.common.api.bean.PhoneCheckResult;
import com.hikvision.park.common.api.bean.PlateBagInfo;
import com.hikvision.park.common.api.bean.PlateEtcStatus;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.api.bean.UserInfo;
import com.hikvision.park.common.api.bean.VariousInfo;
import com.hikvision.park.common.api.bean.WithdrawableInfo;
import com.hikvision.park.common.api.bean.WithholdSignResult;
import com.hikvision.park.common.api.bean.request.AccountRequest;
import com.hikvision.park.common.api.bean.request.AdQueryRequest;
import com.hikvision.park.common.api.bean.request.AppealRequest;
import com.hikvision.park.common.api.bean.request.BagRequest;
import com.hikvision.park.common.api.bean.request.FeedbackRequest;
import com.hikvision.park.common.api.bean.request.IdRequest;
import com.hikvision.park.common.api.bean.request.MessageReadRequest;
import com.hikvision.park.common.api.bean.request.NickNameRequest;
import com.hikvision.park.common.api.bean.request.OrderRequest;
import com.hikvision.park.common.api.bean.request.PayChargeRequest;
import com.hikvision.park.common.api.bean.request.PayOrderRequest;
import com.hikvision.park.common.api.bean.request.PlateRequest;
import com.hikvision.park.common.api.bean.request.RechargeRequest;
import com.hikvision.park.common.api.bean.request.WithdrawRequest;
import com.hikvision.park.common.api.bean.response.AdInfo;
import com.hikvision.park.common.api.bean.response.ChallengeCode;
import com.hikvision.park.common.api.bean.response.CheckItemExtraBean;
import com.hikvision.park.common.api.bean.response.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.response.CustomerServiceInfo;
import com.hikvision.park.common.api.bean.response.CustomerServicePhone;
import com.hikvision.park.common.api.bean.response.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.api.bean.response.ParkingFeeInfo;
import com.hikvision.park.common.api.bean.PayTypeInfo;
import com.hikvision.park.common.api.bean.response.PaymentDetailInfo;
import com.hikvision.park.common.api.bean.response.PrivacyInfo;
import com.hikvision.park.common.api.bean.response.SbAdvert;
import com.hikvision.park.common.api.bean.response.WithdrawPreview;

import h.a.k0;

import java.security.SecureRandom;
import java.util.List;

import retrofit2.http.Query;

public class ParkApi extends JsonUtils {

    private static ParkApi instance;
    private static final Integer DEFAULT_ZERO = 0;
    private static final SecureRandom SIGN_RANDOM = new SecureRandom();
    private final Context context;
    protected DriverApi service;

    public ParkApi(Context context) {
        super(context);
        this.context = context;
        service = createService(DriverApi.class);
    }

    @Deprecated
    private String getSessionKey() {
        String sessionKey = AppSession.getInstance(context).getSessionKey();
        return sessionKey == null ? "" : sessionKey;
    }

    private k0<ParkingFeeInfo> queryStatistics() {
        return service.getUnfinishedParkOrderCount().m(applySchedulers());
    }

    private k0<CustomerServicePhone> fetchBalanceCheck() {
        return service.getPlateCount().m(applySchedulers());
    }

    private k0<CustomerServicePhone> queryPendingCount() {
        return service.getCollectedParksCount().m(applySchedulers());
    }

    public static synchronized ParkApi getInstance(Context context) {
        if (instance == null) {
            instance = new ParkApi(context.getApplicationContext());
        }
        return instance;
    }

    public k0<PayOrderResult> createPayOrder(PayOrderRequest request) {
        return service.createPayOrder(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ListResult<CollectedParking>> fetchCollectedParkings(int pageIndex, int pageNum) {
        return service.getCollectedParks(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<BaseBean> logout() {
        return service.logout().m(applySchedulers());
    }

    public k0<CustomerServicePhone> fetchMessageCount() {
        return service.getUnreadMessageCount().m(applySchedulers());
    }

    public k0<BaseBean> deletePlate(Long plateId) {
        return service.deletePlate(plateId).m(applySchedulers());
    }

    public k0<ListResult<ParkPayRecord>> fetchParkPayRecords(String couponStatus, long parkFk, String driverJid) {
        return service.getParkPayRecords(couponStatus, parkFk, driverJid).m(applySchedulers());
    }

    public k0<BaseBean> removeRecord(long id) {
        return service.deleteAppMessage(id).m(applySchedulers());
    }

    public k0<BagInfo> fetchBagInfo(Long packageId) {
        return service.getBagRecord(packageId).m(applySchedulers());
    }

    public k0<BaseBean> removeCollectedPark(Long parkId) {
        return service.removeCollectedPark(parkId).m(applySchedulers());
    }

    public k0<ListResult<MessageBean>> fetchAppMessages(int pageIndex, int pageNum) {
        return service.getAppMessages(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<BaseBean> submitEvaluation(OrderRequest request) {
        return service.submitEvaluation(request.toRequestBody()).m(applySchedulers());
    }

    public k0<CustomerServiceInfo> fetchCustomerServiceInfo() {
        return service.getCustomerServiceInfo().m(applySchedulers());
    }

    public k0<BaseBean> sendVerifyCode(String phone) {
        PhoneBody request = new PhoneBody();
        request.setPhone(phone);
        return service.sendPhoneCode(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ListResult<MessageBean>> fetchNoticeMessages(int pageIndex, int pageNum) {
        return service.getNoticeMessages(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<BaseBean> submitFeedback(FeedbackRequest request) {
        return service.submitFeedback(request.toRequestBody()).m(applySchedulers());
    }

    public k0<PayStateInfo> syncBillState(String payId) {
        return service.syncPayCharge(payId).m(applySchedulers());
    }

    public k0<CheckItemExtraBean> fetchAccountDeleteCheckResult() {
        return service.getAccountDeleteCheckResult().m(applySchedulers());
    }

    public k0<UserInfo> fetchUserInfo() {
        return service.getUserInfo().m(applySchedulers());
    }

    public k0<CheckItemExtraBean> fetchAccountDeleteCheckList() {
        return service.getAccountDeleteCheckList().m(applySchedulers());
    }

    public k0<ListResult<PlateBagInfo>> fetchBagChoosePlates(Long packageId) {
        return service.getBagChoosePlates(packageId).m(applySchedulers());
    }

    public k0<ListResult<AdItem>> fetchAdvertisings(String plateNo) {
        return service.getAdvertisings(plateNo).m(applySchedulers());
    }

    public k0<ListResult<PlateEtcStatus>> fetchPlatesEtcStatus(String status, Integer isCarCard) {
        return service.getPlatesEtcStatus(status, isCarCard).m(applySchedulers());
    }

    public k0<PrivacyInfo> fetchPrivacyPolicyVersion() {
        return service.getPrivacyPolicyVersion().m(applySchedulers());
    }

    public k0<CustomerServicePhone> fetchTodayBill() {
        return service.getTodayBill().m(applySchedulers());
    }

    public k0<CustomerServicePhone> fetchAddService() {
        return service.getAddService().m(applySchedulers());
    }

    public k0<PlateInfo> fetchPlateById(Long plateId) {
        return service.getPlateDetail(plateId).m(applySchedulers());
    }

    public k0<ListResult<PayInfo>> queryPaymentRecords(String plateNo, Long parkFk, String driverJid) {
        return service.getArrearsRecords(plateNo, parkFk, driverJid).m(applySchedulers());
    }

    public k0<ListResult<BagRecord>> fetchPagedBagRecords(Integer pageIndex, Integer pageNum) {
        return service.getBagRecords(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<ListResult<ParkInfo>> fetchRelativeBagParks(Long plateFk) {
        return service.getRelativeBagParks(plateFk).m(applySchedulers());
    }

    public k0<ListResult<BalanceBargain>> fetchBalanceBargains(Integer pageIndex, Integer pageNum) {
        return service.getBalanceBargains(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<ListResult<AuthBindInfo>> fetchAuthBindInfos() {
        return service.getAuthBindInfos().m(applySchedulers());
    }

    public k0<ListResult<Coupon>> fetchUserCoupons(int pageIndex, int pageNum, int state) {
        return service.getUserCoupons(pageIndex, pageNum, state).m(applySchedulers());
    }

    public k0<FeedbackStateInfo> fetchOtherFeedbackRecord(Long orderId) {
        return service.getOtherFeedbackRecord(orderId).m(applySchedulers());
    }

    public k0<ListResult<InvoiceRecord>> fetchInvoiceRecords(int pageIndex, int pageNum) {
        return service.getInvoiceRecords(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<PayStateInfo> fetchOrderQuery(String payId) {
        return service.getParkOrderQueryInfo(payId).m(applySchedulers());
    }

    /**
     * Combines the home page counters; a failed request reports -1 instead of failing the whole result.
     */
    public k0<VariousInfo> fetchHomeOverview() {
        h.a.x0.o fallback = (h.a.x0.o<Throwable, CustomerServicePhone>) throwable -> new CustomerServicePhone().setNum(-1);
        return k0.E1(fetchUserVehicleStatus().I0(fallback), fetchBalanceCheck().I0(fallback), queryPendingCount().I0(fallback),
                queryStatistics().I0(throwable -> new ParkingFeeInfo(-1, 0)),
                fetchBalance().I0(throwable -> new PaymentDetailInfo(-1)),
                (plateCount, removedCount, pendingCount, parkTip, balanceInfo) -> {
                    VariousInfo variousInfo = new VariousInfo();
                    variousInfo.setVehicleNum(plateCount.getNum());
                    variousInfo.setCollectionNum(removedCount.getNum());
                    variousInfo.setCouponNum(pendingCount.getNum());
                    variousInfo.setParkingBillNum(parkTip.getParkingBillNum());
                    variousInfo.setArrearsOnly(parkTip.getArrearsOnly());
                    variousInfo.setBalance(balanceInfo.getBalance());
                    return variousInfo;
                }).F0(h.a.s0.d.a.c());
    }

    public k0<ListResult<TimeRangeConfig>> fetchRenewBagPackages(Long id) {
        return service.getRenewBagPackages(id).m(applySchedulers());
    }

    public k0<BasicPlateInfo> fetchBasicPlateInfo(Long plateId) {
        return service.getPlate(plateId).m(applySchedulers());
    }

    public k0<ListResult<InvoiceableBill>> fetchInvoiceableBagBills(Integer pageIndex, Integer pageNum) {
        return service.getInvoiceableBagBills(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<CustomerServicePhone> fetchUserVehicleStatus() {
        return service.getUserVehicleStatus().m(applySchedulers());
    }

    public k0<PaymentDetailInfo> fetchBalance() {
        return service.getBalanceInfo().m(applySchedulers());
    }

    /**
     * Signs the request with the MD5 of the phone number and a random number sent alongside it.
     */
    public k0<BaseBean> registerAccount(AccountRequest request) {
        String random = String.valueOf(SIGN_RANDOM.nextInt(1000));
        String signature = MD5Utils.getMD5(request.getPhone() + random);
        request.setRandom(random);
        request.setSign(signature);
        return service.sendVerifyCode(toRequestBody(request)).m(applySchedulers());
    }

    public k0<ComplainInfo> getOrderAppeal(String plateId, Long orderInnerFk) {
        return service.getParkOrderAppeal(plateId, orderInnerFk).m(applySchedulers());
    }

    public k0<WithholdSignResult> signWithhold(String plateNo, String payType) {
        return service.signWithhold(plateNo, payType).m(applySchedulers());
    }

    public k0<ListResult<Coupon>> fetchUsableCoupons(String parkFk, Long carFk) {
        return service.getUsableCoupons(parkFk, carFk).m(applySchedulers());
    }

    public k0<WithdrawableInfo> fetchWithdrawableInfo() {
        return service.getWithdrawableAmountInfo().m(applySchedulers());
    }

    public k0<ListResult<SbAdvert>> fetchSbAdverts() {
        return service.getSBAdverts().m(applySchedulers());
    }

    public k0<PhoneCheckResult> checkPhoneRegistered(NickNameRequest request) {
        return service.checkPhoneRegistered(toRequestBody(request)).m(applySchedulers());
    }

    public k0<CustomerServicePhone> checkVerifyCode(String verifyCode) {
        return service.checkVerifyCode(verifyCode).m(applySchedulers());
    }

    public k0<PayStateInfo> fetchBagOrderState(String orderId) {
        return service.getBagOrderState(orderId).m(applySchedulers());
    }

    public k0<CustomerServicePhone> fetchCfUrl(int cate) {
        return service.getCfUrl(cate).m(applySchedulers());
    }

    public k0<ChallengeCode> fetchChallengeCode(NickNameRequest request) {
        request.setType(DEFAULT_ZERO);
        return service.getChallengeCode(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ListResult<City>> fetchCities() {
        return service.getCitys().m(applySchedulers());
    }

    public k0<ListResult<AdInfo>> fetchAds(AdQueryRequest request) {
        request.setIp(AppUtils.getIpAddress(getContext()));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            request.setImei(AppUtils.getIMEI(getContext()));
        } else {
            request.setOaid(GlobalApplication.oaid);
        }
        request.setAndroidId(AppUtils.getAndroidId(getContext()));
        request.setBrand(Build.BRAND);
        request.setModel(Build.MODEL);
        request.setOsType(1);
        request.setOsVersion(Build.VERSION.RELEASE);
        request.setNetworkType(NetworkUtils.getAPNType(getContext()));
        request.setOperator(NetworkUtils.getOperator(getContext()));
        return service.getUserWithdrawalCount(request.toRequestBody()).m(applySchedulers());
    }

    public k0<LoginResult> loginByAuth(NickNameRequest request) {
        return service.loginByAuth(request.toRequestBody()).m(applySchedulers());
    }

    public Context getContext() {
        return context;
    }

    public k0<LoginResult> loginWithCode(NickNameRequest request) {
        return service.loginByVerifyCode(request.toRequestBody()).m(applySchedulers());
    }

    public k0<LoginResult> bindPhoneOnFirstAuth(NickNameRequest request) {
        return service.bindPhoneOnFirstAuth(request.toRequestBody()).m(applySchedulers());
    }

    public k0<CustomerServicePhone> fetchLastIssuedCount() {
        return service.getLastIssuedCount().m(applySchedulers());
    }

    public k0<BaseBean> heartbeat() {
        return service.heartbeat().m(applySchedulers());
    }

    public k0<CustomerServicePhone> checkCanEvaluate(OrderRequest request) {
        return service.checkCanEvaluate(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ListResult<ParkInfo>> fetchNearbyParks(String term, String query) {
        return service.getNearbyParks(query, term).m(applySchedulers());
    }

    public k0<FeedbackRecord> fetchFeedbackRecord(Long feedbackFk) {
        return service.getFeedbackRecord(feedbackFk).m(applySchedulers());
    }

    public k0<ListResult<ParkInfo>> fetchNearbyParksPro(String term, String query, int userLevel) {
        return service.getNearbyParksPro(query, term, userLevel).m(applySchedulers());
    }

    public k0<BaseBean> submitBagIssueFeedback(FeedbackRequest request) {
        return service.submitBagIssueFeedback(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ListResult<FeedbackRecord>> fetchFeedbackRecords(int pageIndex, int pageNum) {
        return service.getFeedbackRecords(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<InvoiceValidTime> fetchInvoiceValidTime(Long packageId) {
        return service.getInvoiceValidTime(packageId).m(applySchedulers());
    }

    public k0<BaseBean> authorizeAccount(NickNameRequest request) {
        return service.authorizeAccount(toRequestBody(request)).m(applySchedulers());
    }

    public k0<CustomerServicePhone> previewBagCancel(BagRequest request) {
        return service.previewBagCancel(request.toRequestBody()).m(applySchedulers());
    }

    public k0<AddPlateResult> addPlate(PlateRequest request) {
        return service.addPlate(request.toRequestBody()).m(applySchedulers());
    }

    public k0<InvoiceRecord> fetchInvoiceRecord(String invoiceId, String type) {
        return service.getInvoiceRecord(invoiceId, type).m(applySchedulers());
    }

    public k0<RefreshTokenInfo> refreshToken(NickNameRequest request) {
        return service.refreshToken(request.toRequestBody()).m(applySchedulers());
    }

    public k0<LoginResult> loginWithPassword(NickNameRequest request) {
        return service.loginByPassword(request.toRequestBody()).m(applySchedulers());
    }

    public k0<CustomerServicePhone> submitCarInfo(Integer isStop, String result, String orderInnerFk, List<String> imgUrls) {
        return service.submitParkOrderAppeal(new AppealRequest().setResult(result).setOrderInnerFk(orderInnerFk).setIsStop(isStop)
                .setImgUrls(imgUrls).toRequestBody())
                .m(applySchedulers());
    }

    public k0<BaseBean> submitCancellation(NickNameRequest request) {
        return service.cancelAccount(request.toRequestBody()).m(applySchedulers());
    }

    public k0<BaseBean> submitRecharge(RechargeRequest request) {
        return service.recharge(request.toRequestBody()).m(applySchedulers());
    }

    public k0<CustomerServicePhone> fetchLeftParkSpaceNum(Long parkId) {
        return service.getLeftParkSpaceNum(parkId).m(applySchedulers());
    }

    public k0<BaseBean> cancelBag(BagRequest request) {
        return service.cancelBag(request.toRequestBody()).m(applySchedulers());
    }

    public k0<BalanceDeductionState> changeBalanceDeductionState(PlateRequest request) {
        return service.changeBalanceDeductionState(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ListResult<ParkInfo>> fetchParksByIds(List<Long> parkIds) {
        return service.getParksByIds(new IdRequest().setIds(parkIds).toRequestBody()).m(applySchedulers());
    }

    public k0<BaseBean> unbindCar(NickNameRequest request) {
        return service.unbindPlate(request.toRequestBody()).m(applySchedulers());
    }

    public k0<BaseBean> updatePlate(PlateRequest request) {
        return service.updatePlate(request.toRequestBody()).m(applySchedulers());
    }

    public k0<LoginResult> fetchLoginState() {
        return service.getLoginInfo().m(applySchedulers());
    }

    public k0<BaseBean> markMessagesRead(MessageReadRequest request) {
        return service.readMessages(request.toRequestBody()).m(applySchedulers());
    }

    public k0<BaseBean> removePlate(NickNameRequest request) {
        return service.removePlate(toRequestBody(request)).m(applySchedulers());
    }

    public k0<ListResult<PlateBagInfo>> fetchPlateBags(Long plateId, Integer type) {
        return service.getPlateBags(plateId, type).m(applySchedulers());
    }

    public k0<BaseBean> submitParkComment(String driverJid, long parkId, int level, String content, String labels,
                                          String pictures) {
        return service.submitParkComment(new PayChargeRequest().setDriverJid(driverJid).setParkId(parkId).setContent(content)
                .setLabels(labels).setPictures(pictures).setLevel(level).toRequestBody())
                .m(applySchedulers());
    }

    public k0<BaseBean> updatePhone(NickNameRequest request) {
        return service.updatePhone(toRequestBody(request)).m(applySchedulers());
    }

    public k0<CustomerServicePhone> fetchNotices(@Query("noticeType") int noticeType, @Query("parkId") Long parkId) {
        return service.getNotice(noticeType, parkId).m(applySchedulers());
    }

    public k0<BaseBean> changePassword(NickNameRequest request) {
        return service.changePassword(toRequestBody(request)).m(applySchedulers());
    }

    public k0<BaseBean> updateNickName(NickNameRequest request) {
        return service.updateNickName(toRequestBody(request)).m(applySchedulers());
    }

    public k0<PayTypeInfo> fetchPayTypes(Long orderId) {
        return service.getParkPayTypes(orderId).m(applySchedulers());
    }

    public k0<BaseBean> submitStatus(Integer status, String id) {
        return service.submitStatus(status, id).m(applySchedulers());
    }

    public k0<WithdrawPreview> previewWithdrawal(WithdrawRequest request) {
        return service.previewWithdrawal(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ComplainFeedbackInfo> fetchAppealForFeedback(Long orderId) {
        return service.getAppealForFeedback(orderId).m(applySchedulers());
    }

    public k0<BaseBean> collectPark(Long parkId) {
        return service.collectPark(new IdRequest().setId(parkId).toRequestBody()).m(applySchedulers());
    }

    public k0<ParkRecordInfo> fetchParkOrderDetail(String driverJid, Long parkId, Integer payFlag, List<String> orderIds) {
        return service.getParkOrderDetail(new PayChargeRequest().setDriverJid(driverJid).setParkId(parkId).setPayFlag(payFlag)
                .setOrderIds(orderIds).toRequestBody()).m(applySchedulers());
    }

    public k0<PayOrderResult> payChargesBatch(List<String> payIds, Integer autoPay) {
        return service.payChargesBatch(new PayChargeRequest().setPayIds(payIds).setAutoPay(autoPay).toRequestBody())
                .m(applySchedulers());
    }

    public k0<ListResult<ParkRecordInfo>> fetchParkRecords(int pageIndex, int pageNum, int state) {
        return service.getParkRecords(pageIndex, pageNum, state).m(applySchedulers());
    }

    public k0<PayOrderResult> createParkPayOrder(String driverJid, Long parkId, Integer autoPay, List<String> orderIds) {
        return service.createParkPayOrder(new PayChargeRequest().setDriverJid(driverJid).setParkId(parkId).setAutoPay(autoPay)
                .setOrderIds(orderIds).toRequestBody()).m(applySchedulers());
    }

    public k0<PagedResult<ParkRecordInfo>> fetchPagedCheckRecords(int page, Integer plateFk, Integer isAppeal) {
        return service.getParkOrdersForFeedback(plateFk, isAppeal, page).m(applySchedulers());
    }

    public k0<PayOrderResult> createRenewBagPayOrder(PayOrderRequest request) {
        return service.createRenewBagPayOrder(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ListResult<BagBillResult>> fetchPagedBills(Integer pageIndex, Integer pageNum) {
        return service.getBagBills(pageIndex, pageNum).m(applySchedulers());
    }

    public k0<PayOrderResult> createBagPayOrder(BagRequest request) {
        return service.createBagPayOrder(request.toRequestBody()).m(applySchedulers());
    }

    public k0<ParkInfo> fetchParkInfo(Long parkFk, Long plateFk) {
        return service.getParkInfo(parkFk, plateFk).m(applySchedulers());
    }
}
