/*
 * Validates the three fields in order and stops at the first bad one with an error toast. Only
 * when all three pass does it send one NPWAUPIP request to AppService.asmx through
 * CommonWebservice. The WebCallback reads STCODE and toasts STMSG as success or error. The fields
 * are emptied only after a success, so a failed payment can be corrected and sent again.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback

import org.json.JSONObject

/** Pays a UPI id from the agent's balance. */
class NP_PaytmUPIActivity : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_paytmupi)
        // The action bar colour is read from NPResponseString, so every screen of the module
        // shares one bar colour.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        // The order here fixes the indexes below: 0 is the UPI id, 1 the payee name, 2 the amount.
        val ids = intArrayOf(R.id.npet_upiid, R.id.npet_upiname, R.id.npet_upiamount)
        findViewById<Button>(R.id.npbtn_upipay).setOnClickListener {
            val v = ids.map { findViewById<NPCustomEditText>(it).text.toString().trim() }
            if (!v[0].matches(Regex("[\\w.\\-]+@[\\w]+"))) {
                toastValidationMessagenew(this, getString(R.string.np_plsvalidvpa), R.drawable.nperror)
            } else if (v[1].isEmpty()) {
                toastValidationMessagenew(this, getString(R.string.allfild), R.drawable.nperror)
            } else if (v[2].isEmpty() || v[2].toLong() <= 0) {
                toastValidationMessagenew(this, getString(R.string.npplsentercrectamnt), R.drawable.nperror)
            } else {
                // Only the name is HTML-encoded, so characters such as & or < in it cannot break
                // the XML request. The id has already been limited by the pattern above.
                CommonWebservice("<REQTYPE>NPWAUPIP</REQTYPE><VPA>${v[0]}</VPA><PNM>${TextUtils.htmlEncode(v[1])}</PNM><AMT>${v[2]}</AMT>", "NPWA_UPIPay",
                    "AppService.asmx", this, object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            // STCODE 0 means the payment went through; any other code is shown as
                            // an error with the server's text.
                            if (jsonObject.getInt("STCODE") == 0) {
                                toastValidationMessagenew(this@NP_PaytmUPIActivity, jsonObject.getString("STMSG"), R.drawable.npsuccess)
                                for (id in ids) findViewById<NPCustomEditText>(id).setText("")
                            } else {
                                toastValidationMessagenew(this@NP_PaytmUPIActivity, jsonObject.getString("STMSG"), R.drawable.nperror)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Going back also opens NPHomePage with a slide from the left, rather than returning to
     * whatever screen was below.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
