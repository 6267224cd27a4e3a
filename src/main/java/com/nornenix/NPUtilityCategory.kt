/*
 * Reads the service types from the local table for the chosen group. Only if that table is empty
 * does it fetch them with NPWA_UBGetServiceType, store them with saveserTypeRecord and list them.
 * Once a group is cached, the server is not asked again here. pagenm is passed on to
 * AdapterServiceTypeList.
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
import com.nornenix.adpter.AdapterServiceTypeList
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONObject

/**
 * The service types of utility bills (pagenm "Home") or of other utilities (pagenm otherutility):
 * from the cache, else from the server, which fills the cache.
 */
class NPUtilityCategory : MainActivity() {
    var pagenm = "Home"
    lateinit var db: NPDatabaseHelper
    val typeList = ArrayList<ServiceListGeSe>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_list)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        // Any pagenm other than the otherutility string, including a missing extra, is treated as
        // plain utility.
        pagenm = intent.getStringExtra("pagenm") ?: "Home"
        val other = pagenm == getString(R.string.otherutility)
        supportActionBar!!.title = getString(if (other) R.string.otherutility else R.string.utility)
        // The database name is NP followed by the app name from the session, so each host app
        // keeps its own cache.
        db = NPDatabaseHelper(this, "NP" + NPResponseString.getNpappname(), null, NPResponseString.getnpversion())
        val table = if (other) db.sqtable_NPOtherServiceType else db.sqtable_NPServiceType
        val cursor = db.getNPAllRecord(table)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val type = ServiceListGeSe()
                type.serviceTypeId = cursor.getString(cursor.getColumnIndexOrThrow(db.COLUMN_NPServiceTypeId))
                type.servicetypeName = cursor.getString(cursor.getColumnIndexOrThrow(db.COLUMN_NPServiceTypeName))
                typeList.add(type)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        if (typeList.isNotEmpty()) {
            show()
        } else {
            // UBT tells the server which group to return: 2 for other utilities, 1 otherwise. It
            // matches the table chosen above.
            CommonWebservice("<REQTYPE>NPWAUGST</REQTYPE><UBT>" + (if (other) "2" else "1") + "</UBT>", "NPWA_UBGetServiceType",
                "AppService.asmx", this, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        if (jsonObject.getInt("STCODE") != 0) {
                            toastValidationMessagenew(this@NPUtilityCategory, jsonObject.getString("STMSG"), R.drawable.nperror)
                            // On an error nothing is cached and the list is not shown, so the next
                            // open asks the server again.
                            return
                        }
                        // A lone service type may arrive as an object, not an array; it is wrapped
                        // so that the loop covers both shapes.
                        val rows = jsonObject.get("STMSG") as? JSONArray ?: JSONArray().put(jsonObject.getJSONObject("STMSG"))
                        for (i in 0 until rows.length()) {
                            val type = ServiceListGeSe()
                            type.serviceTypeId = rows.getJSONObject(i).getString("STID")
                            type.servicetypeName = rows.getJSONObject(i).getString("STNM")
                            typeList.add(type)
                        }
                        // The list is saved before it is shown, into the same table the cache was
                        // read from.
                        db.saveserTypeRecord(table, typeList)
                        show()
                    }
                })
        }
    }

    private fun show() {
        val list = findViewById<RecyclerView>(R.id.rv_nplist)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = AdapterServiceTypeList(this, typeList, pagenm)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
