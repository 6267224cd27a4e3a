/*
 * Turns the wallet report rows that NPWalletReport left in NPResponseString into one multi-line
 * text per transfer, and lists them. No request is made here. Back returns to NPWalletReport.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPReportRowAdapter

/** The wallet transfers NPWalletReport found, handed over in NPResponseString. */
class NPWalletrptlist : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_list)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        supportActionBar!!.title = getString(R.string.walletreport)
        val rows = ArrayList<String>()
        // The list shows whatever getwalletrpt holds. Each row becomes seven lines, with the
        // status message last and unlabelled.
        for (w in NPResponseString.getwalletrpt()) {
            rows.add("Trn ID : ${w.trnId}\nDate : ${w.trndate}\nMobile : ${w.cumob}\nAmount : ${w.amt}\n" +
                    "Bank Ref : ${w.brefno}\nStatus : ${w.status}\n${w.statusmsg}")
        }
        val list = findViewById<RecyclerView>(R.id.rv_nplist)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = NPReportRowAdapter(rows)
    }

    /**
     * Back leads to NPWalletReport, the screen that filled these rows, rather than to the report
     * list.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPWalletReport::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
