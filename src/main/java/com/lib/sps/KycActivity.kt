/*
 * Runs a wallet customer's eKYC on one screen, driven by a chain of Retrofit calls. Each call goes
 * through enqueue, which shows the progress dialog and passes on to the step's handler only a
 * reply that carries its data block. OTP and PAN verification set two flags. After replies and
 * selection changes, choosePanOrForm60 reads those flags to show the PAN or FORM-60 fields and to
 * unlock the Aadhaar and device choices. Proceed checks the inputs, asks the chosen RD service for
 * a biometric capture, and sends its PID block with the form to doKyc.
 */
package com.lib.sps

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lib.sps.model.KycOption
import com.lib.sps.model.ValidationData
import com.lib.sps.network.KycApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The PPI wallet eKYC of a customer, started with the extras EkycToken and MobileNo. It reads the
 * wallet's eKYC state (a pending FORM-60 eSign resumes there), then loads the master data, which
 * sends an OTP to the customer. After the OTP: PAN (verified) or FORM-60, Aadhaar number, device,
 * consent language and authentication, then the biometric capture of the RD service and the eKYC.
 * It finishes with RESULT_OK and the extras status, message and verificationType.
 */
class KycActivity : AppCompatActivity() {
    internal lateinit var etMobileNo: EditText
    internal lateinit var etOtp: EditText
    internal lateinit var etPanNo: EditText
    internal lateinit var etPanAcknowledgementNumber: EditText
    internal lateinit var etAadhaarNo: EditText
    internal lateinit var tvOtpSendMessage: TextView
    internal lateinit var tvCharges: TextView
    internal lateinit var tvResendOtp: TextView
    internal lateinit var otpVerifyText: TextView
    internal lateinit var panVerifyText: TextView
    internal lateinit var spnDevices: Spinner
    internal lateinit var spnConsentLanguage: Spinner
    internal lateinit var spnAuthentication: Spinner
    internal lateinit var confirmationPanSpinner: Spinner
    internal lateinit var confirmationPanAppliedSpinner: Spinner
    private lateinit var btnProceed: Button

    /**
     * Each adapter is attached to its spinner in onCreate. Spinner positions index into the
     * matching list below, and getOrNull keeps an invalid position from throwing.
     */
    internal lateinit var authenticationAdapter: KycOptionAdapter
    internal lateinit var devicesAdapter: KycOptionAdapter
    internal lateinit var languageAdapter: KycOptionAdapter
    internal lateinit var confirmationAdapter: KycOptionAdapter
    internal lateinit var confirmationPanAppliedAdapter: KycOptionAdapter

    /**
     * Replaced wholesale by fill on each master-data reply. The lists stay empty until then, which
     * choosePanOrForm60 treats as not ready.
     */
    internal val kycAuthenticationList = ArrayList<KycOption>()
    internal val kycDeviceList = ArrayList<KycOption>()
    internal val kycConsent = ArrayList<KycOption>()
    internal val kycConfirmPanList = ArrayList<KycOption>()
    internal val kycConfirmPanAppliedList = ArrayList<KycOption>()

    /** The token of the current step (the master data and a resent OTP replace it). */
    internal var eKycToken: String? = null

    /** The token this screen was started with. */
    internal var EkycToken: String? = null
    /**
     * Taken from the MobileNo extra, or empty when the extra is missing. It is shown in a disabled
     * field and sent with the master data and the eKYC.
     */
    internal var strMobileNumber: String = ""
    internal lateinit var validationData: ValidationData
    internal var kycCharges: String? = null
    internal var verificationType: String? = null
    /**
     * The selected PAN-or-FORM-60 option. It is a blank option until choosePanOrForm60 runs with
     * the list loaded, which is why proceed refreshes it before reading its key.
     */
    internal var havePanCard = KycOption()
    internal val commonMethods = CommonMethods()
    internal lateinit var progressDialog: AlertDialog
    /**
     * Set only by a successful reply and never cleared, so verifyOtp and verifyPan ignore later
     * taps.
     */
    private var otpVerified = false
    private var panVerified = false

