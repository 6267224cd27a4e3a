package com.lib.sps

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

/**
 * The FORM-60 declaration of a customer without a PAN: its lines (extra content), the generated form
 * (PDF_URL) to view, and "Agree & eSign", which opens EsignActivity on the eSign URLs. The eSign's
 * result is passed back as this screen's.
 */
class Form60Activity : AppCompatActivity() {
    private val eSignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        setResult(it.resultCode, it.data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sps_activity_form60)
        ActivityCompat.requireViewById<TextView>(this, R.id.tv_form60_content).text =
            intent.getStringArrayListExtra("content")?.joinToString("\n") ?: ""
        ActivityCompat.requireViewById<Button>(this, R.id.btn_view_form).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("PDF_URL"))))
        }
        ActivityCompat.requireViewById<Button>(this, R.id.btn_esign).setOnClickListener {
            val eSign = Intent(this, EsignActivity::class.java)
            for (key in listOf("EkycToken", "ESIGN_URL", "ESIGN_SUCCESS_URL", "ESIGN_FAILED_URL", "verificationType", "kycCharges")) {
                eSign.putExtra(key, intent.getStringExtra(key))
            }
            eSignLauncher.launch(eSign)
        }
        setResult(Activity.RESULT_CANCELED)
    }
}
