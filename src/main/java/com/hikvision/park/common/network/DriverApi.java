package com.hikvision.park.common.network;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.response.RefreshTokenInfo;
import com.cloud.api.result.ApiResponse;
import com.cloud.api.result.ListData;
import com.hikvision.park.common.api.bean.ArrearsRecord;
import com.hikvision.park.common.api.bean.AuthBindInfo;
import com.hikvision.park.common.api.bean.BagBillResult;
import com.hikvision.park.common.api.bean.BagCancelPreview;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.api.bean.BagResponseBase;
import com.hikvision.park.common.api.bean.BalanceBargain;
import com.hikvision.park.common.api.bean.BalanceDeductionResult;
import com.hikvision.park.common.api.bean.BasicPlateInfo;
import com.hikvision.park.common.api.bean.City;
import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.api.bean.FeedbackRecord;
import com.hikvision.park.common.api.bean.InvoiceInfo;
import com.hikvision.park.common.api.bean.InvoiceableBagBill;
import com.hikvision.park.common.api.bean.InvoiceableParkingBill;
import com.hikvision.park.common.api.bean.LoginResult;
import com.hikvision.park.common.api.bean.PackageListInfo;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.ParkRecordPage;
import com.hikvision.park.common.api.bean.PayRecord;
import com.hikvision.park.common.api.bean.PayTypeInfo;
import com.hikvision.park.common.api.bean.PlateBagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.PlateSwitchInfo;
import com.hikvision.park.common.api.bean.RegisterCheckResult;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.api.bean.WithdrawableInfo;
import com.hikvision.park.common.api.bean.WithholdSignResult;
import com.hikvision.park.common.api.bean.w0.CheckItemExtraBean;
import com.hikvision.park.common.api.bean.w0.CodeCountdownTimer;
import com.hikvision.park.common.api.bean.w0.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.w0.CustomerServicePhone;
import com.hikvision.park.common.api.bean.w0.MessageBean;
import com.hikvision.park.common.api.bean.PackageInfo;
import com.hikvision.park.common.api.bean.w0.PrivacyInfo;
import com.hikvision.park.common.api.bean.w0.QuestionFeedbackInfo;
import com.hikvision.park.common.api.bean.w0.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.w0.PlateListInfo;
import com.hikvision.park.common.api.bean.w0.BalanceInfo;
import com.hikvision.park.common.api.bean.w0.CfNewsInfo;
import com.hikvision.park.common.api.bean.w0.ChallengeCodeInfo;

import h.a.k0;

import k.g0;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 车主手机端的api
 */
public interface DriverApi {

    /**
     * Every path here has no leading slash, so Retrofit resolves it against the base URL including
     * that URL's path. Adding a leading slash would drop any path segment of the base URL.
     */
    @GET("auth/v2/api/driver/logout")
    k0<ApiResponse<BaseBean>> logout();

    @POST("driver/v2/api/isPhoneRegistered")
    k0<ApiResponse<RegisterCheckResult>> checkPhoneRegistered(@Body g0 body);

    @POST("driver/v2/api/sendVerifyCode")
    k0<ApiResponse<BaseBean>> sendVerifyCode(@Body g0 body);

    @POST("driver/v2/api/submitVerifyCode")
    k0<ApiResponse<BaseBean>> submitVerifyCode(@Body g0 body);

    @POST("driver/v2/api/register")
    k0<ApiResponse<BaseBean>> register(@Body g0 body);

    @POST("driver/v2/api/authAccount")
    k0<ApiResponse<BaseBean>> authorizeAccount(@Body g0 body);

    /**
     * parkId is a boxed Long, so Retrofit leaves it out of the URL when it is null. noticeType is
     * a primitive and is always sent.
     */
    @GET("basic/v2/api/viewNotice")
    k0<ApiResponse<CustomerServicePhone>> getNotice(@Query("noticeType") int noticeType,
                                          @Query("parkId") Long parkId);

    @GET("driver/v2/api/authBindInfos")
    k0<ApiResponse<ListData<AuthBindInfo>>> getAuthBindInfos();

