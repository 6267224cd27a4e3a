/*
 * Shows the products of one category in a list. The category id comes from the 'cat_id' argument
 * in onCreateView or from updateView. getProductList then posts a SOAP request, pulls the JSON out
 * of the reply, turns each product record into a ProductGeSe and replaces the list's adapter with
 * a new AdapterProduct. Tapping a row stores that product as the selected one on ProductGeSe and
 * starts ProductBuy from the host activity with request code 6000.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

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
import com.ecommerce.modulelib.EcommAdapter.AdapterProduct;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment {

  private ListView product_listview;
  ArrayList<ProductGeSe> productArray;
  private int categoryID;
  private BasePage basePage;
  AdapterProduct mAdapter;
  /**
   * The most recent request sent by getProductList, kept so the next load can cancel it.
   */
  private StringRequest pendingLoad;
  /**
   * Only stored and returned through setTags and getTags; nothing else here reads it.
   */
  int position = 0;
  
  public void setTags(int pos) {
      position = pos;
  }
  
  public int getTags() {

      return position;
  }
  
  /**
   * Parses the category id from text, so '12' becomes 12, and a non-numeric string throws
   * NumberFormatException to the caller. basePage is set in onCreateView, so a call made before
   * that fails inside getProductList, where the exception is caught and nothing loads.
   */
  public void updateView(String position) {
      this.categoryID = Integer.parseInt(position);
      getProductList();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater
        .inflate(R.layout.product_fragment_layout, container, false);
    product_listview = (ListView) view.findViewById(R.id.product_listview);

    // Bundle.getInt returns 0 when 'cat_id' is absent, so a missing argument requests category 0.
    categoryID = getArguments().getInt("cat_id");
    basePage = new BasePage();

    getProductList();
    
    product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection goes through a static setter rather than the intent, so it is set before
        // the activity starts.
        ProductGeSe.setSelectedProduct(mAdapter.getItem(position));
        Intent intent = new Intent(getActivity(), ProductBuy.class);
        // Started from the activity, so the result with code 6000 arrives in the activity's
        // onActivityResult, not in this fragment's.
        getActivity().startActivityForResult(intent, 6000);
      }
    });
    
    return view;
  }


  private void getProductList() {
    try {

      String url = CommonSettingGeSe.getURL() + "service.asmx";
      String methodName = "ECOM_GetProductList";

      String resStr = sRequestClass.getProduct("ECGPL", categoryID);

      // Final so that the request's getBody can read it when the request is sent.
      final String envelope = basePage.soapRequestdata(resStr, methodName);

      StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
              Log.d("451", response);

              JSONObject jsonObject;
        
              try {
                // Takes the JSON between the first '{' and the last '}' of the SOAP reply. A reply
                // with no braces throws and ends in the generic catch, which shows the error
                // toast.
                String str = response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1);
                jsonObject = new JSONObject(str);
                Log.d("jsonObject", ""+jsonObject);
                JSONObject MRP_RES = jsonObject.getJSONObject("MRRESP");
        
                ResponseString.setStcode(MRP_RES.getString("STCODE"));
                // A non-zero STCODE is an error: STMSG then carries the message, which is shown as
                // a toast, and the current list stays as it was.
                if (!ResponseString.getStcode().equals("0")) {
         
                  ResponseString.setStmsg(MRP_RES.getString("STMSG"));
                  BasePage.toastValidationMessage(getContext(), ResponseString.getStmsg(),com.norvalia.R.drawable.error);
        
                } else {

                  // Built fresh for each successful reply, so the new adapter never shares rows
                  // with the previous one.
                  productArray = new ArrayList<>();
        
                  // STMSG is an array for several products, an object for a single one
                  Object json = MRP_RES.get("STMSG");
                  if (json instanceof JSONArray) {
        
                    JSONArray jsonArrayPACKG = MRP_RES.getJSONArray("STMSG");
                    for (int i = 0; i < jsonArrayPACKG.length(); i++) {
                    
                      JSONObject obj = jsonArrayPACKG.getJSONObject(i);
        
                      ProductGeSe ob = new ProductGeSe();
        
                      // getInt and getString throw on a missing key, so one incomplete record
                      // aborts the whole reply: the error toast is shown and the adapter is not
                      // replaced.
                      ob.setCategory_id(obj.getInt("CATID"));
                      ob.setCategory_name(obj.getString("CATNM"));
                      ob.setProduct_id(obj.getInt("PROID"));
                      ob.setProduct_name(obj.getString("PRONM"));
                      ob.setProduct_dealer_price(obj.getString("DLRPRC"));
                      ob.setProduct_mrp(obj.getString("MRP"));
                      ob.setProduct_discount(obj.getString("DISC"));
                      ob.setProduct_shipping_charge(obj.getString("SHPCHG"));
                      ob.setThumbImageName(obj.getString("TFN"));
                      ob.setImageName(obj.getString("IFN"));
                      ob.setImageName(obj.getString("IFN"));
                      ob.setItemDescription(obj.getString("DSC"));
                      productArray.add(ob);
                    }
                  } else if (json instanceof JSONObject) {
        
                    JSONObject obj = MRP_RES.getJSONObject("STMSG");
        
                    ProductGeSe ob = new ProductGeSe();
  
                    ob.setCategory_id(obj.getInt("CATID"));
                    ob.setCategory_name(obj.getString("CATNM"));
                    ob.setProduct_id(obj.getInt("PROID"));
                    ob.setProduct_name(obj.getString("PRONM"));
                    ob.setProduct_dealer_price(obj.getString("DLRPRC"));
                    ob.setProduct_mrp(obj.getString("MRP"));
                    ob.setProduct_discount(obj.getString("DISC"));
                    ob.setProduct_shipping_charge(obj.getString("SHPCHG"));
                    ob.setThumbImageName(obj.getString("TFN"));
                    ob.setImageName(obj.getString("IFN"));
                    ob.setItemDescription(obj.getString("DSC"));
                    productArray.add(ob);

                  }
                  // An empty result also replaces the adapter, so the list is cleared.
                  if (productArray == null || productArray.isEmpty()) {
                    setProductAdaper();
                  } else {
                    setProductAdaper();
        
                  }
                }
              } catch (JSONException e) {
                e.printStackTrace();
                // The '451' prefix matches the tag used in this page's logs and error handling.
                BasePage.toastValidationMessage(getActivity(), "451 "+getResources().getString(com.norvalia.R.string
                    .inconvinience),com.norvalia.R.drawable.error);
              } catch (Exception e) {
                e.printStackTrace();
                BasePage.toastValidationMessage(getActivity(), "451 "+getResources().getString(com.norvalia.R.string
                    .inconvinience),com.norvalia.R.drawable.error);
              }
            }
      }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
              VolleyLog.d("451", "Error: " + error.getMessage());
              // Network and HTTP failures are handed to BasePage.ErrorChecking with the same '451'
              // tag.
              basePage.ErrorChecking(getContext(), "451", error);
          }
      }
      ) {

          @Override
          public byte[] getBody() throws AuthFailureError {
              return envelope.getBytes();
          }
          @Override
          public String getBodyContentType() {
              return "application/soap+xml";
          }
      };

      // One retry, with the same timeout.
      sr.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
      // Drops this page's older load if it is still pending, so it cannot deliver after this one.
      if (pendingLoad != null) {
        pendingLoad.cancel();
      }
      pendingLoad = sr;
      AppController.getInstance().addToRequestQueue(sr,"CategoryList_Req");

    } catch (Exception e) {
      e.printStackTrace();

    }
  }

    protected void setProductAdaper() {
        
        // A new adapter over the freshly built list; setting it on the list view replaces the old
        // rows.
        mAdapter = new AdapterProduct(getContext(), R.layout.row_products, productArray);
        product_listview.setAdapter(mAdapter);
    }




    @Override
    public void onDestroyView() {

        // Detaches the adapter before the view is torn down, so the list view no longer references
        // the adapter or its rows.
        product_listview.setAdapter(null);
        super.onDestroyView();
    }
}
