/*
 * Binds each string of the list to one inflated np_report_row, whose single TextView shows it.
 */
package com.nornenix.adpter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.R

/** Report rows, each shown as its lines of text. */
class NPReportRowAdapter(private val rows: ArrayList<String>) : RecyclerView.Adapter<NPReportRowAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated without attaching it, because RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.np_report_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A row's text may span several lines; it is set whole.
        holder.text.text = rows[position]
    }

    override fun getItemCount(): Int = rows.size

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val text: TextView = row.findViewById(R.id.tv_npreportrow)
    }
}
