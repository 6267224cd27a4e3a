/*
 * Picks the next KYC step on KycActivity from saved wallet data. It stores charges and
 * verification type first. A pending Form 60 eSign is resumed in EsignActivity and another Form 60
 * status is shown in a dialog. getMasterData() runs when KYC is not done or the type is not Form
 * 60.
 */
package com.lib.sps

import android.content.Intent
import com.lib.sps.model.EsignWalletDataResponse

internal fun KycActivity.handleEsignWalletData(response: EsignWalletDataResponse) {
    // Exact, case-sensitive match: "FORM-60" takes the form60 amount; any other type, null
    // included, takes the pan amount.
    if (response.eKycWalletData?.verificationType == "FORM-60") {
        kycCharges = response.eKycWalletData?.kycCharges?.form60?.kycChargesAmount
    } else {
        kycCharges = response.eKycWalletData?.kycCharges?.pan?.kycChargesAmount
    }
    verificationType = response.eKycWalletData?.verificationType

    // Compared case-insensitively, so "y" counts; a null status goes to getMasterData().
    if (response.eKycWalletData?.kycStatus?.uppercase() == "Y") {
        if (response.eKycWalletData?.verificationType == "FORM-60") {
            // Only "PENDING" in any case reopens eSign; e.g. "COMPLETED" goes to the dialog
            // instead.
            if (response.eKycWalletData?.form60EsignStatus?.uppercase() == "PENDING") {
                val eSignIntent = Intent(this, EsignActivity::class.java)
                eSignIntent.putExtra("EkycToken", EkycToken)
                eSignIntent.putExtra("ESIGN_URL", response.eKycWalletData?.form60EsignUrl)
                eSignIntent.putExtra("ESIGN_SUCCESS_URL", response.eKycWalletData?.eSignSuccessUrl)
                eSignIntent.putExtra("ESIGN_FAILED_URL", response.eKycWalletData?.eSignFailedUrl)
                eSignIntent.putExtra("verificationType", verificationType)
                eSignIntent.putExtra("kycCharges", kycCharges)
                eSignActivityResultLauncher.launch(eSignIntent)
            } else {
                // The eSign status fills both status arguments, with true as the success flag.
                commonMethods.showMessageDialog(
                    this,
                    response.eKycWalletData?.form60EsignSuccessMsg,
                    response.eKycWalletData?.form60EsignStatus!!,
                    response.eKycWalletData?.form60EsignStatus!!,
                    true,
                    verificationType!!, kycCharges!!
                )
            }
        } else {
            getMasterData()
        }
    } else {
        getMasterData()
    }
}
