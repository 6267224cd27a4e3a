/*
 * Shows one row per service with its name and logo, and sends a tap either to the hosting screen's
 * report handler or to a details screen. For the logo, onBindViewHolder tries a bundled drawable,
 * then a cached jpg file. If neither exists it shows the placeholder and starts a web request,
 * whose callback hands the JSON reply to setservicelogo for saving. The fields extBaseDir and
 * tempfile are overwritten on every bind, so they only ever hold the values for the row bound
 * last.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.MainActivity
import com.nornenix.NPUtilityDetails
import com.nornenix.R
import com.nornenix.interface_.WebCallback
import com.squareup.picasso.Picasso
import java.io.File
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class AdapterServiceList(private val context: Context, private val data: ArrayList<ServiceListGeSe>, private val pagename: String):
  RecyclerView.Adapter<AdapterServiceList.ViewHolder>(){

  var mainActivity: MainActivity = MainActivity()
  lateinit var tempfile: File
  lateinit var extBaseDir: File

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterServiceList.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.np_linearlayout_row, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: AdapterServiceList.ViewHolder, position: Int) {
    val service = data[position]
    holder.txtTitle.text = service.serviceName

    // The base folder is the public Pictures directory when mainActivity reports external storage
    // as available, and the data directory otherwise.
    extBaseDir = if (mainActivity.checkExternalStorage())
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    else
      Environment.getDataDirectory()

      // Logo source: bundled drawable, then the cached file, otherwise the placeholder while it is fetched
      var imgname = "img${service.serviceId}"
      // getIdentifier returns 0 when no drawable has that name. For example, serviceId "12" looks
      // for drawable img12 and then for the file <base>/<npappname>/12.jpg.
      var imgresource = context.resources.getIdentifier(imgname, "drawable", context.packageName)
      tempfile = File("${extBaseDir.absoluteFile}/${NPResponseString.npappname}/${service.serviceId}.jpg")
      if(imgresource != 0) {
        Picasso.get().load(imgresource).fit().placeholder(R.drawable.npic_imagenotavailable).error(R.drawable.npic_imagenotavailable).into(holder.imgIcon)
      }
      else if(tempfile.exists()){
        Picasso.get().load(tempfile).fit().placeholder(R.drawable.npic_imagenotavailable).error(R.drawable.npic_imagenotavailable).into(holder.imgIcon)
      }
      else {
        try {
          Picasso.get().load(R.drawable.npic_imagenotavailable).fit().placeholder(R.drawable.npic_imagenotavailable).error(R.drawable.npic_imagenotavailable).into(holder.imgIcon)
          // The request sends the service id inside the REQTYPE/SID body. The callback passes "0"
          // as oprId, so the reply is saved under the service id.
          mainActivity.CommonWebservice("<REQTYPE>NPWAGSLO</REQTYPE><SID>${service.serviceId}</SID>", "NPWA_GetServiceLogo", "AppService.asmx", context,
            object : WebCallback {
              override fun WebCallback(jsonObject: JSONObject) {
                setservicelogo(jsonObject, service.serviceId!!, "0")
              }
            })
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    holder.item.setOnClickListener {
      // On the "Report" page no new screen opens: the context must be an npTrnreport, and it
      // receives the service's SMS code and name.
      if(pagename.equals("Report")){
        (context as npTrnreport).ontrnreport(service.sMSCode!!, service.serviceName!!)
      }
      else {
        // Every other page opens the details screen with the service id, name, type id and page
        // name as extras. It then plays the slide transition and finishes the current activity.
        var i = Intent(context, NPUtilityDetails::class.java)
        i.putExtra("serid", service.serviceId)
        i.putExtra("sernm", service.serviceName)
        i.putExtra("sertpid", service.serviceTypeId)
        i.putExtra("pagenm", pagename)
        context.startActivity(i)
        (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        (context as Activity).finish()
      }
    }
  }

  /**
   * Acts only when STCODE is 0, and then reads STMSG.LOGO. An oprId of "0" names the file
   * <serviceId>.jpg, and any other value names it <oprId>.jpg. A missing key throws JSONException,
   * which is printed and ignored, so nothing is saved.
   */
  private fun setservicelogo(jsonObject: JSONObject,serviceId: String, oprId: String) {
    try{
      var stcode = jsonObject.getInt("STCODE")
      if (stcode == 0) {
         var logo =  jsonObject.getJSONObject("STMSG").getString("LOGO")
        if(oprId.equals("0"))
          mainActivity.saveToFileAndUri(logo, "$serviceId.jpg", ".jpg")
        else
          mainActivity.saveToFileAndUri(logo, "$oprId.jpg", ".jpg")
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }


  override fun getItemCount(): Int {
    return data.size
  }

  /**
   * Looks up the icon and title views once per row and keeps the whole row as the click target.
   */
  class ViewHolder(row: View): RecyclerView.ViewHolder(row){

    var imgIcon: ImageView
    var txtTitle: TextView
    var item: View

    init {
      imgIcon = row.findViewById(R.id.item_image)
      txtTitle = row.findViewById(R.id.item_text)
      item = row

    }
  }
}
