/*
 * Stores the fresh token from a resend reply and clears any typed OTP before showing a success
 * dialog.
 */
package com.lib.sps

import com.lib.sps.model.ResendOtpData

fun showResendOtpSuccess(kycActivity: KycActivity, data: ResendOtpData) {
    kycActivity.eKycToken = data.eKycOtpData?.eKycToken
    kycActivity.etOtp.text.clear()
    // Throws if verificationType or kycCharges is unset.
    kycActivity.commonMethods.showMessageDialog(
        kycActivity,
        data.eKycOtpData?.eKycOtpMsg,
        "Success",
        "",
        false,
        kycActivity.verificationType!!,
        kycActivity.kycCharges!!
    )
}
