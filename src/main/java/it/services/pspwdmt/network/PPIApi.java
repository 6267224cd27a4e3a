/*
 * Declares the form-encoded POST endpoints of the wallet API, one method per path: the session,
 * remitter lookup, KYC, deposit, the bank and beneficiary lists, beneficiary verify, add and
 * delete, and transfers. Each method only builds a Retrofit Call of a JsonObject. Nothing is sent
 * until the caller enqueues or executes it, and the caller reads the reply's fields. Several paths
 * come in pairs: a first call, then an otp or transfer call that repeats its fields and adds otp
 * and stateresp.
 */
package it.services.pspwdmt.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The PPI wallet API. Every call is a form post answered with {"response_code", "message", "data"};
 * response_code "1" is success. The partner credentials and the session token of DmtHostActivity go
 * with each call about a remitter.
 */
public interface PPIApi {

    /**
     * Sends just the three partner credentials. DmtHostActivity reads data.token from the reply
     * and keeps it for the other calls.
     */
    @FormUrlEncoded
    @POST("session/token")
    Call<JsonObject> getToken(@Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                              @Field("merchant_code") String merchantCode);

    /**
     * Posts the remitter's mobile with the session fields, plus imei and is_debit exactly as the
     * caller gives them.
     */
    @FormUrlEncoded
    @POST("remitter/query")
    Call<JsonObject> queryMobile(@Field("mobile") String mobile, @Field("token") String token,
                                 @Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                                 @Field("merchant_code") String merchantCode, @Field("imei") String imei,
                                 @Field("is_debit") String isDebit);

    /**
     * Carries no token or partner fields, only the five KYC fields listed, so it does not depend
     * on DmtHostActivity's session.
     */
    @FormUrlEncoded
    @POST("remitter/kyc")
    Call<JsonObject> sendKycData(@Field("mobile") String mobile, @Field("status") String status,
                                 @Field("verification_type") String verificationType, @Field("message") String message,
                                 @Field("source") String source);

    /**
     * amount travels as text and the form post sends the string as given, so any format check has
     * to happen before the call.
     */
    @FormUrlEncoded
    @POST("remitter/deposit")
    Call<JsonObject> depositMoney(@Field("mobile") String mobile, @Field("token") String token,
                                  @Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                                  @Field("merchant_code") String merchantCode, @Field("imei") String imei,
                                  @Field("amount") String amount);

    /**
     * Needs no mobile: the bank list is asked for with the session fields alone.
     */
    @FormUrlEncoded
    @POST("bank/list")
    Call<JsonObject> getBankListPayWorld(@Field("token") String token, @Field("partner_id") String partnerId,
                                         @Field("partner_api_key") String partnerApiKey,
                                         @Field("merchant_code") String merchantCode);

    /**
     * Asks by the remitter's mobile together with the session fields.
     */
    @FormUrlEncoded
    @POST("beneficiary/list")
    Call<JsonObject> getBeneListPayWorld(@Field("mobile") String mobile, @Field("token") String token,
                                         @Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                                         @Field("merchant_code") String merchantCode);

    /**
     * Unlike addBeneficiaryPayWorld, this call sends alt_mobile and no account_type.
     */
    @FormUrlEncoded
    @POST("beneficiary/verify")
    Call<JsonObject> verifyBeneficiaryPayWorld(@Field("mobile") String mobile, @Field("token") String token,
                                               @Field("partner_id") String partnerId,
                                               @Field("partner_api_key") String partnerApiKey,
                                               @Field("merchant_code") String merchantCode,
                                               @Field("bene_name") String beneName, @Field("alt_mobile") String altMobile,
                                               @Field("account_no") String accountNo, @Field("ifsc") String ifsc);

    /**
     * The first step of adding. The same beneficiary fields go again to beneficiary/add/otp,
     * together with stateresp, otp and is_verified.
     */
    @FormUrlEncoded
    @POST("beneficiary/add")
    Call<JsonObject> addBeneficiaryPayWorld(@Field("mobile") String mobile, @Field("token") String token,
                                            @Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                                            @Field("merchant_code") String merchantCode, @Field("bene_name") String beneName,
                                            @Field("account_no") String accountNo, @Field("account_type") String accountType,
                                            @Field("ifsc") String ifsc);

