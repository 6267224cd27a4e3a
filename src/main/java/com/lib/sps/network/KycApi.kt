/*
 * Declares the eKYC endpoints as Retrofit form posts and builds one shared client for them. Each
 * method returns a Call whose JSON reply Gson maps onto the model classes. Every endpoint sends
 * the token field. The relative paths resolve beneath BASE_URL, and the client is built on first
 * access of api and reused after that.
 */
package com.lib.sps.network

import android.os.Handler
import android.os.Looper
import com.lib.sps.model.DoKycResponse
import com.lib.sps.model.EKycMasterDataResult
import com.lib.sps.model.EsignWalletDataResponse
import com.lib.sps.model.ResendOtpData
import com.lib.sps.model.StatusResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The eKYC API of the PPI wallet: form posts keyed by the eKYC token the wallet issued. */
interface KycApi {
    @FormUrlEncoded
    @POST("wallet")
    fun getEsignWalletData(@Field("token") token: String?): Call<EsignWalletDataResponse>

    @FormUrlEncoded
    @POST("master")
    fun getMasterData(@Field("token") token: String?, @Field("mobile") mobile: String?): Call<EKycMasterDataResult>

    @FormUrlEncoded
    @POST("otp/verify")
    fun verifyOtp(@Field("token") token: String?, @Field("otp") otp: String): Call<StatusResponse>

    @FormUrlEncoded
    @POST("otp/resend")
    fun resendOtp(@Field("token") token: String?): Call<ResendOtpData>

    @FormUrlEncoded
    @POST("pan/verify")
    fun verifyPan(@Field("token") token: String?, @Field("pan") pan: String): Call<StatusResponse>

    /**
     * Posts the whole KYC request, including pid_data from the capture, as one form. Its reply can
     * carry a Form 60 PDF and eSign URLs in FORM60PdfGenResponse.
     */
    @FormUrlEncoded
    @POST("kyc")
    fun doKyc(
        @Field("token") token: String?,
        @Field("mobile") mobile: String,
        @Field("aadhaar") aadhaar: String,
        @Field("pan_type") panType: String?,
        @Field("pan") pan: String,
        @Field("pan_applied") panApplied: String?,
        @Field("pan_ack_no") panAckNo: String,
        @Field("device") device: String?,
        @Field("consent_language") consentLanguage: String?,
        @Field("authentication") authentication: String?,
        @Field("pid_data") pidData: String
    ): Call<DoKycResponse>

    companion object {
        // The trailing slash is required: Retrofit rejects a base URL without it, and with it a
        // path such as otp/verify resolves beneath ekyc/ instead of replacing that last segment.
        const val BASE_URL = "https://api.ppiwallet.example/ppi/v1/ekyc/"

        // Built once on first access and shared by every caller. Kotlin's lazy is synchronized by
        // default, so two threads reaching it together still get the same instance.
        val api: KycApi by lazy {
            Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach the screen on the main thread.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(KycApi::class.java)
        }
    }
}
