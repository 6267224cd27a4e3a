/*
 * Collects filters for a wallet transaction report (a status from a spinner, a from and to date,
 * and a mobile number) and sends them in one NPWA_EPPWTransactionRep web call. Status labels from
 * one string array are mapped to IDs from a parallel array, and the ID, not the label, is sent.
 * setwalletreport turns the JSON reply, whose STMSG is either an array of rows or a single object,
 * into WalletReportGeSe items. It stores them through NPResponseString.setwalletrpt, opens
 * NPWalletrptlist and finishes this screen. Each date is kept both as day, month and year integers
 * for reopening the pickers and as the d/M/yyyy text that is actually sent.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import java.util.Calendar

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.WalletReportGeSe
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONObject

open class NPWalletReport : MainActivity() {
    /**
     * Overwritten with the picker text on each submit; the request uses these strings, not the
     * integer fields.
     */
    var frmdate: String? = null
    var todate: String? = null
    /**
     * Months are held 1-based (January is 1), while Calendar and DatePickerDialog use 0-based
     * months, hence the +1 and -1 conversions below.
     */
    var frommonth = 0
    var tomonth = 0
    var fromday = 0
    var today = 0
    var fromyear = 0
    var toyear = 0
    var spinnerStatus: Spinner? = null
    var mData   :ArrayList<WalletReportGeSe>? = null
    /**
     * Rows from every successful reply are appended, and this class never clears the list, so a
     * second reply in the same instance adds to the first.
     */
    val walletList: ArrayList<WalletReportGeSe> = ArrayList()
    /**
     * Maps each status label shown in the spinner to the ID sent as ST.
     */
    var detailStatus:HashMap<String, String>? = null
    var stusId: String? = null

    var currentdate: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)

        var colorcode = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorcode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        //Initialising View
        mData = ArrayList()
        detailStatus = HashMap<String, String>()
        spinnerStatus = findViewById<View>(R.id.wallet_status) as Spinner
        val frmdt    = findViewById<TextView>(R.id.setwalletFromdate)
        val todt     = findViewById<TextView>(R.id.setwalletTodate)
        val btnsubmit= findViewById<Button>(R.id.btn_walletreport)
        val etmobno = findViewById<EditText>(R.id.mobileno)

        //Initialising Vallue
        var list:ArrayList<String>? = null
        val chargeStatusOption = resources.getStringArray(R.array.np_statusOption)
        val chargesstatusID = resources.getStringArray(R.array.np_statusID)
        list = ArrayList(mutableListOf(*chargeStatusOption))
        // Pairs labels and IDs by index, so np_statusID must have at least as many entries as
        // np_statusOption; a duplicate label keeps the last ID.
        for(i in chargeStatusOption.indices)
        {
            detailStatus!![chargeStatusOption[i]] = chargesstatusID[i]
        }

       //Set Adapter to Spinner
        val adapter = NPSpinnerAdapter(
            this, R.layout.np_listview_raw, R.id.desc, list)
        spinnerStatus!!.adapter = adapter


        // Default Date
        val c = Calendar.getInstance()
        // Both dates start at today. For example, day 5 with Calendar.MONTH 2 gives frommonth 3
        // and the text 5/3/ followed by the year, with no zero padding.
        fromyear = c[Calendar.YEAR]
        frommonth = c[Calendar.MONTH] + 1
        fromday = c[Calendar.DAY_OF_MONTH]

        toyear = c[Calendar.YEAR]
        tomonth = c[Calendar.MONTH] + 1
        today = c[Calendar.DAY_OF_MONTH]

        frmdate= "$fromday/${frommonth}/${fromyear}"
        todate=  "$today/${tomonth}/${toyear}"
        currentdate = "$fromday/${frommonth}/${fromyear}"
        frmdt.text = currentdate
        todt.text = currentdate


        //onClick Events
        frmdt.setOnClickListener {
            // The picker opens on the last chosen date; frommonth - 1 turns it back into the
            // 0-based month the dialog expects, and the listener adds 1 again.
            val mDialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    fromday = dayOfMonth
                    frommonth = monthOfYear + 1
                    fromyear = year
                    frmdt.text  = "$fromday/${frommonth}/${fromyear}"
                }, fromyear, frommonth - 1, fromday
            )
            mDialog.show()
        }

        todt.setOnClickListener {
            val mDialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    today = dayOfMonth
                    tomonth = monthOfYear + 1
                    toyear = year
                    todt.text   = "$today/${tomonth}/${toyear}"
                }, toyear, tomonth - 1, today
            )

            mDialog.show()
        }

        btnsubmit.setOnClickListener{
            // selectedItemPosition is negative only when nothing is selected. In that case the
            // error is set on the spinner's first child view, which must be a TextView.
            if(spinnerStatus!!.selectedItemPosition < 0)
            {
                val errorText = spinnerStatus!!.getChildAt(0) as TextView
                errorText.error = resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
                return@setOnClickListener
            }
            val statusLabel = spinnerStatus!!.selectedItem.toString()
            // Looks up the ID by the displayed label; a label with no entry gives null, which is
            // concatenated into the request as the text null.
            stusId = detailStatus!![statusLabel]
            frmdate = frmdt.text.toString()
            todate = todt.text.toString()
            val mbno = etmobno.text.toString()

            // Dates are sent as the displayed d/M/yyyy text, and the mobile field as typed; with
            // status ID 1 and a blank mobile field the request ends in
            // <ST>1</ST><CMOBNO></CMOBNO>.
            val Finalreq = "<REQTYPE>NPWAEPPWTR</REQTYPE><FDT>"+frmdate+"</FDT><TDT>"+todate+"</TDT><ST>"+stusId+"</ST><CMOBNO>"+mbno+"</CMOBNO>"
            CommonWebservice(Finalreq,"NPWA_EPPWTransactionRep","AppService.asmx",this@NPWalletReport,object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setwalletreport(jsonObject)
                }
            })

        }
    }

    /**
     * The rows reach the next screen through NPResponseString.setwalletrpt rather than the return
     * value, which is null on every path.
     */
    fun setwalletreport(jsonObject: JSONObject): ArrayList<WalletReportGeSe>? {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                val data = jsonObject
                val finalobject: Any = jsonObject["STMSG"]
                // STMSG may be an array of rows or a single row object; both branches read the
                // same seven keys into a WalletReportGeSe.
                if (finalobject is JSONArray) {
                    val jsonArray: JSONArray = data.getJSONArray("STMSG")
                    val size = jsonArray.length()
                    for (i in 0 until size) {
                        val innerData: JSONObject = jsonArray.getJSONObject(i)
                        val wre = WalletReportGeSe()
                        wre.trnId = innerData.getString("TRNID")
                        wre.trndate = innerData.getString("TRNDATE")
                        wre.cumob = innerData.getString("CMOBNO")
                        wre.amt = innerData.getString("AMT")
                        wre.brefno = innerData.getString("BRNO")
                        wre.status  = innerData.getString("STATUS")
                        wre.statusmsg = innerData.getString("STATUSMSG")
                        walletList.add(wre)
                    }
                }
                else {
                    val innerData: JSONObject = data.getJSONObject("STMSG")
                    val mrp = WalletReportGeSe()
                    mrp.trnId = innerData.getString("TRNID")
                    mrp.trndate = innerData.getString("TRNDATE")
                    mrp.cumob = innerData.getString("CMOBNO")
                    mrp.amt = innerData.getString("AMT")
                    mrp.brefno = innerData.getString("BRNO")
                    mrp.status  = innerData.getString("STATUS")
                    mrp.statusmsg = innerData.getString("STATUSMSG")
                    walletList.add(mrp)
                }
                // Navigation happens only when the list has rows; an empty array leaves the user
                // on this screen with no message.
                if(walletList.size > 0) {
                    NPResponseString.setwalletrpt(walletList)
                    val i = Intent(this@NPWalletReport, NPWalletrptlist::class.java)
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // finish removes this filter screen after NPWalletrptlist is started, so Back
                    // from the list does not return here.
                    finish()
                }
            }
            else{
                // A non-zero STCODE carries the error text in STMSG.
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
            return null
        } catch (e: Exception) {
            // A missing key or a wrong type in the reply ends up here, and the error is shown to
            // the user.
            e.printStackTrace()
            toastValidationMessagenew(this, e.message ?: e.toString(), R.drawable.nperror)
        }
        return null
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed finishes this screen, then the report list screen is started with a
        // slide-from-left animation.
        val i = Intent(this@NPWalletReport, NPReportList::class.java)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