    /**
     * Registered as fields, during construction, because AndroidX requires registration before the
     * activity is started. Both sign results go to onSigned.
     */
    internal val form60ActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onSigned(it) }
    internal val eSignActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onSigned(it) }
    private val captureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCaptured(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sps_activity_kyc)
        etMobileNo = ActivityCompat.requireViewById(this, R.id.et_mobile_no)
        etOtp = ActivityCompat.requireViewById(this, R.id.et_otp)
        etPanNo = ActivityCompat.requireViewById(this, R.id.et_pan_no)
        etPanAcknowledgementNumber = ActivityCompat.requireViewById(this, R.id.et_pan_acknowledgement_number)
        etAadhaarNo = ActivityCompat.requireViewById(this, R.id.et_aadhaar_no)
        tvOtpSendMessage = ActivityCompat.requireViewById(this, R.id.tv_otp_send_message)
        tvCharges = ActivityCompat.requireViewById(this, R.id.tv_charges)
        tvResendOtp = ActivityCompat.requireViewById(this, R.id.tv_resend_otp)
        otpVerifyText = ActivityCompat.requireViewById(this, R.id.otp_verify_text)
        panVerifyText = ActivityCompat.requireViewById(this, R.id.pan_verify_text)
        spnDevices = ActivityCompat.requireViewById(this, R.id.spn_devices)
        spnConsentLanguage = ActivityCompat.requireViewById(this, R.id.spn_consent_language)
        spnAuthentication = ActivityCompat.requireViewById(this, R.id.spn_authentication)
        confirmationPanSpinner = ActivityCompat.requireViewById(this, R.id.confirmation_pan_spinner)
        confirmationPanAppliedSpinner = ActivityCompat.requireViewById(this, R.id.confirmation_pan_applied_spinner)
        btnProceed = ActivityCompat.requireViewById(this, R.id.btn_proceed)

        authenticationAdapter = KycOptionAdapter(this).also { spnAuthentication.adapter = it }
        devicesAdapter = KycOptionAdapter(this).also { spnDevices.adapter = it }
        languageAdapter = KycOptionAdapter(this).also { spnConsentLanguage.adapter = it }
        confirmationAdapter = KycOptionAdapter(this).also { confirmationPanSpinner.adapter = it }
        confirmationPanAppliedAdapter = KycOptionAdapter(this).also { confirmationPanAppliedSpinner.adapter = it }
        // One progress dialog is reused by every call. It can't be cancelled, so the user can't
        // act while a call is out.
        progressDialog = AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false).create()

        EkycToken = intent.getStringExtra("EkycToken")
        eKycToken = EkycToken
        strMobileNumber = intent.getStringExtra("MobileNo") ?: ""
        etMobileNo.setText(strMobileNumber)
        etMobileNo.isEnabled = false

        otpVerifyText.setOnClickListener { verifyOtp() }
        tvResendOtp.setOnClickListener { resendOtp() }
        panVerifyText.setOnClickListener { verifyPan() }
        btnProceed.setOnClickListener { proceed() }
        // A change on either spinner reruns choosePanOrForm60, which reads both.
        confirmationPanSpinner.onItemSelectedListener = selected { choosePanOrForm60() }
        confirmationPanAppliedSpinner.onItemSelectedListener = selected { choosePanOrForm60() }

        // Counts as answered only when eKycWalletData is present. Otherwise its message is shown
        // and the flow stops here.
        enqueue(KycApi.api.getEsignWalletData(EkycToken), { it.eKycWalletData != null }, { it.message }) {
            handleEsignWalletData(it)
        }
    }

    /** Loads the lists and validation data of the form; the wallet sends the customer an OTP. */
    fun getMasterData() {
        // A reply counts only with ekycMasterData present, so the !! below cannot fail.
        enqueue(KycApi.api.getMasterData(eKycToken, strMobileNumber), { it.ekycMasterData != null }, { it.message }) {
            val data = it.ekycMasterData!!
            fill(kycAuthenticationList, data.kycAuthentication)
            fill(kycDeviceList, data.kycDevices)
            fill(kycConsent, data.kycConsent)
            fill(kycConfirmPanList, data.kycConfirmPan)
            fill(kycConfirmPanAppliedList, data.kycConfirmPanApplied)
            // The lists are refilled before applyMasterData and choosePanOrForm60, so both see
            // this reply's options.
            applyMasterData(this, it)
            choosePanOrForm60()
        }
    }

    private fun verifyOtp() {
        if (otpVerified) return
        val otp = etOtp.text.toString().trim()
        // Checks length only. "12345" is refused here without a call, while any six characters are
        // sent for the server to judge.
        if (otp.length != 6) {
            etOtp.error = "Enter the 6 digit OTP"
            return
        }
        // Success is a SUCCESS status in any case. Anything else shows the reply's message and
        // leaves the flag false, so the customer can retry.
        enqueue(KycApi.api.verifyOtp(eKycToken, otp), { it.status.equals("SUCCESS", true) }, { it.message }) {
            otpVerified = true
            applyOtpVerified(this)
            choosePanOrForm60()
        }
    }

    private fun resendOtp() {
        enqueue(KycApi.api.resendOtp(eKycToken), { it.eKycOtpData != null }, { it.message }) {
            showResendOtpSuccess(this, it)
        }
    }

    private fun verifyPan() {
        // The PAN can be verified only after the OTP, and only once. Taps at other times do
        // nothing and show no message.
        if (!otpVerified || panVerified) return
        val pan = etPanNo.text.toString().trim().uppercase()
        // The PAN is upper-cased first, so "abcde1234f" passes as ABCDE1234F: five letters, four
        // digits, one letter.
        if (!pan.matches(Regex("[A-Z]{5}[0-9]{4}[A-Z]"))) {
            etPanNo.error = "Enter a valid PAN"
            return
        }
        enqueue(KycApi.api.verifyPan(eKycToken, pan), { it.status.equals("SUCCESS", true) }, { it.message }) {
            panVerified = true
            etPanNo.isEnabled = false
            panVerifyText.background = ContextCompat.getDrawable(this, R.drawable.edittext_verified_drawable)
            panVerifyText.setText(R.string.verified)
            panVerifyText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)))
            choosePanOrForm60()
        }
    }

    /**
     * Shows the PAN field (a PAN holder) or the PAN-applied choice and acknowledgement number (FORM-60),
     * and opens the Aadhaar step once the OTP, and for a PAN holder the PAN, are verified.
     */
    private fun choosePanOrForm60() {
        // Before the master data arrives the list is empty and nothing changes, which also covers
        // selection callbacks that fire earlier.
        if (kycConfirmPanList.isEmpty()) return
        // A spinner with nothing selected reports position -1. Coercing it to 0 falls back to the
        // first option instead of an index error.
        havePanCard = kycConfirmPanList[confirmationPanSpinner.selectedItemPosition.coerceAtLeast(0)]
        val pan = havePanCard.key?.uppercase() == "PAN"
        // A -1 position gives null here, and a null key never equals YES below, so the
        // acknowledgement field stays hidden.
        val applied = kycConfirmPanAppliedList.getOrNull(confirmationPanAppliedSpinner.selectedItemPosition)?.key
        etPanNo.visibility = if (pan) View.VISIBLE else View.GONE
        panVerifyText.visibility = if (pan) View.VISIBLE else View.GONE
        confirmationPanAppliedSpinner.visibility = if (pan) View.GONE else View.VISIBLE
        etPanAcknowledgementNumber.visibility =
            if (!pan && applied.equals("YES", true)) View.VISIBLE else View.GONE
        // For example, OTP verified with FORM-60 chosen gives true without any PAN. OTP verified
        // with PAN chosen but not yet verified gives false.
        val open = otpVerified && (panVerified || !pan)
        etAadhaarNo.isEnabled = open
        for (spinner in listOf(spnDevices, spnConsentLanguage, spnAuthentication)) {
            spinner.isEnabled = open
            spinner.alpha = if (open) 1f else 0.5f
        }
    }

    private fun proceed() {
        // Refreshes havePanCard from the spinners, so the checks below use the current choice.
        choosePanOrForm60()
        val pan = havePanCard.key?.uppercase() == "PAN"
        // The checks run in order and stop at the first failure, so one problem is reported per
        // tap. The acknowledgement check applies only while that field is visible, which means
        // FORM-60 with PAN applied set to YES.
        when {
            !otpVerified -> message("Please verify the OTP sent to the customer.")
            pan && !panVerified -> message("Please verify the PAN.")
            etPanAcknowledgementNumber.visibility == View.VISIBLE
                    && etPanAcknowledgementNumber.text.toString().trim().isEmpty() ->
                etPanAcknowledgementNumber.error = "Required"
            // Needs exactly twelve digits. Only the ends are trimmed, so spaces inside the number
            // are rejected.
            !etAadhaarNo.text.toString().trim().matches(Regex("\\d{12}")) -> etAadhaarNo.error = "Enter the 12 digit Aadhaar number"
            else -> capture()
        }
    }

    /** Asks the chosen device's RD service for the customer's biometric (its PID block). */
    private fun capture() {
        val device = kycDeviceList.getOrNull(spnDevices.selectedItemPosition)
        // Only an IRIS key selects iris; any other or missing choice captures a fingerprint.
        val iris = kycAuthenticationList.getOrNull(spnAuthentication.selectedItemPosition)?.key.equals("IRIS", true)
        // Iris sets fCount 0 and iCount 1, and a fingerprint sets fCount 1 and iCount 0. The other
        // attributes are the same for both.
        val pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"${if (iris) 0 else 1}\" fType=\"2\" " +
                "iCount=\"${if (iris) 1 else 0}\" iType=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" " +
                "env=\"P\" posh=\"UNKNOWN\"/></PidOptions>"
        // The action picks the iris or fingerprint capture, and setPackage aims it at the chosen
        // device's RD service, named by the device option's key.
        val intent = Intent(if (iris) "in.gov.uidai.rdservice.iris.CAPTURE" else "in.gov.uidai.rdservice.fp.CAPTURE")
            .setPackage(device?.key)
            .putExtra("PID_OPTIONS", pidOptions)
        try {
            captureLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            message("Please install the RD service of ${device?.value}.")
        }
    }

    private fun onCaptured(result: ActivityResult) {
        val pidData = result.data?.getStringExtra("PID_DATA")
        // A cancelled capture, or one without PID_DATA, stops here with a message and leaves the
        // form filled for another try.
        if (result.resultCode != Activity.RESULT_OK || pidData.isNullOrEmpty()) {
            message("Biometric capture was cancelled.")
            return
        }
        val applied = kycConfirmPanAppliedList.getOrNull(confirmationPanAppliedSpinner.selectedItemPosition)?.key
        // The PAN and acknowledgement text are sent as typed even when their fields are hidden,
        // alongside havePanCard's key. The spinner positions are read again here.
        enqueue(
            KycApi.api.doKyc(
                eKycToken, strMobileNumber, etAadhaarNo.text.toString().trim(), havePanCard.key,
                etPanNo.text.toString().trim().uppercase(), applied, etPanAcknowledgementNumber.text.toString().trim(),
                kycDeviceList.getOrNull(spnDevices.selectedItemPosition)?.key,
                kycConsent.getOrNull(spnConsentLanguage.selectedItemPosition)?.key,
                kycAuthenticationList.getOrNull(spnAuthentication.selectedItemPosition)?.key, pidData
            ), { it.eKycResponse != null }, { it.message }
        ) {
            handleDoKycResponse(it)
        }
    }

    /** The FORM-60 and eSign screens report the eSign: a success ends the eKYC. */
    private fun onSigned(result: ActivityResult) {
        // When there is no data, as when FORM-60 is left with Back, this ends quietly with no
        // dialog.
        val data = result.data ?: return
        val status = data.getStringExtra("status") ?: ""
        // The status doubles as the dialog title. Only RESULT_OK with SUCCESS sets the flag, so
        // the dialog's OK button then finishes this screen; a FAILED result leaves the customer
        // here.
        commonMethods.showMessageDialog(
            this, data.getStringExtra("message"), status, status,
            result.resultCode == Activity.RESULT_OK && status.equals("SUCCESS", true),
            verificationType ?: "", kycCharges ?: ""
        )
    }

    /**
     * Clears first, so a null list from the server leaves the options empty rather than keeping
     * the old ones.
     */
    private fun fill(list: ArrayList<KycOption>, items: List<KycOption>?) {
        list.clear()
        items?.let { list.addAll(it) }
    }

    private fun message(text: String?) {
        AlertDialog.Builder(this).setMessage(text).setPositiveButton("OK", null).show()
    }

    private fun selected(action: () -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = action()
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /** Posts one call with the progress dialog up; a reply without its data block shows its message. */
    private fun <T> enqueue(call: Call<T>, ok: (T) -> Boolean, why: (T) -> String?, onReply: (T) -> Unit) {
        // Shown before enqueuing and dismissed in both callbacks, so it doesn't stay up after a
        // reply or failure.
        showProgressDialog()
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                progressDialog.dismiss()
                // Retrofit gives a null body for a non-2xx reply, which is shown here with the
                // HTTP status message.
                val body = response.body()
                when {
                    body == null -> message(response.message())
                    ok(body) -> onReply(body)
                    else -> message(why(body))
                }
            }

            // Network errors and replies that can't be converted arrive here.
            override fun onFailure(call: Call<T>, t: Throwable) {
                progressDialog.dismiss()
                message(t.localizedMessage)
            }
        })
    }
}