    /**
     * This shares the "driver/v2/api/authAccount" path with authorizeAccount, and the HTTP method
     * alone selects removal. A null authType or authId is omitted from the query.
     */
    @DELETE("driver/v2/api/authAccount")
    k0<ApiResponse<BaseBean>> deleteAuthAccount(@Query("authType") Integer authType,
                                      @Query("authId") String authId);

    @GET("dealer/v2/api/nearbyParks")
    k0<ApiResponse<ListData<ParkInfo>>> getNearbyParks(@Query("destLng") String destLng,
                                      @Query("destLat") String destLat);

    @GET("dealer/v2/api/nearbyParksPro")
    k0<ApiResponse<ListData<ParkInfo>>> getNearbyParksPro(@Query("destLng") String destLng,
                                         @Query("destLat") String destLat,
                                         @Query("supportBag") int supportBag);

    @GET("driver/v2/api/customerServiceInfo")
    k0<ApiResponse<CustomerServicePhone>> getCustomerServiceInfo();

    @GET("driver/v2/api/plates")
    k0<ApiResponse<PlateListInfo>> getPlates();

    /**
     * CustomerServicePhone is the response type for many unrelated endpoints here, including
     * counts, URLs, the notice, the pay model and the invoice valid time. A field change in that
     * class affects every one of them.
     */
    @GET("driver/v2/api/plateCount")
    k0<ApiResponse<CustomerServicePhone>> getPlateCount();

    @POST("driver/v2/api/plates")
    k0<ApiResponse<PlateInfo>> addPlate(@Body g0 body);

    /**
     * The "driver/v2/api/plates" path is read by GET, added to by POST and removed from by DELETE.
     * The plate to delete goes in the query string, while getPlateInfo carries the id in the path.
     */
    @DELETE("driver/v2/api/plates")
    k0<ApiResponse<BaseBean>> deletePlate(@Query("plateId") Long plateId);

    /**
     * Retrofit URL-encodes the id into the path segment and rejects a null path value with an
     * exception before any request is made.
     */
    @GET("driver/v2/api/plates/{plateId}")
    k0<ApiResponse<BasicPlateInfo>> getPlateInfo(@Path("plateId") Long plateId);

    @GET("charge/v2/api/parkOrders/msp")
    k0<ApiResponse<ListData<ParkRecordInfo>>> getParkOrders(@Query("pageNo") int pageNo,
                                           @Query("pageSize") int pageSize,
                                           @Query("requestType") int requestType);


    /**
     * The parameters are the same as getParkOrders, but the result is wrapped in ParkRecordPage
     * rather than ListData. The two responses must be parsed separately.
     */
    @GET("charge/v2/api/parkOrders/msp/forFeedBack")
    k0<ApiResponse<ParkRecordPage<ParkRecordInfo>>> getParkOrdersForFeedback(@Query("pageNo") int pageNo,
                                           @Query("pageSize") int pageSize,
                                           @Query("requestType") int requestType);

    /**
     * The unfinished-order count comes back as PackageInfo, not as a plain number.
     */
    @GET("charge/v2/api/parkOrders/msp/countUnfinished")
    k0<ApiResponse<PackageInfo>> getUnfinishedParkOrderCount();

    /**
     * parkId is a primitive long here, unlike the Long used elsewhere, so it is always present in
     * the query.
     */
    @GET("charge/v2/api/parkOrders/msp/payRecords")
    k0<ApiResponse<ListData<PayRecord>>> getParkPayRecords(@Query("uniqueId") String uniqueId,
                                          @Query("parkId") long parkId,
                                          @Query("plateNo") String plateNo);

    @POST("charge/v2/api/parkOrders/msp/detail")
    k0<ApiResponse<ParkRecordInfo>> getParkOrderDetail(@Body g0 body);

    @GET("charge/v2/api/parkOrders/msp/arrearsRecords")
    k0<ApiResponse<ListData<ArrearsRecord>>> getArrearsRecords(@Query("uniqueId") String uniqueId,
                                              @Query("parkId") long parkId,
                                              @Query("plateNo") String plateNo);

