/*
 * Collects either an order id or an order date and requests the order status with the
 * "ECOM_OrderStatus" request. Tapping the date field opens a date picker that writes the chosen
 * day into the field. Submit resolves which value to send, checks that exactly one is present and
 * that the device is online, then starts EcommReportWebService. Its callback reads the shared
 * ResponseString: status "0" opens EcommReport, and any other code shows the returned message.
 */
package com.ecommerce.modulelib;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.location.LocationPermissionActivity;

import java.util.Calendar;

public class EcommReportInput extends LocationPermissionActivity {

    TextView txtOrderDate;
    EditText editOrderID;
    Button btnSubmit;

    /**
     * Static, so values are shared across instances. from* hold the date shown in the picker, with
     * a 1-based month; to* keep the current date for the hint.
     */
    static int toyear, tomonth, today, fromyear, frommonth, fromday;
    Calendar c;
    private DatePickerDialog toDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecommerce_report_input);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtOrderDate = (TextView) findViewById(R.id.order_date);
        editOrderID = (EditText) findViewById(R.id.order_id);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 makes it 1-based; the third month gives 2 + 1 = 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DATE);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;



        // Today shows as the hint, day/month/year with no zero padding, and is sent when neither
        // an order id nor a date is entered.
        txtOrderDate.setHint(today + "/" + tomonth + "/" + toyear);

        txtOrderDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last chosen date; the stored 1-based month is turned
                // back to zero-based for the dialog.
                toDatePickerDialog = new DatePickerDialog(EcommReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromday = day;
                        frommonth = month + 1;
                        fromyear = year;

                        // Writes day/month/year with a trailing space; picking day 5 with month
                        // index 2 in year Y shows "5/3/Y ".
                        txtOrderDate.setText(new StringBuilder().append(fromday).append("/")
                                .append(frommonth).append("/").append(fromyear).append(" "));

                    }
                }, fromyear, frommonth-1, fromday);
                toDatePickerDialog.show();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String orderID = editOrderID.getText().toString();
                // If the date field or the id has text, the field's text is used; otherwise the
                // hint (today) is used. So an id alone gives an empty date, nothing entered sends
                // today's date, and a typed id with a picked date fails the next check.
                String orderDate = txtOrderDate.getText().length() > 0 || orderID.length() > 0
                        ? txtOrderDate.getText().toString() : txtOrderDate.getHint().toString();

                if (!(orderDate.length() >0) && !(orderID.length() >0)) {
                    BasePage.toastValidationMessage(EcommReportInput.this, "Please Enter Any One from OrderId or Order Date", com.norvalia.R.drawable.error);
                }
                else if ((orderDate.length() >0) && (orderID.length() >0)) {
                    BasePage.toastValidationMessage(EcommReportInput.this, "Please Enter Only One from OrderId or Order Date", com.norvalia.R.drawable.error);
                } else
                {

                    try {
                        // Network state is checked before any request is made.
                        if (BasePage.isInternetConnected(EcommReportInput.this)) {

                            callback callback = new callback() {
                                @Override
                                public void run(String result) {
                                    // Reads the status left in the shared ResponseString by the
                                    // web service call; "0" opens the report screen with request
                                    // code 200.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent it = new Intent(EcommReportInput.this, EcommReport.class);
                                        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                        startActivityForResult(it, 200);
                                    } else {
                                        BasePage.toastValidationMessage(EcommReportInput.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    }

                                }
                            };

                            EcommReportWebService ecomwsCall = new EcommReportWebService(EcommReportInput.this, callback,
                                    orderID, orderDate);
                            // The call is started by invoking onPreExecute with the operation
                            // name; the outcome arrives through the callback above.
                            ecomwsCall.onPreExecute("ECOM_OrderStatus");


                        } else {
                            BasePage.toastValidationMessage(EcommReportInput.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater menuInflater = getMenuInflater();
            // Unlike the other screens, menu_rt is inflated regardless of member type.
            menuInflater.inflate(com.norvalia.R.menu.menu_rt, menu);

        } catch (NumberFormatException e) {
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent it=null;
         // Sign-out sends the local "drawer_menu" logout broadcast, then finishes.
         if (id == com.norvalia.R.id.action_signout) {
            it = new Intent("drawer_menu");
            it.putExtra("menu_name",getResources().getString(com.norvalia.R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
            finish();

        } else if (id == com.norvalia.R.id.action_recharge_status) {
            BasePage bp=new BasePage();
            bp.lastRechargeStatus(EcommReportInput.this);


        }  else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return true;
    }
}
