/*
 * Runs an Aadhaar-authenticated banking transaction screen. It loads a bank list from the server,
 * then collects Aadhaar number, mobile, amount, bank and two consents. It captures a biometric
 * through an external RD service app and posts the encoded request. Fingerprint capture goes
 * discovery intent → onActivityResult → onRDServiceInfoResponse → capture intent →
 * onRDServiceCaptureResponse, while face capture sends one intent straight to
 * onRDServiceFaceCaptureResponse. Both paths end in a confirmation dialog that builds the JSON,
 * Base64-encodes it and calls aepstrnrequest. The chosen bank, amount and captured PID XML live in
 * activity fields that each result dialog resets, and a success reply can fetch a receipt that is
 * rendered in an off-screen WebView and sent to the print manager.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.adpter.NPBanklistSpinnerAdapter
import com.nornenix.adpter.NPSpinnerAdapter
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback
import com.solritra.psfinosuvidhaa.utils.XmlUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen activity built on MainActivity; its showNPProgressDialog and closeProgressDialog
 * overrides replace the base versions for every request made here.
 */
class NPAdharpay : MainActivity() {
    /**
     * Amount field; it is read only when Confirm is pressed, and the quick-pick buttons overwrite
     * its text.
     */
    lateinit var etamt:EditText
    /**
     * Amount parsed from etamt on Confirm and sent as AMT; it keeps its previous value if the
     * field is empty at that moment, and every result dialog resets it to 0.
     */
    var amnt=0
    var cashwithdrawpos=0
    var initialvalue=0
    var dadapter: NPBanklistSpinnerAdapter? =null
    private var mWebView: WebView? = null
    /**
     * Replaced by a new dialog on each showNPProgressDialog call, so closeProgressDialog only
     * dismisses the most recent one; being lateinit, it must have been shown once before it is
     * closed.
     */
    lateinit var NPpleaseWaitDialog:ProgressDialog
    /**
     * KYC type picker: position 0 selects the fingerprint path and any other position the face
     * path, and its position indexes kycTypeId for the KYCTYP field.
     */
    var spNPKYCType: Spinner?=null
    /**
     * Package of the RD service app chosen in the device spinner, looked up through detailservice;
     * both fingerprint intents are pinned to it with setPackage.
     */
    var NPRD_SERVICE_PACKAGE=""
    /**
     * Request code for the fingerprint discovery intent; onActivityResult tells the three capture
     * steps apart only by these codes, so the three values must stay distinct.
     */
    private val NPRD_SERVICE_INFO = 7006
    /**
     * Request code for the fingerprint capture intent, which onRDServiceInfoResponse starts after
     * discovery succeeds.
     */
    private val NPRD_SERVICE_CAPTURE = 7000
    /**
     * Sent both as the Method query parameter and as the Method JSON field of a transaction; every
     * assignment in this class sets it to "5".
     */
    var methodtype="5"
    /**
     * IIN of the chosen bank, taken from the bank list's IIN field; the result dialogs reset it to
     * 0, which the Confirm check treats as no bank chosen.
     */
    var BankId=608112L
    /**
     * Name of the chosen bank; empty means none, which blocks Confirm. The confirmation dialog
     * also shows it.
     */
    var bankname=""
    /**
     * PID XML from the latest capture; it is checked raw, HTML-escaped before the request is built
     * and sent as RDCI, and cleared on a failed face capture or by any result dialog.
     */
    var NPRDCI=""
    var balanceinqpos=1
    var Ministatementpos=2
    val errorcode="errorcode = \"0\" "
    var temp=true
    var statusOption=ArrayList<String>()
    /**
     * Filled by aepsrequest and never cleared here; while it is empty, the add-money button
     * refuses to reveal the bank section.
     */
    val bankArray=ArrayList<NPSelfBankGese>()
    var pagename: String? = ""
    /**
     * Request code for the face capture intent; it is routed to onRDServiceFaceCaptureResponse.
     */
    var CAPTURE_REQ_CODE = 100

    /**
     * Server-side KYC ids parallel to the KYC option labels, so index i of one array matches index
     * i of the other.
     */
    var kycTypeId=ArrayList<String>()