    /**
     * Repeats every field of addBeneficiaryPayWorld, so the caller has to keep the name, account,
     * type and IFSC it sent until the OTP has been typed.
     */
    @FormUrlEncoded
    @POST("beneficiary/add/otp")
    Call<JsonObject> addBeneficiaryPayWorldOtp(@Field("mobile") String mobile, @Field("token") String token,
                                               @Field("partner_id") String partnerId,
                                               @Field("partner_api_key") String partnerApiKey,
                                               @Field("merchant_code") String merchantCode,
                                               @Field("bene_name") String beneName, @Field("account_no") String accountNo,
                                               @Field("account_type") String accountType, @Field("ifsc") String ifsc,
                                               @Field("stateresp") String stateResp, @Field("otp") String otp,
                                               @Field("is_verified") String isVerified);

    /**
     * Identifies the beneficiary by bene_id alone. deleteBeneOtp follows with the same id plus otp
     * and stateresp.
     */
    @FormUrlEncoded
    @POST("beneficiary/delete")
    Call<JsonObject> deleteBene(@Field("mobile") String mobile, @Field("token") String token,
                                @Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                                @Field("merchant_code") String merchantCode, @Field("bene_id") String beneId);

    /**
     * Its Java parameters take otp before stateResp, the reverse of doDmtTransaction, so callers
     * passing arguments by position must mind the order.
     */
    @FormUrlEncoded
    @POST("beneficiary/delete/otp")
    Call<JsonObject> deleteBeneOtp(@Field("mobile") String mobile, @Field("token") String token,
                                   @Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                                   @Field("merchant_code") String merchantCode, @Field("bene_id") String beneId,
                                   @Field("otp") String otp, @Field("stateresp") String stateResp);

    /**
     * doDmtTransaction repeats these same fields and adds stateresp and otp.
     */
    @FormUrlEncoded
    @POST("transaction/otp")
    Call<JsonObject> sendTransactionOtp(@Field("mobile") String mobile, @Field("token") String token,
                                        @Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                                        @Field("merchant_code") String merchantCode, @Field("imei") String imei,
                                        @Field("bene_id") String beneId, @Field("amount") String amount,
                                        @Field("mode") String mode);

    /**
     * Takes the same fields as sendTransactionOtp but uses the loadpay path. Its pair is
     * doDmtTransactionLoadAndPay.
     */
    @FormUrlEncoded
    @POST("transaction/loadpay/otp")
    Call<JsonObject> sendTransactionLoadAndPayOtp(@Field("mobile") String mobile, @Field("token") String token,
                                                  @Field("partner_id") String partnerId,
                                                  @Field("partner_api_key") String partnerApiKey,
                                                  @Field("merchant_code") String merchantCode, @Field("imei") String imei,
                                                  @Field("bene_id") String beneId, @Field("amount") String amount,
                                                  @Field("mode") String mode);

    @FormUrlEncoded
    @POST("transaction/transfer")
    Call<JsonObject> doDmtTransaction(@Field("mobile") String mobile, @Field("token") String token,
                                      @Field("partner_id") String partnerId, @Field("partner_api_key") String partnerApiKey,
                                      @Field("merchant_code") String merchantCode, @Field("imei") String imei,
                                      @Field("bene_id") String beneId, @Field("amount") String amount,
                                      @Field("mode") String mode, @Field("stateresp") String stateResp,
                                      @Field("otp") String otp);

    /**
     * Mirrors doDmtTransaction field for field; only the path differs.
     */
    @FormUrlEncoded
    @POST("transaction/loadpay")
    Call<JsonObject> doDmtTransactionLoadAndPay(@Field("mobile") String mobile, @Field("token") String token,
                                                @Field("partner_id") String partnerId,
                                                @Field("partner_api_key") String partnerApiKey,
                                                @Field("merchant_code") String merchantCode, @Field("imei") String imei,
                                                @Field("bene_id") String beneId, @Field("amount") String amount,
                                                @Field("mode") String mode, @Field("stateresp") String stateResp,
                                                @Field("otp") String otp);
}
