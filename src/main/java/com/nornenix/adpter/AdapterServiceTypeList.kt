/*
 * Shows one row per service type with its name and an icon, and sends a tap to one of two service
 * screens. The icon is a bundled drawable matched by type id, or the placeholder when none exists.
 * The target screen depends on whether pagename equals the otherutility string resource. Either
 * way, the type id and page name go along as extras, and the current activity finishes after the
 * slide transition.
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
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.MainActivity
import com.nornenix.NPOtherUtilityService
import com.nornenix.NPUtilityService
import com.nornenix.R
import com.squareup.picasso.Picasso
import java.io.File
import java.util.ArrayList

class AdapterServiceTypeList(private val context: Context, private val data: ArrayList<ServiceListGeSe>, private val pagename: String): RecyclerView.Adapter<AdapterServiceTypeList.ViewHolder>(){

  lateinit var extBaseDir: File
  var mainActivity: MainActivity = MainActivity()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterServiceTypeList.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.np_linearlayout_row, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: AdapterServiceTypeList.ViewHolder, position: Int) {

    val servicetype = data[position]
    holder.txtTitle.text = servicetype.servicetypeName

    // For example, serviceTypeId "3" looks for drawable img_st3. getIdentifier returns 0 when it
    // is absent, which selects the placeholder.
    var imgname = "img_st${servicetype.serviceTypeId}"
    var imgresource = context.resources.getIdentifier(imgname, "drawable", context.packageName)
    if(imgresource != 0) {
      Picasso.get().load(imgresource).fit().placeholder(R.drawable.npic_imagenotavailable).error(R.drawable.npic_imagenotavailable).into(holder.imgIcon)
    }
    else {
      try {
        Picasso.get().load(R.drawable.npic_imagenotavailable).fit().placeholder(R.drawable.npic_imagenotavailable).error(R.drawable.npic_imagenotavailable).into(holder.imgIcon)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    holder.item.setOnClickListener {

      // The two branches put the same extras and differ only in the activity they start.
      if(pagename.equals(context.resources.getString(R.string.otherutility))){
        var i = Intent(context, NPOtherUtilityService::class.java)
        i.putExtra("sertype", servicetype.serviceTypeId)
        i.putExtra("pagenm", pagename)
        context.startActivity(i)
        (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        (context as Activity).finish()
      }
      else {
        var i = Intent(context, NPUtilityService::class.java)
        i.putExtra("sertype", servicetype.serviceTypeId)
        i.putExtra("pagenm", pagename)
        context.startActivity(i)
        (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        (context as Activity).finish()
      }

    }
  }

  override fun getItemCount(): Int {
    return data.size
  }

  /**
   * Looks up the icon and title views once per row and keeps the row itself for the click
   * listener.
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
