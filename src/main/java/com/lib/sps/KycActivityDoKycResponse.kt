/*
 * Routes the KYC call's result on KycActivity. It first stores charges and verification type, then
 * does one of three things. On failure it shows a message dialog, and it also shows one for PAN
 * holders. Otherwise, when the Form 60 block is present, it opens Form60Activity with the PDF and
 * eSign URLs, and the outcome returns through form60ActivityResultLauncher.
 */
package com.lib.sps

import android.content.Intent
import com.lib.sps.model.DoKycResponse

internal fun KycActivity.handleDoKycResponse(doKycResponse: DoKycResponse) {
    // Status match is case-insensitive, so "success" also counts; a null eKycResponse or status
    // goes to the failure branch.
    if (doKycResponse.eKycResponse?.status?.uppercase() == "SUCCESS") {
        // Both values come from the Form 60 block, so they become null whenever that block is
        // absent, even for PAN holders.
        kycCharges = doKycResponse.eKycResponse?.FORM60PdfGenResponse?.kycCharges
        verificationType = doKycResponse.eKycResponse?.FORM60PdfGenResponse?.verificationType
        // PAN holders only get the message dialog; without that block they pass "" as the type
        // and charges.
        if (havePanCard.key?.uppercase() == "PAN") {
            commonMethods.showMessageDialog(
                this, doKycResponse.eKycResponse?.eKycMessage,
                doKycResponse.eKycResponse?.status,
                doKycResponse.eKycResponse?.status!!,
                true,
                verificationType ?: "",
                kycCharges ?: ""
            )
        } else {
            // Without the Form 60 block a non-PAN success shows nothing and launches nothing.
            if (doKycResponse.eKycResponse?.FORM60PdfGenResponse != null) {
                val formIntent = Intent(this, Form60Activity::class.java)
                formIntent.putExtra("EkycToken", eKycToken)
                formIntent.putExtra("PDF_URL", doKycResponse.eKycResponse?.FORM60PdfGenResponse!!.pdfUrl)
                formIntent.putExtra("ESIGN_URL", doKycResponse.eKycResponse?.FORM60PdfGenResponse!!.eSignUrl)
                formIntent.putExtra("ESIGN_SUCCESS_URL", doKycResponse.eKycResponse?.FORM60PdfGenResponse!!.eSignSuccessUrl)
                formIntent.putExtra("ESIGN_FAILED_URL", doKycResponse.eKycResponse?.FORM60PdfGenResponse!!.eSignFailedUrl)
                formIntent.putStringArrayListExtra("content", doKycResponse.eKycResponse?.FORM60PdfGenResponse!!.content)
                formIntent.putExtra("verificationType", verificationType)
                formIntent.putExtra("kycCharges", kycCharges)
                form60ActivityResultLauncher.launch(formIntent)
            }
        }
    } else {
        // This branch assigns neither verificationType nor kycCharges, so it passes whatever the
        // activity already holds, e.g. values set by handleEsignWalletData, with false as the
        // success flag.
        commonMethods.showMessageDialog(
            this, doKycResponse.eKycResponse?.eKycMessage,
            doKycResponse.eKycResponse?.status,
            doKycResponse.eKycResponse?.status!!,
            false,
            verificationType!!,
            kycCharges!!
        )
    }
}
