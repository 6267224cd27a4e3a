/*
 * Shows each bill amount as a checkbox in a RecyclerView, labelled with its name and rupee value.
 * The adapter keeps two pieces of state: the positions that are checked, and the amount values the
 * user has selected. Each toggle updates both, then passes the whole selected list to the hosting
 * context, which must implement npcheckedlist.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.NPBillAvenueGeSe
import com.nornenix.R

class NPBillavenueCheckAdapter(
    private val context: Context,
    billAvenuearray: ArrayList<NPBillAvenueGeSe>,
    private val resourceLay: Int
) :
    RecyclerView.Adapter<NPBillavenueCheckAdapter.MyViewHolder>() {
    private val billAvenueGeSeArray: ArrayList<NPBillAvenueGeSe> = billAvenuearray
    /**
     * Values are kept in tick order and may repeat when two items share an amount; remove drops
     * only the first match.
     */
    var selectedStrings = ArrayList<String>()
    /**
     * Check state is stored by position because views are recycled, so a reused view cannot hold
     * it.
     */
    private val checkedPositions = HashSet<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(resourceLay, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val billAvenueGeSe: NPBillAvenueGeSe = billAvenueGeSeArray[position]
        holder.checkamt.text = billAvenueGeSe.amtname + "\n Rs" + billAvenueGeSe.amtvalue
        // Clears the old listener first, so that restoring the check state of a recycled view does
        // not fire the previous item's add or remove.
        holder.checkamt.setOnCheckedChangeListener(null)
        holder.checkamt.isChecked = checkedPositions.contains(position)
        holder.checkamt.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //If a CheckBox has been selected then add that value to the selectedStrings Array.
                selectedStrings.add(billAvenueGeSe.amtvalue!!)
                checkedPositions.add(position)
                (context as npcheckedlist).run(selectedStrings)
            } else {
                //If the CheckBox was selected before, but it has been deselected now then remove that value from the selectedStrings Array.
                selectedStrings.remove(billAvenueGeSe.amtvalue)
                checkedPositions.remove(position)
                (context as npcheckedlist).run(selectedStrings)
            }
        }
    }

    override fun getItemCount(): Int {
        return billAvenueGeSeArray.size
    }


    class MyViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var checkamt: AppCompatCheckBox = item.findViewById<View>(R.id.chkamt) as AppCompatCheckBox
        lateinit var itemView: View
    }

}
