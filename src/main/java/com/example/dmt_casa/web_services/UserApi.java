/*
 * Declares the account-opening endpoints as Retrofit form posts relative to RetrofitClient's base
 * URL; RetrofitClient builds the one implementation through retrofit.create. Each method only
 * builds a Call, and nothing is sent until the caller executes or enqueues it. RetrofitClient's
 * converter returns every body as the server's text, so the declared Object result reaches the
 * caller as a String of JSON. Every call sends the encdata. validateAadhaar and initiateKyc send
 * an api_token where the others send an api_key, and every call except the first two also sends
 * the device's latitude and longitude.
 */
package com.example.dmt_casa.web_services;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account-opening API. Every call is a form post carrying the encdata that the money-transfer
 * module handed over, answered with {"response_code", "message", "data"}; response_code "200" is
 * success.
 */
public interface UserApi {

    /**
     * Sends only the encdata and api_key, with no location or customer fields.
     */
    @FormUrlEncoded
    @POST("encdata/validate")
    Call<Object> validateEncData(@Field("encdata") String encData, @Field("api_key") String apiKey);

    /**
     * Sends the same two fields as validateEncData; only the path differs.
     */
    @FormUrlEncoded
    @POST("master/data")
    Call<Object> getMasterData(@Field("encdata") String encData, @Field("api_key") String apiKey);

    /**
     * Retrofit form-encodes each field value, so the caller passes the raw Aadhaar number and
     * coordinates as text without escaping them.
     */
    @FormUrlEncoded
    @POST("aadhaar/validate")
    Call<Object> validateAadhaar(@Field("encdata") String encData, @Field("api_token") String apiToken,
                                 @Field("aadhaar_number") String aadhaarNumber, @Field("latitude") String latitude,
                                 @Field("longitude") String longitude);

    /**
     * pid_data carries the biometric PID block as text, alongside the request id and eKYC flag.
     * The same three fields are sent again by submitAccountDetail.
     */
    @FormUrlEncoded
    @POST("kyc/initiate")
    Call<Object> initiateKyc(@Field("encdata") String encData, @Field("api_token") String apiToken,
                             @Field("aadhaar_number") String aadhaarNumber, @Field("unique_request_id") String requestId,
                             @Field("ekyc_flag") String ekycFlag, @Field("pid_data") String pidData,
                             @Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * Takes the same key and location fields as generateOtpCasa; only the pincode field differs.
     */
    @FormUrlEncoded
    @POST("pincode/validate")
    Call<Object> validatePinCodeCasa(@Field("encdata") String encData, @Field("api_key") String apiKey,
                                     @Field("pincode") String pinCode, @Field("latitude") String latitude,
                                     @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("otp/generate")
    Call<Object> generateOtpCasa(@Field("encdata") String encData, @Field("api_key") String apiKey,
                                 @Field("customer_name") String customerName, @Field("latitude") String latitude,
                                 @Field("longitude") String longitude);

    /**
     * Sends the whole application in one form post. The server sees named fields, so the order of
     * the Java parameters doesn't matter to it. Retrofit leaves out any field whose value is null,
     * so optional parts such as the nominee, guardian or PAN details can be passed as null; empty
     * text would instead be sent as an empty field.
     */
    @FormUrlEncoded
    @POST("account/submit")
    Call<Object> submitAccountDetail(@Field("encdata") String encData, @Field("api_key") String apiKey,
                                     @Field("aadhaar_number") String aadhaarNumber, @Field("otp") String otp,
                                     @Field("reference_id") String referenceId, @Field("unique_request_id") String requestId,
                                     @Field("ekyc_flag") String ekycFlag, @Field("pid_data") String pidData,
                                     @Field("title") String title, @Field("first_name") String firstName,
                                     @Field("middle_name") String middleName, @Field("last_name") String lastName,
                                     @Field("father_name") String fatherName, @Field("mother_name") String motherName,
                                     @Field("dob") String dob, @Field("gender") String gender,
                                     @Field("marital_status") String maritalStatus, @Field("occupation") String occupation,
                                     @Field("religion") String religion, @Field("education") String education,
                                     @Field("annual_income") String annualIncome, @Field("form60_opted") String form60Opted,
                                     @Field("pan_number") String panNumber, @Field("pan_name") String panName,
                                     @Field("pan_dob") String panDob, @Field("pan_image") String panImage,
                                     @Field("pan_applied") String panApplied, @Field("pan_ack_no") String panAckNo,
                                     @Field("pan_applied_date") String panAppliedDate,
                                     @Field("agriculture_income") String agricultureIncome,
                                     @Field("non_agriculture_income") String nonAgricultureIncome,
                                     @Field("comm_address1") String commAddress1, @Field("comm_address2") String commAddress2,
                                     @Field("comm_address3") String commAddress3, @Field("comm_pincode") String commPinCode,
                                     @Field("comm_district") String commDistrict, @Field("comm_state") String commState,
                                     @Field("perm_address1") String permAddress1, @Field("perm_address2") String permAddress2,
                                     @Field("perm_address3") String permAddress3, @Field("perm_pincode") String permPinCode,
                                     @Field("perm_district") String permDistrict, @Field("perm_state") String permState,
                                     @Field("nominee_opted") String nomineeOpted, @Field("nominee_name") String nomineeName,
                                     @Field("nominee_dob") String nomineeDob, @Field("nominee_relation") String nomineeRelation,
                                     @Field("nominee_address1") String nomineeAddress1,
                                     @Field("nominee_address2") String nomineeAddress2,
                                     @Field("nominee_minor") String nomineeMinor, @Field("guardian_name") String guardianName,
                                     @Field("guardian_dob") String guardianDob, @Field("guardian_relation") String guardianRelation,
                                     @Field("guardian_address1") String guardianAddress1,
                                     @Field("guardian_address2") String guardianAddress2,
                                     @Field("account_type") String accountType, @Field("fatca_declaration") String fatcaDeclaration,
                                     @Field("birth_country") String birthCountry, @Field("customer_name") String customerName,
                                     @Field("identification_type") String identificationType,
                                     @Field("address_type") String addressType, @Field("fatca_address") String fatcaAddress,
                                     @Field("latitude") String latitude, @Field("longitude") String longitude);
}
