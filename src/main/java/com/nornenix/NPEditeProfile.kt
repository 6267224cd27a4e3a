/*
 * Runs the agent profile screen: it fetches the agent's details from the web service, lets the
 * user edit and resubmit them with four document images, and drives a biometric eKYC through an
 * external RD service app. onCreate requests the profile, and setEditprofileResponse fills the
 * form and picks which buttons to show from the KYC status. The submit button validates the form
 * and sends it as XML with the Base64 images, and setkycResponse reports the result. An image
 * reaches its Base64 field through a chain: npkycupdate_dialog records the target slot in
 * tempvalue, then the camera or gallery launcher and the cropper hand the picture to
 * compressAndHandleImage. For eKYC, showEkycDialog starts either a fingerprint flow (an INFO
 * request, then CAPTURE in the package held in NPRD_SERVICE_PACKAGE) or a face CAPTURE,
 * onActivityResult routes each result by request code, and the capture kept in NPCURDCI is wrapped
 * by composeDataAndDoEYC and posted by doEKYC.
 */
package com.nornenix

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.NPStateData
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback
import com.solritra.psfinosuvidhaa.utils.XmlUtils
import com.somesh.nppermissionmadeeasy.helper.NPPermissionHelper
import com.squareup.picasso.Picasso

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Random

import kotlin.math.pow
import kotlin.math.sqrt

import org.json.JSONObject

/**
 * The form, image and eKYC state lives in mutable fields that several callbacks share, so each
 * step of a flow reads values that an earlier step left in these fields rather than receiving them
 * as arguments.
 */
class NPEditeProfile : MainActivity() {
    /**
     * Both arrays are assigned in npkycupdate_dialog each time the document dialog opens; as
     * lateinit properties they cannot be read before that.
     */
    lateinit var cameraPermission: Array<String>
    lateinit var storagePermission: Array<String>
    /**
     * The four size labels are bound to views of the current document dialog by npkycupdate_dialog
     * and written by compressAndHandleImage. Because they are lateinit, touching one before the
     * dialog has opened once throws UninitializedPropertyAccessException.
     */
    lateinit var tv_shopSize: TextView
    lateinit var tv_aadharBackSize: TextView
    lateinit var tv_aadharSize: TextView
    lateinit var tv_panSize: TextView

    /**
     * openCamera sets this before launching TakePicture, and the camera callback reads it back,
     * because the TakePicture contract returns only a Boolean and not the location of the photo.
     */
    private lateinit var cameraImageUri: Uri
    /**
     * These image views stay null until npkycupdate_dialog binds them to the dialog's views, which
     * is why each use below goes through !!. Opening the dialog again rebinds them to the new
     * dialog.
     */
    var img_npshop: ImageView? = null
    var img_npadharfront: ImageView? = null
    var img_npadharback: ImageView? = null
    var img_nppancard: ImageView? = null
    var permissionHelper: NPPermissionHelper? = null

    /**
     * Log tag for the eKYC response logging in doEKYC.
     */
    val TAG = "NOVITY_SDK-->"
    /**
     * The edit_ fields mirror the form. setEditprofileResponse fills them from the server, and the
     * submit handler and showEkycDialog overwrite the form-backed ones from the views before use.
     */
    var edit_firm: String = ""
    var edit_aname: String = ""
    var edit_lname: String = ""
    var edit_agentstatus: String = ""
    var edit_firmadres: String = ""
    var edit_kycstatus: String = ""
    var edit_kycmsg: String = ""
    var edit_emailId: String = ""
    var edit_pancardname: String = ""
    var edit_dobpancard: String = ""
    var edit_aadharno: String = ""


    var edit_panno: String = ""
    var edit_pincode: String = ""
    var edit_agentcde: String = ""
    var edit_mobno: String = ""
    var edit_address: String = ""
    var edit_State: String = ""
    /**
     * edit_city is set only from the server response, so the CITY element of an update carries
     * whatever the last profile fetch returned, or an empty string if none succeeded.
     */
    var edit_city: String = ""
    /**
     * Image slot selector: "pancard", "aadhar", "aadharback" or "shop". An image click listener
     * sets it before the picker opens, and compressAndHandleImage and onActivityResult branch on
     * it. An empty or other value matches no branch, so the picked image is dropped.
     */
    var tempvalue: String = ""

    /**
     * Each Base64 string stays empty until an image is picked for its slot. The submit handler
     * appends these strings to the XML as they are. Each Ext field records "jpg" or "png" for the
     * same slot.
     */
    var panBase64Str: String = ""
    var panExt: String = ""
    var aadharBase64Str: String = ""
    var aadharExt: String = ""
    var aadharbackBase64Str: String = ""
    var aadharbackExt: String = ""
    var shopBase64Str: String = ""
    var shopExt: String = ""

    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult. The permission
     * requests made in this class pass 1 instead.
     */
    private val CAMERA_REQUEST = 100
    private val STORAGE_REQUEST = 200
    /**
     * Filled by getlocation from the last known position as plain decimal strings, for example
     * "12.97".
     */
    var latitude: String = ""
    var longitude: String = ""
    var spinnerstate: Spinner? = null
    /**
     * Maps each state's display name to its ID. Built in onCreate from two parallel resource
     * arrays and read back when the form is submitted.
     */
    var npstatestatus: HashMap<String, String>? = null
    var stateArray: ArrayList<NPStateData>? = null
    var mStringArray: Array<String>? = null
    /**
     * Package of the chosen fingerprint device app, set by ServiceOptionSelectedListener once the
     * app is found installed. Both the fingerprint INFO intent and the CAPTURE intent are
     * restricted to it.
     */
    var NPRD_SERVICE_PACKAGE = ""
    /**
     * Request codes route results in onActivityResult: 7001 is the fingerprint INFO query, 7000
     * the fingerprint capture, and 7003 the face capture.
     */
    private val NPRD_CUSERVICE_INFO = 7001
    private val NPRD_CUSERVICE_CAPTURE = 7000
    var CAPTURE_REQ_CODE: Int = 7003
    /**
     * Facewadhvalue goes into the wadh attribute of the face PidOptions built by createPidOptions,
     * and Fingerwadhvalue into the fingerprint PID_OPTIONS built in onRDServiceInfoResponse.
     */
    val Facewadhvalue = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw="
    val Fingerwadhvalue = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw="
    /**
     * Holds the capture XML returned by the RD service. It is HTML-escaped before
     * composeDataAndDoEYC places it in RDCI, and cleared whenever a capture or the server reports
     * an error.
     */
    var NPCURDCI: String = ""


    /**
     * onCreate sets all six date parts to today. The date picker updates only the from parts, so
     * the next time the picker opens it starts on the last chosen date.
     */
    var fromday = 0
    var frommonth = 0
    var fromyear = 0
    var today = 0
    var tomonth = 0
    var toyear = 0
    var frmdate: String? = null
    var currentdate: String? = null
    /**
     * When one of these is non-null, npkycupdate_dialog shows it in the matching image view at 350
     * by 200.
     */
    var aadharbitmap: Bitmap? = null
    var aadharbackbitmap: Bitmap? = null
    var panbitmap: Bitmap? = null
    var shopbitmap: Bitmap? = null

    /**
     * Kept in a field so a successful doEKYC response can dismiss the dialog that started the
     * capture.
     */
    var ekycDialog: Dialog? = null

    /**
     * A picked image's content URI goes on to the cropper. A cancelled pick, or a result with no
     * data URI, does nothing.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The safe calls skip the crop when the result intent or its data URI is null.
            result.data?.data?.let { uri ->
                startCrop(uri)
            }
        }
    }

    // Camera Launcher
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // The photo was written to the cache file behind cameraImageUri, so it is cropped from
            // there at full size.
            startCrop(cameraImageUri)
        }
    }

    // Image Cropper
    private val cropImageLauncher = registerForActivityResult(
        CropImageContract()
    ) { result ->
        if (result.isSuccessful) {
            // tempvalue still holds the slot chosen before the picker opened, so
            // compressAndHandleImage stores the cropped image in that slot.
            result.uriContent?.let { croppedUri ->
                compressAndHandleImage(croppedUri)
            }
        } else {
            // The error may be null, in which case the toast reads "Crop failed: null".
            Toast.makeText(this, "Crop failed: ${result.error?.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the CanHub cropper on the given image with guidelines shown. Its result comes back
     * through cropImageLauncher.
     */
    private fun startCrop(imageUri: Uri) {
        cropImageLauncher.launch(
            CropImageContractOptions(
                imageUri,
                CropImageOptions(
                    guidelines = CropImageView.Guidelines.ON
                )
            )
        )
    }

