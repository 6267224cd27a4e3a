/*
 * Supplies the credit card bill payment report's request type and SOAP method name as overrides of
 * NPTrnReportBase. It also turns the rows that showRows receives into NpIpCreditcardGese beans and
 * shows them through IPCreditreportAdapter.
 */
package com.nornenix

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NpIpCreditcardGese
import com.nornenix.adpter.IPCreditreportAdapter

import org.json.JSONArray

/** The report of credit card bill payments. */
class NP_IPCreditcardReport : NPTrnReportBase() {
    override fun reqType() = "NPWAIPCCTR"

    override fun soapMethod() = "NPWA_IPCCTransactionRep"

    override fun showRows(rows: JSONArray) {
        val list = ArrayList<NpIpCreditcardGese>()
        // Rows are copied in the order the server sent them, so the list shows them in that order.
        for (i in 0 until rows.length()) {
            val row = rows.getJSONObject(i)
            val item = NpIpCreditcardGese()
            // getString throws when a key is absent, so every row must carry all ten keys or the
            // list is never built.
            item.trnId = row.getString("TRNID")
            item.trndate = row.getString("TRNDATE")
            item.creditmob = row.getString("MOBNO")
            item.credicardNo = row.getString("CARDNO")
            item.creditifsc = row.getString("IFSC")
            item.creditamt = row.getString("AMT")
            item.creditbankrefno = row.getString("BRNO")
            item.creditbankname = row.getString("BKNM")
            item.creditstatus = row.getString("STATUS")
            item.creditstatusmsg = row.getString("STATUSMSG")
            list.add(item)
        }
        // A new adapter replaces the previous one on each call, so the list shows only the latest
        // rows.
        findViewById<RecyclerView>(R.id.rv_npreport).adapter = IPCreditreportAdapter(this, list)
    }
}
