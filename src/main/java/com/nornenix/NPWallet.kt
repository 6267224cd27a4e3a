/*
 * Runs a two-step wallet money transfer. The form checks a customer mobile number and an amount,
 * then a first web call (NPWA_EPPWSendOTP) asks the server to send an OTP and returns a reference
 * number, and a dialog collects that OTP. After the user confirms the details in a second dialog,
 * a second call (NPWA_EPPWSendMoney) sends the mobile number, amount, OTP and reference together.
 * Both calls go through CommonWebservice with tag-style request strings and pass the JSON reply to
 * a response method, where STCODE 0 means success and STMSG holds the message. The mobile number
 * and amount are kept in fields between the two steps.
 */
package com.nornenix

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.nornenix.BeansLib.NPResponseString
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog
import com.norvalia.awesomedialoglibrary.interfaces.Closure
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback

import org.json.JSONObject

class NPWallet : MainActivity() {
    /**
     * Created in otp_dialog and dismissed in setWalletTransferresponse, so that method needs
     * otp_dialog to have run first or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var otpdialog: Dialog
    /**
     * Mobile number and amount as read in getotp; the confirmation text and the final transfer use
     * these copies, not the live form text.
     */
    var cusmobnumber :String=""
    var amount :String=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_wallet)
        var colorcode = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorcode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        var etmobno=findViewById<EditText>(R.id.npet_walletmobile)
        var etamt  = findViewById<EditText>(R.id.npet_walletamount)
        val btntransfermoney  = findViewById<Button>(R.id.npaddmoney_btn)


        btntransfermoney.setOnClickListener {
            try {
                // The checks run in order and the first one that fails marks its field and stops:
                // empty mobile, amount exactly "0", mobile not 10 characters, empty amount. The
                // OTP is requested only when all of them pass.
                if (etmobno.text.isEmpty()) {
                    etmobno.error =
                        resources.getString(R.string.nppls_mobileno)
                    etmobno.requestFocus(0)
                    return@setOnClickListener
                }else if (etamt.text.toString().equals("0")){
                    etamt.error =
                        resources.getString(R.string.nppls_validamt)
                    etamt.requestFocus(0)
                    return@setOnClickListener
                } else if (etmobno.text.length != 10) {
                    etmobno.error =
                        resources.getString(R.string.nppls_validmobileno)
                    etmobno.requestFocus(0)
                    return@setOnClickListener
                } else if (etamt.text.isEmpty()) {
                    etamt.error =
                        resources.getString(R.string.nppls_amt)
                    etamt.requestFocus(0)
                    return@setOnClickListener
                }else{
                    getotp()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

    }

    private fun getotp() {
        // Reads the same two views again, cast to NPCustomEditText, so the layout must declare
        // those ids with that type. The values are saved in fields so that later steps are
        // unaffected if the user edits the form while the OTP dialog is open.
        cusmobnumber = findViewById<NPCustomEditText>(R.id.npet_walletmobile).text.toString()
        amount = findViewById<NPCustomEditText>(R.id.npet_walletamount).text.toString()
        try {
            // The request body is built by string concatenation; with mobile 9876543210 and amount
            // 500 it reads <REQTYPE>NPWAEPPWSO</REQTYPE><CMOBNO>9876543210</CMOBNO><AMT>500</AMT>.
            val Finalreq = "<REQTYPE>NPWAEPPWSO</REQTYPE><CMOBNO>"+cusmobnumber+"</CMOBNO><AMT>"+amount+"</AMT>"
            CommonWebservice(Finalreq,"NPWA_EPPWSendOTP","AppService.asmx",this@NPWallet,object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setOTPresponse(jsonObject)
                }
            })
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun setOTPresponse(jsonObject: JSONObject) {
        // STCODE 0 is success: the server message is shown as a toast and REFNO goes to the OTP
        // dialog, which sends it back with the OTP later. Any other code shows STMSG as an error.
        if(jsonObject.getInt("STCODE") == 0){
            val msg = jsonObject.getString("STMSG")
            Toast.makeText(this , msg, Toast.LENGTH_LONG).show()
            val Refno = jsonObject.getString("REFNO")
            otp_dialog(Refno)
        }
        else{
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
        }
    }

    private fun otp_dialog(Refno : String) {
        // A new dialog is built on every call and replaces the previous reference held in
        // otpdialog.
        otpdialog = Dialog(this, R.style.NPDialogAnimation)
        otpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        otpdialog.setContentView(R.layout.np_otpwallet)
        otpdialog.setCancelable(true)
        val cncl = otpdialog.findViewById<Button>(R.id.npbtn_cancel)
        val submit = otpdialog.findViewById<Button>(R.id.npbtn_submit)
        val otpview = otpdialog.findViewById<EditText>(R.id.npet_wallotp)
        cncl.setOnClickListener { otpdialog.dismiss() }
        submit.setOnClickListener { v ->
            val str_otp = otpview.text.toString()
            // An empty OTP marks the field and keeps the dialog open; otherwise a confirmation
            // dialog shows the saved mobile number and amount.
            if (str_otp == "") {
                otpview.error = resources.getString(R.string.nppls_otp)
                otpview.requestFocus(0)
            } else {
                // trimIndent strips the shared leading spaces and the blank first and last lines,
                // which leaves three lines: a title, the mobile number and the amount.
                var message = """
            Transaction Confirmation
            Mobile No. : $cusmobnumber
            Amount : $amount
            """.trimIndent()
                AwesomeInfoDialog(this)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(object : Closure {
                        override fun exec() {
                            // str_otp is the OTP as typed when Submit was pressed; the transfer
                            // sends it with the saved amount, the saved mobile number and the
                            // reference from the OTP reply.
                            FinalWalletTransfer(amount, cusmobnumber, str_otp, Refno)
                        }
                    })
                    .setNegativeButtonClick(object : Closure {
                        // No request is sent here, and the OTP dialog is not dismissed by this
                        // branch.
                        override fun exec() {
                        }
                    }).show()

            }
        }
        otpdialog.show()

    }
    fun FinalWalletTransfer(amount: String,mobno:String,otp : String, refno : String){
        try {
            // Adds OTP and REFNO to the same tag format as the OTP request, with REQTYPE
            // NPWAEPPWSM.
            val Finalreq = "<REQTYPE>NPWAEPPWSM</REQTYPE><CMOBNO>"+mobno+"</CMOBNO><AMT>"+amount+"</AMT><OTP>"+otp+"</OTP><REFNO>"+refno+"</REFNO>"
            CommonWebservice(Finalreq,"NPWA_EPPWSendMoney","AppService.asmx",this@NPWallet,object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setWalletTransferresponse(jsonObject)
                }
            })
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }
    private fun setWalletTransferresponse(jsonObject: JSONObject) {
        // On success both form fields are cleared and the OTP dialog is closed; on failure the
        // dialog stays up so another OTP can be entered.
        if(jsonObject.getInt("STCODE") == 0){
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.npsuccess)
            findViewById<NPCustomEditText>(R.id.npet_walletmobile).setText("")
            findViewById<NPCustomEditText>(R.id.npet_walletamount).setText("")
            otpdialog.dismiss()
        }
        else{
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this screen, then the home page is started explicitly with
        // a slide-from-left animation.
        super.onBackPressed()
        val i = Intent(this@NPWallet, NPHomePage::class.java)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

}
