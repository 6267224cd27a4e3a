/*
 * Fills KycActivity's eKYC screen: adapters are refreshed from the activity's own lists, while the
 * OTP message, token, mobile number and validation rules come from result. PAN and Aadhaar fields
 * and four spinners are then locked, with the spinners dimmed to half opacity, and
 * applyOtpVerified later unlocks PAN and the confirmation spinner.
 */
package com.lib.sps

import android.text.InputFilter
import android.view.View

import com.lib.sps.model.EKycMasterDataResult

fun applyMasterData(kycActivity: KycActivity, result: EKycMasterDataResult) {
    kycActivity.authenticationAdapter.updateData(kycActivity.kycAuthenticationList)
    kycActivity.devicesAdapter.updateData(kycActivity.kycDeviceList)
    kycActivity.languageAdapter.updateData(kycActivity.kycConsent)
    kycActivity.confirmationAdapter.updateData(kycActivity.kycConfirmPanList)
    kycActivity.confirmationPanAppliedAdapter.updateData(kycActivity.kycConfirmPanAppliedList)
    kycActivity.tvOtpSendMessage.text = result.ekycMasterData?.ekycOtpMsg
    kycActivity.eKycToken = result.ekycMasterData?.ekycToken
    // A null ekycMasterData gives the text "null", which is too short to pass the check below.
    kycActivity.strMobileNumber = result.ekycMasterData?.mobileNo.toString()
    // Throws if validation data is absent, so result must carry it.
    kycActivity.validationData = result.ekycMasterData?.validationData!!
    if (kycActivity.strMobileNumber.length > 9) {
        kycActivity.etMobileNo.setText(kycActivity.strMobileNumber)
    }

    kycActivity.etPanNo.isEnabled = false
    kycActivity.etAadhaarNo.isEnabled = false
    kycActivity.spnDevices.isEnabled = false
    kycActivity.spnDevices.alpha = 0.5f
    kycActivity.spnConsentLanguage.isEnabled = false
    kycActivity.spnConsentLanguage.alpha = 0.5f
    kycActivity.spnAuthentication.isEnabled = false
    kycActivity.spnAuthentication.alpha = 0.5f
    kycActivity.confirmationPanSpinner.isEnabled = false
    kycActivity.confirmationPanSpinner.alpha = 0.5f

    // Throws if panMsg is missing; an empty message leaves tvCharges as it was.
    if (result.ekycMasterData?.validationData?.eKycChargesMsg?.panMsg!!.isNotEmpty()) {
        kycActivity.tvCharges.visibility = View.VISIBLE
        kycActivity.tvCharges.text = result.ekycMasterData?.validationData?.eKycChargesMsg?.panMsg
    }

    // Caps input at panAckNoLengthMax characters, so a value of 15 allows at most 15.
    kycActivity.etPanAcknowledgementNumber.filters =
        arrayOf<InputFilter>(InputFilter.LengthFilter(result.ekycMasterData?.validationData?.panAckNoLengthMax?.toInt()!!))


    // Picks the first entry marked "YES", falling back to the first entry when none is.
    val defaultSelectionIndex = kycActivity.kycConfirmPanAppliedList.indexOfFirst { it.defaultSelection == "YES" }
    val selectedIndex = if (defaultSelectionIndex != -1) defaultSelectionIndex else 0
    kycActivity.confirmationPanAppliedSpinner.setSelection(selectedIndex)
}
