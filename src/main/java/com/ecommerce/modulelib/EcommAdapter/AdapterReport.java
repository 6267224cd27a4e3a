/*
 * Binds order report rows: each row shows an order's id, date, product, prices, quantity, total,
 * discount and status, and colours the status text by its value. Row views are inflated once and
 * reused through a holder kept in the row's tag.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.ecommerce.modulelib.R;

import java.util.ArrayList;

public class AdapterReport extends ArrayAdapter<ProductGeSe> {

  Context context;
  int layoutResourceId;
  ArrayList<ProductGeSe> data = new ArrayList();


  public AdapterReport(Context context, int layoutResourceId, ArrayList<ProductGeSe> data) {
    super(context, layoutResourceId, data);
    this.layoutResourceId = layoutResourceId;
    this.context = context;
    this.data = data;

  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    listHolder holder = null;
    View row = convertView;

    // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
    // stored in its tag.
    if (row == null) {
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      row = inflater.inflate(layoutResourceId, parent, false);

      holder = new listHolder();


      holder.txtOrdId = (TextView) row.findViewById(R.id.orderID);
      holder.txtOrdDate = (TextView) row.findViewById(R.id.orderDate);
      holder.txtProductName = (TextView) row.findViewById(R.id.productName);
      holder.txtMRP = (TextView) row.findViewById(R.id.productMRP);
      holder.txtShipCharge = (TextView) row.findViewById(R.id.shipCharge);
      holder.txtQnty = (TextView) row.findViewById(R.id.productQuantity);
      holder.txtTotalAmnt = (TextView) row.findViewById(R.id.totalAmount);
      holder.txtDisc = (TextView) row.findViewById(R.id.prodDiscount);
      holder.txtStatus = (TextView) row.findViewById(R.id.prodStatus);

      row.setTag(holder);
    } else {
      holder = (listHolder) row.getTag();


    }
    ProductGeSe tempValues = null;
    tempValues = data.get(position);

    // Every field is set on each bind, so a recycled row shows only this order's values.
    holder.txtOrdId.setText(tempValues.getOrderId());
    holder.txtOrdDate.setText(tempValues.getOrderDate());
    holder.txtProductName.setText(tempValues.getProduct_name());
    holder.txtMRP.setText(tempValues.getProduct_mrp());
    holder.txtShipCharge.setText(tempValues.getProduct_shipping_charge());
    holder.txtQnty.setText(tempValues.getQuantity());
    holder.txtTotalAmnt.setText(tempValues.getTotalAmount());
    holder.txtDisc.setText(tempValues.getProduct_discount());
    holder.txtStatus.setText(tempValues.getStatus());

    // Status matching ignores case, so 'pending' and 'PENDING' both turn blue. Every branch sets a
    // colour, including the black fallback for unknown statuses, so a recycled row never keeps the
    // previous order's colour.
    if (tempValues.getStatus().equalsIgnoreCase("PENDING")) {
   
      holder.txtStatus.setTextColor(Color.BLUE);
      
    } else if (tempValues.getStatus().equalsIgnoreCase("Success")) {
  
      // Dark green rather than Color.GREEN: red 0, green 100, blue 0.
      holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
      
    } else if (tempValues.getStatus().equalsIgnoreCase("Failed")) {
   
      holder.txtStatus.setTextColor(Color.RED);
      
    } else if (tempValues.getStatus().equalsIgnoreCase("Hold")) {
   
      holder.txtStatus.setTextColor(Color.YELLOW);
      
    } else if (tempValues.getStatus().equalsIgnoreCase("Refunded")) {
   
      holder.txtStatus.setTextColor(Color.MAGENTA);
      
    } else if (tempValues.getStatus().equalsIgnoreCase("Under Queue")) {

      holder.txtStatus.setTextColor(Color.CYAN);
      
    } else {

      holder.txtStatus.setTextColor(Color.BLACK);
      
    }


    return row;
  }

  /**
   * Caches the nine text views of a report row.
   */
  static class listHolder

  {

    TextView txtOrdId;
    TextView txtOrdDate;
    TextView txtProductName;
    TextView txtMRP;
    TextView txtShipCharge;
    TextView txtQnty;
    TextView txtTotalAmnt;
    TextView txtDisc;
    TextView txtStatus;
  }
}
