/*
 * Switches the screen to its post-OTP state: OTP entry is locked and its button shows as verified,
 * PAN entry is enabled and focused with its button reset to the verify style, and the resend link
 * and OTP message are hidden.
 */
package com.lib.sps

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat

fun applyOtpVerified(kycActivity: KycActivity) {
    kycActivity.etOtp.isEnabled = false
    kycActivity.etPanNo.isEnabled = true
    kycActivity.otpVerifyText.background =
        ContextCompat.getDrawable(kycActivity, R.drawable.edittext_verified_drawable)
    kycActivity.otpVerifyText.setText(R.string.verified)
    kycActivity.otpVerifyText.setTextColor(
        ColorStateList.valueOf(
            ContextCompat.getColor(
                kycActivity,
                R.color.white
            )
        )
    )
    // Restores the PAN button to its unverified look, with white text on the verify background.
    kycActivity.panVerifyText.background =
        ContextCompat.getDrawable(kycActivity, R.drawable.edittext_verify_drawable)
    kycActivity.panVerifyText.setText(R.string.verify)
    kycActivity.panVerifyText.setTextColor(
        ColorStateList.valueOf(
            ContextCompat.getColor(
                kycActivity,
                R.color.white
            )
        )
    )
    kycActivity.etPanNo.requestFocus()
    kycActivity.tvResendOtp.visibility = View.GONE
    kycActivity.tvOtpSendMessage.visibility = View.GONE
    // Undoes the disabling and 0.5 alpha set in applyMasterData.
    kycActivity.confirmationPanSpinner.isEnabled = true
    kycActivity.confirmationPanSpinner.alpha = 1f
}