    /**
     * Parking payment, bag orders and recharge orders all return BagResponseBase. A change to that
     * class touches every order-creation call.
     */
    @POST("charge/v2/api/payCharges")
    k0<ApiResponse<BagResponseBase>> payCharges(@Body g0 body);

    @POST("charge/v2/api/payCharges/batch")
    k0<ApiResponse<BagResponseBase>> payChargesBatch(@Body g0 body);

    /**
     * billNo is placed into the path. The result type BagOrderResult is shared with
     * getBagOrderState and getRechargeOrderState.
     */
    @GET("charge/v2/api/payCharges/sync/{billNo}")
    k0<ApiResponse<BagOrderResult>> syncPayCharge(@Path("billNo") String billNo);

    @GET("pay/v2/api/payModel")
    k0<ApiResponse<CustomerServicePhone>> getPayModel();

    @GET("dealer/v2/api/parkPayTypesFetch")
    k0<ApiResponse<PayTypeInfo>> getParkPayTypes(@Query("parkId") Long parkId);

    /**
     * openId and etcType are boxed or object types, and a null one is omitted from the query.
     */
    @GET("pay/v2/api/platesEtcStatusInfo")
    k0<ApiResponse<ListData<PlateSwitchInfo>>> getPlatesEtcStatus(@Query("openId") String openId,
                                                 @Query("etcType") Integer etcType);

    @GET("pay/v2/api/wxCarServiceMiniProgramReqParams")
    k0<ApiResponse<WithholdSignResult>> getWxCarServiceParams(@Query("openId") String openId,
                                                    @Query("plateNo") String plateNo);

    @GET("dealer/v2/api/citys")
    k0<ApiResponse<ListData<City>>> getCitys();

    /**
     * Both ids are primitive long, so both are always in the query. A caller cannot leave driverId
     * out.
     */
    @GET("dealer/v2/api/parks")
    k0<ApiResponse<ParkInfo>> getParkInfo(@Query("parkId") long parkId, @Query("driverId") long driverId);

    @POST("dealer/v2/api/collectParks")
    k0<ApiResponse<BaseBean>> collectPark(@Body g0 body);

    /**
     * The "dealer/v2/api/collectParks" path is a GET here and a POST in collectPark. Removal uses
     * the same path with the parkId appended.
     */
    @GET("dealer/v2/api/collectParks")
    k0<ApiResponse<ListData<CollectedParking>>> getCollectedParks(@Query("pageNo") int pageNo,
                                                 @Query("pageSize") int pageSize);

    /**
     * parkId is a primitive long in the path, so a value is always present.
     */
    @DELETE("dealer/v2/api/collectParks/{parkId}")
    k0<ApiResponse<BaseBean>> removeCollectedPark(@Path("parkId") long parkId);

    @GET("dealer/v2/api/collectParksCount")
    k0<ApiResponse<CustomerServicePhone>> getCollectedParksCount();

    @POST("dealer/v2/api/leftParkSpaceNum")
    k0<ApiResponse<ListData<ParkInfo>>> getLeftParkSpaceNum(@Body g0 body);

    @POST("charge/v2/api/evaluations")
    k0<ApiResponse<BaseBean>> submitEvaluation(@Body g0 body);

    /**
     * parkId and isNewEnergy are boxed, so either is dropped from the query when null.
     */
    @GET("special/v2/api/bagPackages")
    k0<ApiResponse<ListData<TimeRangeConfig>>> getBagPackages(@Query("parkId") Long parkId,
                                             @Query("isNewEnergy") Integer isNewEnergy);
    @GET("special/v2/api/renewBagPackages/{bagId}")
    k0<ApiResponse<ListData<TimeRangeConfig>>> getRenewBagPackages(@Path("bagId") Long bagId);
    @POST("special/v2/api/bagPayOrder")
    k0<ApiResponse<BagResponseBase>> createBagPayOrder(@Body g0 body);

    @POST("special/v2/api/renewBagPayOrder")
    k0<ApiResponse<BagResponseBase>> createRenewBagPayOrder(@Body g0 body);

