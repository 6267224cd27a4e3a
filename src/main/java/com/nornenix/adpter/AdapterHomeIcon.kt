/*
 * Fills a grid of home-screen tiles from a list of NPHomepageGeSe entries, each showing a name and
 * an image resource, and turns a tap on a tile into navigation. The click handler matches the
 * tile's name against string resources, and most matches start an activity with a slide transition
 * and then finish the hosting activity. The AEPS and Aadhaar Pay tiles first call a web service
 * through a MainActivity instance, and SetAEPSAgent2FAStatus reads the JSON reply to choose
 * between the target screen and NPAepsFAAuthentication. A name that matches no branch shows a
 * "Coming Soon" toast.
 */
package com.nornenix.adpter

import android.app.Activity
import android.app.Dialog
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
import com.nornenix.MainActivity
import com.nornenix.NPAdharpay
import com.nornenix.NPAeps
import com.nornenix.NPAepsFAAuthentication
import com.nornenix.NPAepsFundsettlemnt
import com.nornenix.NPEditeProfile
import com.nornenix.NPIPCreditCardActivity
import com.nornenix.NPReportList
import com.nornenix.NPSelfBank
import com.nornenix.NPSettingsList
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_PaytmUPIActivity
import com.nornenix.R
import com.nornenix.interface_.WebCallback

import org.json.JSONObject

/**
 * Every navigation path casts context to Activity to set the transition and finish it, so the
 * adapter must be built with an Activity. data is read by position, and its size is the item
 * count.
 */
