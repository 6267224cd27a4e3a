/*
 * Shows the agent's AEPS balance and settlement account, then posts a settlement for the typed
 * amount. The balance reloads when the server accepts the settlement. Both calls go through
 * CommonWebservice to AppService.asmx and read STCODE, where 0 means success. STMSG holds an
 * object for the balance call and text for the settlement.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback

import org.json.JSONObject

/** Settles the agent's AEPS balance, or part of it, to the agent's own bank account. */
class NPAepsFundsettlemnt : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepssettlement)
        // The !! needs a theme with an action bar. The bar takes the session colour, so it matches
        // the app that opened the module.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        // Runs before any settlement, so the balance and bank show as soon as the screen opens.
        loadBalance()
        findViewById<Button>(R.id.npbtn_settle).setOnClickListener {
            val amount = findViewById<NPCustomEditText>(R.id.npet_settleamount).text.toString()
            // The empty check comes first, so toLong is never given empty text. An amount of 0 or
            // less gets the error toast and sends no request.
            if (amount.isEmpty() || amount.toLong() <= 0) {
                toastValidationMessagenew(this, getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                return@setOnClickListener
            }
            // CommonWebservice wraps this body with the session and access key. The amount goes
            // into AMT exactly as typed.
            CommonWebservice("<REQTYPE>NPWAAEPSS</REQTYPE><AMT>$amount</AMT>", "NPWA_AEPSSettlement", "AppService.asmx", this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        // On success the field is cleared and the balance reloaded, so the figure
                        // shown includes the amount just settled.
                        if (jsonObject.getInt("STCODE") == 0) {
                            toastValidationMessagenew(this@NPAepsFundsettlemnt, jsonObject.getString("STMSG"), R.drawable.npsuccess)
                            findViewById<NPCustomEditText>(R.id.npet_settleamount).setText("")
                            loadBalance()
                        } else {
                            toastValidationMessagenew(this@NPAepsFundsettlemnt, jsonObject.getString("STMSG"), R.drawable.nperror)
                        }
                    }
                })
        }
    }

    private fun loadBalance() {
        CommonWebservice("<REQTYPE>NPWAAEPSB</REQTYPE>", "NPWA_AEPSBalance", "AppService.asmx", this, object : WebCallback {
            // The balance reply is read only after the call returns, so the text views keep their
            // layout values until then.
            override fun WebCallback(jsonObject: JSONObject) {
                if (jsonObject.getInt("STCODE") == 0) {
                    // For this call STMSG is an object with BAL, BNM and ACNO. With BAL "1500",
                    // the label reads "AEPS Balance : Rs 1500".
                    val data = jsonObject.getJSONObject("STMSG")
                    findViewById<TextView>(R.id.tv_npaepsbal).text = "AEPS Balance : Rs " + data.getString("BAL")
                    findViewById<TextView>(R.id.tv_npsettlebank).text = data.getString("BNM") + "  " + data.getString("ACNO")
                } else {
                    toastValidationMessagenew(this@NPAepsFundsettlemnt, jsonObject.getString("STMSG"), R.drawable.nperror)
                }
            }
        })
    }

    /**
     * The default back handling finishes this screen first. Then NPHomePage starts with a slide in
     * from the left.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
