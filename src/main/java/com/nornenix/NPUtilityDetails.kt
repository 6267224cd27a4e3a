/*
 * Builds a bill-payment form for one utility service at runtime and drives the verify and pay
 * requests for it. onCreate reads the service id, name and page from the intent and asks the
 * server for the field list. setfieldlist turns each field into a tagged EditText or a Spinner
 * whose choices come from a second request, and decides which buttons show. The verify and pay
 * buttons gather the tagged views into an id|value string joined by $ in fieldData, send it, and
 * pass the reply to setVerifyDetails or setbillpayment. A verified bill with amount options opens
 * a dialog where checked options (through run) and an extra charge change the total before the
 * amounts are saved and paid. Views are found again by tag, so the tags set while building must
 * match those used while reading.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.nornenix.BeansLib.NPBillAvenueGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.NPUBSerFieldGeSe
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.NPBillavenueCheckAdapter
import com.nornenix.adpter.npcheckedlist
import com.norvalia.awesomedialoglibrary.AwesomeInfoDialog
import com.norvalia.awesomedialoglibrary.interfaces.Closure
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements npcheckedlist, so the activity's run method below receives the list of checked amount
 * values from the bill dialog.
 */
class NPUtilityDetails: MainActivity(), npcheckedlist {
    /**
     * Bound in setfieldlist to the amount field's EditText; its visibility follows ISVBE and a
     * successful verify. Being lateinit, it must be bound before any of those reads.
     */
    lateinit var etamtfield: EditText
    /**
     * Holds one entry per server field, in response order. Every collect, clear and confirm pass
     * walks this list and looks up views by its ids.
     */
    var fieldArray: ArrayList<NPUBSerFieldGeSe>? = null
    var masterArray: ArrayList<MasterDataGeSe>? = null
    /**
     * Holds the last built request payload, as id|value pairs joined by $. It is rebuilt by
     * GetNPFieldDatavery, GetFieldData and GetFieldDataClear and read by the payment requests.
     */
    var fieldData: String? = null
    /**
     * Holds the tag of the field named exactly Customer Name. It is set only in the array branch
     * of setfieldlist.
     */
    var crname: String = ""
    /**
     * Holds the tag (FIELD plus the field id) of the amount field. It is used to find that
     * EditText when filling or reading the amount.
     */
    var amtField: String = ""
    /**
     * These fields point at the spinner built most recently. AddSingleSelectionView puts its own
     * pair back before setMasterlist runs, so each reply lands in its own spinner.
     */
    var adapter: NPAdapterOfflineMaster? = null
    var tempclass: tempClass? = null
    /**
     * Holds the amount options from AMTOPT. The list is rebuilt each time the bill dialog opens.
     */
    var billAvenuearray: ArrayList<NPBillAvenueGeSe>? = null
    lateinit var billavenuedilog: Dialog
    /**
     * Holds the confirmation text built by utilityconfirm, which is shown in the yes/no dialog.
     */
    var confirmData: String? = ""
    /**
     * These views are bound in billavenuedilog and read by run and by the text watcher, so run
     * relies on the dialog having been opened first.
     */
    lateinit var tvtotalamt: EditText
    lateinit var tvamtafterccf: TextView
    lateinit var etamtrcff: EditText
    /**
     * Keeps BAMT as first received, so run can reset the total to it before applying the checked
     * options.
     */
    var totalamount: String? = ""
    /**
     * Holds the checked option values last passed to run. A non-empty list makes the pay
     * confirmation save them through sendckeckedamt before paying.
     */
    var selectedchecked: ArrayList<String> = ArrayList()
    var pagenm: String = ""
    var servicenm: String = ""
    var serviceid: String = ""
    /**
     * Local database named NP plus the app name, opened with the version from NPResponseString;
     * getUtilityServices reads from it.
     */
    val db = NPDatabaseHelper(this, "NP" + NPResponseString.getNpappname(), null, NPResponseString.getnpversion())
    /**
     * The intent extras are read before GetFieldList so the request carries the service id. A
     * missing serid leaves it empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_details)
        // Tints the action bar with the colour string from NPResponseString. Color.parseColor
        // throws if that string cannot be parsed.
        val parseColor = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(parseColor)
        val supportActionbar = supportActionBar
        supportActionbar!!.setBackgroundDrawable(colorDrawable)
        val intent = intent
        if (intent.hasExtra("serid")) {
            serviceid = intent.getStringExtra("serid")!!
        }
        if (intent.hasExtra("pagenm")) {
            pagenm = intent.getStringExtra("pagenm").toString()
        }
        if (intent.hasExtra("sernm")) {
            servicenm = intent.getStringExtra("sernm")!!
        }
        // Sends the field list request. Its reply builds the form, so the buttons below have
        // fields to collect only after it has been handled.
        GetFieldList(serviceid)
        supportActionbar.title = servicenm

        // On the other-utility page the bbps logo is hidden.
        if (pagenm.equals(resources.getString(R.string.otherutility))) {
            findViewById<ImageView>(R.id.bbpslogo).visibility = View.GONE
        }
        // Verify collects the fields with amount fields sent as 1, checks text only on primary
        // fields, and sends request type NPWAUBBV. The reply goes to setVerifyDetails.
        findViewById<Button>(R.id.npverify_btn).setOnClickListener { view: View? ->
            try {
                // A false return means a view already shows an error or a toast was raised, so
                // nothing is sent.
                if (!GetNPFieldDatavery()) {
                    return@setOnClickListener
                }
                if (fieldData != null && fieldData!!.length == 0) {
                    toastValidationMessagenew(this, resources.getString(R.string.allfild), R.drawable.nperror)
                    return@setOnClickListener
                }
                // The request is a string of XML-like elements. fieldData goes into the DATA
                // element exactly as built, without the trim that the pay request applies.
                CommonWebservice("<REQTYPE>NPWAUBBV</REQTYPE><SID>" + serviceid + "</SID><DATA>" + fieldData + "</DATA><LAT>23.033863</LAT><LONG>72.585022</LONG><GA>" + NPResponseString.getNpaccuracy() + "</GA>", "NPWA_UBBillVerify", "AppService.asmx", this, object : WebCallback {
                    override fun WebCallback(resp: JSONObject) {
                        try {
                            super.WebCallback(resp)
                            setVerifyDetails(resp)
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                        }
                    }
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Pay checks every mandatory field, then sends NPWAUBP with the trimmed payload and the
        // stored latitude, longitude and accuracy. The reply goes to setbillpayment.
        findViewById<Button>(R.id.nprecharge_btn).setOnClickListener { view: View? ->
            try {
                if (!GetFieldData()) {
                    return@setOnClickListener
                }
                if (fieldData!!.length == 0) {
                    toastValidationMessagenew(this, resources.getString(R.string.allfild), R.drawable.nperror)
                    return@setOnClickListener
                }
                CommonWebservice("<REQTYPE>NPWAUBP</REQTYPE><SID>" + serviceid + "</SID><DATA>" + fieldData!!.trim { it <= ' ' } + "</DATA><LAT>" + NPResponseString.getNplatitude() + "</LAT><LONG>" + NPResponseString.getNplongitue() + "</LONG><GA>" + NPResponseString.getNpaccuracy() + "</GA>", "NPWA_UBBillPayment", "AppService.asmx", this, object : WebCallback {
                    override fun WebCallback(response: JSONObject) {
                        try {
                            super.WebCallback(response)
                            setbillpayment(response)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * STCODE 0 means success: the server message is shown and the mandatory inputs are reset. Any
     * other code shows STMSG as an error. A missing key or a non-integer STCODE lands in the
     * catch, which shows a parsing-error toast.
     */
    private fun setbillpayment(response: JSONObject) {
        try {
            val code = response.getInt("STCODE")
            if (code == 0) {
                toastValidationMessagenew(this, response.getString("STMSG"), R.drawable.npsuccess)
                // Resetting after success leaves the form ready for a new payment on the same
                // screen.
                GetFieldDataClear()
            } else {
                toastValidationMessagenew(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessagenew(this, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * On STCODE 0, STMSG is an object. With BILLRESP and AMTOPT, the options dialog opens. With
     * BILLRESP alone, its pairs are listed and its BAMT is copied into the amount field. Without
     * BILLRESP, the whole STMSG is listed and BAMT is read from the outer response. Every success
     * path then shows the pay button and the amount field.
     */
    private fun setVerifyDetails(response: JSONObject) {
        try {
            val code = response.getInt("STCODE")
            if (code == 0) {
                val dataset = response.getJSONObject("STMSG")
                val amtopt: Any
                val billreq:JSONObject
                if (dataset.has("BILLRESP")) {
                    billreq = dataset.getJSONObject("BILLRESP")
                    if (dataset.has("AMTOPT")) {
                           var jArray = JSONArray()
                        // AMTOPT may come as a single object or as an array. The value is passed
                        // on unchanged so billavenuedilog can branch on its type.
                        amtopt= if(dataset.get("AMTOPT") is JSONObject){
                            dataset.getJSONObject("AMTOPT")
                        }
                        else{
                            jArray = dataset.getJSONArray("AMTOPT")
                            jArray
                        }
                        // REQID identifies this verification. It is sent back later by
                        // sendckeckedamt when the checked option amounts are saved.
                        val reqid =dataset.getString("REQID")
                        billavenuedilog(billreq,amtopt,reqid,dataset)
                    } else {
                        val sb = StringBuilder()
                        val iterator = billreq?.keys()
                        while (iterator!!.hasNext()) {
                            val key = iterator.next()
                            val value = billreq.getString(key)
                            // Hyphens in keys become spaces; for example, key Due-Amount with
                            // value 250 gives the line "Due Amount : 250".
                            sb.append(key.replace("-", " ")).append(" : ").append(value).append("\n")
                        }
                        val layout = findViewById<LinearLayout>(R.id.detail_container)
                        // The amount field is found by its tag and given BAMT, so the later pay
                        // request sends that amount.
                        val amtdisplay = layout.findViewWithTag<EditText>(amtField)
                        amtdisplay.setText(billreq.getString("BAMT"))
                        AwesomeInfoDialog(this).setTitle(NPResponseString.getNpappname()).setMessage(sb.toString()).setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true).setPositiveButtonText(getString(R.string.dialog_ok_button)).setPositiveButtonClick(object : Closure {
                            override fun exec() {}
                        }).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white).show()
                    }
                } else {
                    val sb = StringBuilder()
                    var billres = dataset.keys()
                    while (billres.hasNext()) {
                        val key = billres.next()
                        val value = dataset.getString(key)
                        sb.append(key.replace("-", " ")).append(" : ").append(value).append("\n")
                    }
                    val layout = findViewById<LinearLayout>(R.id.detail_container)
                    val amtdisplay = layout.findViewWithTag<EditText>(amtField)
                    // In this branch BAMT is read from the outer response, not from STMSG.
                    amtdisplay.setText(response.getString("BAMT"))
                    AwesomeInfoDialog(this).setTitle(NPResponseString.getNpappname()).setMessage(sb.toString()).setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true).setPositiveButtonText(getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white).show()
                }
                // A successful verify shows the pay button and the amount field, whatever ISVBE
                // hid before.
                findViewById<Button>(R.id.nprecharge_btn).visibility = View.VISIBLE
                etamtfield.visibility = View.VISIBLE
            } else {
                toastValidationMessagenew(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessagenew(this, "Data Parsing Error", R.drawable.nperror)
        }
    }



    /**
     * Sends request type NPWAUGFL for the service; setfieldlist handles the reply.
     */
    private fun GetFieldList(sid: String) {
        try {
            CommonWebservice("<REQTYPE>NPWAUGFL</REQTYPE><SID>$sid</SID>", "NPWA_UBGetFieldList", "AppService.asmx", this, object : WebCallback {
                override fun WebCallback(response: JSONObject) {
                    setfieldlist(response)
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * STMSG holds either an array of field objects or a single object. Each field becomes an
     * NPUBSerFieldGeSe in fieldArray and a view in detail_container, in the same order. On a
     * non-zero STCODE, any built views are removed and both buttons are hidden.
     */
    private fun setfieldlist(response: JSONObject?) {
        try {
            val code = response!!.getInt("STCODE")
            if (code == 0) {
                var ao: JSONArray? = null
                var eb: JSONObject? = null
                // fieldArray is replaced rather than appended to, so it reflects only the fields
                // in this reply.
                fieldArray = ArrayList()
                val cf = response["STMSG"] is JSONArray
                if (cf) {
                    ao = response.getJSONArray("STMSG")
                } else {
                    eb = response.getJSONObject("STMSG")
                }
                // true when the amount field's EditText has to be bound after building the views
                var amtfeild = false
                if (ao != null) {
                    for (i in 0 until ao.length()) {
                        val jask = ao.getJSONObject(i)
                        val fgs = NPUBSerFieldGeSe()
                        fgs.setFieldId(jask.getString("FLDID"))
                        fgs.setFieldName(jask.getString("FLDNAME"))
                        fgs.setFieldType(jask.getString("FLDTYPE"))
                        fgs.setMaxlength(jask.getInt("MAXLEN"))
                        fgs.setPrimaryField(jask.getInt("ISPF"))
                        fgs.setAmountField(jask.getInt("ISAF"))
                        if (jask.getInt("ISMND") == 1) {
                            fgs.setMandatory(true)
                        } else {
                            fgs.setMandatory(false)
                        }
                        fieldArray!!.add(fgs)
                        // The name must match exactly, including case, for crname to be set.
                        if (jask.getString("FLDNAME") == "Customer Name") {
                            crname = "FIELD" + jask.getString("FLDID")
                        }
                        // If more than one field has ISAF 1, each overwrites amtField, so the last
                        // such field's tag is kept.
                        if (jask.getInt("ISAF") == 1) {
                            amtField = "FIELD" + jask.getString("FLDID")
                            amtfeild = true
                        }
                        // An amount field that is itself a master or choice field clears the flag
                        // again, since it has no EditText to bind.
                        if (jask.getString("FLDTYPE").equals("master", ignoreCase = true) || jask.getString("FLDTYPE").equals("choice", ignoreCase = true)) {
                            AddSingleSelectionView(jask.getString("FLDNAME"), jask.getString("FLDID"))
                            if (jask.getInt("ISAF") == 1) amtfeild = false
                        } else {
                            var input: Int
                            // Numeric fields get a number keyboard and every other non-choice type
                            // gets text input. Decimal input is allowed only for a numeric amount
                            // field in the single-object branch below.
                            if (jask.getString("FLDTYPE").equals("Numeric", ignoreCase = true)) {
                                input = InputType.TYPE_CLASS_NUMBER
                            } else {
                                input = InputType.TYPE_CLASS_TEXT
                            }
                            AddEditText(jask.getString("FLDNAME"), jask.getString("FLDID"), input, jask.getInt("MAXLEN"))
                        }
                    }
                } else {
                    // A lone field is mapped the same way as in the array branch, except that ISAF
                    // 0 resets the flag explicitly and no Customer Name tag is recorded.
                    val jask = eb!!
                    val fgs = NPUBSerFieldGeSe()
                    fgs.setFieldId(jask.getString("FLDID"))
                    fgs.setFieldName(jask.getString("FLDNAME"))
                    fgs.setFieldType(jask.getString("FLDTYPE"))
                    fgs.setMaxlength(jask.getInt("MAXLEN"))
                    fgs.setPrimaryField(jask.getInt("ISPF"))
                    fgs.setAmountField(jask.getInt("ISAF"))
                    if (jask.getInt("ISMND") == 1) {
                        fgs.setMandatory(true)
                    } else {
                        fgs.setMandatory(false)
                    }
                    fieldArray!!.add(fgs)
                    if (jask.getInt("ISAF") == 1) {
                        amtField = "FIELD" + jask.getString("FLDID")
                        amtfeild = true
                    } else {
                        amtfeild = false
                    }
                    if (jask.getString("FLDTYPE").equals("master", ignoreCase = true) || jask.getString("FLDTYPE").equals("choice", ignoreCase = true)) {
                        AddSingleSelectionView(jask.getString("FLDNAME"), jask.getString("FLDID"))
                        amtfeild = false
                    } else {
                        var input: Int
                        // A numeric amount field gets TYPE_CLASS_NUMBER plus the decimal flag, so
                        // a value such as 125.50 can be typed.
                        if (jask.getString("FLDTYPE").equals("Numeric", ignoreCase = true) && amtfeild) {
                            input = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        } else if (jask.getString("FLDTYPE").equals("Numeric", ignoreCase = true)) {
                            input = InputType.TYPE_CLASS_NUMBER
                        } else {
                            input = InputType.TYPE_CLASS_TEXT
                        }
                        AddEditText(jask.getString("FLDNAME"), jask.getString("FLDID"), input, jask.getInt("MAXLEN"))
                    }
                }
                val layout = findViewById<LinearLayout>(R.id.detail_container)
                // The amount EditText is looked up only after all views are added, because
                // findViewWithTag searches the container that was just built.
                if (amtfeild) {
                    etamtfield = layout.findViewWithTag<View>(amtField) as EditText
                }
                // Values 1 and 2 both set etamtfield's visibility, so they need an amount text
                // field to have been bound just above.
                if (response.getInt("ISVBE") == 1) { //show Verify button only
                    findViewById<View>(R.id.npverify_btn).visibility = View.VISIBLE
                    findViewById<View>(R.id.nprecharge_btn).visibility = View.GONE
                    etamtfield.visibility = View.GONE
                } else if (response.getInt("ISVBE") == 2) { // show recharge button and amount field only
                    findViewById<View>(R.id.npverify_btn).visibility = View.GONE
                    findViewById<View>(R.id.nprecharge_btn).visibility = View.VISIBLE
                    etamtfield.visibility = View.VISIBLE
                } else { //show only recharge button
                    findViewById<View>(R.id.nprecharge_btn).visibility = View.VISIBLE
                }
            } else {
                // On failure the form is emptied so no old inputs remain on screen.
                if (findViewById<LinearLayout>(R.id.detail_container).childCount > 0) {
                    findViewById<LinearLayout>(R.id.detail_container).removeAllViews()
                }
                toastValidationMessagenew(this, response!!.getString("STMSG"), R.drawable.nperror)
                findViewById<View>(R.id.npverify_btn).visibility = View.GONE
                findViewById<View>(R.id.nprecharge_btn).visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * After the default back handling, the category screen is opened again with the same pagenm so
     * it shows the same page.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPUtilityCategory::class.java)
        intent.putExtra("pagenm", pagenm)
        startActivity(intent)
    }

    /**
     * Reads operator rows whose service type matches, passing the number as a string (servicetype
     * 3 is compared as "3"). Each row's id, name, SMS code, mode and UB flag is mapped into a
     * ServiceListGeSe. Returns an empty list when the cursor is null or has no rows, and closes
     * the cursor whenever it is non-null.
     */
    fun getUtilityServices(servicetype: Int): ArrayList<ServiceListGeSe> {
        val serviceListCursor = db.getNPParticularRecord(db.sqtable_NPOperatorList, db.COLUMN_NPServicetype, "" + servicetype)
        val serviceList = ArrayList<ServiceListGeSe>()
        if (serviceListCursor != null && serviceListCursor!!.count > 0) {
            serviceListCursor.moveToFirst()
            do {
                val OID = serviceListCursor!!.getString(serviceListCursor!!.getColumnIndex(db.COLUMN_NPServiceId))
                val ONM = serviceListCursor!!.getString(serviceListCursor!!.getColumnIndex(db.COLUMN_NPServiceName))
                val OCD = serviceListCursor!!.getString(serviceListCursor!!.getColumnIndex(db.COLUMN_NPSMSCode))
                val servicesge= ServiceListGeSe()
                servicesge.serviceId = (OID)
                servicesge.serviceName= (ONM)
                servicesge.smsCode= (OCD)
                servicesge.servicemode=(serviceListCursor!!.getString(serviceListCursor!!.getColumnIndex(db.COLUMN_NPServicemode)))
                servicesge.ubFlag =(serviceListCursor!!.getInt(serviceListCursor!!.getColumnIndex(db.COLUMN_NPUB)))
                serviceList.add(servicesge)
            } while (serviceListCursor!!.moveToNext())
        }
        serviceListCursor?.close()
        return serviceList
    }

    /**
     * Adds a label and a Spinner tagged spinner plus the field id. The spinner gets a fresh
     * adapter over a new tempClass list, and the choices are then requested with NPWAUGML for that
     * field id.
     */
    private fun AddSingleSelectionView(fieldName: String, fieldID: String) {
        try {
            tempclass = tempClass()
            val nameedittext = TextView(this)
            nameedittext.text = fieldName
            var layout = setLayoutParam(0)
            nameedittext.layoutParams = layout
            findViewById<LinearLayout>(R.id.detail_container).addView(nameedittext, layout)
            val spinner = Spinner(this)
            spinner.tag = "spinner$fieldID"
            // The adapter's masterData is the same list object as tempclass.masterArray, so the
            // entries inserted in setMasterlist are the ones getCustomView reads.
            adapter = NPAdapterOfflineMaster(this, R.layout.np_listview_raw, tempclass!!.masterArray)
            spinner.adapter = adapter
            spinner.background  = (resources.getDrawable(R.drawable.npwhite_background_border,null))
            // Sets a fixed height of 35dp, converted to pixels for this screen.
            val height = convertDpToPixels(35f, this)
            layout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
            spinner.layoutParams = layout
            findViewById<LinearLayout>(R.id.detail_container).addView(spinner)
            try {
                // Each spinner's tempClass and adapter are captured here. If this reply arrives
                // after other spinners have replaced the fields, they are put back before
                // setMasterlist uses them.
                val tc = tempclass
                val ad = adapter
                CommonWebservice("<REQTYPE>NPWAUGML</REQTYPE><FID>$fieldID</FID>", "NPWA_UBGetMasterList", "AppService.asmx", this, object : WebCallback {
                    override fun WebCallback(response: JSONObject) {
                        tempclass = tc
                        adapter = ad
                        setMasterlist(response)
                    }
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Fills the current tempclass with a --- Select --- entry at index 0, whose value is empty,
     * followed by the server choices, then copies that list into the adapter. Two choices A and B
     * give [Select, A, B], so a spinner position equals the list index later used to read
     * value_field.
     */
    private fun setMasterlist(response: JSONObject) {
        try {
            val code = response.getInt("STCODE")
            if (code == 0) {
                var ms: MasterDataGeSe?
                var ao: JSONArray? = null
                var eb: JSONObject? = null
                val cf: Boolean
                masterArray = ArrayList()
                cf = response["STMSG"] is JSONArray
                if (cf) {
                    ao = response.getJSONArray("STMSG")
                } else if (response["STMSG"] is JSONObject) {
                    eb = response.getJSONObject("STMSG")
                }
                if (ao != null) {
                    // The range includes length, but the break after the last index stops the loop
                    // first; for a length of 3 the passes are 0, 1 and 2.
                    for (i in 0..ao.length()) {
                        if (i == 0) {
                            val ms = MasterDataGeSe()
                            ms.display_field = "--- Select ---"
                            ms.value_field = ""
                            tempclass!!.addMasterArray(0, ms)
                        }
                        ms = MasterDataGeSe()
                        val jask = ao.getJSONObject(i)
                        ms.display_field = jask.getString("DF")
                        ms.value_field = jask.getString("VF")
                        // Choice i is stored at i + 1 because the placeholder holds index 0.
                        if (tempclass != null) tempclass!!.addMasterArray(i + 1, ms)
                        if (i >= ao.length() - 1) break
                    }
                } else if (eb != null) {
                    val jask = eb
                    val ms = MasterDataGeSe()
                    ms.display_field = "--- Select ---"
                    ms.value_field = ""
                    if (tempclass != null) tempclass!!.addMasterArray(0, ms)
                    val item = MasterDataGeSe()
                    item.display_field = jask.getString("DF")
                    item.value_field = jask.getString("VF")
                    if (tempclass != null) tempclass!!.addMasterArray(1, item)
                }
                if (adapter != null) {
                    // The ArrayAdapter was created with no items, so addAll is what gives it a
                    // count. The rows themselves are drawn from masterData.
                    adapter!!.addAll(tempclass?.masterArray!!)
                }
                if (adapter != null) adapter!!.notifyDataSetChanged()
            } else {
                // On a server error only the placeholder is added to tempclass; the adapter's own
                // item list is not filled on this path.
                val ms = MasterDataGeSe()
                ms.display_field = "--- Select ---"
                ms.value_field = ""
                if (tempclass != null) tempclass!!.addMasterArray(0, ms)
                toastValidationMessagenew(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessagenew(this, "Exception Generate", R.drawable.nperror)
        }
    }

    /**
     * Adds a single-line TextInputEditText, wrapped in a padded LinearLayout, to the form. Its tag
     * is FIELD plus the id, except that a tag passed in as FIELDPIN is kept as it is; the reading
     * code finds the view by that tag. The length filter limits input to MAXLEN characters.
     */
    private fun AddEditText(hint: String, tag: String, input: Int, maxlength: Int) {
        try {
            val pt = resources.getDimensionPixelOffset(R.dimen.npactivity_horizontal_margin)
            val nlayout = LinearLayout(this)
            val layout = setLayoutParam(0)
            val nameedittext = TextInputEditText(this)
            nameedittext.tag = if (tag == "FIELDPIN") tag else "FIELD$tag"
            nameedittext.inputType = input
            nameedittext.textSize = 14f
            nameedittext.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxlength))
            nameedittext.hint = hint
            nameedittext.setHintTextColor( getResources().getColor(R.color.npblack)  )
            nameedittext.setMaxLines(1)
            nameedittext.setPadding(pt, pt, pt, pt)
            nameedittext.setLayoutParams(layout)
            nameedittext.setBackground (getResources().getDrawable(R.drawable.np_edittext_background,null));
            nameedittext.setPadding(pt, pt, pt, pt)
            nameedittext.layoutParams = layout
            nlayout.setPadding(0, pt, 0, 0)
            nlayout.addView(nameedittext)
            findViewById<LinearLayout>(R.id.detail_container).addView(nlayout)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Width always matches the parent. A height of 0, the only value passed in this class, gives
     * wrap-content height.
     */
    private fun setLayoutParam(height: Int): LinearLayout.LayoutParams {
        val layout: LinearLayout.LayoutParams
        if (height != 0) {
            val h = convertDpToPixels(height.toFloat(), this)
            layout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        } else {
            layout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        return layout
    }

    /**
     * Converts dp to pixels by the screen density and truncates the result; 35dp at density 2.75
     * is 96.25, which gives 96.
     */
    private fun convertDpToPixels(dp: Float, context: Context): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }


    /**
     * Collects the form for verification. A spinner fails only when nothing is selected at all,
     * and a text field fails only when it is primary and empty; the first failure sets an error,
     * focuses the view and returns false. Amount fields send 1 instead of their text, so fields 5
     * (text 9876) and 6 (amount) give 5|9876$6|1.
     */
    private fun GetNPFieldDatavery(): Boolean {
        val sb = StringBuilder()
        try {
            val layout = findViewById<LinearLayout>(R.id.detail_container)
            for (i in 0 until fieldArray!!.size) {
                val fieldData = fieldArray!![i]
                if (fieldData.getFieldType().equals("master", ignoreCase = true) || fieldData.getFieldType().equals("choice", ignoreCase = true)) {
                    val sp = layout.findViewWithTag<View>("spinner" + fieldData.getFieldId()) as Spinner
                    if (fieldData.isMandatory) {
                        if (sp.selectedItemPosition < 0) {
                            // The error is shown on the spinner's first child, the view for its
                            // selected row.
                            val errorText = sp.getChildAt(0) as TextView
                            errorText.setError("Please Select " + fieldData.getFieldName())
                            sp.requestFocus()
                            return false
                        }
                    }
                } else {
                    val edtText = layout.findViewWithTag<View>("FIELD" + fieldData.getFieldId()) as EditText
                    if (fieldArray!![i].getPrimaryField() == 1) {
                        if (edtText.text.toString().length <= 0) {
                            edtText.error = "Enter " + fieldData.getFieldName()
                            edtText.requestFocus()
                            return false
                        }
                    }
                }
                if (fieldData.getFieldType().equals("master", ignoreCase = true) || fieldData.getFieldType().equals("choice", ignoreCase = true)) {
                    val sp = layout.findViewWithTag<View>("spinner" + fieldData.getFieldId()) as Spinner
                    sb.append(fieldData.getFieldId()).append("|").append((sp.adapter as NPAdapterOfflineMaster).masterData[sp.selectedItemPosition].value_field).append("$")
                } else {
                    val edtText = layout.findViewWithTag<View>("FIELD" + fieldData.getFieldId()) as EditText
                    if (fieldArray!![i].getAmountField() == 1) {
                        sb.append(fieldArray!![i].getFieldId()).append("|").append(1).append("$")
                    } else {
                        sb.append(fieldArray!![i].getFieldId()).append("|").append(edtText.text.toString()).append("$")
                    }
                }
            }
            // The trailing $ is removed. With no fields the substring throws, and the catch shows
            // a toast and returns false.
            fieldData = sb.toString()
            fieldData = fieldData!!.substring(0, fieldData!!.length - 1)
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessagenew(this, "Error Occurred - Get Field Data", R.drawable.nperror)
            return false
        }
        return true
    }
    /**
     * Collects the form for payment. Unlike the verify pass, every mandatory field is checked: a
     * mandatory spinner still on the placeholder at position 0 fails, and so does an empty
     * mandatory text field. Amount fields send their actual text.
     */
    fun GetFieldData(): Boolean {
        val sb = StringBuilder()
        try {
            val layout = findViewById<LinearLayout>(R.id.detail_container)
            for (i in 0 until fieldArray!!.size) {
                val fs = fieldArray!![i]
                if (fs.getFieldType().equals("master", ignoreCase = true) || fs.getFieldType().equals("choice", ignoreCase = true)) {
                    val sp = layout.findViewWithTag<View>("spinner" + fieldArray!![i].getFieldId()) as Spinner
                    if (fs.isMandatory) {
                        if (sp.selectedItemPosition == 0) {
                            val errorText = sp.getChildAt(0) as TextView
                            errorText.setError("Please Select " + fs.getFieldName())
                            sp.requestFocus()
                            return false
                        }
                    }
                } else {
                    val edtText = layout.findViewWithTag<View>("FIELD" + fs.getFieldId()) as EditText
                    if (fieldArray!![i].isMandatory) {
                        if (edtText.text.toString().length == 0) {
                            edtText.error = "Enter " + fs.getFieldName()
                            edtText.requestFocus()
                            return false
                        }
                    }
                }
                if (fs.getFieldType().equals("master", ignoreCase = true) || fs.getFieldType().equals("choice", ignoreCase = true)) {
                    val sp = layout.findViewWithTag<View>("spinner" + fieldArray!![i].getFieldId()) as Spinner
                    // The selected entry's value_field is sent, so an optional spinner left on the
                    // placeholder sends nothing after id|.
                    sb.append(fs.getFieldId()).append("|").append((sp.adapter as NPAdapterOfflineMaster).masterData[sp.selectedItemPosition].value_field).append("$")
                } else {
                    val edtText = layout.findViewWithTag<View>("FIELD" + fs.getFieldId()) as EditText
                    sb.append(fieldArray!![i].getFieldId()).append("|").append(edtText.text.toString()).append("$")
                }
            }
            fieldData = sb.toString()
            fieldData = fieldData!!.substring(0, fieldData!!.length - 1)
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessagenew(this, "Error Occured - Get Field Data", R.drawable.nperror)
            return false
        }
        return true
    }

    /**
     * Resets only mandatory inputs: spinners go back to position 0 and text fields are emptied,
     * while optional ones keep their values. fieldData is then rebuilt from the reset form.
     */
    private fun GetFieldDataClear() {
        val sb = StringBuilder()
        try {
            val layout = findViewById<LinearLayout>(R.id.detail_container)
            for (i in 0 until fieldArray!!.size) {
                val fs = fieldArray!![i]
                if (fs.getFieldType().equals("master", ignoreCase = true) || fs.getFieldType().equals("choice", ignoreCase = true)) {
                    val sp = layout.findViewWithTag<View>("spinner" + fieldArray!![i].getFieldId()) as Spinner
                    if (fs.isMandatory) {
                        if (sp.selectedItemPosition > 0) {
                            sp.setSelection(0)
                        }
                    }
                } else {
                    val edtText = layout.findViewWithTag<View>("FIELD" + fs.getFieldId()) as EditText
                    if (fieldArray!![i].isMandatory) {
                        if (edtText.text.toString().length > 0) {
                            edtText.setText("")
                        }
                    }
                }
                if (fs.getFieldType().equals("master", ignoreCase = true) || fs.getFieldType().equals("choice", ignoreCase = true)) {
                    val sp = layout.findViewWithTag<View>("spinner" + fieldArray!![i].getFieldId()) as Spinner
                    sb.append(fs.getFieldId()).append("|").append((sp.adapter as NPAdapterOfflineMaster).masterData[sp.selectedItemPosition].value_field).append("$")
                } else {
                    val edtText = layout.findViewWithTag<View>("FIELD" + fs.getFieldId()) as EditText
                    sb.append(fieldArray!![i].getFieldId()).append("|").append(edtText.text.toString()).append("$")
                }
            }
            fieldData = sb.toString()
            fieldData = fieldData!!.substring(0, fieldData!!.length - 1)
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessagenew(this, "Error Occured - Get Field Data", R.drawable.nperror)
            return
        }

    }

    /**
     * Shows a bill dialog filled from BILLRESP keys such as Biller-Name and BAMT. A missing key
     * throws JSONException, which skips the rest of the setup, but the dialog is still shown.
     */
    private fun billavenuedilog(billrspdetail: JSONObject, amtopTdetail: Any, reqid: String, detail: JSONObject) {
        billavenuedilog = Dialog(this,  R.style.NPDialogSlideAnim )
        billavenuedilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        billavenuedilog.setContentView(R.layout.np_billavnue_layout)
        billavenuedilog.setCancelable(true)
        val tvbillername = billavenuedilog.findViewById<TextView>(R.id.billername)
        val tvcustname = billavenuedilog.findViewById<TextView>(R.id.customername)
        val tvbilldate = billavenuedilog.findViewById<TextView>(R.id.billdate)
        val tvbillperiod = billavenuedilog.findViewById<TextView>(R.id.billperiod)
        val tvbillnumber = billavenuedilog.findViewById<TextView>(R.id.billnumber)
        val tvduedate = billavenuedilog.findViewById<TextView>(R.id.duedate)
        tvtotalamt = billavenuedilog.findViewById(R.id.tvtotalamount) as EditText
        val rvchekbox = billavenuedilog.findViewById<RecyclerView>(R.id.rvchekbox)
        tvamtafterccf = billavenuedilog.findViewById<TextView>(R.id.tvamountafterccf)
        etamtrcff = billavenuedilog.findViewById<EditText>(R.id.etamountccf)
        val btnpaybillsave = billavenuedilog.findViewById<Button>(R.id.button4)
        try {
            tvbillername.text = billrspdetail.getString("Biller-Name")
            tvcustname.text = billrspdetail.getString("Customer-Name")
            tvbilldate.text = billrspdetail.getString("Bill-Date")
            tvbillperiod.text = billrspdetail.getString("Bill-Period")
            tvbillnumber.text = billrspdetail.getString("Bill-Number")
            tvduedate.text = billrspdetail.getString("DueDate")
            tvtotalamt.setText(billrspdetail.getString("BAMT"))
            // totalamount keeps the original BAMT so that run can restore it whenever the checked
            // options change.
            totalamount =   billrspdetail.getString("BAMT")

            billAvenuearray = ArrayList()
            if (detail.has("AMTOPT")) {

                // The options are read again from detail according to their type: an array gives
                // one row per element and an object gives a single row. Each row holds AMTNM as
                // its name and AMTVAL as its value.
                if ((amtopTdetail is JSONArray)) {
                    JSONArray()
                    val optarray = detail.getJSONArray("AMTOPT")
                    if (optarray.length() > 0) {
                        for (i in 0 until optarray.length()) {
                            val obj = optarray.getJSONObject(i)
                            val npbillAvenue = NPBillAvenueGeSe()
                            npbillAvenue.amtname = (obj.getString("AMTNM"))
                            npbillAvenue.amtvalue = (obj.getString("AMTVAL"))
                            billAvenuearray!!.add(npbillAvenue)
                        }
                        // The adapter receives this activity, which implements npcheckedlist and
                        // overrides its run method below.
                        val npbillavenueAdapter = NPBillavenueCheckAdapter(this, billAvenuearray!!, R.layout.npbillavenue_row)
                        rvchekbox.layoutManager = LinearLayoutManager(this)
                        rvchekbox.itemAnimator = DefaultItemAnimator()
                        rvchekbox.adapter = npbillavenueAdapter
                    }
                }else if(amtopTdetail is JSONObject) {

                    JSONObject()
                    val obj = detail.getJSONObject("AMTOPT")
                    val npbillAvenue = NPBillAvenueGeSe()
                    npbillAvenue.amtname = (obj.getString("AMTNM"))
                    npbillAvenue.amtvalue = (obj.getString("AMTVAL"))
                    billAvenuearray!!.add(npbillAvenue)

                        val npbillavenueAdapter = NPBillavenueCheckAdapter(this, billAvenuearray!!, R.layout.npbillavenue_row)
                        rvchekbox.layoutManager = LinearLayoutManager(this)
                        rvchekbox.itemAnimator = DefaultItemAnimator()
                        rvchekbox.adapter = npbillavenueAdapter
                }
            }

            // The amount after charge is the total plus the extra charge, with a blank charge
            // counted as 0; a total of 500.0 and a charge of 12.5 show 512.5.
            etamtrcff.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    if (etamtrcff.text.toString().length == 0) {
                        val sum = 0 + java.lang.Double.parseDouble(tvtotalamt.text.toString())
                        tvamtafterccf.text = sum.toString()
                    } else {
                        val sum = java.lang.Double.parseDouble(etamtrcff.text.toString() + "") + java.lang.Double.parseDouble(tvtotalamt.text.toString())
                        tvamtafterccf.text = sum.toString()
                    }
                }

                override fun afterTextChanged(editable: Editable) {

                }

                })
            // Until a charge is typed, the amount after charge equals the total.
            val amnt = java.lang.Double.parseDouble(tvtotalamt.text.toString() + "")
            tvamtafterccf.text =   amnt.toString()
            // Pay first calls utilityconfirm, which writes the dialog total into the form's amount
            // field, so GetFieldData in the yes branch picks up that amount.
            btnpaybillsave.setOnClickListener { view: View? ->


                utilityconfirm()
                AwesomeInfoDialog(this).setTitle(NPResponseString.getNpappname()).setMessage(confirmData).setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true)  .setPositiveButtonText(getString(R.string.dialog_yes_button)).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white).setNegativeButtonText(getString(R.string.dialog_no_button)).setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setNegativeButtonTextColor(R.color.white).setPositiveButtonClick(object : Closure {
                    override fun exec() {
                        // With checked options, the values are joined by commas (a list of 100 and
                        // 40 gives 100,40) and saved with the REQID before the payment is sent.
                        // With no checked options, the payment is sent straight away.
                        if (selectedchecked.size > 0) {
                            val sb = StringBuilder()
                            for (i in 0 until selectedchecked.size) {
                                if (i != selectedchecked.size - 1) {
                                    sb.append(selectedchecked[i]).append(",")
                                } else {
                                    sb.append(selectedchecked[i])
                                }
                            }
                            // fieldData must be built here, before sendckeckedamt, because
                            // setcheckamtresponse sends it once the save succeeds.
                            if (!GetFieldData()) {
                                return
                            }
                            sendckeckedamt(sb.toString(), reqid)
                        } else {
                            try {
                                if (!GetFieldData()) {
                                    return
                                }
                                if (fieldData!!.length == 0) {
                                    toastValidationMessagenew(this@NPUtilityDetails, this@NPUtilityDetails.resources.getString(R.string.allfild), R.drawable.nperror)
                                    return
                                }
                                CommonWebservice("<REQTYPE>NPWAUBP</REQTYPE>" +
                                        "<SID>$serviceid</SID>" +
                                        "<DATA>" + fieldData!!.trim { it <= ' ' } + "</DATA>" +
                                        "<LAT>" + NPResponseString.getNplatitude() + "</LAT>" +
                                        "<LONG>" + NPResponseString.getNplongitue() + "</LONG>" +
                                        "<GA>" + NPResponseString.getNpaccuracy() + "</GA>",
                                    "NPWA_UBBillPayment", "AppService.asmx", this@NPUtilityDetails, object : WebCallback {
                                        override fun WebCallback(response: JSONObject) {
                                            super.WebCallback(response)
                                            setbillpayment(response)
                                        }
                                    })
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        }
                    }
                }).setNegativeButtonClick(object : Closure {
                    override fun exec() {}
                }).show()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        billavenuedilog.show()

    }

    /**
     * Called with the checked option values. The total is first reset to the original BAMT as a
     * double, so 500 becomes 500.0. Each checked value in turn then replaces it, and the amount
     * after charge is recomputed as that value plus any extra charge. The list is kept in
     * selectedchecked for the pay step.
     */
    override fun  run(selectedStrings: ArrayList<String>) {
        tvtotalamt.setText(java.lang.Double.parseDouble(totalamount!!).toString())

        if (selectedStrings.size > 0) {
            for (i in selectedStrings.indices) {
                tvtotalamt.setText((java.lang.Double.parseDouble(selectedStrings[i] + "")).toString())
                if (etamtrcff.text.toString().length > 0) {
                    val sum = java.lang.Double.parseDouble(etamtrcff.text.toString() + "") + java.lang.Double.parseDouble(tvtotalamt.text.toString())
                    tvamtafterccf.text =  sum.toString()
                } else if (etamtrcff.text.toString().length == 0) {
                    val sum = 0 + java.lang.Double.parseDouble(tvtotalamt.text.toString())
                    tvamtafterccf.text =   sum.toString()
                }
            }

        } else if (etamtrcff.text.toString().length == 0) {
            val sum = 0 + java.lang.Double.parseDouble(tvtotalamt.text.toString())
            tvamtafterccf.text = sum.toString()
        } else {
            val sum = java.lang.Double.parseDouble(etamtrcff.text.toString() + "") + java.lang.Double.parseDouble(tvtotalamt.text.toString())
            tvamtafterccf.text =  sum.toString()
        }
        selectedchecked = selectedStrings

    }


    /**
     * Sends NPWAUBSOA with the verification REQID and the comma-joined amounts; the reply goes to
     * setcheckamtresponse.
     */
    fun sendckeckedamt(amtcheckedlist: String?, reqid: String?) {
        try {
            CommonWebservice("<REQTYPE>NPWAUBSOA</REQTYPE><REQID>" + reqid + "</REQID><AMTLST>" + amtcheckedlist + "</AMTLST>", "NPWA_UBSaveOptionAmount", "AppService.asmx", this, object : WebCallback {
                override fun WebCallback(response: JSONObject) {
                    super.WebCallback(response)
                    setcheckamtresponse(response)
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * The payment is sent only when the save returns STCODE 0, using the fieldData built before
     * the save. Otherwise STMSG is shown and no payment request is made.
     */
    private fun setcheckamtresponse(response: JSONObject) {
        try {
            val code = response.getInt("STCODE")
            if (code == 0) {
                CommonWebservice("<REQTYPE>NPWAUBP</REQTYPE>" +
                        "<SID>$serviceid</SID>" +
                        "<DATA>" + fieldData!!.trim { it <= ' ' } + "</DATA>" +
                        "<LAT>" + NPResponseString.getNplatitude() + "</LAT>" +
                        "<LONG>" + NPResponseString.getNplongitue() + "</LONG>" +
                        "<GA>" + NPResponseString.getNpaccuracy() + "</GA>",
                    "NPWA_UBBillPayment", "AppService.asmx",
                    this@NPUtilityDetails,
                    object : WebCallback {
                        override fun WebCallback(response: JSONObject) {
                            super.WebCallback(response)
                            setbillpayment(response)
                        }
                    })
            } else {
                toastValidationMessagenew(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessagenew(this, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * Copies the dialog total into the amount field, then builds confirmData from a header line
     * plus one Name:value line per field, with spinners showing their value_field. The last
     * newline is dropped, so fields Consumer No 123 and Amount 500.0 end with Amount:500.0 and no
     * trailing break. If the amount field is not found or a cast fails, the catch shows a toast
     * and confirmData keeps its previous text.
     */
    fun utilityconfirm() {
        val sb = StringBuilder()
        try {

            val layout = findViewById<LinearLayout>(R.id.detail_container)

            val amtdisplay = layout.findViewWithTag<EditText>(amtField)
            amtdisplay.setText(tvtotalamt.text.toString())

            sb.append("Please conform bill payment details").append("\n")
            for (i in 0 until fieldArray!!.size) {
                val fieldData = fieldArray!![i]
                if (fieldData.getFieldType().equals("master", ignoreCase = true) || fieldData.getFieldType().equals("choice", ignoreCase = true)) {
                    val sp = layout.findViewWithTag<View>("spinner" + fieldData.getFieldId()) as Spinner
                    sb.append(fieldData.getFieldName()).append(":").append((sp.adapter as NPAdapterOfflineMaster).masterData[sp.selectedItemPosition].value_field).append("\n")
                } else {
                    val edtText = layout.findViewWithTag<View>("FIELD" + fieldData.getFieldId()) as EditText
                    sb.append(fieldData.getFieldName()).append(":").append(edtText.text.toString()).append("\n")
                }
                confirmData = sb.toString()

                confirmData = confirmData!!.substring(0, sb.length - 1)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessagenew(this, "Error Occured - Get Field Data", R.drawable.nperror)
        }
    }
    /**
     * One choice: display_field is the text shown in the row, and value_field is the value sent in
     * the payload. The placeholder entry has an empty value.
     */
    class MasterDataGeSe {
        var value_field: String? = null
        var display_field: String? = null
    }

    /**
     * Ordered choice list for one spinner. addMasterArray inserts at a position and shifts later
     * entries along, so a position above the current size throws.
     */
    class tempClass {
        val masterArray = ArrayList<MasterDataGeSe>()

        fun addMasterArray(position: Int, mdgs: MasterDataGeSe) {
            masterArray.add(position, mdgs)
        }

        fun getMasterArray(position: Int): MasterDataGeSe {
            return masterArray[position]
        }
    }


    /**
     * The item count comes from ArrayAdapter's own items, while rows are drawn from masterData by
     * position, so both must hold the same entries in the same order.
     */
    class NPAdapterOfflineMaster(var con: Context, var resourceId: Int, var masterData: ArrayList<MasterDataGeSe>) : ArrayAdapter<MasterDataGeSe>(con, resourceId) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return getCustomView(position, convertView, parent)
        }

        /**
         * Inflates a new row on each call and sets its desc TextView to the entry's display_field.
         * It serves both the closed spinner and its dropdown.
         */
        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val row = layoutInflater.inflate(resourceId, parent, false)
            var holderPay = listHolder()
            holderPay.txtTitle = (row.findViewById<View>(R.id.desc) as TextView)
            val temp = masterData[position]
            holderPay.txtTitle.setText(temp.display_field)
            return row
        }

        inner class listHolder {
            lateinit var txtTitle: TextView
        }
    }


}
