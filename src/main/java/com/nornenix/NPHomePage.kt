package com.nornenix

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPHomepageGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.AdapterHomeIcon
import com.nornenix.interface_.WebCallback

import org.json.JSONObject

/**
 * The module's home. It keeps the session the app passes (sesionkey, accesskey, app_name, URL,
 * Colour, Latitude, Longitude, Accuracy, and Sertype and ATstatus when the app opens a service
 * directly) in NPResponseString and shows the module's services in a grid. Opened for AEPS
 * (Sertype "6"), it goes straight on to AEPS through the agent's 2FA status, as the grid does.
 */
class NPHomePage : MainActivity() {

    lateinit var adapter: AdapterHomeIcon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_list)
        val i = intent
        if (i.hasExtra("sesionkey")) NPResponseString.setNpsesionkey(i.getStringExtra("sesionkey"))
        if (i.hasExtra("accesskey")) NPResponseString.setNpacceskey(i.getStringExtra("accesskey"))
        if (i.hasExtra("app_name")) NPResponseString.setNpappname(i.getStringExtra("app_name"))
        if (i.hasExtra("URL")) NPResponseString.setNpURL(i.getStringExtra("URL"))
        if (i.hasExtra("Colour")) NPResponseString.setNpcolour(i.getStringExtra("Colour"))
        if (i.hasExtra("Latitude")) NPResponseString.setNplatitude(i.getStringExtra("Latitude"))
        if (i.hasExtra("Longitude")) NPResponseString.setNplongitue(i.getStringExtra("Longitude"))
        if (i.hasExtra("Accuracy")) NPResponseString.setNpaccuracy(i.getStringExtra("Accuracy"))
        // The app passes Sertype and ATstatus only when it opens a service directly: an entry from
        // the app (with a session) without them is the plain home.
        if (i.hasExtra("Sertype") || i.hasExtra("sesionkey")) NPResponseString.setNpServicetype(i.getStringExtra("Sertype") ?: "")
        if (i.hasExtra("ATstatus") || i.hasExtra("sesionkey")) NPResponseString.setnpATSStatus(i.getBooleanExtra("ATstatus", false))

        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        supportActionBar!!.title = NPResponseString.getNpappname()

        val items = ArrayList<NPHomepageGeSe>()
        fun add(name: Int, icon: Int) {
            val item = NPHomepageGeSe()
            item.name = getString(name)
            item.id = icon
            items.add(item)
        }
        add(R.string.aeps, R.drawable.np_ic_aeps)
        add(R.string.aadharpay, R.drawable.np_ic_aadharpay)
        add(R.string.txt_npsettlemnet, R.drawable.np_ic_settlement)
        add(R.string.txt_npmybank, R.drawable.np_ic_mybank)
        add(R.string.utility, R.drawable.np_ic_utility)
        add(R.string.otherutility, R.drawable.np_ic_otherutility)
        add(R.string.txt_npipcreditcard, R.drawable.np_ic_creditcard)
        add(R.string.paytmupi, R.drawable.np_ic_upi)
        add(R.string.wallet, R.drawable.np_ic_wallet)
        add(R.string.walletreport, R.drawable.np_ic_walletreport)
        add(R.string.report, R.drawable.np_ic_report)
        add(R.string.txt_npkyc, R.drawable.np_ic_kyc)
        add(R.string.npsettings, R.drawable.np_ic_settings)
        adapter = AdapterHomeIcon(this, items)
        val grid = findViewById<RecyclerView>(R.id.rv_nplist)
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = adapter

        val msg = i.getStringExtra("msg")
        if (!msg.isNullOrEmpty()) {
            toastValidationMessagenew(this, msg, R.drawable.npsuccess)
        } else if (i.getStringExtra("Sertype") == "6" && i.getBooleanExtra("ATstatus", false)) {
            CommonWebservice("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>", "NPWA_AEPSAgent2FAStatus", "AppService.asmx", this, object : WebCallback {
                override fun OnSuccess(progressDialog: Dialog?, resultset: String?) {
                    adapter.SetAEPSAgent2FAStatus(JSONObject(resultset!!), getString(R.string.aeps))
                }
            })
        }
    }

    /** Leaving the module closes its session and hands the app the platform's message. */
    override fun onBackPressed() {
        CommonWebservice("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this, object : WebCallback {
            override fun WebCallback(jsonObject: JSONObject) {
                val result = Intent()
                result.putExtra("msg", getMastext())
                result.putExtra("Sertype", NPResponseString.getNpServicetype())
                setResult(RESULT_OK, result)
                finish()
            }

            override fun OnFailure(progressDialog: Dialog?, resultset: String?) {
                finish()
            }
        })
    }
}
