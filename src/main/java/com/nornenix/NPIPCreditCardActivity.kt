/*
 * Checks six card-payment fields in order and, once all pass, sends them to NPWA_IPCCBillPay. The
 * server's STCODE picks a success or error toast, and only a success clears the form. Back returns
 * to NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback

import org.json.JSONObject

/** Pays a customer's credit card bill from the agent's balance. */
class NPIPCreditCardActivity : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_ipcreditcard)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        // The order of these ids fixes the indexes used below: 0 mobile, 1 holder name, 2 card
        // number, 3 IFSC, 4 bank name, 5 amount.
        val ids = intArrayOf(R.id.npet_ccmobile, R.id.npet_ccholdername, R.id.npet_ccnumber, R.id.npet_ccifsc, R.id.npet_ccbankname, R.id.npet_ccamount)
        findViewById<Button>(R.id.npbtn_ccpay).setOnClickListener {
            val v = ids.map { findViewById<NPCustomEditText>(it).text.toString().trim() }
            // Checks run in this order and only the first failure is shown: the 10-digit mobile,
            // then holder, IFSC and bank, then the 16-digit card, then an amount above zero.
            if (v[0].length != 10) {
                toastValidationMessagenew(this, getString(R.string.nppls_validmobileno), R.drawable.nperror)
            } else if (v[1].isEmpty() || v[3].isEmpty() || v[4].isEmpty()) {
                toastValidationMessagenew(this, getString(R.string.allfild), R.drawable.nperror)
            } else if (v[2].length != 16) {
                toastValidationMessagenew(this, getString(R.string.np_plsvalidcard), R.drawable.nperror)
            } else if (v[5].isEmpty() || v[5].toLong() <= 0) {
                toastValidationMessagenew(this, getString(R.string.npplsentercrectamnt), R.drawable.nperror)
            } else {
                // Holder and bank names go through xmlEscape because they are free text inside the
                // XML body; the other values are sent as typed.
                CommonWebservice("<REQTYPE>NPWAIPCC</REQTYPE><MOBNO>${v[0]}</MOBNO><CHNM>${xmlEscape(v[1])}</CHNM><CARDNO>${v[2]}</CARDNO>" +
                        "<IFSC>${v[3]}</IFSC><BKNM>${xmlEscape(v[4])}</BKNM><AMT>${v[5]}</AMT>", "NPWA_IPCCBillPay", "AppService.asmx", this,
                    object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            if (jsonObject.getInt("STCODE") == 0) {
                                toastValidationMessagenew(this@NPIPCreditCardActivity, jsonObject.getString("STMSG"), R.drawable.npsuccess)
                                // Clearing runs only on STCODE 0, so a refused payment leaves the
                                // entries in place for correction.
                                for (id in ids) findViewById<NPCustomEditText>(id).setText("")
                            } else {
                                toastValidationMessagenew(this@NPIPCreditCardActivity, jsonObject.getString("STMSG"), R.drawable.nperror)
                            }
                        }
                    })
            }
        }
    }

    /**
     * & is replaced first so that the & of the entities added afterwards is not escaped again:
     * "A&B<C" gives "A&amp;B&lt;C".
     */
    private fun xmlEscape(s: String): String =
        s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
