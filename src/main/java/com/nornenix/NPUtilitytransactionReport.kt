/*
 * Reuses the report form of NPTrnReportBase, adding UBT and SMSCD to each request, and fills the
 * form's result list with the billers of the group from NPWA_UBGetServiceList. A tapped biller
 * comes back through ontrnreport, which requests that biller's report. The report rows then
 * replace the biller list in the same view.
 */
package com.nornenix

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceList
import com.nornenix.adpter.npTrnreport
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONObject

/**
 * The report of utility bill payments: Submit gives all billers', a tap on a biller of the list
 * below the form gives that biller's.
 */
open class NPUtilitytransactionReport : NPTrnReportBase(), npTrnreport {
    var smsCode = ""

    /** 1: utility bills, 2: other utilities. */
    open fun billGroup() = if (intent.getStringExtra("pagenm") == getString(R.string.npotherutilityreport)) "2" else "1"

    override fun reqType() = "NPWAUBTR"

    override fun soapMethod() = "NPWA_UBTransactionRep"

    /**
     * smsCode is empty unless ontrnreport has set it, so a plain Submit sends an empty SMSCD.
     */
    override fun extraRequest() = "<UBT>" + billGroup() + "</UBT><SMSCD>$smsCode</SMSCD>"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate runs first, so the layout and the list's layout manager exist before this
        // reply sets the adapter.
        CommonWebservice("<REQTYPE>NPWAUGSL</REQTYPE><STID>0</STID><UBT>" + billGroup() + "</UBT>", "NPWA_UBGetServiceList",
            "AppService.asmx", this, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    // On an error the biller list stays empty, and no message is shown.
                    if (jsonObject.getInt("STCODE") != 0) return
                    val rows = jsonObject.get("STMSG") as? JSONArray ?: JSONArray().put(jsonObject.getJSONObject("STMSG"))
                    val services = ArrayList<ServiceListGeSe>()
                    for (i in 0 until rows.length()) {
                        val service = ServiceListGeSe()
                        service.serviceId = rows.getJSONObject(i).getString("SID")
                        service.serviceName = rows.getJSONObject(i).getString("SNM")
                        service.smsCode = rows.getJSONObject(i).getString("SMSCD")
                        services.add(service)
                    }
                    findViewById<RecyclerView>(R.id.rv_npreport).adapter = AdapterServiceList(this@NPUtilitytransactionReport, services, "Report")
                }
            })
    }

    override fun ontrnreport(smsCode: String, serviceName: String) {
        // smsCode is read while request() builds its XML, before the call goes out, so clearing it
        // right after keeps later Submits covering all billers.
        this.smsCode = smsCode
        supportActionBar!!.subtitle = serviceName
        request()
        this.smsCode = ""
    }
}