class AdapterHomeIcon(val context: Context, private val data: ArrayList<NPHomepageGeSe>) : RecyclerView.Adapter<AdapterHomeIcon.ViewHolder>() {
    /**
     * This is a new MainActivity object made by its constructor, not the adapter's context. It is
     * used only to reach CommonWebservice and toastValidationMessagenew.
     */
    val base = MainActivity()
    /**
     * Holds the row views, looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtTitle: TextView
        var imgIcon: ImageView
        var item:View
        init {
            // The whole row is kept so the click listener covers the entire tile, not just its
            // text or image.
            item = row
            txtTitle = row.findViewById<View>(R.id.item_text) as TextView
            imgIcon = row.findViewById<View>(R.id.item_image) as ImageView
        }
    }
    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params apply.
        val row = LayoutInflater.from(parent .getContext()).inflate(R.layout.np_gridview_row, parent ,false)
        return ViewHolder(row);
    }
    override fun onBindViewHolder(holder :ViewHolder,  position:Int) {
        // The listener below captures this entry, and each rebind of a recycled holder replaces
        // the listener, so a tap always acts on the entry now shown.
        val se = data[position]
        holder . txtTitle . text = se.name
        // se.id is passed to setImageResource, so it must be a drawable resource id.
        holder . imgIcon . setImageResource(se.id)
        holder.item.setOnClickListener(View.OnClickListener {

            // Tiles are told apart by their displayed text compared with localized string
            // resources, and the first equal string wins. For example, a tile whose name equals
            // R.string.utility opens NPUtilityCategory with pagenm "Home" and isFinish false.
            if (se.name == context.resources.getString(R.string.utility)) {
                val intent = Intent(context, NPUtilityCategory::class.java)
                intent.putExtra("pagenm", "Home")
                intent.putExtra("isFinish", false)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.otherutility)) {
                // This opens the same screen as the utility tile, differing only in the pagenm
                // extra.
                val intent = Intent(context, NPUtilityCategory::class.java)
                intent.putExtra("pagenm",context.resources.getString(R.string.otherutility))
                intent.putExtra("isFinish", false)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.aeps)) {
                // The same request string, method name and service file are sent for the AEPS and
                // Aadhaar Pay tiles. The page label passed on to SetAEPSAgent2FAStatus is what
                // later decides which screen opens.
                base.CommonWebservice("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>","NPWA_AEPSAgent2FAStatus","AppService.asmx",context, object : WebCallback {
                    override fun OnSuccess(progressDialog: Dialog?, resultset: String?) {
                        SetAEPSAgent2FAStatus(JSONObject(resultset),context.resources.getString(R.string.aeps))
                    }
                    override fun OnFailure(progressDialog: Dialog?, resultset: String?) {

                    }
                })
            } else if (se.name == context.resources.getString(R.string.txt_npkyc)) {
                val intent = Intent(context, NPEditeProfile::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.txt_npmybank)) {
                val intent = Intent(context, NPSelfBank::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.txt_npsettlemnet)) {
                val intent = Intent(context, NPAepsFundsettlemnt::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.wallet)) {
                val intent = Intent(context, NPWallet::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.report)) {
                val intent = Intent(context, NPReportList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.walletreport)) {
                val intent = Intent(context, NPWalletReport::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.utilityreport)) {
                // The utility report and the other utility report both open
                // NPUtilitytransactionReport, and only the pagenm extra differs.
                val intent = Intent(context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm",context.resources.getString(R.string.utilityreport))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.npotherutilityreport)) {
                val intent = Intent(context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm",context.resources.getString(R.string.npotherutilityreport))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.npsettings)) {
                val intent = Intent(context, NPSettingsList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.txt_npipcreditcard)) {
                val intent = Intent(context, NPIPCreditCardActivity::class.java)
                // isSerType is false on this path.
                intent.putExtra("isSerType",false)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            }  else if (se.name == context.resources.getString(R.string.paytmupi)) {
                val intent = Intent(context, NP_PaytmUPIActivity::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.aadharpay)) {
                // This is the same status request as the AEPS tile, and only the aadharpay label
                // handed to SetAEPSAgent2FAStatus differs.
                base.CommonWebservice("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>","NPWA_AEPSAgent2FAStatus","AppService.asmx",context, object : WebCallback {
                 override fun OnSuccess(progressDialog: Dialog?, resultset: String?) {
                     SetAEPSAgent2FAStatus(JSONObject(resultset),context.resources.getString(R.string.aadharpay))
                 }
                 override fun OnFailure(progressDialog: Dialog?, resultset: String?) {

                 }
             })
            } else {
                // This is reached for any tile whose name equals none of the strings above.
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()
            }
        })
    }
    override fun getItemCount(): Int {
    // There is one tile per list entry, and an empty list shows an empty grid.
    return data.size
    }
    /**
     * When STCODE is 0, TFAS decides the next screen. A TFAS of 0 opens NPAeps or NPAdharpay
     * directly, according to pagenm. A TFAS of 1 or 2 opens NPAepsFAAuthentication with Method
     * "10" or "11". Any other TFAS value does nothing. A nonzero STCODE shows STMSG as an error
     * toast. For example, STCODE 0 and TFAS 2 with the aeps label open NPAepsFAAuthentication with
     * nextpagenm set to the aeps text and Method "11".
     */
    internal fun SetAEPSAgent2FAStatus(jsonObject: JSONObject,pagenm:String) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                // All three fields are read before branching, so a reply missing AANO or AMNO
                // throws even when TFAS is 0 and they would not be used.
                val TFAS= jsonObject.getInt("TFAS")
                val AANO = jsonObject.getString("AANO")
                val MobileNo = jsonObject.getString("AMNO")
                if(TFAS==0) {
                    // A pagenm that matches neither string leaves this branch without navigating.
                    if(pagenm.equals(context.resources.getString(R.string.aeps))) {
                        val intent = Intent(context, NPAeps::class.java)
                        intent.putExtra("pagenm", "Home")
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        (context as Activity).finish()
                    } else if(pagenm.equals(context.resources.getString(R.string.aadharpay))) {
                        val intent = Intent(context, NPAdharpay::class.java)
                        intent.putExtra("pagenm", "Home")
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        (context as Activity).finish()
                    }
                } else if(TFAS==1) {
                    val intent = Intent(context, NPAepsFAAuthentication::class.java)
                    intent.putExtra("pagenm", "Home")
                    // nextpagenm carries the tile that was tapped, while pagenm stays "Home" as on
                    // the direct paths.
                    intent.putExtra("nextpagenm", pagenm)
                    intent.putExtra("AANO", AANO)
                    intent.putExtra("Mob", MobileNo)
                    intent.putExtra("Method","10")
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    (context as Activity).finish()
                } else if(TFAS==2) {
                    val intent = Intent(context, NPAepsFAAuthentication::class.java)
                    intent.putExtra("pagenm", "Home")
                    intent.putExtra("nextpagenm", pagenm)
                    intent.putExtra("AANO", AANO)
                    intent.putExtra("Mob", MobileNo)
                    intent.putExtra("Method", "11")
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    (context as Activity).finish()
                }
            } else {
                // If STMSG is absent, getString throws and the catch below shows the generic
                // message instead.
                base.toastValidationMessagenew(context,jsonObject.getString("STMSG"),R.drawable.nperror)
            }
        } catch (ex: Exception) {

            // Missing keys, wrong value types, and failures while starting the activity or casting
            // context all end here. The user sees "Unable to process the request" rather than a
            // crash.
            ex.printStackTrace()
            base.toastValidationMessagenew(context,"Unable to process the request",R.drawable.nperror)
        }

    }
}
