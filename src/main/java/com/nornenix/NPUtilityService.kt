/*
 * Builds the biller list for the sertype extra. It queries table() for rows whose service type
 * column equals sertype and, if there are none, asks NPWA_UBGetServiceList, saves the reply into
 * the same table and shows it. Subclasses change only table(), as NPOtherUtilityService does.
 * pagenm travels to AdapterServiceList and back to NPUtilityCategory, so the group is kept across
 * screens.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceList
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONObject

/**
 * The billers of one service type (extra sertype): from the cache, else from the server, which
 * fills the cache. A tap opens the biller's bill form.
 */
open class NPUtilityService : MainActivity() {
    var pagenm = "Home"
    /**
     * Empty when the extra is missing; the cache query and the request then use an empty service
     * type.
     */
    var sertype = ""
    lateinit var db: NPDatabaseHelper
    val serviceList = ArrayList<ServiceListGeSe>()

    /** The cache table of these billers. */
    open fun table(): String = db.sqtable_NPOperatorList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_list)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        pagenm = intent.getStringExtra("pagenm") ?: "Home"
        sertype = intent.getStringExtra("sertype") ?: ""
        // db must be set before table() is called, since table() reads its table names from it.
        db = NPDatabaseHelper(this, "NP" + NPResponseString.getNpappname(), null, NPResponseString.getnpversion())
        val cursor = db.getNPParticularRecord(table(), db.COLUMN_NPServicetype, sertype)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val service = ServiceListGeSe()
                service.serviceId = cursor.getString(cursor.getColumnIndexOrThrow(db.COLUMN_NPServiceId))
                service.serviceName = cursor.getString(cursor.getColumnIndexOrThrow(db.COLUMN_NPServiceName))
                service.smsCode = cursor.getString(cursor.getColumnIndexOrThrow(db.COLUMN_NPSMSCode))
                service.servicetype = cursor.getString(cursor.getColumnIndexOrThrow(db.COLUMN_NPServicetype))
                // The cache keeps one service type column, so serviceTypeId is copied from it.
                // oprID and remarks are not read from the cache and are set only for billers
                // fetched from the server.
                service.serviceTypeId = service.servicetype
                service.servicemode = cursor.getString(cursor.getColumnIndexOrThrow(db.COLUMN_NPServicemode))
                // UB is stored as an integer flag and read back with getInt, as UBF is in the
                // reply.
                service.ubFlag = cursor.getInt(cursor.getColumnIndexOrThrow(db.COLUMN_NPUB))
                serviceList.add(service)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        if (serviceList.isNotEmpty()) {
            show()
        } else {
            CommonWebservice("<REQTYPE>NPWAUGSL</REQTYPE><STID>$sertype</STID>", "NPWA_UBGetServiceList", "AppService.asmx", this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        if (jsonObject.getInt("STCODE") != 0) {
                            toastValidationMessagenew(this@NPUtilityService, jsonObject.getString("STMSG"), R.drawable.nperror)
                            return
                        }
                        // A single biller may come as one object; wrapping it keeps the loop the
                        // same for one or many rows.
                        val rows = jsonObject.get("STMSG") as? JSONArray ?: JSONArray().put(jsonObject.getJSONObject("STMSG"))
                        for (i in 0 until rows.length()) {
                            val row = rows.getJSONObject(i)
                            val service = ServiceListGeSe()
                            service.serviceId = row.getString("SID")
                            service.serviceName = row.getString("SNM")
                            service.smsCode = row.getString("SMSCD")
                            service.servicetype = row.getString("STID")
                            service.serviceTypeId = row.getString("STID")
                            service.oprID = row.getString("OPRID")
                            service.servicemode = row.getString("SMODE")
                            service.ubFlag = row.getInt("UBF")
                            // RMK is optional, and optString gives an empty string when it is
                            // absent. The other keys must be present, or getString throws.
                            service.remarks = row.optString("RMK")
                            serviceList.add(service)
                        }
                        // Saving happens before show, so the next open of this service type finds
                        // the billers in the cache and skips the request.
                        db.saveRecord(table(), serviceList)
                        show()
                    }
                })
        }
    }

    private fun show() {
        val list = findViewById<RecyclerView>(R.id.rv_nplist)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = AdapterServiceList(this, serviceList, pagenm)
    }

    /**
     * pagenm is passed back so that NPUtilityCategory reopens on the same group rather than on its
     * Home default.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPUtilityCategory::class.java)
        intent.putExtra("pagenm", pagenm)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
