/*
 * Shows a list of menu entries, each with a title and an icon, and turns a tap on an entry into
 * navigation to the matching screen. Each tap compares the entry's name with string resources. A
 * match starts the target activity with a slide animation and finishes the current one. The
 * refresh entry instead clears cached tables in the local database and stays on screen. The
 * constructor's context is used both to read those strings and to start activities, so it has to
 * be an Activity for navigation to work.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPHomepageGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.NPAEPSReport
import com.nornenix.NPAdharPayReport
import com.nornenix.NPDatabaseHelper
import com.nornenix.NPOtherUtilitytransactionReport
import com.nornenix.NPPaytmUPIReport
import com.nornenix.NPReportList
import com.nornenix.NPSettingsList
import com.nornenix.NPSettlementReport
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_IPCreditcardReport
import com.nornenix.R

import java.util.ArrayList

class NPAdapterReport(private val context: Context, myDataset: ArrayList<NPHomepageGeSe>) :
    RecyclerView.Adapter<NPAdapterReport.ViewHolder>() {
    /**
     * Refers to the list passed to the constructor, assigned in the init block at the end of the
     * class.
     */
    private val data: ArrayList<NPHomepageGeSe>
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.np_linearlayout_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val o = data[position]
        holder.txtTitle.text = o.name
        // The entry's id field is used directly as a drawable resource id for the icon.
        holder.imgIcon.setImageResource(o.id)
        // The listener is reattached on every bind and captures this position's record, so a
        // recycled row always acts for the entry it currently shows.
        holder.item.setOnClickListener {
            // Entries are identified by their displayed name compared with localized string
            // resources, so the name in the data must equal the resource text exactly. A name that
            // matches no branch makes the tap do nothing.
            if (o.name == context.resources.getString(R.string.utility)) {
                val intent = Intent(context, NPUtilityCategory::class.java)
                // The utility category screen receives Home as its pagenm extra, while the two
                // report screens below that pass pagenm receive their own title string.
                intent.putExtra("pagenm", "Home")
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                // Finishing removes this screen from the back stack, so pressing Back in the
                // target screen does not return here.
                context.finish()
            } else if (o.name == context.resources.getString(R.string.wallet)) {
                val intent = Intent(context, NPWallet::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            } else if (o.name == context.resources.getString(R.string.report)) {
                val intent = Intent(context, NPReportList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            } else if (o.name == context.resources.getString(R.string.npsettings)) {
                val intent = Intent(context, NPSettingsList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            } else if (o.name == context.resources.getString(R.string.walletreport)) {
                val intent = Intent(context, NPWalletReport::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            } else if (o.name == context.resources.getString(R.string.utilityreport)) {
                val intent = Intent(context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm", context.resources.getString(R.string.utilityreport))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            } else if (o.name == context.resources.getString(R.string.np_settlemntrpt)) {
                val intent = Intent(context, NPSettlementReport::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            } else if (o.name == context.resources.getString(R.string.npotherutilityreport)) {
                val intent = Intent(context, NPOtherUtilitytransactionReport::class.java)
                intent.putExtra("pagenm", context.resources.getString(R.string.npotherutilityreport))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            } else if (o.name == context.resources.getString(R.string.nprefresh)) {
                // Clears the locally cached service and operator tables
                try {
                    // The database is opened with a name made of NP plus the app name and a
                    // version from NPResponseString. deleteData then runs on four tables in
                    // sequence, and if one call throws, the tables after it are not cleared.
                    val db = NPDatabaseHelper(context, "NP" + NPResponseString.npappname, null, NPResponseString.getnpversion())
                    db.deleteData(db.sqtable_NPServiceType)
                    db.deleteData(db.sqtable_NPOperatorList)
                    db.deleteData(db.sqtable_NPOtherServiceType)
                    db.deleteData(db.sqtable_NPOtherServiceList)
                    // This is reached only when all four deletions finished without an exception.
                    Toast.makeText(context, context.resources.getString(R.string.nprefresh) + "Successfully", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failure is shown to the user as the exception message instead of escaping
                    // the click handler.
                    Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                }
            } else if (o.name == context.resources.getString(R.string.aepsreport)) {
                val intent = Intent(context, NPAEPSReport::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            } else if (o.name == context.resources.getString(R.string.np_aadharpayrpt)) {
                val intent = Intent(context, NPAdharPayReport::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }
            else if (o.name == context.resources.getString(R.string.np_creditippayrpt)){
                    // Follows the same pattern as the other report entries: start the credit card
                    // report screen, slide it in, and close this screen.
                    val intent = Intent(context, NP_IPCreditcardReport::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    context.finish()
            }
            else if (o.name == context.resources.getString(R.string.np_paytmupirpt)){
                val intent = Intent(context, NPPaytmUPIReport::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }
        }
    }

    override fun getItemCount(): Int {
        // The row count follows the current size of the list passed in, not a snapshot taken at
        // construction.
        return data.size
    }

    class ViewHolder(var item: View) : RecyclerView.ViewHolder(item) {
        var txtTitle: TextView = item.findViewById(R.id.item_text)
        var imgIcon: ImageView = item.findViewById(R.id.item_image)

    }

    init {
        data = myDataset
    }
}
