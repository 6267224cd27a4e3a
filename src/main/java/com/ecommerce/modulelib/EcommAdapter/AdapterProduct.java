/*
 * Binds product rows (name, prices, shipping charge, description and a thumbnail) for a list, and
 * reuses row views through a holder kept in each row's tag. For each bound row it first looks for
 * the thumbnail on external storage, inside a folder named after the app, and loads it with
 * Picasso at 150x150. If that file is missing, it posts a SOAP request to the service, and the
 * response callback hands the returned base64 image to setImage, which writes the file. The
 * callbacks share the fields fileName, fileType and base64String with setImage. Failures caught
 * here fall back to the not-available drawable.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.ecommerce.modulelib.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterProduct extends ArrayAdapter<ProductGeSe> {
    
    Context context;
    int layoutResourceId;
    /**
     * Holds the caller's list itself, the same object passed to the superclass, so getItem and
     * getView see any changes the caller makes to it.
     */
    ArrayList<ProductGeSe> data = new ArrayList();
    
    JSONObject jsonObject, object;
    /**
     * Scratch state written by the image-response callback and read by setImage. Every row shares
     * it, so the values always describe whichever response ran last.
     */
    String resString,url,fileName,base64String, fileType, resStr, methodName, envelope;
    String TAG="461";
    
    File extBaseDir;
    listHolder holder = null;
    BasePage basePage;
    
  public AdapterProduct(Context context, int layoutResourceId, ArrayList<ProductGeSe> data) {
    super(context, layoutResourceId, data);
    this.layoutResourceId = layoutResourceId;
    this.context = context;
    this.data = data;
    // Supplies the storage folder, the SOAP envelope and the file writing used when a thumbnail
    // has to be fetched.
    basePage = new BasePage();
  }
  
  @Override
  public ProductGeSe getItem(int position) {
    // Reads from data, which is the same list the superclass holds.
    return data.get(position);
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final listHolder holder;
    View row;

    // A new row is inflated and its child views are looked up once, then stored in the row's tag
    // so that recycled rows skip findViewById.
    if (convertView == null) {
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      View view = inflater.inflate(layoutResourceId, parent, false);
      View row1 = view;
        holder = new listHolder();
        holder.imgIcon = (ImageView) row1.findViewById(R.id.product_img);
        holder.txtTitle = (TextView) row1.findViewById(R.id.product_name);
        holder.txtMRP = (TextView) row1.findViewById(R.id.product_price);
        holder.txtDiscount = (TextView) row1.findViewById(R.id.product_discount);
        holder.txtCharge = (TextView) row1.findViewById(R.id.product_charge);
        holder.txtDescription = (TextView) row1.findViewById(R.id.description);
      row1.setTag(holder);
        row = row1;
    } else {
      row = convertView;
        holder = (listHolder) row.getTag();
    }

    final ProductGeSe list = data.get(position);

    holder.txtTitle.setText(list.getProduct_name());
    holder.txtMRP.setText(list.getProduct_mrp());
    holder.txtDiscount.setText(list.getProduct_discount());
    holder.txtCharge.setText(list.getProduct_shipping_charge());
    holder.txtDescription.setText(list.getItemDescription());
    // Tags the image view with the item it now shows; the async callbacks compare against this tag
    // to tell whether the row was recycled for another item in the meantime.
    holder.imgIcon.setTag(list);

    extBaseDir = basePage.GetExternalStorage();

    // use the cached thumbnail if present, otherwise fetch it from the service
    final File appDir = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
    File imgFile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" +list
                .getThumbImageName());

    // The containment check rejects thumbnail names that resolve outside the app folder, such as
    // names with '..' segments, before the file is read; such names fall through to a network
    // fetch.
    if (isInsideFolder(appDir, imgFile) && imgFile.exists()) {
      list.setThumbImageFile(imgFile);
      Picasso.get().load(imgFile)
          .resize(150, 150)
          .placeholder(com.norvalia.R.drawable.imagenotavailable)
          .error(com.norvalia.R.drawable.imagenotavailable)
          .into(holder.imgIcon);
        
    } else {
        
      methodName = "ECOM_GetProductImage";

      resStr = sRequestClass.getImage("ECGPI", data.get(position).getProduct_id(),1);

      envelope = basePage.soapRequestdata(resStr, methodName);
      // Copied to a final local because the request's getBody runs later, by which time the shared
      // methodName and envelope fields may have been overwritten by other rows' binds.
      final String reqEnvelope = envelope;

      try {
        url = CommonSettingGeSe.getURL() + "service.asmx";
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              Log.d(TAG, response);
              // Drops the response if the image view now shows a different item, so a slow reply
              // cannot paint another product's thumbnail.
              if (holder.imgIcon.getTag() != list) return;
              resString = response;
              if ((resString != null) && !resString.isEmpty()) {
                try {
                  // Cuts the JSON out of the SOAP reply, from the first '{' to the last '}'. With
                  // no brace, substring gets -1, and the thrown exception lands in the generic
                  // catch below, which shows the placeholder.
                  jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),resString.lastIndexOf("}") + 1));
                  Log.d("jsonObject  group2", "" + jsonObject);
                  object = jsonObject.getJSONObject("MRRESP");
                  String stcode = object.getString("STCODE");
                  ResponseString.setStcode(stcode);
                  // STCODE "0" is the success case; any other code stores STMSG as the message and
                  // shows the placeholder.
                  if (stcode.equals("0")) {
                    JSONObject jsonImgObj = object.getJSONObject("STMSG");
                    fileName = jsonImgObj.getString("TFN");
                    // Rejects a returned file name that would resolve outside the app folder, e.g.
                    // '../x.png', and shows the placeholder instead of writing the file.
                    if (!isInsideFolder(appDir, new File(appDir, fileName))) {
                      holder.imgIcon.setImageDrawable(context.getResources().getDrawable(com.norvalia.R.drawable.imagenotavailable,null));
                      return;
                    }
                    // The extension starts at the first dot: 'shoe.jpg' gives '.jpg' and 'a.b.png'
                    // gives '.b.png'. A name without a dot throws and ends in the placeholder.
                    fileType = fileName.substring(fileName.indexOf("."));
                    Toast.makeText(context,fileType,Toast.LENGTH_LONG).show();
                    base64String = jsonImgObj.getString("TI");
                    // setImage reads the fileName, fileType and base64String values assigned just
                    // above, so they must be set before this call.
                    File file = setImage(holder);
                    list.setThumbImageFile(file);

                  } else {
                    ResponseString.setStmsg(object.getString("STMSG"));
                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(com.norvalia.R.drawable.imagenotavailable,null));
                  }
                } catch (JSONException ex) {
                  ex.printStackTrace();
                  holder.imgIcon.setImageDrawable(context.getResources().getDrawable(com.norvalia.R.drawable.imagenotavailable,null));
                } catch (Exception exe) {
                  exe.printStackTrace();
                  holder.imgIcon.setImageDrawable(context.getResources().getDrawable(com.norvalia.R.drawable.imagenotavailable,null));
                }
              }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Same recycled-row guard as on the success path.
                if (holder.imgIcon.getTag() != list) return;
                holder.imgIcon.setImageDrawable(context.getResources().getDrawable(com.norvalia.R.drawable.imagenotavailable,null));
            }
        }
        ) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends the envelope encoded with the platform default charset.
                return reqEnvelope.getBytes();
            }
            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };

        // One retry after a timeout; the backoff multiplier of 1.0 keeps the same timeout for the
        // retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(sr);

      } catch (Exception e) {
        e.printStackTrace();
          holder.imgIcon.setImageDrawable(context.getResources().getDrawable(com.norvalia.R.drawable.imagenotavailable,null));
      }
    }
    return row;
  }

  private static boolean isInsideFolder(File folder, File file) {
    try {
      String base = folder.getCanonicalPath();
      String path = file.getCanonicalPath();
      // A separator is appended before the prefix test, so a sibling such as '/data/App2/x' is not
      // counted as inside '/data/App'. Canonical paths resolve '..' segments and links first, and
      // an IOException counts as outside.
      return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  private File setImage(listHolder holder) {
    File imgFile = null;
    try {

      // Writes the decoded image and returns its file; if this throws, the method returns null and
      // the row shows the placeholder.
      imgFile = basePage.saveToFileAndUri(base64String, fileName,fileType);

      Picasso.get().load(imgFile)
          .resize(150, 150)
          .placeholder(com.norvalia.R.drawable.imagenotavailable)
          .error(com.norvalia.R.drawable.imagenotavailable)
          .into(holder.imgIcon);

    } catch (Exception ex) {
      ex.printStackTrace();
        holder.imgIcon.setImageDrawable(context.getResources().getDrawable(com.norvalia.R.drawable.imagenotavailable,null));
    }
    return imgFile;
  }
  
  /**
   * Holds a row's child views so that rebinding a recycled row needs no view lookups.
   */
  public static class listHolder {

    ImageView imgIcon;
    TextView txtTitle;
    TextView txtMRP;
    TextView txtDiscount;
    TextView txtCharge;
    TextView txtDescription;
  }
}
