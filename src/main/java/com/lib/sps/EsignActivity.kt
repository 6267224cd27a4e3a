/*
 * Shows an eSign page in a WebView and checks each page that finishes loading. The first URL that
 * starts with the success or failure prefix from the extras ends the screen with RESULT_OK and a
 * status, and the caller's verificationType and kycCharges are copied into the result. Leaving the
 * screen any other way reports RESULT_CANCELED.
 */
package com.lib.sps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

/**
 * The eSign page of the FORM-60 (extra ESIGN_URL) in a WebView. When the page reaches
 * ESIGN_SUCCESS_URL or ESIGN_FAILED_URL the screen finishes with status SUCCESS or FAILED, the
 * message, verificationType and kycCharges.
 */
class EsignActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sps_activity_esign)
        val success = intent.getStringExtra("ESIGN_SUCCESS_URL") ?: ""
        val failed = intent.getStringExtra("ESIGN_FAILED_URL") ?: ""
        val webView = ActivityCompat.requireViewById<WebView>(this, R.id.web_esign)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                when {
                    // A missing prefix becomes empty text, and every URL starts with empty text.
                    // The isNotEmpty checks stop a missing extra from matching the first page
                    // loaded. Success is tested before failure.
                    success.isNotEmpty() && url.startsWith(success) -> done("SUCCESS", "FORM-60 eSigned successfully")
                    failed.isNotEmpty() && url.startsWith(failed) -> done("FAILED", "FORM-60 eSign failed")
                }
            }
        }
        // Set before loading, so backing out before either URL is reached returns RESULT_CANCELED
        // with no data.
        setResult(Activity.RESULT_CANCELED)
        webView.loadUrl(intent.getStringExtra("ESIGN_URL") ?: "")
    }

    private fun done(status: String, message: String) {
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra("status", status)
                .putExtra("message", message)
                .putExtra("verificationType", intent.getStringExtra("verificationType"))
                .putExtra("kycCharges", intent.getStringExtra("kycCharges"))
        )
        finish()
    }
}
