/*
 * Declares the driver app's HTTP endpoints as a Retrofit service interface, so the interface holds
 * no state and no logic of its own. Each method pairs an HTTP verb with a relative path, which
 * resolves against whatever base URL the Retrofit instance was built with. Every call returns an
 * RxJava Single wrapping ApiResponse, and the Single is cold: no request goes out until it is
 * subscribed, and each new subscription sends the request again. Query and path values are built
 * from the arguments, while POST and PUT bodies arrive as ready-made OkHttp RequestBody objects.
 */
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
import com.hikvision.park.common.api.bean.PayOrderResult;
import com.hikvision.park.common.api.bean.PayTypeInfo;
import com.hikvision.park.common.api.bean.PlateBagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.PlateSwitchInfo;
import com.hikvision.park.common.api.bean.RegisterCheckResult;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.api.bean.WithdrawableInfo;
import com.hikvision.park.common.api.bean.WithholdSignResult;
import com.hikvision.park.common.api.bean.response.CheckItemExtraBean;
import com.hikvision.park.common.api.bean.w0.CodeCountdownTimer;
import com.hikvision.park.common.api.bean.feedback.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.response.CustomerServicePhone;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.api.bean.parking.ParkingFeeInfo;
import com.hikvision.park.common.api.bean.privacy.PrivacyInfo;
import com.hikvision.park.common.api.bean.feedback.QuestionFeedbackInfo;
import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;
import com.hikvision.park.common.api.bean.w0.PlateListInfo;
import com.hikvision.park.common.api.bean.w0.BalanceInfo;
import com.hikvision.park.common.api.bean.w0.CfNewsInfo;
import com.hikvision.park.common.api.bean.w0.ChallengeCodeInfo;
import com.hikvision.park.common.api.bean.response.SbAdvert;
import com.hikvision.park.common.api.bean.response.AdInfo;
import com.hikvision.park.common.api.bean.response.WithdrawPreview;

import io.reactivex.Single;

