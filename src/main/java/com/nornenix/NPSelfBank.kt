/*
 * Shows the agent's stored bank account on open and after each accepted save, both through
 * loadBank, which asks NPWA_GetSelfBank. The save button validates the four fields and sends them
 * to NPWA_AddSelfBank. Back returns to NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback

import org.json.JSONObject

/** The agent's own bank account, which AEPS settlements are paid to: shown, and added or changed. */
class NPSelfBank : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_selfbank)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        loadBank()
        findViewById<Button>(R.id.npbtn_sbsave).setOnClickListener {
            val bank = findViewById<NPCustomEditText>(R.id.npet_sbbankname).text.toString().trim()
            val account = findViewById<NPCustomEditText>(R.id.npet_sbaccountno).text.toString().trim()
            // IFSC is upper-cased before the length check and before sending, so a code typed in
            // lower case is accepted and sent in capitals.
            val ifsc = findViewById<NPCustomEditText>(R.id.npet_sbifsc).text.toString().trim().uppercase()
            val holder = findViewById<NPCustomEditText>(R.id.npet_sbholdername).text.toString().trim()
            // All four fields share one error message, and an IFSC must be exactly 11 characters
            // after trimming.
            if (bank.isEmpty() || account.isEmpty() || ifsc.length != 11 || holder.isEmpty()) {
                toastValidationMessagenew(this, getString(R.string.np_plsbankdetail), R.drawable.nperror)
                return@setOnClickListener
            }
            // Bank and holder names are HTML-encoded so that characters such as & or < in a name
            // keep the XML request intact; account number and IFSC are sent as entered.
            CommonWebservice("<REQTYPE>NPWAASB</REQTYPE><BNM>${TextUtils.htmlEncode(bank)}</BNM><ACNO>$account</ACNO><IFSC>$ifsc</IFSC><ACHNM>${TextUtils.htmlEncode(holder)}</ACHNM>",
                "NPWA_AddSelfBank", "AppService.asmx", this, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        if (jsonObject.getInt("STCODE") == 0) {
                            toastValidationMessagenew(this@NPSelfBank, jsonObject.getString("STMSG"), R.drawable.npsuccess)
                            // Reloading after success shows the account as the server now holds
                            // it, rather than the typed values.
                            loadBank()
                        } else {
                            toastValidationMessagenew(this@NPSelfBank, jsonObject.getString("STMSG"), R.drawable.nperror)
                        }
                    }
                })
        }
    }

    private fun loadBank() {
        CommonWebservice("<REQTYPE>NPWAGSB</REQTYPE>", "NPWA_GetSelfBank", "AppService.asmx", this, object : WebCallback {
            override fun WebCallback(jsonObject: JSONObject) {
                val shown = findViewById<TextView>(R.id.tv_npselfbank)
                if (jsonObject.getInt("STCODE") == 0) {
                    // On success STMSG is an object with BNM, ACNO, IFSC and ACHNM. On failure it
                    // is a message string, shown in the same TextView in place of the details.
                    val bank = jsonObject.getJSONObject("STMSG")
                    shown.text = bank.getString("BNM") + "\n" + bank.getString("ACNO") + "  " + bank.getString("IFSC") + "\n" + bank.getString("ACHNM")
                } else {
                    shown.text = jsonObject.getString("STMSG")
                }
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
