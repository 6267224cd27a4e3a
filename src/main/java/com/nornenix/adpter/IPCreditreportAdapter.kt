/*
 * Binds a list of credit card payment report records to RecyclerView rows, using one inflated row
 * layout per record. The ViewHolder looks up its text views once. onBindViewHolder then copies one
 * record's fields into those views and colors the status text by its value. The adapter keeps a
 * reference to the list it is given rather than a copy, so the row count and the bound values
 * follow that list as it stands.
 */
package com.nornenix.adpter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NpIpCreditcardGese
import com.nornenix.R

import java.util.ArrayList

class IPCreditreportAdapter(context: Context, mData: ArrayList<NpIpCreditcardGese>) :
    RecyclerView.Adapter<IPCreditreportAdapter.ViewHolder>() {
    /**
     * Refers to the same list object passed to the constructor; it is assigned in the init block
     * at the end of the class.
     */
    private val data: ArrayList<NpIpCreditcardGese>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.npip_credicard_report, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val o = data[position]
        holder.trnid.text = o.trnId
        holder.trndate.text = o.trndate
        holder.tv_mobileno.text = o.creditmob
        holder.cardno.text = o.credicardNo
        holder.tv_cardtype.text = o.creditifsc
        // The amount is shown with a fixed prefix, so an amount of 500 displays as Rs : 500.
        holder.tv_amount.text = "Rs : " + o.creditamt
        holder.tv_bankrefno.text = o.creditbankrefno
        holder.tv_bankname.text = o.creditbankname
        holder.status.text = o.creditstatus
        holder.tv_statusmsg.text = o.creditstatusmsg
        // Status matching ignores case, so SUCCESS, Success and success all get the same color,
        // and the first branch that matches wins.
        if (o.creditstatus.equals("PENDING", ignoreCase = true)) {
            holder.status.setTextColor(Color.parseColor("#0096ff"))
        } else if (o.creditstatus.equals("SUCCESS", ignoreCase = true)) {
            holder.status.setTextColor(Color.rgb(0, 100, 0))
        } else if (o.creditstatus.equals("FAILED", ignoreCase = true)) {
            holder.status.setTextColor(Color.RED)
        } else if (o.creditstatus.equals("Hold", ignoreCase = true)) {
            holder.status.setTextColor(Color.parseColor("#a020f0"))
        } else if (o.creditstatus.equals("Refunded", ignoreCase = true)) {
            holder.status.setTextColor(Color.parseColor("#F880A9"))
        } else if (o.creditstatus.equals("Under Queue", ignoreCase = true)) {
            holder.status.setTextColor(Color.BLUE)
            holder.status.setTextColor(Color.CYAN)
        } else {
            // Rows are recycled, so a status matching none of the known values must be reset to
            // the layout's original colors; otherwise it would keep the color set for an earlier
            // record.
            holder.status.setTextColor(holder.statusDefaultColors)
        }
    }

    class ViewHolder(var item: View) : RecyclerView.ViewHolder(item) {
        var trnid: TextView = item.findViewById(R.id.tv_trnid)
        var trndate: TextView
        var tv_mobileno: TextView
        var tv_cardholdername: TextView
        var cardno: TextView
        var tv_cardtype: TextView
        var tv_amount: TextView
        var tv_bankrefno: TextView
        var tv_bankname: TextView
        var status: TextView
        var tv_statusmsg: TextView

        init {

            trndate = item.findViewById(R.id.tv_trndate)
            tv_mobileno = item.findViewById(R.id.tv_mobileno)
            tv_cardholdername = item.findViewById(R.id.tv_cardholdername)
            cardno = item.findViewById(R.id.tv_cardno)
            tv_cardtype = item.findViewById(R.id.tv_cardtype)
            tv_amount = item.findViewById(R.id.tv_amount)
            tv_bankrefno = item.findViewById(R.id.tv_bankrefno)
            tv_bankname = item.findViewById(R.id.tv_bankname)
            status = item.findViewById(R.id.tv_status)
            tv_statusmsg = item.findViewById(R.id.tv_statusmsg)

        }

        /**
         * This is declared after the init block so that status has already been looked up when it
         * runs. It captures the freshly inflated layout's colors before any binding changes them.
         */
        val statusDefaultColors = status.textColors
    }

    init {
        data = mData
    }
}
