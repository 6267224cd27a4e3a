/*
 * Provides one report screen for many reports: subclasses give the request type and SOAP method,
 * and may add request fields or change how rows are shown. onCreate fills both dates with today
 * and fills the status spinner. Submit calls request, which builds the XML from the form and hands
 * the server's rows to showRows, or clears the list and shows the error. Back returns to
 * NPReportList.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPReportRowAdapter
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * A transaction report as NPWalletReport asks for one (from and to date, status, mobile number),
 * with the rows shown below the form.
 */
abstract class NPTrnReportBase : MainActivity() {

    abstract fun reqType(): String

    abstract fun soapMethod(): String

    /** Fields the report adds to the request. */
    open fun extraRequest(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_report)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        val c = Calendar.getInstance()
        // Day and month are not zero-padded, and Calendar.MONTH counts from 0, hence the +1. The
        // picker below reads this same d/m/yyyy shape back.
        val today = "${c[Calendar.DAY_OF_MONTH]}/${c[Calendar.MONTH] + 1}/${c[Calendar.YEAR]}"
        for (id in intArrayOf(R.id.np_fromdate, R.id.np_todate)) {
            val date = findViewById<TextView>(id)
            date.text = today
            date.setOnClickListener {
                // The picker opens on the date now shown, so parts must be day, month and year.
                // The month goes back to 0-based with -1 and returns with +1 on selection.
                val parts = date.text.toString().split("/")
                DatePickerDialog(this, { _, year, month, day -> date.text = "$day/${month + 1}/$year" },
                    parts[2].toInt(), parts[1].toInt() - 1, parts[0].toInt()).show()
            }
        }
        val status = findViewById<Spinner>(R.id.np_reportstatus)
        status.adapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc,
            ArrayList(resources.getStringArray(R.array.np_statusOption).toList()))
        findViewById<RecyclerView>(R.id.rv_npreport).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.np_reportsubmit).setOnClickListener { request() }
    }

    fun request() {
        val status = findViewById<Spinner>(R.id.np_reportstatus).selectedItemPosition
        // selectedItemPosition is -1 when nothing is selected, so it is clamped to 0. np_statusID
        // is read by the same index as np_statusOption, so the two arrays must stay in step.
        val stid = resources.getStringArray(R.array.np_statusID)[maxOf(status, 0)]
        // Dates and mobile number go in as displayed, and extraRequest() comes last, after CMOBNO.
        val req = "<REQTYPE>" + reqType() + "</REQTYPE><FDT>" + findViewById<TextView>(R.id.np_fromdate).text + "</FDT><TDT>" +
                findViewById<TextView>(R.id.np_todate).text + "</TDT><ST>" + stid + "</ST><CMOBNO>" +
                findViewById<EditText>(R.id.np_reportmobile).text + "</CMOBNO>" + extraRequest()
        CommonWebservice(req, soapMethod(), "AppService.asmx", this, object : WebCallback {
            override fun WebCallback(jsonObject: JSONObject) {
                if (jsonObject.getInt("STCODE") == 0) {
                    // A single result may come as one object rather than an array; it is wrapped
                    // so that showRows always gets a JSONArray.
                    val rows = jsonObject.get("STMSG") as? JSONArray ?: JSONArray().put(jsonObject.getJSONObject("STMSG"))
                    showRows(rows)
                } else {
                    // An empty adapter removes the rows of an earlier search, so they are not
                    // mistaken for this search's result.
                    findViewById<RecyclerView>(R.id.rv_npreport).adapter = NPReportRowAdapter(ArrayList())
                    toastValidationMessagenew(this@NPTrnReportBase, jsonObject.getString("STMSG"), R.drawable.nperror)
                }
            }
        })
    }

    /** Shows the rows, each as "FIELD : value" lines. */
    open fun showRows(rows: JSONArray) {
        val texts = ArrayList<String>()
        for (i in 0 until rows.length()) {
            val row = rows.getJSONObject(i)
            val sb = StringBuilder()
            for (key in row.keys()) {
                // Lines follow the key order the JSONObject gives, and each value is read as a
                // string.
                sb.append(key).append(" : ").append(row.getString(key)).append("\n")
            }
            texts.add(sb.toString().trim())
        }
        findViewById<RecyclerView>(R.id.rv_npreport).adapter = NPReportRowAdapter(texts)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