    /**
     * Sets up the state spinner, requests camera or storage permissions, asks the server for the
     * agent profile, and wires the KYC, eKYC, date and submit buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npediteprofile)

        // parseColor throws IllegalArgumentException if the stored colour string cannot be parsed,
        // and supportActionBar!! throws if the theme has no action bar.
        val colorDrawable = ColorDrawable(Color.parseColor(NPResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        // npstatestatus is created before the profile request is sent, so the submit handler can
        // look names up even if the profile response never arrives.
        npstatestatus = HashMap()
        spinnerstate = findViewById(R.id.sp_npState)
        val stateOptions = resources.getStringArray(R.array.npstateOption)
        val stateID = resources.getStringArray(R.array.npstateID)
        val Statetype = ArrayList(stateOptions.toList())

        // Pairs names and IDs by index, so stateID must be at least as long as stateOptions or
        // this loop throws. If a name appears twice, its last ID wins.
        for (i in stateOptions.indices) {
            npstatestatus!!.put(stateOptions[i], stateID[i])
        }

        // From API 33 (TIRAMISU) on, only CAMERA is requested. Below that, external storage read
        // and write are requested too. The same branch appears in npkycupdate_dialog,
        // PermissionData and Permissiondata.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
        // The request uses code 1, which neither branch of onRequestPermissionsResult matches, so
        // for these requests that callback only runs getlocation.
        if (!NPhasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }

        // The adapter lists states in resource order. setEditprofileResponse later selects a state
        // by treating STTID as a position in this list.
        val npspinneradapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, Statetype)
        spinnerstate!!.adapter = npspinneradapter
        try {
            // Sends the NPWAGAI request for the agent's current details, and the callback hands
            // the JSON to setEditprofileResponse. The catch handles only exceptions thrown while
            // the call is being made.
            CommonWebservice(
                "<WAREQ><REQTYPE>NPWAGAI</REQTYPE></WAREQ>", "NPWA_GetAgentInfo", "AppService.asmx",
                this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setEditprofileResponse(jsonObject)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Opens the document dialog in which the four KYC images are chosen.
        findViewById<Button>(R.id.npbtn_kyc).setOnClickListener { npkycupdate_dialog() }

        findViewById<Button>(R.id.npbtn_ekyc).setOnClickListener { showEkycDialog() }


        // Calendar.MONTH counts from zero, so one is added. For example, month index 2 is stored
        // as 3, giving dates such as "5/3/…" with no zero padding.
        val calendar: Calendar = Calendar.getInstance()
        fromyear = calendar.get(Calendar.YEAR)
        frommonth = calendar.get((Calendar.MONTH)) + 1
        fromday = calendar.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        frmdate = ("" + fromday + "/" + frommonth + "/" + fromyear)
        currentdate = ("" + fromday + "/" + frommonth + "/" + fromyear)
        val v = findViewById<TextView>(R.id.npedt_dobpan)


        // The picker opens on fromday/frommonth/fromyear, and frommonth is reduced by one again
        // because DatePickerDialog expects a zero-based month.
        v.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this,
                { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    fromday = dayOfMonth
                    // monthOfYear is zero-based. Picking day 7 with month index 0 stores frommonth
                    // 1 and shows "7/1/…".
                    frommonth = monthOfYear + 1
                    fromyear = year
                    val tv = findViewById<TextView>(R.id.npedt_dobpan)
                    // This d/M/yyyy text, not a separate date value, is what the submit handler
                    // reads and sends as PANDOB.
                    tv.setText("" + fromday + "/" + frommonth + "/" + fromyear)
                },
                fromyear,
                frommonth - 1,
                fromday
            )
            datePickerDialog.show()
        }


        // The form is read into the edit_ fields before validation, so even a rejected submit
        // leaves the fields holding the current form values.
        findViewById<Button>(R.id.btn_npeditpro).setOnClickListener {
            edit_firm = findViewById<NPCustomEditText>(R.id.npeditpro_fname).text.toString()
            edit_aname = findViewById<NPCustomEditText>(R.id.npeditpro_agentname).text.toString()
            edit_lname = findViewById<NPCustomEditText>(R.id.npeditpro_lname).text.toString()
            edit_firmadres =
                findViewById<NPCustomEditText>(R.id.npeditpro_address1).text.toString()
            edit_aadharno =
                findViewById<NPCustomEditText>(R.id.edt_npaadharno).text.toString()
            edit_panno =
                findViewById<NPCustomEditText>(R.id.edt_nppancard).text.toString()
            edit_pincode =
                findViewById<NPCustomEditText>(R.id.edt_nppincode).text.toString()
            edit_emailId =
                findViewById<NPCustomEditText>(R.id.npedt_emailiD).text.toString()
            edit_pancardname =
                findViewById<NPCustomEditText>(R.id.npedt_pancardname).text.toString()


            edit_dobpancard = findViewById<TextView>(R.id.npedt_dobpan).text.toString()

            // Checks run in order: firm name, address, email, PAN card name, then PAN date of
            // birth. The first empty one shows a toast, gets focus and ends the click. Text made
            // only of spaces is not empty and passes.
            if (edit_firm.isNullOrEmpty()) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenterfname),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npeditpro_fname).requestFocus()
                return@setOnClickListener
            }
            if (edit_firmadres.isNullOrEmpty()) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenteradres),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npeditpro_address1).requestFocus()
                return@setOnClickListener
            }
            if (edit_emailId.isNullOrEmpty()) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenteremaild),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npedt_emailiD).requestFocus()
                return@setOnClickListener
            }

            if (edit_pancardname.isNullOrEmpty()) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenterpancardnm),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npedt_pancardname).requestFocus()
                return@setOnClickListener
            }
            if (edit_dobpancard.isNullOrEmpty()) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenterdobpancard),
                    R.drawable.nperror
                )
                findViewById<TextView>(R.id.npedt_dobpan).requestFocus()
                return@setOnClickListener
            }

            // The local spinnerstate shadows the field of the same name. The selected display name
            // is turned back into its ID through npstatestatus. If the name is not in the map,
            // selectedstate is null and StringBuilder appends the text "null" inside STTID.
            val spinnerstate = this@NPEditeProfile.findViewById<Spinner>(R.id.sp_npState)
            val selectedStates = spinnerstate.getSelectedItem().toString()
            val selectedstate = npstatestatus!!.get(selectedStates)

            try {

                // Text fields pass through htmlEncode so &, <, > and quotes cannot break the XML.
                // Image fields are Base64 and are appended as they are, and an image not yet
                // picked gives an empty element. ADD takes the address read above. CITY takes
                // edit_city, which setEditprofileResponse fills; the form reads above do not touch it.
                val statedata = StringBuilder()
                statedata.append("<WAREQ><REQTYPE>NPWAUAI</REQTYPE><AGTNM>")
                    .append(TextUtils.htmlEncode(edit_aname)).append("</AGTNM>")
                    .append("<ADD>").append(TextUtils.htmlEncode(edit_firmadres)).append("</ADD>")
                    .append("<STTID>").append(selectedstate).append("</STTID>")
                    .append("<CITY>").append(TextUtils.htmlEncode(edit_city)).append("</CITY>")
                    .append("<PINCD>").append(TextUtils.htmlEncode(edit_pincode)).append("</PINCD>")
                    .append("<PANNO>").append(TextUtils.htmlEncode(edit_panno)).append("</PANNO>")
                    .append("<ADRNO>").append(TextUtils.htmlEncode(edit_aadharno)).append("</ADRNO>")
                    .append("<PANIF>").append(panBase64Str).append("</PANIF>")
                    .append("<ADRFRTIF>").append(aadharBase64Str).append("</ADRFRTIF>")
                    .append("<ADRBCKIF>").append(aadharbackBase64Str).append("</ADRBCKIF>")
                    .append("<SHPIF>").append(shopBase64Str).append("</SHPIF>")
                    .append("<EMLID>").append(TextUtils.htmlEncode(edit_emailId)).append("</EMLID>")
                    .append("<PANNM>").append(TextUtils.htmlEncode(edit_pancardname)).append("</PANNM>")
                    .append("<PANDOB>").append(TextUtils.htmlEncode(edit_dobpancard)).append("</PANDOB>")
                    .append("</WAREQ>")

                // Calls NPWA_UpdateAgentInfo with the XML built above, and setkycResponse shows
                // the server's STCODE/STMSG outcome.
                CommonWebservice(
                    statedata.toString(), "NPWA_UpdateAgentInfo", "AppService.asmx", this,
                    object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            setkycResponse(jsonObject)
                        }
                    }
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A new Dialog is built on each call and replaces ekycDialog. The dialog shows a summary of
     * the current form and offers an eKYC type spinner and a device spinner. Submit picks the
     * fingerprint or face path from the device spinner's visibility.
     */
    private fun showEkycDialog() {
        ekycDialog = Dialog(this)
        this.ekycDialog!!.setContentView(R.layout.npdialog_ekyc)
        val sp_servicetype = this.ekycDialog!!.findViewById<Spinner>(R.id.sp_np_kyc_type)
        val spNpServiceOption = this.ekycDialog!!.findViewById<View?>(R.id.npserviceOption)
        val btn_submit = this.ekycDialog!!.findViewById<Button>(R.id.btn_npeditpro)
        val btn_cancel = this.ekycDialog!!.findViewById<Button>(R.id.btn_cancel)
        val proceedbtn = this.ekycDialog!!.findViewById<TextView?>(R.id.tv_data)
        val keyColor: Int = ContextCompat.getColor(this, R.color.black)
        val color: Int = ContextCompat.getColor(this, R.color.colorPrimary)


        // The form is read again here so the summary shows edits that have not been submitted.
        // This also overwrites the edit_ fields that the submit handler uses.
        edit_firm = findViewById<NPCustomEditText>(R.id.npeditpro_fname).text.toString()
        edit_aname = findViewById<NPCustomEditText>(R.id.npeditpro_agentname).text.toString()
        edit_lname = findViewById<NPCustomEditText>(R.id.npeditpro_lname).text.toString()
        edit_firmadres = findViewById<NPCustomEditText>(R.id.npeditpro_address1).text.toString()
        edit_aadharno = findViewById<NPCustomEditText>(R.id.edt_npaadharno).text.toString()
        edit_panno = findViewById<NPCustomEditText>(R.id.edt_nppancard).text.toString()
        edit_pincode = findViewById<NPCustomEditText>(R.id.edt_nppincode).text.toString()
        edit_emailId = findViewById<NPCustomEditText>(R.id.npedt_emailiD).text.toString()
        edit_pancardname = findViewById<NPCustomEditText>(R.id.npedt_pancardname).text.toString()
        edit_dobpancard = findViewById<TextView>(R.id.npedt_dobpan).text.toString()

        // A LinkedHashMap keeps insertion order, so the summary lines appear in exactly this
        // order. Latitude and longitude come from NPResponseString, not from this activity's
        // latitude and longitude fields.
        val map = LinkedHashMap<String, String>()
        map.put("Firm", edit_firm)
        map.put("First Name", edit_aname)
        map.put("Last Name", edit_lname)
        map.put("Email ID", edit_emailId)
        map.put("Aadhaar No.", edit_aadharno)
        map.put("PAN No.", edit_panno)
        map.put("PAN Card Name", edit_pancardname)
        map.put("DOB", edit_dobpancard)
        map.put("Firm Add.", edit_firmadres)
        map.put("Pin code", edit_pincode)
        map.put("Latitude", NPResponseString.getNplatitude())
        map.put("Longitude", NPResponseString.getNplongitue())
        var maxKeyLength = 0
        for (key in map.keys) {
            if (key.length > maxKeyLength) maxKeyLength = key.length
        }
        val builder = SpannableStringBuilder()
        for (entry in map.entries) {
            val key = entry.key
            val value = entry.value


            // The whole "key:" text, colon included, is coloured black.
            val spannableKey = SpannableString("$key:")
            spannableKey.setSpan(
                ForegroundColorSpan(keyColor),
                0,
                spannableKey.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The span covers only the value's characters, so the trailing newline carries no
            // colour. Each entry becomes one line of the form "Key:value".
            val spannableValue = SpannableString("$value\n")
            spannableValue.setSpan(
                ForegroundColorSpan(color),
                0,
                value.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(spannableKey)
            builder.append(spannableValue)
        }
        // The summary goes into the tv_data view. The !! throws if the dialog layout has no such
        // view.
        proceedbtn!!.text = builder

        btn_cancel.setOnClickListener {
            ekycDialog!!.dismiss()
        }

        var npStatusTypeOption: ArrayList<String>? = null

        val npServiceTypeHashMap = HashMap<String, String>()
        val NPRDserviceType = resources.getStringArray(R.array.NPRDserviceType)
        val NPRDservicePackage = resources.getStringArray(R.array.NPRDservicePackage)
        val npServiceTypes = ArrayList(NPRDserviceType.toList())

        val rdstatusServiceType = resources.getStringArray(R.array.np_statusttOption)
        val npstatusServiceTypes = ArrayList(rdstatusServiceType.toList())
        npStatusTypeOption = npstatusServiceTypes
        npStatusTypeOption.remove("All Type")


        // Pairs service type names with package names by index, so NPRDservicePackage must be at
        // least as long as NPRDserviceType. ServiceOptionSelectedListener uses this map to turn a
        // chosen name into a package.
        var i = 0
        while (i < NPRDserviceType.size) {
            npServiceTypeHashMap[NPRDserviceType[i]] = NPRDservicePackage[i]
            i++
        }

        val ekycservicetype = resources.getStringArray(R.array.npkyctypeoption)
        val npekycservicetype = ArrayList(ekycservicetype.toList())
        val idOptionID = resources.getStringArray(R.array.npkyctypeid)
        val ekycServiceTypeID = ArrayList(idOptionID.toList())

        // The eKYC type spinner lists npkyctypeoption. Its listener shows the device spinner for
        // position 0 and hides it for any other position.
        sp_servicetype.adapter =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, npekycservicetype)
        sp_servicetype.onItemSelectedListener =
            ServiceTypeSelectedListener(spNpServiceOption)


        // On each device selection, ServiceOptionSelectedListener checks that the matching app is
        // installed before storing its package in NPRD_SERVICE_PACKAGE.
        val npServiceAdapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, npServiceTypes)
        (spNpServiceOption as Spinner).adapter = npServiceAdapter
        (spNpServiceOption as Spinner).onItemSelectedListener =
            ServiceOptionSelectedListener(spNpServiceOption, this, npServiceTypeHashMap)


        btn_submit.setOnClickListener {

            // Visibility stands in for the chosen eKYC type: visible means position 0, the
            // fingerprint path, and gone means the face path.
            if (spNpServiceOption.visibility == View.VISIBLE) {

                // Position 0 is refused here, and ServiceOptionSelectedListener returns the
                // spinner to 0 when the chosen app is not installed, so a fingerprint start needs
                // an installed app at a non-zero position.
                if ((spNpServiceOption as Spinner).selectedItemPosition == 0) {
                    toastValidationMessagenew(
                        this,
                        "Please Select Device Type",
                        R.drawable.nperror
                    )
                    (spNpServiceOption as Spinner).requestFocus()
                } else {


                    // The fingerprint path first asks the device app for its INFO. The result
                    // arrives under NPRD_CUSERVICE_INFO, and onRDServiceInfoResponse then launches
                    // the actual CAPTURE.
                    val CUinfoIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    CUinfoIntent.setPackage(NPRD_SERVICE_PACKAGE)
                    startActivityForResult(
                        Intent.createChooser(CUinfoIntent, "Select app for fingerprint capture"),
                        NPRD_CUSERVICE_INFO
                    )
                }
            } else {
                // The face path skips the INFO step and launches CAPTURE in a fixed package. The
                // PidOptions XML travels in the "request" extra, and the result comes back under
                // CAPTURE_REQ_CODE to onRDServiceFaceCaptureResponse.
                val rdServiceIntent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                rdServiceIntent.setPackage("in.gov.uidai.facerd")
                rdServiceIntent.putExtra("request", createPidOptionForAuth(getRandomNumber(), "P"))
                startActivityForResult(
                    Intent.createChooser(rdServiceIntent, "Select app for fingerprint capture"),
                    CAPTURE_REQ_CODE
                )


            }

        }

        ekycDialog!!.show()
    }

