package com.lib.sps.model

/*
 * The replies of the eKYC API, read by Gson: the property names are the JSON keys. Every reply also
 * carries status and message, which tell why its data block is missing.
 */

/** One entry of a master-data list: the key sent back, the text shown, and "YES" on the default one. */
class KycOption(val key: String? = null, val value: String? = null, val defaultSelection: String? = null) {
    override fun toString() = value ?: ""
}

class EKycMasterDataResult(val status: String? = null, val message: String? = null, val ekycMasterData: EkycMasterData? = null)

class EkycMasterData(
    val ekycOtpMsg: String? = null,
    val ekycToken: String? = null,
    val mobileNo: String? = null,
    val validationData: ValidationData? = null,
    val kycAuthentication: List<KycOption>? = null,
    val kycDevices: List<KycOption>? = null,
    val kycConsent: List<KycOption>? = null,
    val kycConfirmPan: List<KycOption>? = null,
    val kycConfirmPanApplied: List<KycOption>? = null
)

class ValidationData(val eKycChargesMsg: EKycChargesMsg? = null, val panAckNoLengthMax: String? = null)

class EKycChargesMsg(val panMsg: String? = null)

class DoKycResponse(val status: String? = null, val message: String? = null, val eKycResponse: EKycResponse? = null)

class EKycResponse(
    val status: String? = null,
    val eKycMessage: String? = null,
    val FORM60PdfGenResponse: Form60PdfGenResponse? = null
)

class Form60PdfGenResponse(
    val kycCharges: String? = null,
    val verificationType: String? = null,
    val pdfUrl: String? = null,
    val eSignUrl: String? = null,
    val eSignSuccessUrl: String? = null,
    val eSignFailedUrl: String? = null,
    val content: ArrayList<String>? = null
)

class EsignWalletDataResponse(val status: String? = null, val message: String? = null, val eKycWalletData: EKycWalletData? = null)

class EKycWalletData(
    val verificationType: String? = null,
    val kycStatus: String? = null,
    val kycCharges: KycCharges? = null,
    val form60EsignStatus: String? = null,
    val form60EsignUrl: String? = null,
    val eSignSuccessUrl: String? = null,
    val eSignFailedUrl: String? = null,
    val form60EsignSuccessMsg: String? = null
)

class KycCharges(val form60: KycChargeAmount? = null, val pan: KycChargeAmount? = null)

class KycChargeAmount(val kycChargesAmount: String? = null)

class ResendOtpData(val status: String? = null, val message: String? = null, val eKycOtpData: EKycOtpData? = null)

class EKycOtpData(val eKycToken: String? = null, val eKycOtpMsg: String? = null)

/** The reply of a step that only succeeds or fails: OTP and PAN verification. */
class StatusResponse(val status: String? = null, val message: String? = null)
