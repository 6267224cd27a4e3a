/*
 * Builds one row per string id from entries() in a vertical list, and NPAdapterReport handles the
 * taps. Subclasses such as NPSettingsList change only entries(). Back starts NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPHomepageGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPAdapterReport

/** The module's reports, each opened from this list. */
open class NPReportList : MainActivity() {

    /** The entries of the list: their names route the taps in NPAdapterReport. */
    open fun entries(): IntArray = intArrayOf(
        R.string.walletreport, R.string.aepsreport, R.string.np_aadharpayrpt, R.string.np_settlemntrpt,
        R.string.utilityreport, R.string.npotherutilityreport, R.string.np_creditippayrpt, R.string.np_paytmupirpt
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_list)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        val items = ArrayList<NPHomepageGeSe>()
        // Rows appear in the order of entries(), which is read once here when the screen is
        // created.
        for (name in entries()) {
            val item = NPHomepageGeSe()
            item.name = getString(name)
            // The icon is the same for every entry, so rows differ only in their names.
            item.id = R.drawable.np_ic_report
            items.add(item)
        }
        val list = findViewById<RecyclerView>(R.id.rv_nplist)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = NPAdapterReport(this, items)
    }

    /**
     * Subclasses inherit this, so leaving NPSettingsList also returns to NPHomePage.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