    /**
     * Wires every control, then fires the bank-list request last, so the bank field's click
     * listener already exists when the list arrives. Confirm becomes usable only after the
     * add-money button reveals the bank section.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)

        // The action bar colour comes from a colour string held by NPResponseString;
        // Color.parseColor throws if that string is not a valid colour.
        val cColor = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(cColor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val etmobile=findViewById<EditText>(R.id.npet_walletmobile)
        etamt=findViewById(R.id.npet_walletamount)
        spNPKYCType=findViewById(R.id.sp_np_kyc_type)

        pagename= intent.getStringExtra("pagenm")


        val kycTypeOption: List<String> = resources.getStringArray(R.array.npkyctypeoption).toList()

        // The two KYC arrays are read as parallel lists: the option labels feed the spinner and
        // the ids feed KYCTYP.
        val kycTypeOptions: ArrayList<String> = ArrayList(kycTypeOption)
        var kycTypeIds: List<String> = resources.getStringArray(R.array.npkyctypeid).toList()




        kycTypeId= ArrayList(kycTypeIds)


        val kyctypeadapter = NPSpinnerAdapter(this,R.layout.np_listview_raw,R.id.desc, kycTypeOptions as MutableList<String>)

        spNPKYCType!!.adapter=kyctypeadapter


        // Fingerprint (position 0) needs a device choice, so the device spinner is shown; for face
        // capture the spinner is hidden and the capture label switches to the face text.
        spNPKYCType!!.onItemSelectedListener=object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                if(pos==0){
                    val Spinner=findViewById<Spinner>(R.id.npserviceOption)
                    Spinner.visibility=View.VISIBLE

                    findViewById<TextView>(R.id.buttoncustcap).setText(resources.getString(R.string.npbtn_cust))
                }else{

                    val Spinner=findViewById<Spinner>(R.id.npserviceOption)
                    Spinner.visibility=View.GONE

                    findViewById<TextView>(R.id.buttoncustcap).setText(resources.getString(R.string.npbtn_cust_face))
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }






        // Maps each device label to its RD service package by index of the two parallel arrays, so
        // the label at index 2 maps to the package at index 2. The arrays must list devices in the
        // same order.
        val detailservice=HashMap<String,String>()
       val serviceTypes=resources.getStringArray(R.array.NPRDserviceType)
            val servicePackages=resources.getStringArray(R.array.NPRDservicePackage)







        statusOption=ArrayList(serviceTypes.toList())
         var StatusAllTypeOption = ArrayList(resources.getStringArray(R.array.np_statusttOption).toList())
         StatusAllTypeOption.remove("All Type")


        for (i in serviceTypes.indices){
            detailservice[serviceTypes[i]]=servicePackages[i]
        }


        // The device spinner shows the service labels; both its listener and Confirm treat
        // position 0 as the unselected placeholder.
        val adapter = NPSpinnerAdapter(this,R.layout.np_listview_raw,R.id.desc, statusOption as MutableList<String>)
        val Spinner=findViewById<Spinner>(R.id.npserviceOption)




        Spinner.adapter=adapter

        // The transaction-type spinner, the second card table and the capture label are hidden on
        // this screen.
        findViewById<Spinner>(R.id.sp_trntype).visibility= View.GONE
        findViewById<TableLayout>(R.id.cardTable2).visibility=View.GONE
        findViewById<TextView>(R.id.buttoncustcap).visibility= View.GONE


        // Restore the previously selected RD service package
        for(i in servicePackages.indices){
            // Each package is compared with the one saved on an earlier visit; a match selects
            // that index, which later fires the device listener and saves the same package again.
            val sharedPreferences: SharedPreferences = getPreferences(Context.MODE_PRIVATE)
            if (sharedPreferences.getString(getString(R.string.np_selectedservies), "") == servicePackages[i].toString()){
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }

        val bankList=findViewById<AutoCompleteTextView>(R.id.bankList)
        // Picking a suggestion copies its IIN and name into BankId and bankname and mirrors the
        // name into txnbank. The inner pos shadows the click position and holds the list item. A
        // null name or an empty adapter clears both text fields but leaves BankId and bankname
        // unchanged.
        bankList.setOnItemClickListener{
            adapterView: AdapterView<*>?,
            view: View?,
            pos: Int, l: Long ->
            if (dadapter!!.count>0){
                val pos = dadapter!!.getItem(pos)
                if (pos!!.getBankName()!=null) {
                    BankId = pos.getBankId().toLong()
                    bankname = pos.getBankName()!!
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankname)
                    findViewById<TextView>(R.id.txnbank).setText(bankname)
                }else{
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    findViewById<TextView>(R.id.txnbank).setText("")
                }

            }else{
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                findViewById<TextView>(R.id.txnbank).setText("")
            }
        }




        // Any real device choice (position above 0) resolves its package and saves it under
        // np_selectedservies so the next onCreate can restore it. Choosing the placeholder clears
        // txnbank but keeps the old NPRD_SERVICE_PACKAGE.
        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener= object:
            AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                if (pos > 0){
                    val selectedVal = findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
                    NPRD_SERVICE_PACKAGE = detailservice[selectedVal]!!

                    // getPreferences is scoped to this activity, so the saved device choice
                    // belongs to this screen only.
                    val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        putString(getString(R.string.np_selectedservies), NPRD_SERVICE_PACKAGE)
                        apply()
                    }
                }
                else{
                        findViewById<TextView>(R.id.txnbank).setText("")
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
               
            }
        }



        // Runs the checks in order and stops at the first failure: Aadhaar non-empty, mobile
        // exactly 10 characters, a bank with a name and non-zero IIN, then the agent consent and
        // the customer consent. Only after all pass does it branch on the KYC type to start a
        // capture.
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            // amnt is parsed before validation, so the amount is taken even when a later check
            // fails.
            if (etamt.text.toString().isNotEmpty()) {
                amnt = Integer.parseInt(etamt.text.toString())
            }

                if (findViewById<NPCustomEditText>(R.id.npet_uid).text.toString().isEmpty()){
                    toastValidationMessagenew(this,resources.getString(R.string.plsenteraaharno),R.drawable.nperror)
                    findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                }else if (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().isEmpty()||findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().length!=10) {
                    toastValidationMessagenew(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                    findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                }else if (bankname.isEmpty()||BankId==0L){
                    toastValidationMessagenew(this,"Please Select Bank",R.drawable.nperror)
                    findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                }else if(!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked()){

                    toastValidationMessagenew(this,"Please Accept Agent Consent.",R.drawable.nperror)

                }else if(!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked()){

                    toastValidationMessagenew(this,"Please Accept Customer Consent.",R.drawable.nperror)
                }
            else{
                try {
                    val btnCust = findViewById<TextView>(R.id.buttoncustcap)
                    // The capture label's background switches to the yellow drawable each time a
                    // capture is started.
                    btnCust.background = ContextCompat.getDrawable(this, R.drawable.np_edittext_yellbackground)

                    // Fingerprint needs two activity round trips: discovery first under
                    // NPRD_SERVICE_INFO, after which onRDServiceInfoResponse starts the capture
                    // itself.
                    if (spNPKYCType!!.selectedItemPosition == 0) {

                        // Without a device choice the listener returns early and no intent is
                        // sent.
                        if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                            toastValidationMessagenew(this, "Please Select Device Type", R.drawable.nperror)
                            findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                            return@setOnClickListener
                        } else {
                            // A chooser lets the user pick the handling app, and setPackage limits
                            // it to the package of the chosen device.
                            val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                            intent.setPackage(NPRD_SERVICE_PACKAGE)
                            startActivityForResult(
                                Intent.createChooser(intent, "Select app for fingerprint capture"),
                                NPRD_SERVICE_INFO
                            )
                        }
                    } else {
                        // Face capture goes to a fixed package in a single round trip, with PID
                        // options built by createPidOptionForAuth around an 8-digit random
                        // transaction id.
                        val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                        intent.setPackage("in.gov.uidai.facerd")

                        // The face app reads its PID options from the request extra.
                        intent.putExtra(
                            "request",
                            createPidOptionForAuth(getRandomNumber(), "P")
                        )

                        startActivityForResult(
                            Intent.createChooser(intent, "Select app for face capture"),
                            CAPTURE_REQ_CODE
                        )
                    }
                }catch (e: Exception) {
                        // Any failure while starting a capture is printed, and the screen stays as
                        // it was.
                        e.printStackTrace()
                    }

            }
        }

        // The quick-pick buttons only fill the amount text; amnt is read from that text later,
        // when Confirm is pressed.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener {
            etamt.setText(resources.getString(R.string._500))
        }
        findViewById<TextView>(R.id.thousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._1500)   )
        }
        findViewById<TextView>(R.id.hundred).setOnClickListener {
            etamt.setText(resources.getString(R.string._1000))
        }

        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._2000))
        }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._3000)   )
        }
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._5000))
        }


        // A reply to the Method=1 request that is a JSON array is parsed as the bank list; it is
        // requested once per activity creation, with an empty body.
        val pera="&Method=1"
        aepsrequest(pera,"")
        // First stage of the form. After the Aadhaar, mobile and bank-list checks pass, it reveals
        // the bank section, swaps itself for Confirm and sets temp to false. If the section is
        // already visible it changes nothing.
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {
            if (findViewById<NPCustomEditText>(R.id.npet_uid).text.toString().isEmpty()){
                toastValidationMessagenew(this,resources.getString(R.string.plsenteraaharno),R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }else if (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().isEmpty()||findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().length!=10){
                toastValidationMessagenew(this,resources.getString(R.string.plsentermobileno),R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }else if (bankArray.size==0){
                toastValidationMessagenew(this,"Bank List is Not Found Please Try After Some time",R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            }
            else{
                try {
                    if (findViewById<LinearLayout>(R.id.llbank).visibility==View.GONE&&bankArray.size>0){
                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility=View.GONE
                        findViewById<Button>(R.id.buttonConfirm).visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.llbank).visibility=View.VISIBLE
                        temp=false
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Hashes a fixed option string through getWADHValue; the checked exception is rethrown as a
     * RuntimeException, so callers need no try block.
     */
    fun getWADH(): String {
        try {
            val opt = "1000PYNNN"
            return getWADHValue(opt)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Returns the Base64 of the SHA-256 digest of the UTF-8 bytes, without line breaks; a 32-byte
     * digest always gives 44 characters ending in one '='.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun getWADHValue(plainWADH: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val hash = digest.digest(plainWADH.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    /**
     * Builds face-capture PID options for an authentication request by delegating to
     * createPidOptions with purpose "auth".
     */
    fun createPidOptionForAuth(txnId: String, buildType: String): String {

        return createPidOptions(txnId, "auth", getWADH(), buildType)
    }


    /**
     * Returns an 8-digit decimal string: nextInt(90000000) yields 0 to 89999999, and adding
     * 10000000 gives 10000000 to 99999999, so there is never a leading zero. Seeding from nanoTime
     * gives a fresh sequence on each call.
     */
    fun getRandomNumber(): String {
        val r = Random(System.nanoTime())
        return (r.nextInt(90000000) + 10000000).toString()
    }

    /**
     * Assembles PidOptions XML with env fixed to P and pidVer 2.0, the other Opts attributes
     * empty, and CustOpts carrying txnId, purpose auth and language en. With txnId 12345678, the
     * first Param reads name txnId, value 12345678. txnId goes in unescaped, so it must not
     * contain quotes; getRandomNumber output meets that.
     */
    private fun createPidOptions(
        txnId: String,
        purpose: String,
        wadh: String,
        buildType: String
    ): String {
        val sb = StringBuilder()
        val env = "P"
        sb.append("<PidOptions ver=\"1.0\" env=\"").append(env).append("\">")
        sb.append("<Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" />")
        sb.append("<CustOpts>")
        sb.append("<Param name=\"txnId\" value=\"" + txnId + "\"/>")
        sb.append("<Param name=\"purpose\" value=\"auth\"/>")
        sb.append("<Param name=\"language\" value=\"" + "en" + "\"/>")
        sb.append("</CustOpts>")
        sb.append("</PidOptions>")
        return sb.toString()
    }

    /**
     * Shows the progress dialog and posts pera appended to the service query string. A reply
     * starting with '[' adds one NPSelfBankGese per element to bankArray, with IIN as id and
     * BankName as name, and then binds the adapter. Any other reply is toasted as an error. The
     * dialog is closed on both paths and on network error.
     */
    private fun aepsrequest(pera:String,data:String){
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.aepsgateway.example/NPWAPI/AEPS1Service.ashx?"+pera)
            .setPriority(Priority.MEDIUM)
            .addBodyParameter(data)
            .build()
            .getAsString(object :StringRequestListener{
                override fun onResponse(sRresponse: String) {
                    if (sRresponse.startsWith("[")){
                        val jArray = JSONArray(sRresponse)
                        for (i in 0 until jArray.length()) {
                            val jsn = jArray.getJSONObject(i)
                            val nPSelfBankGese = NPSelfBankGese()
                            nPSelfBankGese.setBankId(jsn.getLong("IIN"))
                            nPSelfBankGese.setBankName(jsn.getString("BankName"))
                            // bankArray is appended to and never cleared, so each call adds to the
                            // list already held.
                            bankArray.add(nPSelfBankGese)
                        }
                        // With an empty array no adapter is bound, and the add-money button later
                        // stops at its bank-list check.
                        if (bankArray.size > 0) {
                            dadapter = NPBanklistSpinnerAdapter(this@NPAdharpay, R.layout.np_listview_raw, bankArray)
                            findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(dadapter!!)
                        }
                    } else {

                        toastValidationMessagenew(this@NPAdharpay, sRresponse, R.drawable.nperror)
                    }
                    closeProgressDialog()
                }


                override fun onError(anError: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(this@NPAdharpay,anError.toString(),R.drawable.nperror)
                }

            })
    }

    /**
     * Sends a transaction: pera goes on the query string and the Base64 JSON from a confirmation
     * dialog goes in the CData body field. A reply starting with '{' is parsed as JSON and routed
     * by its Success and Error keys, and any other text is shown as-is. The buttons of the
     * resulting dialogs reset the form for the next transaction.
     */
    private fun aepstrnrequest(pera:String,data:String){
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.aepsgateway.example/NPWAPIWH/AEPS1Service.ashx?"+pera)
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addBodyParameter("CData",data)
            .build()
            .getAsString(object :StringRequestListener{
                override fun onResponse(sRresponse: String) {
                    if (sRresponse.startsWith("{")){
                        // The progress dialog is closed before parsing, so it is already gone if
                        // JSONObject throws.
                        closeProgressDialog()
                        val json=JSONObject(sRresponse)

                        // A value equal to the text "null" counts as absent, because getString
                        // returns "null" for a JSON null. When Success is "null" and Error is
                        // missing or also "null", no dialog appears.
                        if (json.has("Success")){
                            if (json.getString("Success")!="null") {
                                // Success dialog: Yes fetches the receipt when TrnID is present,
                                // No skips it, and both then clear the form.
                                AwesomeInfoDialog(this@NPAdharpay)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(json.getString("Success") + "\n DO you want receipt ?")
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.succes, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setNegativeButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        // Without TrnID no receipt is requested, but the form is
                                        // still cleared.
                                        if (json.has("TrnID")){
                                            val tid=json.getString("TrnID")
                                            GetReceipt(tid)
                                        }

                                        // Clears every input Confirm validates and returns the UI
                                        // to the add-money stage by hiding llbank and Confirm. It
                                        // also selects the device placeholder, whose listener
                                        // clears txnbank.
                                        methodtype="5"
                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility=View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility=View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname=""
                                        BankId=0L
                                        amnt=0
                                        NPRDCI=""
                                        // Both consent boxes are cleared for the next
                                        // transaction.
                                        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = false
                                        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = false
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility=View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp=true

                                    }

                                    .setNegativeButtonClick {
                                        // No: the same reset as Yes, except that methodtype is
                                        // left as it is.
                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility=View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility=View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname=""
                                        BankId=0L
                                        amnt=0
                                        NPRDCI=""
                                        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = false
                                        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = false
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility=View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp=true


                                    }.show()
                            }else if (json.has("Error") && json.getString("Error")!="null"){
                                // Success holds "null" here, so the Error text is shown instead.
                                AwesomeInfoDialog(this@NPAdharpay)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(json.getString("Error"))
                                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        // This reset clears the inputs and returns to the
                                        // add-money stage, but unlike the success dialog it leaves
                                        // both consent boxes as they were.
                                        methodtype="5"
                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility=View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility=View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname=""
                                        BankId=0L
                                        amnt=0
                                        NPRDCI=""
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility=View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp=true

                                    }.show()

                            }
                        }else{
                            // No Success key: an Error value is shown unless it is "null", in
                            // which case nothing is shown.
                            if (json.has("Error")){
                                if (json.getString("Error")!="null") {
                                    AwesomeInfoDialog(this@NPAdharpay)
                                        .setTitle(NPResponseString.getNpappname())
                                        .setMessage(json.getString("Error"))
                                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {
                                            etamt.setText("")
                                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility=View.VISIBLE
                                            findViewById<Button>(R.id.buttonConfirm).visibility=View.GONE
                                            findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                            bankname=""
                                            BankId=0L
                                            amnt=0
                                            NPRDCI=""
                                            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                            findViewById<LinearLayout>(R.id.llbank).visibility=View.GONE
                                            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                            temp=true

                                        }.show()
                                }
                            }else{
                                // An object with neither key is shown as raw text with its braces
                                // removed, so {"Msg":"Done"} is displayed as "Msg":"Done".
                                val sb: String = sRresponse.replace("{", "")
                                val sb1: String = sb.replace("}", "")
                                AwesomeInfoDialog(this@NPAdharpay)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(sb1)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility=View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility=View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname=""
                                        BankId=0L
                                        amnt=0
                                        NPRDCI=""
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility=View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp=true

                                    }.show()
                            }

                        }
                    }else{
                        // Non-JSON replies are shown word for word in an info dialog, and its OK
                        // button clears the form.
                        closeProgressDialog()
                        AwesomeInfoDialog(this@NPAdharpay)
                            .setTitle(NPResponseString.getNpappname())
                            .setMessage(sRresponse)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {
                                etamt.setText("")
                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility=View.VISIBLE
                                findViewById<Button>(R.id.buttonConfirm).visibility=View.GONE
                                findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                bankname=""
                                BankId=0L
                                amnt=0
                                NPRDCI=""
                                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                findViewById<LinearLayout>(R.id.llbank).visibility=View.GONE
                                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                temp=true

                            }.show()


                    }

                }

                // Network or HTTP failures close the dialog and toast the error detail; the form
                // keeps its values, so the user can press Confirm again.
                override fun onError(anError: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(this@NPAdharpay,"Anerror"+anError.getErrorDetail(),R.drawable.nperror)
                }

            })
    }


    /**
     * Dispatches by request code. OK results that carry data go to the matching handler, and an OK
     * result without data is ignored. Any other result code shows the message for that step.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                NPRD_SERVICE_CAPTURE -> {
                    if (data != null) {
                        onRDServiceCaptureResponse(data)
                    }
                }

                NPRD_SERVICE_INFO -> {
                    if (data != null) {
                        onRDServiceInfoResponse(data)
                    }
                }

                CAPTURE_REQ_CODE -> {
                    if (data != null) {
                        onRDServiceFaceCaptureResponse(data)
                    }
                }
            }
        } else {
            // A cancelled or failed result gets the message for its step, and unknown codes get a
            // generic message.
            when (requestCode) {
                NPRD_SERVICE_CAPTURE -> {
                    toastValidationMessagenew(this, "Fingerprint capture failed! , please try again",R.drawable.nperror)
                }

                NPRD_SERVICE_INFO -> {
                    toastValidationMessagenew(this,"Service Discovery Failed! , please try again",R.drawable.nperror)
                }
                CAPTURE_REQ_CODE -> {
                    toastValidationMessagenew(this,"Face capture failed! , please try again",R.drawable.nperror)
                }
                else -> {
                    toastValidationMessagenew(this,"Something went wrong! , please try again",R.drawable.nperror)
                }
            }
        }
    }

    /**
     * Handles a fingerprint PID. Empty data and a missing success marker each toast and stop.
     * Otherwise a confirmation dialog shows the amount and bank, and its OK button builds and
     * sends the request.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {

            val PID_DATA = "PID_DATA"

            // getString with a default turns a missing PID_DATA extra into an empty string, which
            // the next check rejects.
            NPRDCI  = bundle.getString(PID_DATA, "")
            if (NPRDCI.isEmpty() || NPRDCI.isEmpty()) {
                toastValidationMessagenew(this, "Empty data capture , please try again",R.drawable.nperror)
            } else if (!NPRDCI.lowercase(Locale.ROOT).contains("resp errcode=\"0\"")) {
                toastValidationMessagenew(this, "Capture Failed",R.drawable.nperror)
            } else {
                var sData = ""
                try {
                   // The confirmation text reads the amount field as it is now, which may differ
                   // from amnt if it was edited after Confirm.
                   sData="Please Confirm Transaction \n                Amount : " +etamt.text+
                           "\n                Bank : "+bankname+"\n                 ";

                } catch (err: NullPointerException) {
                    err.printStackTrace()
                    toastValidationMessagenew(this,resources.getString(R.string.nperror_occured),R.drawable.nperror)
                }
                // The PID XML is HTML-escaped only after the errCode check, which runs on the raw
                // XML. RDCI therefore carries &lt;, &gt;, &quot; and similar entities instead of
                // raw markup.
                NPRDCI = TextUtils.htmlEncode(NPRDCI)
                AwesomeInfoDialog(this)
                    .setTitle(NPResponseString.getNpappname())
                    .setMessage(sData)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setPositiveButtonClick {
                        // The request JSON is built when OK is pressed, so it takes the Aadhaar,
                        // mobile and KYC position at that moment, not at capture time. A failed
                        // put is printed, and the partly filled object is still sent.
                        val reqData = JSONObject()
                        try {
                            reqData.put("SSNID", NPResponseString.getNpsesionkey())
                            reqData.put("ASKEY", NPResponseString.getNpacceskey())
                            reqData.put("Method", methodtype)
                            reqData.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text)
                            reqData.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text)
                            reqData.put("BIN", BankId)
                            reqData.put("BNM",bankname)
                            reqData.put("AMT",amnt)
                            reqData.put("TMD","31")
                            reqData.put("LAT",  NPResponseString.getNplatitude())
                            reqData.put("LNG",  NPResponseString.getNplongitue())
                            reqData.put("RDCI", NPRDCI.trim().toString())
                            // KYCTYP takes the id at the KYC spinner's position, which needs the
                            // id array to be at least as long as the option array.
                            reqData.put("KYCTYP", kycTypeId[spNPKYCType?.selectedItemPosition!!])
                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                        val data = reqData.toString()
                        // encodeBase64 uses DEFAULT flags, so the CData value has a line break
                        // every 76 output characters and one at the end.
                        val reqData1=encodeBase64(data)

                        // The Method query parameter repeats the JSON Method field.
                        val pera = "&Method=$methodtype"

                        aepstrnrequest(pera,reqData1)

                    }
                    .show()

            }
        }
    }

    /**
     * Handles a face capture reply from the response extra. XmlUtils.getErrorDetails gives a pair
     * of error code and description, or null, which is reported as unparseable. A code other than
     * "0" toasts the description and clears NPRDCI.
     */
    private fun onRDServiceFaceCaptureResponse(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            NPRDCI = ""
            NPRDCI = extras.getString("response", "")
            if (NPRDCI.isEmpty()) {
                toastValidationMessagenew(this,"Empty data capture , please try again" ,R.drawable.nperror)
                return
            }

            val p = XmlUtils.getErrorDetails(NPRDCI)
            if (p != null) {
                val errCode = p.first
                val errDesc = p.second
                // The code is compared as a string, so only the exact text "0" counts as success.
                if ("0" != errCode) {
                    NPRDCI = ""
                    toastValidationMessagenew(this,errDesc,R.drawable.nperror)
                } else { // success
                    var sData = ""
                    try {
                        sData="Please Confirm Transaction \n                Amount : " +etamt.text+
                                "\n                Bank : "+bankname+"\n                 ";

                    } catch (err: NullPointerException) {
                        err.printStackTrace()
                        toastValidationMessagenew(this,resources.getString(R.string.nperror_occured),R.drawable.nperror)
                    }
                    // Escaped after the code check, as on the fingerprint path.
                    NPRDCI = TextUtils.htmlEncode(NPRDCI)
                    AwesomeInfoDialog(this)
                        .setTitle(NPResponseString.getNpappname())
                        .setMessage(sData)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick {
                            // The same request body as the fingerprint path; only the source of
                            // RDCI differs.
                            val reqData = JSONObject()
                            try {
                                reqData.put("SSNID", NPResponseString.getNpsesionkey())
                                reqData.put("ASKEY", NPResponseString.getNpacceskey())
                                reqData.put("Method", methodtype)
                                reqData.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text)
                                reqData.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text)
                                reqData.put("BIN", BankId)
                                reqData.put("BNM",bankname)
                                reqData.put("AMT",amnt)
                                reqData.put("TMD","31")
                                reqData.put("LAT",  NPResponseString.getNplatitude())
                                reqData.put("LNG",  NPResponseString.getNplongitue())
                                reqData.put("RDCI", NPRDCI.trim().toString())
                                reqData.put("KYCTYP", kycTypeId[spNPKYCType?.selectedItemPosition!!])

                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                            val data = reqData.toString()
                            val reqData1=encodeBase64(data)

                            val pera = "&Method=$methodtype"

                            aepstrnrequest(pera,reqData1)
                        }
                        .show()
                }
            } else {
                NPRDCI = ""
                toastValidationMessagenew(this,"Failed to parse XML Data",R.drawable.nperror)
            }
        }
    }