    /**
     * The order number is sent as a query parameter here, whereas syncPayCharge puts its billNo in
     * the path.
     */
    @GET("special/v2/api/bagOrderState")
    k0<ApiResponse<BagOrderResult>> getBagOrderState(@Query("orderNo") String orderNo);

    @GET("special/v2/api/bagRecords")
    k0<ApiResponse<ListData<BagInfo>>> getBagRecords(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("special/v2/api/bagRecords/{bagId}")
    k0<ApiResponse<BagBillResult>> getBagRecord(@Path("bagId") Long bagId);

    @GET("special/v2/api/previewBagCancel/{bagId}")
    k0<ApiResponse<BagCancelPreview>> previewBagCancel(@Path("bagId") Long bagId);

    @POST("special/v2/api/bagCancel")
    k0<ApiResponse<BaseBean>> cancelBag(@Body g0 body);

    @GET("special/v2/api/bagChoosePlates/{parkId}")
    k0<ApiResponse<ListData<PlateBagInfo>>> getBagChoosePlates(@Path("parkId") Long parkId);

    @GET("special/v2/api/relativeBagParks/{parkId}")
    k0<ApiResponse<ListData<ParkInfo>>> getRelativeBagParks(@Path("parkId") Long parkId);

    @GET("driver/v2/api/rechargePackages")
    k0<ApiResponse<PackageListInfo>> getRechargePackages();

    @GET("driver/v2/api/rechargeOrderState")
    k0<ApiResponse<BagOrderResult>> getRechargeOrderState(@Query("orderNo") String orderNo);

    @POST("driver/v2/api/rechargeOrder")
    k0<ApiResponse<BagResponseBase>> createRechargeOrder(@Body g0 body);

    @POST("auth/v2/api/getChallengeCode")
    k0<ApiResponse<ChallengeCodeInfo>> getChallengeCode(@Body g0 body);

    @POST("auth/v2/api/checkAccount")
    k0<ApiResponse<CodeCountdownTimer>> checkAccount(@Body g0 body);

    /**
     * The verify-code, third-party auth, password and first-auth phone binding calls all return
     * LoginResult.
     */
    @POST("auth/v2/api/driver/loginByVerifyCode")
    k0<ApiResponse<LoginResult>> loginByVerifyCode(@Body g0 body);

    @POST("auth/v2/api/driver/loginByAuth")
    k0<ApiResponse<LoginResult>> loginByAuth(@Body g0 body);

    @POST("driver/v2/api/bindPhoneWhenFirstAuth")
    k0<ApiResponse<LoginResult>> bindPhoneOnFirstAuth(@Body g0 body);

    /**
     * The token refresh is a POST with a request body and returns RefreshTokenInfo, not
     * LoginResult like the login calls.
     */
    @POST("auth/v2/api/refreshToken")
    k0<ApiResponse<RefreshTokenInfo>> refreshToken(@Body g0 body);

    @POST("auth/v2/api/driver/login")
    k0<ApiResponse<LoginResult>> loginWithPassword(@Body g0 body);

    @GET("auth/v2/api/driver/loginInfo")
    k0<ApiResponse<LoginResult>> getLoginInfo();

    @PUT("driver/v2/api/password")
    k0<ApiResponse<BaseBean>> changePassword(@Body g0 body);

    @PUT("driver/v2/api/resetPassword")
    k0<ApiResponse<BaseBean>> resetPassword(@Body g0 body);

    @PUT("driver/v2/api/phone")
    k0<ApiResponse<BaseBean>> updatePhone(@Body g0 body);

    @PUT("driver/v2/api/nickName")
    k0<ApiResponse<BaseBean>> updateNickName(@Body g0 body);

    @GET("driver/v2/api/feedbackRecords/{recordId}")
    k0<ApiResponse<FeedbackRecord>> getFeedbackRecord(@Path("recordId") long recordId);

    @GET("driver/v2/api/feedbackRecords/bag/{recordId}")
    k0<ApiResponse<QuestionFeedbackInfo>> getBagFeedbackRecord(@Path("recordId") long recordId);

    @GET("driver/v2/api/feedbackRecords/other/{recordId}")
    k0<ApiResponse<FeedbackStateInfo>> getOtherFeedbackRecord(@Path("recordId") long recordId);

    @GET("driver/v2/api/feedbackRecords")
    k0<ApiResponse<ListData<FeedbackRecord>>> getFeedbackRecords(@Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize);

    @POST("driver/v2/api/feedback")
    k0<ApiResponse<BaseBean>> submitFeedback(@Body g0 body);

    @POST("driver/v2/api/feedbackBagIssue")
    k0<ApiResponse<BaseBean>> submitBagIssueFeedback(@Body g0 body);

    @GET("driver/v2/api/cfUrl")
    k0<ApiResponse<CustomerServicePhone>> getCfUrl(@Query("type") int type);

    @GET("driver/v2/api/cfNews")
    k0<ApiResponse<ListData<CfNewsInfo>>> getCfNews();

    /**
     * newsId is a String path value, so it is URL-encoded into the segment as given.
     */
    @GET("driver/v2/api/cfNews/{newsId}")
    k0<ApiResponse<CustomerServicePhone>> getCfNewsById(@Path("newsId") String newsId);

    @GET("driver/v2/api/balanceInfo")
    k0<ApiResponse<BalanceInfo>> getBalanceInfo();

    @POST("driver/v2/api/changeBalanceDeductionState")
    k0<ApiResponse<BalanceDeductionResult>> changeBalanceDeductionState(@Body g0 body);

    /**
     * Paging and requestType are boxed Integers, so any that are null are left out of the query.
     * The int-paged endpoints always send their values.
     */
    @GET("coupon/v2/api/userCoupons")
    k0<ApiResponse<ListData<Coupon>>> getUserCoupons(@Query("pageNo") Integer pageNo,
                                    @Query("pageSize") Integer pageSize,
                                    @Query("requestType") Integer requestType);

    @GET("coupon/v2/api/couponsCount")
    k0<ApiResponse<CustomerServicePhone>> getCouponsCount();

    @GET("charge/v2/api/parkOrders/msp/usableCoupons")
    k0<ApiResponse<ListData<Coupon>>> getUsableCoupons(@Query("uniqueId") String uniqueId,
                                      @Query("parkId") long parkId);

    @POST("coupon/v2/api/scanQRCode")
    k0<ApiResponse<BaseBean>> scanQrCode(@Body g0 body);

    @POST("charge/v2/api/canbeEvaluate")
    k0<ApiResponse<CustomerServicePhone>> checkCanEvaluate(@Body g0 body);

    @GET("charge/v2/api/parkOrderAppeals/msp")
    k0<ApiResponse<ComplainInfo>> getParkOrderAppeal(@Query("uniqueId") String uniqueId,
                                           @Query("parkId") long parkId);

    @GET("charge/v2/api/parkOrderAppeals/msp/forFeedBack")
    k0<ApiResponse<ComplainFeedbackInfo>> getAppealForFeedback(@Query("appealId") long appealId);

    @POST("charge/v2/api/parkOrderAppeals/msp")
    k0<ApiResponse<BaseBean>> submitParkOrderAppeal(@Body g0 body);

    @GET("invoice/v2/api/invoiceValidTime")
    k0<ApiResponse<CustomerServicePhone>> getInvoiceValidTime(@Query("parkId") Long parkId);

    @GET("invoice/v2/api/invoiceableParkingBills")
    k0<ApiResponse<ListData<InvoiceableParkingBill>>> getInvoiceableParkingBills(@Query("pageNo") int pageNo,
                                                                @Query("pageSize") int pageSize);

    @GET("invoice/v2/api/invoiceableBagBills")
    k0<ApiResponse<ListData<InvoiceableBagBill>>> getInvoiceableBagBills(@Query("pageNo") int pageNo,
                                                        @Query("pageSize") int pageSize);

    @POST("invoice/v2/api/getInvoiceUrl")
    k0<ApiResponse<CustomerServicePhone>> getInvoiceUrl(@Body g0 body);

    @GET("invoice/v2/api/invoiceRecords")
    k0<ApiResponse<ListData<InvoiceInfo>>> getInvoiceRecords(@Query("pageNo") int pageNo,
                                            @Query("pageSize") int pageSize);

    @GET("invoice/v2/api/invoiceDetail")
    k0<ApiResponse<InvoiceInfo>> getInvoiceDetail(@Query("groupId") String groupId,
                                        @Query("invoiceId") String invoiceId);

    @POST("driver/v2/api/withdrawal")
    k0<ApiResponse<BaseBean>> submitWithdrawal(@Body g0 body);

    @GET("driver/v2/api/withdrawableAmountInfo")
    k0<ApiResponse<WithdrawableInfo>> getWithdrawableAmountInfo();

    @POST("driver/v2/api/previewWithdrawal")
    k0<ApiResponse<CustomerServicePhone>> previewWithdrawal(@Body g0 body);

    @GET("dealer/v2/api/shareApp")
    k0<ApiResponse<CustomerServicePhone>> getShareApp();

    @GET("message/v2/api/unreadMessageCount")
    k0<ApiResponse<CustomerServicePhone>> getUnreadMessageCount();

    @GET("message/v2/api/appMessages")
    k0<ApiResponse<ListData<MessageBean>>> getAppMessages(@Query("pageNo") int pageNo,
                                         @Query("pageSize") int pageSize);

    /**
     * The message id goes in the path. Marking a message read instead uses a POST body.
     */
    @DELETE("message/v2/api/appMessages/{msgId}")
    k0<ApiResponse<BaseBean>> deleteAppMessage(@Path("msgId") long msgId);

    @POST("message/v2/api/readMessage")
    k0<ApiResponse<BaseBean>> markMessageRead(@Body g0 body);

    /**
     * Like getUserCoupons, this takes boxed paging values that are omitted from the query when
     * null.
     */
    @GET("driver/v2/api/balanceBargains")
    k0<ApiResponse<ListData<BalanceBargain>>> getBalanceBargains(@Query("pageNo") Integer pageNo,
                                                @Query("pageSize") Integer pageSize);

    @PUT("driver/v2/api/defaultPlate")
    k0<ApiResponse<BaseBean>> setDefaultPlate(@Body g0 body);

    /**
     * This DELETE carries no parameters; the account comes from the request context rather than
     * from this call.
     */
    @DELETE("driver/v2/api/account")
    k0<ApiResponse<BaseBean>> deleteAccount();

    @GET("driver/v2/api/accountDeleteCheckResult")
    k0<ApiResponse<CheckItemExtraBean>> getAccountDeleteCheckResult();

    @GET("driver/v2/api/accountDeleteCheckList")
    k0<ApiResponse<CheckItemExtraBean>> getAccountDeleteCheckList();

    @GET("basic/v2/api/privacyPolicyVersion")
    k0<ApiResponse<PrivacyInfo>> getPrivacyPolicyVersion();

    @GET("publicity/v2/api/messages")
    k0<ApiResponse<ListData<MessageBean>>> getPublicityMessages(@Query("pageNo") int pageNo,
                                               @Query("pageSize") int pageSize);

    /**
     * The AdItem type is written fully qualified because two classes named AdItem exist, one in
     * the bean package and one in bean.w0. Importing both by simple name would not compile, and
     * this endpoint returns the bean one.
     */
    @GET("publicity/v2/api/advertisings")
    k0<ApiResponse<ListData<com.hikvision.park.common.api.bean.AdItem>>> getAdvertisings(@Query("cityName") String cityName);

    /**
     * This endpoint returns the bean.w0 AdItem, not the type returned by getAdvertisings, although
     * both share the name. It takes a request body, while getAdvertisings filters only by cityName
     * in the query.
     */
    @POST("publicity/v2/api/adverts")
    k0<ApiResponse<ListData<com.hikvision.park.common.api.bean.w0.AdItem>>> queryAdverts(@Body g0 body);
}