import okhttp3.RequestBody;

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
     * Takes no arguments, so nothing identifying the session is added by this method; the response
     * is parsed into the plain BaseBean wrapper.
     */
    @GET("auth/v2/api/driver/logout")
    Single<ApiResponse<BaseBean>> logout();

    /**
     * The RequestBody is passed to OkHttp unchanged, with no converter step, so the caller must
     * encode the payload and set its media type itself.
     */
    @POST("driver/v2/api/isPhoneRegistered")
    Single<ApiResponse<RegisterCheckResult>> checkPhoneRegistered(@Body RequestBody body);

    @POST("driver/v2/api/sendVerifyCode")
    Single<ApiResponse<BaseBean>> sendVerifyCode(@Body RequestBody body);

    @POST("driver/v2/api/submitVerifyCode")
    Single<ApiResponse<BaseBean>> submitVerifyCode(@Body RequestBody body);

    @POST("driver/v2/api/register")
    Single<ApiResponse<BaseBean>> register(@Body RequestBody body);

    @POST("driver/v2/api/authAccount")
    Single<ApiResponse<BaseBean>> authorizeAccount(@Body RequestBody body);

    /**
     * noticeType is a primitive int and is always sent, while parkId is a boxed Long that Retrofit
     * leaves out of the query string when it is null.
     */
    @GET("basic/v2/api/viewNotice")
    Single<ApiResponse<CustomerServicePhone>> getNotice(@Query("noticeType") int noticeType,
                                          @Query("parkId") Long parkId);

    @GET("driver/v2/api/authBindInfos")
    Single<ApiResponse<ListData<AuthBindInfo>>> getAuthBindInfos();

    /**
     * This DELETE carries its arguments in the query string, not in a body, and either one is
     * omitted when passed as null.
     */
    @DELETE("driver/v2/api/authAccount")
    Single<ApiResponse<BaseBean>> deleteAuthAccount(@Query("authType") Integer authType,
                                      @Query("authId") String authId);

    /**
     * The coordinates are Strings and are sent as given (URL-encoded by Retrofit), so their
     * precision and format are set entirely by the caller.
     */
    @GET("dealer/v2/api/nearbyParks")
    Single<ApiResponse<ListData<ParkInfo>>> getNearbyParks(@Query("destLng") String destLng,
                                      @Query("destLat") String destLat);

    /**
     * This is the same coordinate query as getNearbyParks plus supportBag, which is a primitive
     * and therefore always present in the request.
     */
    @GET("dealer/v2/api/nearbyParksPro")
    Single<ApiResponse<ListData<ParkInfo>>> getNearbyParksPro(@Query("destLng") String destLng,
                                         @Query("destLat") String destLat,
                                         @Query("supportBag") int supportBag);

    @GET("driver/v2/api/customerServiceInfo")
    Single<ApiResponse<CustomerServicePhone>> getCustomerServiceInfo();

    @GET("driver/v2/api/plates")
    Single<ApiResponse<PlateListInfo>> getPlates();

    /**
     * A count comes back in the CustomerServicePhone type, which many count, URL and text
     * endpoints in this interface share.
     */
    @GET("driver/v2/api/plateCount")
    Single<ApiResponse<CustomerServicePhone>> getPlateCount();

    /**
     * This shares the path "driver/v2/api/plates" with getPlates and deletePlate; only the HTTP
     * verb tells the three apart.
     */
    @POST("driver/v2/api/plates")
    Single<ApiResponse<PlateInfo>> addPlate(@Body RequestBody body);

    /**
     * The plate to delete goes in the query string, so a null plateId drops the parameter instead
     * of failing on the client.
     */
    @DELETE("driver/v2/api/plates")
    Single<ApiResponse<BaseBean>> deletePlate(@Query("plateId") Long plateId);

    /**
     * Unlike a query value, a null plateId here makes Retrofit throw IllegalArgumentException
     * while it builds the request, before anything is sent.
     */
    @GET("driver/v2/api/plates/{plateId}")
    Single<ApiResponse<BasicPlateInfo>> getPlateInfo(@Path("plateId") Long plateId);

    /**
     * Paging is by pageNo and pageSize, both primitives, so all three query values are sent on
     * every call.
     */
    @GET("charge/v2/api/parkOrders/msp")
    Single<ApiResponse<ListData<ParkRecordInfo>>> getParkOrders(@Query("pageNo") int pageNo,
                                           @Query("pageSize") int pageSize,
                                           @Query("requestType") int requestType);


    /**
     * This takes the same three query values as getParkOrders, but the result is wrapped in
     * ParkRecordPage rather than ListData.
     */
    @GET("charge/v2/api/parkOrders/msp/forFeedBack")
    Single<ApiResponse<ParkRecordPage<ParkRecordInfo>>> getParkOrdersForFeedback(@Query("pageNo") int pageNo,
                                           @Query("pageSize") int pageSize,
                                           @Query("requestType") int requestType);

    /**
     * The driver's unfinished parking bills: their count and whether all of them are arrears.
     */
    @GET("charge/v2/api/parkOrders/msp/countUnfinished")
    Single<ApiResponse<ParkingFeeInfo>> getUnfinishedParkOrderCount();

    /**
     * This takes the same uniqueId, parkId and plateNo triple as getArrearsRecords, so one parking
     * record's keys can drive both calls.
     */
    @GET("charge/v2/api/parkOrders/msp/payRecords")
    Single<ApiResponse<ListData<PayRecord>>> getParkPayRecords(@Query("uniqueId") String uniqueId,
                                          @Query("parkId") long parkId,
                                          @Query("plateNo") String plateNo);

    /**
     * This read sends its keys in a POST body rather than in the query string.
     */
    @POST("charge/v2/api/parkOrders/msp/detail")
    Single<ApiResponse<ParkRecordInfo>> getParkOrderDetail(@Body RequestBody body);

    @GET("charge/v2/api/parkOrders/msp/arrearsRecords")
    Single<ApiResponse<ListData<ArrearsRecord>>> getArrearsRecords(@Query("uniqueId") String uniqueId,
                                              @Query("parkId") long parkId,
                                              @Query("plateNo") String plateNo);

    @POST("charge/v2/api/payCharges")
    Single<ApiResponse<BagResponseBase>> payCharges(@Body RequestBody body);

    /**
     * The batch variant returns the same BagResponseBase as payCharges; only the path and the body
     * the caller builds differ.
     */
    @POST("charge/v2/api/payCharges/batch")
    Single<ApiResponse<BagResponseBase>> payChargesBatch(@Body RequestBody body);

    /**
     * billNo is inserted as a path segment and URL-encoded by Retrofit; because the Single is
     * cold, re-checking the state means subscribing again.
     */
    @GET("charge/v2/api/payCharges/sync/{billNo}")
    Single<ApiResponse<BagOrderResult>> syncPayCharge(@Path("billNo") String billNo);

    @GET("pay/v2/api/payModel")
    Single<ApiResponse<CustomerServicePhone>> getPayModel();

    /**
     * parkId is boxed, so a null value removes it from the query string.
     */
    @GET("dealer/v2/api/parkPayTypesFetch")
    Single<ApiResponse<PayTypeInfo>> getParkPayTypes(@Query("parkId") Long parkId);

    /**
     * openId and etcType are both boxed and are each dropped from the query string when null.
     */
    @GET("pay/v2/api/platesEtcStatusInfo")
    Single<ApiResponse<ListData<PlateSwitchInfo>>> getPlatesEtcStatus(@Query("openId") String openId,
                                                 @Query("etcType") Integer etcType);

    @GET("pay/v2/api/wxCarServiceMiniProgramReqParams")
    Single<ApiResponse<WithholdSignResult>> getWxCarServiceParams(@Query("openId") String openId,
                                                    @Query("plateNo") String plateNo);

    @GET("dealer/v2/api/citys")
    Single<ApiResponse<ListData<City>>> getCitys();

    /**
     * Both ids are primitive longs, so a driverId must always be supplied, even when no driver is
     * logged in.
     */
    @GET("dealer/v2/api/parks")
    Single<ApiResponse<ParkInfo>> getParkInfo(@Query("parkId") long parkId, @Query("driverId") long driverId);

    /**
     * Adding, listing, and removing a collected park (POST, GET, DELETE below) all share one path;
     * removal moves the id into the path.
     */
    @POST("dealer/v2/api/collectParks")
    Single<ApiResponse<BaseBean>> collectPark(@Body RequestBody body);

    @GET("dealer/v2/api/collectParks")
    Single<ApiResponse<ListData<CollectedParking>>> getCollectedParks(@Query("pageNo") int pageNo,
                                                 @Query("pageSize") int pageSize);

    @DELETE("dealer/v2/api/collectParks/{parkId}")
    Single<ApiResponse<BaseBean>> removeCollectedPark(@Path("parkId") long parkId);

    @GET("dealer/v2/api/collectParksCount")
    Single<ApiResponse<CustomerServicePhone>> getCollectedParksCount();

    /**
     * This is a POST whose body the caller builds; it returns ParkInfo entries like the
     * nearby-park queries do.
     */
    @POST("dealer/v2/api/leftParkSpaceNum")
    Single<ApiResponse<ListData<ParkInfo>>> getLeftParkSpaceNum(@Body RequestBody body);

    @POST("charge/v2/api/evaluations")
    Single<ApiResponse<BaseBean>> submitEvaluation(@Body RequestBody body);

    /**
     * isNewEnergy is a boxed Integer, so passing null leaves the filter out of the request.
     */
    @GET("special/v2/api/bagPackages")
    Single<ApiResponse<ListData<TimeRangeConfig>>> getBagPackages(@Query("parkId") Long parkId,
                                             @Query("isNewEnergy") Integer isNewEnergy);
    /**
     * bagId goes in the path here, so a null value fails while the request is being built.
     */
    @GET("special/v2/api/renewBagPackages/{bagId}")
    Single<ApiResponse<ListData<TimeRangeConfig>>> getRenewBagPackages(@Path("bagId") Long bagId);
    /**
     * Creating a bag order returns BagResponseBase; its state is then read back by order number
     * through getBagOrderState.
     */
    @POST("special/v2/api/bagPayOrder")
    Single<ApiResponse<BagResponseBase>> createBagPayOrder(@Body RequestBody body);

    @POST("special/v2/api/renewBagPayOrder")
    Single<ApiResponse<BagResponseBase>> createRenewBagPayOrder(@Body RequestBody body);

    /**
     * Each subscription sends a new GET, so polling an order's state means resubscribing to a
     * fresh Single.
     */
    @GET("special/v2/api/bagOrderState")
    Single<ApiResponse<BagOrderResult>> getBagOrderState(@Query("orderNo") String orderNo);

    @GET("special/v2/api/bagRecords")
    Single<ApiResponse<ListData<BagInfo>>> getBagRecords(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("special/v2/api/bagRecords/{bagId}")
    Single<ApiResponse<BagBillResult>> getBagRecord(@Path("bagId") Long bagId);

    /**
     * The preview is a GET keyed by path, while the matching cancelBag sends its data in a POST
     * body.
     */
    @GET("special/v2/api/previewBagCancel/{bagId}")
    Single<ApiResponse<BagCancelPreview>> previewBagCancel(@Path("bagId") Long bagId);

    @POST("special/v2/api/bagCancel")
    Single<ApiResponse<BaseBean>> cancelBag(@Body RequestBody body);

    @GET("special/v2/api/bagPlates/{bagId}")
    Single<ApiResponse<ListData<PlateInfo>>> getBagPlates(@Path("bagId") Long bagId);

    /**
     * Both adding and deleting bag plates use POST with a body, not PUT or DELETE.
     */
    @POST("special/v2/api/addBagPlates")
    Single<ApiResponse<BaseBean>> addBagPlates(@Body RequestBody body);

    @POST("special/v2/api/deleteBagPlate")
    Single<ApiResponse<BaseBean>> deleteBagPlate(@Body RequestBody body);

    /**
     * The parkId in the path must be non-null, or Retrofit throws before any request is made.
     */
    @GET("special/v2/api/bagChoosePlates/{parkId}")
    Single<ApiResponse<ListData<PlateBagInfo>>> getBagChoosePlates(@Path("parkId") Long parkId);

    @GET("special/v2/api/relativeBagParks/{parkId}")
    Single<ApiResponse<ListData<ParkInfo>>> getRelativeBagParks(@Path("parkId") Long parkId);

    /**
     * The recharge flow reuses the bag types: creation returns BagResponseBase and the state query
     * returns BagOrderResult.
     */
    @GET("driver/v2/api/rechargePackages")
    Single<ApiResponse<PackageListInfo>> getRechargePackages();

    @GET("driver/v2/api/rechargeOrderState")
    Single<ApiResponse<BagOrderResult>> getRechargeOrderState(@Query("orderNo") String orderNo);

    @POST("driver/v2/api/rechargeOrder")
    Single<ApiResponse<BagResponseBase>> createRechargeOrder(@Body RequestBody body);

    @POST("auth/v2/api/getChallengeCode")
    Single<ApiResponse<ChallengeCodeInfo>> getChallengeCode(@Body RequestBody body);

    /**
     * A successful account check is parsed into CodeCountdownTimer rather than a plain BaseBean.
     */
    @POST("auth/v2/api/checkAccount")
    Single<ApiResponse<CodeCountdownTimer>> checkAccount(@Body RequestBody body);

    /**
     * The verify-code, third-party auth, first-auth phone binding and password logins all parse
     * their result into LoginResult.
     */
    @POST("auth/v2/api/driver/loginByVerifyCode")
    Single<ApiResponse<LoginResult>> loginByVerifyCode(@Body RequestBody body);

    @POST("auth/v2/api/driver/loginByAuth")
    Single<ApiResponse<LoginResult>> loginByAuth(@Body RequestBody body);

    @POST("driver/v2/api/bindPhoneWhenFirstAuth")
    Single<ApiResponse<LoginResult>> bindPhoneOnFirstAuth(@Body RequestBody body);

    /**
     * Unlike the login calls, this returns RefreshTokenInfo from the shared cloud API package.
     */
    @POST("auth/v2/api/refreshToken")
    Single<ApiResponse<RefreshTokenInfo>> refreshToken(@Body RequestBody body);

    @POST("auth/v2/api/driver/login")
    Single<ApiResponse<LoginResult>> loginWithPassword(@Body RequestBody body);

    @GET("auth/v2/api/driver/loginInfo")
    Single<ApiResponse<LoginResult>> getLoginInfo();

    /**
     * Password, reset, phone and nickname updates below all use PUT with a caller-built body.
     */
    @PUT("driver/v2/api/password")
    Single<ApiResponse<BaseBean>> changePassword(@Body RequestBody body);

    @PUT("driver/v2/api/resetPassword")
    Single<ApiResponse<BaseBean>> resetPassword(@Body RequestBody body);

    @PUT("driver/v2/api/phone")
    Single<ApiResponse<BaseBean>> updatePhone(@Body RequestBody body);

    @PUT("driver/v2/api/nickName")
    Single<ApiResponse<BaseBean>> updateNickName(@Body RequestBody body);

    /**
     * The same numeric recordId is read through three paths, and each path parses into its own
     * type: FeedbackRecord, QuestionFeedbackInfo or FeedbackStateInfo.
     */
    @GET("driver/v2/api/feedbackRecords/{recordId}")
    Single<ApiResponse<FeedbackRecord>> getFeedbackRecord(@Path("recordId") long recordId);

    @GET("driver/v2/api/feedbackRecords/bag/{recordId}")
    Single<ApiResponse<QuestionFeedbackInfo>> getBagFeedbackRecord(@Path("recordId") long recordId);

    @GET("driver/v2/api/feedbackRecords/other/{recordId}")
    Single<ApiResponse<FeedbackStateInfo>> getOtherFeedbackRecord(@Path("recordId") long recordId);

    @GET("driver/v2/api/feedbackRecords")
    Single<ApiResponse<ListData<FeedbackRecord>>> getFeedbackRecords(@Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize);

    @POST("driver/v2/api/feedback")
    Single<ApiResponse<BaseBean>> submitFeedback(@Body RequestBody body);

    @POST("driver/v2/api/feedbackBagIssue")
    Single<ApiResponse<BaseBean>> submitBagIssueFeedback(@Body RequestBody body);

    /**
     * type is a primitive int and is always sent.
     */
    @GET("driver/v2/api/cfUrl")
    Single<ApiResponse<CustomerServicePhone>> getCfUrl(@Query("type") int type);

    @GET("driver/v2/api/cfNews")
    Single<ApiResponse<ListData<CfNewsInfo>>> getCfNews();

    /**
     * newsId is a String path segment that Retrofit URL-encodes; null is rejected while the
     * request is being built.
     */
    @GET("driver/v2/api/cfNews/{newsId}")
    Single<ApiResponse<CustomerServicePhone>> getCfNewsById(@Path("newsId") String newsId);

    @GET("driver/v2/api/balanceInfo")
    Single<ApiResponse<BalanceInfo>> getBalanceInfo();

    /**
     * The result is a BalanceDeductionResult rather than BaseBean, so the caller receives data
     * back from the switch.
     */
    @POST("driver/v2/api/changeBalanceDeductionState")
    Single<ApiResponse<BalanceDeductionResult>> changeBalanceDeductionState(@Body RequestBody body);

    /**
     * The paging values here are boxed Integers, so null values are omitted, unlike the paged
     * endpoints that take primitive ints.
     */
    @GET("coupon/v2/api/userCoupons")
    Single<ApiResponse<ListData<Coupon>>> getUserCoupons(@Query("pageNo") Integer pageNo,
                                    @Query("pageSize") Integer pageSize,
                                    @Query("requestType") Integer requestType);

    @GET("coupon/v2/api/couponsCount")
    Single<ApiResponse<CustomerServicePhone>> getCouponsCount();

    /**
     * Keyed by the same uniqueId and parkId as the other parking-order queries, but with no
     * plateNo.
     */
    @GET("charge/v2/api/parkOrders/msp/usableCoupons")
    Single<ApiResponse<ListData<Coupon>>> getUsableCoupons(@Query("uniqueId") String uniqueId,
                                      @Query("parkId") long parkId);

    @POST("coupon/v2/api/scanQRCode")
    Single<ApiResponse<BaseBean>> scanQrCode(@Body RequestBody body);

    /**
     * Parsed into BagOrderResult even though the request is about evaluation.
     */
    @POST("charge/v2/api/canbeEvaluate")
    Single<ApiResponse<BagOrderResult>> checkCanEvaluate(@Body RequestBody body);

    /**
     * Fetch by uniqueId and parkId in the query, the feedback view by appealId, and submission by
     * POST body.
     */
    @GET("charge/v2/api/parkOrderAppeals/msp")
    Single<ApiResponse<ComplainInfo>> getParkOrderAppeal(@Query("uniqueId") String uniqueId,
                                           @Query("parkId") long parkId);

    @GET("charge/v2/api/parkOrderAppeals/msp/forFeedBack")
    Single<ApiResponse<ComplainFeedbackInfo>> getAppealForFeedback(@Query("appealId") long appealId);

    @POST("charge/v2/api/parkOrderAppeals/msp")
    Single<ApiResponse<BaseBean>> submitParkOrderAppeal(@Body RequestBody body);

    /**
     * parkId is boxed and is left out of the query string when null.
     */
    @GET("invoice/v2/api/invoiceValidTime")
    Single<ApiResponse<CustomerServicePhone>> getInvoiceValidTime(@Query("parkId") Long parkId);

    /**
     * Parking and bag invoiceable bills use separate paths and separate item types, each paged
     * with primitive ints.
     */
    @GET("invoice/v2/api/invoiceableParkingBills")
    Single<ApiResponse<ListData<InvoiceableParkingBill>>> getInvoiceableParkingBills(@Query("pageNo") int pageNo,
                                                                @Query("pageSize") int pageSize);

    @GET("invoice/v2/api/invoiceableBagBills")
    Single<ApiResponse<ListData<InvoiceableBagBill>>> getInvoiceableBagBills(@Query("pageNo") int pageNo,
                                                        @Query("pageSize") int pageSize);

    /**
     * The invoice URL is requested by POST with a body and comes back in the shared
     * CustomerServicePhone type.
     */
    @POST("invoice/v2/api/getInvoiceUrl")
    Single<ApiResponse<CustomerServicePhone>> getInvoiceUrl(@Body RequestBody body);

    @GET("invoice/v2/api/invoiceRecords")
    Single<ApiResponse<ListData<InvoiceInfo>>> getInvoiceRecords(@Query("pageNo") int pageNo,
                                            @Query("pageSize") int pageSize);

    /**
     * groupId and invoiceId are Strings, and either is omitted from the query string when null.
     */
    @GET("invoice/v2/api/invoiceDetail")
    Single<ApiResponse<InvoiceInfo>> getInvoiceDetail(@Query("groupId") String groupId,
                                        @Query("invoiceId") String invoiceId);

    @POST("invoice/v2/api/resendInvoice")
    Single<ApiResponse<BaseBean>> resendInvoice(@Body RequestBody body);

    @POST("driver/v2/api/withdrawal")
    Single<ApiResponse<BaseBean>> submitWithdrawal(@Body RequestBody body);

    /**
     * The withdrawable info, previewWithdrawal, and submitWithdrawal are three separate requests;
     * the shown code does not enforce any order among them.
     */
    @GET("driver/v2/api/withdrawableAmountInfo")
    Single<ApiResponse<WithdrawableInfo>> getWithdrawableAmountInfo();

    @POST("driver/v2/api/previewWithdrawal")
    Single<ApiResponse<WithdrawPreview>> previewWithdrawal(@Body RequestBody body);

    @GET("dealer/v2/api/shareApp")
    Single<ApiResponse<CustomerServicePhone>> getShareApp();

    @GET("message/v2/api/unreadMessageCount")
    Single<ApiResponse<CustomerServicePhone>> getUnreadMessageCount();

    /**
     * App messages and the publicity messages further down both parse into MessageBean but come
     * from different paths.
     */
    @GET("message/v2/api/appMessages")
    Single<ApiResponse<ListData<MessageBean>>> getAppMessages(@Query("pageNo") int pageNo,
                                         @Query("pageSize") int pageSize);

    /**
     * msgId is a primitive long path value, so it is always present.
     */
    @DELETE("message/v2/api/appMessages/{msgId}")
    Single<ApiResponse<BaseBean>> deleteAppMessage(@Path("msgId") long msgId);

    @POST("message/v2/api/readMessage")
    Single<ApiResponse<BaseBean>> markMessageRead(@Body RequestBody body);

    /**
     * Boxed paging values, as with getUserCoupons, so nulls are dropped from the query string.
     */
    @GET("driver/v2/api/balanceBargains")
    Single<ApiResponse<ListData<BalanceBargain>>> getBalanceBargains(@Query("pageNo") Integer pageNo,
                                                @Query("pageSize") Integer pageSize);

    @PUT("driver/v2/api/defaultPlate")
    Single<ApiResponse<BaseBean>> setDefaultPlate(@Body RequestBody body);

    /**
     * A DELETE with neither body nor parameters.
     */
    @DELETE("driver/v2/api/account")
    Single<ApiResponse<BaseBean>> deleteAccount();

    /**
     * The delete-check result and delete-check list share CheckItemExtraBean, even though they
     * come from different paths.
     */
    @GET("driver/v2/api/accountDeleteCheckResult")
    Single<ApiResponse<CheckItemExtraBean>> getAccountDeleteCheckResult();

    @GET("driver/v2/api/accountDeleteCheckList")
    Single<ApiResponse<CheckItemExtraBean>> getAccountDeleteCheckList();

    @GET("basic/v2/api/privacyPolicyVersion")
    Single<ApiResponse<PrivacyInfo>> getPrivacyPolicyVersion();

    @GET("publicity/v2/api/messages")
    Single<ApiResponse<ListData<MessageBean>>> getPublicityMessages(@Query("pageNo") int pageNo,
                                               @Query("pageSize") int pageSize);

    /**
     * The item type is written fully qualified because AdItem is not among the imports.
     */
    @GET("publicity/v2/api/advertisings")
    Single<ApiResponse<ListData<com.hikvision.park.common.api.bean.AdItem>>> getAdvertisings(@Query("cityName") String cityName);

    /**
     * This endpoint returns the ad space's AdInfo, not the AdItem returned by getAdvertisings. It
     * takes a request body, while getAdvertisings filters only by cityName in the query.
     */
    @POST("publicity/v2/api/adverts")
    Single<ApiResponse<ListData<AdInfo>>> queryAdverts(@Body RequestBody body);

    /*
     * ParkApi wraps the calls below, but no endpoint of theirs is known; each is named as ParkApi
     * calls it and its path follows that name.
     */
    @POST("charge/v2/api/payOrder")
    Single<ApiResponse<PayOrderResult>> createPayOrder(@Body RequestBody body);

    @GET("driver/v2/api/addService")
    Single<ApiResponse<CustomerServicePhone>> getAddService();

    /**
     * Paged with boxed Integers, so null page values leave those parameters out.
     */
    @GET("special/v2/api/bagBills")
    Single<ApiResponse<ListData<BagBillResult>>> getBagBills(@Query("pageNo") Integer pageNo,
                                        @Query("pageSize") Integer pageSize);

    @GET("coupon/v2/api/lastIssuedCount")
    Single<ApiResponse<CustomerServicePhone>> getLastIssuedCount();

    @GET("publicity/v2/api/sbAdverts")
    Single<ApiResponse<ListData<SbAdvert>>> getSBAdverts();

    @GET("charge/v2/api/todayBill")
    Single<ApiResponse<CustomerServicePhone>> getTodayBill();

    /**
     * Takes no arguments and returns only the BaseBean wrapper; repeating it requires a new
     * subscription each time.
     */
    @GET("driver/v2/api/heartbeat")
    Single<ApiResponse<BaseBean>> heartbeat();

    /**
     * This path differs from the DELETE on "driver/v2/api/plates" and sends its data in a POST
     * body.
     */
    @POST("driver/v2/api/removePlate")
    Single<ApiResponse<BaseBean>> removePlate(@Body RequestBody body);

    @POST("driver/v2/api/unbindPlate")
    Single<ApiResponse<BaseBean>> unbindPlate(@Body RequestBody body);

    /**
     * A separate POST path from submitEvaluation, with a body the caller builds.
     */
    @POST("charge/v2/api/parkComment")
    Single<ApiResponse<BaseBean>> submitParkComment(@Body RequestBody body);
}