    /**
     * Second step of fingerprint capture. It reads RD_SERVICE_INFO and stops if the text reports
     * NOTREADY or is empty. Otherwise it starts the capture intent on the same package with PID
     * options built here. A missing extras bundle shows a toast.
     */
    private fun onRDServiceInfoResponse(data: Intent) {
        var sData1 = ""
        val b = data.extras
        if (b != null) {
            sData1 = b.getString("RD_SERVICE_INFO", "")
            if (sData1 != null) {
                // Any occurrence of NOTREADY anywhere in the info text counts as not ready.
                if (sData1.contains("NOTREADY")) {
                    toastValidationMessagenew(this,getString(R.string.nprdservicestatus),R.drawable.nperror)
                    return
                }
                sData1 = b.getString("RD_SERVICE_INFO", "")
                if (sData1.isEmpty() || sData1.isEmpty()) {
                    toastValidationMessagenew(this,getString(R.string.nprdservicestatusother),R.drawable.nperror)
                } else {
                    try {
                        val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                        intent.setPackage(NPRD_SERVICE_PACKAGE)
                        var sAddInfo = ""
                        // The device's <additional_info> block is passed on as custom PID options
                        try {
                            // A missing DEVICE_INFO extra gives an empty string, so CustOpts stays
                            // empty.
                            val devInfo = b.getString("DEVICE_INFO", "")
                            if (devInfo.contains("<additional_info>")) {
                                // 17 is the length of <additional_info>, so the cut starts just
                                // after the opening tag, and the next cut ends before the closing
                                // tag. For <additional_info><Param name="a"
                                // value="b"/></additional_info> only the Param element remains.
                                sAddInfo =
                                    devInfo.substring(devInfo.indexOf("<additional_info>") + 17)
                                sAddInfo = sAddInfo.substring(
                                    0,
                                    sAddInfo.indexOf("</additional_info>")
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Asks for one fingerprint, with the device's additional info placed
                        // inside CustOpts unchanged.
                        intent.putExtra(
                            "PID_OPTIONS",
                            "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>$sAddInfo</CustOpts></PidOptions>"
                        )
                        // The result comes back to onActivityResult under NPRD_SERVICE_CAPTURE.
                        startActivityForResult(
                            Intent.createChooser(intent, "Select app for fingerprint capture"),
                            NPRD_SERVICE_CAPTURE
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }



    /**
     * Wraps sTable in a styled HTML page, loads it into an off-screen WebView and prints it once
     * loading finishes. mWebView holds the view until onPageFinished, so it stays referenced while
     * the page loads.
     */
    private fun npdoWebViewPrin(sTable: String) {
        val wv = WebView(this)
        wv.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load any navigated URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Printing starts only after the page has loaded, so the print adapter sees the full
            // content; the reference is then released.
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        val sBody = sTable
        val sDoc = "<!DOCTYPE html>" + "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + "<head>" +
                "<title></title>" + "<style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +

                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +

                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +

                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +

                ".newStyle2 {\n" + "border-collapse: collapse;\n }\n" +
                "</style>" +
                "<script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                sBody + "</body>" +
                "\n</html>"
        // The page is loaded from a string with no base URL, as UTF-8 text.
        wv.loadDataWithBaseURL(null, sDoc, "text/HTML", "UTF-8", null)
        mWebView = wv
    }



    /**
     * Hands the WebView's print adapter to the system print service under the job name Document,
     * with default attributes; the system then shows its print dialog.
     */
    private fun npcreateWebPrintJob(webView: WebView) {
        val printManager = getSystemService(PRINT_SERVICE) as PrintManager
        val printAdapter = webView.createPrintDocumentAdapter("Document")
        val jobName = "Document"
        printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
    }


    /**
     * Builds a fresh non-cancellable, indeterminate dialog with a transparent window and a custom
     * layout set after show(). A ClassCastException is printed and toasted.
     */
    override fun showNPProgressDialog(c: Context) {
        try{
            NPpleaseWaitDialog=ProgressDialog(c)
            NPpleaseWaitDialog.show()
            // window is checked before use because it can be null.
            if (NPpleaseWaitDialog.window != null) {
                NPpleaseWaitDialog.window!!
                    .setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            }
            NPpleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)

        }catch (e: ClassCastException){
            e.printStackTrace()
            toastValidationMessagenew(c,c.resources.getString(R.string.nperror_occured),R.drawable.nperror)
        }

    }

    /**
     * Dismisses the current dialog only if it is showing, so a repeated call has no effect.
     */
    override fun closeProgressDialog() {
        if(NPpleaseWaitDialog.isShowing){
            NPpleaseWaitDialog.dismiss()
        }

    }

    /**
     * Turns UTF-8 bytes into Base64 with DEFAULT flags, so line breaks are added: 100 bytes give
     * 136 characters split over two lines (76 and 60), plus a final newline.
     */
    fun encodeBase64(encodeMe: String): String {
        val base = encodeMe.toByteArray(Charsets.UTF_8)
        var enc = ""
        enc = Base64.encodeToString(base, Base64.DEFAULT)
        return enc
    }

    /**
     * Requests a transaction's receipt data by TID from the app web service; the callback passes
     * the JSONObject reply to setreceiptresponse.
     */
    private fun GetReceipt(tid:String){
        // The TID is placed between the TID tags as given; the method name and service file are
        // passed separately.
        CommonWebservice("<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$tid</TID>","NPWA_AEPSTrnRecData","AppService.asmx",this, object:WebCallback{
            override fun WebCallback(jsonObject: JSONObject) {
                super.WebCallback(jsonObject)
                setreceiptresponse(jsonObject)
            }
        })
    }

    /**
     * STCODE 0 with an object STMSG carries receipt fields, which are trimmed and passed to the
     * receipt printer. STCODE 0 with a plain-text STMSG, or any other STCODE, toasts STMSG. Any
     * parse failure, such as a missing key, is printed and nothing is shown.
     */
    private fun setreceiptresponse(jsonObject: JSONObject){
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                if (jsonObject.get("STMSG") is JSONObject) {
                    val memberName = jsonObject.getJSONObject("STMSG")
                    // The total is AMT plus CCF as doubles, so AMT "1000" and CCF "10" print as
                    // 1010.0.
                    val amtDbl = (memberName.getString("AMT").toDouble()) + memberName.getString("CCF").toDouble()
                    val frn=memberName.getString("FRNM").trim().toString()
                    // The transaction id line joins TRNID and ARNO with " | ", so T1 and A9 give
                    // "T1 | A9".
                    val tid=memberName.getString("TRNID").trim().toString()+" | "+memberName.getString("ARNO")
                        .trim().toString()
                    val type=memberName.getString("TRNTYP").trim().toString()
                    val date=memberName.getString("TRNDATE").trim().toString()
                    val bknm=memberName.getString("BKNM").trim().toString()
                    val cmobno=memberName.getString("CMOBNO").trim().toString()
                    val uidvid=memberName.getString("UIDVID").trim().toString()
                    val brno=memberName.getString("BRNO").trim().toString()
                    val status=memberName.getString("STATUS").trim().toString()
                    val AMT=memberName.getString("AMT").trim().toString()
                    val CCF=memberName.getString("CCF").trim().toString()
                    val TAMT=amtDbl.toString()
                    val ABL=memberName.getString("ABL").trim().toString()


                    // Calls the many-argument receipt overload, not the single-table one.
                    npdoWebViewPrin(frn,tid,type,date,bknm,cmobno,uidvid,brno,status, AMT, CCF, TAMT,ABL)
                }else{
                    toastValidationMessagenew(this,jsonObject.getString("STMSG"),R.drawable.nperror)
                }
            }else{
                toastValidationMessagenew(this,jsonObject.getString("STMSG"),R.drawable.nperror)
            }


        }catch (e:Exception){
            e.printStackTrace()
        }


    }


    /**
     * Builds the receipt HTML: an asset logo, then label and value rows separated by rules, in the
     * order member, transaction id, type, date, bank, customer number, Aadhaar, bank reference,
     * available balance, status, amount, fee and total. It then loads and prints the page like the
     * table overload. Values are inserted as given, without HTML escaping.
     */
    private fun npdoWebViewPrin(member:String,trid:String,trntype:String,date:String,bknm:String,custno:String,
     aadharno:String,rrn:String,status:String,amt:String,ccfee:String,totalamt:String,abl:String) {
        val wv = WebView(this)
        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        // Each data row has three cells (label, colon, value), and each separator row holds one
        // rule spanning four columns.
        val sDoc = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<title>AEPS</title>" +
                "<style type=\"text/css\">" +
                "body {" +
                "font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;" +
                "}" +
                ".auto-style2 {" +
                "text-align: justify;" +
                "}" +
                ".auto-style4 {" +
                "text-align: right;" +
                "height: 2px;" +
                "margin-top: 0px;" +
                "}" +
                "tr {" +
                "border-bottom: 1px solid black;" +
                "border-collapse: collapse;" +
                "}" +
                "\u200b.newStyle1 {" +
                "font-family: Georgia, \"Times New Roman\", Times, serif;" +
                "}" +
                ".newStyle2 {" +
                "border-collapse: collapse;" +
                "}" +
                "</style>" +
                "</head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none;" +
                " height: 100px;\">" +
                "<tr>" +
                "<td style=\"border-bottom: none\">" +
                "<table >" +
                "<tr>" +
                "<td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" />" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" +
                "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;" +
                "margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height:-12px\"/>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>"  +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtMember\" colspan=\"1\">" + member+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>"  +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnID\" colspan=\"1\">" + trid+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnType\">" + trntype+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTrnDate\">" + date+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>"  +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtBankName\" colspan=\"1\">" + bknm+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                "<td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" + custno+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>"  +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtAadhaarNo\" colspan=\"1\">" + aadharno+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtBankRefNo\" colspan=\"1\">" + rrn+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>"+
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>"+
                "<td class=\"auto-style2\">:</td>"+
                "<td id=\"txtBankRefNo\" colspan=\"1\">"+abl+"</td>"+
                "</tr>"+
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>"  +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtStatus\">" + status+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>"  +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtAmount\">" + amt+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtSCharge\">" + ccfee+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>"  +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTotalAmount\">" + totalamt+"</td>" +
                "</tr>" +
                "<tr>" +
                "<td colspan=\"4\">" +
                "<hr style=\"height: -12px\" />" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td style=\"text-align: center\" id=\"txtFooter\">" +
                "<font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</body>" +
                "</html>"
        // Loads and prints the same way as the table overload; mWebView keeps the view referenced
        // until printing starts.
        wv.loadDataWithBaseURL(null, sDoc, "text/HTML", "UTF-8", null)
        mWebView = wv
    }

    /**
     * When the ATS status is set and a service type exists, the session is closed on the server
     * first and logout runs from its callback. Otherwise the user returns to NPHomePage with a
     * slide animation and this activity finishes. Neither path calls the default back behaviour.
     */
    override fun onBackPressed()
    {
        if(NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype()!=""){
            Log.e("TAG", "onBackPressed: Service Call" )
            CommonWebservice("<REQTYPE>NPWASC</REQTYPE>","NPWA_SessionClose","AppService.asmx",this, object:
                WebCallback{
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    logout()
                }
            })

        }else{
            Log.e("TAG", "onBackPressed: Service Failed" )

            startActivity(Intent(this@NPAdharpay, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }

    }

    /**
     * Service type "6" only finishes. Any other type returns RESULT_OK to the caller, with mastext
     * as msg and the service type as Sertype, and then finishes.
     */
    private fun logout(){

        if (NPResponseString.getNpServicetype()=="6") {
            finish()
        }else{
            val sendIntent = Intent()
            sendIntent.putExtra("msg", mastext)
            sendIntent.putExtra("Sertype", NPResponseString.getNpServicetype())
            setResult(RESULT_OK, sendIntent)
            finish()
        }

    }


}