    /**
     * Returns the Base64 SHA-256 digest of a fixed plain string. Because the algorithm name is
     * fixed, a NoSuchAlgorithmException is rethrown unchecked rather than handled.
     */
    fun getWADH(): String {
        var wadh = ""
        try {
            wadh = getWADHValue("1000PYNNN")
            return wadh
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * A SHA-256 digest is 32 bytes, so with NO_WRAP the result is one 44-character Base64 line
     * ending in "=".
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun getWADHValue(plainWADH: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val wadhKey = digest.digest(plainWADH.toByteArray(Charsets.UTF_8))
        val based64Wadh = Base64.encodeToString(wadhKey, Base64.NO_WRAP)
        return based64Wadh
    }

    /**
     * Builds the face capture options with a fresh 8-digit transaction ID from getRandomNumber.
     */
    fun createPidOptionForAuth(txnId: String, buildType: String): String {
        return createPidOptions(txnId, "auth", getWADH(), buildType)
    }

    /**
     * nextInt(90000000) yields 0 to 89,999,999, and adding 10,000,000 moves the range to
     * 10,000,000 to 99,999,999, so the result always has exactly 8 digits. The generator is seeded
     * from System.nanoTime on each call.
     */
    fun getRandomNumber(): String {
        val randGenerator = Random(System.nanoTime())
        val number = randGenerator.nextInt(90000000) + 10000000
        return number.toString()
    }

    /**
     * Returns a fixed face PidOptions XML: env P, fType 2, pidVer 2.0, purpose auth, language en,
     * wadh set to Facewadhvalue, and txnId inserted unescaped into CustOpts. The 8-digit IDs from
     * getRandomNumber need no escaping.
     */
    private fun createPidOptions(
        txnId: String,
        purpose: String,
        wadh: String,
        buildType: String
    ): String {

        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"" + Facewadhvalue + "\" posh=\"\" /><CustOpts><Param name=\"txnId\" value=\"" + txnId + "\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
    }


    /**
     * The photo file lives in cacheDir and is shared with the camera app through a FileProvider
     * URI. The authority "<package>.provider" must match a provider declared for this app, or
     * getUriForFile throws IllegalArgumentException.
     */
    private fun openCamera() {
        val imageFile = createImageFile()
        val imageUri = FileProvider.getUriForFile(this, "$packageName.provider", imageFile)
        cameraImageUri = imageUri

        cameraLauncher.launch(imageUri)
    }

    /**
     * Only the File object is made here. The camera app creates the file when it writes the photo,
     * named by the current time in milliseconds, for example IMG_1700000000000.jpg.
     */
    private fun createImageFile(): File {
        val timestamp = System.currentTimeMillis()
        val imageFileName = "IMG_$timestamp.jpg"
        return File(cacheDir, imageFileName)
    }

    /**
     * ACTION_PICK over the external image collection lets the user choose a gallery image. The
     * chosen URI returns through galleryLauncher.
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryLauncher.launch(intent)
    }

    /**
     * Reads the whole image into memory, decodes it, and re-encodes it as JPEG, lowering quality
     * in steps of 5 until the result is at most 200 KB. The bytes are then stored as Base64 in the
     * slot named by tempvalue, and a preview and size label are updated. Any exception shows one
     * generic toast.
     */
    private fun compressAndHandleImage(uri: Uri) {
        try {
            val inputStream: InputStream? = contentResolver.openInputStream(uri)
            val bytes = inputStream?.readBytes()
            // Sizes are whole kilobytes rounded down. For example, 1,500,000 bytes gives 1464 KB.
            val originalSizeKB = bytes?.size?.div(1024) ?: 0
            inputStream?.close()

            // If openInputStream returned null, bytes!! throws. If the data cannot be decoded, the
            // null bitmap fails on compress. Either case ends in the catch below.
            val originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes!!.size)
            val compressedBytes = run {
                var quality = 100
                var compressedBytes: ByteArray

                // Tries quality 100, 95, 90 and so on. Quality drops by 5 after each pass, and the
                // loop stops once the JPEG is 200 KB or less, or when quality reaches 5, so the
                // last quality tried is 10. An image that first fits at quality 70 takes 7 passes.
                do {
                    val outputStream = ByteArrayOutputStream()
                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                    compressedBytes = outputStream.toByteArray()
                    quality -= 5
                } while (compressedBytes.size > 200 * 1024 && quality > 5)
                compressedBytes
            }
            val compressedSizeKB = compressedBytes.size / 1024

            // The preview is decoded from the compressed bytes, so it shows the image exactly as
            // it will be sent.
            val compressedBitmap =
                BitmapFactory.decodeByteArray(compressedBytes, 0, compressedBytes.size)

            // The branch follows the slot set by the click listener. An empty or unknown tempvalue
            // matches nothing, and the compressed image is dropped without a message.
            when (tempvalue) {
                "aadhar" -> {

                    img_npadharfront!!.setImageBitmap(compressedBitmap)
                    aadharExt = "jpg"
                    // NO_WRAP keeps the Base64 on one line, so it can go into its XML element with
                    // no line breaks.
                    aadharBase64Str =
                        Base64.encodeToString(compressedBytes, Base64.NO_WRAP)
                    // The label reads, for example, "Original: 1464KB, Compressed: 187KB".
                    tv_aadharSize.text =
                        "Original: ${originalSizeKB}KB, Compressed: ${compressedSizeKB}KB"
                    tv_aadharSize.setTextColor(
                        resources.getColor(R.color.dialogErrorBackgroundColor)
                    )
                }

                "pancard" -> {
                    img_nppancard!!.setImageBitmap(compressedBitmap)
                    panExt = "jpg"

                    panBase64Str = Base64.encodeToString(compressedBytes, Base64.NO_WRAP)
                    tv_panSize.text =
                        "Original: ${originalSizeKB}KB, Compressed: ${compressedSizeKB}KB"
                    tv_panSize.setTextColor(
                        resources.getColor(R.color.dialogErrorBackgroundColor)
                    )
                }

                "shop" -> {
                    img_npshop!!.setImageBitmap(compressedBitmap)
                    shopExt = "jpg"
                    shopBase64Str =
                        Base64.encodeToString(compressedBytes, Base64.NO_WRAP)
                    tv_shopSize.text =
                        "Original: ${originalSizeKB}KB, Compressed: ${compressedSizeKB}KB"
                    tv_shopSize.setTextColor(
                        resources.getColor(R.color.dialogErrorBackgroundColor)
                    )

                }

                "aadharback" -> {
                    img_npadharback!!.setImageBitmap(compressedBitmap)
                    aadharbackExt = "jpg"
                    aadharbackBase64Str =
                        Base64.encodeToString(compressedBytes, Base64.NO_WRAP)
                    tv_aadharBackSize.text =
                        "Original: ${originalSizeKB}KB, Compressed: ${compressedSizeKB}KB"
                    tv_aadharBackSize.setTextColor(
                        resources.getColor(R.color.dialogErrorBackgroundColor)

                    )

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Error compressing image", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * PNG is lossless, so the quality value 40 does not change the output. Base64.DEFAULT inserts
     * a line break every 76 characters.
     */
    private fun bitmapToBase64PNG(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.PNG,
            40,
            byteArrayOutputStream
        )
        val imageByteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT)
    }


    /**
     * Encodes as JPEG at quality 40. With Base64.DEFAULT the string contains line breaks every 76
     * characters.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            40,
            byteArrayOutputStream
        )
        val imageByteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT)
    }


    /**
     * A new dialog is built on every call, and the image-view and size-label fields are rebound to
     * its views, so later image results go to the newest dialog. The Base64 fields are not reset,
     * so images picked earlier are still sent even though the new dialog's views start blank.
     */
    private fun npkycupdate_dialog() {

        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_kycupadte)
        img_nppancard = dialog.findViewById<ImageView>(R.id.proof_nppancard_image)
        img_npadharback = dialog.findViewById<ImageView>(R.id.proof_npaadhaarcardback_image)
        img_npadharfront = dialog.findViewById<ImageView>(R.id.proof_npaadhaarcard_image)
        img_npshop = dialog.findViewById<ImageView>(R.id.proof_npshop2_image)
        tv_panSize = dialog.findViewById(R.id.tv_panSize)
        tv_aadharSize = dialog.findViewById(R.id.tv_aadharSize)
        tv_aadharBackSize = dialog.findViewById(R.id.tv_aadharBackSize)
        tv_shopSize = dialog.findViewById(R.id.tv_shopSize)

        val closebtn = dialog.findViewById<Button>(R.id.btn_sumbit)
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
        if (!NPhasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }

        // Both arrays are replaced on every opening of the dialog.
        cameraPermission = arrayOf(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        storagePermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)


        // A stored bitmap is shown again at 350 by 200. Each of these blocks first runs the same
        // permission check as the click listeners.
        if (panbitmap != null) {
            Permissiondata()
            img_nppancard!!.setImageBitmap(panbitmap)
            setimagesize(350, 200, img_nppancard!!)
        }
        if (aadharbackbitmap != null) {
            Permissiondata()
            img_npadharback!!.setImageBitmap(aadharbackbitmap)
            setimagesize(350, 200, img_npadharback!!)
        }
        if (aadharbitmap != null) {
            Permissiondata()
            img_npadharfront!!.setImageBitmap(aadharbitmap)
            setimagesize(350, 200, img_npadharfront!!)
        }

        if (shopbitmap != null) {
            Permissiondata()
            img_npshop!!.setImageBitmap(shopbitmap)
            setimagesize(350, 200, img_npshop!!)
        }

        // The button with id btn_sumbit only dismisses the dialog. Submitting happens through the
        // main form's button.
        closebtn.setOnClickListener(View.OnClickListener { v: View? ->
            dialog.dismiss()
        })
        // Each image listener sets tempvalue before opening the picker, because the crop callback
        // reads the slot from that field when the picture comes back.
        img_nppancard!!.setOnClickListener { v: View? ->
            PermissionData()
            tempvalue = "pancard"
            showImagePicDialog()
        }

        img_npadharfront!!.setOnClickListener { v: View? ->
            PermissionData()
            tempvalue = "aadhar"
            showImagePicDialog()
        }

        img_npadharback!!.setOnClickListener { v: View? ->
            PermissionData()
            tempvalue = "aadharback"
            showImagePicDialog()

        }

        img_npshop!!.setOnClickListener { v: View? ->
            PermissionData()
            tempvalue = "shop"
            showImagePicDialog()
        }

        dialog.show()
    }

    /**
     * Item 0 opens the camera and item 1 the gallery. Dismissing the list starts neither.
     */
    private fun showImagePicDialog() {
        val options = arrayOf("Camera", "Gallery")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Pick Image From")
        builder.setItems(options) { _, which ->
            when (which) {
                0 -> openCamera()
                1 -> openGallery()
            }
        }
        builder.create().show()
    }

    /**
     * getlocation runs first for every permission result, whatever the request code. Only codes
     * 100 and 200 reach the branches below, and both continue to the gallery picker when the
     * needed permissions were granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        getlocation()
        when (requestCode) {
            // For code 100, the first two results are read as camera and storage write, in the
            // order used for the cameraPermission array.
            CAMERA_REQUEST -> if (grantResults.isNotEmpty()) {
                val cameraAccept = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val writeStorageAccept = grantResults[1] == PackageManager.PERMISSION_GRANTED
                if (cameraAccept && writeStorageAccept) {
                    pickFromGallery()
                } else {
                    Toast.makeText(
                        this,
                        "Please Enable Camera and Storage Permissions",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            STORAGE_REQUEST -> if (grantResults.isNotEmpty()) {
                val writeStorageAccept = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (writeStorageAccept) {
                    pickFromGallery()
                } else {
                    Toast.makeText(
                        this,
                        "Please Enable Storage Permissions",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }


    /**
     * Opens the gallery picker directly; the picked image then goes through the crop and compress
     * chain like any other.
     */
    private fun pickFromGallery() {
        openGallery()
    }


    /**
     * Posts the Base64 request as the CData body parameter, with the caller's query text appended
     * to the service URL. The progress dialog opened here is closed on each response and error
     * path. A "Success" value other than JSON null counts as a completed eKYC; otherwise the
     * "Error" text or a fixed message is shown.
     */
    private fun doEKYC(pera: String, data: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.rechargesdk.example/NPWAPIWH/AEPS1Service.ashx?" + pera)
            .setPriority(Priority.MEDIUM).addBodyParameter("CData", data)
            .setContentType("application/text").build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    Log.e(TAG, "onResponse: $sRresponse")
                    // Only a body starting with "{" is parsed, so an HTML or plain-text error page
                    // gets a generic toast instead of a JSONException. A body with leading
                    // whitespace is also refused.
                    if (!sRresponse.startsWith("{")) {
                        closeProgressDialog()
                        Log.e(TAG, "onResponse: Invalid response")
                        toastValidationMessagenew(
                            this@NPEditeProfile,
                            "Error Occurred",
                            R.drawable.nperror
                        )
                        return
                    }
                    closeProgressDialog()
                    val jsonObject = JSONObject(sRresponse)
                    if (jsonObject.has("Success")) {
                        val successValue = jsonObject.getString("Success")
                        // org.json returns the text "null" for a JSON null, which is how a present
                        // but null "Success" is recognised here as a failure.
                        if (successValue.toString() == "null") {
                            val msg = jsonObject.getString("Error")
                            if (msg.length > 0) {
                                Log.e(TAG, "Error: " + jsonObject.getString("Error"))
                                toastValidationMessagenew(
                                    this@NPEditeProfile,
                                    jsonObject.getString("Error"),
                                    R.drawable.nperror
                                )
                            } else {
                                Log.e(TAG, "onResponse: Error null")
                                toastValidationMessagenew(
                                    this@NPEditeProfile,
                                    "EKYC Verification Failed",
                                    R.drawable.nperror
                                )
                            }
                        } else {
                            Log.e(TAG, "Success: " + jsonObject.getString("Success"))
                            // The eKYC dialog is closed before the success message, so only the
                            // non-cancellable alert remains on screen.
                            if (ekycDialog != null) {
                                ekycDialog!!.dismiss()
                            }

                            val builder = androidx.appcompat.app.AlertDialog.Builder(this@NPEditeProfile)
                            builder.setTitle(R.string.app_name)
                            builder.setMessage(jsonObject.getString("Success"))
                            val ok = "OK"
                            // OK finishes this activity and opens NPHomePage with backpage set to
                            // "home", sliding in from the right.
                            builder.setPositiveButton(ok) { dialog: DialogInterface?, which: Int ->
                                findViewById<Button>(R.id.npbtn_ekyc).visibility =
                                    View.GONE
                                finish()
                                val pi = Intent(this@NPEditeProfile, NPHomePage::class.java)
                                pi.putExtra("backpage", "home")
                                startActivity(pi)
                                overridePendingTransition(
                                    R.anim.pull_in_right, R.anim.push_out_left
                                )
                            }
                            builder.setCancelable(false)
                            builder.show()
                        }
                    } else if (jsonObject.has("Error")) {
                        // The capture is cleared so that the next attempt has to capture again
                        // before anything is sent.
                        NPCURDCI = ""
                        val errorValue = jsonObject.getString("Error")
                        if (errorValue.length == 0) {
                            Log.e(TAG, "onResponse: Error null")
                            toastValidationMessagenew(
                                this@NPEditeProfile,
                                "EKYC Verification Failed",
                                R.drawable.nperror
                            )
                        } else {
                            Log.e(TAG, "onResponse: " + jsonObject.getString("Error"))
                            toastValidationMessagenew(
                                this@NPEditeProfile,
                                jsonObject.getString("Error"),
                                R.drawable.nperror
                            )
                        }
                    } else {
                        Log.e(TAG, "onResponse: Error and success null")
                        toastValidationMessagenew(
                            this@NPEditeProfile,
                            "Something Went Wrong",
                            R.drawable.nperror
                        )
                    }
                }

                // Transport or HTTP failures land here. errorDetail is appended to "Anerror" with
                // no separator.
                override fun onError(error: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(
                        this@NPEditeProfile,
                        "Anerror" + error.errorDetail,
                        R.drawable.nperror
                    )
                }
            })
    }

    /**
     * Reads the face capture XML from the "response" extra. XmlUtils.getErrorDetails must return a
     * pair whose first value is "0" for the capture to be sent as eKYC type "4". Any other code
     * shows the pair's second value, and a null result shows a parse error. An intent without
     * extras is ignored.
     */
    private fun onRDServiceFaceCaptureResponse(data: Intent) {
        val b = data.extras
        if (b != null) {

            NPCURDCI = b.getString("response", "")
            if (NPCURDCI.length == 0) toastValidationMessagenew(
                this,
                "Empty data capture , please try again",
                R.drawable.nperror
            )
            else {

                val fp = XmlUtils.getErrorDetails(NPCURDCI)
                if (fp != null) {
                    val ecode = fp.first
                    val errInfo = fp.second
                    if ("0" != ecode) {
                        NPCURDCI = ""
                        toastValidationMessagenew(
                            this,
                            errInfo,
                            R.drawable.nperror
                        )
                    } else {
                        // The capture is HTML-escaped before it goes into the RDCI field, the same
                        // form the fingerprint path sends.
                        NPCURDCI = TextUtils.htmlEncode(NPCURDCI)

                        composeDataAndDoEYC("4")
                    }
                } else {
                    NPCURDCI = ""
                    toastValidationMessagenew(
                        this,
                        "Failed to parse XML Data",
                        R.drawable.nperror
                    )
                }
            }
        }
    }

    /**
     * Reads the fingerprint capture from the "PID_DATA" extra. No error code is inspected here, so
     * any non-empty capture is escaped and sent as eKYC type "2". An intent without extras is
     * ignored.
     */
    private fun onRDServiceCUCaptureResponse(data: Intent) {
        val b = data.extras
        if (b != null) {
            NPCURDCI = b.getString("PID_DATA", "")
            if (NPCURDCI == "" || NPCURDCI.length == 0) toastValidationMessagenew(
                this,
                "Empty data capture , please try again",
                R.drawable.nperror
            )
            else {
                NPCURDCI = TextUtils.htmlEncode(NPCURDCI)

                composeDataAndDoEYC("2")
            }
        }
    }

    /**
     * Handles the device app's INFO reply. A NOTREADY status stops with a toast. Otherwise the
     * additional_info content from DEVICE_INFO is copied into CustOpts and the CAPTURE intent is
     * launched with captureid as its request code.
     */
    private fun onRDServiceInfoResponse(data: Intent, captureid: Int) {
        val b = data.extras
        if (b != null) {
            var additinalinfo: String? = ""
            val rdServiceInfo = b.getString("RD_SERVICE_INFO", "")
            if (rdServiceInfo == null) return
            if (rdServiceInfo.contains("NOTREADY")) {
                toastValidationMessagenew(
                    this,
                    getString(R.string.nprdservicestatus),
                    R.drawable.nperror
                )
                return
            }
            val rd_service_info = b.getString("RD_SERVICE_INFO", "")
            if (rd_service_info != null && rd_service_info != "" && rd_service_info.length != 0) {
                try {
                    val rdServiceIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                    rdServiceIntent.setPackage(NPRD_SERVICE_PACKAGE)
                    try {
                        val device_info = b.getString("DEVICE_INFO", "")
                        // 17 is the length of "<additional_info>", so the substring starts just
                        // after the tag. For example, "<additional_info><Param name=\"a\"
                        // value=\"b\"/></additional_info>" yields just the Param element. Without
                        // a closing tag, the inner substring throws and everything after the
                        // opening tag is kept. Without the opening tag, CustOpts stays empty.
                        if (device_info.contains("<additional_info>")) {
                            try {
                                val additinalinfo0 = device_info
                                    .substring(device_info.indexOf("<additional_info>") + 17)
                                additinalinfo = additinalinfo0
                                try {
                                    additinalinfo = additinalinfo0.substring(
                                        0,
                                        additinalinfo0.indexOf("</additional_info>")
                                    )
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            } catch (e: java.lang.Exception) {
                                additinalinfo = device_info
                                e.printStackTrace()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // The fingerprint options ask for one finger (fCount 1) with fType 2, pidVer
                    // 2.0, a 50000 ms timeout, posh UNKNOWN and wadh set to Fingerwadhvalue.
                    rdServiceIntent.putExtra(
                        "PID_OPTIONS",
                        "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" " +
                                "iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" " +
                                "timeout=\"50000\" otp=\"\" wadh=\"" + Fingerwadhvalue + "\" posh=\"UNKNOWN\"/><CustOpts>" + additinalinfo + "</CustOpts></" +
                                "PidOptions>"
                    )
                    // The caller passes NPRD_CUSERVICE_CAPTURE as captureid, so onActivityResult
                    // sends this capture's result to onRDServiceCUCaptureResponse.
                    startActivityForResult(
                        Intent.createChooser(
                            rdServiceIntent,
                            "Select app for fingerprint capture"
                        ), captureid
                    )
                } catch (e: java.lang.Exception) {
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
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Builds the eKYC JSON from session values in NPResponseString, the escaped capture and the
     * KYC type ("2" fingerprint, "4" face), encodes it as Base64 and hands it to doEKYC with
     * Method 17. If a put throws, the error is shown and the JSON built so far is still encoded
     * and sent.
     */
    fun composeDataAndDoEYC(kycTypeId: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SSNID", NPResponseString.getNpsesionkey())
            jsonObject.put("ASKEY", NPResponseString.getNpacceskey())
            jsonObject.put("Method", "17")
            jsonObject.put("LAT", NPResponseString.getNplatitude())
            jsonObject.put("LNG", NPResponseString.getNplongitue())
            jsonObject.put("RDCI", NPCURDCI.trim())
            jsonObject.put("TMD", "31")
            jsonObject.put("KYCTYP", kycTypeId)
        } catch (e: java.lang.Exception) {
            toastValidationMessagenew(
                this,
                "Failed to parse JSON data :" + e.message,
                R.drawable.nperror
            )
            e.printStackTrace()
        }
        val jsonString = jsonObject.toString()

        // encodeToString returns a non-null string, so the !! does not throw. Base64.DEFAULT
        // inserts line breaks every 76 characters.
        val base64String = encodeBase64(jsonString)!!
        val method = "&Method=17"
        doEKYC(method, base64String)
    }

    /**
     * Encodes the string's UTF-8 bytes with Base64.DEFAULT, which adds line breaks; the return
     * type is nullable, but this call returns a non-null string.
     */
    fun encodeBase64(encodeMe: String): String? {
        return Base64.encodeToString(encodeMe.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * Successful results are routed by request code: the three RD service codes go to their
     * handlers, and codes 1 and CAMERA_REQUEST handle a picked URI or a camera thumbnail for the
     * slot in tempvalue. Unsuccessful results get a toast that depends on the code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NPRD_CUSERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceCUCaptureResponse(data)
                }
            } else if (requestCode == NPRD_CUSERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data, NPRD_CUSERVICE_CAPTURE)
                }
            } else if (requestCode == CAPTURE_REQ_CODE) {
                if (data != null) {
                    onRDServiceFaceCaptureResponse(data)
                }
            } else if (requestCode == 1) {

                // Code 1 expects a content URI in data.data. Picasso shows it at once while the
                // slower decode, orientation and processing run through processDocumentBitmap.
                if (tempvalue == "pancard") {
                    try {
                        val imgurl = data!!.data!!
                        Picasso.get().load(imgurl).into(img_nppancard)

                        val filename = getFileName(imgurl, this)
                        // The extension test is a case-sensitive substring check on the display
                        // name, so "scan.JPG" is refused with the format toast.
                        if (filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(
                                ".png"
                            )
                        ) {
                            contentResolver.openInputStream(imgurl)
                            val bitmap = processDocumentBitmap(this, imgurl)
                            img_nppancard!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, img_nppancard!!)

                            val imguRI = imgurl.toString()
                            // The format is chosen from the URI text, not the display name, so a
                            // content URI with no ".png" in it takes the second branch even when
                            // the file is a PNG.
                            if (imguRI.contains(".png")) {
                                panExt = "png"

                                panBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            } else {
                                panExt = "jpg"
                                panBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            }
                        } else {
                            toastValidationMessagenew(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Same flow as the pancard branch, except that the second branch here encodes JPEG
                // at quality 80.
                if (tempvalue == "aadhar") {
                    try {
                        val imgurl = data!!.data!!
                        Picasso.get().load(imgurl).into(img_npadharfront)


                        val filename = getFileName(imgurl, this)
                        if (filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(
                                ".png"
                            )
                        ) {
                            contentResolver.openInputStream(imgurl)
                            val bitmap = processDocumentBitmap(this, imgurl)
                            val outputstream: OutputStream = ByteArrayOutputStream()
                            img_npadharfront!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, img_npadharfront!!)


                            val imguRI = imgurl.toString()
                            if (imguRI.contains(".png")) {
                                aadharExt = "png"
                                aadharBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            } else {
                                aadharExt = "jpg"
                                aadharBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80)!!
                            }
                        } else {
                            toastValidationMessagenew(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (tempvalue == "aadharback") {
                    try {
                        val imgurl = data!!.data!!
                        Picasso.get().load(imgurl).into(img_npadharback)


                        val filename = getFileName(imgurl, this)
                        if (filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(
                                ".png"
                            )
                        ) {
                            contentResolver.openInputStream(imgurl)

                            val bitmap = processDocumentBitmap(this, imgurl)

                            val outputstream: OutputStream = ByteArrayOutputStream()
                            img_npadharback!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, img_npadharback!!)

                            val imguRI = imgurl.toString()
                            if (imguRI.contains(".png")) {
                                aadharbackExt = "png"
                                aadharbackBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            } else {
                                aadharbackExt = "jpg"
                                aadharbackBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80)!!
                            }
                        } else {
                            toastValidationMessagenew(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (tempvalue == "shop") {
                    try {
                        val imgurl = data!!.data!!
                        Picasso.get().load(imgurl).into(img_npshop)
                        val filename = getFileName(imgurl, this)
                        if (filename.contains(".jpg") || filename.contains(".jpeg") || filename.contains(
                                ".png"
                            )
                        ) {
                            contentResolver.openInputStream(imgurl)
                            val bitmap = processDocumentBitmap(this, imgurl)
                            val outputstream: OutputStream = ByteArrayOutputStream()
                            img_npshop!!.setImageBitmap(bitmap)
                            setimagesize(200, 150, img_npshop!!)


                            val imguRI = imgurl.toString()
                            if (imguRI.contains(".png")) {
                                shopExt = "png"
                                shopBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            } else {
                                shopExt = "jpg"
                                shopBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80)!!
                            }
                        } else {
                            toastValidationMessagenew(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (requestCode == CAMERA_REQUEST) {

                // CAMERA_REQUEST expects the thumbnail bitmap in the "data" extra. It is written
                // as a JPEG at quality 100 to a topup*.jpg temp file under DCIM/.temp and then
                // read back through a file URI, so it takes the same decoding path as a picked
                // image.
                if (tempvalue == "pancard") {
                    try {
                        var imgurl: Uri? = null
                        val bundle = data!!.extras!!
                        val uBit = bundle["data"] as Bitmap?
                        var myDir: File? = null
                        val myalbum = "temp"
                        myDir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).absolutePath + "/." + myalbum + "/"
                        )
                        myDir.mkdir()
                        var file: File? = null
                        try {
                            file = File.createTempFile(
                                "topup",
                                ".jpg",
                                myDir
                            )
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        val bytes = ByteArrayOutputStream()
                        uBit!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

                        val imageBytes = bytes.toByteArray()
                        var fo: FileOutputStream? = null
                        try {
                            fo = FileOutputStream(file)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.write(imageBytes)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        try {
                            fo!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        imgurl = Uri.fromFile(file)

                        val camename = imgurl.toString()
                        // createTempFile uses the ".jpg" suffix, so this check passes and the jpg
                        // branch below is taken.
                        if (camename.contains(".jpg") || camename.contains(".jpeg") || camename.contains(
                                ".png"
                            )
                        ) {

                            contentResolver.openInputStream(imgurl)
                            val bitmap = processDocumentBitmap(this, imgurl)
                            val outputstream: OutputStream = ByteArrayOutputStream()

                            img_nppancard!!.setImageBitmap(bitmap)
                            val imguRI = imgurl.toString()
                            if (imguRI.contains(".png")) {
                                panExt = "png"
                                panBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            } else {
                                panExt = "jpg"
                                panBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80)!!
                            }
                        } else {
                            toastValidationMessagenew(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (tempvalue == "aadhar") {
                    try {
                        var imgurl: Uri? = null

                        val bundle = data!!.extras!!
                        val uBit = bundle["data"] as Bitmap?


                        var myDir: File? = null
                        val myalbum = "temp"
                        myDir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).absolutePath + "/." + myalbum + "/"
                        )
                        myDir.mkdir()
                        var file: File? = null
                        try {
                            file = File.createTempFile(
                                "topup",
                                ".jpg",
                                myDir
                            )
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        val bytes = ByteArrayOutputStream()
                        uBit!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                        val imageBytes = bytes.toByteArray()
                        var fo: FileOutputStream? = null
                        try {
                            fo = FileOutputStream(file)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.write(imageBytes)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        try {
                            fo!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        imgurl = Uri.fromFile(file)

                        val camename = imgurl.toString()
                        if (camename.contains(".jpg") || camename.contains(".jpeg") || camename.contains(
                                ".png"
                            )
                        ) {
                            contentResolver.openInputStream(imgurl)
                            val bitmap = processDocumentBitmap(this, imgurl)
                            val outputstream: OutputStream = ByteArrayOutputStream()
                            img_npadharfront!!.setImageBitmap(bitmap)

                            val imguRI = imgurl.toString()
                            if (imguRI.contains(".png")) {
                                aadharExt = "png"
                                aadharBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            } else {
                                aadharExt = "jpg"
                                aadharBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80)!!
                            }
                        } else {
                            toastValidationMessagenew(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                    }
                }
                if (tempvalue == "aadharback") {
                    try {
                        var imgurl: Uri? = null
                        val b = data!!.extras!!
                        val uBit = b["data"] as Bitmap?
                        var myDir: File? = null
                        val myalbum = "temp"
                        myDir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).absolutePath + "/." + myalbum + "/"
                        )
                        myDir.mkdir()
                        var file: File? = null
                        try {
                            file = File.createTempFile(
                                "topup",
                                ".jpg",
                                myDir
                            )
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        val bytes = ByteArrayOutputStream()
                        uBit!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                        val imageBytes = bytes.toByteArray()
                        var fo: FileOutputStream? = null
                        try {
                            fo = FileOutputStream(file)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.write(imageBytes)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        try {
                            fo!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        imgurl = Uri.fromFile(file)

                        val camename = imgurl.toString()
                        if (camename.contains(".jpg") || camename.contains(".jpeg") || camename.contains(
                                ".png"
                            )
                        ) {
                            contentResolver.openInputStream(imgurl)
                            val bitmap = processDocumentBitmap(this, imgurl)
                            val outputstream: OutputStream = ByteArrayOutputStream()
                            img_npadharback!!.setImageBitmap(bitmap)

                            val imguRI = imgurl.toString()
                            if (imguRI.contains(".png")) {
                                aadharbackExt = "png"
                                aadharbackBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            } else {
                                aadharbackExt = "jpg"
                                aadharbackBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80)!!
                            }
                        } else {
                            toastValidationMessagenew(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (tempvalue == "shop") {
                    try {
                        var imgurl: Uri? = null
                        val b = data!!.extras!!
                        val uBit = b["data"] as Bitmap?
                        var myDir: File? = null
                        val myalbum = "temp"
                        myDir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ).absolutePath + "/." + myalbum + "/"
                        )
                        myDir.mkdir()
                        var file: File? = null
                        try {
                            file = File.createTempFile(
                                "topup",
                                ".jpg",
                                myDir
                            )
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        val bytes = ByteArrayOutputStream()
                        uBit!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                        val imageBytes = bytes.toByteArray()
                        var fo: FileOutputStream? = null
                        try {
                            fo = FileOutputStream(file)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.write(imageBytes)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fo!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        try {
                            fo!!.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        imgurl = Uri.fromFile(file)

                        val camename = imgurl.toString()
                        if (camename.contains(".jpg") || camename.contains(".jpeg") || camename.contains(
                                ".png"
                            )
                        ) {
                            contentResolver.openInputStream(imgurl)
                            val bitmap = processDocumentBitmap(this, imgurl)
                            val outputstream: OutputStream = ByteArrayOutputStream()
                            img_npshop!!.setImageBitmap(bitmap)

                            val imguRI = imgurl.toString()
                            if (imguRI.contains(".png")) {
                                shopExt = "png"
                                shopBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 80)!!
                            } else {
                                shopExt = "jpg"
                                shopBase64Str =
                                    bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80)!!
                            }
                        } else {
                            toastValidationMessagenew(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                    }
                }
            }
        } else {
            // Every non-OK result gets a toast. The three RD service codes get their own message,
            // and everything else gets a generic one.
            if (requestCode == NPRD_CUSERVICE_CAPTURE) {
                toastValidationMessagenew(
                    this,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.nperror
                )
            } else if (requestCode == NPRD_CUSERVICE_INFO) {
                toastValidationMessagenew(
                    this,
                    "Service Discovery Failed! , please try again",
                    R.drawable.nperror
                )
            } else if (requestCode == CAPTURE_REQ_CODE) {
                toastValidationMessagenew(
                    this, "Face capture failed! , please try again", R.drawable.nperror
                )
            } else {
                toastValidationMessagenew(
                    this,
                    "Something went wrong! , please try again",
                    R.drawable.nperror
                )
            }
        }
    }

    /**
     * Requests the version-dependent camera or storage permissions with code 1 when any of them is
     * not yet granted. The request runs without waiting, so the picker opens whether or not the
     * user grants them.
     */
    private fun PermissionData() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
        if (!NPhasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    }

    /**
     * Scales the longer side to maxSize and keeps the aspect ratio. A 4000x3000 image with maxSize
     * 1000 has ratio 1.333 and becomes 1000x750. A square image takes the else branch and becomes
     * maxSize on both sides.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }


    /**
     * Handles the profile update reply. STCODE "0" shows STMSG in a non-cancellable dialog whose
     * OK button reveals the eKYC button. Any other code shows STMSG as an error toast. A missing
     * key throws JSONException, which is only printed.
     */
    fun setkycResponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.getString("STCODE") == "0") {
                closeProgressDialog()
                val builder = androidx.appcompat.app.AlertDialog.Builder(this)
                builder.setTitle(R.string.app_name)
                builder.setMessage(jsonObject.getString("STMSG"))
                val ok = "OK"
                builder.setPositiveButton(ok) { dialog: DialogInterface?, which: Int ->
                    findViewById<Button>(R.id.npbtn_ekyc).visibility =
                        View.VISIBLE
                }
                builder.setCancelable(false)
                builder.show()
            } else {
                closeProgressDialog()
                toastValidationMessagenew(
                    this, jsonObject.getString("STMSG"), R.drawable.nperror
                )
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The !! throws if compressFormat is null. The Base64.DEFAULT output contains line breaks
     * every 76 characters.
     */
    fun bitmapToBase64(
        image: Bitmap,
        compressFormat: Bitmap.CompressFormat?,
        quality: Int
    ): String? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        image.compress(compressFormat!!, quality, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    /**
     * Returns the same bitmap, so processDocumentBitmap's cleanup treats it as the result and does
     * not recycle it.
     */
    private fun processA4DocumentBitmap(bitmap: Bitmap): Bitmap {
        return bitmap
    }

    /**
     * Decodes the image with its height sampled toward 1200, tries JPEG quality compression
     * starting at 85, and if the result still measures over maxSizeKB at quality 100, shrinks it
     * with trySizeReduction. Only IOException turns into a null return.
     */
    fun getCompressedBitmapFromUri(context: Context, imageUri: Uri, maxSizeKB: Int = 200): Bitmap? {

        return try {
            val originalBitmap = decodeUriToBitmap(context, imageUri)!!


            // Intermediate compression
            var compressedBitmap = tryQualityCompression(originalBitmap, maxSizeKB, 85)

            // Final size reduction if needed
            if (getBitmapSizeKB(compressedBitmap) > maxSizeKB) {
                originalBitmap.recycle()
                trySizeReduction(compressedBitmap, maxSizeKB)
            } else {
                originalBitmap.recycle()
                compressedBitmap
            }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Two-pass decode: the first pass reads only the image bounds, then a power-of-two sample size
     * is chosen against the target size for docType. The second pass decodes the pixels, EXIF
     * rotation is applied, and ID cards and passports go through corner detection and perspective
     * correction. The id_card default targets 1024 by 640, so a 4000x3000 photo is sampled by 2 to
     * 2000x1500.
     */
    @Throws(IOException::class)
    fun processDocumentBitmap(
        context: Context,
        imageUri: Uri,
        docType: String = "id_card"
    ): Bitmap {
        val (targetWidth, targetHeight) = getDocumentDimensions(docType)

        // Decode image bounds first
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
        // allocating pixels. use closes the stream, and a second stream has to be opened for the
        // real decode.
        context.contentResolver.openInputStream(imageUri)?.use { stream ->
            BitmapFactory.decodeStream(stream, null, options)
        }

        // Calculate sample size
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight)
        options.inJustDecodeBounds = false

        // Decode scaled bitmap
        val bitmap = context.contentResolver.openInputStream(imageUri)?.use { stream ->
            BitmapFactory.decodeStream(stream, null, options)
        } ?: throw IOException("Failed to decode image")

        // Correct orientation first
        val orientedBitmap = correctBitmapOrientation(context, bitmap, imageUri)

        // Apply document-specific processing
        val processedBitmap = when (docType) {
            "id_card", "passport" -> processIdCardBitmap(orientedBitmap)
            "a4_doc" -> processA4DocumentBitmap(orientedBitmap)
            else -> orientedBitmap
        }

        // Cleanup intermediate bitmaps
        if (bitmap != orientedBitmap && bitmap != processedBitmap) bitmap.recycle()
        if (orientedBitmap != processedBitmap) orientedBitmap.recycle()

        return processedBitmap
    }

    /**
     * Target sizes are width to height in pixels. An unknown docType falls back to 1024 by 1024.
     */
    private fun getDocumentDimensions(docType: String): Pair<Int, Int> {
        return when (docType) {
            "id_card" -> 1024 to 640
            "passport" -> 1024 to 724
            "a4_doc" -> 1654 to 2339
            else -> 1024 to 1024
        }
    }

    /**
     * The inverted map from detectEdges is scanned for four separated bright points. Only when
     * they are found is the perspective correction attempted, and the map is recycled before
     * returning either the corrected or the original bitmap.
     */
    private fun processIdCardBitmap(bitmap: Bitmap): Bitmap {
        // ID card specific processing
        val edges = detectEdges(bitmap)
        val corrected = if (hasFourCorners(edges)) {
            correctPerspective(bitmap, edges)
        } else {
            bitmap
        }
        edges.recycle()
        return corrected
    }


    /**
     * Samples every 10th pixel in both directions of the inverted map. A sample counts when its
     * average channel value exceeds 200, which after the inversion means R+G+B below 55 in the
     * original; for example, a dark pixel (10,10,10) maps to 225. A candidate farther than 50 px
     * from all earlier ones is kept, and four kept candidates return true.
     */
    private fun hasFourCorners(edgeBitmap: Bitmap): Boolean {
        val width = edgeBitmap.width
        val height = edgeBitmap.height

        val pixels = IntArray(width * height)
        edgeBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // Simplified corner detection
        val cornerCandidates = mutableListOf<Point>()

        // Scan for high-contrast areas (simple corner detection)
        for (y in 0 until height step 10) {
            for (x in 0 until width step 10) {
                val pixel = pixels[y * width + x]
                val brightness = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3

                // Bright pixels are potential corners
                if (brightness > 200) {
                    val candidate = Point(x, y)
                    // A point 50 px away or less is treated as the same corner. Starting from
                    // (0,0), the point (30,40) is exactly 50 away and is skipped, while (40,40),
                    // about 56.6 away, is kept.
                    if (cornerCandidates.none { distance(it, candidate) <= 50 }) {
                        cornerCandidates.add(candidate)
                        if (cornerCandidates.size >= 4) return true
                    }
                }
            }
        }

        return cornerCandidates.size >= 4
    }

    private fun distance(p1: Point, p2: Point): Double {
        return sqrt((p2.x - p1.x).toDouble().pow(2) + (p2.y - p1.y).toDouble().pow(2))
    }


    /**
     * Samples every 5th pixel with the stricter threshold of 220 (original R+G+B below 35), keeps
     * the 20 brightest, and places one per quadrant. Only a full set of four corners leads to a
     * warp; otherwise the original is returned.
     */
    private fun correctPerspective(originalBitmap: Bitmap, edgeBitmap: Bitmap): Bitmap {
        val width = edgeBitmap.width
        val height = edgeBitmap.height

        // Get pixels as primitive IntArray
        val pixels = IntArray(width * height).apply {
            edgeBitmap.getPixels(this, 0, width, 0, 0, width, height)
        }

        val cornerCandidates = mutableListOf<Point>().apply {
            for (y in 0 until height step 5) {
                for (x in 0 until width step 5) {
                    val pixel = pixels[y * width + x]
                    val brightness = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3

                    if (brightness > 220) {
                        add(Point(x, y))
                    }
                }
            }
        }.sortedByDescending { point ->
            val pixel = pixels[point.y * width + point.x]
            Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)
        }.take(20)

        // Find extreme points (corners)
        val corners = findBestCorners(cornerCandidates, width, height)

        return if (corners.size == 4) {
            performPerspectiveTransform(originalBitmap, corners)
        } else {
            originalBitmap
        }
    }

    /**
     * Splits candidates into four quadrants at half width and half height and takes from each the
     * point with the largest x+y. Empty quadrants are dropped, so the list has four points only
     * when every quadrant holds a candidate.
     */
    private fun findBestCorners(candidates: List<Point>, width: Int, height: Int): List<Point> {
        if (candidates.size < 4) return emptyList()

        // Find extreme points using simple conditionals
        return listOf(
            candidates.filter { it.x < width / 2 && it.y < height / 2 }, // Top-left
            candidates.filter { it.x >= width / 2 && it.y < height / 2 }, // Top-right
            candidates.filter { it.x < width / 2 && it.y >= height / 2 }, // Bottom-left
            candidates.filter { it.x >= width / 2 && it.y >= height / 2 } // Bottom-right
        ).mapNotNull { group ->
            group.maxByOrNull { it.x + it.y }
        }
    }

    /**
     * The output size averages opposite edges. For corners (100,80), (900,90), (910,600) and
     * (90,590), width is (800.06 + 820.06) / 2 ≈ 810 and height is (510.1 + 510.1) / 2 ≈ 510.
     * setPolyToPoly maps the four source corners onto that rectangle, and createBitmap applies the
     * matrix with filtering.
     */
    private fun performPerspectiveTransform(bitmap: Bitmap, corners: List<Point>): Bitmap {
        // Order corners: top-left, top-right, bottom-right, bottom-left
        val orderedCorners = orderCorners(corners)

        // Calculate output dimensions
        val width = (distance(orderedCorners[0], orderedCorners[1]) +
                distance(orderedCorners[2], orderedCorners[3])) / 2
        val height = (distance(orderedCorners[0], orderedCorners[3]) +
                distance(orderedCorners[1], orderedCorners[2])) / 2

        // Source and destination points for perspective transform
        val src = floatArrayOf(
            orderedCorners[0].x.toFloat(), orderedCorners[0].y.toFloat(),
            orderedCorners[1].x.toFloat(), orderedCorners[1].y.toFloat(),
            orderedCorners[2].x.toFloat(), orderedCorners[2].y.toFloat(),
            orderedCorners[3].x.toFloat(), orderedCorners[3].y.toFloat()
        )

        val dst = floatArrayOf(
            0f, 0f,
            width.toFloat(), 0f,
            width.toFloat(), height.toFloat(),
            0f, height.toFloat()
        )

        // Apply perspective transform
        val matrix = Matrix().apply {
            setPolyToPoly(src, 0, dst, 0, 4)
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Expects exactly four points. The two with the smallest y, sorted by x, give top-left and
     * top-right, and the other two, sorted by x, give bottom-left and bottom-right. They are
     * returned clockwise to match the order of dst in performPerspectiveTransform.
     */
    private fun orderCorners(corners: List<Point>): List<Point> {
        // Order the corners in clockwise order starting from top-left
        val sorted = corners.sortedBy { it.y }
        val topLeft = sorted.take(2).sortedBy { it.x }
        val bottomRight = sorted.takeLast(2).sortedBy { it.x }

        return listOf(
            topLeft[0], // Top-left
            topLeft[1], // Top-right
            bottomRight[1], // Bottom-right
            bottomRight[0]  // Bottom-left
        )
    }


    /**
     * Draws the bitmap through a colour matrix that sets each of R, G and B to 255 − (R+G+B),
     * clamped to 0–255, and keeps alpha. White (255,255,255) becomes 0 and pure black becomes 255,
     * so dark areas turn bright and everything lighter than a sum of 255 turns black.
     */
    private fun detectEdges(bitmap: Bitmap): Bitmap {
        val edgeBitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(edgeBitmap)

        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
                -1f, -1f, -1f, 0f, 255f,
                -1f, -1f, -1f, 0f, 255f,
                -1f, -1f, -1f, 0f, 255f,
                0f, 0f, 0f, 1f, 0f
            )))
        }

        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return edgeBitmap
    }

    /**
     * Reads the EXIF orientation from a fresh stream and applies a 90, 180 or 270 degree rotation.
     * Mirrored, undefined and normal orientations, a null stream, and any read error all leave the
     * bitmap as it is.
     */
    private fun correctBitmapOrientation(context: Context, bitmap: Bitmap, uri: Uri): Bitmap {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return bitmap

            inputStream.use {
                val exif = ExifInterface(it)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270f)
                    else -> bitmap
                }
            }
        } catch (e: Exception) {
            bitmap
        }
    }

    /**
     * Returns a new bitmap. For 90 and 270 degrees its width and height are swapped relative to
     * the input.
     */
    private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun tryQualityCompression(
        bitmap: Bitmap,
        maxSizeKB: Int,
        initialQuality: Int
    ): Bitmap {
        var quality = initialQuality

        // Lowers quality by 15 while the JPEG is over twice the limit and by 5 while it is over
        // the limit. It returns the last encoding once it fits or once quality falls below 65.
        // With a 200 KB limit: quality 85 gives 600 KB, so quality becomes 70; 70 gives 300 KB, so
        // 65; 65 gives 220 KB, and quality drops to 60, so the 220 KB result is returned even
        // though it is over the limit.
        do {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            val bytes = stream.toByteArray()
            val sizeKB = bytes.size / 1024

            quality -= when {
                sizeKB > maxSizeKB * 2 -> 15
                sizeKB > maxSizeKB -> 5
                else -> 0
            }

            if (sizeKB <= maxSizeKB || quality < 65) {
                // The result is decoded from the JPEG bytes. If decoding fails, the input bitmap
                // is returned instead.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: bitmap
            }
        } while (quality >= 65)

        return bitmap
    }

    private fun trySizeReduction(bitmap: Bitmap, maxSizeKB: Int): Bitmap {
        // Scaling both sides by the square root of the size ratio scales the pixel count by that
        // ratio. With 800 KB against a 200 KB limit, the scale is 0.5, and 2000x1500 becomes
        // 1000x750. The one caller here calls it only when the measured size exceeds the limit, so
        // the divisor is positive.
        val scale = sqrt(maxSizeKB.toDouble() / getBitmapSizeKB(bitmap))
        val newWidth = (bitmap.width * scale).toInt()
        val newHeight = (bitmap.height * scale).toInt()

        val resized = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        // The input is recycled here, so the caller must not use the bitmap it passed in after
        // this call.
        bitmap.recycle()

        val stream = ByteArrayOutputStream()
        resized.compress(Bitmap.CompressFormat.JPEG, 70, stream)
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().size)
            ?: resized
    }

    /**
     * Measures size as a quality-100 JPEG encoding in whole kilobytes, rounded down, not as the
     * in-memory pixel size.
     */
    private fun getBitmapSizeKB(bitmap: Bitmap): Int {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return stream.toByteArray().size / 1024
    }


    /**
     * Decodes with a sample size aimed at a height of 1200 and a width scaled in proportion. For a
     * 4000x3000 image, the requested width is 4000 × 1200 / 3000 = 1600, the sample size is 2, and
     * the decode is 2000x1500. A null stream in either pass returns null.
     */
    @Throws(IOException::class)
    private fun decodeUriToBitmap(context: Context, uri: Uri): Bitmap? {

        // First pass: Get image dimensions
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        val stream = context.contentResolver.openInputStream(uri) ?: return null
        BitmapFactory.decodeStream(stream, null, options)
        stream.close()

        // Calculate resize ratio
        val maxDimension = 1200
        options.inSampleSize = calculateInSampleSize(
            options,
            (options.outWidth * (maxDimension.toFloat() / options.outHeight)).toInt(),
            maxDimension
        )

        // Second pass: Load scaled bitmap
        options.inJustDecodeBounds = false
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val scaledBitmap = BitmapFactory.decodeStream(input, null, options)
        input.close()
        return scaledBitmap
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still reach the
     * requested size. For 4000x3000 against 1024x640, the halves are 2000 and 1500: size 2 passes
     * (1000 < 1024 stops the next step), so 2 is returned. An image already within the request
     * gets 1.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val (height, width) = options.outHeight to options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            while ((halfHeight / inSampleSize) >= reqHeight &&
                (halfWidth / inSampleSize) >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * With STCODE "0", STMSG is read as an object and its fields fill both the edit_ fields and
     * the form. A key absent from STMSG throws JSONException, which stops the fill at that point
     * and is only printed. Any other STCODE shows STMSG as an error toast.
     */
    private fun setEditprofileResponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.getString("STCODE") == "0") {
                val jsonobject = jsonObject.getJSONObject("STMSG")
                edit_firm = jsonobject.getString("FRNM")
                edit_agentcde = jsonobject.getString("AGTCD")
                edit_aname = jsonobject.getString("AGTNM")
                edit_mobno = jsonobject.getString("MOBNO")
                edit_address = jsonobject.getString("ADD")
                edit_State = jsonobject.getString("STTID")
                edit_city = jsonobject.getString("CITY")
                edit_pincode = jsonobject.getString("PINCD")
                edit_panno = jsonobject.getString("PANNO")
                edit_aadharno = jsonobject.getString("ADRNO")
                edit_agentstatus = jsonobject.getString("STATUS")
                edit_kycstatus = jsonobject.getString("KYCST")
                edit_kycmsg = jsonobject.getString("KYCSTMSG")
                edit_emailId = jsonobject.getString("EMLID")
                edit_pancardname = jsonobject.getString("PANNM")
                edit_dobpancard = jsonobject.getString("PANDOB")


                findViewById<NPCustomEditText>(R.id.npeditpro_fname).setText(edit_firm)
                findViewById<NPCustomEditText>(R.id.npeditpro_agentname).setText(edit_aname)
                findViewById<NPCustomEditText>(R.id.npeditpro_agentcode).setText(edit_agentcde)
                // The server's ADD value goes into the address1 field, which the submit handler
                // reads back into edit_firmadres.
                findViewById<NPCustomEditText>(R.id.npeditpro_address1).setText(edit_address)
                findViewById<NPCustomEditText>(R.id.npet_walletmobile).setText(edit_mobno)
                findViewById<NPCustomEditText>(R.id.edt_nppancard).setText(edit_panno)
                findViewById<NPCustomEditText>(R.id.edt_npaadharno).setText(edit_aadharno)
                findViewById<NPCustomEditText>(R.id.edt_nppincode).setText(edit_pincode)
                findViewById<NPCustomEditText>(R.id.npedt_emailiD).setText(edit_emailId)

                findViewById<NPCustomEditText>(R.id.npedt_pancardname).setText(edit_pancardname)
                findViewById<TextView>(R.id.npedt_dobpan).setText(edit_dobpancard)

                // The eKYC button starts hidden. Status "6" shows it, and setkycResponse shows it
                // after a successful update.
                findViewById<Button>(R.id.npbtn_ekyc).visibility =
                    View.GONE
                // KYCST "1" locks the profile: the KYC and submit buttons are hidden, the main
                // fields are disabled and the state spinner is frozen. Status "6" only reveals
                // eKYC. Any other status shows the KYC message as an error and reveals the KYC and
                // submit buttons.
                if (edit_kycstatus == "1") {
                    if (edit_kycmsg.length > 0) {
                        toastValidationMessagenew(
                            this,
                            edit_kycmsg,
                            R.drawable.npsuccess
                        )
                    }
                    findViewById<Button>(R.id.npbtn_kyc).visibility =
                        View.GONE
                    findViewById<Button>(R.id.btn_npeditpro).visibility =
                        View.GONE
                    findViewById<NPCustomEditText>(R.id.npeditpro_fname).isEnabled =
                        false
                    findViewById<NPCustomEditText>(R.id.npeditpro_agentname).isEnabled =
                        false
                    findViewById<NPCustomEditText>(R.id.npeditpro_agentcode).isEnabled =
                        false
                    findViewById<NPCustomEditText>(R.id.npeditpro_address1).isEnabled =
                        false
                    findViewById<NPCustomEditText>(R.id.npet_walletmobile).isEnabled =
                        false
                    findViewById<NPCustomEditText>(R.id.edt_nppancard).isEnabled =
                        false
                    findViewById<NPCustomEditText>(R.id.edt_npaadharno).isEnabled =
                        false
                    findViewById<NPCustomEditText>(R.id.edt_nppincode).isEnabled =
                        false
                    spinnerstate!!.isEnabled = false
                } else if (edit_kycstatus == "6") {
                    findViewById<Button>(R.id.npbtn_ekyc).visibility =
                        View.VISIBLE
                } else {
                    if (edit_kycmsg.length > 0) {
                        toastValidationMessagenew(
                            this, edit_kycmsg, R.drawable.nperror
                        )
                    }
                    findViewById<Button>(R.id.npbtn_kyc).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_npeditpro).visibility =
                        View.VISIBLE
                }
                // STTID is used as a position in the spinner, so "5" selects the sixth state in
                // resource order. A non-numeric STTID throws NumberFormatException, which the
                // catch prints.
                spinnerstate!!.setSelection(edit_State.toInt())
            } else {
                toastValidationMessagenew(
                    this, jsonObject.getString("STMSG"), R.drawable.nperror
                )
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Checks each permission against this activity and returns false at the first one not granted.
     * An empty array returns true.
     */
    private fun NPhasPermissions(
        femoService: NPEditeProfile?, PERMISSIONS: Array<String>
    ): Boolean {
        for (s in PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(
                    this, s
                ) != PackageManager.PERMISSION_GRANTED
            ) return false
        }
        return true
    }

    /**
     * Layout params are in pixels, so 350 by 200 means pixels, not dp. FIT_XY stretches the image
     * to that box without keeping its aspect ratio.
     */
    private fun setimagesize(newWidth: Int, newheight: Int, imageView: ImageView) {
        val layoutParams = imageView.layoutParams
        layoutParams.height = newheight
        layoutParams.width = newWidth
        imageView.scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Runs only when both fine and coarse location are granted. It takes the last known fix from
     * the best provider for coarse, cost-free accuracy, including disabled providers. Without a
     * fix, mStringArray is set to the fine-location permission and nothing is requested here.
     */
    private fun getlocation() {
        if (ActivityCompat.checkSelfPermission(
                this, android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val mLocationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val mCriteria = Criteria()
            mCriteria.accuracy = Criteria.ACCURACY_COARSE
            mCriteria.isCostAllowed = false
            // getting the name of the provider that meets the criteria
            val provider = mLocationManager.getBestProvider(mCriteria, false)!!
            val location: Location? = mLocationManager.getLastKnownLocation(provider)
            if (location != null) {
                latitude = "" + location.latitude
                longitude = "" + location.longitude
                setGeoaccuracy("" + location.accuracy)
            } else {
                mStringArray = arrayOf<String>(android.Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    /**
     * When NPResponseString reports the ATS status and a non-empty service type, back first closes
     * the session on the server and then calls logout. Otherwise it opens NPHomePage, sliding in
     * from the left, and then performs the normal back.
     */
    override fun onBackPressed() {
        if (NPResponseString.getnpATSStatus() && (NPResponseString.getNpServicetype() != "")) {
            CommonWebservice(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        logout()
                    }
                })
        } else {
            this.startActivity(Intent(this, NPHomePage::class.java))
            this.overridePendingTransition(
                R.anim.pull_in_left, R.anim.push_out_right
            )
            super.onBackPressed()
        }
    }

    private fun callMethod(id: Int) {

    }

    /**
     * Returns RESULT_OK to the activity that started this one, with the msg and Sertype extras,
     * and then leaves through the normal back handling.
     */
    private fun logout() {
        val logoutIntent = Intent()
        logoutIntent.putExtra("msg", getMastext())
        logoutIntent.putExtra("Sertype", NPResponseString.getNpServicetype())
        setResult(RESULT_OK, logoutIntent)
        super.onBackPressed()
    }

    /**
     * getByteCount is the in-memory pixel size, not a compressed size. A 1000x750 ARGB_8888 bitmap
     * uses 3,000,000 bytes, which gives 2929 KB.
     */
    protected fun sizeOf(key: Int?, bitmap: Bitmap): Int {
        val kbytes = bitmap.getByteCount() / 1024
        return kbytes
    }



    /**
     * Same version-dependent permission request as PermissionData. npkycupdate_dialog calls this
     * one before showing stored bitmaps.
     */
    fun Permissiondata() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
        if (!NPhasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    }

    private fun getFileName(uri: Uri, context: Context): String {
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result =
                        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                cursor!!.close()
            }
        }
        if (result == null) {
            result = uri.path
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result!!.substring(cut + 1)
            }
        }
        return result!!
    }


    /**
     * Position 0 (Fingerprint) shows the device spinner. Every other position hides it, which
     * sends submit down the face path.
     */
    private class ServiceTypeSelectedListener(private val spNpServiceOption: View?) :
        OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?, view: View?, position: Int, id: Long
        ) {


            val listPosition = position

            if (listPosition == 0) {

                // Spinner also reports its first selection when it is laid out, so the device
                // spinner is visible when the dialog first appears.
                spNpServiceOption!!.visibility = View.VISIBLE

            } else {
                spNpServiceOption!!.visibility = View.GONE

            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Turns the chosen device name into its app package through the map built in showEkycDialog.
     * An installed app is stored in the view's tag and in NPRD_SERVICE_PACKAGE. Otherwise a toast
     * asks for the install, the spinner returns to 0 and the tag is cleared, while
     * NPRD_SERVICE_PACKAGE keeps its earlier value.
     */
    private class ServiceOptionSelectedListener(
        private val spNpServiceOption: View,
        private val context: Context,
        private val npServiceTypeHashMap: HashMap<String, String>
    ) : OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?, view: View?, position: Int, id: Long
        ) {
            val selectedService = (spNpServiceOption as Spinner).getSelectedItem().toString()

            val serviceOption = npServiceTypeHashMap.get(selectedService)
            // The map and the spinner come from the same resource array, so the lookup finds each
            // listed name and the !! holds. The cast requires this listener's context to be an
            // NPEditeProfile.
            if ((context as NPEditeProfile).packageInstalledOrNot(serviceOption!!)) {
                if (spNpServiceOption != null) {
                    spNpServiceOption.tag = serviceOption
                }
                context.NPRD_SERVICE_PACKAGE = serviceOption
            } else {
                Toast.makeText(context, "Please install $selectedService", Toast.LENGTH_SHORT)
                    .show()
                spNpServiceOption.setSelection(0)
                if (spNpServiceOption != null) {
                    spNpServiceOption.tag = null
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}
