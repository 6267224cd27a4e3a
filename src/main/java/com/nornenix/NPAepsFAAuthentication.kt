/*
 * Runs a biometric authentication for an Aadhaar number and mobile number passed in by the
 * launching intent, using either a fingerprint registered-device service or a face capture app.
 * The scan button checks the inputs. It then either asks the chosen fingerprint service for its
 * device info (request 7006), whose reply leads to a capture request (7000), or starts face
 * capture directly (request 100); onActivityResult routes each reply to its handler. Each capture
 * handler stores the PID XML in NPFARDCI, HTML-encodes it and, once the user confirms, posts a
 * Base64 JSON payload through aepstrnrequest. Method travels with every request: a success under
 * "10" switches it to "11" and resends the same capture, while a success under "11" opens the page
 * named by the intent.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.util.Pair

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPSpinnerAdapter
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback
import com.solritra.psfinosuvidhaa.utils.XmlUtils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

import org.json.JSONObject

/**
 * Inherits from MainActivity and overrides its progress dialog pair, showNPProgressDialog and
 * closeProgressDialog, which aepstrnrequest uses around each network call.
 */
class NPAepsFAAuthentication : MainActivity() {
    /**
     * Assigned only by showNPProgressDialog, and closeProgressDialog reads it, so a dialog must
     * have been shown before closing is called.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    lateinit var spNPKYCType : Spinner
    /**
     * Device service spinner. Position 0 counts as no choice both in its selection listener and in
     * the scan button check.
     */
    var spNPServiceOption : Spinner?=null
    /**
     * Request code for the face capture launch. onActivityResult compares it with the two
     * fingerprint codes, so it must stay distinct from 7000 and 7006.
     */
    var CAPTURE_REQ_CODE: Int = 100
    /**
     * Package of the chosen fingerprint service, filled from detailservice when the user picks a
     * device. Both the INFO and the CAPTURE intents are pinned to it.
     */
    var NPRD_SERVICE_PACKAGE = ""
    /**
     * Request code for the service info query, whose result goes to onRDServiceInfoResponse.
     */
    private val NPRD_SERVICE_INFO = 7006
    /**
     * Request code for the fingerprint capture started from onRDServiceInfoResponse, whose result
     * goes to onRDServiceCaptureResponse.
     */
    private val NPRD_SERVICE_CAPTURE = 7000
    /**
     * PID XML from the capture that ran last. It is HTML-encoded before the confirm dialog and
     * reused unchanged when a Method "10" success triggers the "11" resend.
     */
    var NPFARDCI = ""
    var CustomerAANO =""
    var CustomerMob=""
    /**
     * Mode code from the launching intent. "10" and "11" pick the startup toast, go out in every
     * payload and query string, and decide what happens after a success.
     */
    var Method=""
    var statusOption: ArrayList<String> = ArrayList()
    var temp = true
    /**
     * Parallel to the npkyctypeoption array. The entry at the KYC spinner's position becomes
     * KYCTYP in the payload, so both arrays need the same order and at least as many ids as
     * options.
     */
    var kycTypeId: ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsfaauthentication)
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
            // would end onCreate at this point.
            val colorInt = Color.parseColor(NPResponseString.getNpcolour())
            val colorDrawable = ColorDrawable(colorInt)
            // The !! requires a theme that provides an action bar.
            supportActionBar!!.setBackgroundDrawable(colorDrawable)


            val  etMobileNo = findViewById<TextView>(R.id.npet_mobile)
            val  etNPUID = findViewById<TextView>(R.id.npet_uid)
            val  btnNPSCAN = findViewById<Button>(R.id.buttonConfirm)

            spNPServiceOption = findViewById(R.id.npserviceOption)
            spNPKYCType = findViewById(R.id.sp_np_kyc_type)


            // The three extras are read once into fields. The click handler validates these
            // copies, not the text views showing them.
            var i = getIntent();
            CustomerAANO=i.getStringExtra("AANO").toString();
            CustomerMob=i.getStringExtra("Mob").toString();
            Method=i.getStringExtra("Method").toString();


            // Only shows a toast. Any Method value other than "10" or "11" gets no startup
            // message.
            if(Method == "10") {
                toastValidationMessagenew(
                        this,
                        "Agent 2FA Registration is pending",
                        R.drawable.ic_dialog_info
                    )
                }
        if(Method == "11") {
                toastValidationMessagenew(
                    this,
                        "Agent 2FA Authentication is pending",
                        R.drawable.ic_dialog_info
                    )
                }


                // Made visible on every start. Its selection listener then decides whether the
                // device spinner stays visible.
                spNPKYCType.setVisibility(View.VISIBLE)
                etNPUID.setText(CustomerAANO);
                etMobileNo.setText(CustomerMob);



        // Maps each display name in the device spinner to its service package, so a selected label
        // can be turned into the package that the intents are pinned to.
        val detailservice: HashMap<String, String> = HashMap<String, String>()

        val NPRDserviceType = this.resources.getStringArray(R.array.NPRDserviceType)
        val NPRDservicePackage =
            this.resources.getStringArray(R.array.NPRDservicePackage)

        //kyc Type
        val npkyctypeoption = this.resources.getStringArray(R.array.npkyctypeoption)
        val npkyctypeoptionArray: ArrayList<String> = ArrayList(npkyctypeoption.toList())


        val npkyctypeid = this.resources.getStringArray(R.array.npkyctypeid)
        kycTypeId = ArrayList(npkyctypeid.toList());
        statusOption = ArrayList(NPRDserviceType.toList())

        // Walks NPRDserviceType's indices, so NPRDservicePackage must have at least as many
        // entries. Index i of one array pairs with index i of the other.
        for (i in NPRDserviceType.indices) {
            detailservice[NPRDserviceType[i]] = NPRDservicePackage[i]
        }
        var spinneradapter: NPSpinnerAdapter = NPSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            statusOption
        )
        spNPServiceOption!!.adapter = spinneradapter

        // restore the device service saved by the selection listener below
        for (i in NPRDservicePackage.indices) {
            // Compares the package saved by the listener with each entry. On a match the spinner
            // moves to that index (for example, a saved match at index 2 selects entry 2); with no
            // match it stays at 0. This only moves the spinner, and NPRD_SERVICE_PACKAGE is filled
            // only by the listener.
            if (this.getPreferences(
                    Context.MODE_PRIVATE
                ).getString(getString(R.string.np_selectedservies), "") == NPRDservicePackage[i]
            ) {
               spNPServiceOption!!.setSelection(i)
            }
        }

        var kycTypeSpinnerAdapter: NPSpinnerAdapter = NPSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            npkyctypeoptionArray
        )
        spNPKYCType.adapter = kycTypeSpinnerAdapter
        spNPKYCType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {

                // Position 0 of the KYC types is the fingerprint path, which needs a device
                // choice. Any other position uses face capture, so the device spinner is hidden.
                if (pos == 0) {
                    spNPServiceOption!!.visibility = View.VISIBLE
                } else {
                    spNPServiceOption!!.visibility = View.GONE

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spNPServiceOption!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {

                // Position 0 is the entry the scan button rejects with "Please Select Device
                // Type", so it never overwrites the stored package or the saved preference.
                if (position > 0) {

                    val selectecSkey = spNPServiceOption!!.selectedItem.toString()

                    // Labels come from the same array as the map keys, so every label above
                    // position 0 has a package and the !! holds.
                    NPRD_SERVICE_PACKAGE = detailservice[selectecSkey]!!

                    // Saving to the activity's private preferences lets the restore loop in
                    // onCreate preselect this device on the next start.
                    val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        putString(getString(R.string.np_selectedservies), NPRD_SERVICE_PACKAGE)
                        apply()
                    }
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }


        btnNPSCAN.setOnClickListener {

            // Checks run in order. The first that fails shows a toast, focuses its field and ends
            // the click.
            if (CustomerAANO.isEmpty()) {
                toastValidationMessagenew(
                    this,
                    this.getResources().getString(R.string.plsenteraaharno),
                    R.drawable.nperror

                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }

            // Requires exactly 10 characters: "98765" fails and "9876543210" passes.
            if (CustomerMob.isEmpty() || CustomerMob.length != 10) {
                toastValidationMessagenew(
                    this,
                    this.getResources().getString(R.string.plsentermobileno),
                    R.drawable.nperror

                )
                findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
                return@setOnClickListener
            }

            // Any exception thrown while building or starting these intents is only printed, so
            // the click then shows nothing.
            try {
                // Fingerprint path. It first asks the chosen service for its info, and
                // onRDServiceInfoResponse then issues the actual capture.
                if (spNPKYCType.selectedItemPosition == 0) {
                    if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                        toastValidationMessagenew(
                            this, "Please Select Device Type",
                            R.drawable.nperror
                        )
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                        return@setOnClickListener
                    }
                    // Info query action. setPackage limits it to the selected device's app, and
                    // the chooser is built around that pinned intent.
                    val info = Intent("in.gov.uidai.rdservice.fp.INFO")
                    info.setPackage(NPRD_SERVICE_PACKAGE)
                    startActivityForResult(
                        Intent.createChooser(info, "Select app for fingerprint capture"),
                        NPRD_SERVICE_INFO
                    )
                }else{
                    // Face path skips the info step. The capture request goes straight to the face
                    // app with PidOptions holding a fresh 8-digit txnId, and its result returns
                    // under CAPTURE_REQ_CODE.
                    var cint = Intent("in.gov.uidai.rdservice.face.CAPTURE");
                    cint.setPackage("in.gov.uidai.facerd");
                    cint.putExtra("request", createPidOptionForAuth(getRandomNumber(), "P"));
                    startActivityForResult(
                        Intent.createChooser(
                            cint,
                            "Select app for fingerprint capture"
                        ), CAPTURE_REQ_CODE
                    );
                }


            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

    /**
     * Wraps the checked NoSuchAlgorithmException in a RuntimeException, so a missing digest
     * algorithm ends the calling code path instead of returning a value.
     */
    fun getWADH(): String {
        try {
            return getWADHValue("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }
    /**
     * Hashes the UTF-8 bytes of the input with the digest named "SHA256". The result is returned
     * as Base64 on one line, because NO_WRAP adds no line breaks.
     */
    private fun getWADHValue(plainWADH:String): String {
        val md = MessageDigest.getInstance("SHA256")
        return Base64.encodeToString(md.digest(plainWADH.toByteArray()),Base64.NO_WRAP);
    }
    /**
     * Passes purpose "auth" and the hashed value from getWADH on to createPidOptions, together
     * with the caller's txnId and build type.
     */
    fun createPidOptionForAuth(txnId :String, buildType : String): String {
        return createPidOptions(txnId, "auth", getWADH(), buildType);
    }
    /**
     * nextInt(90000000) yields 0 to 89,999,999, and adding 10,000,000 gives 10,000,000 to
     * 99,999,999, so the id always has 8 digits. Seeding with nanoTime gives each call a different
     * sequence.
     */
    fun getRandomNumber(): String {
        val rnds = Random(System.nanoTime())
        val number = rnds.nextInt(90000000) + 10000000
        return number.toString()
    }

    /**
     * Emits PidOptions ver "1.0" with env "P". In Opts only fType "2" and pidVer "2.0" carry
     * values, and every other attribute is an empty string. CustOpts holds txnId plus fixed
     * purpose "auth" and language "en".
     */
    private fun createPidOptions(txnId : String, purpose : String, wadh: String, buildType : String): String {
        return  "<PidOptions ver=\"1.0\" env=\"P\">" +
                "<Opts fCount=\"" + "" +  "" +
                "\" fType=\"2\" iCount=\"" + "" +
                "\" iType=\"" + "" + "" +
                "\" pCount=\"" + "" + "" +
                "\" pType=\"" + "" + "" +
                "\" format=\"" + "" + "" +
                "\" pidVer=\"" + "2.0" +
                "\" timeout=\"" + "" + "" +
                "\" otp=\"" + "" + "" +
                "\" wadh=\"" + "" +  "" +
                "\" posh=\"\" /><CustOpts>" +
                "<Param name=\"txnId\" value=\"" + txnId + "\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/>" +
                "</CustOpts></PidOptions>";
    }


    /**
     * With a live session (ATS status true and a non-empty service type), the session is first
     * closed on the server and logout runs from its callback. Otherwise the screen returns to
     * NPHomePage at once.
     */
    override fun onBackPressed() {

        if (NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            // Sends only the REQTYPE fragment. The callback calls logout whatever the reply JSON
            // holds.
            CommonWebservice(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object :
                    WebCallback { // this is the method that define your response on webservice call back
                    override fun WebCallback(jsonObject: JSONObject) {  // json will contain response
                        // Runs the interface's default handling before leaving the screen.
                        super.WebCallback(jsonObject)
                        logout()
                    }
                })
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            startActivity(
                Intent(
                    this,
                    NPHomePage::class.java
                )
            )
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            // finish removes this screen, so Back from the home page does not come back to it.
            finish()
        }
    }

    /**
     * Service type "6" just closes the screen. Any other type returns RESULT_OK to the caller with
     * the text from getMastext and the service type.
     */
    private fun logout() {
        // Call at Logout
        if (NPResponseString.getNpServicetype() == "6") {
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("msg", getMastext())
            intent.putExtra("Sertype", NPResponseString.getNpServicetype())
            setResult(RESULT_OK, intent)
            finish()
        }
    }

     /**
      * Only RESULT_OK with non-null data reaches a handler, and an OK result without data is
      * ignored without a message. Any other result shows a failure toast chosen by request code,
      * with a generic one for unknown codes.
      */
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                 NPRD_SERVICE_CAPTURE -> if (data != null) {
                    onRDServiceCaptureResponse(data)
                }
                 NPRD_SERVICE_INFO -> if (data != null) {
                    onRDServiceInfoResponse(data)
                }
                CAPTURE_REQ_CODE -> if (data != null) {
                    onRDServiceFaceCaptureResponse(data)
                }
            }
        } else {
            when (requestCode) {
                 NPRD_SERVICE_CAPTURE -> toastValidationMessagenew(
                    this,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.nperror
                )
                 NPRD_SERVICE_INFO -> toastValidationMessagenew(
                    this,
                    "Service Discovery Failed! , please try again",
                    R.drawable.nperror
                )
                CAPTURE_REQ_CODE -> toastValidationMessagenew(
                    this,
                    "Face capture failed! , please try again",
                    R.drawable.nperror
                )
                else -> toastValidationMessagenew(
                    this,
                    "Something went wrong! , please try again",
                    R.drawable.nperror
                )
            }
        }
    }

    /**
     * The face reply arrives as XML in the "response" extra. The handler rejects empty data, reads
     * the error code via XmlUtils.getErrorDetails and stops unless it is "0", then HTML-encodes
     * the XML and asks the user to confirm before sending.
     */
    private fun onRDServiceFaceCaptureResponse(data: Intent) {
        var NPMessage = ""
        val extras = data.extras
        if (extras != null) {
             NPFARDCI = ""
             NPFARDCI = extras.getString("response", "")
            if (NPFARDCI.isEmpty()) {
                toastValidationMessagenew(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
                return
            }
             // Returns the device's error code and message as a pair, or null when no code can be
             // read.
             val errorInfo: Pair<String, String>? =
                 XmlUtils.getErrorDetails(NPFARDCI)
            if (errorInfo != null) {
                 val errorCode = errorInfo.first
                 val errorMessage = errorInfo.second
                // Any code other than "0" counts as a failure. NPFARDCI is cleared and the
                // device's own message is shown.
                if ("0" != errorCode) {
                     NPFARDCI = ""
                     toastValidationMessagenew(
                        this,
                         errorMessage,
                        R.drawable.nperror
                    )
                    return
                }
            } else {
                 // A null pair means no error code could be read, so the capture is discarded.
                 NPFARDCI = ""
                 toastValidationMessagenew(
                    this,
                    "Failed to parse XML Data",
                    R.drawable.nperror
                )
                return
            }
            try {
                // The text keeps the literal spaces after each line break, so they appear as
                // indentation in the dialog.
                NPMessage = "Please Confirm Authentication \n                AadhaarNo : ${ CustomerAANO}\n                MobileNo : ${ CustomerMob}\n                 ";

            }catch (e:NullPointerException){
                e.printStackTrace()
                 toastValidationMessagenew(
                    this,
                    this.resources.getString(R.string.nperror_occured),
                    R.drawable.nperror
                )
            }
            // htmlEncode turns <, >, & and quotes into entities, so RDCI carries the PID XML as
            // escaped text. The later trim only strips surrounding whitespace.
            NPFARDCI = TextUtils.htmlEncode( NPFARDCI)
            // Nothing is sent until the positive button is pressed. The dialog is cancelable, and
            // cancelling it sends nothing.
            AwesomeInfoDialog(this)
                .setTitle(NPResponseString.getNpappname())

                .setMessage( NPMessage )
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick {
                    // Fixed BIN, BNM, AMT and TMD values go out with every request from this
                    // screen, whichever device produced the capture.
                    val jsObjAepsNew = JSONObject()
                    try {
                        jsObjAepsNew.put("SSNID",  NPResponseString.getNpsesionkey())
                        jsObjAepsNew.put("ASKEY",  NPResponseString.getNpacceskey())
                        jsObjAepsNew.put("Method", Method)
                        jsObjAepsNew.put("UID",  CustomerAANO)
                        jsObjAepsNew.put("CNO",  CustomerMob)
                        jsObjAepsNew.put("BIN", 0)
                        jsObjAepsNew.put("BNM", "")
                        jsObjAepsNew.put("AMT", 0)
                        jsObjAepsNew.put("TMD", "31")
                        jsObjAepsNew.put("LAT",  NPResponseString.getNplatitude())
                        jsObjAepsNew.put("LNG",  NPResponseString.getNplongitue())
                        jsObjAepsNew.put("RDCI",  NPFARDCI.trim())
                        // Uses the KYC spinner's position when the user confirms, not at scan
                        // time.
                        jsObjAepsNew.put("KYCTYP", kycTypeId.get(spNPKYCType.selectedItemPosition))


                    } catch (e: Exception) {
                        // A failure while filling leaves the object with only the keys added so
                        // far, and the request is still sent.
                        e.printStackTrace()
                    }

                    val textjsAeps = jsObjAepsNew.toString()
                    // Base64.DEFAULT output contains line breaks. That text is what the server
                    // receives as the CData body field.
                    val b64_paramsF = encodeBase64(textjsAeps)

                    // Method is sent both in the query string and inside the encoded payload.
                    val pera = "&Method=$Method"

                    aepstrnrequest(pera, b64_paramsF!!)
                }.show()




        }

    }
    /**
     * The fingerprint reply holds the PID XML in "PID_DATA". Unlike the face path, no error code
     * is read here, so any non-empty data reaches the confirm dialog.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val extras = data.extras
        var NPMessage = ""

        if (extras != null) {
             NPFARDCI = extras.getString("PID_DATA", "")
            if (NPFARDCI == "" || NPFARDCI.isEmpty()) {
                toastValidationMessagenew(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
                return
            }

            try {
                NPMessage = "Please Confirm Authentication \n                AadhaarNo : ${ CustomerAANO}\n                MobileNo : ${ CustomerMob}\n                 ";


            }catch (e:NullPointerException){
                e.printStackTrace()
                toastValidationMessagenew(
                    this,
                    this.resources.getString(R.string.nperror_occured),
                    R.drawable.nperror
                )
            }
            // Same escaping as the face path, so RDCI has the same form whichever device produced
            // it.
            NPFARDCI = TextUtils.htmlEncode("$NPFARDCI");

            AwesomeInfoDialog(this)
                .setTitle(NPResponseString.getNpappname())

                .setMessage(NPMessage)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick {


                    // Builds the same payload as the face handler. Keep the two in step when
                    // adding or renaming keys.
                    val jsObjAepsNew = JSONObject()
                    try {

                        jsObjAepsNew.put("SSNID",  NPResponseString.getNpsesionkey())
                        jsObjAepsNew.put("ASKEY",  NPResponseString.getNpacceskey())
                        jsObjAepsNew.put("Method", Method)
                        jsObjAepsNew.put("UID",  CustomerAANO)
                        jsObjAepsNew.put("CNO",  CustomerMob)
                        jsObjAepsNew.put("BIN", 0)
                        jsObjAepsNew.put("BNM", "")
                        jsObjAepsNew.put("AMT", 0)
                        jsObjAepsNew.put("TMD", "31")
                        jsObjAepsNew.put("LAT",  NPResponseString.getNplatitude())
                        jsObjAepsNew.put("LNG",  NPResponseString.getNplongitue())
                        jsObjAepsNew.put("RDCI",  NPFARDCI.trim())
                        jsObjAepsNew.put("KYCTYP", kycTypeId.get(spNPKYCType.selectedItemPosition))



                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val textjsAeps = jsObjAepsNew.toString()
                    val b64_paramsF = encodeBase64(textjsAeps)

                    val pera = "&Method=$Method"

                    aepstrnrequest(pera, b64_paramsF!!)



                }.show()



        }
    }

    /**
     * Posts CData to the service with Method in the query string. The progress dialog stays up
     * until onResponse or onError closes it.
     */
    private fun aepstrnrequest(pera: String, b64_paramsw:String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.recharge.example/NPWAPIWH/AEPS1Service.ashx?$pera")
            .setPriority(Priority.MEDIUM)
            .addBodyParameter("CData", b64_paramsw)
            .setContentType("application/text")
            .build()

            .getAsString(object : StringRequestListener {
                // Replies starting with "{" are parsed as JSON. Anything else is shown raw in an
                // info dialog.
                override fun onResponse(sRresponse: String) {
                    if(sRresponse.startsWith("{")){
                        closeProgressDialog()
                        val resobjuper = JSONObject(sRresponse)
                        if(resobjuper.has("Success")){
                            // A literal "null" string counts as absent, so
                            // {"Success":"null","Error":"Bad UID"} falls through to the error
                            // dialog.
                            if(resobjuper.getString("Success") != "null"){
                                AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(resobjuper.getString("Success"))
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.succes, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        // Method "11" is the final step, and the "nextpagenm"
                                        // extra picks NPAeps or NPAdharpay. The !! requires that
                                        // extra, and a value matching neither string leaves the
                                        // user on this screen.
                                        if(Method == "11") {
                                            val nextpg = intent.getStringExtra("nextpagenm")!!
                                            if (nextpg == resources.getString(R.string.aeps)) {
                                                val intent_calling =
                                                    Intent(this@NPAepsFAAuthentication, NPAeps::class.java)
                                                intent_calling.putExtra("pagenm", "Home")
                                                startActivity(intent_calling)
                                                this@NPAepsFAAuthentication.overridePendingTransition(
                                                    R.anim.pull_in_right,
                                                    R.anim.push_out_left
                                                )
                                                this@NPAepsFAAuthentication.finish()
                                                // The new screen was already started and this one is
                                                // finishing before the flag is set.
                                                temp = true
                                            } else if (nextpg == resources.getString(R.string.aadharpay)) {
                                                val intent_calling = Intent(
                                                    this@NPAepsFAAuthentication,
                                                    NPAdharpay::class.java
                                                )
                                                intent_calling.putExtra("pagenm", "Home")
                                                startActivity(intent_calling)
                                                this@NPAepsFAAuthentication.overridePendingTransition(
                                                    R.anim.pull_in_right,
                                                    R.anim.push_out_left
                                                )
                                                this@NPAepsFAAuthentication.finish()
                                                temp = true
                                            }
                                        }else{
                                            // After a "10" success the same capture is resent as
                                            // "11" without a new scan. This payload has no KYCTYP,
                                            // and its reply comes back through this same listener.
                                            Method="11";
                                            val jsObjAepsNew = JSONObject()
                                            try {
                                                jsObjAepsNew.put("SSNID",  NPResponseString.getNpsesionkey())
                                                jsObjAepsNew.put("ASKEY",  NPResponseString.getNpacceskey())
                                                jsObjAepsNew.put("Method", Method)
                                                jsObjAepsNew.put("UID",  CustomerAANO)
                                                jsObjAepsNew.put("CNO",  CustomerMob)
                                                jsObjAepsNew.put("BIN", 0)
                                                jsObjAepsNew.put("BNM", "")
                                                jsObjAepsNew.put("AMT", 0)
                                                jsObjAepsNew.put("TMD", "31")
                                                jsObjAepsNew.put("LAT",  NPResponseString.getNplatitude())
                                                jsObjAepsNew.put("LNG",  NPResponseString.getNplongitue())
                                                jsObjAepsNew.put("RDCI",  NPFARDCI.trim())


                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }

                                            val textjsAeps = jsObjAepsNew.toString()
                                            val b64_paramsF = encodeBase64(textjsAeps)

                                            val pera = "&Method=$Method"

                                            aepstrnrequest(pera, b64_paramsF!!)

                                        }

                                    }
                                    .show()
                            }else{
                                // Reached only when Success holds "null". If Error is missing or
                                // also "null", nothing is shown.
                                if(resobjuper.has("Error")){
                                    if(resobjuper.getString("Error") != "null"){
                                       AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                            .setTitle(NPResponseString.getNpappname())
                                            .setMessage(resobjuper.getString("Error"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                            .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {  temp = true}
                                            .show()
                                    }
                                }
                            }

                        }else{
                            // With neither Success nor Error present, the whole reply is shown
                            // with every brace removed: {"Msg":"Done"} displays as "Msg":"Done".
                            if(!resobjuper.has("Error")){
                                val sRresponsetr= sRresponse.replace("{","").replace("}","")
                                AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(sRresponsetr)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {  temp = true}
                                    .show()
                            }else{
                                // Error present without Success. It is shown only when its value
                                // is not the text "null".
                                if(resobjuper.getString("Error") != "null"){
                                    AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                        .setTitle(NPResponseString.getNpappname())
                                        .setMessage(resobjuper.getString("Error"))
                                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {  temp = true}
                                        .show()
                                }
                            }

                        }
                    }else{
                        // Replies that do not start with "{", such as plain text, are shown as
                        // they are.
                        closeProgressDialog()
                        AwesomeInfoDialog(this@NPAepsFAAuthentication)
                            .setTitle(NPResponseString.getNpappname())
                            .setMessage(sRresponse)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {  temp = true}
                            .show()
                    }



                }

                // Network or HTTP failures close the progress dialog and show the library's error
                // detail in a toast.
                override fun onError(anError: ANError) {
                    closeProgressDialog()
                toastValidationMessagenew(this@NPAepsFAAuthentication, "Anerror" + anError.errorDetail, R.drawable.nperror)
            }
        })
    }

    /**
     * Reads the service status and rejects a NOTREADY service. It then copies the device's
     * additional_info block into the capture PidOptions and starts the capture under
     * NPRD_SERVICE_CAPTURE.
     */
    private fun onRDServiceInfoResponse(data: Intent) {
        val extras = data.extras
        var deviceInfo: String
        if (extras != null) {


            val rdservicenm = extras.getString("RD_SERVICE_INFO", "") ?: return
            // A status containing "NOTREADY" ends here with a toast, before any capture intent is
            // built.
            if (rdservicenm.contains("NOTREADY")) {
                 toastValidationMessagenew(
                    this,
                    getString(R.string.nprdservicestatus),
                    R.drawable.nperror
                )
                return
            }
            val rdServiceInfo = extras.getString("RD_SERVICE_INFO", "")
            // A missing or empty status gets a toast instead of a capture.
            if (rdServiceInfo != null && rdServiceInfo != "" && rdServiceInfo.isNotEmpty()) {
                try {
                    var tempDevInfo = ""
                    val info = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                    info.setPackage(NPRD_SERVICE_PACKAGE)
                    try {
                        deviceInfo = extras.getString("DEVICE_INFO", "")
                        try {
                            // indexOf gives the start of the 17-character opening tag, so +17
                            // lands just after it. For example,
                            // "<d><additional_info><Param/></additional_info></d>" gives
                            // "<Param/></additional_info></d>", which is then cut at the closing
                            // tag to "<Param/>". Without the tag, tempDevInfo stays empty.
                            if (deviceInfo.contains("<additional_info>")) {
                                tempDevInfo = deviceInfo.substring(
                                    deviceInfo.indexOf(
                                        "<additional_info>", ignoreCase = false
                                    )+17
                                )
                                // With no closing tag, indexOf returns -1 and substring throws.
                                // The catch keeps the text after the opening tag unchanged.
                                try {
                                    tempDevInfo = tempDevInfo.substring(
                                        0, tempDevInfo.indexOf(
                                            "</additional_info>", ignoreCase = false
                                        )
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                             // Falls back to the whole device info string when the extraction
                             // fails outside the inner try.
                             tempDevInfo = deviceInfo
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Requests one finger with fType "2", timeout 50000 and posh "UNKNOWN". The
                    // extracted additional_info content goes inside CustOpts, so the device's own
                    // parameters are passed back to it.
                    info.putExtra(
                        "PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" " +
                                "iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\"" +
                                " wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + tempDevInfo + "</CustOpts></PidOptions>"
                    )
                    // The reply returns under NPRD_SERVICE_CAPTURE and is handled by
                    // onRDServiceCaptureResponse.
                    startActivityForResult(
                        Intent.createChooser(info, "Select app for fingerprint capture"),
                        NPRD_SERVICE_CAPTURE
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                 toastValidationMessagenew(
                    this,
                    getString(R.string.nprdservicestatusother),
                    R.drawable.nperror
                )
            }
        } else {
            // A result with no extras gets a plain Toast rather than the styled validation
            // message.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Creates a new dialog on each call and replaces the field. The layout and transparent
     * background are applied after show, because show builds the dialog's own layout, which would
     * otherwise replace them.
     */
    override fun showNPProgressDialog(c: Context) {
        try {
            NPpleaseWaitDialog = ProgressDialog(c)
            NPpleaseWaitDialog!!.show()
            if (NPpleaseWaitDialog!!.window != null) {
                NPpleaseWaitDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            NPpleaseWaitDialog!!.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog!!.isIndeterminate = true
            // Back and outside touches cannot dismiss it, so only closeProgressDialog removes it.
            NPpleaseWaitDialog!!.setCancelable(false)
            NPpleaseWaitDialog!!.setCanceledOnTouchOutside(false)
        }catch (e:ClassCastException){
            // A ClassCastException during setup is caught and reported with a generic error toast.
            e.printStackTrace()
            toastValidationMessagenew(c, c.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }


    override fun closeProgressDialog() {
        // Dismisses only while the dialog is showing, so a second call after the first close does
        // nothing.
        if (NPpleaseWaitDialog!!.isShowing) {
            NPpleaseWaitDialog!!.dismiss()
        }
    }

    /**
     * DEFAULT breaks lines every 76 characters and adds a trailing newline, unlike the NO_WRAP
     * used for the hash. The returned value is never null despite the nullable type.
     */
    fun encodeBase64(encodeMe: String): String? {

        val encoder_data = encodeMe.toByteArray()
        return Base64.encodeToString(encoder_data, Base64.DEFAULT)
    }

}
