/*
 * Runs a biometric cash-withdrawal, balance-enquiry and mini-statement screen. onCreate loads a
 * bank list from the server; the user then enters UID, mobile, bank, amount and both consents, and
 * captures a fingerprint or face through an external RD service app. Fingerprint capture takes two
 * activity round trips (an INFO intent whose result launches a CAPTURE intent) and face capture
 * takes one. Each success handler stores the html-encoded PID XML in NPCURDCI and turns the
 * capture button green. Confirm validates the form, packs it with that capture into JSON,
 * Base64-encodes it and posts it through aepstrnrequest, whose reply handler shows dialogs, clears
 * the capture and can fetch a receipt that is printed from a WebView never added to the layout.
 * methodtype, BankId, bankname, amnt and NPCURDCI are shared state, so the working order is
 * Proceed, transaction type, capture, then Confirm, because changing the type drops any capture.
 */
package com.nornenix

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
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
import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

/**
 * Extends MainActivity and overrides its showNPProgressDialog and closeProgressDialog, so every
 * network call here shows and hides the dialog kept in NPpleaseWaitDialog. State is held in the
 * fields below and shared between click handlers, activity results and network callbacks.
 */
class NPAeps : MainActivity() {

    /**
     * KYC type selector. Position 0 means fingerprint capture through the chosen RD device
     * package, and any other position switches the capture button to face capture. Its position
     * also indexes kycTypeId to fill the KYCTYP request field, so both string arrays must keep the
     * same order.
     */
    var spNPKYCType: Spinner? = null
    /**
     * Package of the RD service app picked in the device-type spinner, looked up in detailservice
     * and saved to preferences. It stays empty until a non-placeholder device is chosen, and
     * choosing the placeholder later keeps the old value. Both the INFO and the CAPTURE
     * fingerprint intents are limited to this package.
     */
    var NPRD_SERVICE_PACKAGE = ""
    /**
     * Request codes for the customer fingerprint chain. The INFO result (7001) is passed to
     * onRDServiceInfoResponse together with 7000, so the capture that follows returns under 7000
     * and lands in onRDServiceCUCaptureResponse.
     */
    private val NPRD_CUSERVICE_INFO = 7001
    private val NPRD_CUSERVICE_CAPTURE = 7000

    /**
     * Agent counterparts of the pair above. Being private, they are read within this class only in
     * onActivityResult, where 7002 leads to a capture under 7003 that fills NPAGTRDCI.
     */
    private val NPRD_AGTSERVICE_INFO = 7002
    private val NPRD_AGTSERVICE_CAPTURE = 7003

    /**
     * Holds the printing WebView from loadDataWithBaseURL until onPageFinished has started the
     * print job, keeping a strong reference to a view that is never attached to the layout. Both
     * print builders set it and clear it.
     */
    private var mWebView: WebView? = null

    /**
     * Set to false when Proceed opens the transaction panel, and back to true by Reset and the
     * other form-reset paths.
     */
    var temp = true

    /**
     * Transaction code sent as Method in both the JSON and the query string. onRadioButtonClicked
     * sets "2" for cash withdrawal, "3" for balance enquiry and "4" for mini statement.
     * aepstrnrequest reads it again when the reply arrives: "4" selects the printable-statement
     * branch and "2" the form reset after a receipt.
     */
    var methodtype = ""
    /**
     * Amount from etamt, parsed on Confirm. It is overwritten only when the field has text, so
     * with an empty field it keeps the last parsed value until a reset sets 0. It is sent as AMT
     * for every transaction type.
     */
    var amnt = 0

    var initialvalue = 0
    /**
     * IIN of the chosen bank, copied from the bank list entry and sent as BIN. Reset, the receipt
     * and mini-statement resets and the position-0 branch set it to 0L, which the cash-withdrawal
     * check treats as no bank chosen.
     */
    var BankId = 608112L
    var bankname = ""
    /**
     * Created anew by each showNPProgressDialog call. closeProgressDialog reads it without a
     * check, so it must not run before the first show, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    lateinit var etamt: EditText
    /**
     * Customer capture: the PID XML from the RD service after htmlEncode, or "" when there is no
     * usable capture. Confirm refuses to continue while it is empty. Changing the transaction type
     * or receiving any server reply clears it, so each transaction needs a fresh capture.
     */
    var NPCURDCI = ""
    /**
     * Agent capture, filled only by onRDServiceAGTCaptureResponse and cleared alongside NPCURDCI.
     * The request JSON built in this class carries RDCI from NPCURDCI alone.
     */
    var NPAGTRDCI = ""
    /**
     * Positions in the transaction-type spinner, whose list is np_statusttOption with "All Type"
     * removed. These indices therefore count from the first entry left after that removal.
     */
    var balanceinqpos = 1
    var cashwithdrawpos = 0
    var Ministatementpos = 2
    val errorcode = "errorcode = \"0\" "
    /**
     * Taken from the launching intent's "isBack" extra. When it is set, logout sends an empty
     * Sertype and clears the stored service type instead of passing the current one back.
     */
    var isBack = false
    /**
     * Device-type names shown in npserviceOption, in the same order as NPRDservicePackage.
     */
    var statusOption: ArrayList<String> = ArrayList()
    /**
     * Banks parsed from the startup list request. Entries are only appended, so another successful
     * list response would add duplicates. Proceed refuses to open the panel while the list is
     * empty.
     */
    val bankArray: ArrayList<NPSelfBankGese> = ArrayList()
    /**
     * Adapter for the bank autocomplete. It is created only after a non-empty list arrives and is
     * set as the bankList adapter at the same moment. The item-click listener dereferences it with
     * !!.
     */
    var dadapter: NPBanklistSpinnerAdapter? = null
    /**
     * Request code for face capture; the result goes to onRDServiceFaceCaptureResponse.
     */
    var CAPTURE_REQ_CODE = 100

    /**
     * Server codes for KYC types, parallel to npkyctypeoption. Request building reads
     * kycTypeId[spNPKYCType.selectedItemPosition], so a shorter id array throws
     * IndexOutOfBoundsException for the later positions.
     */
    var kycTypeId: ArrayList<String> = arrayListOf()

    /**
     * Binds every view and listener and restores the saved device type. It ends by requesting the
     * bank list, which must arrive before Proceed will open the transaction panel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        // NPResponseString.getNpcolour() must hold a string Color.parseColor accepts, such as
        // "#RRGGBB", or this throws IllegalArgumentException. supportActionBar!! also throws if
        // the theme has no action bar.
        val colour = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colour)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val etwalletmobile=findViewById<EditText>(R.id.npet_walletmobile)
        etamt=findViewById(R.id.npet_walletamount)
        spNPKYCType = findViewById(R.id.sp_np_kyc_type)
        // The two KYC arrays are parallel: the name list feeds the spinner, and the id at the same
        // index goes into KYCTYP.
        val stringarrayKYCType = resources.getStringArray(R.array.npkyctypeoption).toList()
        val list = ArrayList(stringarrayKYCType)

        val stringarrayKYCTypeID = resources.getStringArray(R.array.npkyctypeid).toList()
        kycTypeId = ArrayList(stringarrayKYCTypeID)
        isBack = intent.getBooleanExtra(
                "isBack",
                false
        )
        // detailservice maps each device name to its package by index, so NPRDserviceType and
        // NPRDservicePackage must be equally long. A longer name array throws at
        // servicepackage[i].
        val detailservice = HashMap<String, String>()
        val servicetype = resources.getStringArray(R.array.NPRDserviceType).toList()
        val servicepackage = resources.getStringArray(R.array.NPRDservicePackage).toList()
        statusOption = ArrayList(servicetype)
        val transtype = resources.getStringArray(R.array.np_statusttOption).toList()
        val trt= ArrayList(transtype)
        // Removes the first "All Type" entry so the spinner offers only the remaining transaction
        // types. cashwithdrawpos, balanceinqpos and Ministatementpos index this shortened list.
        trt.remove("All Type")
        // Map each device type to its RD service package
        for (i in servicetype.indices) {
            detailservice[servicetype[i]] = servicepackage[i]
        }

        val adapterService = NPSpinnerAdapter(
                this@NPAeps,
                R.layout.np_listview_raw,
                R.id.desc,
                statusOption
        )
        val npoServiceType: Spinner = findViewById(R.id.npserviceOption)
        npoServiceType.adapter = adapterService

        val adapterstatus= NPSpinnerAdapter(
            this@NPAeps,
            R.layout.np_listview_raw,
            R.id.desc,
            trt
        )
        val npstt: Spinner = findViewById(R.id.sp_trntype)
        npstt.adapter = adapterstatus

        // Restore the previously selected device type
        for (i in servicepackage.indices) {
            // Compares the package saved under np_selectedservies in this activity's private
            // preferences with each package and selects the matching device row. The device
            // listener writes the same file and key, so the last choice comes back on the next
            // launch. If several rows shared a package, the last match would win.
            if (getPreferences(Context.MODE_PRIVATE)
                            .getString(getString(R.string.np_selectedservies), "") == servicepackage[i].toString()) {
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }

        val adapterKYCType= NPSpinnerAdapter(
                this@NPAeps,
                R.layout.np_listview_raw,
                R.id.desc,
                list
        )


        spNPKYCType!!.adapter = adapterKYCType

        spNPKYCType!!.onItemSelectedListener=object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Position 0 is the fingerprint path, which needs the device spinner. Any other
                // position hides the spinner and relabels the capture button, whose click handler
                // then launches face capture instead.
                if (position == 0) {
                    findViewById<Spinner>(R.id.npserviceOption).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.buttoncustcap).text = resources.getString(R.string.npbtn_cust)
                } else {
                    findViewById<Spinner>(R.id.npserviceOption).visibility = View.GONE
                    findViewById<TextView>(R.id.buttoncustcap).text = resources.getString(R.string.npbtn_cust_face)
                }
            }

        }
        // Each click, whether it checks or unchecks the box, opens the consent text. The box keeps
        // its own toggle state, and Confirm reads isChecked for both boxes.
        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setOnClickListener{
            val agentconst=getString(R.string.npagent_consnt)
            npaepsaconsent_dialog(agentconst)
        }

        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setOnClickListener{
            val agentconst=getString(R.string.npcust_consnt)
            npaepsaconsent_dialog(agentconst)
        }

        findViewById<AutoCompleteTextView>(R.id.bankList)
                .onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (dadapter!!.count > 0) {
                val selectedItem = dadapter!!.getItem(position)
                if (selectedItem!!.getBankName() != null) {
                    BankId = selectedItem.getBankId()!!
                    bankname = selectedItem.getBankName()!!
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankname)
                    val txnbank = findViewById<TextView>(R.id.txnbank)
                    txnbank.text = bankname
                } else {
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    val txnbank = findViewById<TextView>(R.id.txnbank)
                    txnbank.text = ""
                }
            } else {
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                val txnbank = findViewById<TextView>(R.id.txnbank)
                txnbank.text = ""
            }
        }



        findViewById<Spinner>(R.id.npserviceOption)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parentView: AdapterView<*>?) {


            }

            override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
            ) {
                // Position 0 is a placeholder row. selectedItem is the same string from
                // NPRDserviceType that keyed detailservice, so the lookup finds the package. The
                // package is then saved so onCreate can restore it.
                if (position > 0) {
                    val select = findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
                    NPRD_SERVICE_PACKAGE = detailservice[select]!!

                    val sh_seta = getPreferences(
                            Context.MODE_PRIVATE
                    ) ?: return
                    with(sh_seta.edit()) {

                        putString(
                                getString(R.string.np_selectedservies),
                                NPRD_SERVICE_PACKAGE
                        )
                        apply()
                    }

                } else {
                    // The placeholder only clears txnbank; NPRD_SERVICE_PACKAGE and the saved
                    // preference keep the previous device.
                    val txnbank = findViewById<TextView>(R.id.txnbank)
                    txnbank.text = ""
                }
            }
        }

        findViewById<Spinner>(R.id.sp_trntype).onItemSelectedListener=object: AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }

            override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
            ) {
                // Fires for user choices and for setSelection calls that change the position, such
                // as the one in Proceed. For positions 0 to 2, onRadioButtonClicked clears any
                // capture already taken.
                onRadioButtonClicked(position)
            }

        }

        val bcap = findViewById<TextView>(R.id.buttoncustcap)
        bcap.setOnClickListener {
            try {
                // The button turns yellow as soon as a capture is attempted. Only the success
                // paths of the capture handlers turn it green. Every failure path leaves it yellow
                // until a type change, reset or server response restores the default background.
                findViewById<TextView>(R.id.buttoncustcap).background =
                        ContextCompat.getDrawable(
                                this,
                                R.drawable.np_edittext_yellbackground
                        )
                if (spNPKYCType!!.selectedItemPosition == 0) {
                    // Fingerprint capture needs a device package, so the placeholder row is
                    // rejected here before any intent is sent.
                    if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {


                        toastValidationMessagenew(
                                this@NPAeps,
                                "Please Select Device Type",
                                R.drawable.nperror
                        )
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    } else {
                        // First step of the fingerprint chain: the RD service INFO action,
                        // restricted to the chosen package and wrapped in a chooser. Its result,
                        // under NPRD_CUSERVICE_INFO, decides in onRDServiceInfoResponse whether
                        // the CAPTURE intent follows.
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.setPackage(NPRD_SERVICE_PACKAGE)
                        startActivityForResult(
                                Intent.createChooser(
                                        intent,
                                        "Select app for fingerprint capture"
                                ), NPRD_CUSERVICE_INFO
                        )
                    }
                } else {
                    // Face capture goes straight to capture. The fixed face RD package receives a
                    // "request" extra built by createPidOptionForAuth with a fresh 8-digit
                    // transaction id, and the reply returns under CAPTURE_REQ_CODE.
                    val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    intent.setPackage("in.gov.uidai.facerd")
                    intent.putExtra(
                            "request",
                            createPidOptionForAuth(getRandomNumber(), "P")
                    )
                    startActivityForResult(
                            Intent.createChooser(
                                    intent,
                                    "Select app for fingerprint capture"
                            ), CAPTURE_REQ_CODE
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        val confirm = findViewById<Button>(R.id.buttonConfirm)
        confirm.setOnClickListener {
            // toInt throws NumberFormatException for text that is not a whole number or that
            // exceeds Int.MAX_VALUE, for example "2147483648", and nothing in this handler catches
            // it. Parsing happens before validation, so amnt reflects the field even when a later
            // check rejects the form.
            if (etamt.getText().toString().length > 0) {
                amnt = etamt.getText().toString()!!.toInt()
            }
            // The checks run in order, and the first failure shows a toast and focuses its field.
            // The UID only has to be non-empty. The mobile number must be exactly 10 characters,
            // so "98765" and an empty field are both rejected.
            if ((String.valueOf(findViewById<NPCustomEditText>(R.id.npet_uid).text).length) == 0) {
                toastValidationMessagenew(
                        this@NPAeps,
                        resources.getString(R.string.plsenteraaharno),
                        R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            } else if ((String.valueOf(findViewById<NPCustomEditText>(R.id.npet_mobile).text).length) == 0 ||
                    (String.valueOf(findViewById<NPCustomEditText>(R.id.npet_mobile).text).length) != 10
            ) {
                toastValidationMessagenew(
                        this@NPAeps,
                        resources.getString(R.string.plsentermobileno),
                        R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()

            } else if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition < 0) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Please Select Action",
                        R.drawable.nperror
                )
            }else if(!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked){
                toastValidationMessagenew(this@NPAeps,"Please Accept Agent Consent.",R.drawable.nperror)
            }else if(!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked){
                toastValidationMessagenew(this@NPAeps,"Please Accept Customer Consent.",R.drawable.nperror)
            }else{
                // Only cash withdrawal checks the amount and the bank; an amount of "0" passes the
                // empty test but fails amnt <= 0. These checks return from the listener, while the
                // earlier ones stop by falling through the if-else chain.
                if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashwithdrawpos) {
                    if (etamt.getText().toString().length==0) {
                        toastValidationMessagenew(
                                this@NPAeps,
                                resources.getString(R.string.npplsenteramnt),
                                R.drawable.nperror
                        )
                        etamt.requestFocus()
                        return@setOnClickListener
                    } else if (amnt <= 0) {
                        toastValidationMessagenew(
                                this@NPAeps,
                                resources.getString(R.string.npplsentercrectamnt),
                                R.drawable.nperror
                        )
                        etamt.requestFocus()
                        return@setOnClickListener
                    } else if (bankname == "" || BankId == 0L) {
                        toastValidationMessagenew(
                                this@NPAeps,
                                "Please Select Bank",
                                R.drawable.nperror
                        )
                        findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                        return@setOnClickListener
                    }
                }

                // A capture must exist for every transaction type. NPCURDCI is empty after a
                // failed capture, a type change or any earlier server response.
                if (NPCURDCI == "") {
                    toastValidationMessagenew(
                            this@NPAeps,
                            "Invalid Captured Data, Please Try Again",
                            R.drawable.nperror
                    )
                    findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                } else {
                    var libnp = ""
                    try {
                        // Summary text for the confirmation dialog, built from the txnaction label
                        // and bankname; the amount line is added only for cash withdrawal. If
                        // building it throws a NullPointerException, a toast is shown, but the
                        // dialog still opens with whatever text was set.
                        libnp =
                                "Please Confirm Transaction \n                Type : " +
                                        findViewById<TextView>(R.id.txnaction).text +
                                        "\n                Bank : " +
                                        "${bankname}" +
                                        "\n                 "

                        if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashwithdrawpos) {
                            libnp = "${libnp}Amount : $amnt"
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        toastValidationMessagenew(
                                this@NPAeps,
                                resources.getString(R.string.nperror_occured),
                                R.drawable.nperror
                        )
                    }

                    // Nothing is sent until the user taps the positive button. Cancelling the
                    // dialog leaves the form and the capture as they are.
                    AwesomeInfoDialog(this@NPAeps)
                            .setTitle(NPResponseString.getNpappname())
                            .setMessage(libnp)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(
                                    R.drawable.ic_dialog_info,
                                    R.color.white
                            )
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {
                                // Request body: session and access keys from NPResponseString, the
                                // current methodtype, the form values and the capture. UID and CNO
                                // are put as the Editable objects themselves, which org.json
                                // writes out as their text. If any put throws, the toast appears,
                                // but the partly filled object is still encoded and sent below.
                                val jsonRequestDataObj = JSONObject()
                                try {
                                    jsonRequestDataObj.put("SSNID", NPResponseString.getNpsesionkey())
                                    jsonRequestDataObj.put("ASKEY", NPResponseString.getNpacceskey())
                                    jsonRequestDataObj.put("Method", methodtype)
                                    jsonRequestDataObj.put(
                                            "UID",
                                            findViewById<NPCustomEditText>(R.id.npet_uid).text
                                    )
                                    jsonRequestDataObj.put(
                                            "CNO",
                                            findViewById<NPCustomEditText>(R.id.npet_mobile).text
                                    )
                                    jsonRequestDataObj.put("BIN",BankId)
                                    jsonRequestDataObj.put("BNM", bankname)
                                    jsonRequestDataObj.put("AMT", amnt)
                                    jsonRequestDataObj.put("TMD","31")
                                    jsonRequestDataObj.put("LAT",NPResponseString.getNplatitude())
                                    jsonRequestDataObj.put("LNG",NPResponseString.getNplongitue())
                                    // The KYC type sent is the id at the KYC spinner's position
                                    // when Confirm's dialog is accepted, not at the time of
                                    // capture.
                                    jsonRequestDataObj.put("KYCTYP",kycTypeId[spNPKYCType!!.selectedItemPosition])
                                    jsonRequestDataObj.put("RDCI", NPCURDCI.trim())


                                } catch (ex: java.lang.Exception) {
                                    toastValidationMessagenew(
                                            this@NPAeps,
                                            "Failed to parse JSON data :" + ex.message,
                                            R.drawable.nperror
                                    )
                                    ex.printStackTrace()
                                }
                                //Encode Bse64 data
                                val jrequestcreateBase64 = encodeBase64(jsonRequestDataObj.toString())
                                //Call Webservice
                                aepstrnrequest("&Method=$methodtype", jrequestcreateBase64!!)
                            }.show()

                }

            }
        }

        //clear btn code start here
        val clear = findViewById<Button>(R.id.buttonReset)
        clear.setOnClickListener {
            // Reset returns the screen to its starting state. The transaction type goes back to 0,
            // Proceed is visible, the panel is hidden, the bank is cleared (BankId 0, so a bank
            // must be picked again), captures are emptied and both consent boxes are cleared.
            methodtype = "2"
            etamt.setText("")
            // If the spinner was not already at 0, this setSelection also fires the
            // transaction-type listener. That listener then runs onRadioButtonClicked(0), which is
            // the cash-withdrawal branch while cashwithdrawpos is 0.
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
            findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankname = ""
            BankId = 0L
            amnt = 0
            NPCURDCI = ""
            NPAGTRDCI = ""
            findViewById<TextView>(R.id.buttoncustcap).background =
                    ContextCompat.getDrawable(
                            this,
                            R.drawable.np_edittext_background
                    )
            findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked=false
            findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked=false
            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")

            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).visibility =
                    View.GONE
            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            temp= true
        }

        // The preset amount chips only fill the text field from their string resources. amnt is
        // read from the field on Confirm, not here.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener { etamt.setText(resources.getString(R.string._500)) }
        findViewById<TextView>(R.id.thousand).setOnClickListener { etamt.setText(resources.getString(R.string._1500)) }
        findViewById<TextView>(R.id.hundred).setOnClickListener { etamt.setText(resources.getString(R.string._1000)) }
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener { etamt.setText(resources.getString(R.string._2000)) }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener { etamt.setText(resources.getString(R.string._3000)) }
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener { etamt.setText(resources.getString(R.string._5000)) }
        // Loads the bank list at startup with an empty body. The transaction panel cannot be
        // opened until this fills bankArray.
        aepsrequest("Method=1", "")


        // Proceed reveals the transaction panel after the same UID and mobile checks as Confirm,
        // plus a non-empty bank list. Opening it swaps Proceed for Confirm, selects cash
        // withdrawal and sets methodtype "2", so the panel opens as a withdrawal.
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {

            if ((String.valueOf(findViewById<NPCustomEditText>(R.id.npet_uid).text).length) == 0) {
                toastValidationMessagenew(
                        this@NPAeps,
                        resources.getString(R.string.plsenteraaharno),
                        R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()

            } else if ((String.valueOf(findViewById<NPCustomEditText>(R.id.npet_mobile).text).length) == 0 ||
                    (String.valueOf(findViewById<NPCustomEditText>(R.id.npet_mobile).text).length) != 10
            ) {
                toastValidationMessagenew(
                        this@NPAeps,
                        resources.getString(R.string.plsentermobileno),
                        R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()

            } else if (bankArray.size == 0) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Bank List is Not Found Please Try After Some time",
                        R.drawable.nperror
                )
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            } else {
                try {
                    // The panel opens only while llbank is hidden, so pressing Proceed again with
                    // the panel open does nothing.
                    if (findViewById<LinearLayout>(R.id.llbank).visibility == View.GONE) {
                        if (bankArray.size > 0) {
                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                            findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE
                            findViewById<Spinner>(R.id.sp_trntype).visibility=View.VISIBLE
                            findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                            // Selecting cash withdrawal here also triggers the type listener when
                            // the position changes. The immediate check below sets the label,
                            // amount rows and methodtype without waiting for that callback.
                            findViewById<Spinner>(R.id.sp_trntype).setSelection(cashwithdrawpos)
                            if(findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition== cashwithdrawpos){
                                findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
                                etamt.visibility=View.VISIBLE
                                findViewById<LinearLayout>(R.id.lltvamtref1).visibility=View.VISIBLE
                                findViewById<LinearLayout>(R.id.lltvamtref2).visibility=View.VISIBLE
                                methodtype="2"
                            }

                            temp = false

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

    }

    /**
     * Posts to the AEPS service with pera as the query string and shows the progress dialog until
     * the reply. A body starting with "[" is read as an array of {IIN, BankName} objects appended
     * to bankArray; any other body is shown whole in an error toast. A network failure closes the
     * dialog and shows the error.
     */
    private fun aepsrequest(pera: String, data: String) {
        showNPProgressDialog(this)
        AndroidNetworking
                .post("https://api.rechargeportal.example/NPWAPI/AEPS1Service.ashx?$pera")
                .setPriority(Priority.MEDIUM)
                .addBodyParameter(data)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(sRresponse: String) {
                        // Only a JSON array is treated as the list. The check looks at the first
                        // character only, so a valid list with leading whitespace goes to the
                        // toast branch.
                        if (sRresponse.startsWith("[")) {
                            val jbanklistarray = JSONArray(sRresponse)
                            for (i in 0 until jbanklistarray.length()) {
                                val banklistgese = NPSelfBankGese()
                                val obj = jbanklistarray.getJSONObject(i)
                                // getLong and getString throw JSONException if an entry lacks IIN
                                // or BankName, and the rest of the array is then not read.
                                banklistgese.setBankId(obj.getLong("IIN"))
                                banklistgese.setBankName(obj.getString("BankName"))
                                bankArray.add(banklistgese)
                            }
                            // The adapter is attached only when at least one bank was read. An
                            // empty array leaves the autocomplete without suggestions and Proceed
                            // blocked.
                            if (bankArray.size > 0) {
                                dadapter = NPBanklistSpinnerAdapter(
                                        this@NPAeps,
                                        R.layout.np_listview_raw,
                                        bankArray
                                )
                                findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(dadapter)
                            }
                        } else {
                            toastValidationMessagenew(
                                    this@NPAeps,
                                    sRresponse,
                                    R.drawable.nperror
                            )
                        }
                        closeProgressDialog()
                    }

                    override fun onError(anError: ANError) {
                        closeProgressDialog()
                        toastValidationMessagenew(
                                this@NPAeps,
                                anError.toString(),
                                R.drawable.nperror
                        )
                    }

                })


    }


    /**
     * Hashes a fixed string and returns it Base64-encoded without line breaks; a 32-byte SHA-256
     * digest encodes to 44 characters ending in "=". NoSuchAlgorithmException, raised if no
     * provider recognises the name "SHA256", is rethrown as an unchecked RuntimeException.
     */
    fun getWADH(): String {
        try {
            return getWADHValue("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    private fun getWADHValue(s: String): String {
        val messageDigest = MessageDigest.getInstance("SHA256")
        val digest = messageDigest.digest(s.toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }

    /**
     * Builds PID options for the face RD request with purpose "auth"; the transaction id comes
     * from getRandomNumber at the call site.
     */
    fun createPidOptionForAuth(txnId: String, buildType: String): String? {
        return createPidOptions(txnId, "auth", getWADH(), buildType)
    }

    /**
     * nextInt(90000000) gives 0..89999999, so the result is 10000000..99999999 and always has 8
     * digits; for example, 42 gives "10000042". Seeding from System.nanoTime gives each call a new
     * sequence.
     */
    fun getRandomNumber(): String {
        val random = Random(System.nanoTime())
        return (10000000 + random.nextInt(90000000)).toString()
    }

    /**
     * Assembles the PidOptions XML as a plain string: environment "P", fType 2, pidVer 2.0 and
     * empty values for the other Opts attributes, then txnId, purpose and a fixed "en" language as
     * CustOpts params. The values are concatenated without escaping, so a quote or "<" in txnId or
     * purpose would break the XML. For txnId "12345678" the first param reads <Param name="txnId"
     * value="12345678"/>.
     */
    private fun createPidOptions(txnId: String, purpose: String, wadh: String, buildType: String): String? {
        val sb = StringBuilder()
        sb.append("<PidOptions ver=\"1.0\" env=\"P\">")
        sb.append("<Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout="
                + "\"" + "" + "\"" + " otp="
                + "\"" + "" + "\"" + " wadh="
                + "\"" + "" + "\"" + " posh=" + "\"" + "" + "\"" + " />")
        sb.append("<CustOpts><Param name=\"txnId\" value=\"" + txnId + "\"/><Param name=\"purpose\" value=\"" + purpose + "\"/><Param name=\"language\" value=\"en\"/></CustOpts>")
        sb.append("</PidOptions>")
        return sb.toString()
    }

    /**
     * Sends the Base64 transaction payload as the CData body parameter to the service's second
     * path and interprets the reply. A body not starting with "{" is shown raw. A JSON object is
     * handled in this order: a mini-statement markup reply is printed and resets the form, a
     * Success value opens the receipt prompt, an Error value opens an error dialog, and anything
     * else is shown with its braces removed. Every onResponse branch clears both captures and
     * restores the capture button.
     */
    private fun aepstrnrequest(pera: String, data: String) {
        showNPProgressDialog(this)
        AndroidNetworking
                .post("https://api.rechargeportal.example/NPWAPIWH/AEPS1Service.ashx?$pera")
                .setPriority(Priority.MEDIUM)
                .addBodyParameter("CData", data)
                .setContentType("application/text")
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(Response: String) {
                        // Only a reply whose first character is "{" is parsed as JSON, and the
                        // progress dialog is closed before parsing in both branches.
                        if (Response.startsWith("{")) {
                            closeProgressDialog()
                            var jobj: JSONObject? = null
                            jobj = JSONObject(Response)
                            if (jobj.has("Success")) {
                                // Mini-statement replies put markup in Success. A value starting
                                // with "<" is sent straight to the printer and the whole form is
                                // reset, then return skips the receipt prompt and the shared tail
                                // below. A "4" reply whose Success is plain text falls through to
                                // the normal dialog.
                                if(methodtype=="4"){
                                    if (jobj.getString("Success").startsWith("<")) {
                                        val xmlresponse=jobj.getString("Success")
                                        npdoWebViewPrin(xmlresponse)
                                        methodtype = "2"
                                        etamt.setText("")
                                        findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname = ""
                                        BankId = 0L
                                        amnt = 0
                                        NPCURDCI = ""
                                        NPAGTRDCI = ""
                                        findViewById<TextView>(R.id.buttoncustcap).background =
                                                ContextCompat.getDrawable(
                                                        this@NPAeps,
                                                        R.drawable.np_edittext_background
                                                )
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility =
                                                View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp= true

                                        NPCURDCI = ""
                                        NPAGTRDCI = ""
                                        findViewById<TextView>(R.id.buttoncustcap).background =
                                            ContextCompat.getDrawable(
                                                this@NPAeps,
                                                R.drawable.np_edittext_background
                                            )
                                        return

                                    }
                                }

                                // org.json's getString turns a JSON null into the text "null", so
                                // this comparison detects a missing message. methodtype is read
                                // when the Yes button is tapped, not when the reply arrived.
                                if (jobj.getString("Success") != "null") {
                                    AwesomeInfoDialog(this@NPAeps)
                                            .setTitle(NPResponseString.getNpappname())
                                            .setMessage(jobj.getString("Success") + "\n DO you want receipt ?")
                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                            .setDialogIconAndColor(
                                                    R.drawable.succes,
                                                    R.color.white
                                            )
                                            .setCancelable(true)
                                            .setPositiveButtonText(
                                                    getString(R.string.dialog_yes_button)
                                            )
                                            .setNegativeButtonText(
                                                    getString(R.string.dialog_no_button)
                                            )
                                            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setNegativeButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {
                                                // A receipt is requested only if the reply carries
                                                // TrnID. The form reset that follows runs only for
                                                // cash withdrawal, so after a balance enquiry the
                                                // filled form stays. No leaves everything in place
                                                // in both cases.
                                                if (jobj.has("TrnID")) {
                                                    val tid = jobj.getString("TrnID")
                                                    GetReceipt(tid) }

                                                if(methodtype=="2"){
                                                    methodtype = "2"
                                                    etamt.setText("")
                                                    findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                                    findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                                    bankname = ""
                                                    BankId = 0L
                                                    amnt = 0
                                                    NPCURDCI = ""
                                                    NPAGTRDCI = ""
                                                    findViewById<TextView>(R.id.buttoncustcap).background =
                                                            ContextCompat.getDrawable(
                                                                    this@NPAeps,
                                                                    R.drawable.np_edittext_background
                                                            )
                                                    findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked=false
                                                    findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked=false
                                                    findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                                    findViewById<LinearLayout>(R.id.llbank).visibility =
                                                            View.GONE
                                                    findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                                    temp= true
                                                }

                                            }
                                            .setNegativeButtonClick {
                                            }
                                            .show()
                                } else {
                                    // A null Success falls back to Error when Error carries text.
                                    // If both are null, the user sees nothing beyond the capture
                                    // being cleared below.
                                    if (jobj.has("Error") && jobj.getString("Error") != "null") {
                                        AwesomeInfoDialog(this@NPAeps)
                                                .setTitle(NPResponseString.getNpappname())
                                                .setMessage(jobj.getString("Error"))
                                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                                .setDialogIconAndColor(
                                                        R.drawable.ic_dialog_error,
                                                        R.color.white
                                                )
                                                .setCancelable(true)
                                                .setPositiveButtonText(
                                                        getString(R.string.dialog_ok_button)
                                                )
                                                .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick {

                                                }
                                                .show()
                                    }
                                }

                                // Shared tail for every Success reply that did not return above:
                                // the capture is dropped and the button restored, so a repeat
                                // transaction needs a new biometric capture.
                                NPCURDCI = ""
                                NPAGTRDCI = ""
                                findViewById<TextView>(R.id.buttoncustcap).background =
                                        ContextCompat.getDrawable(
                                                this@NPAeps,
                                                R.drawable.np_edittext_background
                                        )


                            } else if (jobj.has("Error")) {
                                // Error without Success: the capture is cleared first, and the
                                // dialog appears only when the message is not the text "null".
                                NPCURDCI = ""
                                NPAGTRDCI = ""
                                findViewById<TextView>(R.id.buttoncustcap).background =
                                        ContextCompat.getDrawable(
                                                this@NPAeps,
                                                R.drawable.np_edittext_background
                                        )
                                if (jobj.getString("Error") != "null") {
                                    AwesomeInfoDialog(this@NPAeps)
                                            .setTitle(NPResponseString.getNpappname())
                                            .setMessage(jobj.getString("Error"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(
                                                    R.drawable.ic_dialog_error,
                                                    R.color.white
                                            )
                                            .setCancelable(true)
                                            .setPositiveButtonText(
                                                    getString(R.string.dialog_ok_button)
                                            )
                                            .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {

                                            }
                                            .show()
                                }

                            } else {
                                NPCURDCI = ""
                                NPAGTRDCI = ""
                                findViewById<TextView>(R.id.buttoncustcap).background =
                                        ContextCompat.getDrawable(
                                                this@NPAeps,
                                                R.drawable.np_edittext_background
                                        )
                                // A JSON object with neither key is shown with every "{" and "}"
                                // removed, including nested ones; for example, {"Msg":"Done"} is
                                // shown as "Msg":"Done".
                                val replaceme: String = Response.replace("{", "")
                                val replace2: String = replaceme.replace("}", "")
                                AwesomeInfoDialog(this@NPAeps)
                                        .setTitle(NPResponseString.getNpappname())
                                        .setMessage(replace2)
                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                        .setDialogIconAndColor(
                                                R.drawable.ic_dialog_info,
                                                R.color.white
                                        )
                                        .setCancelable(true)
                                        .setPositiveButtonText(
                                                getString(R.string.dialog_ok_button)
                                        )
                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {

                                        }
                                        .show()
                            }
                        } else {
                            // Plain-text replies are shown unchanged in an info dialog after the
                            // capture is cleared.
                            closeProgressDialog()
                            NPCURDCI = ""
                            NPAGTRDCI = ""
                            findViewById<TextView>(R.id.buttoncustcap).background =
                                    ContextCompat.getDrawable(
                                            this@NPAeps,
                                            R.drawable.np_edittext_background
                                    )
                            AwesomeInfoDialog(this@NPAeps)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(Response)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(
                                            R.drawable.ic_dialog_info,
                                            R.color.white
                                    )
                                    .setCancelable(true)
                                    .setPositiveButtonText(
                                            getString(R.string.dialog_ok_button)
                                    )
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {

                                    }
                                    .show()
                        }


                    }

                    // Network or HTTP failure: only the dialog is closed and errorDetail shown.
                    // Unlike onResponse, this keeps the capture and the form, so Confirm can be
                    // pressed again with the same capture.
                    override fun onError(anError: ANError) {
                        closeProgressDialog()
                        toastValidationMessagenew(
                                this@NPAeps,
                                "Anerror" + anError.errorDetail,
                                R.drawable.nperror
                        )
                    }

                })
    }

    /**
     * Variant of aepstrnrequest for a two-step flow. A Success reply asks the user, and Yes sends
     * a second request through aepstrnrequest, built from the form as it is at that moment, with
     * the same fields as Confirm plus an empty TXID. It clears the capture only on Error and
     * brace-stripped replies, so the capture is still present when the second request is built.
     */
    private fun aepstrnauthrequest(pera: String, data: String) {
        showNPProgressDialog(this)
        AndroidNetworking
                .post("https://api.rechargeportal.example/NPWAPIWH/AEPS1Service.ashx?$pera")
                .setPriority(Priority.MEDIUM)
                .addBodyParameter("CData", data)
                .setContentType("application/text")
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(Response: String) {
                        if (Response.startsWith("{")) {
                            closeProgressDialog()
                            var jobj: JSONObject? = null
                            jobj = JSONObject(Response)
                            if (jobj.has("Success")) {
                                if (jobj.getString("Success") != "null") {
                                    AwesomeInfoDialog(this@NPAeps)
                                            .setTitle(NPResponseString.getNpappname())
                                            .setMessage(jobj.getString("Success"))
                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                            .setDialogIconAndColor(
                                                    R.drawable.succes,
                                                    R.color.white
                                            )
                                            .setCancelable(true)
                                            .setPositiveButtonText(
                                                    getString(R.string.dialog_yes_button)
                                            )
                                            .setNegativeButtonText(
                                                    getString(R.string.dialog_no_button)
                                            )
                                            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setNegativeButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {
                                                // The follow-up request is built and sent only when
                                                // the reply includes TrnID.
                                                if (jobj.has("TrnID")) {
                                                    val jo = JSONObject()
                                                    try {
                                                        jo.put(
                                                                "SSNID",
                                                                NPResponseString.getNpsesionkey()
                                                        )
                                                        jo.put(
                                                                "ASKEY",
                                                                NPResponseString.getNpacceskey()
                                                        )
                                                        jo.put("Method", methodtype)
                                                        jo.put(
                                                                "UID",
                                                                findViewById<NPCustomEditText>(R.id.npet_uid).text
                                                        )
                                                        jo.put(
                                                                "CNO",
                                                                findViewById<NPCustomEditText>(R.id.npet_mobile).text
                                                        )
                                                        jo.put("BIN", BankId)
                                                        jo.put("BNM", bankname)
                                                        jo.put("AMT", amnt)
                                                        jo.put("TMD", "31")
                                                        jo.put("LAT", NPResponseString.getNplatitude())
                                                        jo.put("LNG", NPResponseString.getNplongitue())
                                                        jo.put(
                                                                "KYCTYP",
                                                                kycTypeId[spNPKYCType!!.selectedItemPosition]
                                                        )
                                                        jo.put("RDCI", NPCURDCI.trim())
                                                        jo.put("TXID", "")
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                    }
                                                    // Encoded the same way as Confirm's request, as
                                                    // line-wrapped Base64 from encodeBase64.
                                                    val jsonrequest = jo.toString()
                                                    //Encode Bse64 data
                                                    val jrequestcreateBase64 =
                                                            encodeBase64(jsonrequest)
                                                    //Call Webservice
                                                    aepstrnrequest(
                                                            "&Method=" + methodtype,
                                                            jrequestcreateBase64!!
                                                    )
                                                }
                                            }
                                            .setNegativeButtonClick {
                                            }
                                            .show()
                                } else {
                                    if (jobj.has("Error") && jobj.getString("Error") != "null") {
                                        AwesomeInfoDialog(this@NPAeps)
                                                .setTitle(NPResponseString.getNpappname())
                                                .setMessage(jobj.getString("Error"))
                                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                                .setDialogIconAndColor(
                                                        R.drawable.ic_dialog_error,
                                                        R.color.white
                                                )
                                                .setCancelable(true)
                                                .setPositiveButtonText(
                                                        getString(R.string.dialog_ok_button)
                                                )
                                                .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick {

                                                }
                                                .show()
                                    }
                                }
                            } else if (jobj.has("Error")) {
                                NPCURDCI = ""
                                NPAGTRDCI = ""
                                findViewById<TextView>(R.id.buttoncustcap).background =
                                        ContextCompat.getDrawable(
                                                this@NPAeps,
                                                R.drawable.np_edittext_background
                                        )
                                if (jobj.getString("Error") != "null") {
                                    AwesomeInfoDialog(this@NPAeps)
                                            .setTitle(NPResponseString.getNpappname())
                                            .setMessage(jobj.getString("Error"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(
                                                    R.drawable.ic_dialog_error,
                                                    R.color.white
                                            )
                                            .setCancelable(true)
                                            .setPositiveButtonText(
                                                    getString(R.string.dialog_ok_button)
                                            )
                                            .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {

                                            }
                                            .show()
                                }

                            } else {
                                NPCURDCI = ""
                                NPAGTRDCI = ""
                                findViewById<TextView>(R.id.buttoncustcap).background =
                                        ContextCompat.getDrawable(
                                                this@NPAeps,
                                                R.drawable.np_edittext_background
                                        )
                                val replaceme: String = Response.replace("{", "")
                                val replace2: String = replaceme.replace("}", "")
                                AwesomeInfoDialog(this@NPAeps)
                                        .setTitle(NPResponseString.getNpappname())
                                        .setMessage(replace2)
                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                        .setDialogIconAndColor(
                                                R.drawable.ic_dialog_info,
                                                R.color.white
                                        )
                                        .setCancelable(true)
                                        .setPositiveButtonText(
                                                getString(R.string.dialog_ok_button)
                                        )
                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {

                                        }
                                        .show()
                            }
                        } else {
                            closeProgressDialog()
                            AwesomeInfoDialog(this@NPAeps)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(Response)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(
                                            R.drawable.ic_dialog_info,
                                            R.color.white
                                    )
                                    .setCancelable(true)
                                    .setPositiveButtonText(
                                            getString(R.string.dialog_ok_button)
                                    )
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {

                                    }
                                    .show()
                        }


                    }

                    override fun onError(anError: ANError) {
                        closeProgressDialog()
                        toastValidationMessagenew(
                                this@NPAeps,
                                "Anerror" + anError.errorDetail,
                                R.drawable.nperror
                        )
                    }

                })
    }

    override fun onBackPressed() {
        // With an active ATS status and a non-empty service type, the session is first closed on
        // the server and logout runs in that callback, so nothing changes on screen until the call
        // answers. Otherwise the screen returns straight to NPHomePage with a slide animation.
        if (NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            CommonWebservice(
                    "<REQTYPE>NPWASC</REQTYPE>",
                    "NPWA_SessionClose",
                    "AppService.asmx",
                    this@NPAeps,
                    object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            logout()
                        }
                    })
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            startActivity(Intent(this@NPAeps, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }

    }
    private fun logout() {
        var msg: String
        // Service type "6" just closes this screen. Any other type opens NPHomePage with the
        // message from getMastext and a Sertype extra. That extra is empty, and the stored type is
        // cleared, when the screen was opened with isBack; otherwise it carries the current type.
        // finish runs in both cases.
        if (NPResponseString.getNpServicetype() == "6") {
            finish()
        } else {
            msg = getMastext()
            val intent = Intent(
                    this,
                    NPHomePage::class.java
            )
            intent.putExtra("msg", msg)
            if (isBack) {
                NPResponseString.setNpServicetype("")
                intent.putExtra("Sertype", "")
            } else {
                intent.putExtra(
                        "Sertype",
                        NPResponseString.getNpServicetype()
                )
            }
            startActivity(intent)
        }

        finish()
    }


    /**
     * Applies a transaction-type choice: sets the txnaction label, shows or hides the amount rows,
     * sets methodtype and drops any capture, so a capture taken for one type cannot be sent for
     * another. Positions other than those handled here change nothing.
     */
    private fun onRadioButtonClicked(pos: Int){
            if(pos==cashwithdrawpos){
                    findViewById<TextView>(R.id.txnaction).text="Cash Withdraw"
                    etamt.visibility=View.VISIBLE
                    findViewById<TableRow>(R.id.trbankdetails).visibility=View.VISIBLE
                    findViewById<AutoCompleteTextView>(R.id.bankList).visibility=View.VISIBLE
                    // Cash withdrawal keeps whatever amount is typed, while the other two types
                    // clear the field.
                    methodtype="2"
                    NPCURDCI = ""
                    NPAGTRDCI = ""
                    findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                            )
                    findViewById<LinearLayout>(R.id.lltvamtref1).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.lltvamtref2).visibility=View.VISIBLE
                    findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()

            }else if(pos==balanceinqpos) {
                    findViewById<TextView>(R.id.txnaction).text="Balance Enquiry"
                    etamt.visibility=View.GONE
                    findViewById<TableRow>(R.id.trbankdetails).visibility=View.VISIBLE
                    findViewById<AutoCompleteTextView>(R.id.bankList).visibility=View.VISIBLE
                    // Balance-enquiry replies go through the ordinary Success dialog, whose Yes
                    // button fetches a receipt without resetting the form.
                    methodtype = "3"
                    findViewById<LinearLayout>(R.id.lltvamtref1).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.lltvamtref2).visibility=View.GONE
                    NPCURDCI = ""
                    NPAGTRDCI = ""
                    findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                            )
                    etamt.setText("")
                    findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
            }else if(pos==Ministatementpos) {
                findViewById<TextView>(R.id.txnaction).text="Mini Statement"
                etamt.visibility=View.GONE
                findViewById<TableRow>(R.id.trbankdetails).visibility=View.VISIBLE
                findViewById<AutoCompleteTextView>(R.id.bankList).visibility=View.VISIBLE
                // Mini statement sets "4", which aepstrnrequest reads to print a markup reply
                // directly.
                methodtype = "4"
                NPCURDCI = ""
                NPAGTRDCI = ""
                findViewById<TextView>(R.id.buttoncustcap).background =
                        ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                        )
                findViewById<LinearLayout>(R.id.lltvamtref1).visibility=View.GONE
                findViewById<LinearLayout>(R.id.lltvamtref2).visibility=View.GONE
                etamt.setText("")
                findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
            }else if(pos==0){
                // Full form reset like the Reset button's, except that the consent boxes stay as
                // they are.
                methodtype = "2"
                etamt.setText("")
                findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                bankname = ""
                BankId = 0L
                amnt = 0
                NPCURDCI = ""
                NPAGTRDCI = ""
                findViewById<TextView>(R.id.buttoncustcap).background =
                        ContextCompat.getDrawable(
                                this,
                                R.drawable.np_edittext_background
                        )
                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                findViewById<LinearLayout>(R.id.llbank).visibility =
                        View.GONE
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                temp= true
            }

        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Routes RD service replies by request code. With RESULT_OK, a reply without data is
        // ignored. Any other result shows a failure toast for that step, with a generic toast for
        // unknown codes. Fingerprint passes through here twice (INFO, then CAPTURE under the code
        // passed along), face once.
        if (resultCode == RESULT_OK) {
            if (requestCode == NPRD_CUSERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceCUCaptureResponse(data)
                }
            } else if (requestCode == NPRD_CUSERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data, NPRD_CUSERVICE_CAPTURE)
                }
            } else if (requestCode == NPRD_AGTSERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceAGTCaptureResponse(data)
                }
            } else if (requestCode == NPRD_AGTSERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data, NPRD_AGTSERVICE_CAPTURE)
                }
            }
            else if (requestCode == CAPTURE_REQ_CODE) {
                if (data != null) {
                    onRDServiceFaceCaptureResponse(data)
                }
            }
        } else {
            if (requestCode == NPRD_CUSERVICE_CAPTURE) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Fingerprint capture failed! , please try again",
                        R.drawable.nperror
                )
            } else if (requestCode == NPRD_CUSERVICE_INFO) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Service Discovery Failed! , please try again",
                        R.drawable.nperror
                )
            } else if (requestCode == NPRD_AGTSERVICE_CAPTURE) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Fingerprint capture failed! , please try again",
                        R.drawable.nperror
                )
            } else if (requestCode == NPRD_AGTSERVICE_INFO) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Service Discovery Failed! , please try again",
                        R.drawable.nperror
                )
            }
            else if (requestCode == CAPTURE_REQ_CODE) {
                toastValidationMessagenew(
                    this@NPAeps,
                    "Face capture failed! , please try again",
                    R.drawable.nperror
                )
            } else {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Something went wrong! , please try again",
                        R.drawable.nperror
                )
            }
        }
    }

    private fun onRDServiceFaceCaptureResponse (data: Intent) {

        // getString with a default returns "" when the "response" extra is missing, so the empty
        // check below covers both a missing and an empty reply.
        val extras = data.extras
        if (extras != null) {
            NPCURDCI = ""
            NPCURDCI = extras.getString("response", "")
            if (NPCURDCI.isEmpty()) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Empty data capture , please try again",
                        R.drawable.nperror
                )
                return
            }
            // XmlUtils.getErrorDetails yields the error code and message from the PID XML, or null
            // when it cannot read them. Only code "0" keeps the capture. Any other code, for
            // example "1", clears NPCURDCI and shows the returned message. A null result clears it
            // and shows a parse error.
            val list = XmlUtils.getErrorDetails(NPCURDCI)
            if (list != null) {
                val errorCode = list.first
                val errorString = list.second
                if ("0" != errorCode) {
                    NPCURDCI = ""
                    toastValidationMessagenew(
                            this@NPAeps,
                            errorString,
                            R.drawable.nperror
                    )
                    return
                }
                // htmlEncode escapes the PID XML before it is stored, so RDCI carries the escaped
                // form. For example, "<Resp errCode=\"0\"/>" becomes "&lt;Resp
                // errCode=&quot;0&quot;/&gt;". The error check above must run on the raw XML,
                // before this line.
                NPCURDCI = TextUtils.htmlEncode(NPCURDCI)
                // Only a face capture whose error code is "0" reaches this point and turns the
                // button green.
                findViewById<TextView>(R.id.buttoncustcap).background =
                        ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_greenbackground
                        )
                toastValidationMessagenew(
                        this@NPAeps,
                        "Customer Face Data Access Successfully.",
                        R.drawable.npsuccess
                )

            } else {
                NPCURDCI = ""
                toastValidationMessagenew(
                        this@NPAeps,
                        "Failed to parse XML Data",
                        R.drawable.nperror
                )
            }
        }
    }


    private fun onRDServiceCUCaptureResponse(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            // The PID_DATA extra is stored as soon as it is read. Any non-empty value counts as a
            // capture, is html-encoded like the face reply and turns the button green.
            NPCURDCI = extras.getString("PID_DATA", "")
            if ((NPCURDCI == "") or (NPCURDCI == null)) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Empty data capture , please try again",
                        R.drawable.nperror
                )
            } else {
                NPCURDCI = TextUtils.htmlEncode(NPCURDCI)
                findViewById<TextView>(R.id.buttoncustcap).background =
                        ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_greenbackground
                        )
                toastValidationMessagenew(
                        this@NPAeps,
                        "Customer Finger Print Data Access Successfully.",
                        R.drawable.npsuccess
                )
            }
        }
    }

    /**
     * Same handling as the customer capture, but into NPAGTRDCI; the capture button's colour is
     * left unchanged.
     */
    private fun onRDServiceAGTCaptureResponse(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            NPAGTRDCI = extras.getString("PID_DATA", "")
            if ((NPAGTRDCI == "") or (NPAGTRDCI == null)) {
                toastValidationMessagenew(
                        this@NPAeps,
                        "Empty data capture , please try again",
                        R.drawable.nperror
                )
            } else {
                NPAGTRDCI = TextUtils.htmlEncode(NPAGTRDCI)
                toastValidationMessagenew(
                        this@NPAeps,
                        "Customer Finger Print Data Access Successfully.",
                        R.drawable.npsuccess
                )
            }
        }
    }


    /**
     * Second half of the fingerprint chain. It checks the device status text in RD_SERVICE_INFO
     * and, if usable, launches the CAPTURE intent for the same package under captureid, so the
     * result reaches the customer or agent capture handler. A status containing "NOTREADY", a
     * missing bundle or an empty status stops here with a toast; a null status stops without one.
     */
    private fun onRDServiceInfoResponse(data: Intent, captureid: Int) {
        var openScanner = false

        val extras = data.extras
        if (extras != null) {

            val rdServiceInfo = extras.getString("RD_SERVICE_INFO", "")
            if (rdServiceInfo == null) {
            } else if (rdServiceInfo!!.contains("NOTREADY")) {
                openScanner = false
                toastValidationMessagenew(
                        this@NPAeps,
                        getString(R.string.nprdservicestatus),
                        R.drawable.nperror
                )
            } else {
                openScanner = true
            }
        } else {
            openScanner = false
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }



        if (!openScanner) {
            return
        }


        val i = extras?.getString("RD_SERVICE_INFO", "")

        // An empty status does not contain "NOTREADY", so it sets openScanner and is rejected only
        // here by the empty check.
        if ((i == null) || (i == "") || (i.length==0)) {
            toastValidationMessagenew(
                    this@NPAeps,
                    getString(R.string.nprdservicestatusother),
                    R.drawable.nperror
            )
            return
        }

        try {
            // manual capture intent method
            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
            // The capture intent targets the same package as the INFO request, read again from
            // NPRD_SERVICE_PACKAGE at this point.
            intent.setPackage(NPRD_SERVICE_PACKAGE)
            var additionalInfo = ""


            try {
                //Taking Additional info node from device info
                val deviceInfo = extras!!.getString("DEVICE_INFO", "")
                if (deviceInfo != null) {
                    if (deviceInfo!!.contains("<additional_info>")) {
                        try {
                            // 17 is the length of "<additional_info>", so the substring starts
                            // right after the opening tag. For DEVICE_INFO
                            // "…<additional_info><Param name="a" value="b"/></additional_info>…"
                            // the result is <Param name="a" value="b"/>. Without a closing tag,
                            // indexOf returns -1, substring(0, -1) throws, and additionalInfo
                            // keeps everything after the opening tag.
                            val str = deviceInfo.substring(
                                    deviceInfo.indexOf("<additional_info>") + 17
                            )
                            additionalInfo = str
                            try {
                                val str = str.substring(
                                        0,
                                        str.indexOf("</additional_info>")
                                )
                                additionalInfo = str.toString()
                            } catch (e: Exception) {
                                e.printStackTrace()

                            }

                        } catch (e: Exception) {
                            // Falls back to the whole DEVICE_INFO text if taking the part after
                            // the opening tag fails.
                            additionalInfo = deviceInfo.toString()
                            e.printStackTrace()
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The capture options ask for one fingerprint (fCount 1) with timeout 50000. The
            // device's additional_info markup is inserted unescaped as the CustOpts content; when
            // DEVICE_INFO has no such tag, CustOpts is empty.
            intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + additionalInfo + "</CustOpts></PidOptions>")

            startActivityForResult(
                    Intent.createChooser(
                            intent,
                            "Select app for fingerprint capture"
                    ), captureid
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prints server-supplied markup. sTable is wrapped in a minimal HTML document and loaded into
     * a WebView that is never added to the layout, and onPageFinished hands the page to the print
     * service. sTable is inserted as is, so it must already be valid HTML.
     */
    private fun npdoWebViewPrin(sTable: String) {
        // Create a WebView object specifically for printing
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                // Clearing mWebView once the print job has started releases the reference taken
                // below.
                mWebView = null
            }
        }
        // Generate an HTML document on the fly:
        val htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title>"+
                "<style type=\"text/css\">\n"+
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n"+
                " }\n"+
                ".auto-style2 { text-align: justify; }\n"+
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n"+
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n"+
                "\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n"+
                ".newStyle2 {\n"+
                "border-collapse: collapse;\n"+
                " }\n"+
                "</style>"+
                "<script type=\"text/javascript\"></script>\n"+
                "</head>\n"+
                "<body onload=\"gotoHtml()\">\n" +
                sTable +
                "</body>\n</html>"
        val mimeType = "text/HTML"
        val encoding = "UTF-8"
        // A null base URL loads the document from the string itself. mWebView then keeps the view
        // referenced until the page finishes.
        webView.loadDataWithBaseURL(null, htmlDocument, mimeType, encoding, null)
        mWebView = webView
    }

    /**
     * Opens the system print flow for the loaded page with the job name "Document" and default
     * attributes. The adapter reads the WebView's content, so this must be called after the page
     * has finished loading.
     */
    private fun npcreateWebPrintJob(webView: WebView) {
        // Get a PrintManager instance
        val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
        val jobName = "Document"
        // Get a print adapter instance
        val printAdapter = webView.createPrintDocumentAdapter(jobName)
        // Create a print job with name and adapter instance
        printManager.print(
                jobName,
                printAdapter,
                PrintAttributes.Builder().build()
        )
    }

    /**
     * Every call creates a new dialog and replaces the stored one, so a second call before
     * closeProgressDialog leaves the first dialog showing with no reference to it. show() must
     * come before setContentView, because ProgressDialog builds its own layout when first shown
     * and would replace a view set earlier. The transparent window leaves only the custom layout
     * visible, and neither back nor an outside touch cancels the dialog.
     */
    override fun showNPProgressDialog(c: Context) {
        try {
            NPpleaseWaitDialog = ProgressDialog(c)
            NPpleaseWaitDialog.show()
            if (NPpleaseWaitDialog.window != null) {
                NPpleaseWaitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            NPpleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            toastValidationMessagenew(
                    c,
                    c.resources.getString(R.string.nperror_occured),
                    R.drawable.nperror
            )
        }
    }

    /**
     * Dismisses the current dialog only if it is showing, so a second call does nothing. Calling
     * it before any show throws, because the lateinit field is still unset.
     */
    override fun closeProgressDialog() {
        if (NPpleaseWaitDialog.isShowing) {
            NPpleaseWaitDialog.dismiss()
        }
    }

    /**
     * Encodes the string's UTF-8 bytes with Base64.DEFAULT, which wraps lines at 76 characters and
     * ends with a newline; "abc" becomes "YWJj\n". The return type is nullable, but this body
     * never returns null.
     */
    fun encodeBase64(encodeMe: String): String? {
        val encodevalues = encodeMe.toByteArray()
        return Base64.encodeToString(encodevalues, Base64.DEFAULT)
    }

    /**
     * Requests the stored record of transaction tid through CommonWebservice. tid is placed inside
     * the TID tag without escaping, and the reply goes to setreceiptresponse.
     */
    private fun GetReceipt(tid: String) {
        CommonWebservice(
                "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>" + tid + "</TID>",
                "NPWA_AEPSTrnRecData",
                "AppService.asmx",
                this@NPAeps, object : WebCallback {
            override fun WebCallback(jsonObject: JSONObject) {
                super.WebCallback(jsonObject)
                setreceiptresponse(jsonObject)
            }


        }
        )
    }

    private fun setreceiptresponse(jsonObject: JSONObject) {
        try {
            // A receipt is built only when STCODE is 0 and STMSG is an object; otherwise STMSG is
            // shown as a toast. The total is AMT plus CCF as doubles, so "1000" and "10.5" give
            // "1010.5", and "1000" with "0" gives "1000.0". A missing key or non-numeric amount
            // throws, and the catch only logs it, so the user gets no receipt and no message.
            if (jsonObject.getInt("STCODE") == 0) {
                if (jsonObject.get("STMSG") is JSONObject) {
                    val ResJo = jsonObject.getJSONObject("STMSG")
                    val AMTn: Double = ResJo.getString("AMT").toDouble()
                    val CHGMTDB: Double = ResJo.getString("CCF").toDouble()
                    val member: String = ResJo.getString("FRNM").trim()
                    // The transaction-id line joins TRNID and ARNO with " | ".
                    val trid: String = ResJo.getString("TRNID").trim() + " | " + ResJo.getString("ARNO").trim()
                    val trntype: String = ResJo.getString("TRNTYP").trim()
                    val date: String = ResJo.getString("TRNDATE").trim()
                    val bknm: String = ResJo.getString("BKNM").trim()
                    val custno: String = ResJo.getString("CMOBNO").trim()
                    val aadharno: String = ResJo.getString("UIDVID").trim()
                    val rrn: String = ResJo.getString("BRNO").trim()
                    val status: String = ResJo.getString("STATUS").trim()
                    val amt: String = ResJo.getString("AMT").trim()
                    val sccharge: String = ResJo.getString("CCF").trim()
                    val htotalamt: String = (AMTn + CHGMTDB).toString()
                    val abl:String=ResJo.getString("ABL").trim()
                    npdoWebViewPrin(
                            member,
                            trid,
                            trntype,
                            date,
                            bknm,
                            custno,
                            aadharno,
                            rrn,
                            status,
                            amt,
                            sccharge,
                            htotalamt,
                            abl
                    )
                } else {
                    toastValidationMessagenew(
                            this@NPAeps,
                            jsonObject.getString("STMSG"),
                            R.drawable.nperror
                    )
                }
            } else {
                toastValidationMessagenew(
                        this@NPAeps,
                        jsonObject.getString("STMSG"),
                        R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //Reciept
    private fun npdoWebViewPrin(
            member: String,
            trid: String,
            trntype: String,
            date: String,
            bknm: String,
            custno: String,
            aadharno: String,
            rrn: String,
            status: String,
            amt: String,
            ccfee_add: String,
            totalamt: String,
            abl: String
    ) {
        // Create a WebView object specifically for printing
        val webView = WebView(this)
        // Same print route as the markup overload: onPageFinished starts the print job and
        // releases mWebView.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                return false
            }

            override fun onPageFinished(view: WebView, url: String) {

                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        var feesdi= ccfee_add
        // Generate an HTML document on the fly:
        val htmlDocument =
                "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title>" +
                        "<style type=\"text/css\">" +
                        "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                        ".auto-style2 {text-align: justify;}" +
                        ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                        "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                        "\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                        ".newStyle2 {border-collapse: collapse;}" +
                        "</style></head><body >" +
                        "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" " +
                        "style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" " +
                        "src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr>"+
                        "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                        "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                        "style=\"font-family:5px;\">Member</td>" +
                        "<td class=\"auto-style2\">:</td>" +
                        "<td id=\"txtMember\" colspan=\"1\">$member</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" " +
                        "colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td>" +
                        "<td id=\"txtTrnID\" colspan=\"1\">$trid</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" " +
                        "colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td>" +
                        "<td id=\"txtTrnType\">$trntype</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" " +
                        "colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td>" +
                        "<td id=\"txtTrnDate\">$date</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td>" +
                        "<td id=\"txtBankName\" colspan=\"1\">$bknm</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                        "<td class=\"auto-style2\">:</td >" +
                        "<td id=\"txtMobileNo\" colspan=\"1\">$custno</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\"" +
                        " style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td>" +
                        "<td id=\"txtAadhaarNo\" colspan=\"1\">$aadharno</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                        "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                        "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$rrn</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                        "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                        "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$abl</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                        "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                        "<td class=\"auto-style2\">:</td><td id=\"txtStatus\">$status</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                        "style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td>" +
                        "<td id=\"txtAmount\">$amt</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\"" +
                        " style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">$feesdi</td></tr>" +
                        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\"" +
                        " colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td>" +
                        "<td id=\"txtTotalAmount\">$totalamt</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr>" +
                        "<tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> " +
                        "<span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"

        val mimeType = "text/HTML"
        val encoding = "UTF-8"
        webView.loadDataWithBaseURL(null, htmlDocument, mimeType, encoding, null)
        mWebView = webView
    }

    private fun npaepsaconsent_dialog(sagentcon:String) {
       // Shows the consent text in a dialog without a title. requestWindowFeature must come before
       // setContentView, because window features cannot be requested once content is set. No close
       // button is wired here.
       val dialog= Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_aeconstdialog)
        dialog.findViewById<TextView>(R.id.txt_edtagentconst).text=sagentcon
        dialog.show()
    }
}
